/*
 * Opens a questionnaire or event page in a WebView, tells the page that it runs inside the app,
 * and lets the page close the screen. onCreate reads url, title and the fcm flag from the Intent,
 * applies a stored background colour, enables JavaScript and DOM storage, exposes JsObject to
 * scripts as Android, then loads the page. When fcm is true, going back with either the toolbar
 * button or the device key opens MyfareQuest before closing, so the user lands on the
 * questionnaire list.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import tool.BaseActivity;

public class MyfareQuestWebview extends BaseActivity {

    WebView webView;
    ImageView back;
    ProgressBar progressBar;
    TextView title;
    String url,desc;
    boolean fcm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_butler_movie_2a4docket);

        webView = findViewById(R.id.webView);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);


        //設定背景顏色
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            // The stored colour must be in a format Color.parseColor accepts, such as "#RRGGBB";
            // otherwise parseColor throws IllegalArgumentException.
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        Intent intent = getIntent();
        url = intent.getExtras().getString("url", "");
        desc = intent.getExtras().getString("desc", "");
        title.setText(intent.getStringExtra("title"));
        fcm = intent.getBooleanExtra("fcm",false);

        webView.getSettings().setJavaScriptEnabled(true);

        // A value of 100 keeps page text at its own size, whatever font scale the system is set
        // to.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);


        // Page scripts can call Android.back() to close this activity.
        webView.addJavascriptInterface(new JsObject(), "Android");

        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible until loading reports 100, then it is hidden.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        //自定義的webViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Runs after every finished page load, including navigation inside the WebView,
                // and stores isApp=1 in the page's localStorage; this depends on DOM storage being
                // enabled above.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:{localStorage.setItem('isApp','1');}");
                    }
                });
            }

        });


        int sysVersion = Build.VERSION.SDK_INT;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With fcm set, the questionnaire list is opened before this screen closes;
                // otherwise the screen simply closes.
                if (fcm) {
                    Intent intent = new Intent(MyfareQuestWebview.this, MyfareQuest.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }

    class JsObject {
        @JavascriptInterface
        public void back() {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled the same way as the toolbar button, and the method returns false for
        // every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fcm) {
                Intent intent = new Intent(MyfareQuestWebview.this, MyfareQuest.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }

        return false;
    }

}
