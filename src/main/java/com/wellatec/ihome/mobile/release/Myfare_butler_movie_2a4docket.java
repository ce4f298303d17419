/*
 * Shows a document named by the launching intent, either as a downloaded PDF or as a web page,
 * under a title bar with a translucent description overlay. onCreate reads url, desc, title, type
 * and mainactivity from the extras. When type is true, a RemotePDFViewPager downloads the file and
 * reports back through this class's DownloadFile.Listener methods; otherwise the WebView loads the
 * url. On a successful download the pager is added to the layout and the overlay views are moved
 * back on top of it. The mainactivity flag decides whether leaving reopens MyfareActivity or only
 * finishes, and onDestroy closes the PDF adapter if one was made.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.Objects;

import tool.BaseActivity;

public class Myfare_butler_movie_2a4docket extends BaseActivity implements DownloadFile.Listener {


    private ImageView back,img_more,imgClose;
    private TextView title,textDesc;
    String desc,url;
    ProgressBar progressBar;
    ConstraintLayout con;
    /**
     * Read from the extras; when true, back navigation reopens MyfareActivity before finishing.
     */
    boolean mainactivity = false;
    RemotePDFViewPager remotePDFViewPager;

    /**
     * Stays null unless a PDF download succeeds, which is why onDestroy checks it before closing.
     */
    PDFPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main_butler_movie_2a4docket );
        WebView webView=findViewById( R.id.webView );
        back = findViewById(R.id.back);
        con  = findViewById(R.id.con);
        title = findViewById(R.id.title);
        img_more= findViewById(R.id.img_more);
        imgClose= findViewById(R.id.imgClose);
        textDesc = findViewById(R.id.textDesc);


        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences =getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        ConstraintLayout constraintLayout2 = findViewById( R.id.constraintLayout2);

        // A saved color tints the header; Color.parseColor throws on text it cannot parse, so the
        // stored value must be a valid color string.
        if(!TextUtils.isEmpty(Objects.requireNonNull(sharedPreferences.getString("background_color", "")))){
            constraintLayout2.setBackgroundColor(Color.parseColor(sharedPreferences.getString("background_color", "")));
        }

        Intent it = getIntent();
        // The launching intent must carry extras, since getExtras() is used without a null check;
        // missing string keys fall back to empty strings.
        url = it.getExtras().getString("url","");

        desc = it.getExtras().getString("desc","");
        title.setText(it.getStringExtra("title"));
        // getBoolean returns false when a key is absent, so both this flag and type default to
        // false, which means a web page and a plain finish.
        mainactivity =  it.getExtras().getBoolean("mainactivity");
        if(it.getExtras().getBoolean("type")){
            // Passing this as the listener routes the download result to onSuccess or onFailure;
            // the pager is not in the layout until onSuccess adds it.
            remotePDFViewPager =new RemotePDFViewPager(this,url,this);
            remotePDFViewPager.setId(R.id.pdfView);
            remotePDFViewPager.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }else{

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setTextZoom(100);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.loadUrl(url);
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    if(newProgress==100){
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return super.onConsoleMessage(consoleMessage);
                }
            });


            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        }
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mainactivity ){
                    Intent intent = new Intent( Myfare_butler_movie_2a4docket.this, MyfareActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }

            }
        } );

        // Removing and re-adding each view moves it to the end of con's children, so it draws
        // above the others.
        con.removeView(img_more);
        con.addView(img_more);
        con.removeView(textDesc);
        con.addView(textDesc);
        con.removeView(imgClose);
        con.addView(imgClose);
        img_more.setVisibility(View.VISIBLE);
        textDesc.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);

        textDesc.setText(desc);
        img_more.setColorFilter(Color.parseColor("#FFFFFF"));
        // An alpha of 128 out of 255 makes the backgrounds about half transparent; the layout must
        // give both views a background.
        textDesc.getBackground().setAlpha(128);
        img_more.getBackground().setAlpha(128);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the text and the close icon but leaves img_more visible, so the
                // user can show them again.
                textDesc.setVisibility( View.GONE );
                imgClose.setVisibility( View.GONE );
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the description and its close icon together; every handler changes both,
                // so they always share the same visibility.
                textDesc.setVisibility( textDesc.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE );
                imgClose.setVisibility( imgClose.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE );
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.close();
        }
    }
    @Override
    public void onSuccess(String url, String destinationPath) {
        // Runs once the download has finished; the file is opened by the name taken from the url.
        progressBar.setVisibility(View.GONE);
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        // The pager is appended last, so the overlay views are re-added after it to stay visible
        // above the PDF.
        con.addView(remotePDFViewPager);
        con.removeView(img_more);
        con.addView(img_more);
        con.removeView(textDesc);
        con.addView(textDesc);
        con.removeView(imgClose);
        con.addView(imgClose);
        img_more.setVisibility(View.VISIBLE);
        textDesc.setVisibility(View.VISIBLE);
        imgClose.setVisibility(View.VISIBLE);

        textDesc.setText(desc);
        img_more.setColorFilter(Color.parseColor("#FFFFFF"));
        textDesc.getBackground().setAlpha(128);
        img_more.getBackground().setAlpha(128);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDesc.setVisibility( View.GONE );
                imgClose.setVisibility( View.GONE );
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDesc.setVisibility( textDesc.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE );
                imgClose.setVisibility( imgClose.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE );
            }
        });
    }

    @Override
    public void onFailure(Exception e) {
        // On failure the spinner is hidden and a connect_fail message is shown; the screen stays
        // open.
        e.printStackTrace();
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if( mainactivity ){
                Intent intent = new Intent( Myfare_butler_movie_2a4docket.this, MyfareActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        }

        // Returns false after handling the back key, so the key event is reported as not handled.
        return false;
    }
}
