/*
 * Shows one of two web sites in a WebView. The intent's "parking" flag picks the parking or
 * culture site, and its "type" extra picks the page path. The page drives the bridge: it calls
 * savedata to have the household ids and language put into its localStorage, and back to close the
 * screen. After each load, any stored theme color is painted on the page's navbar.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import tool.BaseActivity;

/**
 * 藝文活動 / 停車預約 web pages: extra "type" is the page path, extra "parking" picks the parking site
 */
public class culture extends BaseActivity {
    private WebView webview;
    private ProgressBar progressBar;
    private SharedPreferences settings;
    /**
     * Base of every page address, to which onCreate appends the site and page. For example, no
     * extras gives base + "culture" + "/index.html", and parking with type "/list.html" gives base
     * + "parking/list.html".
     */
    private String url = "https://portal.example/myfare_resident/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String page = intent.getStringExtra("type");
        if (TextUtils.isEmpty(page)) {
            page = "/index.html";
        }
        String site = intent.getBooleanExtra("parking", false) ? "parking" : "culture";

        webview = findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setDomStorageEnabled(true);
        // Clearing the cache, disk files included, makes each opening fetch the pages afresh.
        webview.clearCache(true);
        // The page reaches JsObject as the global Android, and only its @JavascriptInterface
        // methods are callable from script.
        webview.addJavascriptInterface(new JsObject(), "Android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs on every finished load, so the color is reapplied after each
                // navigation. With no stored color the page keeps its own.
                if (!TextUtils.isEmpty(settings.getString("background_color", ""))) {
                    webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color", "") + "'} theme(); }");
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webview.loadUrl(url + site + page);
    }

    class JsObject {
        @JavascriptInterface
        public void savedata() {
            // A language_type of 0 gives zh_TW, and any other value gives en.
            final String language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en";
            // Bridge methods are called on a WebView background thread, but the WebView may only
            // be driven from the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // JSONObject.quote makes each value an escaped script string literal, so
                    // quotes inside a value can't end the string. comname is filled from the cname
                    // preference, and the page must define changeLanguage.
                    webview.loadUrl("javascript:localStorage.setItem('comid'," + JSONObject.quote(settings.getString("comid", "")) + ");" +
                            "localStorage.setItem('iintid'," + JSONObject.quote(settings.getString("iintid", "")) + ");" +
                            "localStorage.setItem('custid'," + JSONObject.quote(settings.getString("custid", "")) + ");" +
                            "localStorage.setItem('hid'," + JSONObject.quote(settings.getString("hid", "")) + ");" +
                            "localStorage.setItem('iname'," + JSONObject.quote(settings.getString("iname", "")) + ");" +
                            "localStorage.setItem('comname'," + JSONObject.quote(settings.getString("cname", "")) + ");" +
                            "changeLanguage(true," + JSONObject.quote(language) + ");");
                }
            });
        }

        @JavascriptInterface
        public void back() {
            finish();
        }
    }
}
