/*
 * Hosts a bundled HTML page in a WebView and bridges it to native code through myjsobject.
 * setupComponentView loads the page with JavaScript and DOM storage on and exposes JsObject. Its
 * callfunc pushes username, comid, seq and connectivity into the page, qrCall starts the scanner
 * under request code QR, and goback closes the screen. When the scanner returns, onActivityResult
 * injects the stored username, comid and first scanned field and calls qrBack. Every value passes
 * through escapeJs before it goes inside a single-quoted script string.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.zxing.activity.CaptureActivity;

import tool.BaseActivity;

public class Drawqrcode_webview extends BaseActivity {
    private String url = "file:///android_asset/www/ResidentQuery.html";
    private WebView wv001;
    private static final int QR = 33;
    private Button drawqrcode_bt01;
    boolean netstatus;
    Intent intent;
    /**
     * Sent to the scanner as the keyvalue extra; nothing in this class changes it from 0.
     */
    int status =0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawqrcode_webview);
        setupComponentView();
    }

    private void setupComponentView() {
        wv001 = (WebView) findViewById(R.id.drawcode_webview_wv01);
        // intent must be set before new JsObject() below, because JsObject's field initializers
        // read it; with the order reversed they would throw a NullPointerException.
        intent = getIntent();
        Log.d("Drawqecode_webview", "ausername:" + intent.getStringExtra("ausername") + "--comid:"+intent.getStringExtra("comid")+"--seq:"+intent.getStringExtra("seq"));
        wv001.loadUrl(url);
        wv001.getSettings().setJavaScriptEnabled(true);
        wv001.getSettings().setTextZoom(100);
        wv001.getSettings().setDomStorageEnabled(true);
        wv001.addJavascriptInterface(new JsObject(), "myjsobject");
        wv001.setWebChromeClient(new WebChromeClient());
        wv001.setWebViewClient(new WebViewClient());
    }

    // 轉義字串，使其可安全放入 JavaScript 單引號字串中
    private static String escapeJs(String value) {
        // null passes through, and the string concatenation later writes the word null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; e.g. O'Neil becomes O\'Neil. % becomes \x25 so the javascript: URL cannot
        // read it as a percent escape, and line breaks become \n and \r so the quoted string stays
        // on one line.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QR matches the code qrCall uses; a cancelled scan or any other code goes straight to
        // super.
        if (requestCode == QR && resultCode == Activity.RESULT_OK) {
            SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", 0);
            String ausername = sp.getString("username", "");
            String comid = sp.getString("comid", "");
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            Log.e("Tag","scanResult="+scanResult);
            // The first comma field becomes seq, as in Drawqrcode_list, and a result without a
            // comma is used whole.
            String[] seq = scanResult.split(",");
            wv001.loadUrl("javascript:{var ausername = '"+escapeJs(ausername)+"';var comid = '"+escapeJs(comid)+"';var seq = '"+escapeJs(seq[0])+"';qrBack();}");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("keyCode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键
            // Back walks the WebView history first and closes the activity only from the first
            // page; returning true consumes the key so the activity does not handle it too.
            if (wv001.canGoBack()) { //表示按返回鍵時。如果會退到第一個畫面則關閉WebView並退回原Activity
                wv001.goBack();
                return true;
            } else {
                finish(); //關閉WebView
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Fields are read once from the launching intent when setupComponentView builds this object,
     * so later changes do not reach them.
     */
    class JsObject {
        final String ausername = intent.getStringExtra("ausername");
        final String comid = intent.getStringExtra("comid");
        final String seq = intent.getStringExtra("seq");

        @JavascriptInterface
        public void callfunc() {

            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            // online is true only when an active network exists and reports itself available.
            if (info != null && info.isAvailable()) { //netstatus 狀態方法
                netstatus = true;
            } else {
                netstatus = false;
            }
            // The bridge runs on a background thread, and the WebView takes calls on the UI thread only.
            wv001.post(new Runnable() {
                @Override
                public void run() {
                    wv001.loadUrl("javascript:{var ausername = '"+escapeJs(ausername)+"';var comid = '"+escapeJs(comid)+"';var seq = '"+escapeJs(seq)+"';var online = "+netstatus+";tao_main_activity();}");
                }
            });
        }

        @JavascriptInterface
        public void qrCall() {
            Intent i = new Intent(Drawqrcode_webview.this, CaptureActivity.class);
            i.putExtra("keyvalue",String.valueOf(status));
            startActivityForResult(i,QR);
        }

        @JavascriptInterface
        public void goback() {

            finish();
        }
    }
}
