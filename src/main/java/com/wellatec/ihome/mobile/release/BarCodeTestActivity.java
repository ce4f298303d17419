/*
 * Scans a code and looks up the vendor it names. A button launches the scanner, and the scanned
 * text's second colon-separated part is sent to a web endpoint as the vendor id. The JSON reply
 * fills three text views. The preferences file "2" carries a mode flag across the scanner round
 * trip: the button writes kmode "3", and onActivityResult acts only when it reads that value back.
 * A progress dialog opens in getData and is closed from the Volley callback.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import tool.BaseActivity;

public class BarCodeTestActivity extends BaseActivity {
    /**
     * Only resultTextView3 to resultTextView5 receive text from the server reply; the others are
     * only cleared or hidden.
     */
    private TextView resultTextView,resultTextView2,resultTextView3,resultTextView4,resultTextView5,resultTextView6,rhid2,riintid2,rcomid2;
    private EditText qrStrEditText;
    private ImageView qrImgImageView;
    private ProgressDialog mProgressDialog;
    /**
     * Sends the HTTP requests and reports their outcome through mResultCallback.
     */
    private Callhttpback mVolleyService;
    private Htmlcallback mResultCallback = null;

    /**
     * put_vid is the vendor id taken from the scan and is shown in resultTextView4 on a successful
     * reply.
     */
    public String put_vid,g_state="0",Rscan,vid,rcomid,riintid,rhid;
    public String[] splitStringArray;
    /**
     * scount1 counts the split parts seen so far, so the loop can pick out the second part.
     */
    public Integer count1=0,scount1=0;
    /**
     * The r-prefixed values are only reset on each scan press; count and kmode are read back from
     * preferences in onActivityResult.
     */
    public String raid,rvid,rpid,ratype,rdis,rdisprice,rpodcast,rpname,rpodcast_place,rvname,count,kmode;
    /**
     * Holds the reply's "firm" field, where "OK" means the vendor was found.
     */
    public String dtype="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodetestactivity);

        // Must run before the Callhttpback constructor, or mResultCallback would still be null
        // when passed in.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);

        resultTextView = (TextView) findViewById(R.id.tv_scan_result);
        resultTextView2 = (TextView) findViewById(R.id.tv_scan_result2);
        resultTextView3 = (TextView) findViewById(R.id.tv_scan_result3);
        resultTextView4 = (TextView) findViewById(R.id.tv_scan_result4);
        resultTextView5 = (TextView) findViewById(R.id.tv_scan_result5);

        rhid2 = (TextView) findViewById(R.id.hid);
        riintid2 = (TextView) findViewById(R.id.iintid);
        rcomid2 = (TextView) findViewById(R.id.comid);

        qrStrEditText = (EditText) findViewById(R.id.et_qr_string);
        qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
        Button addQrCodeButton = (Button) findViewById(R.id.btn_add_qrcode);

        // GONE removes the QR input, image and add button from the layout, while INVISIBLE keeps
        // the space of the hidden result and id views.
        qrStrEditText.setVisibility(View.GONE);
        qrImgImageView.setVisibility(View.GONE);
        addQrCodeButton.setVisibility(View.GONE);
        resultTextView.setVisibility(View.INVISIBLE);
        resultTextView2.setVisibility(View.INVISIBLE);
        rhid2.setVisibility(View.INVISIBLE);
        riintid2.setVisibility(View.INVISIBLE);
        rcomid2.setVisibility(View.INVISIBLE);

        Button scanBarcodeButton = (Button) findViewById(R.id.btn_scan_barcode2);
        scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultTextView.setText("");
                resultTextView2.setText("");
                resultTextView3.setText("");
                resultTextView4.setText("");
                resultTextView5.setText("");

                rhid2.setText("");
                riintid2.setText("");
                rcomid2.setText("");
                raid = "";
                rvid = "";
                rvname = "";
                rpid = "";
                rpname = "";
                ratype = "";
                rdis = "";
                rdisprice = "";
                rpodcast = "";
                rpodcast_place = "";

                // commit writes synchronously, so kmode "3" is stored before the scanner starts
                // and onActivityResult reads it back.
                SharedPreferences.Editor editor = getSharedPreferences("2", MODE_PRIVATE).edit();
                editor.putString("count", "0");
                editor.putString("kmode", "3");
                editor.commit();
                Intent intent = new Intent(BarCodeTestActivity.this,
                        CaptureActivity.class);
                // onActivityResult does not check request code 0; it relies only on the kmode
                // flag.
                startActivityForResult(intent, 0);
            }
        });
    }
    /**
     * Shows a dialog whose confirm button only closes it; a null title or message would throw at
     * toString.
     */
    public void ShowMessage(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title.toString()); //Sets title to the Dialog
        alertDialog.setMessage(message.toString()); //Sets the message to the Dialog
        alertDialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });//Anonymous class
        alertDialog.show(); //Displays the dialog.
    }
    //取得 Api Json
    public void getData(String apiurl) {
        // The "GETCALL" tag comes back as requestType, which notifySuccess ignores.
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", apiurl);
    }
    /**
     * Does nothing unless kmode is "3" and the scanner returned RESULT_OK; pressing back in the
     * scanner therefore changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences spf2 = getSharedPreferences("2", MODE_PRIVATE);
        count = spf2.getString("count","");
        kmode = spf2.getString("kmode","");
        vid = spf2.getString("vid","");
        if(kmode.equals("3")) {
            if (resultCode == RESULT_OK) {
                // Relies on the scanner returning extras that contain a "result" string.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                Log.e("Tag", "scanResult=" + scanResult);
                // Re-arms the flags so that a later scan result is still handled.
                SharedPreferences.Editor editor = spf2.edit();
                editor.putString("count", "0");
                editor.putString("kmode", "3");
                editor.commit();
                // The match is a plain substring test: "vid:A01" passes, while "A01" goes to the
                // failure dialog.
                if(scanResult.contains("vid")==false){
                    // Pressing OK sets kmode to "0", so results are ignored until the scan button
                    // sets "3" again.
                    new android.app.AlertDialog.Builder(this).setTitle(getString(R.string.system_message)).setMessage(getString(R.string.此QR憑證失敗此店家可能並非為特約商店)).setPositiveButton(
                            "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    resultTextView.setText("");
                                    resultTextView2.setText("");
                                    resultTextView3.setText("");
                                    resultTextView4.setText("");
                                    resultTextView5.setText("");

                                    rhid2.setText("");
                                    riintid2.setText("");
                                    rcomid2.setText("");
                                    SharedPreferences.Editor editor = getSharedPreferences("2", MODE_PRIVATE).edit();
                                    editor.putString("count", "0");
                                    editor.putString("kmode", "0");
                                    editor.commit();
                                }
                            }).show();
                }else {
                    // Example: "vid:A01:x" splits into ["vid","A01","x"]; put_vid becomes "A01",
                    // and "x" is skipped because scount1 is already 2.
                    splitStringArray = scanResult.split(":");
                    scount1 = 0;
                    put_vid = null;
                    // the second ":"-separated part of the scan result is the vendor id
                    for (String split2 : splitStringArray) {
                        if (scount1 == 0) {
                            Log.e("Tag", "scount1==0=" + split2);
                            scount1++;
                        } else if (scount1 == 1) {
                            Log.e("Tag", "scount1==1=" + split2);
                            // With no ":" there is only one part, so put_vid stays null and no
                            // request is sent.
                            put_vid = split2;
                            scount1++;
                        }
                    }
                    // "vid:" alone also ends here, because split drops the trailing empty string
                    // and leaves one part.
                    if (put_vid == null) {
                        ShowMessage(getString(R.string.system_message), getString(R.string.此QR憑證失敗此店家可能並非為特約商店));
                        return;
                    }
                    // The vendor id goes into the query as the vid parameter, and the reply is
                    // expected to be a JSON object carrying "func".
                    String qr_url = "https://fm.portal.example/mobile_and/get_sscqr.php?vid="+put_vid;
                    getData(qr_url);
                }
            }
        }
    }
    private void initVolleyCallback(){
        // Only replies with func "firm_QR" are acted on; any other func is ignored.
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                try {
                    // Invalid JSON or a missing key throws, and control goes to the catch block,
                    // which shows the no-data message.
                    JSONObject object = new JSONObject(response);
                    String func = object.getString("func");
                    if(func.equals("firm_QR")){
                        dtype = object.getString("firm");
                        if(dtype.equals("OK")){
                            resultTextView3.setText(object.getString("vname"));
                            // Reads put_vid when the reply arrives, so it shows the id from the
                            // latest scan.
                            resultTextView4.setText(put_vid);
                            resultTextView5.setText(object.getString("general"));
                        }else{
                            // Any firm value other than "OK" shows the not-found texts in the same
                            // three views.
                            resultTextView3.setText(getString(R.string.查無此特約商));
                            resultTextView4.setText(getString(R.string.查無資料));
                            resultTextView5.setText(getString(R.string.如有問題請洽詢億集科技));
                        }
                        // The progress dialog closes after a parsed firm_QR reply, a parse error
                        // or notifyError; another func leaves it open until the user cancels it.
                        cancelProgressDialog();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    cancelProgressDialog();
                    ShowMessage(getString(R.string.system_message), getString(R.string.查無資料));
                }
            }
            @Override
            public void notifyError(String requestType,VolleyError error) {
                // A network or server error closes the dialog and shows the same no-data message
                // as a parse failure.
                cancelProgressDialog();
                ShowMessage(getString(R.string.system_message), getString(R.string.查無資料));
            }
        };
    }


    /**
     * Builds a new dialog on every call, and mProgressDialog keeps only the latest; it is
     * cancelable so the user can dismiss it by hand.
     */
    private void progressDialog(Context mContext){
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    private void cancelProgressDialog(){
        // The null check covers a callback arriving before getData has ever created a dialog.
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }
}
