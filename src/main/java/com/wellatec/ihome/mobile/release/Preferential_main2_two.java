/*
 * Shows the details of one discount entry named by the "aid" and "vid" intent extras. On creation
 * it posts a "get" request, and the callback fills in the name, the validity range, the
 * description and a QR-code image, and keeps the map coordinates from the reply. A progress dialog
 * is shown before the request and closed by either callback outcome. The notice text and
 * coordinates saved from the reply feed the usage dialog and the store-menu button, so both
 * actions see empty strings until a reply has been parsed.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.myfare.mobile.parse.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class Preferential_main2_two extends BaseActivity  implements View.OnClickListener {
    private String TAG="Preferential_main1_two";
    private ImageButton preferential_main2_two_ibt2;
    private ImageButton preferential_main2_two_ibt3;
    private ImageButton preferential_main2_two_ibt4;
    private ImageButton preferential_main2_two_ibt5;
    private ImageView preferential_main2_two_ibt1;
    private ImageView preferential_main2_two_img1;
    private ImageView preferential_main2_two_img2;
    private Button preferential_main2_two_bt;
    private TextView preferential_main2_two_txt1;
    private TextView preferential_main2_two_txt2;
    private TextView preferential_main2_two_txt3;
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Read from the intent extras and from preferences in setupComponentView; all three go into
     * the "get" request body and into the QR-code image query.
     */
    private String aid="";
    private String vid="";
    private String uname="";
    Dialog dialog;
    /**
     * Set from the reply's "notice" field; ShowUseContnet copies it into the dialog's text box, so
     * the box is empty if the dialog opens before the reply arrives.
     */
    private String dialogcontent="";
    /**
     * Coordinates copied from the reply and forwarded to store_menu1_two; they stay empty if the
     * reply never arrives or a field before them fails to parse.
     */
    private String lng = "";
    private String lat = "";
    private String image  ;
    /**
     * Lets the anonymous callback reach this activity for the image loader, the application object
     * and the toast.
     */
    Context context = this ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferential_main2_two);
        setupComponentView();
    }

    private void setupComponentView(){

        // Must run before the Callhttpback constructor, which receives the current value of
        // mResultCallback; in the reverse order it would get null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        // Falls back to an empty id when no "custid" has been stored.
        uname = getSharedPreferences("MYFARE_MOBILE", 0).getString("custid","");
        Intent intent = getIntent();
        // Requires the activity to be started with extras; getExtras() returns null otherwise, and
        // this line then throws.
        aid = intent.getExtras().getString("aid");
        vid = intent.getExtras().getString("vid");
        image = intent.getExtras().getString("image");
        // The request goes out before the views are looked up, and the callback writes to those
        // views, so it must not run before this method returns.
        GetUrlValue(aid);
        preferential_main2_two_txt1=(TextView) findViewById(R.id.preferential_main2_two_txt1);
        preferential_main2_two_txt2=(TextView) findViewById(R.id.preferential_main2_two_txt2);
        preferential_main2_two_txt3=(TextView) findViewById(R.id.preferential_main2_two_txt3);
        preferential_main2_two_ibt1=(ImageView) findViewById(R.id.preferential_main2_two_ibt1);
        preferential_main2_two_ibt2=(ImageButton) findViewById(R.id.preferential_main2_two_ibt2);
        preferential_main2_two_ibt3=(ImageButton) findViewById(R.id.preferential_main2_two_ibt3);
        preferential_main2_two_ibt4=(ImageButton) findViewById(R.id.preferential_main2_two_ibt4);
        preferential_main2_two_ibt5=(ImageButton) findViewById(R.id.preferential_main2_two_ibt5);
        preferential_main2_two_img1=(ImageView) findViewById(R.id.preferential_main2_two_img1);
        preferential_main2_two_img2=(ImageView) findViewById(R.id.preferential_main2_two_img2);
        preferential_main2_two_bt=(Button) findViewById(R.id.preferential_main2_two_bt);
        preferential_main2_two_ibt1.setOnClickListener(this);
        preferential_main2_two_ibt2.setOnClickListener(this);
        preferential_main2_two_ibt3.setOnClickListener(this);
        preferential_main2_two_ibt4.setOnClickListener(this);
        preferential_main2_two_ibt5.setOnClickListener(this);
        preferential_main2_two_bt.setOnClickListener(this);

        ImageLoader imageLoader=new ImageLoader(this);

        // The "image" extra is passed straight to ImageLoader as the source for the top picture.
        imageLoader.DisplayImage(image,preferential_main2_two_img1);
    }

    @Override
    public void onClick(View v) {
        // ibt1 closes the screen and ibt2 opens the notice dialog. ibt3 and ibt5 open a list
        // screen with goback "1" and close this one. The button opens the store menu. Any other
        // view falls to default and does nothing.
        switch (v.getId()) {
            case R.id.preferential_main2_two_ibt1:
                finish();
                break;
            case R.id.preferential_main2_two_ibt2:
                ShowUseContnet();
                break;
            case R.id.preferential_main2_two_ibt3:
                Intent intent=new Intent(this,Preferential_main.class);
                intent.putExtra("goback", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.preferential_main2_two_ibt5:
                Intent intent1=new Intent(this,Preferential_main2.class);
                intent1.putExtra("goback", "1");
                startActivity(intent1);
                finish();
                break;
            case R.id.preferential_main2_two_bt:
                Intent intent2=new Intent(this, store_menu1_two.class);
                intent2.putExtra("lat",lat);
                intent2.putExtra("lng",lng);
                // Sends the coordinates saved from the reply together with goback "3" and vid; the
                // coordinates are empty strings until the reply has been handled.
                intent2.putExtra("goback", "3");
                intent2.putExtra("vid",vid);
                startActivityForResult(intent2, 0);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends {f:"get", aid, uid, type:"0"} to the discount info endpoint; the response goes to
     * mResultCallback.notifySuccess.
     */
    private void GetUrlValue(String aid) {
        progressDialog(this);

        JSONObject obj = new JSONObject();
        try {


            obj.put("f","get");
            obj.put("aid",aid);
            obj.put("uid",uname);
            obj.put("type","0");
            mVolleyService.postDataVolley("POSTCALL", "https://server.example/myfare_resident/mobile_app_api/discount/info.php", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call that shows the saved notice text and closes when its
     * image is tapped.
     */
    private void ShowUseContnet() {
        dialog=new Dialog(Preferential_main2_two.this, R.style.MyDialog);
        dialog.setContentView(R.layout.preferential_main1_two_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both sides come from the screen width, so the dialog is square; on a 1080-pixel-wide
        // screen each side is 1080*7/10 = 756 pixels.
        lp.width = ((dm.widthPixels*7)/10);//設定寬度
        lp.height = ((dm.widthPixels*7)/10);//設定高度
        ImageView preferential_main1_dialog_img1=(ImageView) dialog.findViewById(R.id.preferential_main1_twodialog_img1);
        preferential_main1_dialog_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        EditText preferential_main1_dialog_et1=(EditText)dialog.findViewById(R.id.preferential_main1_twodialog_et1);
        preferential_main1_dialog_et1.setText(dialogcontent);
        dialog.show();
    }



    /**
     * Stays null until initVolleyCallback assigns it.
     */
    private Htmlcallback mResultCallback = null;
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {

                try {
                    // The progress dialog is closed first, so it goes away even when the response
                    // cannot be parsed.
                    cancelProgressDialog();
                    // A non-JSON body throws here and is caught by the outer catch, so no view
                    // changes.
                    JSONObject resObj = new JSONObject(response);
                    Log.d(TAG, "result:" + response);

                    // A missing field stops the updates at that point; views already filled keep
                    // their new text.
                    try {

                        preferential_main2_two_txt1.setText(resObj.getString("v_name").trim());
                        // Keeps only the date part before the first space and swaps '-' for '.';
                        // "YYYY-MM-DD hh:mm:ss" becomes "YYYY.MM.DD", and the text reads start~end
                        // followed by "有效".
                        String usestart[] = resObj.getString("expiration_s").trim().split(" ");
                        usestart[0] = usestart[0].replaceAll("-", ".");
                        String useend[] = resObj.getString("expiration_e").trim().split(" ");
                        useend[0] = useend[0].replaceAll("-", ".");
                        preferential_main2_two_txt2.setText(usestart[0] + "~" + useend[0].concat("有效"));
                        preferential_main2_two_txt3.setText(resObj.getString("description"));


                        dialogcontent = resObj.getString("notice");
                        ImageLoader imageLoader=new ImageLoader(context);

                        // The QR image is requested with vid, aid and the user id joined into the
                        // query string as they are, without encoding.
                        imageLoader.DisplayImage("https://server.example/myfare_resident/mobile_app_api/discount/getqrcode.php?v_id=" + vid + "&a_id=" + aid +"&u_id="+uname, preferential_main2_two_img2);
                        lng = resObj.getString("lng");
                        lat = resObj.getString("lat");
                        // The entry name is also stored in the application-wide MyfareApp object's
                        // vname field.
                        MyfareApp m = (MyfareApp) context.getApplicationContext();
                        m.vname= resObj.getString("v_name").toString() ;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On a failed request the dialog is closed, the error is logged and a short
                // "connection failed" toast is shown.
                cancelProgressDialog();
                Log.e(TAG, "error:" + error);
                Toast.makeText(context, "連線失敗", Toast.LENGTH_SHORT).show();
            }
        };
    }
    /**
     * Creates a new cancelable dialog on each call, so the user can dismiss it with back before
     * the reply arrives; the horizontal bar's progress is never advanced here.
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
        // The null check lets this be called even if no dialog was ever created.
        if (mProgressDialog != null) {

            mProgressDialog.dismiss();
        }
    }

}
