/*
 * Shows a web page in a WebView and hands the stored user values to it. The page calls Start
 * through the "Android" bridge. The activity then writes iintid, comid, nickname and the access
 * token into the page's localStorage and calls the page's getlist(), but only while the WebView is
 * on the same scheme, host and port as url. After each page load the navbar takes the stored
 * background colour, if one is set. Leaving by the back key or by the page's backtolifebutler call
 * opens MyfareActivity and closes this activity.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 *
 * 場地預約紀錄
 *
 */
public class Myfare_booking_reservelist_new extends BaseActivity
{
    /**
     * The page loaded first, and the origin that isPortalPage compares against.
     */
    private String url = "https://portal.example/myfare_resident/pub";
    private WebView v_wb001;
    /**
     * Filled from MYFARE_MOBILE preferences in setupComponentView, empty when not stored.
     */
    private String nickname;
    private String iintid;
    private String language;
    private String comid;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_webview);

        // Set the new operation key pair to 0
        getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit().putString("xno1", "0").putString("xno1t", "").apply();

        // Update the launcher badge with the unread count
        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));

        setupComponentView();
    }

    public void setupComponentView()
    {
        SharedPreferences settings      = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        nickname                        = settings.getString    ( "iname"        , ""  );
        iintid                          = settings.getString    ( "iintid"       , ""  );
        comid                           = settings.getString    ("comid"         , "");
        // A language_type of 0 gives "zh_TW"; any other value gives "en".
        language                        = settings.getInt       ("language_type" , 0) == 0? "zh_TW": "en";

        progressBar = findViewById(R.id.progressBar);
        // Stays visible until onProgressChanged reports 100.
        progressBar.setVisibility(View.VISIBLE);

        v_wb001 = (WebView) findViewById(R.id.webView1);
        v_wb001.loadUrl(url);
        v_wb001.getSettings().setJavaScriptEnabled       (true);
        v_wb001.getSettings().setTextZoom                (100);
        v_wb001.getSettings().setDomStorageEnabled       (true);
        // Pages loaded from file URLs get no access to other file or web content.
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(false);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(false);
        v_wb001.clearCache(true);
        // Page scripts reach JsObject's @JavascriptInterface methods as window.Android.
        v_wb001.addJavascriptInterface                   (new JsObject(), "Android");

        v_wb001.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        v_wb001.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after the current callback returns, on the WebView's thread.
                v_wb001.post(new Runnable()
                {
                    public void run()
                    {
                        // Only a stored non-empty colour is applied; it is placed inside a quoted
                        // script string and set on the first element with class navbar.
                        if(!settings.getString( "background_color", "" ).equals(""))
                        {
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" +
                                    settings.getString( "background_color", "" ) + "'} theme(); }");
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back opens MyfareActivity in place of this screen and then finishes this one.
            Intent intent = new Intent(this, MyfareActivity.class);
            startActivityForResult(intent, 0);

            finish();
        }
        // Every key returns false without calling super.
        return false;
    }

    private boolean isPortalPage(String pageUrl)
    {
        if (pageUrl == null)
        {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), base.getScheme())
                && TextUtils.equals(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Methods the page calls through the "Android" bridge.
     */
    class JsObject
    {
        @JavascriptInterface
        public void Start() {
            // Bridge methods run off the UI thread, so WebView work is posted to the view's
            // thread.
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // Values are written only while the WebView shows a page from url's origin.
                    if (!isPortalPage(v_wb001.getUrl())) {
                        return;
                    }
                    // nickname goes through JSONObject.quote, while iintid and comid are placed
                    // inside single quotes as they are; the token loses its "Bearer " prefix, so
                    // "Bearer abc" is stored as "abc". getlist() must exist on the page.
                    v_wb001.loadUrl("javascript:{"
                            + "localStorage.setItem('iintid','" + iintid                                                            + "');"
                            + "localStorage.setItem('comid','"   + comid                                                            + "');"
                            + "localStorage.setItem('nickname',"   + JSONObject.quote(nickname)                                    + ");"
                            + "localStorage.setItem('access_token','"   + MyfareApp.access_token.replace("Bearer ","")  + "');"
                            + "getlist();"
                            + "}");
                }
            });
        }
        @JavascriptInterface
        public void backtolifebutler() {

            // Opens MyfareActivity and closes this activity.
            Intent intent = new Intent(Myfare_booking_reservelist_new.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
