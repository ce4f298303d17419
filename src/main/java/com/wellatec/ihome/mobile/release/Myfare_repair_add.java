/*
 * Lets a user fill in and submit a repair report with up to three photos and one attached
 * document, sent as a single multipart POST. onCreate fills the identity fields from shared
 * preferences and wires the buttons. The camera, gallery and file-picker buttons start activities
 * whose results come back to onActivityResult, which puts a photo in the first free slot or
 * records the single attachment. The three image_path fields and mediaFiles are the state shared
 * between those handlers and the upload; an empty path marks a free slot. The send button checks
 * the required fields, then send_data starts send_repair_data, which builds the request off the
 * main thread and reports the server's JSON reply in a dialog.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnFileUtils;
import tool.FnToolImage;

/**
 * Screen state is kept in fields rather than locals because click listeners, onActivityResult and
 * the AsyncTask each read and write it in separate callbacks.
 */
public class Myfare_repair_add extends BaseActivity {

    ImageView back;
    EditText hid;
    EditText name;
    NiceSpinner sex;
    EditText input_email;
    EditText input_title;
    EditText input_descript;
    EditText input_location;
    RadioButton RadioButton_public;
    RadioButton RadioButton_private;
    ImageButton take_camera;
    ImageButton take_picture;
    ImageButton take_file;
    ImageView image_1;
    ImageView image_2;
    ImageView image_3;
    ImageView del1;
    ImageView del2;
    ImageView del3;
    Button send;
    ImageView imageView14;
    ImageView imageView20;
    ImageView imageView17;
    ImageView imageView21;
    TextView TextView39;
    TextView TextView40;
    ImageView del_file;
    TextView text_file_name;
    TextView text_file_size;

    String url =  "https://service.example/rsc/index.php?r=" + "rsc%2Fapi-create";

    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against them to
     * tell camera, gallery and file-picker results apart, so the three values must stay distinct.
     */
    int REQUEST_CAPTURE_IMAGE = 0;
    int SELECT_IMAGE = 1;
    int FILE = 2;
    /**
     * The three photo slots are filled in order: image_path, then image_path1, then image_path2.
     * An empty value marks a free slot, and every check tests for that, so clearing a slot means
     * resetting it to "" and not to null.
     */
    String image_path = "";
    String image_path1 = "";
    String image_path2 = "";
    /**
     * File name of the latest camera capture. It is set when the camera is launched and read back
     * in onActivityResult to locate the photo.
     */
    String image_name = "";

    /**
     * Names of camera captures made on this screen, handed for deletion after a successful upload.
     * Gallery picks are never added here.
     */
    List<String> need_delete_path = new ArrayList<>();

    String comid;
    String iintid;
    String custid;
    String real_username;
    /**
     * Progress overlay, shown by send_repair_data.onPreExecute and dismissed in onPostExecute.
     */
    KProgressHUD hud;

    /**
     * Holds at most one file because the picker is limited to one selection. It is passed back to
     * the picker as the preselection, and its first entry becomes the upload attachment. The
     * delete icon clears it, and each picker result replaces it.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_report);
        // Must run right after setContentView: it binds every view field and attaches the gender
        // list that the spinner selection below depends on.
        findviewbyid();

        SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // The colour is optional; when the key is absent, the layout keeps its own background. A
        // stored value that Color.parseColor cannot read throws IllegalArgumentException here.
        if(!TextUtils.isEmpty(Objects.requireNonNull(sp.getString("background_color",""))))
        {
            constraintLayout.setBackgroundColor(Color.parseColor(sp.getString("background_color","")));
        }

        // These four values are not shown on screen but are sent as extra form fields by
        // send_repair_data.
        comid = sp.getString("comid","");
        iintid = sp.getString("iintid","");
        custid = sp.getString("custid","");
        real_username =  sp.getString("real_username","");

        // Identity fields come from preferences and stay editable. A missing key leaves the field
        // empty, which the send check then reports.
        hid.setText(sp.getString("hid",""));
        name.setText(sp.getString("iname",""));
        input_email.setText(sp.getString("email",""));
        // A stored "1" selects index 0; anything else, including a missing value, selects index 1.
        // send_repair_data maps index 0 back to 1, so the round trip stays consistent.
        sex.setSelectedIndex(sp.getString("sex","").equals("1") ? 0:1 );

        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions are needed because the capture is written to external storage.
                // Without them, only an informational dialog appears and no permission request is
                // made.
                if(CheckPermission.hasCameraPermission(Myfare_repair_add.this)
                        && CheckPermission.hasStoragePermission(Myfare_repair_add.this))
                {
                    // One Date feeds both format calls, so image_name and the recorded delete
                    // entry are identical. Stripping the dashes leaves fourteen digits followed by
                    // .jpg.
                    Date d = new Date();
                    SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH);
                    image_name = dformat.format(d).replaceAll("-", "") + ".jpg";
                    need_delete_path.add(dformat.format(d).replaceAll("-", "") + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory(), image_name);
                    // The camera app receives a content URI from FileProvider instead of a raw
                    // file path. The authority built from the package name must match the provider
                    // declared for the app.
                    Uri outputFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_take_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
            }
        });

        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery picks need only storage access. The returned content URI is resolved to
                // a file path in onActivityResult.
                if(CheckPermission.hasStoragePermission(Myfare_repair_add.this))
                {
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, SELECT_IMAGE);
                } else {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.permission_require))
                            .setMessage(getString(R.string.permission_select_picture))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
            }
        });

        take_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives mediaFiles as its current selection with a maximum of one,
                // so each result replaces the attachment instead of adding to it. It offers only
                // the listed suffixes plus images and videos, and it skips zero-byte files.
                Intent intent = new Intent(Myfare_repair_add.this, FilePickerActivity.class);
                intent.putExtra("CONFIGS", new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setShowFiles(true)
                        .setShowImages(true)
                        .setShowVideos(true)
                        .setSkipZeroSizeFiles(true)
                        .setSuffixes("txt",
                                                "pdf",
                                                "html",
                                                "rtf",
                                                "csv",
                                                "xml",
                                                "zip",
                                                "tar",
                                                "gz",
                                                "rar",
                                                "7z",
                                                "torrent",
                                                "doc",
                                                "docx",
                                                "odt",
                                                "ott",
                                                "ppt",
                                                "pptx",
                                                "pps",
                                                "xls",
                                                "xlsx",
                                                "ods",
                                                "ots")
                        .setMaxSelection(1)
                        .build());
                startActivityForResult(intent, FILE);
            }
        });


        del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the path frees this slot, so the next capture or pick lands here. show
                // then brings back the capture controls, since at most two slots are now filled.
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
                // Resets the attachment row: the icon returns to its idle drawable and mediaFiles
                // is emptied, so send_repair_data adds no attach part.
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
                // The zoom preview opens only for a filled slot. The drawable is cast to
                // BitmapDrawable; if the loader set another drawable type, the cast throws, the
                // catch prints it and no dialog opens.
                if(!image_path.equals(""))
                {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_repair_add.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.imageview_laout, null);
                        PhotoView zoomableImageView = dialogLayout.findViewById(R.id.imageView);
                        zoomableImageView.setImageBitmap(((BitmapDrawable) image_1.getDrawable()).getBitmap());
                        alert.setView(dialogLayout);
                        AlertDialog dialog1 = alert.create();
                        dialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preview logic as the first slot, keyed on image_path1 and image_2.
                if(!image_path1.equals(""))
                {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_repair_add.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.imageview_laout, null);
                        PhotoView zoomableImageView = dialogLayout.findViewById(R.id.imageView);
                        zoomableImageView.setImageBitmap(((BitmapDrawable) image_2.getDrawable()).getBitmap());

                        alert.setView(dialogLayout);
                        AlertDialog dialog1 = alert.create();
                        dialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preview logic again, keyed on image_path2 and image_3.
                if(!image_path2.equals(""))
                {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_repair_add.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.imageview_laout, null);
                        PhotoView zoomableImageView = dialogLayout.findViewById(R.id.imageView);
                        zoomableImageView.setImageBitmap(((BitmapDrawable) image_3.getDrawable()).getBitmap());

                        alert.setView(dialogLayout);
                        AlertDialog dialog1 = alert.create();
                        dialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each missing required field adds one line to the same message, so the user sees
                // every problem in a single dialog.
                StringBuilder stringBuilder = new StringBuilder();
                // The checks compare only against the empty string, so text made only of spaces
                // passes. Email and gender are not checked.
                if(hid.getText().toString().equals("")) {
                    stringBuilder.append(getString(R.string.pls_input))
                            .append(getString(R.string.repair_hid))
                            .append("\n");
                }

                if(name.getText().toString().equals("")) {
                    stringBuilder.append(getString(R.string.請輸入姓名))
                            .append("\n");
                }

                if(input_title.getText().toString().equals("")) {
                    stringBuilder.append(getString(R.string.repair_report_input_title))
                            .append("\n");
                }

                if(input_descript.getText().toString().equals("")) {
                    stringBuilder.append(getString(R.string.repair_report_input_descript))
                            .append("\n");
                }

                if(input_location.getText().toString().equals("")) {
                    stringBuilder.append(getString(R.string.repair_report_input_where))
                            .append("\n");
                }

                // One of the two radio buttons must be checked; send_repair_data relies on this
                // when it chooses f_type.
                if(!RadioButton_public.isChecked() && !RadioButton_private.isChecked())
                {
                    stringBuilder.append(getString(R.string.pls_input))
                            .append(getString(R.string.repair_report_field))
                            .append("\n");
                }


                // Nothing is sent while any message line exists. The dialog only informs, and the
                // form keeps its contents.
                if(!stringBuilder.toString().equals(""))
                {
                    new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                            .setTitle(getString(R.string.repair_report))
                            .setMessage(stringBuilder)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {}
                            }).show();
                } else {
                    send_data();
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
     * Binds every view field by id and fills the gender spinner with two entries. Their order,
     * index 0 then index 1, is what both the prefill in onCreate and the p_gender field depend on.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);
        hid = findViewById(R.id.hid);
        name = findViewById(R.id.name);
        sex = findViewById(R.id.sex);
        List<String> gender = new LinkedList<>(Arrays.asList(getString(R.string.男),getString(R.string.女)));
        sex.attachDataSource(gender);
        input_email = findViewById(R.id.input_email);
        input_title = findViewById(R.id.input_title);
        input_descript = findViewById(R.id.input_descript);
        input_location = findViewById(R.id.input_location);
        RadioButton_public = findViewById(R.id.RadioButton_public);
        RadioButton_private = findViewById(R.id.RadioButton_private);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera result is not read from the data Intent. The photo was written straight to
        // the file named when the camera was launched, so the same image_name rebuilds its path.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            File file = new File(Environment.getExternalStorageDirectory(), image_name);

            try {
                // The capture goes through FnToolImage.rotateImage and is written back by
                // saveBitmap2file under the same name before display. An IOException there is
                // printed, and display still goes ahead with the file as it is.
                Bitmap bitmap = FnToolImage.rotateImage(file.getPath(), true);
                FnToolImage.saveBitmap2file(bitmap, file.getName().replace(".jpg", ""));

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The photo fills the first free slot in order. Both Glide caches are skipped
                // because the file was just rewritten, so the freshly written bytes are always
                // decoded.
                if(image_path.equals(""))
                {
                    Glide.with(Myfare_repair_add.this)
                            .load(file)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_1);
                    // The stored path, not the ImageView, is what send_repair_data uploads and
                    // what the preview and delete handlers test.
                    image_path = file.getPath();
                    del1.setVisibility(View.VISIBLE);

                } else if(image_path1.equals("")){
                    Glide.with(Myfare_repair_add.this)
                            .load(file)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_2);
                    image_path1 = file.getPath();
                    del2.setVisibility(View.VISIBLE);

                } else if(image_path2.equals("")){
                    Glide.with(Myfare_repair_add.this)
                            .load(file)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true))
                            .into(image_3);
                    image_path2 = file.getPath();
                    del3.setVisibility(View.VISIBLE);
                }

                // Once all three slots are filled, hide removes the camera and gallery buttons. If
                // another result arrived anyway, the if-chain above would match no slot and the
                // photo would not be stored.
                if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("") )
                {
                    hide();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == SELECT_IMAGE ) {
            if (resultCode == RESULT_OK) {
                try {
                    // The gallery returns a content URI, and querying the MediaStore DATA column
                    // turns it into the file path the upload needs. A null data Intent or cursor
                    // throws and is caught below, leaving every slot unchanged.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = Myfare_repair_add.this.getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    File f = new File(picturePath);
                    // A path that no longer exists on disk is ignored. Otherwise the photo fills
                    // the first free slot and is shown scaled to 600 by 400, while the stored path
                    // still points at the full file for upload.
                    if(f.exists()) {
                        if(image_path.equals(""))
                        {
                            Picasso.get()
                                    .load(f)
                                    .resize(600,400)
                                    .into(image_1);
                            image_path = picturePath;

                            del1.setVisibility(View.VISIBLE);

                        } else if(image_path1.equals("")){
                            Picasso.get()
                                    .load(f)
                                    .resize(600,400)
                                    .into(image_2);
                            image_path1 = picturePath;
                            del2.setVisibility(View.VISIBLE);

                        } else if(image_path2.equals("")){
                            Picasso.get()
                                    .load(f)
                                    .resize(600,400)
                                    .into(image_3);

                            image_path2 = picturePath;
                            del3.setVisibility(View.VISIBLE);
                        }

                        // Same all-full check as for camera captures: a third filled slot hides
                        // the capture controls.
                        if(!image_path.equals("") && !image_path1.equals("") && !image_path2.equals("") )
                        {
                            hide();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == FILE && resultCode == RESULT_OK) {
            boolean isFileAllow = true;
            try {
                // The picker result replaces the previous selection; with a maximum of one, index
                // 0 is the chosen file.
                ArrayList<MediaFile> previousFiles = new ArrayList<>(mediaFiles);
                mediaFiles.clear();
                mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
                String fileSize = FileUtils.getSize(mediaFiles.get(0).getPath());
                // FileUtils.getSize returns a number followed by a unit. The known units are
                // stripped so the number can be parsed, and the last two characters are taken as
                // the unit. For "12.5MB" this gives 12.5 and "MB", which passes because 12.5 < 20.
                float originalSize = Float.parseFloat(fileSize.replace("TB","").replace("GB","").replace("MB","").replace("KB","").replace("B",""));
                BigDecimal bigDecimal = new BigDecimal(originalSize);
                String unit = fileSize.substring( fileSize.length()-2 );
                // Files of 20 MB or more are rejected
                switch (unit) {
                    // Units that match no case, such as KB, leave the file allowed. For a plain
                    // byte size such as "512B", the last two characters are "2B", which also
                    // matches nothing, so the file stays allowed.
                    case "TB":
                    case "GB":
                    case "PB":
                    case "EB":
                    case "ZB":
                    case "YB":
                        isFileAllow = false;
                        break;
                    case "MB":
                        isFileAllow = originalSize < 20;
                        break;
                }

                // A rejected file shows its size in a dialog and leaves the attachment row as it
                // was.
                if (!isFileAllow) {
                    mediaFiles.clear();
                    mediaFiles.addAll(previousFiles);
                    ShowDialog(getString(R.string.systemmessage), getString(R.string.上傳檔案不得超過)+"\n" + fileSize);
                } else {
                    del_file.setImageResource(R.drawable.close_black);
                    del_file.setVisibility(View.VISIBLE);
                    text_file_name.setVisibility(View.VISIBLE);
                    text_file_size.setVisibility(View.VISIBLE);
                    text_file_name.setText(new File(mediaFiles.get(0).getPath()).getName());
                    // The size is truncated to one decimal, not rounded: a parsed 19.98 with unit
                    // MB displays as 19.9MB.
                    text_file_size.setText(getString(R.string.file_size) + bigDecimal.setScale(1, RoundingMode.DOWN).floatValue() + unit);

                }

            } catch (Exception e) {
                // Any failure in this branch ends here with one message. That includes a null
                // result list, which makes addAll throw, and a size string that Float.parseFloat
                // cannot read.
                e.printStackTrace();
                ShowDialog(getString(R.string.systemmessage), getString(R.string.無法取得實際路徑));
            }
        }

    }

    /**
     * Called when all three photo slots are full. It hides the camera and gallery buttons along
     * with their icons and labels; the file button stays visible.
     */
    private void hide()
    {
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
     * Undoes hide when any slot is freed, then hides that slot's delete icon (imageView) and
     * clears its preview (imageView1).
     */
    private void show(ImageView imageView , ImageView imageView1)
    {
        imageView14.setVisibility(View.VISIBLE);
        imageView20.setVisibility(View.VISIBLE);
        imageView17.setVisibility(View.VISIBLE);
        imageView21.setVisibility(View.VISIBLE);
        TextView39.setVisibility(View.VISIBLE);
        TextView40.setVisibility(View.VISIBLE);
        take_camera.setVisibility(View.VISIBLE);
        take_picture.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageView1.setImageDrawable(null);
    }

    private void send_data()
    {
        // Disabling send blocks a second submission while one is running; onPostExecute turns it
        // back on whatever the outcome.
        send.setEnabled(false);
        new send_repair_data()
                .execute();
    }

   /**
    * Uploads the report. onPreExecute shows the progress overlay, doInBackground builds and sends
    * the multipart request and returns the raw response text, and onPostExecute parses that text
    * as JSON and reports the outcome.
    */
   private class send_repair_data  extends AsyncTask<Void, Integer, String> {

       @Override
       protected void onPreExecute() {
           super.onPreExecute();

           hud = KProgressHUD.create(Myfare_repair_add.this)
                   .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                   .setCancellable(true)
                   .setAnimationSpeed(2)
                   .setDimAmount(0.5f)
                   .show();
       }

       @Override
       protected void onProgressUpdate(Integer... progress) {

       }

       @Override
       protected String doInBackground(Void... voids) {
           StringBuilder stringBuilder = new StringBuilder();
           try {

               // The form fields mirror the screen. f_type is 6 when the public option is checked
               // and 5 otherwise, and p_gender is 1 for spinner index 0 and 0 otherwise. In the
               // title and description, only '+' is rewritten, to the literal text %2b; all other
               // characters pass unchanged.
               MultipartUtility multipart = new MultipartUtility(url, "UTF-8");
               multipart.addFormField("comid",comid,false);
               multipart.addFormField("f_type", String.valueOf(RadioButton_public.isChecked() ? 6 : 5),false);
               multipart.addFormField("f_title",input_title.getText().toString().replaceAll("\\+","%2b"),false);
               multipart.addFormField("f_place",input_location.getText().toString(),false);
               multipart.addFormField("f_content",input_descript.getText().toString().replaceAll("\\+","%2b"),false);
               multipart.addFormField("p_from",hid.getText().toString(),false);
               multipart.addFormField("p_name",name.getText().toString(),false);
               multipart.addFormField("p_gender",String.valueOf(sex.getSelectedIndex() == 0 ? 1 : 0),false);
               multipart.addFormField("p_email",input_email.getText().toString(),false);
               multipart.addFormField("p_userid", iintid,false);
               multipart.addFormField("p_cust_id",custid,false);
               multipart.addFormField("p_cust_name",real_username,false);
               // Parts are added only for filled state. The attachment goes under RscPost[attach],
               // then each non-empty photo slot under the repeated RscPost[pics][] name in slot
               // order. A form with photos in slots one and three therefore sends two pics parts.
               if(mediaFiles.size()>0)
                   multipart.addFilePart("RscPost[attach]", new File(mediaFiles.get(0).getPath()));
               if(!image_path.equals(""))
                   multipart.addFilePart("RscPost[pics][]", new File(image_path));
               if(!image_path1.equals(""))
                   multipart.addFilePart("RscPost[pics][]", new File(image_path1));
               if(!image_path2.equals(""))
                   multipart.addFilePart("RscPost[pics][]", new File(image_path2));
               // p_type is added last and is the only field given true as its third argument.
               multipart.addFormField("p_type", "0", true);

               // The response lines are joined with no separator. On IOException the builder may
               // stay empty; an empty string then fails JSON parsing in onPostExecute, which shows
               // the connection message.
               List<String> response = multipart.finish();

               for (String line : response) {
                   stringBuilder.append(line);
               }
           } catch (IOException e) {
               e.printStackTrace();
           }

           return stringBuilder.toString();
       }

       @Override
       protected void onPostExecute(String result) {

           System.out.println("result=" + result);
           // Re-enabled before parsing, so every outcome, including a parse failure, lets the user
           // try again.
           send.setEnabled(true);
           try {
               if(hud != null)
               {
                   hud.dismiss();
               }

               JSONObject jsonObject = new JSONObject(result);
               // A reply with success shows its message and finishes the screen once confirmed. A
               // reply with error shows its message and keeps the form for another try. A reply
               // with neither key shows nothing.
               if(jsonObject.has("success")) {
                   new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                           .setTitle(getString(R.string.repair_report))
                           .setMessage(jsonObject.getString("success"))
                           .setCancelable(false)
                           .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {
                                   finish();
                               }
                           }).show();

                   // Runs as soon as the dialog is shown, not after confirmation: each non-empty
                   // recorded capture name is handed to FnFileUtils.isFileExistDelete.
                   for(String needDeletePath : need_delete_path) {
                       if(!TextUtils.isEmpty(needDeletePath)) {
                           FnFileUtils fnFileUtils = new FnFileUtils();
                           fnFileUtils.isFileExistDelete(needDeletePath);
                       }
                   }

               } else if(jsonObject.has("error")) {
                   new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                           .setTitle(getString(R.string.repair_report))
                           .setMessage(jsonObject.getString("error"))
                           .setCancelable(false)
                           .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {}
                           }).show();
               }
           } catch (JSONException e) {
               e.printStackTrace();
               // Reached for any result that is not a JSON object, such as the empty text returned
               // after a failed request.
               new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle)
                       .setTitle(getString(R.string.repair_report))
                       .setMessage(getString(R.string.請檢查網路連線))
                       .setCancelable(false)
                       .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {}
                       }).show();
           }

       }
   }


    /**
     * Shows a dialog with one button that only closes it. Any exception from building or showing
     * the dialog is printed and swallowed, so callers never see a failure.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder myalert = new AlertDialog.Builder(Myfare_repair_add.this,R.style.AppCompatAlertDialogStyle);
            myalert.setTitle(title);
            myalert.setMessage(message);
            myalert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {}
            });
            myalert.show();
        } catch (Exception errMsgEx) {
            errMsgEx.printStackTrace();
        }
    }

}
