/*
 * Shows a store's web page inside the app, framed by the store menu bar. onCreate reads the saved
 * mobile identifiers from preferences, the current store from the application object, and the page
 * address from the Intent extras. It then loads that address into a WebView that has JavaScript
 * enabled and a cleared cache. The back button and title close the screen, and each of the four
 * menu buttons opens another store screen and finishes this one.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class store_menu1_two_fb extends BaseActivity{

	/**
	 * Static, so they are shared by every instance and refreshed on each onCreate.
	 */
	private static String comid;//保全業者編號
	private static String iintid;
	private static String uident;
	private static String hid;

	private static String _vname;
	private static String _vid;
	private static String vnameURL ;
	private static String _fbStr;
	private static String _lat;
	private static String _lng;
	private TextView list_contect_title ;
	private ImageView bt_Previous;
	
	private ImageView bt_menu1 ;
	private ImageView bt_menu2 ;
	private ImageView bt_menu3 ;
	private ImageView bt_menu4 ;

	
	private View MeunBarView ;
	private LinearLayout MeunLinearLayout ;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu1_two_fb);
        // 取出全域變數
		SharedPreferences settings = this.getSharedPreferences("MYFARE_MOBILE", 0);
		comid = settings.getString("comid", ""); // 廠商編號
		iintid = settings.getString("iintid", "");
		uident = settings.getString("uident", ""); // 手機序號
		hid = settings.getString("hid", "");	
	    
		// Store name and id come from the application object, not from the extras.
		final MyfareApp global = (MyfareApp) this.getApplicationContext();
		_vname = global.vname; // 商店名
		_vid = global.vid; // 商店編號	
		
		Bundle bunde = this.getIntent().getExtras();
		// fbStr is the address that the WebView loads below.
		_fbStr = bunde.getString("fbStr");
		_lat = bunde.getString("lat");
		_lng = bunde.getString("lng");		
		
		WebView web_Query = (WebView) this.findViewById(R.id.web_fb);
		// Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
		// to another app.
		web_Query.setWebViewClient(new MyWebViewClient());
		WebSettings ws = web_Query.getSettings();
		ws.setJavaScriptEnabled(true);
		// Text zoom is fixed at 100 percent.
		ws.setTextZoom(100);
		web_Query.requestFocus();
		// Passing true also deletes cached files on disk, so the page is fetched fresh.
		web_Query.clearCache(true);
		web_Query.loadUrl(_fbStr);
		
		// 消息回上頁的按鈕
		bt_Previous = (ImageView) this.findViewById(R.id.bt_Previous);
		bt_Previous.setOnClickListener(btPreviousListener);		
		list_contect_title = (TextView) findViewById(R.id.list_contect_title) ;
		// The title shows the store name, and tapping it goes back like the back button.
		list_contect_title.setText(_vname) ;
		list_contect_title.setOnClickListener(btPreviousListener);
		
		// Add store_menu_main
		// 與可視範圍連結
		MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);

		// 與主選單連結
		MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
		// The menu bar must be attached before the button lookups below can find its views.
		MeunLinearLayout.addView(MeunBarView);
		//menu1
		bt_menu1 = (ImageView)findViewById(R.id.store_menu_imgbut1);
		bt_menu1.setImageDrawable(this.getResources().getDrawable(R.drawable.store_menu_icon01));
		bt_menu1.setOnClickListener(btmenu1Listener);
		//menu2
        bt_menu2 = (ImageView)findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        //menu3
        bt_menu3 = (ImageView)findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
		//menu4
        bt_menu4 = (ImageView)findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);
		
    }
    
    /** 消息回上頁的執行 */
	private View.OnClickListener btPreviousListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	// meun_one
	private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens that menu screen and finishes this one so it does not stay on the back stack.
			Intent i = new Intent();
			i.setClass(store_menu1_two_fb.this, store_menu1_one.class);
			startActivityForResult(i, 0);
			finish();
		}

	};
	// meun_two
	private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_two_fb.this, store_menu2_one.class);
			startActivityForResult(i, 0);
			finish();
		}

	};

	// meun_three
	private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_two_fb.this, store_menu3_one.class);
			startActivityForResult(i, 0);
			finish();
		}
	};

	// meun_four
	private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_two_fb.this, store_menu4_one.class);
			startActivityForResult(i, 0);
			finish();
		}
	};
	 
    private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{			
			// Deferring to the base class lets the WebView load the requested address itself.
			return super.shouldOverrideUrlLoading(view, url);
		}	
	}
    
}
