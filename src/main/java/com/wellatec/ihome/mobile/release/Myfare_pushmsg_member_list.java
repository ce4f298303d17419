/*
 * Lists the members of one push-message group and lets the user filter them, open a chat with one
 * of them, and view, replace or delete the group's picture. onCreate reads the signed-in ids from
 * SharedPreferences and the group details from the launching Intent, then starts
 * pushMsgMemberThread, whose Member_list callback fills the RecyclerView. A new picture goes from
 * camera or gallery through the crop screen, is recompressed to a fixed file and is sent as a
 * multipart POST by updatePic; deletion is a Retrofit DELETE. Opening a chat posts a JSON request
 * through Callhttpback, and the reply handled in initVolleyCallback opens Myfare_pushmsgdetail.
 * Every request shares the iintid, custid, mode and access_Token fields, so onCreate must fill
 * them before any of these paths run.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.viewmodel.pushMsgMemberThread;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javabeans.UploadGroupImage;
import javabeans.deleteGroupImage;
import javabeans.push_member_add_talk;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import tool.BaseAppCompatActivity;
import tool.CheckPermission;
import tool.FnToolImage;
import tool.FnToolString;
import tool.UIUtil;

/**
 * Receives the member list through AsyncTaskMemResult.Member_list; the picture, search and chat
 * handlers are all wired up in onCreate.
 */
public class Myfare_pushmsg_member_list extends BaseAppCompatActivity implements AsyncTaskMemResult<List<pushMsgMemberListEntity>> {
    ImageView back, img_picture, img_pic_edit, img_search;
    EditText edit_search;
    TextView text_count, text_title;
    RecyclerView recycler;
    SharedPreferences settings;
    /**
     * Null until Member_list runs, so a search tapped before the list arrives does nothing.
     */
    List<pushMsgMemberListEntity> data;
    /**
     * Reused for every search: it is cleared and refilled, and the adapter shown after a search
     * holds this same list object.
     */
    List<pushMsgMemberListEntity> search = new ArrayList<>();
    /**
     * The order of the entries added in onCreate is the index the picture-menu switch tests: 0
     * camera, 1 gallery, 2 delete, 3 cancel.
     */
    ArrayAdapter<String> edit_pic = null;
    HashMap<String, String> item;
    KProgressHUD hud;
    /**
     * Maps each localized chat-type label back to the mode key the server expects, so the label
     * picked in a member's dialog can be turned into the request value.
     */
    HashMap<String, String> mode_trams = new HashMap<>();

    Retrofit retrofit;
    /**
     * Must equal the request code given to ImagePicker (setRequestCode(77)), because
     * onActivityResult tells gallery results apart by this value.
     */
    final int SELECT_IMAGE = 77;
    final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Filled by initVolleyCallback, and must be set before Callhttpback is built, since the
     * constructor receives this reference.
     */
    Htmlcallback mResultCallback = null;
    Callhttpback mVolleyService;

    /**
     * These empty defaults are overwritten in onCreate; getStringExtra returns null for a missing
     * extra, so the Intent-backed fields can end up null.
     */
    String iintid = "",
            custid = "",
            group_id = "",
            mode = "",
            icon = "",
            title = "",
            access_Token = "";

    /**
     * Gates the full-size picture viewer: set to false when the group picture fails to load and
     * back to true after a successful upload.
     */
    Boolean topImage = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_member_list);
        // Entries are added in a fixed order because the dialog reports the tapped row by index;
        // the cancel row (index 3) has no case below, so tapping it only closes the dialog.
        edit_pic = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        edit_pic.add(getString(R.string.repair_picture));
        edit_pic.add(getString(R.string.repair_image));
        edit_pic.add(getString(R.string.delete));
        edit_pic.add(getString(R.string.Cancel));
        ////volly http request 初始值///////
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, Myfare_pushmsg_member_list.this);
        // The signed-in identifiers come from the private MYFARE_MOBILE preferences and fall back
        // to empty strings when absent.
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        final Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        mode = intent.getStringExtra("mode");
        icon = intent.getStringExtra("icon");
        title = intent.getStringExtra("title");
        access_Token = intent.getStringExtra("access_token");
        findviewbyid();
        // Keeps only the text before the first opening parenthesis, e.g. a title "Block A(12)" is
        // shown as "Block A".
        text_title.setText(title.split("\\(")[0]);
        // Keys are the localized labels, so these puts must run after resources are available,
        // which is why they sit in onCreate rather than a field initializer.
        mode_trams.put(getString(R.string.group_talk), "committee");
        mode_trams.put(getString(R.string.manager_group_talk), "controller");
        mode_trams.put(getString(R.string.one_by_one_talk), "general");
        // Plain Retrofit instance with default client settings; used for the delete call, while
        // updatePic builds its own with longer timeouts.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://push-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ConstraintLayout ConstraintLayout = findViewById(R.id.constraintLayout2);
        // A stored colour string such as "#336699" recolours the layout; an empty value leaves the
        // layout's own background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            ConstraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // The mode extra may carry dot-separated parts; for a value "a.b.c" the split gives three
        // parts, and the requests below use only the first part, "a".
        String[] strings = mode.split("\\.");

        // With exactly three parts the loader gets parts 2 and 1 in that order ("c", then "b" for
        // "a.b.c"); any other count passes two empty strings.
        if (strings.length == 3) {
            pushMsgMemberThread pushMsgMemberThread = new pushMsgMemberThread(Myfare_pushmsg_member_list.this, group_id, strings[2], strings[1]);
            pushMsgMemberThread.connectionTestResult = Myfare_pushmsg_member_list.this;
            pushMsgMemberThread.execute();
        } else {
            pushMsgMemberThread pushMsgMemberThread = new pushMsgMemberThread(Myfare_pushmsg_member_list.this, group_id, "", "");
            pushMsgMemberThread.connectionTestResult = Myfare_pushmsg_member_list.this;
            pushMsgMemberThread.execute();
        }

        // FIT_CENTER suits the placeholder and fallback icon; a successful upload switches the
        // view to CENTER_CROP.
        img_picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        load_group_image();
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters the full member list, not the previous result: username and title must
                // contain the typed text as is, while hid is compared after upper-casing both
                // sides.
                search.clear();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Example: typing "a12" matches a member whose hid is "A12-3" through the
                        // upper-cased comparison, but matches a username only if it contains "a12"
                        // exactly.
                        if (data.get(i).getUsername().contains(edit_search.getText()) || data.get(i).getTitle().contains(edit_search.getText()) || data.get(i).getHid().toUpperCase().contains(edit_search.getText().toString().toUpperCase())) {
                            search.add(data.get(i));
                        }
                    }
                    // The search box is cleared after filtering, and a fresh adapter over the
                    // shared search list is installed with the matching count.
                    edit_search.setText("");
                    recycler.setAdapter(new RecyclerViewAdapter(search));
                    text_count.setText(String.valueOf(search.size()));
                }
            }
        });
        // The edit icon appears only when the whole mode string equals one of these two keys; a
        // dotted value is compared as a whole here, not by its first part.
        if (TextUtils.equals(mode, "committee") || TextUtils.equals(mode, "controller")) {
            img_pic_edit.setVisibility(View.VISIBLE);
        } else {
            img_pic_edit.setVisibility(View.GONE);
        }
        img_pic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture menu built from edit_pic; the selected row index picks the case below.
                AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_pushmsg_member_list.this).setCancelable(true);
                alert.setAdapter(edit_pic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 拍照
                                if (CheckPermission.hasCameraPermission(Myfare_pushmsg_member_list.this) && CheckPermission.hasStoragePermission(Myfare_pushmsg_member_list.this)) {
                                    // The camera app writes straight to a fixed file;
                                    // onActivityResult rebuilds the same path and FileProvider Uri
                                    // to find the photo.
                                    Intent data = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File outImage = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/", "temp_pic.jpg");
                                    //將data直接儲存
                                    data.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", outImage));
                                    startActivityForResult(data, REQUEST_CAPTURE_IMAGE);
                                } else {
                                    // With either permission missing the user is only told; no
                                    // permission request is made here and the OK button does
                                    // nothing else.
                                    new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(getString(R.string.permission_require))
                                            .setMessage(getString(R.string.permission_take_picture))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                                break;
                            case 1: // 相簿
                                if (CheckPermission.hasStoragePermission(Myfare_pushmsg_member_list.this)) {
                                    // Single-image picker; its result comes back to
                                    // onActivityResult under request code 77 in the
                                    // "ImagePickerImages" extra.
                                    ImagePicker.with(Myfare_pushmsg_member_list.this)
                                            .setToolbarColor("#212121")
                                            .setStatusBarColor("#000000")
                                            .setToolbarTextColor("#FFFFFF")
                                            .setToolbarIconColor("#FFFFFF")
                                            .setProgressBarColor("#4CAF50")
                                            .setBackgroundColor("#212121")
                                            .setCameraOnly(false)
                                            .setMultipleMode(false)
                                            .setFolderMode(true)
                                            .setShowCamera(false)
                                            .setFolderTitle(getString(R.string.repair_image))
                                            .setImageTitle("Galleries")
                                            .setDoneTitle(getString(R.string.confirm))
                                            .setLimitMessage(getString(R.string.max_select_photo))
                                            .setMaxSize(1)
                                            .setSavePath("ImagePicker")
                                            .setAlwaysShowDoneButton(true)
                                            .setKeepScreenOn(true)
                                            .setRequestCode(77)
                                            .start();
                                } else {
                                    new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(getString(R.string.permission_require))
                                            .setMessage(getString(R.string.permission_select_picture))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                                break;

                            case 2:
                                //刪除圖片
                                retrofit.create(ApiService.class)
                                        .delGroupImage(access_Token, "customer", iintid, mode.split("\\.")[0], custid).enqueue(new retrofit2.Callback<deleteGroupImage>() {
                                    @Override
                                    public void onResponse(@NonNull Call<deleteGroupImage> call, @NonNull Response<deleteGroupImage> response) {
                                        deleteGroupImage response1 = response.body();
                                        // A non-2xx status, an empty body or any result other than
                                        // "success" all show the same failure dialog; only success
                                        // reloads the picture.
                                        if (response.isSuccessful()) {
                                            if (response1 != null) {
                                                if (TextUtils.equals(response1.getResult(), "success")) {
                                                    ShowDialog(getString(R.string.system_message),
                                                            getString(R.string.刪除成功));
                                                    // Reloading after deletion makes the view fall back
                                                    // to the default group icon when the server no
                                                    // longer returns an image.
                                                    load_group_image();
                                                } else {
                                                    ShowDialog(getString(R.string.system_message),
                                                            getString(R.string.刪除失敗));
                                                }
                                            } else {
                                                ShowDialog(getString(R.string.system_message),
                                                        getString(R.string.刪除失敗));
                                            }


                                        } else {
                                            ShowDialog(getString(R.string.system_message),
                                                    getString(R.string.刪除失敗));
                                        }

                                    }

                                    // A network failure leaves the screen as it was, with no
                                    // message.
                                    @Override
                                    public void onFailure(@NotNull Call<deleteGroupImage> call, @NotNull Throwable t) {

                                    }
                                });
                                break;
                        }

                    }


                });
                alert.show();
            }


        });
        img_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the zoomable viewer only while topImage is true, so after a failed load
                // tapping the picture does nothing.
                if (topImage) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.TransparentAlertDialog);
                    View dialogview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imageview_laout, null);
                    PhotoView img = dialogview.findViewById(R.id.imageView);
                    // Same picture URL as load_group_image, with the token sent as the
                    // Authorization header rather than in the query string.
                    GlideUrl glideUrl = new GlideUrl("https://push-api.example/laravel-push/api/device-groups/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&mode=" + mode.split("\\.")[0], new LazyHeaders.Builder()
                            .addHeader("Authorization", access_Token)
                            .build());
                    // The request is sized to a third of the screen, e.g. 360 x 640 on a 1080 x
                    // 1920 screen, and skips memory and disk cache so the latest upload is shown.
                    Glide.with(img).load(glideUrl).override(UIUtil.getScreenWidth(getApplicationContext()) / 3, UIUtil.getScreenHeight(getApplicationContext()) / 3).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img);
                    alert.setView(dialogview);
                    AlertDialog dialogan = alert.create();
                    // Transparent window background so only the image appears over the activity.
                    if (dialogan != null && dialogan.getWindow() != null) {
                        dialogan.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialogan.show();
                    }
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the detail screen by rebuilding its Intent from this screen's group
                // extras, then finishes this activity so it is not left on the back stack.
                Intent intent = new Intent(Myfare_pushmsg_member_list.this, Myfare_pushmsgdetail.class);
                intent.putExtra("group_id", group_id);
                intent.putExtra("mode", mode);
                intent.putExtra("icon", icon);
                intent.putExtra("title", title);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Fetches the group picture into the header image with caching off, so a replaced or deleted
     * picture is always refetched; on failure the bundled group icon is shown and the viewer is
     * disabled.
     */
    private void load_group_image() {
        GlideUrl glideUrl = new GlideUrl("https://push-api.example/laravel-push/api/device-groups/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&mode=" + mode.split("\\.")[0], new LazyHeaders.Builder()
                .addHeader("Authorization", access_Token)
                .build());
        Glide.with(getApplicationContext()).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(Glide.with(getApplicationContext()).load(R.drawable.group_icon_3x).centerCrop()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on to the error request, which shows the bundled
                // group icon.
                topImage = false;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide place the loaded drawable into the view itself.
                return false;
            }
        }).apply(new RequestOptions().placeholder(R.drawable.progress_animation)).into(img_picture);

    }

    @Override
    public void Member_list(List<pushMsgMemberListEntity> pushMsgMemberListEntitys) {
        data = pushMsgMemberListEntitys;
        text_count.setText(String.valueOf(pushMsgMemberListEntitys.size()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(new RecyclerViewAdapter(pushMsgMemberListEntitys));
        // A 1-pixel black divider between rows; each call adds another decoration to the same
        // RecyclerView.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#000000")));
        itemDecoration.setHeight(1);
        recycler.addItemDecoration(itemDecoration);
    }

    private interface ApiService {
        @HTTP(path = "/laravel-push/api/device-groups/profile", method = "DELETE", hasBody = true)
        @FormUrlEncoded
        Call<deleteGroupImage> delGroupImage(@Header("Authorization") String token, @Field("identity") String key,
                                             @Field("iintid") String iintid, @Field("mode") String mode,
                                             @Field("custid") String custid);
    }

    /**
     * Multipart upload of the group picture; part names and file name come from the map keys built
     * in updatePic.
     */
    private interface upload_pic {
        @POST("/laravel-push/api/device-groups/profile")
        @Multipart
        Call<UploadGroupImage> uploadMultiImgs(@Header("Authorization") String token, @PartMap Map<String, RequestBody> file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri origialUri = null;
        File file;
        String original_path = "";
        // Camera branch: the photo was written to the fixed file, so the crop screen is opened on
        // that file's FileProvider Uri if it exists.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            File outImage = new File(Environment.getExternalStorageDirectory() + "/Pictures/iHome/", "temp_pic.jpg");
            origialUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", outImage);
            try {
                if (outImage.exists()) {
                    // A NullPointerException from starting the crop screen is printed and the
                    // capture is dropped.
                    CropImage.activity(origialUri).start(Myfare_pushmsg_member_list.this);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null result Intent or a missing extra throws here, and the broad catch
                    // below drops the pick.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size() == 1) {
                        original_path = images.get(0).getPath();
                        file = new File(original_path);
                        if (file.exists()) {
                            CropImage.activity(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file)).start(Myfare_pushmsg_member_list.this);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is a file Uri, so its path can be opened directly.
                File file1 = new File(resultUri.getPath());
                // The recompressed picture always goes to the same file named "image" at the
                // storage root, overwriting any earlier one.
                File file2 = new File(Environment.getExternalStorageDirectory().toString(), "image");
                OutputStream os = null;
                boolean written = false;
                try {
                    if (file1.exists()) {

                        os = new FileOutputStream(file2);
                        // FnToolImage.getimage is given the cropped file's path with 480f and
                        // 800f; its bitmap is then written as JPEG at quality 100.
                        Bitmap bitmap = FnToolImage.getimage(resultUri.getPath(), 480f, 800f);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                        os.close();
                        written = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Same file as file2; the upload runs only after the write succeeds on this thread.
                String path = Environment.getExternalStorageDirectory().toString() + "/image";
                if (written) {
                    updatePic(path);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only printed; nothing is uploaded.
                Exception error = result.getError();
                System.out.println(error.getMessage());
            }
        }
    }

    /**
     * Shows a one-button message dialog; if building or showing it throws, the exception is only
     * printed.
     */
    private void ShowDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_pushmsg_member_list.this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies from Callhttpback; the request type string is the tag passed by start_talk,
     * which is how replies are routed.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // Only the chat-creation tag is handled; replies with any other tag are
                    // ignored.
                    if (TextUtils.equals("/device-groups", requestType)) {
                        Gson gson = new Gson();
                        push_member_add_talk group_info = gson.fromJson(response, push_member_add_talk.class);
                        // On success the first returned group is opened, titled with the name of
                        // its first member; an empty data list throws and is caught below.
                        if (TextUtils.equals(group_info.getResult(), "success")) {
                            Intent intent = new Intent(Myfare_pushmsg_member_list.this, Myfare_pushmsgdetail.class);
                            intent.putExtra("group_id", group_info.getData().get(0).getGroup_id());
                            intent.putExtra("mode", group_info.getData().get(0).getMode());
                            intent.putExtra("icon", group_info.getData().get(0).getIcon());
                            intent.putExtra("title", group_info.getData().get(0).getGroup_members().getData().get(0).getName());
                            startActivity(intent);
                            finish();
                        } else {
                            // Any result other than "success" keeps the user on this screen with a
                            // failure message.
                            ShowDialog(getString(R.string.systemmessage), getString(R.string.Chat_room_creation_failed));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Request errors get no handling here.
            @Override
            public void notifyError(String requestType, VolleyError error) {

            }
        };
    }

    /**
     * Builds the chat-creation body, e.g.
     * {"identity":"customer","iintid":…,"mode":"general","custid":…,"members":[{…}]}, with the
     * chosen member as the only entry of members.
     */
    private void start_talk(String mode, final pushMsgMemberListEntity data) {
        //建立group房間
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identity", "customer");
            jsonObject.put("iintid", iintid);
            jsonObject.put("mode", mode);
            jsonObject.put("custid", custid);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            // The member's own identity, iintid and custid identify who the chat is with.
            jsonObject1.put("identity", data.getIdentity()).put("iintid", data.getIintid()).put("custid", data.getCustid());
            jsonArray.put(0, jsonObject1);
            jsonObject.put("members", jsonArray);
            // The first argument is the tag that notifySuccess matches to route the reply.
            mVolleyService.postDataVolleyJSON("/device-groups", "https://push-api.example/laravel-push/api/device-groups", jsonObject, access_Token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one row per member and, on tap, offers the chat types that member allows; used both
     * for the full list and for search results.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<pushMsgMemberListEntity> members;

        RecyclerViewAdapter(List<pushMsgMemberListEntity> members) {
            this.members = members;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so the view type is always 0.
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_msg_member_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The position is captured at bind time and reused by the click listener below.
            final int currPosition = holder.getAdapterPosition();
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A non-empty profile URL is loaded with the same Authorization header as the group
            // picture and cropped to a circle; an empty one shows the default person icon.
            if (!TextUtils.isEmpty(members.get(currPosition).getProfile())) {


                GlideUrl glideUrl = new GlideUrl(members.get(currPosition).getProfile(), new LazyHeaders.Builder()
                        .addHeader("Authorization", access_Token)
                        .build());
                Glide.with(itemViewHolder.img_icon).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x).circleCrop()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(itemViewHolder.img_icon);
            } else {
                Glide.with(itemViewHolder.img_icon).load(R.drawable.sms_personal_2x).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(itemViewHolder.img_icon);
            }

            // hid is shown only when present, and its view is hidden otherwise.
            if (!TextUtils.isEmpty(members.get(currPosition).getHid())) {
                itemViewHolder.text_hid.setText(members.get(currPosition).getHid());
                itemViewHolder.text_hid.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.text_hid.setVisibility(View.GONE);
            }
            itemViewHolder.text_cmc_title.setText(members.get(currPosition).getTitle());
            itemViewHolder.text_name.setText(members.get(currPosition).getUsername());
            // Without a custid the phone text is blanked and the TextView01 label hidden.
            if (TextUtils.isEmpty(members.get(currPosition).getCustid())) {
                itemViewHolder.text_cellphone.setText("");
                itemViewHolder.TextView01.setVisibility(View.GONE);
            } else {
                // Shows the characters at indexes 6 to 9, e.g. "ABCDEF1234" gives "1234"; a custid
                // shorter than 10 characters throws here.
                itemViewHolder.text_cellphone.setText(members.get(currPosition).getCustid().substring(6, 10));
            }


            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(members.get(currPosition).getIintid() + ":" + iintid);
                    // Tapping a row opens the chat menu only when both its iintid and custid
                    // differ from the signed-in user's.
                    if (!TextUtils.equals(members.get(currPosition).getIintid(), iintid) && !TextUtils.equals(members.get(currPosition).getCustid(), custid)) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Myfare_pushmsg_member_list.this).setCancelable(true);
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Myfare_pushmsg_member_list.this, android.R.layout.simple_selectable_list_item);

                        try {
                            // items holds a JSON array of objects with "mode" and "status"; each
                            // known mode whose status is the string "true" adds its localized
                            // label.
                            JSONArray jsonArray = new JSONArray(members.get(currPosition).getItems());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Example:
                                // [{"mode":"general","status":"true"},{"mode":"committee","status":"false"}]
                                // yields one option, the one-by-one chat label; unknown modes are
                                // skipped.
                                switch (jsonArray.getJSONObject(i).getString("mode")) {
                                    case "controller":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.manager_group_talk));
                                        }
                                        break;
                                    case "committee":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.group_talk));
                                        }
                                        break;
                                    case "general":
                                        if (TextUtils.equals(jsonArray.getJSONObject(i).getString("status"), "true")) {
                                            arrayAdapter.add(getString(R.string.one_by_one_talk));
                                        }
                                        break;
                                }

                            }
                            // No dialog appears when no mode is enabled; otherwise Cancel is
                            // appended as the last row.
                            if (arrayAdapter.getCount() > 0) {
                                arrayAdapter.add(getString(R.string.Cancel));
                                alert.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The last row is Cancel, so only the rows before it start
                                        // a chat.
                                        if ((arrayAdapter.getCount() - 1) != which) {
                                            String mode_s;
                                            // Turns the tapped label back into its server key,
                                            // e.g. the manager group label becomes "controller".
                                            mode_s = mode_trams.get(arrayAdapter.getItem(which));
                                            start_talk(mode_s, members.get(currPosition));
                                        }

                                    }
                                });
                                alert.show();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * Holds the row's views, looked up once per inflated row.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_hid, text_cmc_title, text_name, text_cellphone, TextView01;
            ImageView img_icon;

            ItemViewHolder(View itemView) {
                super(itemView);
                text_hid = itemView.findViewById(R.id.text_hid);
                text_cmc_title = itemView.findViewById(R.id.text_cmc_title);
                text_name = itemView.findViewById(R.id.text_name);
                text_cellphone = itemView.findViewById(R.id.text_cellphone);
                TextView01 = itemView.findViewById(R.id.TextView01);
                img_icon = itemView.findViewById(R.id.img_icon);
            }
        }
    }

    /**
     * Binds the view fields; onCreate must call this before any view is touched.
     */
    private void findviewbyid() {
        back = findViewById(R.id.back);
        img_picture = findViewById(R.id.img_picture);
        img_pic_edit = findViewById(R.id.img_pic_edit);
        edit_search = findViewById(R.id.edit_search);
        img_search = findViewById(R.id.img_search);
        text_count = findViewById(R.id.text_count);
        recycler = findViewById(R.id.recycler);
        text_title = findViewById(R.id.text_title);
    }

    /**
     * Uploads the picture file at the given path with the signed-in ids and mode as multipart form
     * fields, then reloads the header picture on success.
     */
    private void updatePic(String original_path) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        // Logs full request and response bodies while masking the Authorization header value.
        httpLoggingInterceptor.redactHeader("Authorization");
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // 100-second connect, read and write timeouts for this upload client only.
        httpClient.connectTimeout(100, TimeUnit.SECONDS);
        httpClient.readTimeout(100, TimeUnit.SECONDS);
        httpClient.writeTimeout(100, TimeUnit.SECONDS);
        httpClient.addInterceptor(httpLoggingInterceptor);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://push-api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        // Text fields are wrapped as RequestBody parts keyed by their form-field names.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("identity", FnToolString.toRequestBody("customer"));
        map.put("iintid", FnToolString.toRequestBody(iintid));
        map.put("custid", FnToolString.toRequestBody(custid));
        RequestBody mRequestBody = RequestBody.create(new File(original_path), MediaType.parse("image/jpg"));
        //key 內夾帶 filename，使此 part 以檔案形式上傳
        map.put("profile" + "\"; filename=\"" + new File(original_path).getName(), mRequestBody);
        // Sends the whole mode string, while the picture GET and DELETE send only its first dotted
        // part.
        map.put("mode", FnToolString.toRequestBody(mode));
        retrofit.create(upload_pic.class).uploadMultiImgs(access_Token, map).enqueue(new retrofit2.Callback<UploadGroupImage>() {
            @Override
            public void onResponse(@NonNull Call<UploadGroupImage> call, @NonNull Response<UploadGroupImage> response) {
                try {
                    UploadGroupImage response1 = response.body();
                    try {
                        // The progress HUD is dismissed only if one is set.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        // Only a body whose result is "success" counts; a null body or any other
                        // result shows the error message.
                        if (response1 != null && TextUtils.equals(response1.getResult(), "success")) {
                            ShowDialog(getString(R.string.上傳圖片), getString(R.string.repair_finish));
                            // Switches from FIT_CENTER to CENTER_CROP now that a real picture is
                            // shown.
                            img_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            GlideUrl glideUrl = new GlideUrl("https://push-api.example/laravel-push/api/device-groups/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&mode=" + mode.split("\\.")[0], new LazyHeaders.Builder()
                                    .addHeader("Authorization", access_Token)
                                    .build());
                            // Reloads with caching off so the new picture replaces the old one.
                            Glide.with(img_picture).load(glideUrl).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.sms_personal_2x)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_picture);
                            // Re-enables the viewer, which a failed load may have disabled.
                            topImage = true;
                        } else {
                            ShowDialog(getString(R.string.上傳圖片), getString(R.string.wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // A network failure is ignored, with no message to the user.
            @Override
            public void onFailure(@NotNull Call<UploadGroupImage> call, @NotNull Throwable t) {
            }
        });

    }


}
