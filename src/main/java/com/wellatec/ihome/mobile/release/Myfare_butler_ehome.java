/*
 * Shows a web page in a WebView with a JavaScript bridge named Android whose only call,
 * backtolifebutler, closes this screen. After each page finishes loading, a saved background_color
 * from the MYFARE_MOBILE preferences, if one is present, is applied to the first element with
 * class list-group-item. The progress bar hides once loading reaches 100.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tool.BaseActivity;

public class Myfare_butler_ehome extends BaseActivity {


    private WebView webView;
    private String url="https://app.example/mobile_ehome/index.htm";
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.myfare_webview );

        setupComponentView();

    }
    private void setupComponentView(){

        progressBar =findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);

        webView  = findViewById ( R.id.webView1);
        // This local variable is not reassigned, so the page-finished callback below can capture
        // it.
        SharedPreferences settings =getSharedPreferences( "MYFARE_MOBILE", Context.MODE_PRIVATE );
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.clearCache(true);
        // Page scripts reach JsObject as window.Android.
        webView.addJavascriptInterface(new JsObject(), "Android");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.post(new Runnable() {
                    @Override
                    // 在Runable裡，執行 loadUrl，就可以執行JS了
                    public void run() {

                        // Prints the saved color to standard output on every page finish, even
                        // when it is empty.
                        System.out.println( settings.getString("background_color","") );
                        if(!settings.getString("background_color","").equals("")){
                            webView.loadUrl("javascript:{ function theme(){" +
                                    "document.getElementsByClassName('list-group-item')[0].style.backgroundColor = '"+settings.getString("background_color","")+"'} theme(); }");
                        }
                    }
                });
            }
        });

    }



    class JsObject {
        @JavascriptInterface
        public void backtolifebutler(){
            // Only finishes this screen, returning to whichever screen is below it; no new screen
            // is started.
            Myfare_butler_ehome.this.finish();
        }
    }



}
