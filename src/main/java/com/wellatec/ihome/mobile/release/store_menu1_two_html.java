/*
 * Shows a store's web page: onCreate takes the page address from the launching Intent's extras,
 * loads it into a WebView with JavaScript on, and titles the screen with the store name from the
 * shared MyfareApp state. A bottom menu bar is added. Its four buttons each open another store
 * screen and finish this one, while the back arrow and the title only finish it. All data sits in
 * static fields that each onCreate overwrites.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.BaseActivity;

public class store_menu1_two_html extends BaseActivity {

    private static String vnameURL;
    private static String _vname;
    private static String _vid;
    private static String _htmlStr;

    private ImageView bt_Previous;
    private TextView list_contect_title;

    private View MeunBarView;
    private ImageView bt_menu1,bt_menu2,bt_menu3,bt_menu4;
    private LinearLayout MeunLinearLayout;

    private View.OnClickListener btPreviousListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Finishing right after starting means the new screen replaces this one instead of stacking
     * above it; the other three menu listeners do the same with their own target.
     */
    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_html.this, store_menu1_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_html.this, store_menu2_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_html.this, store_menu3_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_html.this, store_menu4_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private static String comid;
    private static String iintid;
    private static String uident;
    private static String hid;

    private static String _lat;
    private static String _lng;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu1_two_html);

        //初始化
        SharedPreferences settings1 = this.getSharedPreferences("MYFARE_MOBILE", 0);
        comid = settings1.getString("comid", "");
        iintid = settings1.getString("iintid", "");
        uident = settings1.getString("uident", "");
        hid = settings1.getString("hid", "");

        // The application context is cast to MyfareApp, so the app's application class must be
        // MyfareApp or this cast throws ClassCastException.
        MyfareApp appState = ((MyfareApp)this.getApplicationContext());
        _vname = appState.vname;
        _vid = appState.vid;

        //接收傳入的參數
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras, since getExtras returns null when it has none;
        // htmlStr goes to loadUrl below, so it must be an address, not raw markup.
        _htmlStr =  extras.getString("htmlStr");
        _lat =  extras.getString("lat");
        _lng =  extras.getString("lng");
        WebView vv = (WebView) findViewById(R.id.web_html);
        WebSettings webSettings=vv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixing the zoom at 100 percent keeps the page text from following the system font size
        // setting.
        webSettings.setTextZoom(100);
        vv.requestFocus();
        // Passing true also clears the disk cache, so the page is fetched again each time this
        // screen opens.
        vv.clearCache(true);
        vv.loadUrl(_htmlStr);
        // Installing a client keeps link taps inside this WebView instead of handing them to an
        // external browser.
        vv.setWebViewClient(new MyWebViewClient());

        bt_Previous = (ImageView)findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);

        list_contect_title = (TextView)findViewById(R.id.list_contect_title);
        list_contect_title.setText(_vname);
        list_contect_title.setOnClickListener(btPreviousListener);

        //選單初始化與事件註冊
        MeunBarView = View.inflate(this,
                R.layout.store_menu1_main, null);

        // Adding the bar attaches its views to the activity's view tree, which the activity-level
        // findViewById calls below search.
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);

        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        // Only the first button's image is set in code; the other three keep what their layout
        // gives them.
        Drawable image1 = getResources().getDrawable(R.drawable.store_menu_icon01);
        bt_menu1.setImageDrawable(image1);
        bt_menu1.setOnClickListener(btmenu1Listener);

        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);

        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);

        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
       bt_menu4.setOnClickListener(btmenu4Listener);
    }



    /**
     * Returning the base result, false for WebViewClient, lets the WebView load each followed URL
     * itself.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
