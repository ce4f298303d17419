/*
 * Acts as the home screen: it shows the household title and avatar, a row of feature badges, mail
 * and visitor status lines and an announcement list, and it sends notification launches on to
 * other screens. Most counts live as string values in the "MYFARE_MOBILE" preferences.
 * load_sp_data copies them into paired String and int fields, and onResume, the preference
 * listener and Member_list add them up into the list handed to RecyclerViewMainFeatureAdapter.
 * onCreate must assign settings before findviewbyid, which reads it straight away. load_sp_data
 * must run before any code that parses the String fields or walks visit and visit_arrive. A
 * background userinfoThread returns account data through Member_list, an avatar download reports
 * back through taskFinish, and ApiService registers the push token over Retrofit.
 */
package com.wellatec.ihome.mobile.release;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.ActivityUtils;
import com.wellatec.adapter.RecyclerViewMainFeatureAdapter;
import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.AsyncTaskResult;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javabeans.register_fcm;
import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import tool.CircleTransform;
import tool.DispUtility;
import tool.FnDeleteToken;
import tool.FnToolBar;
import tool.FnToolFile;
import tool.FnToolString;
import tool.FnToolVideoLoop;
import tool.HTTPDownload;
import tool.userinfoThread;

import utils.LanguageUtil;

/**
 * Implements three callbacks. EasyPermissions reports grant results to it, HTTPDownload calls
 * taskFinish with a Boolean, and userinfoThread delivers a userinfo through Member_list. Both
 * HTTPDownload and userinfoThread reach it because their connectionTestResult field is set to this
 * activity.
 */
public class MyfareActivity extends Activity implements EasyPermissions.PermissionCallbacks, AsyncTaskResult<Boolean>, AsyncTaskMemResult<userinfo> {
    ConstraintLayout mail_package, visitor, title_recycle;
    TextView tao_title, hid_title, mail_statement, change_hid_textview, text_visitor, textView24;
    Button comm_unread_count;
    ImageView self_image, more, change_hid;
    View warn_dialog, view;
    RecyclerView recyclerView3, announcement;
    RecyclerViewMainFeatureAdapter RecyclerViewMainFeatureAdapter;
    ViewPager custome_image;
    SharedPreferences settings;
    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
    /**
     * Static handle to the most recently created instance, set in onCreate and returned by
     * getInstance. It stays set after that activity finishes.
     */
    public static MyfareActivity instance;
    /**
     * onCreate fills most of these from preferences: login_uname from "custid", login_upass from
     * "custpass", uname from "iextid". onActivityResult reloads login_uname and login_upass from
     * the "username" and "password" keys instead. usertype is compared against "3" in
     * button_click.
     */
    String lasttime = "", login_uname = "", login_upass = "", uname = "", upass = "", uident = "", first = "", chkcount = "0", usertype = "", logintype = "", hid, mobilepic, comid, iintid;
    Retrofit retrofit;
    String sregid = "";
    /**
     * Raw comma-separated lists read by load_sp_data. For the xno51t to xno57t entries, the
     * announcement click handler splits the list on commas and compares each piece with a row's
     * ddatetime to mark that row as new.
     */
    String xno1t="";
    String xno3t="";
    String xno6t="";
    String xno7t="";
    String xno8t="";
    String xno21t="";
    String xno22t="";
    String xno41t="";
    String xno42t="";
    String xno51t="";
    String xno52t="";
    String xno53t="";
    String xno54t="";
    String xno55t="";
    String xno56t="";
    String xno57t="";
    String xno43t="";
    String xno59t="";
    String xno60t="";
    String xno61t="";
    String xno62t="";
    String xno63t="";
    String xno64t="";
    /**
     * String copies of the counters. load_sp_data replaces any value that FnToolString.isNumeric
     * rejects with "0", so onResume and Member_list can call Integer.valueOf on them. xno1s is the
     * exception: it only falls back to "0" when its stored value is empty.
     */
    String xno1s="";
    String xno3s="";
    String xno6s="";
    String xno7s="";
    String xno8s="";
    String xno21s="";
    String xno22s="";
    String xno41s="";
    String xno42s="";
    String xno51s="";
    String xno52s="";
    String xno53s="";
    String xno54s="";
    String xno55s="";
    String xno56s="";
    String xno57s="";
    String xno43s="";
    String xno59s="";
    String xno60s = "";
    String xno61s="";
    String xno62s="";
    String xno63s="";
    String xno64s="";
    /**
     * Derived totals. Combox3 mirrors xno1, Combox4 mirrors xno3, Combox5 is xno21 plus xno22, and
     * Combox1 adds up the message-style counters. onResume includes xno63 in Combox1 but
     * Member_list does not.
     */
    String Combox5s="";
    String Combox4s="";
    String Combox3s="";
    String Combox1s="";
    int Combox1=0;
    int Combox3=0;
    int Combox4=0;
    int Combox5=0;
    int xno1=0;
    int xno3=0;
    int xno6=0;
    int xno7=0;
    int xno8=0;
    int xno21=0;
    int xno22=0;
    int xno41=0;
    int xno42=0;
    int xno51=0;
    int xno52=0;
    int xno53=0;
    int xno54=0;
    int xno55=0;
    int xno56=0;
    int xno57=0;
    int xno43= 0;
    int xno59=0;
    int xno60 = 0;
    int xno61=0;
    int xno62=0;
    int xno63=0;
    int xno64=0;
    /**
     * Read from "unreaditem", "unreadzeny" and "alreadyreadMail" with a default of "0". A single
     * parse failure among the three sets all three back to 0.
     */
    int count_item = 0;
    int count_zeny = 0;
    int readMail = 0;
    /**
     * Rebuilt on every load_sp_data call. Any of the three preference strings that isn't JSON
     * becomes an empty JSONObject, so later code can call keys() on them without a null check.
     */
    JSONObject sms, visit, visit_arrive;
    final int location = 1;
    /**
     * The only view type MainAdapter reports, and the only one onCreateViewHolder accepts.
     */
    final int TYPE_ITEM = 1;
    /**
     * Starts as "0". The first announcement response whose dtype has a non-empty, non-"0"
     * timestamp list sets it to "1", and nothing in the activity sets it back. While it is "1",
     * the response loop compares each row against splitStringArray.
     */
    String checke = "0";
    /**
     * One listener shared by the mail, visitor and title views, told apart by view id. The title
     * view is attached but does nothing on a click.
     */
    private View.OnClickListener button_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.visitor:
                    intent = new Intent(MyfareActivity.this, VisitorListRecord.class);
                    startActivity(intent);
                    // The home screen finishes after starting the visitor list, so pressing back
                    // from there does not come back to this instance.
                    finish();
                    break;
                case R.id.mail_package:
                    // A usertype of "3" only shows a toast and stays on the home screen. Every
                    // other value opens the mail screen.
                    if(usertype.equals("3")){
                        Toast.makeText(MyfareActivity.this, getString(R.string.bind_hid), Toast.LENGTH_LONG).show();
                    }
                    else {
                        intent =new Intent(MyfareActivity.this,Myfare_mail_tao.class);
                        startActivityForResult(intent,0);
                        finish();
                    }
                    break;
                case R.id.title_recycle:
                    break;
            }
        }
    };
    /**
     * Working state for announcement responses: the split timestamp list, the number of rows
     * marked new for the current response, and the map for the row being built.
     */
    String[] splitStringArray;
    int chk_count;
    HashMap<String, String> item;
    /**
     * Width given to RecyclerViewMainFeatureAdapter. It stays at 1080 until onResume's posted
     * runnable reads the measured width of recyclerView3, so an adapter created first by the
     * preference listener gets 1080.
     */
    int width = 1080;
    /**
     * FnToolVideoLoop supplies both the runnable and its handler. onResume posts the runnable with
     * the loop's own delay and onPause removes it, so the loop only runs while the screen is in
     * the foreground.
     */
    private FnToolVideoLoop FnToolVideoLoop;
    private Handler mHandler;
    private Runnable Runnable;
    /**
     * Volley queue for announcement detail requests. onDestroy cancels everything still pending in
     * it.
     */
    RequestQueue mQueue;

    /**
     * Sets the content view and binds fields, then styles the screen from preferences. settings
     * has to be non-null first, because the colour, avatar and family-list lookups below all read
     * it.
     */
    private void findviewbyid(){
        setContentView(R.layout.main_activity_new);
        change_hid = findViewById(R.id.change_hid);
        textView24 = findViewById(R.id.textView24);
        title_recycle = findViewById(R.id.title_recycle);
        announcement = findViewById(R.id.announcement);
        custome_image = findViewById(R.id.custome_image);
        self_image = findViewById(R.id.self_image);
        mail_package = findViewById(R.id.mail_package);
        visitor = findViewById(R.id.visitor);
        tao_title = findViewById(R.id.title);
        hid_title = findViewById(R.id.hid_title_inside);
        mail_statement = findViewById(R.id.mail_statement);
        comm_unread_count = findViewById(R.id.comm_unread_count);
        LinearLayout ll = findViewById(R.id.linearLayout7);
        more = findViewById(R.id.more);
        change_hid_textview = findViewById(R.id.change_hid_textview);
        text_visitor = findViewById(R.id.text_visitor);
        warn_dialog = findViewById(R.id.warning_include);
        recyclerView3 = findViewById(R.id.recyclerView3);
        multiple_language_UI();
        // A span count of 1 on a horizontal GridLayoutManager puts the feature badges in one
        // horizontally scrolling row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        recyclerView3.setLayoutManager(gridLayoutManager);

        //footer
        FnToolBar tool = new FnToolBar();
        // Keeps the inflated footer in the field view. The "xno43" preference branch later looks
        // for its calendar badge inside that footer.
        view = tool.footer(MyfareActivity.this, findViewById(R.id.linearlayout),this);
        ConstraintLayout toolbar = view.findViewById(R.id.toolbar);
        // A non-empty "background_color" tints four views. Color.parseColor throws
        // IllegalArgumentException on a value it cannot read, and nothing in this method catches
        // it.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            ll.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            textView24.setTextColor(Color.parseColor(settings.getString("background_color", "")));
            more.setColorFilter(Color.parseColor(settings.getString("background_color", "")));
        }

        // Uses the saved avatar only when "background_self" names a file that still exists in the
        // app data directory; otherwise it loads the bundled placeholder. Member_list and
        // taskFinish update this image after a new download.
        if(!settings.getString("background_self", "").equals("") && FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(MyfareActivity.this) + "/" + settings.getString("background_self", ""))){
            Picasso.get().load(new File(FnToolFile.FnGetAppDataDirectory(MyfareActivity.this) + "/" + settings.getString("background_self", ""))).transform(new CircleTransform(true)).into(self_image);
        }
        else {
            Picasso.get().load(R.drawable.user_addface_2x).transform(new CircleTransform(true)).into(self_image);
        }

        try {
            // With no "com_array" stored, the default "" is not a valid JSON array, so the
            // constructor throws. The catch below then skips both the hiding and the click
            // listener.
            final JSONArray result = new JSONArray(settings.getString("com_array", ""));
            if(result.length()<= 0){
                change_hid.setVisibility(View.GONE);
                change_hid_textview.setVisibility(View.GONE);
            }
            change_hid_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached whenever parsing succeeds, but it only opens the
                    // family switcher when there is more than one entry. With one entry, a tap
                    // does nothing.
                    if(result.length() > 1) {
                        Intent intent = new Intent(MyfareActivity.this, changeFamily.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mail_package.setOnClickListener(button_click);
        visitor.setOnClickListener(button_click);
        title_recycle.setOnClickListener(button_click);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is inflated, so the resource change it makes applies to the layout
        // that findviewbyid loads.
        DispUtility.disabledDisplayDpiChange(getResources());
        // Has to come before findviewbyid, which reads this field straight away.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();//find view by id.
        instance = this;
        ConstraintLayout include_layout = findViewById(R.id.include);
        include_layout.setVisibility(View.VISIBLE);
        FnToolVideoLoop = new FnToolVideoLoop();
        Runnable = FnToolVideoLoop.VideoLoop(this, include_layout);
        mHandler = FnToolVideoLoop.getmHandler();
        // build flavor check
        if(TextUtils.equals("partner_res","tower_res")){
            custome_image.setVisibility(View.INVISIBLE);
            self_image.setVisibility(View.INVISIBLE);
            findViewById(R.id.textView100).setBackgroundResource(R.drawable.line_gray);
        }
        else {
            custome_image.setVisibility(View.VISIBLE);
            self_image.setVisibility(View.VISIBLE);
            findViewById(R.id.textView100).setBackgroundResource(R.drawable.line_black);
        }
        mQueue = Volley.newRequestQueue(getApplicationContext());
        // Builds the Retrofit client used only by doRegid. The Gson converter turns the PUT
        // response body into a register_fcm.
        retrofit = new Retrofit.Builder().baseUrl("https://fm.example").addConverterFactory(GsonConverterFactory.create()).build();
        hid = settings.getString("hid", "");
        iintid = settings.getString("iintid", "");
        mobilepic = settings.getString("mobilepic", "");
        login_uname = settings.getString("custid", "");
        login_upass = settings.getString("custpass", "");
        uname = settings.getString("iextid", "");
        upass = settings.getString("iextpasswd", "");
        comid = settings.getString("comid", "");
        uident = settings.getString("uident", "");
        first = settings.getString("first", "");
        chkcount = settings.getString("chkcount", "");
        logintype = settings.getString("logintype", "");
        sregid = settings.getString("registrationKey_FCM", "");
        // Registers the stored push token only when one exists. doRegid only logs the outcome, so
        // the screen never waits on it.
        if(!TextUtils.equals(sregid,"")){
            doRegid(sregid,iintid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets this activity as the userinfoThread callback. This class implements
                // AsyncTaskMemResult, so the fetched account data comes back through Member_list.
                // The Thread only builds the object and returns; whatever runs the request happens
                // inside userinfoThread.
                new userinfoThread(MyfareActivity.this,true,null,"").connectionTestResult = MyfareActivity.this;
            }
        }).start();

        tao_title.setText(new StringBuilder(settings.getString("cname", "")));
        hid_title.setText(new StringBuffer(settings.getString("hid", "")).append(" ").append(getString(R.string.monarch_resident))
                .append("   ").append(new StringBuilder(settings.getString("iname", ""))));
        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyfareActivity.this, MyfarePersonPalette.class);
                startActivity(intent);
                finish();
            }
        });

        Intent intent = getIntent();
        // "notify" carries a notification id to cancel, 0 meaning none. "gototype" picks the
        // screen to open from the switch below; 0 or an unmatched value leaves the home screen
        // showing.
        int fcm = intent.getIntExtra("notify",0);
        int sw = intent.getIntExtra("gototype",0);
        JSONArray result;
        // Parsed again here so that case 114 can use the length. On a parse failure result becomes
        // an empty array, so case 114 then sees length 0 and opens the visitor list.
        try {
            result = new JSONArray(settings.getString("com_array", ""));
            if(result.length() <=1){
                change_hid_textview.setClickable(false);
                change_hid.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            result = new JSONArray();
            change_hid.setVisibility(View.GONE);
        }
        // For a notification launch, finishes every activity except the newest when this class
        // already has one on the stack. The target screen then opens over a cleared back stack.
        if(sw!=0) {
            if(ActivityUtils.isActivityExistsInStack(MyfareActivity.class)) {
                ActivityUtils.finishAllActivitiesExceptNewest();
            }
        }
        Intent intent1;
        // Switches on the string form of the int, so a gototype of 21 matches case "21". Most
        // cases start their target and finish this activity. Cases 100 to 107 and 114 only do so
        // when their entry-count condition holds, and case 116 starts its target without
        // finishing.
        switch (Integer.toString(sw)) {
            case "1":
                intent1 = new Intent(MyfareActivity.this, Myfare_booking_reservelist_new.class);
                intent1.putExtra("main_iextid", uname);
                intent1.putExtra("user_type", "0");
                startActivity(intent1);
                finish();
                break;
            case "21":
                //設備(報修、案件)
                intent1 = new Intent(MyfareActivity.this,Myfare_repair_list.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "3":
                //待領取郵件
                intent1 = new Intent(MyfareActivity.this, Myfare_mail_list.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","unreceived");
                startActivity(intent1);
                finish();
                break;
            case "30":
                //已領取郵件
                intent1 = new Intent(MyfareActivity.this, Myfare_mail_list.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","received");
                startActivity(intent1);
                finish();
                break;
            case "41":
                intent1 = new Intent(MyfareActivity.this, Myfare_comm_agendum.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "42":
                //管委會 user
                intent1 = new Intent(MyfareActivity.this, Myfare_comm_agendum_user.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "51":
                // When "theid" is JSON, its "url" field opens in the browser: as given when
                // URLUtil calls it valid, otherwise appended to the service's base address. The
                // "msgtype" badge is cleared first. The breaks inside the try leave the switch, so
                // the webdoc route below only runs when "theid" is not JSON.
                if(FnToolString.isJSON(intent.getStringExtra("theid"))) {
                    try {
                        clear_comm_unread(intent.getStringExtra("msgtype"));
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("theid"));
                        if(URLUtil.isValidUrl(jsonObject.getString("url"))) {
                            Intent intent1_2 = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                            startActivity(intent1_2);
                            finish();
                            break;
                        }
                        else {
                            Intent intent1_2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fm.example" + jsonObject.getString("url")));
                            startActivity(intent1_2);
                            finish();
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                intent1 = new Intent(this, Myfare_comm_webdoc.class);
                intent1.putExtra("comid", comid);
                // replaceAll takes a regular expression, and its "." matches any one character. A
                // "theid" of "com_info.3" becomes dtype "3".
                intent1.putExtra("dtype", intent.getStringExtra("theid").replaceAll("com_info.", ""));
                intent1.putExtra("goback", "0");
                startActivity(intent1);
                finish();
                break;
            case "56":
                intent1 = new Intent(this, Myfare_comm_webdoc.class);
                intent1.putExtra("comid", comid);
                intent1.putExtra("dtype", "6");
                intent1.putExtra("goback", "0");
                startActivity(intent1);
                finish();
                break;
            case "6":
                //SMS 通知
                intent1 = new Intent(MyfareActivity.this,Myfare_pushmsg.class);
                intent1.putExtra("msgc_no","0");
                startActivity(intent1);
                finish();
                break;
            case "7":
                intent1 = new Intent(MyfareActivity.this, Myfare_new_myinfo.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "61":
                //商城訂單
                intent1 = new Intent(MyfareActivity.this, store_menu4_three1.class);
                intent1.putExtra("oid", intent.getStringExtra("oid"));
                intent1.putExtra("ostatus", "20");
                intent1.putExtra("goback", "0");
                startActivity(intent1);
                finish();
                break;
            case "62":
                intent1 = new Intent(MyfareActivity.this, Preferential_main.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "63":
                intent1 = new Intent(MyfareActivity.this, Preferential_main1.class);
                intent1.putExtra("goback","0");
                startActivity(intent1);
                finish();
                break;
            case "100":
                try {
                    // Cases 100 through 107 act only when exactly one family entry is stored. With
                    // zero or several entries, or an unparsable array, nothing is started and the
                    // home screen stays. The even cases open itemExchange and the odd ones open
                    // zenyExchange, each with a fixed type string and the incoming "barcode".
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, itemExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "setView");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "101":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, zenyExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u5df2\u4ea4\u8a17");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "102":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, itemExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u5df2\u8f49\u4ea4");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "103":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, zenyExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u5df2\u8f49\u4ea4");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "104":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, itemExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u672a\u9818\u53d6");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "105":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, zenyExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u672a\u9818\u53d6");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "106":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, itemExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u5df2\u9818\u53d6");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "107":
                try {
                    if (new JSONArray(settings.getString("com_array", "")).length() == 1) {
                        intent1 = new Intent(MyfareActivity.this, zenyExchange.class);
                        intent1.putExtra("goback","0");
                        intent1.putExtra("type", "\u5df2\u9818\u53d6");
                        intent1.putExtra("barcode", intent.getStringExtra("barcode"));
                        startActivity(intent1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "108":
                intent1 = new Intent(MyfareActivity.this, Myfare_butler_act_1cata_new.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","訊息");
                startActivity(intent1);
                finish();
                break;
            case "109":
                //user 帳單未繳
                intent1 = new Intent(MyfareActivity.this,Myfare_new_myinfo.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","bill_detail");
                startActivity(intent1);
                finish();
                break;
            case "110":
                intent1 = new Intent(MyfareActivity.this, Myfare_new_myinfo.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","pay_add_1");
                // "theid" is read as an int here, defaulting to 0. Cases 51 and 114 read the extra
                // of the same name as a String.
                intent1.putExtra("theid", intent.getIntExtra("theid",0));
                startActivity(intent1);
                finish();
                break;
            case "111":
                intent1 = new Intent(MyfareActivity.this, Myfare_new_myinfo.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","pay_add_2");
                intent1.putExtra("theid", intent.getIntExtra("theid",0));
                startActivity(intent1);
                finish();
                break;
            case "112":
                intent1 = new Intent(MyfareActivity.this, Myfare_new_myinfo.class);
                intent1.putExtra("goback","0");
                intent1.putExtra("type","auth_history_detail");
                intent1.putExtra("theid", intent.getIntExtra("theid",0));
                startActivity(intent1);
                finish();
                break;
            case "114":
                // Opens the visitor list only when at most one family entry exists, using the
                // array parsed above. With more entries the notification leaves the user on the
                // home screen.
                if (result.length() <= 1) {
                    intent1 = new Intent(MyfareActivity.this, VisitorListRecord.class);
                    intent1.putExtra("type","fcm");
                    intent1.putExtra("theid", intent.getStringExtra("theid"));
                    startActivity(intent1);
                    finish();
                }
                break;
            case "115":
                startActivity(new Intent(this, Myfare_butler_Waithandle.class));
                finish();
                break;
            case "116":
                //utility電子問券
                intent1 = new Intent(this, MyfareQuestWebview.class);
                try {
                    // The "url" extra must itself be a JSON object with a "url" field. If it
                    // isn't, the JSONException is caught and no screen opens. This case does not
                    // finish the home screen, so it stays underneath the questionnaire.
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("url"));
                    intent1.putExtra("url", jsonObject.getString("url"));
                    intent1.putExtra("title", intent.getStringExtra("title"));
                    intent1.putExtra("desc", intent.getStringExtra("desc"));
                    intent1.putExtra("fcm", true);
                    startActivity(intent1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Cancels the notification that launched this screen, using the id passed in "notify".
        if(fcm!=0){
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null) {
                manager.cancel(fcm);
            }
        }
        // Runs on every create, even after a case above has called finish(), because finish() does
        // not stop the rest of onCreate.
        methodRequiresTwoPermission();
    }
    /**
     * Sends a PUT through ApiService with the app-wide access token, the push token, the fixed
     * identity "customer", the given iintid and login_uname. Only the logs change: a reply counts
     * as success when it is an HTTP success, its body is non-null and its result equals "success".
     */
    public void doRegid(String regid, final String iintid1) {
        ApiService apiService = this.retrofit.create(ApiService.class);
        apiService.setRegid(MyfareApp.access_token, regid, "customer", iintid1, this.login_uname).enqueue(new Callback<register_fcm>() {
            @Override
            public void onResponse(@NonNull Call<register_fcm> call, @NonNull Response<register_fcm> response) {
                register_fcm resource = response.body();
                if (response.isSuccessful() && resource != null) {
                    if (TextUtils.equals(resource.getResult(), "success")) {
                        Log.v("註冊fcm", "成功");
                    } else {
                        Log.v("註冊fcm", "失敗");
                    }
                } else {
                    Log.v("註冊fcm", "error " + response.toString());
                }
            }

            @Override
            public void onFailure(Call<register_fcm> call, Throwable t) {
                Log.v("註冊fcm", "onFailure");
            }
        });
    }


    /**
     * Runs FnDeleteToken first, then wipes the stored preferences and returns to the startup
     * screen. Once the preferences are cleared, the next onStart would send the user to startup
     * anyway.
     */
    private void logout() {
        new FnDeleteToken().execute();
        FnToolFile.clearSharedPreferences(MyfareActivity.this);
        Intent intent1_L = new Intent(MyfareActivity.this, Myfare_startup_webview.class);
        startActivity(intent1_L);
        finish();
    }
    public static MyfareActivity getInstance() {
        return instance;
    }
    /**
     * Refreshes counters on each start. An empty "first" preference, as after logout clears the
     * preferences, sends the user to the startup screen and finishes this one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        load_sp_data();
        if (chkcount.equals("") || chkcount == null) {
            chkcount = "0";
        }
        if (first.equals("")) {
            Intent intent1_S = new Intent(MyfareActivity.this,
                    Myfare_startup_webview.class);
            startActivity(intent1_S);
            finish();
        }
    }
    /**
     * A resultCode of 2 finishes this screen. Either way the login fields are reloaded from a
     * fresh preferences handle; this local settings shadows the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==2){
            finish();
        }
        //重新抓取preference data
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        login_uname = settings.getString("username", "");
        login_upass = settings.getString("password", "");
        uname = settings.getString("iextid", "");
        upass = settings.getString("iextpasswd", "");
        uident = settings.getString("uident", "");
        first = settings.getString("first", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity and re-runs the method marked with
        // @AfterPermissionGranted(1) once every permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }
    /**
     * Shows a dialog that cannot be cancelled. Its only button closes it without asking again, so
     * the features that need those permissions stay unavailable until the next request.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        new AlertDialog.Builder(MyfareActivity.this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.systemmessage)).setCancelable(false)
                .setMessage(getString(R.string.您不同意部分授權請求將有部分功能會無法使用))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).show();
    }

    /**
     * The annotation's request code matches the 1 passed to requestPermissions below. The two
     * compared literals differ, so the four-permission list without CALL_PHONE is the one used.
     */
    @AfterPermissionGranted(1)
    private void methodRequiresTwoPermission() {
        String[] perms;
        if("partner_res".equals("myfare_res")){
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE};
        }
        else {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.住戶版部分功能需要用到相機檔案GPS定位權限如果不同意將無法使用部分功能),
                    1, perms);
        }
    }

    /**
     * Called by HTTPDownload once the avatar download started in Member_list ends. On true, the
     * loop reloads the avatar from the newly saved file.
     */
    @Override
    public void taskFinish(Boolean b) {
        if (b && FnToolVideoLoop != null) {
            FnToolVideoLoop.reload_self_image();
        }
    }

    /**
     * Unregisters the listener and stops the loop, undoing what onResume set up, so that neither
     * touches the views while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        if (mHandler != null && Runnable != null) {
            mHandler.removeCallbacks(Runnable);
        }
    }
    /**
     * The steps run in a fixed order: register the listener, restart the loop, then load_sp_data.
     * The Integer.valueOf calls below rely on load_sp_data having normalised the String fields.
     * Example: xno6=2, xno7=1, xno8=0, xno59=0 and xno63=3 give a Combox1 of 6.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        if (FnToolVideoLoop != null && Runnable != null) {
            mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
        }
        load_sp_data();
        xno60 = Integer.valueOf(xno60s);
        xno64 = Integer.valueOf(xno64s);
        xno1=Integer.valueOf(xno1s);
        Combox3=xno1;
        Combox3s=""+Combox3;
        xno3=Integer.valueOf(xno3s);
        Combox4=xno3;
        Combox4s=""+Combox4;
        xno6=Integer.valueOf(xno6s);
        xno7=Integer.valueOf(xno7s);
        xno8=Integer.valueOf(xno8s);
        xno59=Integer.valueOf(xno59s);
        xno63=Integer.valueOf(xno63s);
        Combox1=xno6+xno7+xno8+xno59+xno63;
        Combox1s=""+Combox1;
        xno21=Integer.valueOf(xno21s);
        xno22=Integer.valueOf(xno22s);
        Combox5=xno21+xno22;
        Combox5s=""+Combox5;
        // Badge order: messages, Combox3, xno60, Combox5, then the community total. The middle 0
        // would only be added in the other build branch. RecyclerViewMainFeatureAdapter maps items
        // by position, so this order has to match the listener's lists.
        ArrayList<Integer> count = new ArrayList<>();
        // Community unread total: ten String counters plus the int xno64. With xno51s="2",
        // xno41s="1" and everything else at 0, it comes to 3.
        int commnuread_aggrated=Integer.parseInt(xno61s)+Integer.parseInt(xno51s)+Integer.parseInt(xno52s)+Integer.parseInt(xno53s)+Integer.parseInt(xno54s)+Integer.parseInt(xno55s)+Integer.parseInt(xno56s)+Integer.parseInt(xno57s)+Integer.parseInt(xno41s)+Integer.parseInt(xno42s)+xno64;
        count.add(Combox1);
        count.add(Combox3);
        if (TextUtils.equals("partner_res","tower_res")){
            count.add(0);
        }
        count.add(xno60);
        count.add(Combox5);
        count.add(commnuread_aggrated);
        if(RecyclerViewMainFeatureAdapter != null){
            RecyclerViewMainFeatureAdapter.setItem(count);
        }
        else {
            // The first adapter is built in a posted runnable so that recyclerView3 has been laid
            // out and getWidth returns its real width. On later resumes the existing adapter just
            // receives the new counts.
            recyclerView3.post(new Runnable() {
                @Override
                public void run() {
                    width = recyclerView3.getWidth();
                    RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count,width);
                    recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                }
            });
        }
        // 未讀郵件
        if(Combox4>0) {
            mail_statement.setText(getString(R.string.have) + Combox4 + getString(R.string.new_notification));
            mail_statement.setTextColor(Color.parseColor("#FF0000"));
        }
        else {
            mail_statement.setText(getString(R.string.no_mail));
            mail_statement.setTextColor(Color.parseColor("#000000"));
        }
        int visit_count = 0;
        // Adds up the values of the visit object, each read as a string and parsed as an int.
        // {"a":"2","b":"1"} gives 3.
        Iterator<String> keys = visit.keys();
        while (keys.hasNext()) {
            try {
                visit_count += Integer.parseInt(visit.getString(keys.next()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any key in visit_arrive, whatever its value, shows the visitor-arrived message instead
        // of the booking count.
        boolean is_arrive = visit_arrive.keys().hasNext();
        if(is_arrive){
            text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
            //訪客抵達
            text_visitor.setTextColor(Color.parseColor("#FF0000"));
        }
        else {
            if(visit_count > 0){
                //待辦訪客
                text_visitor.setText(new StringBuilder().append(visit_count).append(getString(R.string.筆新預約)).append("！"));
                text_visitor.setTextColor(Color.parseColor("#FF0000"));
            }
            else {
                text_visitor.setText(getString(R.string.目前無訊息));
                text_visitor.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
    /**
     * Active only between onResume and onPause. It starts with load_sp_data so the fields match
     * the stored values, then updates only the views tied to the changed key. load_sp_data can
     * itself write "xno6" and remove "xno6_detail", which calls this listener again. On that
     * second call the detail key is gone, so no further write happens.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            load_sp_data();
            switch (key) {
                case "xno1":
                case "xno6":
                case "xno7":
                case "xno8":
                case "xno21":
                case "xno22":
                case "xno59":
                case "xno60":
                case "xno63": {
                    // Builds the same badge list as onResume, but reads the counters straight from
                    // prefs with a "0" default and does not use the String fields.
                    ArrayList<Integer> count = new ArrayList<>();
                    xno6 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno6", "0")));
                    xno7 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno7", "0")));
                    xno8 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno8", "0")));
                    xno59 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno59", "0")));
                    xno63 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno63", "0")));
                    count.add(xno6 + xno7 + xno8 + xno59 + xno63);
                    count.add(Integer.valueOf(Objects.requireNonNull(prefs.getString("xno1", "0"))));
                    if (TextUtils.equals("partner_res", "tower_res")) {
                        count.add(0);
                    }
                    count.add(Integer.valueOf(Objects.requireNonNull(prefs.getString("xno60", "0"))));
                    xno21 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno21", "0")));
                    xno22 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno22", "0")));
                    count.add(xno21 + xno22);
                    count.add(Integer.parseInt(prefs.getString("xno61", "0")) + Integer.parseInt(prefs.getString("xno51", "0")) + Integer.parseInt(prefs.getString("xno52", "0")) + Integer.parseInt(prefs.getString("xno53", "0")) + Integer.parseInt(prefs.getString("xno54", "0")) + Integer.parseInt(prefs.getString("xno55", "0")) + Integer.parseInt(prefs.getString("xno56", "0")) + Integer.parseInt(prefs.getString("xno57", "0")) + Integer.parseInt(prefs.getString("xno41", "0")) + Integer.parseInt(prefs.getString("xno42", "0")) + Integer.valueOf(Objects.requireNonNull(prefs.getString("xno64", "0"))));
                    if (RecyclerViewMainFeatureAdapter != null) {
                        RecyclerViewMainFeatureAdapter.setItem(count);
                    } else {
                        // If a counter changes before onResume's posted runnable has run, the
                        // adapter is created here with the current width, which may still be the
                        // 1080 default.
                        RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count, width);
                        recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                    }
                    break;
                }
                case "xno41":
                case "xno42":
                case "xno51":
                case "xno52":
                case "xno53":
                case "xno54":
                case "xno55":
                case "xno56":
                case "xno57":
                case "xno61":
                // A change to any community counter rebuilds the whole badge list with the new
                // total in last position, and also starts a new account refresh through
                // userinfoThread, which ends in Member_list.
                case "xno64": {
                    int commnuread_aggrated = Integer.parseInt(prefs.getString("xno61", "0")) + Integer.parseInt(prefs.getString("xno51", "0")) + Integer.parseInt(prefs.getString("xno52", "0")) + Integer.parseInt(prefs.getString("xno53", "0")) + Integer.parseInt(prefs.getString("xno54", "0")) + Integer.parseInt(prefs.getString("xno55", "0")) + Integer.parseInt(prefs.getString("xno56", "0")) + Integer.parseInt(prefs.getString("xno57", "0")) + Integer.parseInt(prefs.getString("xno41", "0")) + Integer.parseInt(prefs.getString("xno42", "0")) + Integer.valueOf(Objects.requireNonNull(prefs.getString("xno64", "0")));
                    ArrayList<Integer> count = new ArrayList<>();
                    xno6 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno6", "0")));
                    xno7 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno7", "0")));
                    xno8 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno8", "0")));
                    xno59 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno59", "0")));
                    xno63 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno63", "0")));
                    count.add(xno6 + xno7 + xno8 + xno59 + xno63);
                    count.add(Integer.valueOf(Objects.requireNonNull(prefs.getString("xno1", "0"))));
                    if (TextUtils.equals("partner_res", "tower_res")) {
                        count.add(0);
                    }
                    count.add(Integer.valueOf(Objects.requireNonNull(prefs.getString("xno60", "0"))));
                    xno21 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno21", "0")));
                    xno22 = Integer.valueOf(Objects.requireNonNull(prefs.getString("xno22", "0")));
                    count.add(xno21 + xno22);
                    count.add(commnuread_aggrated);
                    if (RecyclerViewMainFeatureAdapter != null) {
                        RecyclerViewMainFeatureAdapter.setItem(count);
                    } else {
                        RecyclerViewMainFeatureAdapter = new RecyclerViewMainFeatureAdapter(MyfareActivity.this, count, width);
                        recyclerView3.setAdapter(RecyclerViewMainFeatureAdapter);
                    }
                    lasttime = settings.getString("lasttime", "");

                    try {
                        if(lasttime.equals("")) {
                            lasttime="";
                        }
                        else {
                            // A non-empty lasttime is URL-encoded as UTF-8; an empty one stays
                            // empty.
                            lasttime = URLEncoder.encode(lasttime, "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new userinfoThread(getApplicationContext(),true,null,"").connectionTestResult = MyfareActivity.this;
                        }
                    }).start();
                    break;
                }
                case "xno43":
                    // Looks for the calendar badge inside the footer saved by findviewbyid. It is
                    // shown with the raw stored count when that count is above 0 and hidden with
                    // empty text otherwise.
                    Button calendar_unread_count = view.findViewById(R.id.calendar_unread_count);
                    if(Integer.parseInt(prefs.getString("xno43", "0")) > 0 && view != null) {
                        calendar_unread_count.setVisibility(View.VISIBLE);
                        calendar_unread_count.setText(prefs.getString("xno43", "0"));
                    }
                    else {
                        calendar_unread_count.setVisibility(View.INVISIBLE);
                        calendar_unread_count.setText("");
                    }
                    break;
                case "xno62":
                    try {
                        // Recomputes the visitor line with the same rules as onResume, using the
                        // visit and visit_arrive objects that load_sp_data has just rebuilt.
                        int visit_count = 0;
                        Iterator<String> keys = visit.keys();
                        while (keys.hasNext()) {
                            visit_count += Integer.parseInt(visit.getString(keys.next()));
                        }
                        boolean is_arrive = visit_arrive.keys().hasNext();
                        if(is_arrive){
                            text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
                            //訪客抵達
                            text_visitor.setTextColor(Color.parseColor("#FF0000"));
                        }
                        else {
                            if(visit_count > 0){
                                //待辦訪客
                                text_visitor.setText(new StringBuilder().append(visit_count).append(getString(R.string.筆新預約)).append("！"));
                                text_visitor.setTextColor(Color.parseColor("#FF0000"));
                            }
                            else {
                                text_visitor.setText(getString(R.string.目前無訊息));
                                text_visitor.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "xno3":
                    // Parses "xno3" and shows the stored text in red when it is positive;
                    // otherwise shows the no-mail text in black.
                    if(Integer.parseInt(prefs.getString("xno3", "0")) > 0) {
                        mail_statement.setText(getString(R.string.have) + prefs.getString("xno3", "0") + getString(R.string.new_notification));

                        mail_statement.setTextColor(Color.parseColor("#FF0000"));
                    }
                    else{
                        mail_statement.setText(getString(R.string.no_mail));
                        mail_statement.setTextColor(Color.parseColor("#000000"));

                    }
                    break;
            }
        }
    };
    /**
     * Copies every counter from preferences into its String and int fields. For most keys, a value
     * FnToolString.isNumeric rejects becomes "0" and 0, so the String fields can be parsed safely.
     * The method also rebuilds the three JSON objects, applies the pending "xno6_detail" deduction
     * and reads the raw timestamp lists.
     */
    private void load_sp_data() {
        xno1s = settings.getString("xno1", "");
        // For an empty "xno1", only xno1s becomes "0" and xno1 keeps its previous value. A
        // non-empty value is parsed without the numeric check applied to the other keys.
        if(xno1s.equals("")) {
            xno1s="0";
        }
        else{
            xno1 = Integer.valueOf(xno1s);
        }
        // All three counters share one try, so a bad value in any of them resets all three to 0.
        try {
            readMail = Integer.valueOf(settings.getString("alreadyreadMail", "0"));
            count_item = Integer.valueOf(settings.getString("unreaditem", "0"));
            count_zeny = Integer.valueOf(settings.getString("unreadzeny","0"));
        }
        catch (Exception e){
            readMail = 0;
            count_item = 0;
            count_zeny = 0;
        }
        xno3s = settings.getString("xno3","0");
        if(FnToolString.isNumeric(settings.getString("xno3","0"))) {
            xno3 = Integer.valueOf(xno3s);
        }
        else{
            xno3 = 0;
            xno3s = "0";
        }
        xno6s = settings.getString("xno6","0");
        if(FnToolString.isNumeric(settings.getString("xno6","0"))) {
            xno6 = Integer.valueOf(xno6s);
        }
        else{
            xno6 = 0;
            xno6s = "0";
        }
        xno7s = settings.getString("xno7","0");
        if(FnToolString.isNumeric(settings.getString("xno7","0"))) {
            xno7 = Integer.valueOf(xno7s);
        }
        else{
            xno7 = 0;
            xno7s = "0";
        }
        xno8s = settings.getString("xno8","0");
        if(FnToolString.isNumeric(settings.getString("xno8","0"))) {
            xno8 = Integer.valueOf(xno8s);
        }
        else{
            xno8 = 0;
            xno8s = "0";
        }
        xno21s = settings.getString("xno21","0");
        if(FnToolString.isNumeric(settings.getString("xno21","0"))) {
            xno21 = Integer.valueOf(xno21s);
        }
        else{
            xno21 = 0;
            xno21s = "0";
        }
        xno22s = settings.getString("xno22","0");
        if(FnToolString.isNumeric(settings.getString("xno22","0"))) {
            xno22 = Integer.valueOf(xno22s);
        }
        else{
            xno22 = 0;
            xno22s = "0";
        }
        xno41s = settings.getString("xno41","0");
        if(FnToolString.isNumeric(settings.getString("xno41","0"))) {
            xno41 = Integer.valueOf(xno41s);
        }
        else{
            xno41 = 0;
            xno41s = "0";
        }
        xno42s = settings.getString("xno42","0");
        if(FnToolString.isNumeric(settings.getString("xno42","0"))) {
            xno42 = Integer.valueOf(xno42s);
        }
        else{
            xno42 = 0;
            xno42s = "0";
        }
        xno51s = settings.getString("xno51","0");
        if(FnToolString.isNumeric(settings.getString("xno51","0"))) {
            xno51 = Integer.valueOf(xno51s);
        }
        else{
            xno51 = 0;
            xno51s = "0";
        }
        xno52s = settings.getString("xno52","0");
        if(FnToolString.isNumeric(settings.getString("xno52","0"))) {
            xno52 = Integer.valueOf(xno52s);
        }
        else{
            xno52 = 0;
            xno52s = "0";
        }
        xno53s = settings.getString("xno53","0");
        if(FnToolString.isNumeric(settings.getString("xno53","0"))) {
            xno53 = Integer.valueOf(xno53s);
        }
        else{
            xno53 = 0;
            xno53s = "0";
        }
        xno54s = settings.getString("xno54","0");
        if(FnToolString.isNumeric(settings.getString("xno54","0"))) {
            xno54 = Integer.valueOf(xno54s);
        }
        else{
            xno54 = 0;
            xno54s = "0";
        }
        xno55s = settings.getString("xno55","0");
        if(FnToolString.isNumeric(settings.getString("xno55","0"))) {
            xno55 = Integer.valueOf(xno55s);
        }
        else{
            xno55 = 0;
            xno55s = "0";
        }
        xno56s = settings.getString("xno56","0");
        if(FnToolString.isNumeric(settings.getString("xno56","0"))) {
            xno56 = Integer.valueOf(xno56s);
        }
        else{
            xno56 = 0;
            xno56s = "0";
        }
        xno57s = settings.getString("xno57","0");
        if(FnToolString.isNumeric(settings.getString("xno57","0"))) {
            xno57 = Integer.valueOf(xno57s);
        }
        else{
            xno57 = 0;
            xno57s = "0";
        }
        xno43s = settings.getString("xno43","0");
        if(FnToolString.isNumeric(settings.getString("xno43","0"))) {
            xno43 = Integer.valueOf(xno43s);
        }
        else{
            xno43 = 0;
            xno43s = "0";
        }
        xno59s = settings.getString("xno59","0");
        if(FnToolString.isNumeric(settings.getString("xno59","0"))) {
            xno59 = Integer.valueOf(xno59s);
        }
        else{
            xno59 = 0;
            xno59s = "0";
        }
        xno60s = settings.getString("xno60","0");
        if(FnToolString.isNumeric(settings.getString("xno60","0"))) {
            xno60 = Integer.valueOf(xno60s);
        }
        else{
            xno60 = 0;
            xno60s = "0";
        }
        xno61s = settings.getString("xno61","0");
        if(FnToolString.isNumeric(settings.getString("xno61","0"))) {
            xno61 = Integer.valueOf(xno61s);
        }
        else{
            xno61 = 0;
            xno61s = "0";
        }
        xno62s = settings.getString("xno62","0");
        if(FnToolString.isNumeric(settings.getString("xno62","0"))) {
            xno62 = Integer.valueOf(xno62s);
        }
        else{
            xno62 = 0;
            xno62s = "0";
        }
        xno63s = settings.getString("xno63","0");
        if(FnToolString.isNumeric(settings.getString("xno63","0"))) {
            xno63 = Integer.valueOf(xno63s);
        }
        else{
            xno63 = 0;
            xno63s = "0";
        }
        xno64s = settings.getString("xno64","0");
        if(FnToolString.isNumeric(settings.getString("xno64","0"))) {
            xno64 = Integer.valueOf(xno64s);
        }
        else{
            xno64 = 0;
            xno64s = "0";
        }
        try {
            // Each JSON key goes through isJSON before parsing, and anything else becomes an empty
            // object. The visitor code that iterates these objects depends on that.
            if(FnToolString.isJSON(settings.getString("xno6_group", ""))) {
                sms = new JSONObject(settings.getString("xno6_group", ""));
            }
            else {
                sms = new JSONObject();
            }
            if(FnToolString.isJSON(settings.getString("visit", ""))) {
                visit = new JSONObject(settings.getString("visit", ""));
            }
            else {
                visit = new JSONObject();
            }
            if(FnToolString.isJSON(settings.getString("visit_arrive", ""))) {
                visit_arrive = new JSONObject(settings.getString("visit_arrive", ""));
            }
            else {
                visit_arrive = new JSONObject();
            }
            // Subtracts the total of the detail values from xno6, saves the result as "xno6" and
            // removes the detail key. Example: xno6=5 with detail {"a":"2","b":"1"} stores "2".
            // Only the int field and the stored preference change; xno6s keeps the value read
            // above.
            if(!TextUtils.isEmpty(settings.getString("xno6_detail", ""))) {
                JSONObject jsonObject = new JSONObject(settings.getString("xno6_detail", ""));
                int sms_total = 0;
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    sms_total += Integer.parseInt(jsonObject.getString(keys.next()));
                }
                if (sms_total > 0) {
                    xno6 -= sms_total;
                    SharedPreferences.Editor unread_edit = settings.edit();
                    unread_edit.putString("xno6", String.valueOf(xno6));
                    unread_edit.remove("xno6_detail");
                    unread_edit.apply();
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        xno1t = settings.getString("xno1t", "");
        xno3t = settings.getString("xno3t", "");
        xno6t = settings.getString("xno6t", "");
        xno7t = settings.getString("xno7t", "");
        xno8t = settings.getString("xno8t", "");
        xno21t = settings.getString("xno21t", "");
        xno22t = settings.getString("xno22t", "");
        xno41t = settings.getString("xno41t", "");
        xno42t = settings.getString("xno42t", "");
        xno51t = settings.getString("xno51t","");
        xno52t = settings.getString("xno52t","");
        xno53t = settings.getString("xno53t","");
        xno54t = settings.getString("xno54t","");
        xno55t = settings.getString("xno55t","");
        xno56t = settings.getString("xno56t","");
        xno57t = settings.getString("xno57t","");
        xno43t = settings.getString("xno43t","");
        xno59t = settings.getString("xno59t","");
        xno60t = settings.getString("xno60t","");
        xno61t = settings.getString("xno61t","");
        xno62t = settings.getString("xno62t","");
        xno63t = settings.getString("xno63t","");
        xno64t = settings.getString("xno64t","");
    }

    /**
     * Inner, non-static adapter for the announcement list. Its click handler reads the activity's
     * comid, mQueue, self_image and xno51t to xno57t fields, and writes back counter preferences
     * and those same fields.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

        private List<userinfo.DataBeanX.CustHidsBean.NewsBean> newsList;

        private Context context;

        MainAdapter(Context context, List<userinfo.DataBeanX.CustHidsBean.NewsBean> newsList) {
            this.context = context;
            this.newsList = newsList;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only TYPE_ITEM inflates a row, and getItemViewType below returns nothing else, so
            // the exception branch is reached only if those two stop agreeing.
            switch (viewType) {
                case TYPE_ITEM:
                    View view = LayoutInflater.from(context).inflate(R.layout.main_itemview, parent, false);
                    return new VHItem(view);
                default:
                    throw new RuntimeException("there is no type that matches the type "
                            + viewType + " + make sure your using types correctly");
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Loads a non-empty preview into a box of dp_150 by dp_200, scaled with centerInside
            // and falling back to no_image on error. An empty preview shows no_image at the same
            // size.
            if(!TextUtils.isEmpty(newsList.get(position).getPreview())) {
                Picasso.get().load(newsList.get(position).getPreview()).resize(Math.round(getResources().getDimension(R.dimen.dp_150)),Math.round(getResources().getDimension(R.dimen.dp_200))).centerInside().error(R.drawable.no_image).into(holder.imageId);
            }
            else {
                Picasso.get().load(R.drawable.no_image).resize(Math.round(getResources().getDimension(R.dimen.dp_150)),Math.round(getResources().getDimension(R.dimen.dp_200))).centerInside().into(holder.imageId);
            }

            holder.textId.setText(String.valueOf(newsList.get(position).getDdesc()));
            holder.textName.setText(newsList.get(position).getRemarks());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent ;
                    // Acts on a row tap only while the avatar view is clickable.
                    if (self_image.isClickable()) {
                        final String dtype = String.valueOf(newsList.get(position).getDtype());
                        // Requests the document list for this community and dtype. The response is
                        // handled asynchronously; the code after mQueue.add clears the counter and
                        // opens the document without waiting for it.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://fm.example/mobile_and/get_webdoc.php?comid=" + comid.trim() + "&dtype=" + dtype.trim(), null, new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Handles only responses whose "func" is "webdoc". chk_count
                                    // is reset to 0 for each response before rows are counted.
                                    if (response.getString("func").equals("webdoc")) {
                                        chk_count=0;
                                        // dtypes "1" to "7" pick the timestamp list xno51t to
                                        // xno57t. An empty list or one equal to "0" leaves checke
                                        // and splitStringArray as they were.
                                        switch (dtype) {
                                            case "1":
                                                if(!xno51t.equals("") && !xno51t.equals("0")) {
                                                    splitStringArray = xno51t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "2":
                                                if(!xno52t.equals("") && !xno52t.equals("0")) {
                                                    splitStringArray = xno52t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "3":
                                                if(!xno53t.equals("") && !xno53t.equals("0")) {
                                                    splitStringArray = xno53t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "4":
                                                if(!xno54t.equals("") && !xno54t.equals("0")) {
                                                    splitStringArray = xno54t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "5":
                                                if(!xno55t.equals("") && !xno55t.equals("0")) {
                                                    splitStringArray = xno55t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "6":
                                                if(!xno56t.equals("") && !xno56t.equals("0")) {
                                                    splitStringArray = xno56t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                            case "7":
                                                if(!xno57t.equals("") && !xno57t.equals("0")) {
                                                    splitStringArray = xno57t.split(",");
                                                    checke = "1";
                                                }
                                                break;
                                        }
                                        // "data" is read as a string and parsed into an array.
                                        // Each element becomes a row map marked "N". When matching
                                        // is on, a row whose ddatetime equals one of the
                                        // timestamps is marked "Y", gets that ctime and adds to
                                        // chk_count. A remarks value of the literal text "null" is
                                        // replaced with a localized placeholder.
                                        JSONArray jsonArray = new JSONArray(response.getString("data"));
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject webdocobj = jsonArray.getJSONObject(i);
                                            item = new HashMap<>();
                                            item.put("comid", webdocobj.getString("comid"));
                                            item.put("dtype", webdocobj.getString("dtype"));
                                            item.put("ddatetime", webdocobj.getString("ddatetime"));
                                            item.put("dfilename", webdocobj.getString("dfilename"));
                                            item.put("ddesc", webdocobj.getString("ddesc"));
                                            item.put("chknew", "N");
                                            item.put("ctime", "");
                                            if(checke.equals("1")) {
                                                for (String ctime : splitStringArray) {
                                                    if (webdocobj.getString("ddatetime").equals(ctime)) {
                                                        item.put("ctime", ctime);
                                                        item.put("chknew", "Y");
                                                        chk_count += 1;
                                                    }
                                                }
                                            }
                                            if (webdocobj.getString("remarks").equals("null")) {
                                                item.put("remarks", getString(R.string.nothing) + getString(R.string.mail_note));
                                            } else {
                                                item.put("remarks", webdocobj.getString("remarks"));
                                            }
                                            mList.add(item);
                                        }
                                        // When no row matched a timestamp, resets that dtype's
                                        // counter to 0 and its list to empty, both in memory and
                                        // in preferences.
                                        if(chk_count==0){
                                            SharedPreferences.Editor edit = getSharedPreferences("MYFARE_MOBILE", 0).edit();
                                            switch (dtype) {
                                                case "1":
                                                    xno51=0;
                                                    xno51t="";
                                                    xno51s=""+xno51;
                                                    edit.putString("xno51t", xno51t);
                                                    edit.putString("xno51", xno51s);
                                                    edit.apply();
                                                    break;
                                                case "2":
                                                    xno52=0;
                                                    xno52t="";
                                                    xno52s=""+xno52;
                                                    edit.putString("xno52t", xno52t);
                                                    edit.putString("xno52", xno52s);
                                                    edit.apply();
                                                    break;
                                                case "3":
                                                    xno53t="";
                                                    xno53=0;
                                                    xno53s=""+xno53;
                                                    edit.putString("xno53t", xno53t);
                                                    edit.putString("xno53", xno53s);
                                                    edit.apply();
                                                    break;
                                                case "4":
                                                    xno54=0;
                                                    xno54t="";
                                                    xno54s=""+xno54;
                                                    edit.putString("xno54t", xno54t);
                                                    edit.putString("xno54", xno54s);
                                                    edit.apply();
                                                    break;
                                                case "5":
                                                    xno55=0;
                                                    xno55t="";
                                                    xno55s=""+xno55;
                                                    edit.putString("xno55t", xno55t);
                                                    edit.putString("xno55", xno55s);
                                                    edit.apply();
                                                    break;
                                                case "6":
                                                    xno56=0;
                                                    xno56t="";
                                                    xno56s=""+xno56;
                                                    edit.putString("xno56t", xno56t);
                                                    edit.putString("xno56", xno56s);
                                                    edit.apply();
                                                    break;
                                                case "7":
                                                    xno57=0;
                                                    xno57t="";
                                                    xno57s=""+xno57;
                                                    edit.putString("xno57t", xno57t);
                                                    edit.putString("xno57", xno57s);
                                                    edit.apply();
                                                    break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // error handle
                                System.out.println("Error.Response : " + error.getMessage());
                            }
                        });

                        //Volley HTTP GET Method
                        mQueue.add(jsonObjectRequest);

                        // Separate from the response. For dtype "1" to "7", the tap clears that
                        // dtype's counter and timestamp list in preferences at once and picks the
                        // matching doctypeN path. Any other dtype keeps the base web path and
                        // leaves the counters alone.
                        SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", 0).edit();
                        String webdoc_url = "https://fm.example/web/";

                        switch (dtype) {
                            case "1":
                                webdoc_url = "https://fm.example/web/" + "doctype1/";
                                editor.putString("xno51t", "");
                                editor.putString("xno51", "0");
                                editor.apply();
                                break;
                            case "2":
                                webdoc_url = "https://fm.example/web/" + "doctype2/";
                                editor.putString("xno52t", "");
                                editor.putString("xno52", "0");
                                editor.apply();
                                break;
                            case "3":
                                webdoc_url = "https://fm.example/web/" + "doctype3/";
                                editor.putString("xno53t", "");
                                editor.putString("xno53", "0");
                                editor.apply();
                                break;
                            case "4":
                                webdoc_url = "https://fm.example/web/" + "doctype4/";
                                editor.putString("xno54t", "");
                                editor.putString("xno54", "0");
                                editor.apply();
                                break;
                            case "5":
                                webdoc_url = "https://fm.example/web/" + "doctype5/";
                                editor.putString("xno55t", "");
                                editor.putString("xno55", "0");
                                editor.apply();
                                break;
                            case "6":
                                webdoc_url = "https://fm.example/web/" + "doctype6/";
                                editor.putString("xno56t", "");
                                editor.putString("xno56", "0");
                                editor.apply();
                                break;
                            case "7":
                                webdoc_url = "https://fm.example/web/" + "doctype7/";
                                editor.putString("xno57t", "");
                                editor.putString("xno57", "0");
                                editor.apply();
                                break;
                        }
                        // Recalculates the launcher badge from every operation counter after the
                        // clear above.
                        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
                        String comid_number = "";
                        String dfilename = "";
                        dfilename = newsList.get(position).getDfilename();
                        comid_number = webdoc_url + comid;

                        // A plain file name is joined as base path, "doctypeN/", comid, "/", name.
                        // With dtype "3", comid "12" and "a.pdf", the path ends in
                        // doctype3/12/a.pdf, and the viewer gets "type" true. A full URL is passed
                        // as is, without "type". An empty name or the text "null" opens nothing.
                        if (!dfilename.equals("") && !dfilename.equals("null") && !dfilename.isEmpty() && !URLUtil.isValidUrl(dfilename)) {
                            dfilename = comid_number + "/" + dfilename;

                            intent = new Intent();
                            intent.setClass(MyfareActivity.this, Myfare_butler_movie_2a4docket.class);
                            intent.putExtra("url", dfilename);
                            intent.putExtra("title", newsList.get(position).getDdesc());
                            intent.putExtra("desc", newsList.get(position).getRemarks());
                            intent.putExtra("type", true);
                            intent.putExtra("mainactivity", true);
                            startActivity(intent);
                        } else if (URLUtil.isValidUrl(dfilename)) {
                            intent = new Intent();
                            intent.setClass(MyfareActivity.this, Myfare_butler_movie_2a4docket.class);
                            intent.putExtra("url", dfilename);
                            intent.putExtra("title", newsList.get(position).getDdesc());
                            intent.putExtra("desc", newsList.get(position).getRemarks());
                            intent.putExtra("mainactivity", true);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }
        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        /**
         * The holder created for TYPE_ITEM. The three row views are looked up in the ViewHolder
         * constructor.
         */
        class VHItem extends ViewHolder {
            TextView title;

            VHItem(View itemView) {
                super(itemView);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageId;
            TextView textId;
            TextView textName;

            ViewHolder(View view) {
                super(view);
                imageId = view.findViewById(R.id.imageView22);
                textId = view.findViewById(R.id.textView22);
                textName = view.findViewById(R.id.textView23);
            }
        }
    }
    /**
     * Clears the counter and timestamp list for one "com_info.N" message type: N from 1 to 5, and
     * 7. Any other value, "com_info.6" included, writes nothing. settings is fetched again if it
     * is not set yet.
     */
    private void clear_comm_unread(String msgtype){
        if(settings == null){
            settings = getSharedPreferences("MYFARE_MOBILE", 0);
        }
        final SharedPreferences.Editor editor = settings.edit();
        switch (msgtype){
            case "com_info.1":
                editor.putString("xno51t", "");
                editor.putString("xno51", "0");
                editor.apply();
                break;
            case "com_info.2":
                editor.putString("xno52t","");
                editor.putString("xno52","0");
                editor.apply();
                break;
            case "com_info.3":
                editor.putString("xno53t","");
                editor.putString("xno53","0");
                editor.apply();
                break;
            case "com_info.4":
                editor.putString("xno54t","");
                editor.putString("xno54","0");
                editor.apply();
                break;
            case "com_info.5":
                editor.putString("xno55t","");
                editor.putString("xno55","0");
                editor.apply();
                break;
            case "com_info.7":
                editor.putString("xno57t","");
                editor.putString("xno57","0");
                editor.apply();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending Volley request, because the filter accepts all of them. Responses
        // then do not reach listeners that would update fields and preferences of a destroyed
        // activity.
        if (mQueue != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        super.onDestroy();
    }
    /**
     * Handles the account data from userinfoThread. In order, it checks for a required update,
     * shows the announcements for the current household, refreshes the avatar, and compares the
     * stored family list with the server's, logging out on a mismatch. It then refreshes the
     * counters and badges. Everything sits in one try, so an exception at any step skips all the
     * steps after it.
     */
    @Override
    public void Member_list(userinfo jsonArray) {
        try {
            // Shows the update dialog only when the server's version string differs from the fixed
            // one in this check and update_status is 1. Its button opens the store address from
            // the response and finishes the screen.
            if(!TextUtils.equals("1.0.14",jsonArray.getData().getMyfareVersion().getVersion()) && jsonArray.getData().getMyfareVersion().getUpdate_status() == 1){
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.plseUpdate)).setCancelable(false)
                        .setMessage(getString(R.string.haveNewVersion)).
                        setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonArray.getData().getMyfareVersion().getStore_url()));
                                    startActivity(intent);
                                    finish();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
            if(jsonArray.getResult().equals("success")){
                for(int j = 0 ; j < jsonArray.getData().getCust_hids().size() ; j++) {
                    //比對指定hid
                    if(Integer.parseInt(settings.getString("comid", ""))== jsonArray.getData().getCust_hids().get(j).getComid() && TextUtils.equals(settings.getString("hid", ""), jsonArray.getData().getCust_hids().get(j).getHid())) {
                        announcement.setLayoutManager(new LinearLayoutManager(this));// use a linear layout manager
                        MainAdapter adapter = new MainAdapter(MyfareActivity.this, jsonArray.getData().getCust_hids().get(j).getNews());
                        announcement.setAdapter(adapter);
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, new ColorDrawable(Color.parseColor("#EFEFEF")));
                        // Adds a 2-pixel divider in a light grey between announcement rows.
                        itemDecoration.setHeight( 2);
                        announcement.addItemDecoration(itemDecoration);
                        // An empty news list for the matched household shows the no-data image
                        // over the list.
                        if(jsonArray.getData().getCust_hids().get(j).getNews().size() == 0){
                            ImageView no_data = findViewById(R.id.no_data);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            if(TextUtils.equals(jsonArray.getResult(),"success")){
                //setting selfie background
                if(!TextUtils.isEmpty(jsonArray.getData().getProfile())) {
                    // Takes the text after the first "hash=" in the profile value as the avatar
                    // file name. A profile without that marker makes the [1] index throw, which
                    // ends the method in the outer catch.
                    String name = jsonArray.getData().getProfile().split("hash=")[1];
                    if (!TextUtils.isEmpty(name) && !TextUtils.equals(name,settings.getString("background_self",""))) {
                        // When the name changes, deletes the old avatar file, saves the new name
                        // and downloads the image into the app data directory under that name, at
                        // a requested width of 200. taskFinish then refreshes the loop's copy.
                        File file = new File(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self", ""));
                        if (file.exists()) {
                            boolean delete = file.delete();
                        }
                        settings.edit().putString("background_self", name).apply();

                        String url = "https://fm.example/laravel-push/api/customers/profile?identity=customer&iintid=" + iintid + "&custid=" + login_uname + "&width=200";
                        HTTPDownload httpDownload = new HTTPDownload();
                        httpDownload.connectionTestResult = this;
                        httpDownload.imageDownload(getApplication(), url, FnToolFile.FnGetAppDataDirectory(MyfareActivity.this) + "/", name, MyfareApp.access_token);
                    }
                }
                // No households in a successful response means the account has changed. A dialog
                // that cannot be cancelled forces a logout.
                if(jsonArray.getData().getCust_hids().size() == 0){
                    new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.account_change)).setCancelable(false)
                            .setMessage(getString(R.string.account_change_relogin)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            logout();
                        }
                    }).show();
                }
                // For each stored family entry, scans the server's households. A break on a
                // matching id only happens when both lists have the same length. Reaching the last
                // server index without a break shows a logout dialog. Example: 2 stored entries
                // against 3 server entries never break, so two dialogs appear.
                try {
                    JSONArray array = new JSONArray(settings.getString("com_array", ""));
                    //帳號在帳號池查不到終端登出
                    for (int i = 0; i < array.length(); i++) {
                        for (int j = 0; j < jsonArray.getData().getCust_hids().size(); j++) {
                            if(array.length() == jsonArray.getData().getCust_hids().size()){
                                if (jsonArray.getData().getCust_hids().get(j).getId() == Integer.parseInt(array.getJSONObject(i).getString("id"))) {
                                    break;
                                }
                            }
                            if (j == jsonArray.getData().getCust_hids().size() - 1) {
                                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.account_change)).setCancelable(false)
                                        .setMessage(getString(R.string.account_change_relogin)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                logout();
                                            }
                                        }).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Refreshes the video loop's background only on a successful response.
                if (FnToolVideoLoop != null) {
                    FnToolVideoLoop.image_background();
                }
            }
            else {
                // A result other than "success" shows a login-failure dialog whose only button
                // logs out.
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.wrong)).setCancelable(false)
                        .setMessage(getString(R.string.login_fail))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }
                        }).show();
            }
            // Repeats onResume's counter refresh so the badges match after the account refresh.
            // Here Combox1 adds up xno6, xno7, xno8 and xno59, without xno63.
            load_sp_data();
            xno60 = Integer.valueOf(xno60s);
            xno64 = Integer.valueOf(xno64s);
            xno1=Integer.valueOf(xno1s);
            Combox3=xno1;
            Combox3s=""+Combox3;
            xno3=Integer.valueOf(xno3s);
            Combox4=xno3;
            Combox4s=""+Combox4;
            xno6=Integer.valueOf(xno6s);
            xno7=Integer.valueOf(xno7s);
            xno8=Integer.valueOf(xno8s);
            xno59=Integer.valueOf(xno59s);
            Combox1=xno6+xno7+xno8+xno59;
            Combox1s=""+Combox1;
            xno21=Integer.valueOf(xno21s);
            xno22=Integer.valueOf(xno22s);
            Combox5=xno21+xno22;
            Combox5s=""+Combox5;
            // 未讀郵件
            if (Combox4 > 0) {
                mail_statement.setText(getString(R.string.have) + Combox4 + getString(R.string.new_notification) + "！");
                mail_statement.setTextColor(Color.parseColor("#FF0000"));
            }
            int visit_count = 0;
            Iterator<String> keys = visit.keys();
            while (keys.hasNext()) {
                visit_count += Integer.parseInt(visit.getString(keys.next()));
            }
            boolean is_arrive = visit_arrive.keys().hasNext();
            if (is_arrive) {
                text_visitor.setText(new StringBuilder().append(getString(R.string.訪客已抵達)).append("！"));
                //訪客抵達
                text_visitor.setTextColor(Color.parseColor("#FF0000"));
            } else {
                if (visit_count > 0) {
                    //待辦訪客
                    text_visitor.setText(new StringBuilder().append(visit_count).append(getString(R.string.筆新預約)).append("！"));
                    text_visitor.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    text_visitor.setText(getString(R.string.目前無訊息));
                    text_visitor.setTextColor(Color.parseColor("#000000"));
                }
            }
            // The community badge counts ten counters and leaves out xno64. It is shown with their
            // total when that is positive and hidden otherwise.
            if (Integer.parseInt(xno61s) + Integer.parseInt(xno51s) + Integer.parseInt(xno52s) + Integer.parseInt(xno53s) + Integer.parseInt(xno54s) + Integer.parseInt(xno55s) + Integer.parseInt(xno56s) + Integer.parseInt(xno57s) + Integer.parseInt(xno41s) + Integer.parseInt(xno42s) > 0) {
                comm_unread_count.setVisibility(View.VISIBLE);
                comm_unread_count.setText(String.valueOf(Integer.parseInt(xno61s) + Integer.parseInt(xno51s) + Integer.parseInt(xno52s) + Integer.parseInt(xno53s) + Integer.parseInt(xno54s) + Integer.parseInt(xno55s) + Integer.parseInt(xno56s) + Integer.parseInt(xno57s) + Integer.parseInt(xno41s) + Integer.parseInt(xno42s)));
            }
            else {
                comm_unread_count.setVisibility(View.INVISIBLE);
                comm_unread_count.setText("");
            }
            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * settings is not assigned yet at this point, so the language is read from newBase's
     * preferences: a "language_type" of 0 selects "zh-hant" and anything else "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("MYFARE_MOBILE", 0);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, sharedPreferences.getInt("language_type", 0) == 0 ? "zh-hant":"en"));
    }
    private void multiple_language_UI(){

    }
    /**
     * Retrofit interface used by doRegid. A PUT carries the token in the Authorization header and
     * the push token, identity, iintid and custid as query parameters, and Gson reads the reply
     * into register_fcm.
     */
    private interface ApiService {
        @PUT("/laravel-push/api/device-list-androids")
        Call<register_fcm> setRegid(@Header("Authorization") String authorization, @Query("regid") String regid, @Query("identity") String identity, @Query("iintid") String iintid, @Query("custid") String custid);
    }

}
