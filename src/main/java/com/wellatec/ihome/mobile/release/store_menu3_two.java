/*
 * Checkout screen. It shows the receiver, pickup mode and total passed in the intent extras, lets
 * the user swap receiver and address through store_menu3_two2, and posts the order. The order body
 * combines those fields with ids from the shared preferences, store values from the store config
 * and the item arrays held on the application object. The confirm button stays disabled while a
 * post is pending and is re-enabled on every failure path. On success the local cart table and
 * store config are emptied before the order list opens.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.StoreDB;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolConfig;

/**
 * 結帳: the cart handed over in MyfareApp, the delivery address (changed through store_menu3_two2)
 * and the order sent to the shop; the order then shows in store_menu4_two1
 */
public class store_menu3_two extends BaseActivity {
    private static final String URL = "https://shop.example/myfare_resident/mobile_app_api/special_shop/put_ord_data.php";
    /**
     * Request code that marks the result coming back from the address picker.
     */
    private static final int ADDRESS = 2;

    private Bundle order;
    private String aid, iname, itel, uid, addr;
    private Callhttpback mVolleyService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu3_two);
        mVolleyService = new Callhttpback(mResultCallback, this);

        order = getIntent().getExtras();
        aid = order.getString("aid", "");
        iname = order.getString("iname", "");
        itel = order.getString("itel", "");
        uid = order.getString("uid", "");
        // City and road are joined with no separator; for example, city "台北市" and roads "中山路1號"
        // give "台北市中山路1號".
        addr = order.getString("city", "") + order.getString("roads", "");
        show_address();

        ((TextView) findViewById(R.id.list_contect_title2)).setText(FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "vname"));
        ((TextView) findViewById(R.id.tv_pickmod)).setText(getString(TextUtils.equals(order.getString("get_type"), "1") ? R.string.store_menu4_three3_6 : R.string.自取));
        ((TextView) findViewById(R.id.tvTotalPrice)).setText("$" + order.getString("totleprice"));

        findViewById(R.id.add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(store_menu3_two.this, store_menu3_two2.class), ADDRESS);
            }
        });
        findViewById(R.id.define_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A get_type of "1" is the mode shown with store_menu4_three3_6, and every other
                // value is shown as self pickup. Only mode "1" needs a chosen address id before
                // the order can be sent.
                if (TextUtils.equals(order.getString("get_type"), "1") && TextUtils.isEmpty(aid)) {
                    Prompted(getString(R.string.store_choose_address));
                } else {
                    send_order();
                }
            }
        });
        // The back button and the title both close this screen and return to the cart.
        View.OnClickListener previous = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.bt_Previous).setOnClickListener(previous);
        findViewById(R.id.list_contect_title).setOnClickListener(previous);

        ((LinearLayout) findViewById(R.id.store_meun_lay1)).addView(View.inflate(this, R.layout.store_menu1_main, null));
        // Each store tab opens its screen and finishes this one, so checkout is not left on the
        // back stack.
        menu(R.id.store_menu_imgbut1, store_menu1_one.class);
        menu(R.id.store_menu_imgbut2, store_menu2_one.class);
        menu(R.id.store_menu_imgbut3, store_menu3_one.class);
        menu(R.id.store_menu_imgbut4, store_menu4_one.class);
    }

    private void menu(int id, final Class<?> target) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(store_menu3_two.this, target));
                finish();
            }
        });
    }

    private void show_address() {
        ((TextView) findViewById(R.id.store_menu4_ord_name)).setText(iname);
        ((TextView) findViewById(R.id.store_menu4_ord_phone)).setText(itel);
        ((TextView) findViewById(R.id.store_menu4_ord_number)).setText(uid);
        ((TextView) findViewById(R.id.store_menu4_ord_address)).setText(addr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick replaces the receiver. All five fields are overwritten together,
        // so a cancelled pick keeps the current values.
        if (requestCode == ADDRESS && resultCode == RESULT_OK && data != null) {
            aid = data.getStringExtra("aid");
            iname = data.getStringExtra("iname");
            itel = data.getStringExtra("itel");
            uid = data.getStringExtra("uid");
            addr = data.getStringExtra("addr");
            show_address();
        }
    }

    private void send_order() {
        MyfareApp app = (MyfareApp) getApplicationContext();
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        try {
            JSONObject sendObj = new JSONObject();
            // 商店 API 的 iintid 為 custid
            sendObj.put("iintid", settings.getString("custid", ""));
            sendObj.put("comid", settings.getString("comid", ""));
            sendObj.put("hid", settings.getString("hid", ""));
            sendObj.put("vid", FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "vid"));
            sendObj.put("aid", aid);
            sendObj.put("u_name", iname);
            sendObj.put("u_phone", itel);
            sendObj.put("u_address", addr);
            sendObj.put("inv_uno", uid);
            // The pickup mode and a_id are read from the extras again at send time, not cached
            // like the address fields.
            sendObj.put("o_pickmod", order.getString("get_type"));
            // 紅包折抵金額與門檻 (訂單的 o_price, o_rule) 由 a_id 決定
            sendObj.put("a_id", order.getString("a_id"));
            // Freight is the config's freightstr only when the application object's YorNFre is
            // "1"; otherwise "0" is sent.
            sendObj.put("fre", TextUtils.equals(app.YorNFre, "1") ? FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "freightstr") : "0");
            // The item arrays are taken from the application object as they are; this screen does
            // not build or check them.
            sendObj.put("pid", app.pidAy);
            sendObj.put("pcu", app.pcuAy);
            sendObj.put("pod", app.podAy);
            sendObj.put("pnt", app.pntAy);
            sendObj.put("dis", app.disAy);
            sendObj.put("ppr", app.pprAy);
            // Disabling before the post stops a second tap from sending a duplicate order. Each
            // failure path in the callback re-enables the button.
            findViewById(R.id.define_order).setEnabled(false);
            mVolleyService.postDataVolley("POSTCALL", URL, sendObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Htmlcallback mResultCallback = new Htmlcallback() {
        @Override
        public void notifySuccess(String requestType, String response) {
            try {
                // Only a status of "Y" counts as placed. Any other status, or a response without
                // that key, takes a failure branch.
                if (TextUtils.equals(new JSONObject(response).getString("status"), "Y")) {
                    // 下單完成: 清空購物車與暫存的商店資料
                    StoreDB dbHelper = new StoreDB(store_menu3_two.this, "order.db", null, 1);
                    // A null where clause deletes every row, which empties the whole cart.
                    dbHelper.getWritableDatabase().delete("orderdata", null, null);
                    dbHelper.close();
                    SharedPreferences.Editor editor = getSharedPreferences("MYFARE_STORE", 0).edit();
                    // These config keys are overwritten with empty strings rather than removed, so
                    // later reads get "" instead of a missing key.
                    for (String key : new String[]{"vid", "vname", "official_time", "app_ord", "openyn", "tx_vopentime", "long_time", "freightstr", "freallstr"}) {
                        editor.putString(key, "");
                    }
                    editor.apply();
                    new AlertDialog.Builder(store_menu3_two.this)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(getString(R.string.store_order_finish))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                // The order list opens first, then RESULT_OK tells the caller the
                                // order went through, then this screen closes.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startActivity(new Intent(store_menu3_two.this, store_menu4_two1.class));
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }).show();
                } else {
                    // The button is re-enabled so the user can retry after a rejected order.
                    findViewById(R.id.define_order).setEnabled(true);
                    Prompted(getString(R.string.失敗));
                }
            } catch (JSONException e) {
                findViewById(R.id.define_order).setEnabled(true);
                Prompted(getString(R.string.失敗));
            }
        }

        @Override
        public void notifyError(String requestType, VolleyError error) {
            findViewById(R.id.define_order).setEnabled(true);
            Prompted(getString(R.string.disconnect));
        }
    };

    /**
     * Shows a plain message dialog whose confirm button only closes it.
     */
    public void Prompted(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.system_message))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.confirm), null)
                .show();
    }
}
