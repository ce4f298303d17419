/*
 * Shows the current customer's orders as a list split into five tabs by order status. onCreate
 * puts the stored customer id into the request URL, wires the tab buttons and the bottom menu, and
 * fetches the orders through Callhttpback. The reply arrives in the Htmlcallback built by
 * initVolleyCallback, which refills the shared lists data and data1 to data4 and refreshes the
 * list view. Tab clicks request the data again and rebind the list to one of those lists, and
 * ibuttonUpdate tells the reply whether to rebind to the full list itself. Tapping a row opens
 * store_menu4_three1 for that order, while the back key, title and menu images each open another
 * screen and finish this one.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu4_two1 extends BaseActivity implements OnClickListener{

    /**
     * Base endpoint; the query string holding the customer id is appended to it in onCreate.
     */
    private static String strURL  ="https://shop.example/myfare_resident/mobile_app_api/special_shop/get_ord_by_iintid.php";

    /**
     * Starting value only: onCreate overwrites it with strURL plus the stored custid, so an empty
     * custid gives a query of just "?iintid=".
     */
    private static String mainURL = strURL + "?iintid=RZMXRCNU";
    /**
     * The list currently shown, kept in step with the adapter so that a tapped row's position
     * indexes the same map the row was drawn from.
     */
    private List<Map<String, Object>> instantly_data = new ArrayList<Map<String, Object>>();
    /**
     * Every order from the last reply, whatever its status; shown by the fifth tab and on first
     * load.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Orders with ostatus 0 (first tab); data2 holds 20, data3 holds 10 and data4 holds 5, each
     * also present in data.
     */
    private List<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> data3 = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> data4 = new ArrayList<Map<String, Object>>();
	ProgressDialog mProgressDialog;
    /**
     * Only v_name and exp_date are drawn into each row, into tv_vname and tv_orderdate; the other
     * keys stored per order are used only when a row is tapped.
     */
    String[] from = new String[]{"v_name", "exp_date"};
    int[] to = new int[]{R.id.tv_vname, R.id.tv_orderdate};
    /**
     * 0 makes the next reply rebind the list to data itself; 1 leaves the adapter chosen by a tab
     * click and only notifies it.
     */
    int ibuttonUpdate = 0;

    /**
     * Static, so these keep the last values read from preferences across instances; only custid
     * reaches the request.
     */
    private  static String  comid, iintid, uident, hid ,custid;
    private static String aid=null;

	/**
	 * Must be built before mVolleyService, because the callback object is handed to Callhttpback
	 * when that is constructed.
	 */
	private Htmlcallback mResultCallback = null;
	private Callhttpback mVolleyService;
	
    private View MeunBarView;
    private LinearLayout MeunLinearLayout;
    private Button store_menu4_bt1, store_menu4_bt2,store_menu4_bt3,store_menu4_bt4,store_menu4_bt5;
    private ImageView bt_Previous,bt_menu1, bt_menu2, bt_menu3, bt_menu4;
    private ListView listview;
    SpecialAdapter adapter;
    private TextView l_c_title;
    /**
     * Set by each SpecialAdapter constructor, so it always refers to the list of the most recently
     * created adapter.
     */
    private List<Map<String, Object>> specialItems;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu4_two1);
        // Runs first so that mResultCallback is not null when passed on the next line.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);


        SharedPreferences pref = this.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        comid = pref.getString("comid", "");
        iintid = pref.getString("iintid", "");
        uident = pref.getString("uident", "");
        hid = pref.getString("hid", "");

        // custid, not iintid, is what goes into the iintid query parameter.
        custid = pref.getString("custid", "");

        mainURL = strURL + "?iintid=" + custid;



        // getData shows the progress dialog and starts the request; the list is filled later in
        // notifySuccess, after the views below have been looked up.
        getData(mainURL);


        bt_Previous = (ImageView) findViewById(R.id.bt_Previous);
        // The back arrow and the title both return to store_menu4_one.
        bt_Previous.setOnClickListener(btPreviousListener);
        l_c_title =  (TextView) findViewById(R.id.list_contect_title);

        l_c_title.setOnClickListener( btPreviousListener);

      //-------------下層meun---------------

        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);
        // findViewById searches the whole content view, so once MeunBarView is attached here,
        // views inside it can be found as well.
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);


        //---------------

        store_menu4_bt1 =(Button) findViewById(R.id.store_menu4_bt1);
        store_menu4_bt2 =(Button) findViewById(R.id.store_menu4_bt2);
        store_menu4_bt3 =(Button) findViewById(R.id.store_menu4_bt3);
        store_menu4_bt4 =(Button) findViewById(R.id.store_menu4_bt4);
        store_menu4_bt5 =(Button) findViewById(R.id.store_menu4_bt5);

        // All five tab buttons share this activity's onClick, which switches on the view id.
        store_menu4_bt1.setOnClickListener(this);
        store_menu4_bt2.setOnClickListener(this);
        store_menu4_bt3.setOnClickListener(this);
        store_menu4_bt4.setOnClickListener(this);
        store_menu4_bt5.setOnClickListener(this);




        listview = (ListView)findViewById(R.id.listView);

        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        // Swaps the fourth menu image to its own icon; each of the four images opens its store
        // menu screen and finishes this one.
        bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
        bt_menu4.setOnClickListener(btmenu4Listener);

    }

    //------------------取得網路資料--------------------
    public void getData (String mainURL) {
        // 顯示讀取畫面
        progressDialog(this);
        // 取得資料
        mVolleyService.getDataVolley("GETCALL", mainURL);
    }


    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }
    //------------------------------------------
    private OnClickListener btPreviousListener = new OnClickListener() {
        // Starts store_menu4_one and finishes this activity, so it is dropped from the back stack.
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu4_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();
        }

    };

    private OnClickListener btmenu1Listener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu1_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();
        }
    };

    private OnClickListener btmenu2Listener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu2_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();
        }
    };
    private OnClickListener btmenu3Listener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu3_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();
        }
    };
    private OnClickListener btmenu4Listener = new OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu4_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();
        }
    };

	 /**
	  * Back opens store_menu4_one and finishes this screen; false is returned for every key code,
	  * Back included.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){

            Intent intent = new Intent();
            intent.setClass(store_menu4_two1.this, store_menu4_one.class);
            startActivityForResult(intent, 0);
            store_menu4_two1.this.finish();

        }
        return false;
    }

    /**
     * A pass-through SimpleAdapter whose count comes from the outer specialItems field rather than
     * from its own data.
     */
    public class SpecialAdapter extends SimpleAdapter {
        /**
         * Returns the size of the list given to the latest adapter; since each tab click creates a
         * new adapter, that is also this adapter's list.
         */
        @Override
        public int getCount() {
            Log.d("getCount", "getCount");
            return specialItems.size();
        }
        /**
         * Records the bound list in specialItems so getCount follows the same list object;
         * clearing and refilling that list in place changes the count.
         */
        public SpecialAdapter(Context context, List<Map<String, Object>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            specialItems = data;
        }

        /**
         * Adds nothing: rows are bound by SimpleAdapter using from and to.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);

        }

    }
    //------------------------------------------
    @Override
    public void onClick(View v) {
        // Each case highlights the pressed tab, greys the other four, requests fresh data and
        // binds the list at once to the matching status list; the reply later clears and refills
        // that same list object, and its notifyDataSetChanged shows the new rows.
        switch (v.getId()) {
            case R.id.store_menu4_bt1:
                store_menu4_bt1.setTextColor(getResources().getColor(R.color.store_text2));
                store_menu4_bt2.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt3.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt4.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt5.setTextColor(getResources().getColor(R.color.black1));

                // With 1, the reply keeps the data1 adapter set below instead of switching back to
                // the full list.
                ibuttonUpdate = 1; //按下按鈕
                getData(mainURL);
                // from and to start with the same row bindings that the full-list reply sets.
                adapter = new SpecialAdapter(store_menu4_two1.this, data1, R.layout.store_menu4_two1_listview, from, to);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                // Kept in step with the adapter so row taps index data1.
                instantly_data=data1;
                break;

            case R.id.store_menu4_bt2:
                store_menu4_bt1.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt2.setTextColor(getResources().getColor(R.color.store_text2));
                store_menu4_bt3.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt4.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt5.setTextColor(getResources().getColor(R.color.black1));

                ibuttonUpdate = 1; //按下按鈕
                getData(mainURL);
                adapter = new SpecialAdapter(store_menu4_two1.this, data2, R.layout.store_menu4_two1_listview, from, to);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                instantly_data=data2;
                break;

            case R.id.store_menu4_bt3:
                store_menu4_bt1.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt2.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt3.setTextColor(getResources().getColor(R.color.store_text2));
                store_menu4_bt4.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt5.setTextColor(getResources().getColor(R.color.black1));

                ibuttonUpdate = 1; //按下按鈕
                getData(mainURL);
                adapter = new SpecialAdapter(store_menu4_two1.this,  data3, R.layout.store_menu4_two1_listview, from, to);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                instantly_data=data3;
               break;
            case R.id.store_menu4_bt4:
                store_menu4_bt1.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt2.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt3.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt4.setTextColor(getResources().getColor(R.color.store_text2));
                store_menu4_bt5.setTextColor(getResources().getColor(R.color.black1));
                // Printed before the new request answers, so it shows the count from the previous
                // reply.
                System.out.println("data4:"+data4.size());
                ibuttonUpdate = 1; //按下按鈕
                getData(mainURL);
                adapter = new SpecialAdapter(store_menu4_two1.this, data4, R.layout.store_menu4_two1_listview, from, to);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                instantly_data=data4;

                break;
            case R.id.store_menu4_bt5:
                store_menu4_bt1.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt2.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt3.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt4.setTextColor(getResources().getColor(R.color.black1));
                store_menu4_bt5.setTextColor(getResources().getColor(R.color.store_text2));

                // Unlike the other tabs, 0 lets the reply build a fresh adapter on data, and the
                // adapter set below is replaced then.
                ibuttonUpdate = 0; //按下按鈕
                getData(mainURL);
                adapter = new SpecialAdapter(store_menu4_two1.this, data, R.layout.store_menu4_two1_listview, from, to);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                instantly_data=data;

                break;
        }

    }

    /*
* 使用此物件以獲取Volley元件
* */

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // The dialog is dismissed before parsing. A JSON error after this point leaves
                    // the lists as far as they were filled; the catch prints it and notifies the adapter.
                    cancelProgressDialog();

                    JSONObject json = new JSONObject(response);
                    json.length();
                    // A missing list_ord key or a non-object entry throws JSONException and lands
                    // in the catch.
                    JSONArray jrray = json.getJSONArray("list_ord");
                    int n = jrray.length();

                    // The lists are cleared and refilled rather than replaced, so adapters already
                    // bound to them by a tab click keep valid references.
                    data.clear();
                    data1.clear();
                    data2.clear();
                    data3.clear();
                    data4.clear();

                    for (int i = 0; i < n; i++) {

                        JSONObject jsonObj = jrray.getJSONObject(i);

                        Map<String, Object> map = new HashMap<String, Object>();

                        map.put("oid", jsonObj.getString("oid"));
                        map.put("v_name", jsonObj.getString("v_name"));
                        map.put("vid", jsonObj.getString("vid"));
                        map.put("exp_date", jsonObj.getString("exp_date"));
                        // Date and time joined with a space, e.g. exp_date "2020-01-02" and
                        // exp_time "10:30" give "2020-01-02 10:30"; this key is not bound to the
                        // row.
                        map.put("exp_date1", jsonObj.getString("exp_date") +" "+jsonObj.getString("exp_time"));
                        map.put("ostatus", jsonObj.getString("ostatus"));
                        Log.d("訂單狀態",jsonObj.getString("oid") + "  :  " + jsonObj.getString("ostatus"));
                        // Every order goes into data, and the four listed statuses also go into
                        // one tab list; e.g. ostatus "10" lands in data and data3, while "7" lands
                        // only in data. A non-numeric ostatus throws NumberFormatException, ending
                        // the loop early.
                        switch (Integer.parseInt(jsonObj.getString("ostatus"))) {
                            case 0:
                                data.add(map);
                                data1.add(map);
                                break;
                            case 5:
                                data.add(map);
                                data4.add(map);
                                break;
                            case 10:
                                data.add(map);
                                data3.add(map);
                                break;
                            case 20:
                                data.add(map);
                                data2.add(map);
                                break;
                            default:
                                data.add(map);
                                break;
                        }
                    }

                    //-----------------按鈕更變listview----------
                    if (ibuttonUpdate == 0) {

                       instantly_data=data;
                        // Resets the bindings to the same keys and views set at field declaration.
                        from = new String[]{"v_name", "exp_date"};

                        to = new int[]{R.id.tv_vname, R.id.tv_orderdate};

                        adapter = new SpecialAdapter(store_menu4_two1.this, data, R.layout.store_menu4_two1_listview, from, to);
                        listview.setAdapter(adapter);

                    }
                    // Covers both cases: the adapter just built above, or the one set by the last
                    // tab click.
                    adapter.notifyDataSetChanged();
                    //--------------------------------------------------------
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                            listview.getItemAtPosition(position)
                                    .toString();

                            Intent intent = new Intent();

                              intent.setClass(store_menu4_two1.this, store_menu4_three1.class);
                            Bundle bundle = new Bundle();
                            // position counts rows of the bound adapter, which matches
                            // instantly_data because both are set together in onClick and above.
                            bundle.putString("oid", instantly_data.get(position).get("oid").toString());
                            bundle.putString("ostatus", instantly_data.get(position).get("ostatus").toString());
                            // Passed along with the order id and status to the order detail
                            // screen.
                            bundle.putString("goback", "1");
                            intent.putExtras(bundle);
                            //設定Bundle資料
                            startActivityForResult(intent, 1);
                            store_menu4_two1.this.finish();


                        }
                    });


                } catch (Exception e) {
                    // Reached for any parse or key error; the adapter may still be null here if no
                    // reply has yet rebuilt it and no tab was pressed.
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                Log.e("store_menu4_two1", "request failed: " + error);
                Toast.makeText(store_menu4_two1.this, getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            }
        };
    }
    /**
     * Called on every getData, so each request creates and shows a new cancelable dialog and
     * stores it in mProgressDialog.
     */
    private void progressDialog(Context context) {
        // 顯示讀取畫面
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // A horizontal bar with a maximum of 100 and not indeterminate; no progress value is set
        // here, so the bar stays at its start.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    /**
     * Dismisses the dialog most recently stored in mProgressDialog; the null check covers a
     * callback arriving before any dialog exists.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
