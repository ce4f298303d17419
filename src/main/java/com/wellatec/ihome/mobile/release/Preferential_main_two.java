/*
 * Shows one discount entry named by the "aid" and "vid" extras and lets the user claim it. A "get"
 * request runs on creation, and a "creat" request runs when the claim button is tapped. Both go to
 * the same endpoint and come back through one callback, which branches on the reply's "f" field.
 * The "comfrom" extra set to 2 hides the claim button and the QR image, and the "get" branch then
 * loads the QR code and shows it. A "Y" in the reply's "exist" field swaps the claim button's
 * image and disables it, and the coordinates from the reply are passed on by the store-menu
 * button.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.myfare.mobile.parse.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class Preferential_main_two  extends BaseActivity  implements View.OnClickListener {
    private String TAG="Preferential_main_two";
    private ImageButton preferential_main_two_bt1;
    private ImageButton preferential_main_two_bt2;
    private ImageButton preferential_main_two_bt3;
    private ImageView preferential_main_two_back;
    private Button preferential_main_two_bt4;
    private TextView preferential_main_two_txt2;
    private TextView preferential_main_two_txt3;
    private TextView preferential_main_two_txt4;
    private TextView preferential_main_LLt1;
    private ImageView IVQRCode;
    private ImageButton preferential_putin;
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Taken from the "comfrom" string extra; it stays 0 when the extra is absent, and a
     * non-numeric value makes Integer.parseInt throw during setup.
     */
    private  int comefrom=0;
    private String aid="";
    private String vid="";
    private String uname="";
    /**
     * Filled from the "get" reply's "lat" and "lng" fields; they stay empty until that reply has
     * been parsed.
     */
    private String _lat = "";
    private String _lng = "";
    /**
     * One intent field reused by every navigation path, including the confirm button of the
     * claim-success dialog.
     */
    Intent nextIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferential_main_two);
        setupComponentView();
    }

    private void setupComponentView(){

        initVolleyCallback();
        // mResultCallback must already be assigned here, because the constructor receives its
        // current value.
        mVolleyService = new Callhttpback(mResultCallback, this);
        uname = getSharedPreferences("MYFARE_MOBILE", 0).getString("custid","");
        Intent intent = getIntent();
        aid = intent.getExtras().getString("aid");
        vid = intent.getExtras().getString("vid");
        if(intent.getExtras().getString("comfrom")!=null)
            comefrom = Integer.parseInt(intent.getExtras().getString("comfrom"));
        Log.d(TAG, aid);
        // The reply updates views that are looked up below, so it must not be handled before this
        // method returns.
        GetUrlValue(aid);
        preferential_main_two_bt4 = (Button)findViewById(R.id.preferential_main_two_bt4);
        preferential_main_two_bt1 = (ImageButton) findViewById(R.id.preferential_main_two_bt1);
        preferential_main_two_bt2 = (ImageButton) findViewById(R.id.preferential_main_two_bt2);
        preferential_main_two_bt3 = (ImageButton) findViewById(R.id.preferential_main_two_bt3);
        preferential_main_two_back= (ImageView) findViewById(R.id.preferential_main_two_back);
        preferential_putin= (ImageButton) findViewById(R.id.preferential_putin);
        preferential_main_two_txt2=(TextView) findViewById(R.id.preferential_main_two_txt2);
        preferential_main_two_txt3=(TextView) findViewById(R.id.preferential_main_two_txt3);
        preferential_main_two_txt4=(TextView) findViewById(R.id.preferential_main_two_txt4);
        preferential_main_LLt1=(TextView) findViewById(R.id.preferential_main_LLt1);
        IVQRCode=(ImageView) findViewById(R.id.IVQRCode);
        preferential_main_two_bt4.setOnClickListener(this);
        preferential_main_two_bt1.setOnClickListener(this);
        preferential_main_two_bt2.setOnClickListener(this);
        preferential_main_two_bt3.setOnClickListener(this);
        preferential_main_two_back.setOnClickListener(this);
        preferential_putin.setOnClickListener(this);

        // Hides the claim button and the QR image; the "get" branch of the callback makes the QR
        // image visible again once it has loaded.
        if(comefrom==2)
        {
            preferential_putin.setVisibility(View.GONE);
            IVQRCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three list buttons and the back image opens a list screen with goback "1"
        // and closes this one. The store button opens the store menu, and the claim button posts a
        // claim request.
        switch(v.getId()){
            case R.id.preferential_main_two_bt1:
                nextIntent = new Intent(Preferential_main_two.this, Preferential_main.class);
                nextIntent.putExtra("goback", "1");
                startActivity(nextIntent);
                finish();
                break;
            case R.id.preferential_main_two_bt2:
                nextIntent = new Intent(Preferential_main_two.this, Preferential_main1.class);
                nextIntent.putExtra("goback", "1");
                startActivity(nextIntent);
                finish();
                break;
            case R.id.preferential_main_two_bt3:
                nextIntent = new Intent(Preferential_main_two.this, Preferential_main2.class);
                nextIntent.putExtra("goback", "1");
                startActivity(nextIntent);
                finish();
                break;
            case R.id.preferential_main_two_bt4:

                nextIntent = new Intent(Preferential_main_two.this, store_menu1_two.class);
                nextIntent.putExtra("lat",_lat);
                nextIntent.putExtra("lng",_lng);
                nextIntent.putExtra("goback", "3");
                nextIntent.putExtra("vid",vid);
                // Unlike the other navigation cases this one does not call finish(), so this
                // screen stays on the back stack.
                startActivityForResult(nextIntent, 0);
                break;
            case R.id.preferential_main_two_back:
                nextIntent = new Intent(Preferential_main_two.this, Preferential_main.class);
                nextIntent.putExtra("goback", "1");
                startActivity(nextIntent);
                finish();
                break;
            // A new progress dialog is shown for each tap. The callback's "creat" branch handles
            // the reply, and taps are only blocked after a "get" reply reports "exist" as "Y".
            case R.id.preferential_putin:
                progressDialog(this);

                JSONObject obj = new JSONObject();
                try {
                    // The body {f:"creat", aid, type:"1", uid} differs from the load request only
                    // in "f".
                    obj.put("f","creat");
                    obj.put("aid",aid);
                    obj.put("type","1");
                    obj.put("uid",uname);
                    mVolleyService.postDataVolley("POSTCALL", "https://server.example/myfare_resident/mobile_app_api/discount/info.php", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
    /**
     * Sends {f:"get", aid, uid, type:"1"}; the reply is handled in the callback's "get" branch.
     */
    private void GetUrlValue(String aid) {
        progressDialog(this);

        JSONObject obj = new JSONObject();
        try {
            obj.put("f","get");
            obj.put("aid",aid);
            obj.put("uid",uname);
            obj.put("type","1");
            mVolleyService.postDataVolley("POSTCALL", "https://server.example/myfare_resident/mobile_app_api/discount/info.php", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Htmlcallback mResultCallback = null;
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {

                try {
                    // The progress dialog is closed before parsing, so it goes away even when the
                    // body is not valid JSON.
                    cancelProgressDialog();
                    JSONObject resObj = new JSONObject(response);
                    Log.d(TAG, "result:" + response);
                    // The reply must echo the request's "f" value; if it matches neither "creat"
                    // nor "get", nothing is shown.
                    try {
                        //加入禮券
                        if(resObj.getString("f").equals("creat")) {
                            // "full" and "0" each show an error notice, and any other result
                            // counts as success and shows a dialog whose confirm button returns to
                            // Preferential_main.
                            if (resObj.getString("result").equals("full")) {
                                //禮券收納失敗已被搶光
                                ShowDialog.ShowDialog(getString(R.string.系統公告),getString(R.string.紅包收納失敗已被搶光),Preferential_main_two.this);
                            }else if(resObj.getString("result").equals("0")){
                                //資料庫錯誤
                                ShowDialog.ShowDialog(getString(R.string.系統公告),getString(R.string.紅包收納失敗資料庫錯誤),Preferential_main_two.this);
                            }else{
                                new AlertDialog.Builder(Preferential_main_two.this)
                                    .setTitle(getString(R.string.dialog_title))
                                    .setMessage(getString(R.string.already_give))
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            nextIntent = new Intent(Preferential_main_two.this, Preferential_main.class);
                                            nextIntent.putExtra("goback", "1");
                                            startActivity(nextIntent);
                                            finish();
                                        }
                                    })
                                    .show();
                            }
                        }
                        else if(resObj.getString("f").equals("get")){
                            // The entry name is shown centered in white and also stored in the
                            // application-wide MyfareApp object's vname field.
                            preferential_main_LLt1.setText(resObj.getString("v_name").trim());
                            preferential_main_LLt1.setTextColor(Color.rgb(255, 255, 255));
                            preferential_main_LLt1.setGravity(Gravity.CENTER);
                            MyfareApp m = (MyfareApp) getApplicationContext();
                            m.vname=resObj.getString("v_name").trim();
                            preferential_main_two_txt2.setText(resObj.getString("price").trim());
                            preferential_main_two_txt3.setText(resObj.getString("rule").trim());
                            // Keeps only the date before the first space and swaps '-' for '.';
                            // "YYYY-MM-DD hh:mm:ss" becomes "YYYY.MM.DD", and the text reads
                            // start~end followed by "有效".
                            String usestart[] = resObj.getString("expiration_s").trim().split(" ");
                            usestart[0] = usestart[0].replaceAll("-", ".");
                            String useend[] = resObj.getString("expiration_e").trim().split(" ");
                            useend[0] = useend[0].replaceAll("-", ".");
                            preferential_main_two_txt4.setText(usestart[0] + "~" + useend[0].concat("有效"));
                            // Fields read after a missing one are skipped, so a reply without
                            // "exist" also leaves the coordinates empty and the QR code unloaded.
                            if (resObj.getString("exist").trim().equals("Y")) {
                                preferential_putin.setImageResource(R.drawable.preferential_img38);
                                preferential_putin.setEnabled(false);
                            }
                            _lat = resObj.getString("lat");
                            _lng = resObj.getString("lng");
                            // The QR image is loaded only when the screen was opened with comfrom
                            // 2, using vid, aid and the user id in the query string.
                            if(comefrom==2){
                                ImageLoader imageLoader=new ImageLoader(Preferential_main_two.this);
                                imageLoader.DisplayImage("https://server.example/myfare_resident/mobile_app_api/discount/getqrcode.php?v_id=" + vid + "&a_id=" + aid + "&u_id=" + uname, IVQRCode);
                                IVQRCode.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A failed request of either kind closes the progress dialog and shows the error's
                // string form in a notice dialog.
                cancelProgressDialog();
                Log.e(TAG, "request error: " + error);
                ShowDialog.ShowDialog(getString(R.string.系統公告), String.valueOf(error), Preferential_main_two.this);
            }
        };
    }
    /**
     * Creates a new cancelable dialog on each call and overwrites the field, so
     * cancelProgressDialog closes only the most recent one; the bar's progress is never advanced.
     */
    private void progressDialog(Context mContext) {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }
    private void cancelProgressDialog(){
        // The null check lets this run even if no dialog has been created yet.
        if (mProgressDialog != null) {

            mProgressDialog.dismiss();
        }
    }
}
