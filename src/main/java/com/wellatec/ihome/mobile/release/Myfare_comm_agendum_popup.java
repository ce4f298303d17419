/*
 * Activity screen for sending a message made of a name, a description and an optional photo, which
 * it posts through one of two upload tasks picked by the title text shown. onCreate loads the
 * user's stored profile from the "MYFARE_MOBILE" preferences and the thread details from the
 * launching intent, then wires the buttons. Camera and gallery results arrive in onActivityResult,
 * which fills the shared fields sUploadFilePath and chkpic that the send button later passes to
 * doFileUpload. The upload reports back through dc1, which closes the screen with result code 10
 * on success or shows an error dialog on failure.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.callback.HttpCallback;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolImage;

/**
 * Holds the form state between the picker callbacks and the send click, so the fields below
 * outlive each single event.
 */
public class Myfare_comm_agendum_popup extends BaseActivity {
    private ImageView back , image_1 , del1 ;
    private EditText name , input_descript;
    private Button send ;
    private ImageButton take_camera, take_picture;
    private SharedPreferences settings;
    private String sComid = "" , sHid = "" , sName = "" , sSex = "" , siintid = "" , sThreadid = "" , sAccessKey = "" , cmc_title = "" ;
    /**
     * sUploadFilePath is "" while no image is attached; chkpic changes from "0" to "1" once a
     * camera or gallery image has been set.
     */
    private String uident = "" , email = "" , ftitle = "" , sUploadFilePath = "" , chkpic = "0";
    private TextView title ;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against them to tell a camera result from a gallery result.
     */
    private static int TAKE_PICTURE = 2, SELECT_IMAGE = 3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_popup);

        findviewbyid(); //定位元件

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        cmc_title = settings.getString("committee_title", "");

        //讀取使用者相關資料。
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        // This local settings shadows the field of the same name but opens the same preferences
        // file, so both read the same stored values.
        sComid = settings.getString("comid", "");
        sHid = settings.getString("hid", "");

        sName = settings.getString("iname", "");
        sSex = settings.getString("sex", "");
        siintid = settings.getString("iintid", "");
        uident = settings.getString("uident", "");
        email = settings.getString("email", "");

        // The name box starts filled with the stored name but stays editable, and the send step
        // reads the box, not sName.
        name.setText(sName);

        // 背景設定
        ConstraintLayout addlayout = (ConstraintLayout) findViewById(R.id.constraintLayout2);
        // The stored color is applied only when non-empty; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, and nothing here catches it.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            addlayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so these fields can be null even though
        // they start as "".
        sThreadid = intent.getStringExtra("sthreadid");
        sAccessKey = intent.getStringExtra("accesskey");
        title.setText(intent.getStringExtra("title"));
        ftitle = intent.getStringExtra("ftitle");



        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs both camera and storage permission because the photo is
                // written to shared external storage.
                if(CheckPermission.hasCameraPermission(Myfare_comm_agendum_popup.this) && CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup.this)){
                    Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes to image.jpg at the external storage root and is shared
                    // through the FileProvider authority built from the package name plus
                    // ".fileprovider"; onActivityResult rebuilds the same File, so both paths must
                    // stay identical.
                    File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName()+ ".fileprovider", file);
                    getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(getCameraImage, TAKE_PICTURE);
                } else {
                    // Only informs the user; no permission request is made here, and the confirm
                    // button just closes the dialog.
                    new AlertDialog.Builder(Myfare_comm_agendum_popup.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                }
            }
        });

        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the gallery only needs storage permission, not camera permission.
                if(CheckPermission.hasStoragePermission(Myfare_comm_agendum_popup.this)){
                    startActivityForResult(
                            new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                }

            }
        });

        del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path to "" means send passes an empty path, and the preview click
                // below ignores taps while the path is empty.
                sUploadFilePath = "";
                del1.setVisibility(View.GONE);
                image_1.setImageDrawable(null);
            }
        });

        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size preview reuses the bitmap already shown in image_1; if that
                // drawable is not a BitmapDrawable the cast fails and the catch below prints it
                // instead of crashing.
                if(!sUploadFilePath.equals("")) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_comm_agendum_popup.this);
                        View imageLayout = getLayoutInflater()
                                .inflate(R.layout.imageview_laout, null);

                        PhotoView imageView = imageLayout
                                .findViewById(R.id.imageView);
                        imageView.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());

                        builder.setView(imageLayout);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 發送訊息
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否有輸入狀態
                StringBuilder chkuser = new StringBuilder();
                // Each empty field adds its own line to the message, so with both empty the dialog
                // shows two lines, for the name prompt and the description prompt.
                if (name.getText().toString().equals("")) {
                    chkuser.append(getString(R.string.pls_input));
                    chkuser.append(getString(R.string.name));
                    chkuser.append("\n");
                }
                if (input_descript.getText().toString().equals("")) {
                    chkuser.append(getString(R.string.input_descript));
                    chkuser.append("\n");
                }
                // Guards against a null path so doFileUpload always gets a string.
                if(sUploadFilePath == null) {
                    sUploadFilePath = "";
                }

                // Any validation text blocks the upload and is shown under the screen title; only
                // an empty message reaches doFileUpload.
                if (!chkuser.toString().equals("")) {
                    new AlertDialog.Builder(Myfare_comm_agendum_popup.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(title.getText())
                            .setMessage(chkuser)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                } else {
                    // Arguments bind by position: email fills the http_ip slot, siintid the
                    // http_port slot, sHid areaid, ftitle folder and cmc_title committee_title.
                    doFileUpload(sUploadFilePath, "comm_agendum_popup_admin", sComid, sThreadid, name.getText().toString()
                            , sSex , input_descript.getText().toString() , sAccessKey , email , siintid , sHid , ftitle , chkpic , cmc_title);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Generic one-button message dialog; errors while building or showing it are printed, not
     * thrown.
     */
    public void ShowDialog(String title , String text) {
        try {
            AlertDialog.Builder StopDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            StopDialog.setTitle(title);
            StopDialog.setMessage(text);
            StopDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                }
            });
            StopDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results carry no data Intent path here; the image is read back from the fixed
        // file the capture intent was told to write to.
        if (requestCode == TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                try {
                    // rotateImage returns a corrected bitmap, which saveBitmap2file writes back
                    // under the name "image" before the preview loads the file.
                    Bitmap bmp = FnToolImage.rotateImage(file.getPath(), true);

                    FnToolImage.saveBitmap2file(bmp, "image");

                    // Disk and memory caching are turned off because every capture reuses the same
                    // file name, so a cached entry would show the previous photo.
                    Glide.with(this)
                            .load(file)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(image_1);
                    del1.setVisibility(View.VISIBLE);
                    sUploadFilePath = file.getPath();
                    chkpic = "1";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver()
                        .query(selectedImage, filePathColumn, null, null, null);
                String filePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing column makes getColumnIndex return -1, and an empty cursor fails
                    // moveToFirst; either leaves filePath null.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        filePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // Without a resolvable path the method returns early, so the earlier attachment
                // and chkpic stay unchanged.
                if (filePath == null) {
                    return;
                }

                File currentFile = new File(filePath);

                sUploadFilePath = filePath;
                image_1.setVisibility(View.VISIBLE);
                Glide.with(this).load(currentFile).into(image_1);
                del1.setVisibility(View.VISIBLE);
                chkpic = "1";
            }
        }

    }
    /**
     * Shared by both upload tasks; result code 10 tells the calling screen the post succeeded
     * before this one closes.
     */
    HttpCallback dc1 = new HttpCallback() {
        public void OnSuccess(String completeString) throws JSONException {
            setResult(10);
            finish();
        }
        public void onFail() {
            ShowDialog("更新錯誤", "請檢查網路連線!");
        }
    };
    private void doFileUpload(String sUploadFilePath , String commType , String existingSerialNumber
            , String mySerialNumber , String name , String sex , String title , String sccesskey , String http_ip
            , String http_port  , String areaid , String folder , String chkpics , String committee_title) {
        // 依標題選擇上傳方式
        if(this.title.getText().equals(getString(R.string.comm_button_10))) {
            // The upload variant is chosen by comparing the shown title with the comm_button_10 or
            // comm_button_9 string; a title matching neither starts no upload and dc1 is never
            // called.
            UploadAsync_comm_agendum UploadAsync = new UploadAsync_comm_agendum(this, dc1);
            // The array is positional, keeping exactly the parameter order of this method, so
            // adding or moving an entry shifts every later value.
            String[] params = {
                    sUploadFilePath ,
                    commType,
                    existingSerialNumber ,
                    mySerialNumber ,
                    name,
                    sex,
                    title,
                    sccesskey,
                    http_ip,
                    http_port,
                    areaid,
                    folder,
                    chkpics,
                    committee_title
            };
            UploadAsync.execute(params);
        }else if(this.title.getText().equals(getString(R.string.comm_button_9))) {
            // Same parameter array as the other branch; only the task class differs.
            UploadAsync_comm_agendum_user UploadAsync = new UploadAsync_comm_agendum_user(this, dc1);
            String[] params = {
                    sUploadFilePath ,
                    commType,
                    existingSerialNumber ,
                    mySerialNumber ,
                    name,
                    sex,
                    title,
                    sccesskey,
                    http_ip,
                    http_port,
                    areaid,
                    folder,
                    chkpics,
                    committee_title
            };
            UploadAsync.execute(params);
        }
    }
    /**
     * Must run right after setContentView and before any listener is attached, since onCreate
     * dereferences these fields directly.
     */
    private void findviewbyid() { //定義元件
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        image_1 = (ImageView) findViewById(R.id.image_1);
        del1 = (ImageView) findViewById(R.id.del1);
        name = (EditText) findViewById(R.id.name);
        input_descript = (EditText) findViewById(R.id.input_descript);
        send = (Button) findViewById(R.id.send);
        take_camera = (ImageButton) findViewById(R.id.take_camera);
        take_picture = (ImageButton) findViewById(R.id.take_picture);
    }
}
