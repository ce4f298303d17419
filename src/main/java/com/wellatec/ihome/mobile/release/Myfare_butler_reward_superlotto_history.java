/*
 * Lists every draw after the latest one for the game named by the "title" extra, as a scrolling
 * list under the game's header image. onCreate resolves the same three title-to-URL pairs as the
 * single-draw screen and calls getData, which shows a progress dialog and sends a GET through
 * Callhttpback. On success the callback empties the shared mList, fills it with one string map per
 * draw from array index 1 onward, and attaches a fresh LinearLayoutManager, adapter and divider to
 * the RecyclerView. RecyclerViewAdapter binds each map to a row, hiding the sixth and seventh
 * number slots when both are empty and shading alternate rows.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

public class Myfare_butler_reward_superlotto_history extends BaseActivity {

    private RecyclerView recycle;
    private ImageView back, main_image;
    private TextView title;
    /**
     * Backing data for the adapter, which keeps this same list object. Each map uses the keys
     * SL_term, SL_date and SL_no1 to SL_no7.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * Holds the map being built in the parse loop. A new map is created for each draw, so entries
     * already added to mList are not overwritten.
     */
    private HashMap<String, String> item;

    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    private ProgressDialog mProgressDialog;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_reward_superlotto_history);

        // The same ordering rule applies as on the single-draw screen: mResultCallback must be
        // assigned before Callhttpback is constructed with its value.
        initVolleyCallback();
        mVolleyService = new Callhttpback(this.mResultCallback, this);

        SharedPreferences data = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        ConstraintLayout group_main2 = (ConstraintLayout) findViewById(R.id.constraintLayout2);

        if (!TextUtils.isEmpty(Objects.requireNonNull(data.getString("background_color", "")))) {
            group_main2.setBackgroundColor(Color.parseColor(data.getString("background_color", "")));
        }

        // The lookups run after the background step, which finds its layout directly. title and
        // main_image are used just below, so this call cannot move any later.
        findviewbyid();

        final String sTitle = getIntent().getStringExtra("title");
        title.setText(sTitle);

        if (sTitle.equals(getString(R.string.Power_invoice))) {
            main_image.setImageResource(R.drawable.superlotto1);
            url = "https://lotto-service.example/mobile_and/get_lotto_638.php";
        } else if (sTitle.equals(getString(R.string.Big_Lottery_invoice))) {
            main_image.setImageResource(R.drawable.superlotto2);
            url = "https://lotto-service.example/mobile_and/get_lotto_649.php";
        } else if (sTitle.equals(getString(R.string.invoice_539))) {
            main_image.setImageResource(R.drawable.superlotto3);
            url = "https://lotto-service.example/mobile_and/get_lotto_539.php";
        }

        getData(url);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * As on the single-draw screen, each call replaces mProgressDialog with a new dialog before
     * the request is sent.
     */
    public void getData(String urlLive) {
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", urlLive);
    }

    /**
     * One-button alert whose confirm button only closes it; exceptions while showing it are
     * printed and not rethrown.
     */
    public void ShowDialog(String title, String msg) {
        try {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle(title);
            dlgAlert.setMessage(msg);
            dlgAlert.setPositiveButton(getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dlgAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    cancelProgressDialog();
                    // Clearing first means a repeated success rebuilds the list from scratch
                    // instead of appending a second copy of the draws.
                    mList.clear();

                    JSONObject js = new JSONObject(response);
                    String func = js.getString("func");

                    // All three games share this path. Five-number draws have no no6 or no7 keys,
                    // so optString stores empty strings for them, and the adapter uses those empty
                    // strings to hide the extra slots.
                    if (func.equals("lotto_638") || func.equals("lotto_649") || func.equals("lotto_539")) {
                        JSONArray Dataarr = new JSONArray(js.getString("data"));
                        // the first entry is the latest draw, shown on the main screen
                        for (int i = 1; i < Dataarr.length(); i++) {
                            // Example: a "data" array of 11 draws yields 10 rows, with list
                            // positions 0 to 9 holding array entries 1 to 10; a one-entry array
                            // yields an empty list.
                            JSONObject obj = Dataarr.getJSONObject(i);
                            item = new HashMap<>();

                            // optString returns an empty string for an absent key instead of
                            // throwing, so unlike the main screen a draw with missing fields still
                            // becomes a row.
                            item.put("SL_term", obj.optString("term"));
                            item.put("SL_date", obj.optString("date"));
                            item.put("SL_no1", obj.optString("no1"));
                            item.put("SL_no2", obj.optString("no2"));
                            item.put("SL_no3", obj.optString("no3"));
                            item.put("SL_no4", obj.optString("no4"));
                            item.put("SL_no5", obj.optString("no5"));
                            item.put("SL_no6", obj.optString("no6"));
                            item.put("SL_no7", obj.optString("no7"));
                            mList.add(item);
                        }
                        // The layout manager and adapter are replaced on each success, and each
                        // new adapter wraps the same mList object.
                        recycle.setLayoutManager(new LinearLayoutManager(Myfare_butler_reward_superlotto_history.this));
                        recycle.setAdapter(new RecyclerViewAdapter(Myfare_butler_reward_superlotto_history.this, mList));

                        // Rows are separated by a white ColorDrawable handed to
                        // DividerItemDecoration.
                        DividerItemDecoration itemDecorator = new DividerItemDecoration(Myfare_butler_reward_superlotto_history.this, 1, new ColorDrawable(Color.parseColor("#ffffff")));
                        itemDecorator.setHeight(10);
                        recycle.addItemDecoration(itemDecorator);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Same failure handling as the single-draw screen: the dialog closes, an alert
                // appears, and the list keeps whatever it already showed.
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
            }
        };
    }

    /**
     * No cancel listener is set, so dismissing this dialog by hand does not stop the request; the
     * callbacks still call cancelProgressDialog when the reply arrives.
     */
    private void progressDialog(Context context) {
        // prepare the dialog box
        mProgressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        // set message of the dialog
        mProgressDialog.setMessage(getString(R.string.處理中));
        // determinate progress up to 100
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // set progress style
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // allow cancelling, then show it
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The guard covers a callback that arrives before any dialog has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Adapts the list of string maps to rows. It uses a single view type and one row layout, and
     * its item count equals the size of the list it was given.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<HashMap<String, String>> items;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> arr_item) {
            this.context = context;
            this.items = arr_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.main_butler_reward_superlotto_history_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            try {
                // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
                // An exception while binding is printed and leaves the row partly bound.
                final ItemViewHolder holder = (ItemViewHolder) viewHolder;

                holder.main_butler_reward_superlotto_history_list_textView1.setText(items.get(position).get("SL_term"));
                holder.main_butler_reward_superlotto_history_list_textView2.setText(items.get(position).get("SL_date"));
                holder.main_butler_reward_superlotto_history_list_textView3.setText(items.get(position).get("SL_no1"));
                holder.main_butler_reward_superlotto_history_list_textView4.setText(items.get(position).get("SL_no2"));
                holder.main_butler_reward_superlotto_history_list_textView5.setText(items.get(position).get("SL_no3"));
                holder.main_butler_reward_superlotto_history_list_textView6.setText(items.get(position).get("SL_no4"));
                holder.main_butler_reward_superlotto_history_list_textView7.setText(items.get(position).get("SL_no5"));

                // Both slots are hidden only when both values are empty, and imageView58 and
                // imageView59 are hidden with them. Example: a lotto_539 row has empty SL_no6 and
                // SL_no7, so it shows five numbers. A draw with only one of the two empty shows
                // both fields.
                if (items.get(position).get("SL_no6").equals("") && items.get(position).get("SL_no7").equals("")) {
                    holder.main_butler_reward_superlotto_history_list_textView8.setVisibility(View.GONE);
                    holder.main_butler_reward_superlotto_history_list_textView9.setVisibility(View.GONE);
                    holder.imageView58.setVisibility(View.GONE);
                    holder.imageView59.setVisibility(View.GONE);
                } else {
                    holder.main_butler_reward_superlotto_history_list_textView8.setText(items.get(position).get("SL_no6"));
                    holder.main_butler_reward_superlotto_history_list_textView9.setText(items.get(position).get("SL_no7"));
                }

                // Even positions get light grey (220, 220, 220) and odd positions white, so row 0
                // is grey, row 1 white and row 2 grey again.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(Color.rgb(220, 220, 220));
                } else {
                    holder.itemView.setBackgroundColor(Color.rgb(255, 255, 255));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Always 0, matching the single row type that onCreateViewHolder builds.
            return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * textView1 to textView9 take the term, the date and numbers one to seven, in the
             * order onBindViewHolder sets them.
             */
            TextView main_butler_reward_superlotto_history_list_textView1, main_butler_reward_superlotto_history_list_textView2, main_butler_reward_superlotto_history_list_textView3,
                    main_butler_reward_superlotto_history_list_textView4, main_butler_reward_superlotto_history_list_textView5, main_butler_reward_superlotto_history_list_textView6,
                    main_butler_reward_superlotto_history_list_textView7, main_butler_reward_superlotto_history_list_textView8, main_butler_reward_superlotto_history_list_textView9;

            ImageView imageView58, imageView59, imageView60, imageView61, imageView62, imageView63, imageView64;

            ItemViewHolder(View itemView) {
                super(itemView);

                main_butler_reward_superlotto_history_list_textView1 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView1);
                main_butler_reward_superlotto_history_list_textView2 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView2);
                main_butler_reward_superlotto_history_list_textView3 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView3);
                main_butler_reward_superlotto_history_list_textView4 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView4);
                main_butler_reward_superlotto_history_list_textView5 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView5);
                main_butler_reward_superlotto_history_list_textView6 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView6);
                main_butler_reward_superlotto_history_list_textView7 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView7);
                main_butler_reward_superlotto_history_list_textView8 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView8);
                main_butler_reward_superlotto_history_list_textView9 = itemView.findViewById(R.id.main_butler_reward_superlotto_history_list_textView9);

                imageView58 = itemView.findViewById(R.id.imageView58);
                imageView59 = itemView.findViewById(R.id.imageView59);
                imageView60 = itemView.findViewById(R.id.imageView60);
                imageView61 = itemView.findViewById(R.id.imageView61);
                imageView62 = itemView.findViewById(R.id.imageView62);
                imageView63 = itemView.findViewById(R.id.imageView63);
                imageView64 = itemView.findViewById(R.id.imageView64);
            }
        }
    }

    /**
     * Binds the four screen-level views that onCreate and the success callback use; the
     * RecyclerView is configured only once a reply arrives.
     */
    private void findviewbyid() {
        recycle = findViewById(R.id.recycle);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        main_image = findViewById(R.id.main_image);
    }
}
