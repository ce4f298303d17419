/*
 * Hosts a web page in a WebView and connects it to native features through a JavaScript bridge
 * named Android. setupComponentView reads the saved resident identifiers from the MYFARE_MOBILE
 * preferences into fields and loads the page. After each page finishes, it recolors the page's
 * navbar from the saved background color. The page's Start call pushes those fields into
 * localStorage and then runs its getlist(). Its qrcall opens the scanner with request code 3, and
 * onActivityResult passes the scanned fields back to the page's qrback; the back key and the
 * page's backtolifebutler both reopen MyfareActivity and close this screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zxing.activity.CaptureActivity;

import tool.BaseActivity;

public class Myfare_butler_comm_rest extends BaseActivity {


    private WebView webView;
    private String url="https://app.example/myfare_resident/hall/index.html";
    /**
     * Filled from preferences in setupComponentView; a missing key gives an empty string, which
     * Start still writes to localStorage.
     */
    private String comid,iextid,iintid,hid,custid,iname;
    private String language="";

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.myfare_webview );

        setupComponentView();

    }
    private void setupComponentView(){


        SharedPreferences  sharedPreferences =getSharedPreferences( "MYFARE_MOBILE", Context.MODE_PRIVATE );
        comid = sharedPreferences.getString("comid", "");
        iintid = sharedPreferences.getString("iintid", "");
        iextid = sharedPreferences.getString("iextid", "");
        hid = sharedPreferences.getString("hid", "");
        custid = sharedPreferences.getString("custid", "");
        iname = sharedPreferences.getString("iname", "");

        // A stored 0, or no stored value, selects zh_TW; any other number selects en.
        int lan = sharedPreferences.getInt("language_type",0);
        if(lan==0){
            language = "zh_TW";
        }else{
            language="en";
        }
        progressBar =findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);

        webView  = findViewById ( R.id.webView1);
        // JavaScript and DOM storage must be on for the page scripts and for the localStorage
        // writes done in Start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.clearCache(true);
        // Page scripts reach JsObject as window.Android; its methods are called from the page, not
        // from Java code here.
        webView.addJavascriptInterface(new JsObject(), "Android");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, and the bar is hidden only when loading completes.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.loadUrl(url);


        final SharedPreferences  settings =getSharedPreferences( "MYFARE_MOBILE", Context.MODE_PRIVATE );
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                webView.post(new Runnable() {
                    @Override
                    // 在Runable裡，執行 loadUrl，就可以執行JS了
                    public void run() {
                        // The theme script runs only when a color is saved; the color text is
                        // placed directly into the style assignment for the first element with
                        // class navbar.
                        if(!settings.getString("background_color","").equals("")){
                            webView.loadUrl("javascript:{ function theme(){" +
                                    "document.getElementsByClassName('navbar')[0].style.backgroundColor = '"+settings.getString("background_color","")+"'} theme(); }");
                        }


                    }
                });
            }
        });

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TagDrawqrcode","scanResult111"+requestCode);
        SharedPreferences  sharedPreferences =getSharedPreferences( "MYFARE_MOBILE", Context.MODE_PRIVATE );
        String username = sharedPreferences.getString("username", "");
        String comid = sharedPreferences.getString("comid", "");
        // Code 3 matches the request code used by qrcall, so only scanner results are handled.
        switch (requestCode) {
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        try {
                            String scanResult = extras.getString("result");
                            // Expects a comma-separated result with at least five fields: for
                            // "a,b,c,d,e" the page gets qrback('a','b','c','e'), and the fourth
                            // field is skipped. Fewer fields or a null result throw, the exception
                            // is caught below, and nothing is sent to the page.
                            String[] scan_arr = scanResult.split(",");


                            Log.e("TagDrawqrcode","scanResult="+scanResult);
                            Log.e("TagDrawqrcode","qrback("+scan_arr[0]+","+scan_arr[1]+","+scan_arr[2]+"','"+scan_arr[4]+")");
                            webView.loadUrl("javascript:{qrback('"+escapeJs(scan_arr[0])+"','"+escapeJs(scan_arr[1])+"','"+escapeJs(scan_arr[2])+"','"+escapeJs(scan_arr[4])+"');}");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                }
        }



    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; for example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false after finishing, so the key event is reported as not handled.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent( Myfare_butler_comm_rest.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }

    class JsObject {
        @JavascriptInterface
        public void backtolifebutler(){
            Intent intent = new Intent( Myfare_butler_comm_rest.this, MyfareActivity.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void qrcall(){
            Intent intent = new Intent(Myfare_butler_comm_rest.this, CaptureActivity.class);
            startActivityForResult(intent,3);
        }

        /**
         * This method and the next accept the page's ajaxStop and ajaxStart calls and do nothing
         * with them.
         */
        @JavascriptInterface
        public void ajaxStop() {
        }

        @JavascriptInterface
        public void ajaxStart() {
        }


        @JavascriptInterface
        public void Start() {
            // Bridge methods run off the UI thread, so the WebView call is posted to the UI
            // thread.
            webView.post(new Runnable() {
                @Override
                // 在Runable裡，執行 loadUrl，就可以執行JS了
                public void run() {

                    // Values are escaped because they are placed inside single-quoted literals.
                    // getlist() runs only after the keys are
                    // stored.
                    webView.loadUrl("javascript:{localStorage.setItem('comid', '"+escapeJs(comid)+"');localStorage.setItem('iintid', '"+escapeJs(iintid)+"');localStorage.setItem('iextid', '"+escapeJs(iextid)+"');localStorage.setItem('hid', '"+escapeJs(hid)+"');localStorage.setItem('custid', '"+escapeJs(custid)+"');localStorage.setItem('nickname', '"+escapeJs(iname)+"');getlist();}");
                }
            });
        }



    }






}
