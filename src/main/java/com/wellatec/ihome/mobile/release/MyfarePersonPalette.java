/*
 * Builds a profile and personalisation screen from the "MYFARE_MOBILE" preferences, a local image
 * table and two remote services. Privacy settings arrive through Volley in initVolleyCallback, and
 * the profile and picture calls go through Retrofit. Background images live in itemList1, whose
 * index 0 is an empty placeholder, and every change to it is mirrored as an "inner_N" JSON object
 * into personalImageDao. Saving first writes the local preferences, then starts the picture upload
 * or delete, the profile PATCH and, only if a field differs from the getPrivacy snapshot, the
 * privacy update. Leaving goes through checkSave, and result dialogs go through showOneDialog,
 * which returns to MyfareActivity.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.adapter.PersonPaletteAdapter;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.dao.personalImageDao;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.wellatec.utils.CommonDialogFragment;
import com.wellatec.utils.DialogFragmentHelper;
import com.wellatec.utils.IDialogResultListener;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javabeans.account_info;
import javabeans.deletePersonImage;
import javabeans.upload_self_image;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import tool.BaseDialogActivity;
import tool.CheckPermission;
import tool.CircleTransform;
import tool.FnToolDialog;
import tool.FnToolFile;
import tool.FnToolImage;
import tool.FnToolString;

/**
 * Implements ColorPickerDialogListener so the custom colour dialog opened from color_select
 * reports its choice back to onColorSelected with dialog id 0.
 */
public class MyfarePersonPalette extends BaseDialogActivity implements ColorPickerDialogListener {
    /**
     * Assigned on the worker thread started in onCreate; add_picture and delete_image use it later
     * and so rely on that load having run first.
     */
    private personalImageDao personalImageDao;
    /**
     * Created only when the stored row holds JSON image data; add_picture and delete_image push
     * the updated list into it and refresh it.
     */
    private PersonPaletteAdapter PersonPaletteAdapter;
    LinearLayout linearLayout7;
    ImageView back,green, pick, purple,brown,light_green,blue,color_select,custome_image,self_image,icon ;
    Switch switch1,switch2,switch3;
    NiceSpinner day,type,multiple_language,sex;
    TextView save ,realname,textView36,textView86,textView17,text_feature_set,text_feature_set_;
    EditText nickname,edit_email;
    /**
     * Gathers the validation and server messages of one save; it is replaced with a new builder at
     * the start of each confirmed save, and a non-empty value shows the error dialog instead of
     * continuing to the privacy step.
     */
    StringBuilder error_message = new StringBuilder();
    private KProgressHUD hud;
    private ProgressDialog mProgressDialog;
    private RecyclerView recyclerView2;

    /**
     * Header colour chosen on this screen but not yet saved, as "#RRGGBB"; empty means no choice,
     * so save leaves "background_color" alone and checkSave ignores colour.
     */
    String color ="";
    /**
     * Request codes that tell returns apart in onActivityResult: 100 and 102 are the background
     * camera and gallery, 101 and 103 the profile-picture camera and gallery.
     */
    final int REQUEST_CAPTURE_IMAGE = 100;
    final int REQUEST_CAPTURE_IMAGE_SELF = 101;
    final int SELECT_IMAGE = 102;
    final int SELECT_IMAGE_SELF = 103;
    Uri imageUri_slef;
    /**
     * Pending picture paths: the *_1 pair is the background image, the *_2 pair the profile
     * picture; each result handler clears the other path of its pair, so at most one of each pair
     * is non-empty.
     */
    String take_picture_1 = "",take_picture_2 = "",select_picture_1 = "",select_picture_2 = "" ;
    /**
     * tempIname is what the "nickname_change" response writes to "iname"; custid and custpass are
     * copied from preferences in onCreate.
     */
    private String tempIname = "",custid = "" ,custpass = "";
    private Htmlcallback mResultCallback;
    /**
     * Server values of the five privacy fields, as strings, filled by the "get_privacy" response;
     * save compares the widgets against them, and while the map is empty TextUtils.equals(null, x)
     * is false, so every field counts as changed.
     */
    private HashMap<String, String> getPrivacy = new HashMap<>();
    private Callhttpback mVolleyService;
    /**
     * True after the user chose the default profile picture; save then clears "background_self"
     * and calls deleteImage, and a newly taken or picked profile picture sets it back to false.
     */
    private Boolean default_self = false;
    /**
     * Failures from the upload, the delete and the privacy update, one per line; showOneDialog
     * shows this text when it is passed the message "error".
     */
    private StringBuilder error_log = new StringBuilder();
    /**
     * Background image paths shown by the adapter; index 0 holds an empty string, so real images
     * start at index 1.
     */
    private List<String> itemList1=new ArrayList<>();
    private SharedPreferences settings;

    /**
     * Nothing to do when the colour dialog closes, since the choice itself arrives through
     * onColorSelected.
     */
    @Override
    public void onDialogDismissed(int dialog) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_customized_palette);
        // The callback has to exist before Callhttpback is built, because the constructor is
        // handed mResultCallback and would otherwise receive null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
        settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Starts the privacy fetch right away; its "get_privacy" handler in initVolleyCallback
        // sets switch1, switch2, day, type and realname and fills getPrivacy. The three ids come
        // from preferences, with empty strings when missing.
        mVolleyService.getDataVolley("get_privacy", "https://portal.example/icmc/api/getinfomation/get-privacy?comid=" + settings.getString("comid", "") + "&iintid=" + settings.getString("iintid","") + "&custid=" + settings.getString("custid",""));
        linearLayout7 = (LinearLayout) findViewById(R.id.linearLayout7);
        back = (ImageView) findViewById(R.id.back);
        save =(TextView) findViewById(R.id.save);
        nickname = (EditText) findViewById(R.id.nickname);
        textView17 = (TextView) findViewById(R.id.textView17);
        realname = (TextView) findViewById(R.id.realname);
        green = (ImageView) findViewById(R.id.green);
        pick = (ImageView) findViewById(R.id.pick);
        purple = (ImageView) findViewById(R.id.purple);
        brown = (ImageView) findViewById(R.id.brown);
        light_green = (ImageView) findViewById(R.id.light_green);
        blue = (ImageView) findViewById(R.id.blue);
        color_select = (ImageView) findViewById(R.id.color_select);
        custome_image = (ImageView) findViewById(R.id.custome_image);
        self_image = (ImageView) findViewById(R.id.self_image);
        icon = (ImageView) findViewById(R.id.icon);
        switch1 = (Switch) findViewById(R.id.switch1);
        switch2 = (Switch) findViewById(R.id.switch2);
        switch3 = (Switch) findViewById(R.id.switch3);
        day = (NiceSpinner) findViewById(R.id.day);
        type = (NiceSpinner) findViewById(R.id.type);
        textView36 = (TextView) findViewById(R.id.textView36);
        textView86 = (TextView) findViewById(R.id.textView86);
        multiple_language = (NiceSpinner) findViewById(R.id.multiple_language);
        edit_email = (EditText) findViewById(R.id.edit_email);
        sex = (NiceSpinner) findViewById(R.id.sex);
        text_feature_set = (TextView) findViewById(R.id.text_feature_set);
        text_feature_set_ = (TextView) findViewById(R.id.text_feature_set_);
        recyclerView2 = findViewById(R.id.recyclerView2);

        // Alternate layout path: hides the six colour swatches and the custom colour picker, shows
        // four text swatches wired to change_color, and puts hid, a resident label and iname in
        // the title. The locals blue, green and brown shadow the fields, which is why the fields
        // are reached through this.
        if (TextUtils.equals("main_res", "tao_res")) {
            TextView textView = findViewById(R.id.hid_title);
            TextView hid_title = findViewById(R.id.textView108);
            TextView blue = findViewById(R.id.textView109);
            TextView green = findViewById(R.id.textView110);
            TextView brown = findViewById(R.id.textView111);
            TextView dark_green = findViewById(R.id.textView112);
            StringBuffer building_info = new StringBuffer();
            building_info.append(settings.getString("hid", "")).append(" ").append(getString(R.string.monarch_resident)).append("   ").append(settings.getString("iname", ""));
            textView.setText(building_info);
            if (TextUtils.isEmpty(textView.getText().toString())) {
                hid_title.setVisibility(View.GONE);
            }

            this.green.setVisibility(View.INVISIBLE);
            pick.setVisibility(View.INVISIBLE);
            purple.setVisibility(View.INVISIBLE);
            this.brown.setVisibility(View.INVISIBLE);
            light_green.setVisibility(View.INVISIBLE);
            this.blue.setVisibility(View.INVISIBLE);
            color_select.setVisibility(View.INVISIBLE);

            blue.setVisibility(View.VISIBLE);
            green.setVisibility(View.VISIBLE);
            brown.setVisibility(View.VISIBLE);
            dark_green.setVisibility(View.VISIBLE);

            blue.setOnClickListener(change_color);
            green.setOnClickListener(change_color);
            brown.setOnClickListener(change_color);
            dark_green.setOnClickListener(change_color);
        }

        // Feature flags in MyfareApp remove whole rows: here the language selector and its labels.
        if (!MyfareApp.multiple_language) {//隱藏 多國語言
            findViewById(R.id.textView21).setVisibility(View.GONE);
            findViewById(R.id.textView142).setVisibility(View.GONE);
            findViewById(R.id.textView6).setVisibility(View.GONE);
            findViewById(R.id.textView101).setVisibility(View.GONE);
            findViewById(R.id.textView150).setVisibility(View.GONE);
            findViewById(R.id.multiple_language).setVisibility(View.GONE);
        }

        // textView14 is hidden by both this block and the next one, so it disappears when either
        // the push-time flag or fcm_set is off.
        if (!MyfareApp.pushmsg_time_set) {
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set).setVisibility(View.GONE);
            findViewById(R.id.textView27).setVisibility(View.GONE);
            findViewById(R.id.imageView3).setVisibility(View.GONE);
        }

        if (!MyfareApp.fcm_set) {
            findViewById(R.id.textView14).setVisibility(View.GONE);
            findViewById(R.id.text_feature_set_).setVisibility(View.GONE);
            findViewById(R.id.textView28).setVisibility(View.GONE);
            findViewById(R.id.imageView4).setVisibility(View.GONE);
        }

        // The database read runs off the main thread, and every view change inside it is posted
        // back with runOnUiThread.
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        personalImageDao = resident.getDatabase(MyfarePersonPalette.this).personalImageDao();
                        List<personalImageEntity> itemList = personalImageDao.getData(settings.getString("hid",""), settings.getString("iintid",""), settings.getString("comid",""));
                        // No stored row for this hid, iintid and comid: only the default
                        // background is shown, and itemList1 and the adapter stay unset.
                        if (itemList.size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                }
                            });
                        } else {
                            // Builds the list as a leading "" followed by the values of the local
                            // building_image_inners JSON; the origin JSON is read only when the
                            // local one is missing or has no keys. Example: local
                            // {"inner_1":"/a.jpg","inner_2":"/b.jpg"} gives ["", "/a.jpg",
                            // "/b.jpg"], and the origin value is ignored.
                            if (FnToolString.isJSON(itemList.get(0).getBuilding_image_inners()) || FnToolString.isJSON(itemList.get(0).getOrigin_building_image_inners())) {
                                // The placeholder at index 0 is the slot add_picture skips when
                                // numbering and delete_image removes and puts back.
                                itemList1.add("");
                                boolean flag = false;
                                if (FnToolString.isJSON(itemList.get(0).getBuilding_image_inners())) {//如果有本機圖片取本機圖片
                                    JSONObject building_image_inners = new JSONObject(itemList.get(0).getBuilding_image_inners());
                                    JSONArray keys = building_image_inners.names();
                                    // flag records that the local JSON supplied images; names()
                                    // returns null for an object with no keys, so flag falls back
                                    // to false.
                                    flag = true;
                                    if (keys == null) {
                                        flag = false;
                                    } else {
                                        for (int i = 0; i < keys.length(); ++i) {
                                            String key = keys.getString(i);
                                            itemList1.add(building_image_inners.getString(key));
                                        }
                                    }
                                }
                                if (FnToolString.isJSON(itemList.get(0).getOrigin_building_image_inners())) {
                                    JSONObject building_image_inners = new JSONObject(itemList.get(0).getOrigin_building_image_inners());
                                    JSONArray keys = building_image_inners.names();
                                    // Origin images are added only when flag is still false, so
                                    // local and origin lists are never merged.
                                    if (!flag) {
                                        if (keys == null) {
                                            flag = false;
                                        } else {
                                            for (int i = 0; i < keys.length(); ++i) {
                                                String key = keys.getString(i);
                                                itemList1.add(building_image_inners.getString(key));
                                            }
                                        }
                                    }
                                }
                                // A GridLayoutManager with one span and HORIZONTAL orientation
                                // lays the images out as a single scrolling row.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 使用 GridLayoutManager，直接設定水平的 LinearLayoutManager
                                        //4个参数如下
                                        //第1个context 上下文
                                        //第2个spanCount，指定'一行'有多少个view
                                        //第3个orientation 布局的方向
                                        //第4个reverseLayout 是否反转layout
                                        GridLayoutManager manager = new GridLayoutManager(MyfarePersonPalette.this, 1, LinearLayoutManager.HORIZONTAL, false);
                                        recyclerView2.setLayoutManager(manager);
                                        // 设置Adapter
                                        PersonPaletteAdapter = new PersonPaletteAdapter(MyfarePersonPalette.this, itemList1);
                                        recyclerView2.setAdapter(PersonPaletteAdapter);
                                        // Index 1 is the first real image; it becomes the
                                        // background through setBackground, which handles both
                                        // remote URLs and local paths.
                                        if (itemList1.size() > 1) {
                                            custome_image.setBackground(null);
                                            setBackground(itemList1.get(1));
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The package rows start disabled and grey; switch1's listener enables them, and when the
        // "get_privacy" response checks switch1 later that listener runs and turns them on.
        type.setEnabled(false);
        day.setEnabled(false);
        // The floating-ball switch is purely local: it is read from "float_ball" here and written
        // back on save.
        switch3.setChecked(settings.getBoolean("float_ball", false));
        textView36.setTextColor(Color.parseColor("#BFBFBF"));
        textView86.setTextColor(Color.parseColor("#BFBFBF"));
        day.setTextColor(Color.parseColor("#BFBFBF"));
        type.setTextColor(Color.parseColor("#BFBFBF"));

        // Day choices "1" to "7": index i stands for day i+1, so a stored day "3" loads as index 2
        // and index 2 saves as "3".
        LinkedList<String> dataset = new LinkedList<>(Arrays.asList("1","2","3","4","5","6","7"));
        day.attachDataSource(dataset);
        // Index 0 is the return_back option and index 1 hid_receive; they map to handle "0" and
        // "1".
        LinkedList<String> dataset1 = new LinkedList<>(Arrays.asList(getString(R.string.return_back), getString(R.string.hid_receive)));
        type.attachDataSource(dataset1);

        LinkedList<String> dataset2 = new LinkedList<>(Arrays.asList(getString(R.string.chinese_tradition),
                getString(R.string.english)));
        multiple_language.attachDataSource(dataset2);
        // "language_type" stores the spinner index itself: 0 for traditional Chinese, 1 for
        // English.
        multiple_language.setSelectedIndex(settings.getInt("language_type", 0));

        LinkedList<String> dataset3 = new LinkedList<>(Arrays.asList(getString(R.string.男), getString(R.string.女)));
        sex.attachDataSource(dataset3);
        // A stored sex of "1" selects index 0; any other value, including a missing one, selects
        // index 1.
        sex.setSelectedIndex(!TextUtils.equals(settings.getString("sex", "1"),"1") ? 1 : 0);
        edit_email.setText(settings.getString("email","")); //email
        nickname.setText(settings.getString("iname","")); //nickname

        custid = settings.getString("custid","");
        custpass = settings.getString("custpass","");
        // A stored colour is applied at start-up; Color.parseColor accepts the "#RRGGBB" strings
        // written by change_color and onColorSelected.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) { linearLayout7.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));}//color
        // "background_self" holds a file name relative to the app data directory; the saved
        // picture is drawn only when the name is non-empty and the file exists, otherwise the
        // layout's default image stays.
        if(!settings.getString("background_self","").equals("") && FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self",""))) {//icon
            self_image.setBackground(null);
            Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this) + "/" + settings.getString("background_self",""))).
                    transform(new CircleTransform(true)).
                    into(self_image);
        }

        //動作
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until the user confirms; the whole save sequence runs inside
                // onDataResult.
                DialogFragmentHelper.showConfirmDialog(getSupportFragmentManager(),
                        getString(R.string.confirm_save),
                        new IDialogResultListener<Integer>() {
                            @Override
                            public void onDataResult(Integer data) {
                                // A fresh builder per save keeps messages from an earlier attempt
                                // out of this one.
                                error_message = new StringBuilder();
                                // This local settings shadows the field but opens the same
                                // "MYFARE_MOBILE" file.
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                if (!TextUtils.isEmpty(color)) {
                                    editor.putString("background_color", color);
                                }
                                // A new profile picture is pending: the old saved copy (looked up
                                // under "default_name" when no name is stored) is deleted, the
                                // upload starts asynchronously, and the stored name is cleared at
                                // once without waiting for the upload result.
                                if (!TextUtils.isEmpty(take_picture_2) || !TextUtils.isEmpty(select_picture_2)) {
                                    File file = new File(FnToolFile.FnGetAppDataDirectory(MyfarePersonPalette.this) + "/" + settings.getString("background_self", "default_name"));
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    unpload_customer_image();
                                    editor.putString("background_self", "");
                                }

                                // Colour, floating ball and language are committed before any
                                // network step, so they persist whatever the later steps return.
                                editor.putBoolean("float_ball", switch3.isChecked());
                                editor.putInt("language_type", multiple_language.getSelectedIndex());
                                editor.apply();
                                try {
                                    // The default picture was chosen: the stored name is cleared
                                    // and the server is asked to remove the uploaded profile
                                    // image.
                                    if (default_self) {
                                        editor.putString("background_self", "");
                                        editor.apply();
                                        deleteImage();
                                    }
                                    // The profile PATCH runs only when both nickname and email are
                                    // filled; with an empty nickname only a message is added, and
                                    // an empty email with a nickname adds none and skips the
                                    // request.
                                    if (!TextUtils.isEmpty(nickname.getText().toString()) && !TextUtils.isEmpty(edit_email.getText().toString())) {
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl("https://portal.example")
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .build();
                                                GistService retrofitInterface = retrofit.create(GistService.class);
                                                Gist Gist = new Gist();
                                                Gist.setNickname(nickname.getText().toString());
                                                Gist.setEmail(edit_email.getText().toString());
                                                // The request sends sex as "1" for index 0 and "2"
                                                // for index 1.
                                                Gist.setSex(sex.getSelectedIndex() == 0 ? "1" : "2");
                                                // MyfareApp.access_token is sent unchanged as the
                                                // Authorization header; the answer is handled here,
                                                // before the checks below that show its field errors.
                                                Call<account_info> call = retrofitInterface.updateGist(MyfareApp.access_token, custid, Gist);
                                                retrofit2.Callback<account_info> callback = new retrofit2.Callback<account_info>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<account_info> call, @NonNull Response<account_info> response) {
                                                        account_info body = response.body();
                                                        // On success the stored email, sex and iname are
                                                        // refreshed from the widgets as they read when the
                                                        // response arrives; here sex is stored as "1" or
                                                        // "0", which matches the load rule in onCreate.
                                                        if (response.isSuccessful() && TextUtils.equals(body.getResult(), "success")) {
                                                            editor.putString("email", edit_email.getText().toString());
                                                            editor.putString("sex", sex.getSelectedIndex() == 0 ? "1" : "0");
                                                            editor.putString("iname", nickname.getText().toString());
                                                            editor.apply();
                                                        } else if (body != null) {
                                                            if (body.getErrors().getEmail().size() > 0) {
                                                                error_message.append("信箱格式錯誤");
                                                            }
                                                            if (body.getErrors().getSex().size() > 0) {
                                                                error_message.append("性別資料錯誤");
                                                            }
                                                            if (body.getErrors().getNickname().size() > 0) {
                                                                error_message.append("暱稱長度錯誤");
                                                            }
                                                        } else {
                                                            error_message.append(getString(R.string.wrong));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<account_info> call, @NonNull Throwable t) {
                                                        error_message.append(getString(R.string.wrong));
                                                    }
                                                };
                                                try {
                                                    callback.onResponse(call, call.execute());
                                                } catch (IOException e) {
                                                    callback.onFailure(call, e);
                                                }
                                            }
                                        });
                                        thread.start();
                                        thread.join();
                                    } else {
                                        if (TextUtils.isEmpty(nickname.getText().toString())) {
                                            error_message.append("暱稱不得為空");
                                        }
                                    }
                                    // Any message shows the error dialog with jump true, so the
                                    // screen stays open for correction and the privacy step is
                                    // skipped.
                                    if (!TextUtils.isEmpty(error_message)) {
                                        showOneDialog(getString(R.string.person_set) + "\n" + error_message.toString(), true);
                                    } else {
                                        // The privacy update is sent only when at least one of the
                                        // five fields differs from the getPrivacy snapshot.
                                        // Example: server package_day "3" and the user picks index
                                        // 3, giving "4", which differs, so the update is posted.
                                        if (!TextUtils.equals(getPrivacy.get("real_name"), realname.getText().toString()) ||
                                                !TextUtils.equals(getPrivacy.get("visitor_status"), switch2.isChecked() ? "1" : "0") ||
                                                !TextUtils.equals(getPrivacy.get("package_handle"), type.getSelectedIndex() == 0 ? "0" : "1") ||
                                                !TextUtils.equals(getPrivacy.get("package_day"), String.valueOf(day.getSelectedIndex() + 1)) ||
                                                !TextUtils.equals(getPrivacy.get("package_status"), switch1.isChecked() ? "1" : "0")) {
                                            JSONObject privacy = new JSONObject();
                                            privacy.put("comid", settings.getString("comid", ""));
                                            privacy.put("iintid", settings.getString("iintid", ""));
                                            privacy.put("custid", settings.getString("custid", ""));
                                            privacy.put("name", realname.getText().toString());
                                            // use_privacy is "1" when either the package or the
                                            // visitor switch is on, and "0" only when both are
                                            // off.
                                            privacy.put("use_privacy", (switch1.isChecked() || switch2.isChecked()) ? "1" : "0");
                                            JSONObject setting = new JSONObject();
                                            JSONObject package1 = new JSONObject();
                                            package1.put("day", String.valueOf(day.getSelectedIndex() + 1));
                                            // handle is the raw spinner index, the same "0"/"1"
                                            // encoding that the comparison above uses.
                                            package1.put("handle", String.valueOf(type.getSelectedIndex()));
                                            package1.put("status", switch1.isChecked() ? "1" : "0");
                                            setting.put("package", package1);
                                            JSONObject visitor = new JSONObject();
                                            visitor.put("status", switch2.isChecked() ? "1" : "0");
                                            setting.put("visitor", visitor);
                                            privacy.put("setting", setting);
                                            // The reply is handled by the "update-privacy" case of
                                            // the Volley callback, which shows the finish dialog
                                            // or records the failure.
                                            mVolleyService.postDataVolley("update-privacy", "https://portal.example/icmc/api/getinfomation/update-privacy", privacy);
                                        } else if (take_picture_2.equals("") && select_picture_2.equals("")) {
                                            showOneDialog(getString(R.string.person_set) + getString(R.string.set_finish), false);
                                        }
                                    }
                                } catch (JSONException | NullPointerException | InterruptedException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                        }, false, new CommonDialogFragment.OnDialogCancelListener() {
                            @Override
                            public void onCancel() { }
                        });

            }
        });

        textView17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The real name is edited only through the dialogs in realName; the change reaches
                // the server on the next save as part of the privacy update.
                realName();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow and the hardware back key share checkSave, so both warn
                // about unsaved changes the same way.
                checkSave();
            }
        });

        custome_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lollipop and newer get the custom four-button dialog; older versions get a plain
                // list dialog with the same choices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    FnToolDialog fnToolDialog = new FnToolDialog();
                    Dialog four_button_dialog = fnToolDialog.four_button_dialog(MyfarePersonPalette.this, getString(R.string.pls_chose_item));
                    Button take_picture = four_button_dialog.findViewById(R.id.take_picture);
                    Button photo = four_button_dialog.findViewById(R.id.photo);
                    Button delete = four_button_dialog.findViewById(R.id.delete);
                    Button cancel = four_button_dialog.findViewById(R.id.cancel);

                    View.OnClickListener Listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View item) {
                            if (item.getId() == R.id.take_picture) {//拍照
                                try {
                                    if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes to a fixed external file,
                                        // background_self.jpg, shared through FileProvider;
                                        // onActivityResult reads that same path, so the two names
                                        // must stay in step. The authority must match the provider
                                        // declared with packageName + ".fileprovider".
                                        File file = new File(Environment.getExternalStorageDirectory(), "background_self.jpg");
                                        Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE_SELF);
                                        four_button_dialog.dismiss();
                                    } else {
                                        // Without permission only an explanation is shown; no
                                        // permission request is made here, and the chooser dialog
                                        // stays open.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                        builder.setTitle(getString(R.string.permission_require))
                                                .setMessage(getString(R.string.permission_take_picture))
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int btnId) {
                                                    }
                                                }).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (item.getId() == R.id.photo) {
                                if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                    // Single-image gallery pick with request code
                                    // SELECT_IMAGE_SELF; onActivityResult reads the chosen path
                                    // from the "ImagePickerImages" extra.
                                    ImagePicker.with(MyfarePersonPalette.this)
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
                                            .setSavePath("ImagePicker")
                                            .setAlwaysShowDoneButton(true)
                                            .setKeepScreenOn(true)
                                            .setRequestCode(SELECT_IMAGE_SELF)
                                            .start();
                                    four_button_dialog.dismiss();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle(getString(R.string.permission_require))
                                            .setMessage(getString(R.string.permission_select_picture))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int btnId) {
                                                }
                                            }).show();
                                }
                            } else if (item.getId() == R.id.delete) {
                                // Choosing the default only marks the intent and shows the
                                // placeholder; the stored name and the server copy change on save,
                                // and any pending profile picture is discarded so it won't be
                                // uploaded.
                                default_self = true;
                                select_picture_2 = "";
                                take_picture_2 = "";
                                self_image.setImageResource(R.drawable.user_addface_2x);
                                four_button_dialog.dismiss();
                            } else if (item.getId() == R.id.cancel){
                                four_button_dialog.dismiss();
                            }
                        }
                    };
                    take_picture.setOnClickListener(Listener);
                    photo.setOnClickListener(Listener);
                    delete.setOnClickListener(Listener);
                    cancel.setOnClickListener(Listener);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
                    // List positions map as 0 camera, 1 gallery, 2 default and 3 cancel; cancel
                    // has no case, since choosing any item closes the list.
                    builder.setItems(new CharSequence[]{getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0://拍照
                                            try {
                                                if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    File file = new File(Environment.getExternalStorageDirectory(), "background_self.jpg");
                                                    Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE_SELF);
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                                    builder.setTitle(getString(R.string.permission_require))
                                                            .setMessage(getString(R.string.permission_take_picture))
                                                            .setCancelable(false)
                                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int btnId) {
                                                                }
                                                            }).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 1://相簿匯入
                                            if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                                ImagePicker.with(MyfarePersonPalette.this)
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
                                                        .setSavePath("ImagePicker")
                                                        .setAlwaysShowDoneButton(true)
                                                        .setKeepScreenOn(true)
                                                        .setRequestCode(SELECT_IMAGE_SELF)
                                                        .start();
                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                                builder.setTitle(getString(R.string.permission_require))
                                                        .setMessage(getString(R.string.permission_select_picture))
                                                        .setCancelable(false)
                                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int btnId) {
                                                            }
                                                        }).show();
                                            }
                                            break;
                                        case 2://default
                                            default_self = true;
                                            select_picture_2 = "";
                                            take_picture_2 = "";
                                            self_image.setImageResource(R.drawable.user_addface_2x);
                                            break;
                                    }
                                }
                            });
                    builder.create().show();
                }
            }
        });

        // All swatches share change_color, which tells them apart by view id.
        green.setOnClickListener(change_color);
        pick.setOnClickListener(change_color);
        purple.setOnClickListener(change_color);
        brown.setOnClickListener(change_color);
        light_green.setOnClickListener(change_color);
        blue.setOnClickListener(change_color);

        color_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 0 is the value onColorSelected checks; the picker opens at the same
                // dark grey the enabled package labels use, with no alpha slider, so the chosen
                // colour is normally opaque.
                ColorPickerDialog.newBuilder()
                        .setDialogType(0)
                        .setAllowPresets(false)
                        .setDialogId(0)
                        .setDialogTitle(R.string.color_pick)
                        .setSelectedButtonText(R.string.confirm)
                        .setColor(Color.parseColor("#6F706E"))
                        .setShowAlphaSlider(false)
                        .show(MyfarePersonPalette.this);
            }
        });

        // switch1 gates the package options: off greys them out with #BFBFBF, on enables them in
        // #6F706E.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                type.setEnabled(isChecked);
                day.setEnabled(isChecked);
                textView36.setTextColor(Color.parseColor(!isChecked ? "#BFBFBF" : "#6F706E"));
                textView86.setTextColor(Color.parseColor(!isChecked ? "#BFBFBF" : "#6F706E"));
                day.setTextColor(Color.parseColor(!isChecked ? "#BFBFBF" : "#6F706E"));
                type.setTextColor(Color.parseColor(!isChecked ? "#BFBFBF" : "#6F706E"));
            }
        });

        findViewById(R.id.image_descript).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy description screen; nothing on this screen is saved on the
                // way.
                Intent it = new Intent(MyfarePersonPalette.this, privacy_descript.class);
                startActivity(it);
            }
        });

        text_feature_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the push-message time settings; this row is hidden when
                // MyfareApp.pushmsg_time_set is off.
                Intent it = new Intent(MyfarePersonPalette.this, push_msg_set.class);
                startActivity(it);
            }
        });

        text_feature_set_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Firebase push settings; this row is hidden when MyfareApp.fcm_set is
                // off.
                Intent it = new Intent(MyfarePersonPalette.this, firebase_push_set.class);
                startActivity(it);
            }
        });
    }

    /**
     * Uploads the pending profile picture as a multipart POST, preferring the gallery path over
     * the camera path, and shows a progress HUD that the response handler dismisses.
     */
    private void unpload_customer_image() {
        try {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.請稍後))
                    .setDetailsLabel(getString(R.string.資料上傳中) + "...")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs whole request and response bodies, including the image bytes.
            logging.level(HttpLoggingInterceptor.Level.BODY);
            // keep the access token out of the request log
            logging.redactHeader("Authorization");

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Long timeouts leave room for a full-size image upload over a slow link.
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);
            httpClient.writeTimeout(100, TimeUnit.SECONDS);
            httpClient.addInterceptor(logging);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://portal.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            Map<String, RequestBody> partMap = new HashMap<>();
            // The identity, iintid and custid text parts tell the server whose profile picture
            // this is.
            partMap.put("identity", FnToolString.toRequestBody("customer"));
            partMap.put("iintid", FnToolString.toRequestBody(settings.getString("iintid","")));
            partMap.put("custid", FnToolString.toRequestBody(settings.getString("custid","")));
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), new File(!TextUtils.isEmpty(select_picture_2) ? select_picture_2  : take_picture_2));

            // The map key adds a filename to the part header: Retrofit writes form-data;
            // name="KEY", so the key profile"; filename="x.jpg" produces name="profile";
            // filename="x.jpg". The filename is the last segment of the chosen path.
            partMap.put("profile\"; filename=\"" + new File(!TextUtils.isEmpty(select_picture_2) ? select_picture_2  : take_picture_2).getName(), fileBody);
            upload_file uploadFileService = retrofit.create(upload_file.class);
            Call<upload_self_image> call = uploadFileService.uploadMultiImgs(MyfareApp.access_token, partMap);
            call.enqueue(new retrofit2.Callback<upload_self_image>() {
                @Override
                public void onResponse(@NonNull Call<upload_self_image> call, @NonNull Response<upload_self_image> response) {
                    try {
                        if (hud != null) {
                            hud.dismiss();
                        }
                        upload_self_image data = response.body();
                        // Success shows a message and returns to the main screen; a failed result
                        // adds a line to error_log and shows that log while staying on this
                        // screen.
                        if (data != null && TextUtils.equals(data.getResult(), "success")) {
                            showOneDialog(getString(R.string.上傳圖片) + getString(R.string.成功), false);
                        } else {
                            error_log.append(getString(R.string.上傳圖片) + getString(R.string.wrong)).append("\n");
                            showOneDialog("error", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<upload_self_image> call, Throwable t) {
                    if (hud != null) {
                        hud.dismiss();
                    }
                    error_log.append(getString(R.string.上傳圖片) + getString(R.string.wrong)).append("\n");
                    showOneDialog("error", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed through checkSave; the method returns false without calling
        // super for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                checkSave();
                break;
        }
        return false;
    }

    /**
     * Warns only when a non-empty stored colour differs from a colour chosen here, or when the
     * floating-ball switch differs from its stored value. Example: stored "#70A610" and chosen
     * "#F3245A" warns; no stored colour never warns about colour. Either way the screen leaves for
     * MyfareActivity unless the user taps No.
     */
    private void checkSave() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        if ((!settings.getString("background_color", "").equals("") && !settings.getString("background_color", "").equals(color) && !color.equals("")) ||
                switch3.isChecked() != settings.getBoolean("float_ball", false)) {//有設定顏色(不是空值)且與當前選取顏色不一致或者 懸浮球與儲存資料不一致才彈窗
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getString(R.string.person_set)).setMessage(getString(R.string.no_save))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int btnId) {
                            try {
                                Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int btnId) { }
                    })
                    .show();
        } else {//沒有設定顏色/與當前選取顏色一致或者 懸浮球與儲存資料一致直接跳轉
            Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Two-step edit: a notice dialog first, then an input dialog. Empty input keeps the current
     * name and only sets it as the hint; non-empty input replaces the realname text on screen, and
     * nothing is sent until save.
     */
    private void realName() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getString(R.string.costome_message) + "。")
                .setTitle(getString(R.string.message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int btnId) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                final EditText edittext = new EditText(MyfarePersonPalette.this);
                                edittext.setHint(realname.getText().toString());
                                builder.setMessage(getString(R.string.pls_input_real_name) + "。");
                                builder.setTitle(getString(R.string.real_name));
                                builder.setCancelable(false);
                                builder.setView(edittext);
                                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (edittext.getText().toString().equals("")) {
                                            realname.setHint(realname.getText().toString());
                                        } else {
                                            realname.setText(edittext.getText().toString());
                                        }
                                    }
                                });
                                builder.setNegativeButton(getString(R.string.repair_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { }
                                });
                                builder.show();
                            }
                        })
                .setNegativeButton(getString(R.string.repair_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int btnId) { }
                        });
        builder.show();
    }

    /**
     * Builds the Volley callback that dispatches on the request type string passed to
     * getDataVolley and postDataVolley; every success first dismisses mProgressDialog.
     */
    private void initVolleyCallback() {
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    cancelProgressDialog();
                    JSONObject result = new JSONObject(response);
                    switch (requestType) {
                        // On an "OK" status the value held in tempIname becomes the stored
                        // "iname", and the result is shown; both paths return to the main screen
                        // through showOneDialog.
                        case "nickname_change":
                            if (result.get("status").equals("OK")) {
                                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("iname", tempIname);
                                editor.apply();
                                showOneDialog(getString(R.string.修改暱稱完成), false);
                            } else {
                                showOneDialog(getString(R.string.修改暱稱失敗), false);
                            }
                            break;
                        case "get_privacy":
                            // Fills the widgets and the getPrivacy snapshot from data.setting; day
                            // is 1-based on the server and 0-based in the spinner, and any handle
                            // other than "0" selects index 1.
                            if (result.get("status").equals("success") && result.getJSONObject("data").getJSONObject("setting") != null) {
                                JSONObject package1 = result.getJSONObject("data").getJSONObject("setting").getJSONObject("package");
                                switch1.setChecked(!package1.getString("status").equals("0"));
                                day.setSelectedIndex(Integer.parseInt(package1.getString("day")) - 1);
                                type.setSelectedIndex(!package1.getString("handle").equals("0") ? 1 : 0);
                                JSONObject visitor = result.getJSONObject("data").getJSONObject("setting").getJSONObject("visitor");
                                switch2.setChecked(!visitor.getString("status").equals("0"));
                                realname.setText(result.getJSONObject("data").getString("name"));
                                // The snapshot is cleared and refilled together with the widgets,
                                // so later comparisons in save use exactly what the server sent.
                                getPrivacy.clear();
                                getPrivacy.put("package_status", package1.getString("status"));
                                getPrivacy.put("package_day", package1.getString("day"));
                                getPrivacy.put("package_handle", package1.getString("handle"));
                                getPrivacy.put("visitor_status", visitor.getString("status"));
                                getPrivacy.put("real_name", result.getJSONObject("data").getString("name"));
                            }
                            break;
                        case "update-privacy":
                            // The finish dialog appears only when no profile picture is pending,
                            // since the upload callback reports in that case; a failure is added
                            // to error_log without a dialog here.
                            if (result.getString("status").equals("success")) {
                                if (take_picture_2.equals("") && select_picture_2.equals("")) {
                                    showOneDialog(getString(R.string.person_set)  + getString(R.string.set_finish), false);
                                }
                            } else {
                                error_log.append(getString(R.string.edit) + getString(R.string.set_privacy) + getString(R.string.wrong)).append("\n");
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                error_log.append(getString(R.string.set_privacy) + getString(R.string.wrong)).append("\n");
                showOneDialog("error", false);
            }
        };
    }



    private void cancelProgressDialog() {
        // Dismisses the dialog only when one exists, so calling it with no dialog is a no-op.
        if (mProgressDialog != null) { mProgressDialog.dismiss(); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        switch (requestCode) {
            // The camera overwrites the same background_main.jpg each time, so Picasso's cache for
            // that URI is cleared before reloading; the path is then appended to the list and
            // saved through add_picture.
            case REQUEST_CAPTURE_IMAGE://背景圖片
                if (resultCode == RESULT_OK) {
                    File file = new File(Environment.getExternalStorageDirectory(), "background_main.jpg");
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                    Picasso.get().invalidate(imageUri);
                    custome_image.setBackground(null);
                    Picasso.get().load(imageUri).resize(800,600).centerInside().into(custome_image);
                    select_picture_1 = "";
                    take_picture_1 = FnToolFile.FnGetExternalStorageRootDirectory() + "/background_main.jpg";
                    add_picture(take_picture_1);
                }
                break;
            case REQUEST_CAPTURE_IMAGE_SELF:///個人圖片
                if (resultCode == RESULT_OK) {
                    // A new profile picture replaces any earlier choice of the default.
                    default_self = false;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    File file = new File(Environment.getExternalStorageDirectory(), "background_self.jpg");
                    try {
                        // The captured file is passed through FnToolImage.rotateImage and stored
                        // with saveBitmap2file under the name "background_self" before the preview
                        // loads.
                        Bitmap mBitmap = FnToolImage.rotateImage(file.getPath(), true);
                        FnToolImage.saveBitmap2file(mBitmap, "background_self");
                        imageUri_slef = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                        Picasso.get().invalidate(imageUri_slef);
                        Picasso.get().load(imageUri_slef).
                                resize(800, 600).
                                centerInside().
                                transform(new CircleTransform(true)).
                                into(self_image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    select_picture_2 = "";
                    // The path recorded here is what unpload_customer_image sends on the next
                    // save.
                    take_picture_2 = FnToolFile.FnGetExternalStorageRootDirectory() + "/background_self.jpg";
                }
                break;
            case SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    // With multiple mode off only a size of exactly one is handled; the path from
                    // the picker becomes the pending background and is appended and saved through
                    // add_picture.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size() == 1){
                        custome_image.setBackground(null);
                        Glide.with(getApplicationContext()).load(images.get(0).getPath()).
                                apply(new RequestOptions().override(800, 600).
                                        centerInside().
                                        diskCacheStrategy(DiskCacheStrategy.NONE).
                                        skipMemoryCache(true)).
                                into(custome_image);
                        take_picture_1 = "";
                        // Clearing take_picture_1 first keeps a single pending source for the
                        // background.
                        select_picture_1 = images.get(0).getPath();
                        add_picture(select_picture_1);
                    }
                }
                break;
            // Gallery profile picture: previewed as a circle with caching off, then recorded in
            // select_picture_2 for upload on save.
            case SELECT_IMAGE_SELF:
                if (resultCode == RESULT_OK) {
                    default_self = false;
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                    if (images.size() == 1){
                        Glide.with(getApplicationContext()).load(images.get(0).getPath()).
                                apply(new RequestOptions().circleCrop().
                                        diskCacheStrategy(DiskCacheStrategy.NONE).
                                        skipMemoryCache(true)).
                                into(self_image);
                        take_picture_2 = "";
                        select_picture_2 = images.get(0).getPath();
                    }
                }
                break;
        }
    }

    /**
     * Converts the picked ARGB int to "#RRGGBB": Integer.toHexString gives eight digits when the
     * alpha byte is set, and the first two are dropped. Example: 0xFF6F706E gives "ff6f706e",
     * stored as "#6f706e".
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 0) {
            this.color = "#" + (Integer.toHexString(color).length() == 8 ? Integer.toHexString(color).substring(2,8) : Integer.toHexString(color));
            // The header previews the colour at once; it is stored only on save.
            linearLayout7.setBackgroundColor(color);
        }
    }

    /**
     * Retrofit PATCH of a customer by custid; Gson serialises the Gist body into JSON fields named
     * nickname, email and sex.
     */
    public interface GistService {
        @PATCH("/laravel-push/api/customers/{custid}")
        Call<account_info> updateGist(@Header("Authorization") String authHeader, @Path("custid") String id, @Body Gist gist );
    }

    /**
     * Request body for the profile PATCH; Gson reads the three fields directly by name.
     */
    public class Gist {
        String nickname,email,sex;
        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        /**
         * The parameter is named age, but the value is stored in sex.
         */
        public void setSex(String age) {
            this.sex = age;
        }

    }

    //更新圖片
    private interface upload_file {
        @Multipart
        @POST("/laravel-push/api/customers/profile")
        Call<upload_self_image> uploadMultiImgs(@Header("Authorization") String authorization, @PartMap Map<String, RequestBody> map);
    }

    /**
     * Maps each swatch id to a fixed hex colour and previews it on the header; the value reaches
     * preferences only on save. Ids not listed leave color unchanged.
     */
    private View.OnClickListener change_color = new View.OnClickListener() {
        @Override
        public void onClick(final View item) {
            if (item.getId() == R.id.green) {
                color = "#70A610";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.pick) {
                color = "#F3245A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.purple) {
                color = "#9626A4";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.brown) {
                color = "#A35E25";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.light_green) {
                color = "#16BAA1";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.blue) {
                color = "#0069C5";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.textView109) {
                color = "#000000";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.textView110) {
                color = "#C3A067";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.textView111) {
                color = "#6C833B";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            } else if (item.getId() == R.id.textView112) {
                color = "#975A3A";
                linearLayout7.setBackgroundColor(Color.parseColor(color));
            }
        }
    };

    //刪除圖片
    private interface ApiService {
        @FormUrlEncoded
        @HTTP(method = "DELETE", path = "/laravel-push/api/customers/profile", hasBody = true)
        Call<deletePersonImage> delImage(@Header("Authorization") String authorization, @Field("identity") String identity, @Field("iintid") String iintid, @Field("custid") String custid );
    }

    /**
     * Asks the server to remove the uploaded profile image for this customer; the result is only
     * logged, and a non-success result also adds a line to error_log.
     */
    private void deleteImage() {
        Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl("https://portal.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService retrofitInterface = retrofit.create(ApiService.class);
        retrofitInterface.delImage(MyfareApp.access_token, "customer", settings.getString("iintid",""), settings.getString("custid","")).enqueue(new retrofit2.Callback<deletePersonImage>() {
            @Override
            public void onResponse(@NonNull Call<deletePersonImage> call, @NonNull Response<deletePersonImage> response) {
                deletePersonImage body = response.body();
                if (response.isSuccessful() && body != null) {
                    if (TextUtils.equals(body.getResult(),"success")) {
                        Log.v("刪除圖片","成功");
                    } else {
                        Log.v("刪除圖片","失敗");
                        error_log.append(getString(R.string.default_set) + getString(R.string.失敗)).append("\n");
                    }
                } else { Log.v("刪除圖片","error"); }
            }

            @Override
            public void onFailure(@NonNull Call<deletePersonImage> call, @NonNull Throwable t) {
                Log.v("刪除圖片","onFailure");
            }
        });
    }

    /**
     * Draws a background image into custome_image. URLs containing "https:" are fetched with the
     * access token as Authorization header; anything else is treated as a local path and served
     * through FileProvider.
     */
    public void setBackground(String url) {
        if (url.contains("https:")) {
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());
            Glide.with(this)
                    .load(glideUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).
                            error(R.drawable.no_image)).
                    into(custome_image);
        } else {
            // Splits a local path into folder and file name. Example: "/storage/x/a.jpg" gives
            // filename "a.jpg" and folder "/storage/x".
            String filename = url.split("/")[url.split("/").length - 1];
            File imgFile = new File(url.replace("/" + filename,""), filename);
            Glide.with(this)
                    .load(FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", imgFile))
                    .apply(new RequestOptions().
                            placeholder(R.drawable.progress_animation).
                            centerInside()
                            .error(R.drawable.no_image))
                    .into(custome_image);
        }
    }

    /**
     * Removes one background image and rewrites the stored JSON; the list passed in is changed in
     * place and index_item counts the placeholder at index 0.
     */
    public void delete_image(List<String> delete_url ,int index_item) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject building_image_inners = new JSONObject();
                        // The chosen item is removed before the placeholder, because removing
                        // index 0 first would shift index_item. Example: ["", "/a", "/b", "/c"]
                        // with index 2 becomes ["/a", "/c"], stored as
                        // {"inner_1":"/a","inner_2":"/c"}.
                        delete_url.remove(index_item);
                        delete_url.remove(0);
                        int j = 1;
                        for (int i = 0; i < delete_url.size(); i++) {
                            building_image_inners.put("inner_" + j, delete_url.get(i));
                            j += 1;
                        }
                        personalImageDao.update_building_image_inners(Objects.requireNonNull(settings.getString("hid","")),
                                Objects.requireNonNull(settings.getString("iintid","")),
                                Objects.requireNonNull(settings.getString("comid","")),
                                delete_url.size(),
                                building_image_inners.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder goes back at index 0 before the list returns to
                                // the adapter, keeping the list shape the adapter was built with.
                                delete_url.add(0,"");
                                PersonPaletteAdapter.setItem(delete_url);
                                PersonPaletteAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the background image chooser; it mirrors the profile chooser in onCreate but uses the
     * background request codes and file name, and hides the delete button in the custom dialog.
     */
    public void take_picture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FnToolDialog fnToolDialog = new FnToolDialog();
            Dialog four_button_dialog = fnToolDialog.four_button_dialog(MyfarePersonPalette.this, getString(R.string.pls_chose_item));
            Button take_picture = four_button_dialog.findViewById(R.id.take_picture);
            Button photo = four_button_dialog.findViewById(R.id.photo);
            Button delete = four_button_dialog.findViewById(R.id.delete);
            Button cancel = four_button_dialog.findViewById(R.id.cancel);
            delete.setVisibility(View.GONE);
            View.OnClickListener Listener = new View.OnClickListener() {
                @Override
                public void onClick(final View item) {
                    if (item.getId() == R.id.take_picture) {//拍照
                        try {
                            if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Uses background_main.jpg, the same file the
                                // REQUEST_CAPTURE_IMAGE branch of onActivityResult loads.
                                File file = new File(Environment.getExternalStorageDirectory(), "background_main.jpg");
                                Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                                four_button_dialog.dismiss();
                            } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle(getString(R.string.permission_require))
                                            .setMessage(getString(R.string.permission_take_picture))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int btnId) {

                                                }
                                            }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item.getId() == R.id.photo) {
                        if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                            ImagePicker.with(MyfarePersonPalette.this)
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
                                    .setSavePath("ImagePicker")
                                    .setAlwaysShowDoneButton(true)
                                    .setKeepScreenOn(true)
                                    .setRequestCode(SELECT_IMAGE)
                                    .start();
                            four_button_dialog.dismiss();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                            builder.setTitle(getString(R.string.permission_require))
                                    .setMessage(getString(R.string.permission_select_picture))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int btnId) {
                                        }
                                    }).show();
                        }
                    } else if (item.getId() == R.id.delete) {
                        // The delete button is hidden above, so this branch is reached only if it
                        // is shown again.
                        custome_image.setImageResource(R.drawable.loading_pujen);
                        four_button_dialog.dismiss();
                    } else if (item.getId() == R.id.cancel){
                        four_button_dialog.dismiss();
                    }
                }
            };
            take_picture.setOnClickListener(Listener);
            photo.setOnClickListener(Listener);
            delete.setOnClickListener(Listener);
            cancel.setOnClickListener(Listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this);
            builder.setItems(new CharSequence[] {getString(R.string.camera), getString(R.string.room_pic), getString(R.string.default_set), getString(R.string.repair_cancel)},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0://拍照
                                    try {
                                        if (CheckPermission.hasCameraPermission(MyfarePersonPalette.this) && CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File file = new File(Environment.getExternalStorageDirectory(), "background_main.jpg");
                                            Uri mPhotoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                                        } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                                builder.setTitle(getString(R.string.permission_require))
                                                        .setMessage(getString(R.string.permission_take_picture))
                                                        .setCancelable(false)
                                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int btnId) {

                                                            }
                                                        }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1://相簿匯入
                                    if (CheckPermission.hasStoragePermission(MyfarePersonPalette.this)) {
                                        ImagePicker.with(MyfarePersonPalette.this)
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
                                                .setSavePath("ImagePicker")
                                                .setAlwaysShowDoneButton(true)
                                                .setKeepScreenOn(true)
                                                .setRequestCode(SELECT_IMAGE)
                                                .start();
                                    } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MyfarePersonPalette.this, R.style.AppCompatAlertDialogStyle);
                                            builder.setTitle(getString(R.string.permission_require))
                                                    .setMessage(getString(R.string.permission_select_picture))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int btnId) {

                                                        }
                                                    }).show();
                                    }
                                    break;
                                case 2://default
                                    // On older devices the default choice only resets the image
                                    // view; itemList1 and the stored JSON stay unchanged.
                                    custome_image.setImageResource(R.drawable.top_background);
                                    break;
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Appends a background path and mirrors the whole list into the database as JSON numbered from
     * inner_1, skipping the placeholder at index 0. Example: ["", "/a"] plus "/b" stores
     * {"inner_1":"/a","inner_2":"/b"} with count 2.
     */
    private void add_picture(String select_picture_str) {
        itemList1.add(select_picture_str);
        try {
            JSONObject building_image_inners = new JSONObject();
            for (int i = 1; i < itemList1.size(); i++) {
                building_image_inners.put("inner_" + i, itemList1.get(i));
            }

            try {
                // Only the database write goes to a worker thread; the JSON is built first on the
                // calling thread, so the thread gets a finished snapshot.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            personalImageDao.update_building_image_inners(Objects.requireNonNull(settings.getString("hid","")),
                                    Objects.requireNonNull(settings.getString("iintid","")),
                                    Objects.requireNonNull(settings.getString("comid","")),
                                    itemList1.size() - 1,
                                    building_image_inners.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // The adapter refresh runs on the calling thread, which is the main thread when called
        // from onActivityResult.
        PersonPaletteAdapter.setItem(itemList1);
        PersonPaletteAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a single-button dialog; the message "error" is replaced by the accumulated error_log.
     * On confirm it returns to MyfareActivity unless the message was "error" or jump is true, so
     * error dialogs always keep the screen open.
     */
    private void showOneDialog(String message, Boolean jump) {
        DialogFragmentHelper.shoOneConfirmDialog(getSupportFragmentManager(),
                TextUtils.equals(message, "error") ? error_log.toString() :message,
                new IDialogResultListener<Integer>() {
                    @Override
                    public void onDataResult(Integer data) {
                        if (!TextUtils.equals(message,"error") && !jump) {
                            Intent intent = new Intent(MyfarePersonPalette.this, MyfareActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, false, new CommonDialogFragment.OnDialogCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
    }
}
