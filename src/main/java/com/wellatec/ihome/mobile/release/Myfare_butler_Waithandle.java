/*
 * Shows a web page in a portrait WebView and passes the signed-in resident's identity to that page
 * on request. onCreate copies the identity values from the MYFARE_MOBILE preferences into fields.
 * When the page script calls Android.savedata(), those values are written into the page's
 * localStorage and the page's httpApi() is called. After each page load the URL is recorded, and a
 * stored theme color is applied to the page. The recorded URL decides whether Back, and the page's
 * own back() call, leave for Myfare_butler_tao or step back in the page history.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tool.BaseActivity;

public class Myfare_butler_Waithandle extends BaseActivity {
    private WebView webview;
    private String url ="https://portal.example/resident/housekeeper/index.html";
    /**
     * These fields are filled once in onCreate, so preference changes made after creation only
     * reach the page when the activity is created again.
     */
    private String comid = "" ;
    private String iintid = "" ;
    private String phone = "" ;
    private String hid = "";
    private String iname = "";
    private String currentURL="";
    private String language = "";
    /**
     * onKeyDown reads this URL, which onPageFinished keeps current. It stays empty until the first
     * page finishes, so an early Back runs history.back() instead of leaving.
     */
    private String loadurl = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_web);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //直立
        SharedPreferences sharedPreferences = getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        comid = sharedPreferences.getString("comid", "");
        iintid = sharedPreferences.getString("iintid", "");
        phone = sharedPreferences.getString("username", "");
        hid = sharedPreferences.getString("hid","");
        iname = sharedPreferences.getString("iname","");
        // A language_type of 0, or a missing value, gives zh_TW. Any other number gives en.
        language = sharedPreferences.getInt("language_type",0) == 0?"zh_TW":"en";
        webview = (WebView) findViewById(R.id.webView);
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setTextZoom(100); //文字放大
        webview.getSettings().setDomStorageEnabled(true);  //存取localstorage
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.clearCache(true); //清除內部快取
        // Page script reaches JsObject as window.Android, for example Android.savedata() or
        // Android.back().
        webview.addJavascriptInterface(new JsObject(), "Android");
        webview.getSettings().setTextZoom(100); //文字放大
        webview.setWebChromeClient(new WebChromeClient(){
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // The URL is saved before the posted theme step runs, so Back always sees the
                // newest finished page.
                loadurl = url;
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty stored color means the page keeps its own color. Otherwise only
                        // the first element with class navbar is recolored.
                        if(!sharedPreferences.getString("background_color","").equals("")){
                            webview.loadUrl(
                                    "javascript:{ function theme(){" +
                                            "document.getElementsByClassName('navbar')[0].style.backgroundColor = '"+
                                            sharedPreferences.getString("background_color","")+"'} theme(); }");  //背景色
                        }

                    }
                });

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            // This is a substring match, so the index path followed by a query or hash still
            // counts as the start page.
            if(loadurl.contains("housekeeper/index.html")) {
                Intent intent = new Intent(Myfare_butler_Waithandle.this, Myfare_butler_tao.class);
                startActivity(intent);
                finish();
            }else{
                webview.loadUrl("javascript: window.history.back();"); //返回前頁
            }
        }
        // Every key, Back included, returns false, so the event is not marked as handled here.
        return false;
    }
    //得到 Android 和 JavaScript 互相傳值的關鍵類
    class JsObject {

        @JavascriptInterface
        public void savedata(){
            // JavascriptInterface methods are called off the UI thread, and WebView calls must run
            // on it.
            Myfare_butler_Waithandle.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The FCM registration key is read at call time rather than in onCreate, so a
                    // key stored later is still sent. The nickname goes through JSONObject.quote
                    // so it becomes a valid JS string. httpApi() comes last, so it starts only
                    // after every item is stored.
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                    webview.loadUrl(
                            "javascript:localStorage.setItem('comid', "+comid+");" +
                            "localStorage.setItem('iintid','"+iintid+"');" +
                            "localStorage.setItem('custid', '"+phone+"');" +
                            "localStorage.setItem('hid','"+hid+"');" +
                            "localStorage.setItem('nickname',"+org.json.JSONObject.quote(iname)+");" +
                            "localStorage.setItem('regid','"+settings.getString("registrationKey_FCM","")+"');" +
                            "httpApi();"); //放localstrategy
                }
            });
        }

        @JavascriptInterface
        public void back() {
            // This does the same thing as Back on the index page.
            Intent intent = new Intent(Myfare_butler_Waithandle.this, Myfare_butler_tao.class);
            startActivity(intent);
            finish();
        }
    }
}
