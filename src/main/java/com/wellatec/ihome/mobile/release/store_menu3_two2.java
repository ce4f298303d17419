/*
 * Shows the user's saved delivery addresses fetched from the shop server and hands the chosen one
 * back to the screen that opened it. onCreate reads account values from shared preferences, builds
 * the query URL and calls getData, which shows a progress dialog and sends a GET through
 * Callhttpback. The Htmlcallback built in initVolleyCallback receives the reply, dismisses the
 * dialog, appends one map per address to data and binds data to the list. Tapping a row, the title
 * or the back image puts that address's fields into a result Intent with RESULT_OK and finishes.
 * The four menu images jump to other store screens and close this one.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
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

public class store_menu3_two2 extends  BaseActivity{
    private ImageView bt_Previous, bt_menu1, bt_menu2, bt_menu3, bt_menu4;
    private TextView l_c_title;
    private ListView listview;
    private View MeunBarView;
    private LinearLayout MeunLinearLayout;
    private ProgressDialog mProgressDialog;
    private static final int GUI_OK = 0;
    private Callhttpback mVolleyService;
    /**
     * Rows shown in the list, one map per address with keys aid, iname, itel, addr, uid, city,
     * roads and Defdata. Each response appends to it, and only the error path removes rows, just
     * those from the failing response. The back button and item clicks both index into it.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private Htmlcallback mResultCallback = null;
    private static String ResultMsg;
    private static String strURL="https://shop.example/myfare_resident/mobile_app_api/special_shop/get_ord_address.php";
    private static String comid;
    private static String iintid;
    private static String uident;
    private static String hid;
    private static String custid;
    /**
     * Replaced in onCreate before any request is made, so this initial value is not the one this
     * class requests.
     */
    private static String mainURL=strURL+"?comid=899&iintid=RZMXRCNU"+
            "&atype=1";
    private static String urlPOST="https://shop.example/myfare_resident/mobile_app_api/special_shop/put_ord_addr_del.php";
    private static String aid=null;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);//呼叫父類別的 onCreate() 方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隱藏標題
        setContentView(R.layout.store_menu3_two2);//載入布局
        // initVolleyCallback must run first because it assigns mResultCallback. The Callhttpback
        // constructor on the next line receives the field's current value, so swapping the two
        // lines would hand it null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        // Missing keys come back as empty strings, and those go into the query unchanged.
        SharedPreferences setting = this.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        comid= setting.getString("comid", "");
        iintid = setting.getString("iintid", "");
        uident = setting.getString("uident", "");
        hid = setting.getString("hid", "");
        custid = setting.getString("custid", "");
        // The iintid query parameter is filled from the stored custid value, and atype is fixed at
        // 1.
        mainURL=strURL+"?comid="+comid+"&iintid="+custid+"&atype=1";

        // The request starts before the views below are looked up; the list itself is only found
        // and bound inside the success callback.
        getData(mainURL);

        l_c_title = (TextView) findViewById(R.id.list_contect_title);
        // The title text and the back image share one listener, so tapping either one returns a
        // result.
        l_c_title.setOnClickListener(btPreviousListener);
        bt_Previous = (ImageView) findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);
        MeunBarView = View.inflate(store_menu3_two2.this, R.layout.store_menu1_main, null);
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        // The bar is attached before the menu images are looked up, so findViewById can also reach
        // views that come from the inflated bar.
        MeunLinearLayout.addView(MeunBarView);
        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        // Only the fourth menu image is replaced in code; the other three keep what the layout
        // gives them.
        bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
        bt_menu4.setOnClickListener(btmenu4Listener);
    }

    private View.OnClickListener btPreviousListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 尚未載入任何地址時直接返回
            if (data.isEmpty()) {
                finish();
                return;
            }
            Intent Intent_store_menu3_two1 = new Intent(store_menu3_two2.this, store_menu3_two.class);
            // Returns the last row of data. After a single load that row is the last array entry,
            // the one labelled as default; with three addresses it is index 2.
            Intent_store_menu3_two1.putExtra("aid", data.get(data.size()-1).get("aid").toString());
            Intent_store_menu3_two1.putExtra("iname", data.get(data.size()-1).get("iname").toString());
            Intent_store_menu3_two1.putExtra("itel", data.get(data.size()-1).get("itel").toString());
            Intent_store_menu3_two1.putExtra("addr", data.get(data.size()-1).get("addr").toString());
            Intent_store_menu3_two1.putExtra("uid", data.get(data.size()-1).get("uid").toString());
            Intent_store_menu3_two1.putExtra("city", data.get(data.size()-1).get("city").toString());
            Intent_store_menu3_two1.putExtra("roads", data.get(data.size()-1).get("roads").toString());

            // The caller gets the same seven extras as from a row tap, so it can handle both the
            // same way.
            setResult(RESULT_OK,Intent_store_menu3_two1);
            finish();
        }
    };

    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu1_one = new Intent(store_menu3_two2.this, store_menu1_one.class);
            // This screen finishes right after, so it neither stays behind the new screen nor
            // waits for its result; menus 2 to 4 follow the same pattern.
            startActivityForResult(Intent_store_menu1_one, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu2_one = new Intent(store_menu3_two2.this, store_menu2_one.class);
            startActivityForResult(Intent_store_menu2_one, 0);
            finish();

        }
    };
    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu3_one = new Intent(store_menu3_two2.this, store_menu3_one.class);
            startActivityForResult(Intent_store_menu3_one, 0);
            finish();
        }
    };
    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu4_one = new Intent(store_menu3_two2.this, store_menu4_one.class);
            startActivityForResult(Intent_store_menu4_one, 0);
            finish();
        }
    };

    public void getData(String mainURL) {
        // The dialog is dismissed in notifySuccess or notifyError, whichever the request ends
        // with.
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", mainURL);
    }
    private  void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
//              String 轉成json 格式
                    cancelProgressDialog();
                    // The size before this response is recorded so the error path can drop only
                    // the rows this response added.
                    final int startSize = data.size();
                    try {
                        JSONObject object = new JSONObject(response);
                        int name_len = object.length();
                        JSONArray  result = object.getJSONArray("data");
                        int i =result.length();
                        for(int ai=0;ai<i;ai++){
                            JSONObject jsonObject = result.getJSONObject(ai);
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put("aid", jsonObject.getString("aid"));
                            // org.json's getString yields the text null for a JSON null, so that
                            // text is shown as empty. Only iname and itel get this treatment; the
                            // other fields are copied as they arrive.
                            item.put("iname",(jsonObject.getString("iname").equals("null"))?"":jsonObject.getString("iname"));
                            item.put("itel", (jsonObject.getString("itel").equals("null"))?"":jsonObject.getString("itel"));
                            item.put("addr", jsonObject.getString("addr"));
                            item.put("uid", jsonObject.getString("uid"));
                            item.put("city", jsonObject.getString("city"));
                            item.put("roads", jsonObject.getString("roads"));
                            // Only the last entry of the array gets the default label. With an
                            // empty array no row is added and no label is set, and the list is
                            // still bound to whatever data already holds.
                            if((i-1)==ai){
                                item.put("Defdata", "(預設資料)");
                            }else{
                                item.put("Defdata", "");
                            }
                            data.add(item);
                        }

                        // Each key in from fills the view at the same index in to, so addr goes
                        // into tvAddressee. aid, uid, city and roads stay in the map but are not
                        // displayed.
                        String[] from = new String[]{"iname", "itel","addr","Defdata"};// 與map 欄位要一致
                        int[] to = new int[]{R.id.tvDeliveryUserName, R.id.tvPhone,R.id.tvAddressee,R.id.tvDefdata}; // 對應 layout 中的元件 id
                        // Every successful response sets a new adapter over the same data list,
                        // replacing the previous one.
                        SpecialAdapter adapter = new  SpecialAdapter(store_menu3_two2.this, data, R.layout.store_menu4_two2_listview, from, to);
                        listview = (ListView) findViewById(R.id.listView);
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                                    int position, long arg3) {
                                String selection = listview.getItemAtPosition(position).toString();
                                Intent Intent_store_menu3_two = new Intent();
                                Intent_store_menu3_two.setClass(store_menu3_two2.this, store_menu3_two.class);//跳轉回來的畫面
                                // position can index data directly because the adapter is built
                                // over that same list.
                                Intent_store_menu3_two.putExtra("aid", data.get(position).get("aid").toString());
                                Intent_store_menu3_two.putExtra("iname", data.get(position).get("iname").toString());
                                Intent_store_menu3_two.putExtra("itel", data.get(position).get("itel").toString());
                                Intent_store_menu3_two.putExtra("addr", data.get(position).get("addr").toString());
                                Intent_store_menu3_two.putExtra("uid", data.get(position).get("uid").toString());
                                Intent_store_menu3_two.putExtra("city", data.get(position).get("city").toString());
                                Intent_store_menu3_two.putExtra("roads", data.get(position).get("roads").toString());
                                setResult(RESULT_OK,Intent_store_menu3_two);
                                finish();
                            }
                        });

                    } catch (JSONException e) {
                        // Rows added from this response are dropped and the user is told the data
                        // could not be read. The wrapped exception is caught by the outer catch just
                        // below and printed. In that case the list view is not given a new adapter.
                        data.subList(startSize, data.size()).clear();
                        Toast.makeText(store_menu3_two2.this, "資料讀取失敗", Toast.LENGTH_SHORT).show();
                        throw new RuntimeException(e);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Rows already in data are left as they were; only a toast reports the failed
                // request.
                cancelProgressDialog();
                Toast.makeText(store_menu3_two2.this, getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
            }
        };
    }
    private void progressDialog(Context mcontext){
        // Each request creates a new dialog. The field keeps only the latest one, and
        // cancelProgressDialog dismisses that one.
        mProgressDialog = new ProgressDialog(mcontext);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelable lets the user dismiss the dialog with back. The request keeps running, and
        // its callback still fills the list.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    private void cancelProgressDialog(){
        // The null check keeps dismissal harmless if no dialog has been created yet.
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
    public class  SpecialAdapter extends SimpleAdapter {

        public  SpecialAdapter(Context context, List<Map<String, Object>> data, int resource,
                                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Defers to SimpleAdapter unchanged, so rows are drawn exactly as the plain adapter
            // would draw them.
            return super.getView(position, convertView, parent);
        }
    }


}
