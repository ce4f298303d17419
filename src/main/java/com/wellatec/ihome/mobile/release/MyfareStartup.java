/*
 * Runs the sign-in screen. The OK button reads the account and password fields, checks them, and
 * sends them with the fixed identity value "0" as query parameters of a GET request through
 * Callhttpback, with a progress dialog on screen while it waits. The anonymous Htmlcallback built
 * in initVolleyCallback receives the reply and closes the dialog. On a JSON status of "OK" it
 * writes the returned profile and a set of reset entries into the "MYFARE_MOBILE" preferences,
 * then opens MyfareActivity and finishes; any other status, a parse error or a network error
 * leaves the user here with a message dialog.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

/**
 * ProgressDialog is deprecated on the platform, and this annotation silences those warnings for
 * the whole class.
 */
@SuppressWarnings("deprecation")
public class MyfareStartup extends Activity {

    /**
     * Replaced on each getData call, so cancelProgressDialog closes whichever dialog was shown
     * last.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built once in onCreate with the callback, and every request from getData goes through it.
     */
    private Callhttpback mVolleyService;
    /**
     * Stays null until initVolleyCallback assigns it, which onCreate does before passing it to
     * Callhttpback.
     */
    private Htmlcallback mResultCallback = null;
    /**
     * Filled from the text fields on each OK press, except uident, which onCreate sets to "0"; the
     * success handler reads all three when it saves the login.
     */
    public String uname,upass,uident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_startup);

        // Must run before the next line: Java passes the field's current value, so building the
        // service while the field is still null would leave it holding null even after a later
        // assignment.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback,this);

        TextView tx1 = (TextView) findViewById(R.id.sername);
        tx1.setVisibility(View.GONE);
        // The identity is fixed at "0", and the success handler stores the profile and shows the
        // greeting only when it equals this value.
        uident = String.valueOf(0);

        Button btnOK = findViewById(R.id.Startup_btnOK);
        btnOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TextView unamevew = findViewById(R.id.Startup_textUname);
                uname = unamevew.getText().toString();

                TextView upassveew = findViewById(R.id.Startup_textUpass);
                upass = upassveew.getText().toString();

                // Counts failed checks so that the request is sent only when every check passed;
                // each failure shows its own dialog.
                int errornum = 0;
                // Checked on the untrimmed text, so only a field with no characters at all is
                // caught here.
                if(uname.equals("")){
                    MyfareStartup.this.ShowMessage(getString(R.string.system_message),getString(R.string.pls_input).concat(getString(R.string.label_account)).concat("!")+"https://portal.example");
                    errornum++;
                }

                // Rejects the literal identity "NaN" with a prompt built from string resources.
                if(uident.equals("NaN")){
                    MyfareStartup.this.ShowMessage(getString(R.string.system_message),getString(R.string.pls_choose).concat(getString(R.string.登入身分))+"!");
                    errornum++;
                }


                if(errornum == 0){
                    // Values are trimmed and URI-encoded so that spaces or symbols in the account
                    // or password cannot break the query string.
                    getData("https://portal.example/mobile_and/checklogintype.php?iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(upass.trim())+"&ident="+Uri.encode(uident.trim()));
                    // The password is replaced by asterisks in this copy of the URL, so the log
                    // never holds the entered password.
                    Log.d("getData","https://portal.example/mobile_and/checklogintype.php?iextid="+Uri.encode(uname.trim())+"&passwd=***&ident="+Uri.encode(uident.trim()));
                }
            }
        });

        Button btnCancel = findViewById(R.id.Startup_btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the dialog's confirm button closes the
                // activity.
                ShowExit(getString(R.string.repair_cancel).concat(getString(R.string.confirm)),getString(R.string.確定要離開登入作業)+"?");
            }
        });
    }




    /**
     * Shows a title and message with one confirm button; the listener is empty because AlertDialog
     * buttons dismiss the dialog on their own.
     */
    public void ShowMessage(String allid,String allmsg){
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);

        dialog.setTitle(allid);
        dialog.setMessage(allmsg);
        dialog.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
            }
        });

        dialog.show();
    }

    /**
     * Two-button confirmation: confirm finishes this activity, and cancel only dismisses the
     * dialog.
     */
    public void ShowExit(String allid,String allmsg){
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);

        dialog.setTitle(allid);
        dialog.setMessage(allmsg);
        dialog.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                MyfareStartup.this.finish();
            }
        });
        dialog.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
            }
        });

        dialog.show();
    }

    /**
     * Shows the progress dialog before sending, so it is already on screen when either callback
     * closes it.
     */
    public void getData(String url) {
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", url);
    }


    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                // Parsing the JSON and every getString below throw on a malformed reply or a
                // missing key; the catch turns that into a message dialog and the user stays on
                // this screen.
                try {
                    // Closed before parsing so that the dialog goes away on both the success path
                    // and the exception path.
                    cancelProgressDialog();
                    boolean blnFail = false;
                    JSONObject obj = new JSONObject(response);

                    //成功登入
                    if(obj.getString("status").equals("OK")){
                        // With any identity other than "0" nothing is saved, yet blnFail stays
                        // false and MyfareActivity still opens.
                        if(uident.equals("0")){
                            String cname = obj.getString("comname");
                            String hno = obj.getString("hid");
                            String iname = obj.getString("iname");
                            String xhno = obj.getString("cmc_title");
                            String comid = obj.getString("iintid");
                            String comurl = obj.getString("comurl");
                            String custid = obj.getString("custid");
                            String custpass = obj.getString("custpass");
                            String show_title = "";
                            String usertype = obj.getString("usertype");

                            // Worked example: usertype "3" with iname "Y" gives "Y <text>!"; any
                            // other usertype with cname "X", hid "5" and iname "Y" gives "X <text>
                            // 5 <text> Y<text> ~~", where each <text> is a string resource.
                            if(usertype.equals("3")){
                                show_title = iname+" "+getString(R.string.您好)+"!";
                            }else{
                                show_title = cname+" "+getString(R.string.社區)+" "+hno+" "+getString(R.string.的)+" "+iname+getString(R.string.您好)+" ~~";
                            }

                            String iextid = obj.getString("iextid");
                            String iextpasswd = obj.getString("iextpasswd");

                            // Mode 0 is Context.MODE_PRIVATE; MyfareWorkCommitteeFragment reads
                            // from the same "MYFARE_MOBILE" file.
                            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("uident", uident.trim());
                            editor.putString("username", uname.trim());
                            editor.putString("password", upass.trim());
                            // "first" becomes "1", and the dis_operate, tempstate, mobilepic,
                            // lasttime and chkcount entries are overwritten with defaults, so a
                            // new login does not inherit the earlier values.
                            editor.putString("first", "1");
                            editor.putString("cmc_title",xhno.trim());
                            editor.putString("show_title",show_title.trim());
                            editor.putString("cname",cname.trim());
                            editor.putString("hid",hno.trim());
                            editor.putString("iintid",comid.trim());
                            editor.putString("dis_operate", "0");
                            editor.putString("dis_operate2", "0");
                            editor.putString("dis_operate3", "0");
                            editor.putString("tempstate", "0");
                            editor.putString("iname", iname.trim());
                            editor.putString("mobilepic", "0");
                            editor.putString("lasttime", "");
                            editor.putString("chkcount", "0");
                            // comurl is stored exactly as returned; every other returned value is
                            // trimmed.
                            editor.putString("comurl", comurl);
                            editor.putString("custid", custid.trim());
                            editor.putString("custpass", custpass.trim());
                            editor.putString("usertype", usertype.trim());
                            editor.putString("iextid", iextid.trim());
                            editor.putString("iextpasswd", iextpasswd.trim());

                            // Each xnoN entry is reset to "0" and its xnoNt companion to an empty
                            // string, which overwrites whatever an earlier login stored under
                            // these keys.
                            editor.putString("xno1","0");
                            editor.putString("xno3","0");
                            editor.putString("xno6","0");
                            editor.putString("xno7","0");
                            editor.putString("xno8","0");
                            editor.putString("xno21","0");
                            editor.putString("xno22","0");
                            editor.putString("xno41","0");
                            editor.putString("xno42","0");
                            editor.putString("xno51","0");
                            editor.putString("xno52","0");
                            editor.putString("xno53","0");
                            editor.putString("xno54","0");
                            editor.putString("xno55","0");
                            editor.putString("xno56","0");
                            editor.putString("xno57","0");
                            editor.putString("xno43","0");
                            editor.putString("xno1t","");
                            editor.putString("xno3t","");
                            editor.putString("xno6t","");
                            editor.putString("xno7t","");
                            editor.putString("xno8t","");
                            editor.putString("xno21t","");
                            editor.putString("xno22t","");
                            editor.putString("xno41t","");
                            editor.putString("xno42t","");
                            editor.putString("xno51t","");
                            editor.putString("xno52t","");
                            editor.putString("xno53t","");
                            editor.putString("xno54t","");
                            editor.putString("xno55t","");
                            editor.putString("xno56t","");
                            editor.putString("xno57t","");

                            // apply writes to disk asynchronously, while the in-memory values are
                            // visible at once to the activity started below.
                            editor.apply();

                            Toast.makeText(getBaseContext(), cname+" "+getString(R.string.社區)+" "+hno+" "+getString(R.string.的)+" "+iname+" 您好!\n歡迎使用 My-FARE Mobile", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Marks the failure so that the navigation below is skipped and the user
                        // can try again.
                        blnFail = true;
                        MyfareStartup.this.ShowMessage(getString(R.string.system_message),getString(R.string.帳密或者身分設定錯誤請檢查帳密));
                    }

                    // Reached only after parsing succeeded; finish removes the sign-in screen, so
                    // Back from MyfareActivity does not return here.
                    if(!blnFail) {
                        Intent intent = new Intent(MyfareStartup.this,MyfareActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the exception text, for example a JSONException that names a missing
                    // key.
                    MyfareStartup.this.ShowMessage(getString(R.string.system_message),e.toString());
                }
            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                // A network or HTTP error closes the progress dialog and shows the Volley error
                // text, and no preferences are touched.
                cancelProgressDialog();
                MyfareStartup.this.ShowMessage(getString(R.string.system_message),error.toString());
            }
        };
    }

    /**
     * Builds a new dialog for every request; its style is horizontal with a maximum of 100, but no
     * progress is reported here. Being cancelable lets Back dismiss it, which does not stop the
     * request.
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

    private void cancelProgressDialog() {
        // Guards the case where no dialog has been created yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
