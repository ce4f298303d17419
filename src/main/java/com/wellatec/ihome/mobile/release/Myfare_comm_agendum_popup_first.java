/*
 * Shows a form for replying to a thread. On open it reads the stored login from shared preferences
 * and the thread id and access key from the launching intent, then fetches the person's details
 * and fills in the name, email, sex and labels. The user may attach a photo, either taken with the
 * camera into a fixed file on external storage or picked from the gallery, and either path sets
 * sUploadFilePath and chkpic. OK checks that a name and reply are entered, then hands every field
 * to UploadAsync_comm_agendum_first, whose success callback returns result code 10 and closes the
 * screen. The fetch must finish before OK, or the values it supplies go out as empty strings.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.callback.HttpCallback;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

public class Myfare_comm_agendum_popup_first extends BaseActivity {
    private ProgressDialog mProgressDialog;
    private Callhttpback mVolleyService;
    /**
     * Cleared on each successful fetch. SpecialAdapter reads each row's "stat" from it by
     * position, so any list that adapter is built with must line up with mList row for row.
     */
    private ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * sComid, sHid, sName, sSex, siintid, sTitle and sOccu are filled from the fetch response and
     * start as empty strings. sSex is overwritten from the radio buttons when OK is pressed.
     */
    public String uname = "", upass = "", sComid = "",sHid = "", sName = "", sSex = "", siintid = "",sThreadid = "", sAccessKey = "", sTitle="",sOccu ="",uident="";
    public String sUploadFilePath = ""; // upload image comm_agendum_popup_first
    /**
     * Stays "0" until a photo is attached, then "1". It is sent to the upload as cpic.
     */
    public String chkpic = "0";
    private Htmlcallback mResultCallback = null;
    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    private static int TAKE_PICTURE = 2;
    private static int SELECT_IMAGE = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_popup_first);
        // The callback must exist before Callhttpback is built on the next line, because the
        // client is handed mResultCallback as it stands at construction.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);


        // The same preference file supplies the login id, the stored Base64 password and the ident
        // for the details request.
        SharedPreferences Prefs = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        uname = Prefs.getString("iextid", "");
        upass = Prefs.getString("iextpasswd", "");
        uident = Prefs.getString("uident", "");

        /* Get Intent */
        Intent iget = this.getIntent();
        // The launching intent must carry extras holding Strings under "sthreadid" and
        // "accesskey"; any other type fails the cast. sThreadid is then trimmed and URL-encoded
        // into the details request, together with the id, the decoded password and the ident.
        Object gVal = iget.getExtras().get("sthreadid");
        sThreadid = (String) gVal;
        gVal = iget.getExtras().get("accesskey");
        sAccessKey = (String) gVal;

        /* 取人名 */
        getData("https://portal.example/mobile_and/get_comm_msg_popup_admin.php?threadid="+Uri.encode(sThreadid.trim())+"&iextid="+Uri.encode(uname.trim())+"&passwd="+Uri.encode(Base64.decode(upass.trim())) + "&ident="+Uri.encode(uident.trim()));

        /* 選取拍照 */
        Button mpic = findViewById(R.id.main_comm_agendum_popup_first_btnPic);
        mpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs storage permission as well because the photo is written to
                // external storage. Without either permission, only an explanation dialog is shown
                // and nothing is requested here.
                if (CheckPermission.hasCameraPermission(Myfare_comm_agendum_popup_first.this) && CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup_first.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The fixed name image.jpg is also used in onActivityResult, so each capture
                    // overwrites the last one. The camera receives a content URI whose authority
                    // must match the FileProvider authority the app declares.
                    File photo = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", photo));
                    startActivityForResult(intent, TAKE_PICTURE);
                } else {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup_first.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Returning only dismisses the dialog.
                                    return;
                                }
                            }).show();
                }
            }
        });

        /* 選取照片 */
        Button mfile = findViewById(R.id.main_comm_agendum_popup_first_btnFile);
        mfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Picking from the gallery needs only storage permission.
                if (CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup_first.this)) {
                    // Launch picker to choose a photo
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup_first.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).show();
                }
            }
        });

        /* ok */
        Button btn_ok = findViewById(R.id.main_comm_agendum_popup_first_btnOK);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView et_reply = findViewById(R.id.main_comm_agendum_popup_first_EditReply);
                TextView et_email = findViewById(R.id.main_comm_agendum_popup_first_EditEmail);
                TextView et_name = findViewById(R.id.main_comm_agendum_popup_first_EditName);
                TextView et_result = findViewById(R.id.main_comm_agendum_popup_first_Result);
                String reply = et_reply.getText().toString();
                String email = et_email.getText().toString();
                String name = et_name.getText().toString();
                String result = et_result.getText().toString();

                // radio0 maps to "1" and anything else to "0", the same mapping the fetch uses
                // when it checks a button.
                RadioButton mrbtn0 = (RadioButton) findViewById(R.id.radio0);
                RadioButton mrbtn1 = (RadioButton) findViewById(R.id.radio1);
                if (mrbtn0.isChecked()) {
                    sSex = "1";
                } else {
                    sSex = "0";
                }

                // Name is checked before reply, so at most one dialog appears. Empty text and the
                // literal text "null" both count as missing.
                if (sUploadFilePath == null) sUploadFilePath = "";

                /* 檢查名字及內容需要填寫 */
                if (name.equals("") || name.equals("null") || name.isEmpty()) {
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.請輸入姓名));
                } else if (reply.equals("") || reply.equals("null") || reply.isEmpty()) {
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.請輸入回應內容));
                } else {
                    // The upload task reads its parameters by position, so this order has to match
                    // it. sOccu holds the fetch's cmt_title, and result is the Result field's
                    // text.
                    doFileUpload(sUploadFilePath, "comm_agendum_popup_admin", sComid, sThreadid, name, sSex, reply, sAccessKey, email, siintid, sHid, sTitle, chkpic, sOccu, result);
                }
            }
        });

        /* close */
        Button mcancel = findViewById(R.id.main_comm_agendum_popup_first_btnCancel);
        mcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /* 取人名 */
    public void getData(String sgetUrl) {
        // The dialog opens before the request and is dismissed in both notifySuccess and
        // notifyError.
        progressDialog(Myfare_comm_agendum_popup_first.this);
        mVolleyService.getDataVolley("GETCALL", sgetUrl);
    }

    /* comm_agendum_popup_first */
    HttpCallback uploadCallback = new HttpCallback() {
        @Override
        public void OnSuccess(String response) throws JSONException {
            // Result code 10 tells the calling screen the reply was sent.
            setResult(10);
            finish();
        }

        @Override
        public void onFail() {
            // On failure the screen stays open with its fields intact, so the user can press OK
            // again.
            ShowDialog(getString(R.string.更新錯誤), getString(R.string.請檢查網路連線));
            return;
        }
    };

    public void ShowDialog(String Title, String Content) {
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so a
            // failed dialog never propagates to the caller.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Title);
            builder.setMessage(Content);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK for either request are ignored, leaving any earlier
        // attachment in place.
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8; // 1/8 size of origin
                File photo = new File(Environment.getExternalStorageDirectory(), "image.jpg");

                try {
                    // The captured photo goes through rotateImage and the result is saved under
                    // the name "image". An IOException from either shows an error and leaves
                    // sUploadFilePath and chkpic unchanged.
                    Bitmap bmRotatedPhoto = FnToolImage.rotateImage(photo.getPath(), true);
                    FnToolImage.saveBitmap2file(bmRotatedPhoto, "image");
                    ImageView mimg = (ImageView) findViewById(R.id.imageView_Upload);
                    mimg.setVisibility(View.VISIBLE);

                    // Disk and memory caching are off because every capture reuses the same path.
                    // A cached image for that path would show the previous photo.
                    Glide.with(this)
                            .load(photo)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(mimg);
                    this.sUploadFilePath = photo.getPath();
                    this.chkpic = "1";
                } catch (IOException e) {
                    e.printStackTrace();
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.更新錯誤));
                }
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picked content URI is turned into a file path through the DATA column. The
                // path stays null if the cursor is null or empty or the column is missing, and
                // then an error is shown and the attachment is unchanged.
                Uri imgUri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                ContentResolver cr = getContentResolver();
                Cursor cur = cr.query(imgUri, projection, null, null, null);
                String at = null;
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int idx = cur.getColumnIndex(projection[0]);
                        if (idx >= 0) at = cur.getString(idx);
                    }
                    cur.close();
                }
                if (at == null) {
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.更新錯誤));
                    return;
                }
                Log.d("DBG", at);
                // The path is stored even when no file exists there; only the preview depends on
                // fin.exists().
                this.sUploadFilePath = at;
                this.chkpic = "1";
                File fin = new File(at);
                if (fin.exists()) {
                    ImageView mimg = findViewById(R.id.imageView_Upload);
                    mimg.setVisibility(View.VISIBLE);
                    Glide.with(this).load(fin).into(mimg);
                }
            }
        }


    }

    private void doFileUpload(String uploadFilePath, String actionPage, String comid, String threadid, String user, String sex, String data, String accesskey, String mail, String iintid, String hid, String title, String cpic, String socc, String result) {
        // The async task gets this activity and uploadCallback, which closes the screen on success
        // or shows an error on failure.
        new UploadAsync_comm_agendum_first(this, uploadCallback).execute(uploadFilePath, actionPage, comid, threadid, user, sex, data, accesskey, mail, iintid, hid, title, cpic, socc, result);
    }

    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause, so MyfareApp hears about every resume and pause
        // of this screen.
        MyfareApp.activityResumed();
    }


    protected void onPause() {
        super.onPause();
        MyfareApp.activityPaused();
    }

    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    cancelProgressDialog();
                    mList.clear();
                    JSONObject jRoot;
                    jRoot = new JSONObject(response);
                    // Only a response whose func is "popup_id" fills the form. Any other func
                    // leaves the fields and the s* values as they were.
                    if (jRoot.getString("func").equals("popup_id")) {
                        TextView mhid = findViewById(R.id.main_comm_agendum_popup_first_textView5);
                        TextView mcomid = findViewById(R.id.main_comm_agendum_popup_first_textView2);
                        TextView mtitle = findViewById(R.id.main_comm_agendum_popup_first_textView12);
                        EditText mname = findViewById(R.id.main_comm_agendum_popup_first_EditName);
                        EditText memail = findViewById(R.id.main_comm_agendum_popup_first_EditEmail);
                        RadioButton mrbtn0 = (RadioButton) findViewById(R.id.radio0);
                        RadioButton mrbtn1 = (RadioButton) findViewById(R.id.radio1);

                        sComid = jRoot.getString("comid");
                        sHid = jRoot.getString("hid");
                        sName = jRoot.getString("name");
                        sSex = jRoot.getString("sex");
                        siintid = jRoot.getString("iintid");
                        sTitle = jRoot.getString("title");
                        sOccu = jRoot.getString("cmt_title");

                        mhid.setText(sHid);
                        mcomid.setText(jRoot.getString("community_name"));
                        mtitle.setText(sTitle);
                        mname.setText(sName);
                        memail.setText(jRoot.getString("email"));
                        // "1" checks radio0 and any other value checks radio1, mirroring how OK
                        // turns the buttons back into sSex.
                        if (jRoot.getString("sex").equals("1")) {
                            mrbtn0.setChecked(true);
                        } else {
                            mrbtn1.setChecked(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // On a network error the form keeps whatever it held, which is empty strings on
                // the first load.
                cancelProgressDialog();
                ShowDialog(getString(R.string.system_message), getString(R.string.disconnect));
                return;
            }
        };
    }

    //Adapter 判斷是否已讀
    public class SpecialAdapter extends SimpleAdapter {
        /**
         * Colours are ARGB. The first has alpha 0x00 and so is fully transparent. The second has
         * alpha 0xd0 and is mostly opaque red.
         */
        private int[] colors = new int[]{
                0x000000ff, 0xd0ff0000};

        public SpecialAdapter(Context context, List<HashMap<String, String>> list,
                              int resource, String[] from, int[] to) {
            super(context, list, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Every row in mList needs a "stat" entry: a row without one gives null here and
            // equals throws. Rows with "1" get colors[0] and any other value gets colors[1].
            String chkstat = mList.get(position).get("stat");
            if (chkstat.equals("1")) {
                int colorPos = 0;

                view.setBackgroundColor(colors[colorPos]);
            } else {
                int colorPos = 1;

                view.setBackgroundColor(colors[colorPos]);
            }
            return view;
        }
    }

    private void progressDialog(Context context) {
        // A new dialog is created on each call and stored in mProgressDialog, and
        // cancelProgressDialog dismisses whichever was created last. It is cancelable, so the back
        // key can close it before the response arrives.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog() {
        // The null check covers a callback that arrives when no progress dialog has been created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
