/*
 * Form screen for adding or editing a delivery address (city, road, recipient name, phone and
 * uid), prefilled from the launching intent's extras. onCreate reads community and resident ids
 * from the "MYFARE_MOBILE" preferences, builds the Volley callback before the Callhttpback service
 * that receives it, and wires the form, a back control and a four-button menu bar. Save runs
 * ModifyYorN's warning dialogs, then posts a JSON object when each required field holds at least
 * two characters, showing a progress dialog that either callback path dismisses. A successful save
 * and the back controls lead to store_menu4_two2, while each menu button opens a section's first
 * screen and closes this one.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu4_three2 extends BaseActivity {

    private static final int GUI_OK = 0;

    /**
     * Static, so these values are shared by every instance of this activity; each onCreate
     * overwrites comid, iintid, custid and _aid, and each Save sets _act.
     */
    private static String comid, iintid, custid,_aid, _act;
    private static String urlPOST = "https://api.service.example/myfare_resident/mobile_app_api/special_shop/put_ord_address.php";
    private static String ResultMsg;
    private ImageView bt_Previous;
    private Button bt_Save;
    /**
     * Only city, roads, iname and itel are checked before sending; et_Uid is sent as typed, even
     * when empty.
     */
    private EditText et_City, et_Roads, et_Iname, et_Itel, et_Uid;
    private ImageView bt_menu1, bt_menu2, bt_menu3, bt_menu4;
    private TextView l_c_title;
    /**
     * Null until the first Save; each send replaces it with a new dialog, which
     * cancelProgressDialog later dismisses.
     */
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Must be assigned before Callhttpback is constructed, because the constructor receives the
     * reference as it is at that moment.
     */
    private Htmlcallback mResultCallback = null;
    private View MeunBarView;
    private LinearLayout MeunLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu4_three2);

        // Kept ahead of the next line; swapping them would hand Callhttpback a null callback.
        initVolleyCallback();

        mVolleyService = new Callhttpback(mResultCallback, this);

        // Keys missing from the preferences yield empty strings rather than null.
        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        comid = sp.getString("comid", ""); // 社區代碼
        iintid = sp.getString("iintid", ""); // 住戶代碼
        custid = sp.getString("custid", ""); // 住戶代碼

        this.et_City = (EditText) findViewById(R.id.etCity);
        this.et_Roads = (EditText) findViewById(R.id.etRoads);
        this.et_Iname = (EditText) findViewById(R.id.etIname);
        this.et_Itel = (EditText) findViewById(R.id.etItel);
        this.et_Uid = (EditText) findViewById(R.id.etUid);

        Bundle bundle = getIntent().getExtras();
        // "add" marks a new address; any other value is treated as an existing record's id and
        // later sent with act "edit".
        _aid = bundle.getString("aid");
        this.et_City.setText(bundle.getString("city"));
        this.et_Roads.setText(bundle.getString("roads"));
        this.et_Iname.setText(bundle.getString("iname"));
        this.et_Itel.setText(bundle.getString("itel"));
        this.et_Uid.setText(bundle.getString("uid"));

        this.bt_Save = (Button) findViewById(R.id.bt_Save);
        this.bt_Save.setOnClickListener(btSaveListener);

        this.bt_Previous = (ImageView) this.findViewById(R.id.bt_Previous);
        this.bt_Previous.setOnClickListener(this.btPreviousListener);
        this.l_c_title = (TextView) this.findViewById(R.id.list_contect_title1);
        this.l_c_title.setOnClickListener(this.btPreviousListener);

        // The menu bar must be attached before the menu buttons are looked up, since those buttons
        // live in the inflated store_menu1_main layout and findViewById only finds views already
        // in the activity's hierarchy.
        this.MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);
        this.MeunLinearLayout = (LinearLayout) this.findViewById(R.id.store_meun_lay1);
        this.MeunLinearLayout.addView(MeunBarView);

        this.bt_menu1 = (ImageView) this.findViewById(R.id.store_menu_imgbut1);
        this.bt_menu1.setOnClickListener(this.btmenu1Listener);

        this.bt_menu2 = (ImageView) this.findViewById(R.id.store_menu_imgbut2);
        this.bt_menu2.setOnClickListener(this.btmenu2Listener);

        this.bt_menu3 = (ImageView) this.findViewById(R.id.store_menu_imgbut3);
        this.bt_menu3.setOnClickListener(this.btmenu3Listener);

        this.bt_menu4 = (ImageView) this.findViewById(R.id.store_menu_imgbut4);
        // Only the fourth menu button has its image replaced; the other three keep the layout's
        // images.
        this.bt_menu4.setImageDrawable(this
                .getResources()
                .getDrawable(R.drawable.store_menu_icon04));
        this.bt_menu4.setOnClickListener(this.btmenu4Listener);
    }

    private View.OnClickListener btSaveListener = new View.OnClickListener() {
        public void onClick(View v) {
            // ModifyYorN only shows a dialog and returns nothing, so the length test below decides
            // on its own whether to send. A city of one character, say "A", passes ModifyYorN
            // (length not below 1) but fails the test below (length not above 1), so nothing is
            // sent and no dialog appears.
            ModifyYorN();

            // The comparison is case-sensitive; "Add" would give act "edit".
            if (_aid.equals("add")) { _act = "add"; } else { _act = "edit";}

            if (store_menu4_three2.this.et_City.getText().length() > 1 &&
                    store_menu4_three2.this.et_Roads.getText().length() > 1 &&
                    store_menu4_three2.this.et_Iname.getText().length() > 1 &&
                    store_menu4_three2.this.et_Itel.getText().length() > 1){
                try {
                    // The iintid key carries the custid preference value, not iintid. The addr
                    // value joins city and roads with no separator, so "Taipei" and "Main Rd 5"
                    // become "TaipeiMain Rd 5".
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("comid", comid);
                    jsonobject.put("iintid", custid);
                    jsonobject.put("aid", _aid);
                    jsonobject.put("act", _act);
                    jsonobject.put("iname", store_menu4_three2.this.et_Iname.getText().toString());
                    jsonobject.put("itel", store_menu4_three2.this.et_Itel.getText().toString());
                    jsonobject.put("addr", store_menu4_three2.this.et_City.getText().toString() + store_menu4_three2.this.et_Roads.getText().toString());
                    jsonobject.put("uid", store_menu4_three2.this.et_Uid.getText().toString());

                    // Shown only after every put succeeds, so a JSONException leaves no progress
                    // dialog open and sends nothing. The dialog is cancelable, so the user can
                    // close it while the request still runs.
                    progressDialog(store_menu4_three2.this);
                    // The "POSTCALL" tag reaches both callback methods, but neither of them
                    // branches on it.
                    mVolleyService.postDataVolley("POSTCALL", urlPOST, jsonobject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }// end public void onClick(View v)
    };// end OnClickListener

    /**
     * Checks city, roads, name and phone in that order and reports only the first empty one, in a
     * non-cancelable dialog whose button moves focus to that field. The uid field is not checked,
     * and when all four fields are filled nothing is shown.
     */
    public void ModifyYorN() { // 檢查欄位值

        AlertDialog.Builder alterErrorDialog = new AlertDialog.Builder(this);

        if(et_City.getText().length()<1) { // ＊＊＊ 縣市
            alterErrorDialog.setTitle(getString(R.string.system_message));
            alterErrorDialog.setMessage(getString(R.string.請輸入縣市名稱));
            alterErrorDialog.setCancelable(false);
            alterErrorDialog.setPositiveButton(
                    getString(R.string.know)
                            .concat(getString(R.string.the)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_City.requestFocus();
                        }
                    });
            // A builder is created anew on each call, so settings from an earlier warning never
            // carry over.
            alterErrorDialog.create().show();
        } else if (et_Roads.getText().length()<1) { // ＊＊＊ 路街
            alterErrorDialog.setTitle(getString(R.string.system_message));
            alterErrorDialog.setMessage(getString(R.string.store_menu4_three2_15));
            alterErrorDialog.setCancelable(false);
            alterErrorDialog.setPositiveButton(
                    getString(R.string.know)
                            .concat(getString(R.string.the)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_Roads.requestFocus();
                        }
                    });
            alterErrorDialog.create().show();
        } else if (et_Iname.getText().length()<1) { // ＊＊＊ 收件人
            alterErrorDialog.setTitle(getString(R.string.system_message));
            alterErrorDialog.setMessage(getString(R.string.請輸入聯絡人名稱));
            alterErrorDialog.setCancelable(false);
            alterErrorDialog.setPositiveButton(
                    getString(R.string.know)
                            .concat(getString(R.string.the)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_Iname.requestFocus();
                        }
                    });
            alterErrorDialog.create().show();
        } else if (et_Itel.getText().length()<1) { // ＊＊＊ 連絡電話
            alterErrorDialog.setTitle(getString(R.string.system_message));
            alterErrorDialog.setMessage(getString(R.string.store_menu4_three2_9));
            alterErrorDialog.setCancelable(false);
            alterErrorDialog.setPositiveButton(
                    getString(R.string.know)
                            .concat(getString(R.string.the)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            et_Itel.requestFocus();
                        }
                    });
            alterErrorDialog.create().show();
        }
    }

    /**
     * Unlike the menu buttons, this opens store_menu4_two2 without finishing, so this screen stays
     * on the back stack under it.
     */
    private View.OnClickListener btPreviousListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_three2.this, store_menu4_two2.class);
            startActivityForResult(intent, 0);
        }// end public void onClick(View v)
    };// end OnClickListener

    /**
     * Each of the four menu listeners starts its section's first screen with request code 0 and
     * then finishes this activity, so pressing back from there does not return to the form.
     */
    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_three2.this, store_menu1_one.class);
            startActivityForResult(intent, 0);
            store_menu4_three2.this.finish();
        }// end public void onClick(View v)
    };// end OnClickListener

    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_three2.this, store_menu2_one.class);
            startActivityForResult(intent, 0);
            store_menu4_three2.this.finish();
        }// end public void onClick(View v)
    };// end OnClickListener

    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_three2.this, store_menu3_one.class);
            startActivityForResult(intent, 0);
            store_menu4_three2.this.finish();
        }// end public void onClick(View v)
    };// end OnClickListener

    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(store_menu4_three2.this, store_menu4_one.class);
            startActivityForResult(intent, 0);
            store_menu4_three2.this.finish();
        }// end public void onClick(View v)
    };// end OnClickListener


    /**
     * Initiating voley callback
     */
    private void initVolleyCallback(){
        // Both paths dismiss the progress dialog; the thank-you dialog is shown only on success,
        // and an error is reported in a dialog.
        mResultCallback = new Htmlcallback() {
            // The response text is ignored; any success reply from the service shows the thank-you
            // dialog.
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    // Wrapped so that a failure while dismissing or showing a dialog, for example
                    // after the activity has gone, does not propagate out of the network callback.
                    cancelProgressDialog();
                    AlertDialog.Builder Savedialog = new AlertDialog.Builder(
                            store_menu4_three2.this);
                    Savedialog.setTitle(
                            store_menu4_three2.this.getString(R.string.system_message));
                    Savedialog.setMessage(
                            store_menu4_three2.this.getString(R.string.edit_finish_thx));
                    Savedialog.setCancelable(false);
                    Savedialog
                            .setPositiveButton(
                                    store_menu4_three2.this
                                            .getString(R.string.know)
                                            .concat(store_menu4_three2.this
                                                    .getString(R.string.the)),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Confirming opens store_menu4_two2 and finishes this
                                            // screen, so the saved form cannot be reached again
                                            // with back.
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    store_menu4_three2.this,
                                                    store_menu4_two2.class);
                                            startActivityForResult(intent, 0);
                                            store_menu4_three2.this.finish();
                                        }
                                    });
                    Savedialog.create().show();
                } catch (Exception e) { e.printStackTrace();  }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {
                try {
                    cancelProgressDialog();
                    // The message is the VolleyError's string form; the null listener just closes
                    // the dialog, and the form keeps its entries so the user can press Save again.
                    new AlertDialog.Builder(store_menu4_three2.this)
                            .setTitle(getString(R.string.system_message))
                            .setMessage(String.valueOf(error))
                            .setPositiveButton(getString(R.string.know)
                                    .concat(getString(R.string.the)), null)
                            .show();
                } catch (Exception e) { e.printStackTrace();  }
            }
        };
    }
    /**
     * Uses a horizontal bar with a maximum of 100, but nothing in this class changes its progress,
     * so it only signals that a request is pending.
     */
    private void progressDialog(Context ctx){
        mProgressDialog = new ProgressDialog(ctx);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    /**
     * The null check covers the case where no dialog has been created yet; calling dismiss on a
     * dialog that is no longer showing has no effect.
     */
    private void cancelProgressDialog(){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
} // end public class store_menu4_three2 extends BaseActivity
