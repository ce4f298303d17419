/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit or delete one.
 * onCreate reads ids from the MYFARE_MOBILE preferences, builds the query URL and calls getData,
 * which shows a progress dialog and sends a GET through Callhttpback. The reply reaches
 * mResultCallback, whose notifySuccess hands it to getJson to fill data and bind the list. Tapping
 * a row or the add button opens store_menu4_three2 with that row's fields or with blanks. A
 * confirmed long press posts a delete, after which the screen relaunches itself to reload.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu4_two2 extends BaseActivity {

    /**
     * Base endpoint for the address list; onCreate appends the query parameters to it.
     */
    private static String strURL = "https://app.example/myfare_resident/mobile_app_api/special_shop/get_ord_address.php";
    /**
     * Initial value only; onCreate replaces it before its request is sent, so onCreate never sends
     * this default query.
     */
    private static String mainURL = strURL+"?comid=899&iintid=RZMXRCNU&atype=1";
    /**
     * Endpoint that receives the JSON delete request built in the long-press handler.
     */
    private static String urlPOST = "https://app.example/myfare_resident/mobile_app_api/special_shop/put_ord_addr_del.php";
    private ListView listview;
    private ImageView bt_Previous, bt_menu1, bt_menu2, bt_menu3, bt_menu4, add_Address;
    private LinearLayout MeunLinearLayout;
    private View MeunBarView;
    private TextView l_c_title;
    /**
     * Static, so these values are shared by every instance of the activity and hold the last
     * values read in onCreate; the long-press delete reads comid and custid from here.
     */
    private static String comid, iintid, custid, ResultMsg;
    private static final int GUI_OK = 0;
    private static String aid=null;
    /**
     * Sends GET and POST requests and reports each result to mResultCallback, tagged with the
     * request type string passed in.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;
    ProgressDialog mProgressDialog;
    /**
     * Row maps backing the list, in server order; the click and long-click handlers index it by
     * list position, so it must stay aligned with the adapter.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu4_two2);
        // Must run before Callhttpback is built on the next line, because mResultCallback is still
        // null until initVolleyCallback assigns it, and the service receives it at construction.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        //取得資料
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        comid = settings.getString("comid", "");
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        // Rebuilds the query from the stored preferences, replacing the static default; a missing
        // preference yields an empty parameter value.
        mainURL = strURL+"?comid="+comid+"&iintid="+custid;

        // The list is filled asynchronously: the views below are wired now, and the ListView gets
        // its adapter only when the response reaches getJson.
        getData(mainURL); //get list data


        //返回上頁
        bt_Previous = (ImageView) findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);
        l_c_title = (TextView) findViewById(R.id.list_contect_title1);
        // The title text also acts as a back control.
        l_c_title.setOnClickListener(btPreviousListener);
        //新增按鈕
        add_Address =(ImageView) findViewById(R.id.add_address);
        add_Address.setOnClickListener(btAddListener);
        //menu bar
        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);
        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        // Only the fourth button has its image replaced here, with store_menu_icon04; the other
        // three keep the image from the inflated layout.
        bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
        bt_menu4.setOnClickListener(btmenu4Listener);
    }


    // 新增送貨地址
    private View.OnClickListener btAddListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Add and edit share one form; the literal "add" in aid with blank fields marks a new
            // address, while a row tap passes the row's real aid.
            Intent intent = new Intent(store_menu4_two2.this, store_menu4_three2.class);
            Bundle bundle = new Bundle();
            bundle.putString("aid","add");
            bundle.putString("iname","");
            bundle.putString("itel","");
            bundle.putString("addr","");
            bundle.putString("uid","");
            bundle.putString("city","");
            bundle.putString("roads","");
            intent.putExtras(bundle);
            // Request code 1, the same as the row-tap edit path.
            startActivityForResult(intent, 1);
        }
    };

    // 回上一頁
    private View.OnClickListener btPreviousListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(store_menu4_two2.this, store_menu4_one.class);
            // Unlike the menu buttons, this does not finish the current screen, so it stays on the
            // back stack.
            startActivityForResult(intent, 0);
        }
    };

    // 1 首頁
    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(store_menu4_two2.this, store_menu1_one.class);
            startActivityForResult(intent, 0);
            // Finishing removes this screen after the switch; the other menu listeners do the
            // same.
            finish();
        }
    };

    //2 活動訊息
    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(store_menu4_two2.this, store_menu2_one.class);
            startActivityForResult(intent, 0);
            finish();
        }
    };

    //3 購物車
    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(store_menu4_two2.this, store_menu3_one.class);
            startActivityForResult(intent, 0);
            finish();
        }
    };

    //4 訂單查詢
    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        public void onClick(View v) {

            // Returns to store_menu4_one, the same target as the back button, but also finishes
            // this screen.
            Intent intent = new Intent(store_menu4_two2.this, store_menu4_one.class);
            startActivityForResult(intent, 0);
            finish();
        }
    };

    /**
     * Shows the progress dialog, then starts an asynchronous GET tagged "GETCALL"; either
     * notifySuccess or notifyError dismisses the dialog.
     */
    public void getData( String URL_Address) {
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", URL_Address);

    }


    /**
     * Parses a response of the form {"data":[...]}, appends one map per element to data, then
     * binds the list and attaches its tap and long-press handlers; it always returns an empty
     * string. A missing data key or a missing field throws JSONException, which shows a toast and
     * is rethrown as RuntimeException; from notifySuccess that is caught and only printed, rows
     * added before the failing element stay in data, and no adapter is set.
     */
    public String getJson(String jsondata) {

        JSONArray jsonArray = null;
        try {
           JSONObject jsonObject = new JSONObject(jsondata);
           int num = jsonObject.length();
           jsonArray = jsonObject.getJSONArray("data");
           int ColumnNumber = jsonArray.length();
            for (int i = 0; i < ColumnNumber; i++) {
                JSONObject jsonOdj = jsonArray.getJSONObject(i);

                Map<String, Object> item = new HashMap<String, Object>();
                item.put("aid", jsonOdj.getString("aid"));
                item.put("iname", jsonOdj.getString("iname"));
                item.put("itel", jsonOdj.getString("itel"));
                item.put("addr", jsonOdj.getString("addr"));
                item.put("uid", jsonOdj.getString("uid"));
                item.put("city", jsonOdj.getString("city"));
                item.put("roads", jsonOdj.getString("roads"));
                // Only the last array element gets the "(預設資料)" label; for three addresses, index
                // 2 is labeled, and indices 0 and 1 get an empty string so the label view still
                // binds.
                if (ColumnNumber - 1 ==i) {
                    item.put("Defdata", "(預設資料)"); //預設資料辨別
                }else{
                    item.put("Defdata", "");
                    }
                data.add(item);
            }
        } catch (JSONException e) {
            Toast.makeText(this, "資料讀取失敗", Toast.LENGTH_SHORT).show();
            throw new RuntimeException(e);
        }

        // Binds the four keys in order to the four view ids below, so both arrays must keep the
        // same length and order.
        SpecialAdapter listitemAdapter = new SpecialAdapter(
                this,
                data,// data source listview item 呈現的資料
                R.layout.store_menu4_two2_listview,// listview 的 layout
                //顯示資料欄位
                new String[]{"iname", "itel", "addr","Defdata"},
                //對應一一對應的listview_cell 裡的元件id
                new int[]{R.id.tvDeliveryUserName, R.id.tvPhone, R.id.tvAddressee, R.id.tvDefdata}
        );
        //顯示listview
        //設定送貨地址lst
        listview = (ListView) findViewById(R.id.listView);
        listview.setAdapter(listitemAdapter);


        //listview 點擊
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 在AdapterView.OnItemClickListener 這個 interface 裡,
            // 必須得要有實作 onItemClick 這個方法
            // 這個方法會在使用者點擊某個項目(item)的時候被呼叫
            // 裡面 parent 是 點擊事件發生的來源物件,
            // 其實就是 ListVIew 本身, 如果有需要的話, 可以從這個 parent 取得 ListView 的一些資料,
            // view 是指 這個 ListView 當中 被點擊的那個 item View
            // position 是指 被點到 item 在 ListView 裡的位置, 從上到下以 0 起始
            // id 對於 ListView 來說是不重要的, 忽略它

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = listview.getItemAtPosition(position).toString();
                Intent intent = new Intent();
                intent.setClass(store_menu4_two2.this, store_menu4_three2.class);
                // 利用使用者點選的位置 position 取得點選項目的 key 值
                //傳遞資料
                Bundle bundle = new Bundle();
                // position indexes data directly, since the adapter shows this same list in the
                // same order.
                bundle.putString("aid", data.get(position).get("aid").toString());
                bundle.putString("iname", data.get(position).get("iname").toString());
                bundle.putString("itel", data.get(position).get("itel").toString());
                bundle.putString("addr", data.get(position).get("addr").toString());
                bundle.putString("uid", data.get(position).get("uid").toString());
                bundle.putString("city", data.get(position).get("city").toString());
                bundle.putString("roads", data.get(position).get("roads").toString());
                intent.putExtras(bundle);
                // Request code 1, shared with the add button.
                startActivityForResult(intent,1);

            }
        });


        //listview 長按刪除
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(store_menu4_two2.this);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                alertDialogBuilder.setTitle(getString(R.string.system_message)).setCancelable(false);
                alertDialogBuilder.setMessage(getString(R.string.確認刪除嗎));

                alertDialogBuilder.setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("act", "del");
                                    jsonObject.put("comid", comid);
                                    jsonObject.put("iintid", custid);
                                    // position is captured as final, so this later click still
                                    // deletes the row that was long-pressed.
                                    jsonObject.put("aid", data.get(position).get("aid").toString());
                                    // A new progress dialog is shown before the POST; the response
                                    // comes back with the "POSTCALL" tag checked in notifySuccess.
                                    progressDialog(store_menu4_two2.this);
                                    mVolleyService.postDataVolley("POSTCALL", urlPOST, jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                alertDialogBuilder.setNegativeButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        return "";
    }

    //網路請求回呼
    private void initVolleyCallback() {

        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the response is not
                    // valid JSON.
                    cancelProgressDialog();
                    JSONObject obj = new JSONObject(response);
                    //刪除之後回復
                    int dil = obj.toString().indexOf("1");
                    // Any response that fails this test, including every GET reply, goes to
                    // getJson as list data.
                    if (requestType.equals("POSTCALL") && dil>0) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(store_menu4_two2.this);
                        dialog.setTitle(getString(R.string.system_message));
                        dialog.setMessage(getString(R.string.親愛的住戶您好你建立的一筆送貨地址已刪除));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.know)+getString(R.string.the), new DialogInterface.OnClickListener() {
                            @Override
                            // 加入onClick事件
                            public void onClick(DialogInterface v, int which) {
                                v.dismiss(); // 關閉dialog
                                // 重新載入本頁
                                Intent intent = new Intent(store_menu4_two2.this, store_menu4_two2.class);
                                // Reloads by starting a fresh copy of this screen and finishing
                                // the current one, which fetches the list again from scratch.
                                startActivityForResult(intent, 0);
                                finish();
                            }
                        });
                        dialog.create();
                        dialog.show();
                    } else {
                        getJson(obj.toString());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Dismisses the dialog and shows a disconnect toast for either request type; the
                // request is not retried.
                cancelProgressDialog();
                Toast.makeText(store_menu4_two2.this, getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            }
        };
    }
    /**
     * Each call creates a new dialog and overwrites mProgressDialog, so cancelProgressDialog
     * dismisses only the most recent one.
     */
    private void progressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // Uses the horizontal style with a max of 100, but no progress value is set, so the bar
        // stays at 0 while the message shows.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    //取消進度條
    private void cancelProgressDialog() {
        // Covers the case where no dialog has been shown yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    //自定義SimpleAdapter
    public class SpecialAdapter extends SimpleAdapter
    {
        public SpecialAdapter(Context context,
                              List<Map<String, Object>> data,
                              int resource,
                              String[] from,
                              int[] to)
        {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(final int position,
                            View convertView,
                            ViewGroup parent)
        {
            return super.getView(position, convertView, parent);
        }
    }

}
