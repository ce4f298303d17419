/*
 * Shows charge records fetched over the network for a date range the user picks, running from
 * three months back to today by default. onCreate wires the views and the date pickers, then
 * requests the range, and each accepted date pick requests it again. Responses arrive in the
 * callback built by initVolleyCallback, which rebuilds mList from the JSON and attaches a new
 * RecyclerViewAdapter over it. The TextViews text_start and text_end hold the range as yyyy-MM-dd
 * text, and both the pickers and the request query read them back. Tapping a row opens a dialog
 * that shows that row's o_sign value, either as a loaded image or through SignView.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.wellatec.callback.Htmlcallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseDialogActivity;
import tool.FnToolString;
import tool.UIUtil;

public class Myfare_Electricityfee extends BaseDialogActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * Preferences file MYFARE_MOBILE, which supplies comid, iintid and background_color.
     */
    private SharedPreferences settings; // 共用參數設定

    //進階版API
    private ProgressDialog mProgressDialog;
    /**
     * Built in onCreate around mResultCallback, so initVolleyCallback must run first; otherwise
     * the service would receive the field's initial null.
     */
    private Callhttpback mVolleyService; //网络请求接口类实例
    private Htmlcallback mResultCallback = null; //网络请求回调接口实例

    private RecyclerView recycle;

    /**
     * Rows of the latest response, each a map with the keys degree, money, where, date and o_sign.
     * It is cleared at the start of every success or error callback and is shared by reference
     * with the adapter.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Scratch field, set to a new map for each JSON row before that map is added to mList.
     */
    private HashMap<String, String> item;

    /**
     * text_start_date and text_end_date are the tap targets that open the pickers; text_start and
     * text_end hold the chosen dates as yyyy-MM-dd text.
     */
    private TextView text_start_date, text_end_date, text_start, text_end;

    /**
     * Shown when the latest response produced no rows or the request failed.
     */
    private ImageView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_electricityfee);
        no_data = findViewById(R.id.no_data);

        // 增加日期按鈕
        text_start_date = findViewById(R.id.text_start_date);
        text_end_date = findViewById(R.id.text_end_date);
        text_start = findViewById(R.id.text_start);
        text_end = findViewById(R.id.text_end);

        //進階版API
        initVolleyCallback();
        // The callback must exist before this line, because the service is constructed with the
        // current value of mResultCallback.
        mVolleyService = new Callhttpback(mResultCallback, this);

        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        recycle = findViewById(R.id.recycle);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ConstraintLayout constraintLayout2 = findViewById(R.id.constraintLayout2);
        // The layout is recolored only when background_color holds text; the preference is read
        // once for the check and again for Color.parseColor.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout2.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        // The default start is three months before now. Calendar.add clamps the day when the
        // target month is shorter, so day 31 lands on that month's last day.
        Calendar end = Calendar.getInstance();
        end.setTime(new Date());
        end.add(Calendar.MONTH, -3);
        text_start.setText(DateFormat.format("yyyy-MM-dd", end.getTime()));
        // today is fixed when onCreate runs and caps the end picker's range for as long as this
        // screen lives.
        final CharSequence today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
        text_end.setText(today);

        text_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits text_end on "-" into year, month and day; CalendarDay takes a zero-based
                // month, so the month text 05 becomes 4. The start picker then has no lower bound
                // and no date after the current end.
                MonthAdapter.CalendarDay currentDate = new MonthAdapter.CalendarDay(Integer.parseInt(text_end.getText().toString().split("-")[0]), Integer.parseInt(text_end.getText().toString().split("-")[1]) - 1, Integer.parseInt(text_end.getText().toString().split("-")[2]));
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(Myfare_Electricityfee.this)
                        .setDateRange(null, currentDate)
                        .setThemeCustom(R.style.date_picker);
                cdp.show(getSupportFragmentManager(), "start");
            }
        });
        text_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker is bounded below by the current start text and above by today,
                // and both bounds are split the same way as the start picker's bound.
                MonthAdapter.CalendarDay min = new MonthAdapter.CalendarDay(Integer.parseInt(text_start.getText().toString().split("-")[0]), Integer.parseInt(text_start.getText().toString().split("-")[1]) - 1, Integer.parseInt(text_start.getText().toString().split("-")[2]));
                MonthAdapter.CalendarDay max = new MonthAdapter.CalendarDay(Integer.parseInt(String.valueOf(today).split("-")[0]), Integer.parseInt(String.valueOf(today).split("-")[1]) - 1, Integer.parseInt(String.valueOf(today).split("-")[2]));
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(Myfare_Electricityfee.this)
                        .setDateRange(min, max)
                        .setThemeCustom(R.style.date_picker);
                cdp.show(getSupportFragmentManager(), "end");
            }
        });


        // First load, for the default range. The query carries the stored comid and iintid
        // (trimmed), status 0, and the two date texts as s_date and e_date.
        getData("https://api.example/icmc/index.php/api/getinfomation/get-charge-record?comid=" + settings.getString("comid", "").trim() + "&iintid=" + settings.getString("iintid", "").trim() + "&status=0&s_date=" + text_start.getText() + "&e_date=" + text_end.getText());
    }

    /**
     * Shows a new progress dialog and hands the URL to the service under the tag
     * get-charge-record. The result comes back through mResultCallback, and both of its branches
     * dismiss the dialog.
     */
    private void getData(String api) {
        progressDialog(this);
        String REQUEST_TAG = "get-charge-record";
        mVolleyService.getDataVolley(REQUEST_TAG, api);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // The branch depends on whether the dialog's string form contains "start"; anything else
        // is treated as the end picker.
        if (dialog.toString().contains("start")) {
            // the picker opens on today, also when that lies after the end date
            if ((year + "-" + FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1))) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth))).compareTo(text_end.getText().toString()) > 0) {
                Toast.makeText(this, getString(R.string.開始日期不得大於結束日期), Toast.LENGTH_SHORT).show();
                return;
            }
            text_start.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1))) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
        } else {
            // The end date needs no check here, because its picker's range already begins at
            // text_start.
            text_end.setText(year + "-" + FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1))) + "-" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)));
        }
        // Every accepted pick reloads the whole range, using the same query shape as onCreate.
        getData("https://api.example/icmc/index.php/api/getinfomation/get-charge-record?comid=" + settings.getString("comid", "").trim() + "&iintid=" + settings.getString("iintid", "").trim() + "&status=0&s_date=" + text_start.getText() + "&e_date=" + text_end.getText());

    }

    /**
     * 回调函数
     */
    private void initVolleyCallback() {
        // Both callbacks dismiss the progress dialog and clear mList first, so each response
        // starts from an empty list.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String result) {
                try {
                    cancelProgressDialog();
                    mList.clear();

                    JSONObject resultJson = new JSONObject(result);
                    // Rows are read only when status equals "success"; any other status leaves
                    // mList empty, which shows no_data.
                    if (resultJson.get("status").equals("success")) {
                        //成功
                        JSONArray Jarray = new JSONArray(resultJson.getString("data"));
                        //使用迴圈可直接讀取訊息
                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject Item = Jarray.getJSONObject(i);
                            item = new HashMap<>();
                            // 度數
                            item.put("degree", TextUtils.equals(Item.getString("use_chargeKwh"), "null") ? "0" + getString(R.string.degree) : Item.getString("use_chargeKwh") + getString(R.string.degree));
                            // 金額
                            item.put("money", "NT$ " + (TextUtils.equals(Item.getString("cost"), "null") ? "0" : Item.getString("cost")));
                            // 地點
                            item.put("where", Item.getString("name"));
                            // 時間
                            item.put("date", Item.getString("o_datetime"));
                            // 簽名
                            item.put("o_sign", Item.getString("o_sign"));

                            mList.add(item);
                        }
                    }

                    if (mList.size() == 0) {
                        no_data.setVisibility(View.VISIBLE);
                    } else {
                        no_data.setVisibility(View.GONE);
                    }


                    // A new adapter is attached on every response; the divider decoration is
                    // added only once.
                    recycle.setLayoutManager(new LinearLayoutManager(Myfare_Electricityfee.this));
                    recycle.setAdapter(new RecyclerViewAdapter(Myfare_Electricityfee.this, mList));
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(Myfare_Electricityfee.this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
                    itemDecoration.setHeight(1);
                    if (recycle.getItemDecorationCount() == 0) {
                        recycle.addItemDecoration(itemDecoration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On failure the existing adapter, if there is one, is told that its now-empty
                // list changed, so old rows disappear while no_data shows.
                cancelProgressDialog();
                mList.clear();
                no_data.setVisibility(View.VISIBLE);
                if (recycle.getAdapter() != null) {
                    recycle.getAdapter().notifyDataSetChanged();
                }
            }
        };
    }

    //-----------------------------
    //進度條
    private void progressDialog(Context context) {
        // Each call creates and stores a new dialog; cancelProgressDialog dismisses the one stored
        // last. Because it is cancelable, back can close it before the response arrives.
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Binds mList rows to electricityfee_item views. It keeps the list object it is given, so
     * clearing mList also empties this adapter; nContext is not stored.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> itemList;

        RecyclerViewAdapter(Context nContext, ArrayList<HashMap<String, String>> nList) {
            this.itemList = nList;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses one view type, so the cast in onBindViewHolder always finds an
            // ItemViewHolder.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.electricityfee_item, parent, false);
            return new ItemViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ItemViewHolder cHolder = (ItemViewHolder) holder;
            //度數
            cHolder.degree.setText(itemList.get(position).get("degree"));
            //地點
            cHolder.where.setText(itemList.get(position).get("where"));
            //時間
            cHolder.date.setText(itemList.get(position).get("date"));
            //金額
            cHolder.money.setText(itemList.get(position).get("money"));


            //item click
            cHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a plain white dialog for this row's o_sign. Text containing http is
                    // loaded as an image, and anything else is drawn by SignView; either view gets
                    // the full screen width and half the screen height.
                    try {
                        Dialog imgmenu_dialog = new Dialog(Myfare_Electricityfee.this);
                        imgmenu_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        imgmenu_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        imgmenu_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        if (itemList.get(position).get("o_sign").contains("http")) {
                            ImageView img = new ImageView(Myfare_Electricityfee.this);
                            // Picasso loads asynchronously, so the dialog is shown at once and the
                            // image appears when the load finishes.
                            Picasso.get().load(itemList.get(position).get("o_sign")).into(img, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {


                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            imgmenu_dialog.addContentView(img, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_Electricityfee.this), UIUtil.getScreenHeight(Myfare_Electricityfee.this) / 2));
                            imgmenu_dialog.show();
                        } else {
                            SignView signView = new SignView(Myfare_Electricityfee.this);
                            // SignView receives the raw o_sign text as its content.
                            signView.setDrawContent(itemList.get(position).get("o_sign"));
                            imgmenu_dialog.addContentView(signView, new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(Myfare_Electricityfee.this), UIUtil.getScreenHeight(Myfare_Electricityfee.this) / 2));
                            imgmenu_dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * body
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * The four row views, filled from the map keys of the same names in onBindViewHolder.
             */
            TextView degree, where, date, money;

            ItemViewHolder(final View v) {
                super(v);
                degree = v.findViewById(R.id.degree);
                where = v.findViewById(R.id.where);
                date = v.findViewById(R.id.date);
                money = v.findViewById(R.id.money);
            }
        }

    }
}
