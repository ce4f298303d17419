/*
 * Runs the login step of the app in a WebView that loads a remote login page and hands control
 * back to native code in two ways. The page either calls the "Android" JavaScript bridge, whose
 * getvlu parses the user and token JSON, writes the session into the "MYFARE_MOBILE" preferences
 * and the token table, and opens the contract screen, or it reaches a localhost URL, which jumps
 * straight to MyfareActivity. onCreate clears the local database, picks the UI language and stores
 * it with the theme colour. attachBaseContext reads that stored language the next time an activity
 * is attached.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wellatec.callback.AsyncTaskResult;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.resident;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javabeans.getToken;
import javabeans.userinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolFile;
import tool.HTTPDownload;
import tool.KeyboardStateObserver;

import utils.LanguageUtil;

public class Myfare_startup_webview extends Activity implements AsyncTaskResult<Boolean> {
    private WebView v_wb0001;
    /**
     * Login page loaded by setupComponentView; it is read there, so any change must happen before
     * that call in onCreate.
     */
    private String url = "https://fm.portal.example/myfare_resident/login/index.html";
    ProgressBar progressBar;

    //判斷是否登出
    private int logout = 0;

    /**
     * Default language, also kept on devices below Lollipop, where the locale check in onCreate is
     * skipped.
     */
    String language = "zh_TW";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);

        if (TextUtils.equals("default_res", "tao_res")) {
            url = "https://fm.portal.example/myfare_resident/login_tao/index.html";
        }

        // The WebView starts loading here, before the logout extra and the preferences below are
        // processed.
        setupComponentView();

        // Wipes every table of the local database on a background thread so database work stays
        // off the UI thread; the token insert in getvlu also runs on its own thread afterwards.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                resident db = resident.getDatabase(Myfare_startup_webview.this);
                db.clearAllTables();
            }
        });
        thread.start();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the exact tags "zh-TW" and "zh-Hant-TW" count as Traditional Chinese; any other
            // locale, including "zh-CN", falls back to "en".
            String nowlanguage = Locale.getDefault().toLanguageTag();
            if (TextUtils.equals(nowlanguage, "zh-TW") || TextUtils.equals(nowlanguage, "zh-Hant-TW")) {
                language = "zh_TW";
            } else {
                language = "en";
            }

        }

        //接收登出訊息
        Intent intent = getIntent();
        int getLogout;
        try {
            // A missing extra gives 0, so only a caller that passes logout=1 enables the special
            // back-key handling in onKeyDown.
            getLogout = intent.getIntExtra("logout",0);
            logout = getLogout;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //region 寫入頁面資料
        int sdk_version = Build.VERSION.SDK_INT;

        SharedPreferences.Editor editor = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit();
        // Stores the colour as "#RRGGBB" by dropping an opaque alpha prefix, for example
        // "#ff1a2b3c" becomes "#1a2b3c"; other screens such as Myfare_td pass it to
        // Color.parseColor.
        editor.putString("background_color", "" + getResources().getString(R.color.main_top_bar).replaceAll("#ff","#"));
        // Stores 1 for English and 0 otherwise; attachBaseContext maps this to a locale tag, and
        // because it runs before onCreate the new value only applies to later activities.
        editor.putInt("language_type", TextUtils.equals(language, "en") ? 1 : 0);
        editor.apply();
        //endregion
    }

    private void setupComponentView()
    {
        // The bar is shown at once and hidden by the chrome client when progress reaches 100.
        progressBar= findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        v_wb0001 =findViewById(R.id.webView1);
        //填入要呼叫網址
        v_wb0001.loadUrl(url);
        // JavaScript and DOM storage must be on for the login page and the "Android" bridge
        // registered below to work.
        v_wb0001.getSettings().setJavaScriptEnabled(true);
        v_wb0001.getSettings().setTextZoom(100);
        v_wb0001.getSettings().setDomStorageEnabled(true);
        v_wb0001.getSettings().setAllowFileAccessFromFileURLs(false);
        // Clearing the cache makes the login page and its scripts come from the server rather than
        // a stored copy.
        v_wb0001.clearCache(true);
        //region JS
        v_wb0001.addJavascriptInterface(new JsObject(),"Android");
        //endregion
        v_wb0001.setWebChromeClient(new WebChromeClient() {
            //顯示網頁讀取進度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //顯示出進度條
                progressBar.setProgress(newProgress);
                // The bar is only hidden at exactly 100, and nothing shows it again for later
                // loads.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        /** webViewClient-網頁頁面讀取狀態 */
        v_wb0001.setWebViewClient(new WebViewClient(){
           @Override
            public void onPageFinished(WebView v,String url){
               // Reaching a localhost address is treated as the signal to open the main screen;
               // this activity finishes so back does not return to the login page.
               if(url.startsWith("http://localhost/"))
               {
                   Intent intent = new Intent(Myfare_startup_webview.this, MyfareActivity.class);
                   startActivity(intent);
                   finish();
               }
               else {
                   super.onPageFinished(v, url);

                   /* 鍵盤監聽器 */
                   KeyboardStateObserver observer = KeyboardStateObserver.getKeyboardStateObserver(Myfare_startup_webview.this);
                   observer.setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                       @Override
                       public void onKeyboardShow(int mKeyboardHeight) {
                           runOnUiThread(new Runnable() {
                               public void run() {
                                   // With the keyboard up, the page's first "bottom_logo" element
                                   // gets position "initial", so it flows with the content instead
                                   // of staying pinned above the keyboard.
                                   v_wb0001.loadUrl("javascript:{ function position_initial(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'initial'; } position_initial(); }");
                               }
                           });
                       }

                       @Override
                       public void onKeyboardHide() {
                           runOnUiThread(new Runnable() {
                               public void run() {
                                   // When the keyboard hides, the same element goes back to
                                   // "fixed" positioning.
                                   v_wb0001.loadUrl("javascript:{ function position_fixed(){ document.getElementsByClassName('bottom_logo')[0].style.position = 'fixed'; } position_fixed(); }");
                               }
                           });
                       }
                   });
               }
           }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the vendor site open in an external app through ACTION_VIEW; returning
                // true stops the WebView from loading them itself, while false lets every other
                // URL load in place.
                if(url.contains("www.vendor-home.example")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    //region onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // After a logout, back also destroys the WebView and finishes the MyfareActivity instance;
        // the super call then applies the normal back handling to this activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && logout == 1)
        {
            v_wb0001.destroy();
            MyfareActivity.getInstance().finish();

        }
        return super.onKeyDown(keyCode,event);
    }
    //endregion

    //region JsObject

    class JsObject{
        @JavascriptInterface
        public void getvlu(String cust_hids, String username, String pass, String token_info){
            userinfo userinfo= new Gson().fromJson(cust_hids, userinfo.class);
            getToken getToken = new Gson().fromJson(token_info, getToken.class);
            try {
                String comid = String.valueOf(userinfo.getData().getCust_hids().get(0).getComid());
                String comname = userinfo.getData().getCust_hids().get(0).getComname();
                String hid = userinfo.getData().getCust_hids().get(0).getHid();
                String iintid = userinfo.getData().getCust_hids().get(0).getIintid();
                String iextid = userinfo.getData().getCust_hids().get(0).getIextid();
                String nickname = userinfo.getData().getNickname();
                String custid = userinfo.getData().getAccount();
                String email = userinfo.getData().getEmail();
                String sex = String.valueOf(userinfo.getData().getSex());
                String profile = userinfo.getData().getProfile();

                // Greeting assembled from the community name, household id and nickname, separated
                // by spaces with localized joining words, and ending with " !".
                String show_title = comname + " " + getString(R.string.社區) + " " + hid + " " + getString(R.string.的) + " " + nickname + getString(R.string.您好) + " !";

                //region 領頭新增背景圖片
                SharedPreferences sharedpref = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpref.edit();

                if (!TextUtils.isEmpty(profile)) {
                    // The picture name is the text after "&hash=", for example "p?id=7&hash=abc"
                    // gives "abc"; without the marker the name is empty and no download happens.
                    String[] profile_arr = profile.split("&hash=");
                    String profile_picture_name = profile_arr.length > 1 ? profile_arr[1] : "";
                    if(!TextUtils.isEmpty(profile_picture_name)) {
                        // A new download is only attempted when the hash differs from the one
                        // already stored in "background_self".
                        if (!TextUtils.equals(sharedpref.getString("background_self", ""), profile_picture_name)) {
                            try {
                                String app_data_dir = "" + FnToolFile.FnGetAppDataDirectory(Myfare_startup_webview.this);
                                // The name is used only if it resolves to a file inside the app
                                // data directory (see isInDirectory), so a name such as "../x" is
                                // ignored.
                                if (isInDirectory(app_data_dir, profile_picture_name)) {
                                    // "default_name" is the fallback when no picture has been
                                    // stored yet; the old file is deleted only if its name also
                                    // resolves inside the directory.
                                    String old_picture_name = sharedpref.getString("background_self", "default_name");
                                    //刪除原本存在的圖片
                                    if (isInDirectory(app_data_dir, old_picture_name)) {
                                        String picture_path = app_data_dir + "/" + old_picture_name;
                                        FnToolFile.FnFileDelete(new File(picture_path));
                                    }
                                    // Committed right away with apply, so the new name is recorded
                                    // even if the download later fails.
                                    editor.putString("background_self", profile_picture_name).apply();

                                    String myfare = "https://fm.portal.example/laravel-push/api/customers/profile?identity=customer&iintid=" + iintid + "&custid=" + custid + "&width=200";
                                    HTTPDownload download = new HTTPDownload();
                                    // Registers this activity as the download callback; taskFinish
                                    // ignores the result.
                                    download.connectionTestResult = Myfare_startup_webview.this;
                                    // The image is saved under the hash name in the app data
                                    // directory and requested with a "Bearer" header built from
                                    // the parsed access token.
                                    download.imageDownload(getApplication(), myfare, app_data_dir + "/", profile_picture_name, "Bearer " + getToken.getAccess_token());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //endregion

                JSONArray jsonArray = new JSONArray();
                // Builds one JSON object per household. The whole array is stored as "com_array"
                // and its size as "com_num". "fcm_push_set" holds the notify settings
                // re-serialized as JSON, or "" when they are null.
                for (int i = 0; i < userinfo.getData().getCust_hids().size(); i++) {
                        JSONObject unrealJsonObj = new JSONObject();
                        unrealJsonObj.put("id", userinfo.getData().getCust_hids().get(i).getId())
                                .put("comid", userinfo.getData().getCust_hids().get(i).getComid())
                                .put("company_id", userinfo.getData().getCust_hids().get(i).getCompany_id())
                                .put("comname", userinfo.getData().getCust_hids().get(i).getComname())
                                .put("hid", userinfo.getData().getCust_hids().get(i).getHid())
                                .put("iintid", userinfo.getData().getCust_hids().get(i).getIintid())
                                .put("iextid", userinfo.getData().getCust_hids().get(i).getIextid())
                                .put("iextpasswd", userinfo.getData().getCust_hids().get(i).getIpasswd())
                                .put("title", userinfo.getData().getCust_hids().get(i).getTitle())
                                .put("ivalue", userinfo.getData().getCust_hids().get(i).getIvalue())
                                .put("ivalue_bought", userinfo.getData().getCust_hids().get(i).getIvalue_bought())
                                .put("imoney", userinfo.getData().getCust_hids().get(i).getImoney())
                                .put("vip", userinfo.getData().getCust_hids().get(i).getVip())
                                .put("committee_title", userinfo.getData().getCust_hids().get(i).getCommittee().getTitle())
                                .put("committee_name", userinfo.getData().getCust_hids().get(i).getCommittee().getName())
                                .put("committee_email", userinfo.getData().getCust_hids().get(i).getCommittee().getEmail())
                                .put("fcm_push_set", userinfo.getData().getCust_hids().get(i).getNotify_setting() == null ? "" : new Gson().toJson(userinfo.getData().getCust_hids().get(i).getNotify_setting()));
                        jsonArray.put(unrealJsonObj);
                }

                editor.putString("customer_id", String.valueOf(userinfo.getData().getCustomer_id()));
                editor.putString("real_username", userinfo.getData().getUsername());
                editor.putString("com_num", String.valueOf(userinfo.getData().getCust_hids().size()));
                editor.putString("com_array", jsonArray.toString());
                editor.putString("comid", comid.trim());
                editor.putString("company_id", String.valueOf(userinfo.getData().getCust_hids().get(0).getCompany_id()));
                // The default committee fields are read back from element 0; org.json drops a key
                // whose value is null, so a missing committee field makes getString throw
                // JSONException and the catch skips everything after it.
                editor.putString("committee_title", jsonArray.getJSONObject(0).getString("committee_title"));
                editor.putString("committee_name", jsonArray.getJSONObject(0).getString("committee_name"));
                editor.putString("committee_email", jsonArray.getJSONObject(0).getString("committee_email"));
                editor.putString("fcm_push_set", jsonArray.getJSONObject(0).getString("fcm_push_set"));
                // From here on, flags and counters are reset to their initial "0" or "" values for
                // the new login.
                editor.putString("uident", "0");
                editor.putString("username", username.trim());
                editor.putString("password", pass.trim());
                editor.putString("first","1");
                editor.putString("show_title",show_title.trim());
                editor.putString("cname",	comname.trim());
                editor.putString("hid",hid.trim());
                editor.putString("iintid",iintid.trim());
                editor.putString("dis_operate","0");
                editor.putString("dis_operate2","0");
                editor.putString("dis_operate3","0");
                editor.putString("tempstate","0");
                editor.putString("iname",nickname.trim());
                editor.putString("mobilepic","0");
                editor.putString("lasttime","");
                editor.putString("chkcount","0");
                editor.putString("custid",custid.trim());
                editor.putString("custpass",pass.trim());
                editor.putString("iextid",iextid.trim());
                String cminfawho = userinfo.getData().getCust_hids().get(0).getIpasswd();
                editor.putString("iextpasswd",cminfawho);
                editor.putString("email",email.trim());
                editor.putString("sex",sex.trim());
                editor.putString("logintype", userinfo.getData().getLogintype());
                editor.putString("xno1", "0");
                editor.putString("xno3", "0");
                editor.putString("xno6" , "0");
                editor.putString("xno7" , "0");
                editor.putString("xno8" , "0");
                editor.putString("xno21" , "0");
                editor.putString("xno22" , "0");
                editor.putString("xno41" , "0");
                editor.putString("xno42" , "0");
                editor.putString("xno51" , "0");
                editor.putString("xno52"  , "0");
                editor.putString("xno53"  , "0");
                editor.putString("xno54"  , "0");
                editor.putString("xno55"  , "0");
                editor.putString("xno56"  , "0");
                editor.putString("xno57"  , "0");
                editor.putString("xno43"  , "0");
                editor.putString("xno59"  , "0");
                editor.putString("xno60"  , "0");
                editor.putString("xno61"  , "0");
                editor.putString("xno62"  , "0");
                editor.putString("xno63"  , "0");
                editor.putString("xno64"  , "0");
                editor.putString("xno1t", "");
                editor.putString("xno3t", "");
                editor.putString("xno6t" , "");
                editor.putString("xno7t" , "");
                editor.putString("xno8t" , "");
                editor.putString("xno21t" , "");
                editor.putString("xno22t" , "");
                editor.putString("xno41t" , "");
                editor.putString("xno42t" , "");
                editor.putString("xno51t" , "");
                editor.putString("xno52t"  , "");
                editor.putString("xno53t"  , "");
                editor.putString("xno54t"  , "");
                editor.putString("xno55t"  , "");
                editor.putString("xno56t"  , "");
                editor.putString("xno57t"  , "");
                editor.putString("xno59t"  , "");
                editor.putString("xno60t"  , "");
                editor.putString("xno61t"  , "");
                editor.apply();

                Intent intent = new Intent(Myfare_startup_webview.this , Myfare_contract.class);
                intent.putExtra("iname" , nickname);
                startActivity(intent);
                finish();
            } catch (JSONException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            //新增token
            Runnable addTokens = new Runnable() {
                public void run() {
                    resident db = resident.getDatabase(Myfare_startup_webview.this);
                    getAuthorizationToken getAuthorizationToken = db.getAuthorizationToken();
                    authorizationTokenEntity entity = new authorizationTokenEntity(getToken.getToken_type() ,getToken.getExpires_in(),"Bearer " + getToken.getAccess_token(),"Bearer " + getToken.getRefresh_token());
                    getAuthorizationToken.deleteAll();

                    getAuthorizationToken.insert(entity);
                    MyfareApp.access_token = "Bearer " + getToken.getAccess_token();
                    MyfareApp.refresh_token = "Bearer " + getToken.getRefresh_token();
                }
            };
            Thread thread = new Thread(addTokens);
            thread.start();
        }
    }

    /**
     * Download result callback required by AsyncTaskResult; it does nothing.
     */
    @Override
    public void taskFinish(Boolean aBoolean) {
    }
    //endregion

    private boolean isInDirectory(String baseDir, String name) {
        // A null name never counts as inside the directory.
        if (name == null) {
            return false;
        }
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(baseDir, name).getCanonicalPath();
            // Both paths are canonical, so ".." and symlinks are resolved first. Appending the
            // separator rejects the base itself and siblings that share its prefix, for example
            // with base "/d/app", "/d/app2/x" is rejected while "/d/app/x" passes.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so it sees the language stored by an earlier run, not the one this
        // instance is about to compute.
        SharedPreferences settings = newBase.getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        int language = settings.getInt("language_type", 0);

        // Stored value 0 or a missing key gives "zh-hant"; any other value gives "en".
        String localeTag = "zh-hant";
        if(language != 0) {
            localeTag = "en";
        }
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, localeTag));
    }
}
