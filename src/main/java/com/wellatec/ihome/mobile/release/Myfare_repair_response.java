/*
 * Collects a reply to the repair request named by the "rsc_id" extra: a name, gender, email and
 * description prefilled from the "MYFARE_MOBILE" preferences, up to three photos from the camera
 * or gallery, and one document attachment. onActivityResult fills the photo slots in order and
 * stores each file path in image_path, image_path1 or image_path2, where an empty string marks a
 * free slot. hide and show toggle the add-photo controls when all three slots fill or one is
 * freed. The send button checks the name and description, disables itself and starts
 * send_repair_data, which posts everything as multipart form data off the main thread and, on a
 * success reply, returns to Myfare_repair_descript. Keyboard listeners scroll the form so the
 * focused field stays above the keyboard.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.KeyboardStateObserver;

public class Myfare_repair_response extends BaseActivity {

        /**
         * Request codes for startActivityForResult, matched in onActivityResult; the three values
         * must stay distinct or results would be routed to the wrong branch.
         */
        int SELECT_IMAGE = 1;
        int REQUEST_CAPTURE_IMAGE = 0;
        int FILE = 2;
        /**
         * Photo slot paths; "" means the slot is free, onActivityResult fills the first free one,
         * and send_repair_data uploads only the non-empty ones.
         */
        String image_path="";
        String image_path1="";
        String image_path2="";
        /**
         * Request id and account values set once in onCreate and sent as form fields by
         * send_repair_data.
         */
        String rsc_id,comid,iintid,hid,custid, real_username;
        /**
         * Progress overlay created in onPreExecute and dismissed in onPostExecute.
         */
        KProgressHUD hud;
        ImageView back;
        EditText name;

        EditText input_email,input_descript;
        NiceSpinner sex;
        ImageButton take_camera, take_picture,take_file;
        ImageView image_1,image_2,image_3,del1,del2,del3,del_file;
        Button send;
        /**
         * Endpoint that send_repair_data posts the multipart form to.
         */
        String url = "https://repair.example/rsc/index.php?r=rsc%2Fapi-reply";
        /**
         * Views that hide() removes together once all three slots are full and that show()
         * restores.
         */
        ImageView imageView14,imageView20,imageView17,imageView21;
        TextView TextView39,TextView40,text_file_name,text_file_size;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_response);
        findviewbyid();
        // rsc_id is passed back to Myfare_repair_descript as "id" on back and after a successful
        // send.
        rsc_id = getIntent().getStringExtra("rsc_id");

        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        ConstraintLayout constraintLayout2 = findViewById(R.id.constraintLayout2);
        // The colour is applied only when a non-empty value is stored; a stored value that
        // Color.parseColor cannot read would throw here.
        if(!TextUtils.isEmpty(Objects.requireNonNull(sharedPreferences.getString("background_color", ""))))
            constraintLayout2.setBackgroundColor(Color.parseColor(sharedPreferences.getString("background_color", "")));
        comid = sharedPreferences.getString("comid","");
        iintid = sharedPreferences.getString("iintid","");
        hid = sharedPreferences.getString("hid","");
        custid = sharedPreferences.getString("custid", "");
        real_username = sharedPreferences.getString("real_username", "");

        name.setText(sharedPreferences.getString("iname","")); //預設填入帳戶登入時填寫之姓名/[昵稱]
        input_email.setText(sharedPreferences.getString("email","")); //預設填入帳戶登入時填寫之Email

        // A stored "1" selects index 0, the first entry of the list built in findviewbyid; any
        // other value selects index 1, and send_repair_data maps index 0 back to 1 and index 1
        // back to 0.
        String iname = sharedPreferences.getString("sex","");
        if(iname.equals("1"))
            sex.setSelectedIndex(0);  //預設填入帳戶登入時填寫之性別
        else
            sex.setSelectedIndex(1);

        take_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both permissions are checked because the capture is written to a file in
                // external storage and then read back.
                if(CheckPermission.hasCameraPermission(Myfare_repair_response.this) && CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // onActivityResult rebuilds this same File to read the capture, so the
                    // provider authority must match in both places.
                    File file = captureFile();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file));
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                }else {
                    // Without permission only an informational dialog appears; no permission is
                    // requested here and the camera is not opened.
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            }

        });

        take_picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(CheckPermission.hasStoragePermission(Myfare_repair_response.this)) {
                    // The gallery result arrives under SELECT_IMAGE and is resolved to a file path
                    // in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_IMAGE);
                }else {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            }

        });

        take_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Myfare_repair_response.this, FilePickerActivity.class);

                // mediaFiles is passed as the current selection so the picker opens with the
                // chosen file marked; only one file may be picked, and zero-size files are
                // skipped.
                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true)
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setSkipZeroSizeFiles(true)
                        .setSuffixes("txt","pdf","html","rtf","csv","xml","zip","tar","gz","rar","7z","torrent",
                        "doc","docx","odt","ott","ppt","pptx","pps","xls","xlsx","ods","ots")
                        .setMaxSelection(1)
                        .build());

                startActivityForResult(intent, FILE);
            }
        });

        // Each delete button frees its own slot only; the other slots keep their paths, so a later
        // pick fills the first free slot again.
        del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path = "";
                show(del1,image_1);
            }
        });


        del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path1 = "";
                show(del2,image_2);
            }
        });


        del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_path2 = "";
                show(del3,image_3);
            }
        });

        del_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing mediaFiles is what drops the attachment from the upload; the icon and
                // labels are just reset to the empty look.
                del_file.setImageResource(R.drawable.arrow_send_3x);
                text_file_name.setText("");
                text_file_size.setText("");
                text_file_name.setVisibility(View.GONE);
                text_file_size.setVisibility(View.GONE);
                mediaFiles.clear();
            }
        });

        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preview opens only for a filled slot; any failure, such as a drawable that is
                // not a BitmapDrawable, is caught and only printed.
                if(!image_path.equals("")) {

                    try {
                        Drawable drawable = image_1.getDrawable();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_repair_response.this);
                        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                        View dialogView = layoutInflaterAndroid.inflate(R.layout.imageview_laout, null);
                        PhotoView imageView_2 = dialogView.findViewById(R.id.imageView);
                        Bitmap bitmappp = ((BitmapDrawable) drawable).getBitmap();
                        imageView_2.setImageBitmap(bitmappp);
                        dialog.setView(dialogView);
                        dialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same zoomable preview as slot 1, for the second slot.
                if(!image_path1.equals("")) {

                    try {
                        Drawable drawable = image_2.getDrawable();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_repair_response.this);
                        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                        View dialogView = layoutInflaterAndroid.inflate(R.layout.imageview_laout, null);
                        PhotoView imageView_2 = dialogView.findViewById(R.id.imageView);
                        Bitmap bitmappp = ((BitmapDrawable) drawable).getBitmap();
                        imageView_2.setImageBitmap(bitmappp);
                        dialog.setView(dialogView);
                        dialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same zoomable preview as slot 1, for the third slot.
                if(!image_path2.equals("")) {

                    try {
                        Drawable drawable = image_3.getDrawable();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Myfare_repair_response.this);
                        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                        View dialogView = layoutInflaterAndroid.inflate(R.layout.imageview_laout, null);
                        PhotoView imageView_2 = dialogView.findViewById(R.id.imageView);
                        Bitmap bitmappp = ((BitmapDrawable) drawable).getBitmap();
                        imageView_2.setImageBitmap(bitmappp);
                        dialog.setView(dialogView);
                        dialog.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Missing-field messages are collected one per line, so an empty name and
                // description give a two-line dialog; the email is not checked.
                StringBuilder stringBuilder = new StringBuilder();
                if(name.getText().toString().equals(""))
                    stringBuilder.append(getString(R.string.請輸入姓名)).append("\n");
                if(input_descript.getText().toString().equals(""))
                    stringBuilder.append(getString(R.string.repair_report_input_descript)).append("\n");

                if(!stringBuilder.toString().equals("")){
                    //提示是否有資料沒填完
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(stringBuilder)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }else
                {
                    // Reached only when both required fields are filled.
                    send_data();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the description screen for the same request and finishes this one, so
                // the draft is discarded.
                Intent intent = new Intent(Myfare_repair_response.this,Myfare_repair_descript.class);
                intent.putExtra("id",rsc_id);
                startActivity(intent);
                finish();
            }
        });

        // The listener removes itself, so the field is measured once, on its first draw; a field
        // at window y 900 with height 120 stores 1020.
        input_email.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                input_email.getViewTreeObserver().removeOnPreDrawListener(this);
                //輸入區域的底部在螢幕中的座標
                int[] location = new int[2];
                input_email.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                //計算輸入區域的底部y座標和
                editResult_height = y + input_email.getMeasuredHeight();
                return true;
            }
        });
        // Same one-time measurement for the description field, stored in editDescript_height.
        input_descript.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                input_descript.getViewTreeObserver().removeOnPreDrawListener(this);
                //輸入區域的底部在螢幕中的座標
                int[] location = new int[2];
                input_descript.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                //計算輸入區域的底部y座標和
                editDescript_height = y + input_descript.getMeasuredHeight();
                return true;
            }
        });


        // view_ui remembers which field last gained focus, so onKeyboardShow knows which stored
        // bottom to use.
        input_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    view_ui = view;
                }
            }
        });
        input_descript.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    view_ui = view;
                }
            }
        });

        KeyboardStateObserver.getKeyboardStateObserver(this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    // 軟鍵盤彈出時，軟鍵盤的高度為h
                    @Override
                    public void onKeyboardShow(int h) {
                        // The scroll equals the field bottom minus the keyboard height h; with
                        // editResult_height 1020 and h 800 the form scrolls by 220, and if the
                        // bottom is less than h nothing scrolls.
                        if(view_ui == input_email){
                            if(editResult_height >= h)
                                findViewById(R.id.con).scrollTo(0,editResult_height - h);
                        }else if(view_ui == input_descript){
                            if(editDescript_height >= h)
                                findViewById(R.id.con).scrollTo(0,editDescript_height - h);
                        }
                    }
                    // 當軟鍵盤隱藏時
                    @Override
                    public void onKeyboardHide(){
                        // Hiding the keyboard always restores the unscrolled position.
                        findViewById(R.id.con).scrollTo(0,0);
                    }
                });


    }



    /**
     * Binds every view before onCreate reads them, so it must run right after setContentView.
     */
    private void findviewbyid(){
        back = findViewById(R.id.back);
        name = findViewById(R.id.name);

        sex = findViewById(R.id.sex);
        // The list order fixes the meaning of the spinner index used in onCreate and
        // send_repair_data: index 0 is the first string, index 1 the second.
        List<String> dataset = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(dataset);

        input_email = findViewById(R.id.input_email);
        input_descript = findViewById(R.id.input_descript);
        take_camera = findViewById(R.id.take_camera);
        take_picture = findViewById(R.id.take_picture);
        take_file = findViewById(R.id.take_file);
        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);

        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        del3 = findViewById(R.id.del3);
        send = findViewById(R.id.send);
        imageView14 = findViewById(R.id.imageView14);
        imageView20 = findViewById(R.id.imageView20);
        imageView17 = findViewById(R.id.imageView17);
        imageView21 = findViewById(R.id.imageView21);
        TextView39 = findViewById(R.id.textView39);
        TextView40 = findViewById(R.id.textView40);
        del_file = findViewById(R.id.del_file);
        text_file_name = findViewById(R.id.text_file_name);
        text_file_size = findViewById(R.id.text_file_size);
    }

    /**
     * Holds at most one file, because the picker allows one selection; it is shared by the picker
     * config, del_file and the upload.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    /**
     * The camera's file for the first free photo slot: each slot has its own, so a capture never
     * replaces the picture of another slot.
     */
    private File captureFile() {
        return new File(Environment.getExternalStorageDirectory(), "repair_image_" + (image_path.equals("") ? 1 : image_path1.equals("") ? 2 : 3) + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the image is decoded at half width and height (inSampleSize 2), so a
        // 4000x3000 capture shows as 2000x1500, while the upload still sends the full file.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {

            File file = captureFile();
            ContentResolver cr = getContentResolver();
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            try {
                bitmap = BitmapFactory.decodeStream(cr.openInputStream(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file)), null, options);


                // Fills the first free slot; if all three are full the bitmap is neither shown nor
                // stored.
                if(image_path.equals("")){
                    image_1.setImageBitmap(bitmap);
                    image_path = file.getPath();
                    del1.setVisibility(View.VISIBLE);
                }else if(image_path1.equals("")){
                    image_2.setImageBitmap(bitmap);
                    image_path1 = file.getPath();
                    del2.setVisibility(View.VISIBLE);
                }else if(image_path2.equals("")){
                    image_3.setImageBitmap(bitmap);
                    image_path2 = file.getPath();
                    del3.setVisibility(View.VISIBLE);
                }

                // Once all three slots hold a path, the add-photo controls are removed until a
                // delete calls show().
                if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")){
                    hide();
                }

            }catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (requestCode == SELECT_IMAGE) {

            if(resultCode == Activity.RESULT_OK){
                try {
                    // Gallery result: the picked content Uri is resolved to a file path through
                    // the MediaStore DATA column; a null result, cursor or column failure is
                    // caught and only printed.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                    File file = new File(path);
                    // Only a file that exists on disk is used; Picasso loads a 600x400 preview,
                    // while the stored path points to the original file for upload.
                    if (file.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


                        if(image_path.equals("")){
                            Picasso.get().load(file).resize(600,400).into(image_1);
                            image_path = path;
                            del1.setVisibility(View.VISIBLE);
                        }else if(image_path1.equals("")){
                            Picasso.get().load(file).resize(600,400).into(image_2);
                            image_path1 = path;
                            del2.setVisibility(View.VISIBLE);
                        }else if(image_path2.equals("")){
                            Picasso.get().load(file).resize(600,400).into(image_3);
                            image_path2 = path;
                            del3.setVisibility(View.VISIBLE);
                        }

                        if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("")){
                            hide();
                        }

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if (requestCode == FILE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A new pick replaces any earlier one, keeping the list at one entry.
                    ArrayList<MediaFile> previousFiles = new ArrayList<>(mediaFiles);
                    mediaFiles.clear();
                    mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES));

                    // The size string is expected to be a number followed by a unit; TB, GB, MB
                    // and KB are stripped before B, otherwise removing B first would leave a stray
                    // letter, e.g. "3.5KB" becoming "3.5K".
                    String file_size = FileUtils.getSize(mediaFiles.get(0).getPath());
                    float unit = Float.parseFloat(file_size
                            .replace("TB","")
                            .replace("GB", "")
                            .replace("MB", "")
                            .replace("KB","")
                            .replace("B",""));

                    // Used only for display: the value is cut, not rounded, to one decimal, so
                    // 19.87 shows as 19.8.
                    BigDecimal bigDecimal = new BigDecimal(unit);
                    // The last two characters pick the unit: "25.0MB" gives MB and 25 is at least
                    // 20, so it is rejected; "1.2GB" is rejected; "512.0KB" and "750B" (which
                    // gives "0B") match no case and pass.
                    String unit_text = file_size.substring(file_size.length() - 2);
                    boolean unitBoolean = true;
                    switch (unit_text){
                        case "TB":
                        case "GB":
                        case "PB":
                        case "EB":
                        case "ZB":
                        case "YB":
                            unitBoolean = false;
                            break;
                        case "MB":
                            if(unit >= 20)
                                unitBoolean = false;
                            break;
                    }

                    // A rejected file only triggers the size-limit dialog; the attachment labels
                    // stay unchanged.
                    if(!unitBoolean) {
                        mediaFiles.clear();
                        mediaFiles.addAll(previousFiles);
                        ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過) + "\n" + file_size);
                    }else {
                        // The close icon on del_file marks that an attachment is present; del_file
                        // swaps it back when cleared.
                        del_file.setImageResource(R.drawable.close_black);
                        del_file.setVisibility(View.VISIBLE);
                        text_file_name.setVisibility(View.VISIBLE);
                        text_file_size.setVisibility(View.VISIBLE);
                        text_file_name.setText(new File(mediaFiles.get(0).getPath()).getName());
                        float size = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
                        text_file_size.setText(getString(R.string.file_size) + size + unit_text);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ShowDialog(getString(R.string.systemmessage),getString(R.string.無法取得實際路徑));
                }
            }
        }
    }

    /**
     * Called once all three photo slots are filled.
     */
    private void hide(){
        imageView14.setVisibility(View.GONE);
        imageView20.setVisibility(View.GONE);
        imageView17.setVisibility(View.GONE);
        imageView21.setVisibility(View.GONE);
        TextView39.setVisibility(View.GONE);
        TextView40.setVisibility(View.GONE);
        take_camera.setVisibility(View.GONE);
        take_picture.setVisibility(View.GONE);
    }

    /**
     * Called by a delete button: restores all add-photo controls, hides that slot's delete button
     * and clears its preview.
     */
    private void show(ImageView del,ImageView img){
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        del.setVisibility(View.GONE);
        img.setImageDrawable(null);

    }

    /**
     * Window y of each field's bottom, measured on first draw, and the field that last gained
     * focus.
     */
    int editDescript_height,editResult_height;
    View view_ui;




    /**
     * Upload task: onPreExecute shows the overlay on the UI thread, doInBackground builds and
     * sends the form, and onPostExecute re-enables send and shows the server's reply.
     */
    private class send_repair_data extends AsyncTask<Void,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The overlay is cancellable by the user, but cancelling only closes it; the task
            // keeps running.
            hud = KProgressHUD.create(Myfare_repair_response.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            MultipartUtility multipart;
            StringBuilder stringBuilder = new StringBuilder();
            try {

                    // Literal plus signs in the description are replaced with "%2b" before being
                    // added; other fields are sent as typed.
                    multipart = new MultipartUtility(url, "UTF-8");
                    multipart.addFormField("rsc_id",rsc_id,false);
                    multipart.addFormField("f_content",input_descript.getText().toString().replaceAll("\\+", "%2b"),false);

                    multipart.addFormField("p_from",hid,false);
                    multipart.addFormField("p_name",name.getText().toString(),false);
                    // Spinner index 0 is sent as 1 and index 1 as 0, matching how onCreate read
                    // the stored value.
                    multipart.addFormField("p_gender",String.valueOf(sex.getSelectedIndex() == 0 ? 1:0),false);
                    multipart.addFormField("p_email",input_email.getText().toString(),false);
                    multipart.addFormField("p_userid",iintid,false);
                    multipart.addFormField("p_cust_id",custid,false);
                    multipart.addFormField("p_cust_name",real_username,false);

                    // The attachment goes under one part name, and each filled photo slot adds
                    // another part under the same "RscPost[pics][]" name, in slot order 1, 2, 3.
                    if(mediaFiles.size() > 0) {
                        multipart.addFilePart("RscPost[attach]", new File(mediaFiles.get(0).getPath()));
                    }

                    if(!image_path.equals(""))
                        multipart.addFilePart("RscPost[pics][]",new File(image_path));

                    if(!image_path1.equals(""))
                        multipart.addFilePart("RscPost[pics][]",new File(image_path1));

                    if(!image_path2.equals(""))
                        multipart.addFilePart("RscPost[pics][]",new File(image_path2));

                    multipart.addFormField("p_type","0",true);
                    // Response lines are joined without separators into one string for JSON
                    // parsing.
                    List<String> response = multipart.finish();

                    for (String line : response) {
                        stringBuilder.append(line);
                    }

            }catch (IOException e){
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String data) {
            // Re-enabled whatever the outcome, so the user can retry after an error.
            send.setEnabled(true);
            if (hud != null) {
                hud.dismiss();
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                // A "success" key shows its message and, on confirm, returns to the description
                // screen; an "error" key shows its message and stays here; a reply with neither
                // key shows nothing.
                if(jsonObject.has("success")) {
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("success"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Myfare_repair_response.this,Myfare_repair_descript.class);
                                    intent.putExtra("id",rsc_id);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                }else if(jsonObject.has("error")){
                    new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(jsonObject.getString("error"))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            } catch (JSONException e) {
                if (hud != null) {
                    hud.dismiss();
                }
                e.printStackTrace();
                // Any reply that is not valid JSON, including the empty string from a failed
                // request, is reported as a connection problem.
                new AlertDialog.Builder(Myfare_repair_response.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle(getString(R.string.repair_report))
                        .setMessage(getString(R.string.請檢查網路連線))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }

    /**
     * The button stays disabled until onPostExecute, so repeated taps cannot start overlapping
     * uploads.
     */
    private void send_data() {
        send.setEnabled(false);
        new send_repair_data().execute();
    }

    /**
     * Simple one-button message dialog; an exception while building or showing it is caught and
     * only printed.
     */
    private void ShowDialog(String title,String message){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
