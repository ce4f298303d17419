/*
 * Shows a web page in a WebView and passes stored user values into it over the "Android" bridge.
 * When the page calls Start and the WebView is still on url's scheme, host and port, the activity
 * puts company_id, iintid, custid, a fixed comid of 0, nickname and the access token into the
 * page's localStorage. It then runs the page's getlist(). Each finished load recolours the navbar
 * from the stored background colour. The back key and the page's backtolifebutler call just finish
 * the activity.
 */
package com.wellatec.ihome.mobile.release;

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
public class Myfare_booking_reservelist_td extends BaseActivity {

    /**
     * The start URL and the origin checked by isPortalPage; the check ignores the path, trailing
     * slash included.
     */
    private String url = "https://portal.example/myfare_resident/share_pub/";
    private WebView v_wb001;
    private String nickname;
    private String custid;
    private String iintid;
    private String language;
    private String comid;
    /**
     * Replaced from preferences in setupComponentView, and empty when not stored.
     */
    private String company_id = "";

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.myfare_webview);

        // Set the new operation key pair to 0
        getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE).edit().putString("xno1", "0").putString("xno1t", "").apply();

        // Update the launcher badge with the unread count
        FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));

        setupComponentView();
    }

    public void setupComponentView() {

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        nickname = settings.getString("iname", "");
        iintid = settings.getString("iintid", "");
        custid = settings.getString("custid", "");
        comid = settings.getString("comid", "");
        company_id = settings.getString("company_id", "");
        // A language_type of 0 maps to "zh_TW"; every other value maps to "en".
        language = settings.getInt("language_type", 0) == 0 ? "zh_TW" : "en";

        progressBar = findViewById(R.id.progressBar);
        // Hidden once loading reaches 100.
        progressBar.setVisibility(View.VISIBLE);

        v_wb001 = (WebView) findViewById(R.id.webView1);
        v_wb001.loadUrl(url);
        v_wb001.getSettings().setJavaScriptEnabled(true);
        v_wb001.getSettings().setTextZoom(100);
        v_wb001.getSettings().setDomStorageEnabled(true);
        v_wb001.getSettings().setAllowFileAccessFromFileURLs(false);
        v_wb001.getSettings().setAllowUniversalAccessFromFileURLs(false);
        v_wb001.clearCache(true);
        // window.Android in page scripts maps to JsObject.
        v_wb001.addJavascriptInterface(new JsObject(), "Android");

        v_wb001.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        v_wb001.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Deferred onto the WebView's thread until the load callback has returned.
                v_wb001.post(new Runnable() {
                    public void run() {

                        // An empty colour leaves the page unchanged; otherwise the first navbar
                        // element gets the stored value as its background.
                        if (!settings.getString("background_color", "").equals("")) {
                            v_wb001.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" +
                                    settings.getString("background_color", "") + "'} theme(); }");
                        }

                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only finishes this activity; every key still returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }
        return false;
    }

    /**
     * Scheme, host and port must match url while the path may differ; null never matches.
     */
    private boolean isPortalPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), base.getScheme())
                && TextUtils.equals(page.getHost(), base.getHost())
                && page.getPort() == base.getPort();
    }

    class JsObject {
        @JavascriptInterface
        public void Start() {
            // Posted because bridge calls arrive off the UI thread and the WebView must be driven
            // from its own thread.
            v_wb001.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing is written unless the page shown has url's origin.
                    if (!isPortalPage(v_wb001.getUrl())) {
                        return;
                    }
                    // comid is always stored as 0 here rather than the stored comid; only nickname
                    // is JSON-quoted, the other ids go inside single quotes as they are, and the
                    // token drops its "Bearer " prefix.
                    v_wb001.loadUrl("javascript:{"
                            + "localStorage.setItem('company_id','" + company_id + "');"
                            + "localStorage.setItem('iintid','" + iintid + "');"
                            + "localStorage.setItem('custid','" + custid + "');"
                            + "localStorage.setItem('comid',0);"
                            + "localStorage.setItem('nickname'," + JSONObject.quote(nickname) + ");"
                            + "localStorage.setItem('access_token','" + MyfareApp.access_token.replace("Bearer ", "") + "');"
                            + "getlist();"
                            + "}");
                }
            });
        }

        @JavascriptInterface
        public void backtolifebutler() {

            // Closes the activity without opening another screen.
            finish();
        }
    }
}
