/*
 * Shows a shared public reservation page in one WebView, in the same way as the non-shared version
 * but with a different section prefix and more user data. setupComponentView loads the user's ids,
 * company, nickname and language from MYFARE_MOBILE, configures the WebView and loads the page.
 * Links under the section prefix stay in the WebView, and all other links go out through an
 * ACTION_VIEW intent. After each page load, the theme colour and the language are injected and the
 * unread badge is refreshed. When the page calls Android.Start, it receives the ids and the
 * current access token in localStorage.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

public class Myfare_comm_webpublic_td extends BaseActivity {
    private WebView v_wb001;
    private String url="https://portal.example/myfare_resident/share_pub/reserve_des.html";
    // scheme and host of url followed by the path that stays inside this WebView
    private String url_1 = url.substring(0,  url.indexOf("/",8))+"/myfare_resident/share_pub/";
    /**
     * Loaded from preferences in setupComponentView; any key that is absent becomes an empty
     * string.
     */
    private String nickname, iintid, custid, comid;
    /**
     * company_id goes only into localStorage; language goes to changeLanguage after each page
     * load.
     */
    private String language = "", company_id = "";
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        setupComponentView();
    }
    /**
     * Must run after setContentView, since it looks up progressBar and webView1 in that layout;
     * the clients below capture the local settings.
     */
    public void setupComponentView() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        nickname = settings.getString("iname", "");
        iintid= settings.getString("iintid", "");
        custid= settings.getString("custid", "");
        comid = settings.getString("comid", "");
        company_id = settings.getString("company_id", "");
        // A language_type of 0, or no stored value, maps to "zh_TW"; any other value maps to "en".
        language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en";

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        v_wb001 = findViewById(R.id.webView1);
        v_wb001.loadUrl(url);
        v_wb001.getSettings().setJavaScriptEnabled(true);

        v_wb001.getSettings().setTextZoom(100);
        v_wb001.getSettings().setDomStorageEnabled(true);
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(true);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(true);

        v_wb001.getSettings().setSupportMultipleWindows(false);

        v_wb001.clearCache(true);
        // Exposes JsObject to page scripts as window.Android.
        v_wb001.addJavascriptInterface(new Myfare_comm_webpublic_td.JsObject(), "Android");
        v_wb001.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(v_wb001);
                resultMsg.sendToTarget();
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hides the bar only when progress reaches exactly 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        v_wb001.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith(url_1)) {
                    Log.d("url_new", url);
                    view.loadUrl(url);
                }else{
                    Log.d("url_new else", url);
                    // ':' and '/' stay unencoded; the target is passed as the url parameter of the
                    // Google Docs embedded viewer and opened through ACTION_VIEW.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url, ":/")));
                    startActivity(browserIntent);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                v_wb001.post(new Runnable() {
                    @Override
                    public void run() {
                        // This settings is the one captured from setupComponentView, because the
                        // local declared below is not in scope inside the Runnable.
                        if(!settings.getString("background_color", "").equals("")) {
                            v_wb001.loadUrl("javascript:{ " +
                                    "function theme(){document.getElementsByClassName('navbar ')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                        }
                        // Takes effect only if the page defines jQuery and changeLanguage.
                        v_wb001.loadUrl("javascript:{ " +
                                "$(document).ready(function() { " +
                                "changeLanguage(true,'" + language + "'); }); }");
                    }
                });
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                SharedPreferences.Editor editor = settings.edit();
                // Clears xno56 on every finished page and then recomputes the launcher badge from
                // the total unread count.
                editor.putString("xno56", "0");
                editor.apply();
                FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
            }
        });
        int currentapiVersion=android.os.Build.VERSION.SDK_INT;
    }
    /**
     * Bridge methods run off the UI thread, so each posts its WebView work to v_wb001.
     */
    class JsObject {
        @JavascriptInterface
        public void Start() {
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    v_wb001.loadUrl("javascript:{" +
                            "localStorage.setItem('company_id','" +
                            company_id + "');" + "localStorage.setItem('iintid','" +
                            iintid + "');" + "localStorage.setItem('custid','" +
                            custid + "');" + "localStorage.setItem('comid',0);" +"localStorage.setItem('nickname'," +
                            JSONObject.quote(nickname) + ");" + "localStorage.setItem('access_token','" +
                            MyfareApp.access_token.replace("Bearer ","") + "');" + "getlist();}");
                }
            });
        }
        /**
         * Closes this screen and returns to whichever activity is below it on the stack.
         */
        @JavascriptInterface
        public void backtolifebutler() {
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
    //重寫返回鍵
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, even when the WebView has history; false is returned for
        // every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }
}
