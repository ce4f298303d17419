/*
 * Shows the pages under myfare_resident/library in a portrait WebView, with a progress bar until
 * the first load completes. onCreate loads user fields from MYFARE_MOBILE, appends the intent's
 * type extra as the page path, and registers JsObject as window.Android. The page pulls user data
 * and the language through savedata, closes the screen with back, and starts a QR scan with
 * qrCall. onActivityResult then hands the scanned text to the page's bookingAlert.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;

import tool.BaseActivity;

public class library extends BaseActivity {
	/**
	 * Request code used by qrCall and matched in onActivityResult.
	 */
	private static final int QR = 0x42;
	WebView webview;
	ProgressBar progressBar;


	private String url="https://portal.example/";

	private String comid="";//園區
	private String company_id="";//公司id
	private String iintid="";//用戶名
	private String phone="";//電話
	private String cname="";//公司名稱
	private String hid="";//房屋代號
	private String iname="";//用戶姓名
	private String page="";//判別自哪頁導頁
	private String language="";//語言

	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfare_webview);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SharedPreferences mSharedPreferences = getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
		comid = mSharedPreferences.getString("comid", "");
		company_id = mSharedPreferences.getString("company_id", "");
		iintid = mSharedPreferences.getString("iintid", "");
		phone = mSharedPreferences.getString("custid", "");
		cname = mSharedPreferences.getString("cname", "");
		hid = mSharedPreferences.getString("hid", "");	
		iname = mSharedPreferences.getString("iname", "");
		Intent intent = this.getIntent();
		// 获得Bundle中的数据
		try {
			page =intent.getStringExtra("type");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no type extra, url + "myfare_resident/library/index.html" is loaded. Any other
		// value is appended as it stands.
		if (TextUtils.isEmpty(page)){
			page = "/index.html";
		}

		// A language_type of 0 gives zh_TW, and any other value gives en; savedata passes it on to
		// changeLanguage.
		language = mSharedPreferences.getInt("language_type", 0) == 0 ? "zh_TW" : "en";

		int currentapiVersion= Build.VERSION.SDK_INT;
		webview = (WebView)findViewById(R.id.webView1);
		webview.loadUrl(url+"myfare_resident/library"+page);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setTextZoom(100);
		//設定  DomStorage後才可儲存資料
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(true);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		webview.clearCache(true);
		webview.addJavascriptInterface(new JsObject(),"Android");
		webview.getSettings().setTextZoom(100);

		SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
		// The client is chosen once. If no colour is stored at this point, the plain client is
		// used and no theme is injected for this activity's lifetime, even if a colour is saved
		// later.
		if (!settings.getString("background_color","").equals("")) {
			webview.setWebViewClient(new WebViewClient() {
				                        @Override
				                        public void onPageFinished(WebView view, String url) {
					                        super.onPageFinished(view, url);
					
					                        webview.post(new Runnable() {
						                        @Override
						                        public void run() {
							                        // The themed client reads the colour again on every
							                        // finished load, so an updated value applies to the
							                        // next page.
							                        if (!settings.getString("background_color","").equals("")) {
								                        webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color","") + "'} theme(); }");
							                        }
						                        }
					                        });
				                        }
			                        });
		} else {
			webview.setWebViewClient(new WebViewClient());
		}
		webview.setWebChromeClient(new WebChromeClient() {
			                           // progress runs from 0 to 100. Once it reaches 100 the bar
			                           // is hidden, and nothing makes it visible again on later
			                           // loads.
			                           public void onProgressChanged(WebView view, int progress) {
			                        	   progressBar.setProgress(progress);
                                      if (progress == 100) {
				                          progressBar.setVisibility(View.GONE);
			                          }
			                        }
		                        });
	}
	
	 class JsObject {
		    @JavascriptInterface
		    public void savedata() {
		         runOnUiThread(new Runnable() {
		             public void run() {
		            	 // After the user fields, library_mode is set to company and the page's
		            	 // changeLanguage is called with true and the quoted language code.
		            	 webview.loadUrl("javascript:localStorage.setItem('comid', "+ comid +");localStorage.setItem('company_id', "+ company_id +");" +
						         "localStorage.setItem('iintid',"+ JSONObject.quote(iintid) + ");localStorage.setItem('custid', "+ JSONObject.quote(phone) + ");" +
						         "localStorage.setItem('hid',"+ JSONObject.quote(hid) + ");localStorage.setItem('iname',"+ JSONObject.quote(iname) + ");" +
						         "localStorage.setItem('comname',"+ JSONObject.quote(cname) + ");" +
						         "localStorage.setItem('library_mode','company');" +
						         "changeLanguage(true,"+ JSONObject.quote(language) + ");");
		             }
			        });
		    }
		   @JavascriptInterface
		    public void back() {
		    	finish();
		    }
		    @JavascriptInterface
		    public void qrCall() {//QR Code
		    	// SCAN_MODE and library_type are handed to CaptureActivity, and the scan comes
		    	// back to onActivityResult under QR.
		    	Intent i=new Intent(getApplicationContext(),CaptureActivity.class);
		    	i.putExtra("SCAN_MODE", "QR_CODE_MODE");
		    	i.putExtra("library_type", true);
		    	startActivityForResult(i,QR);
		    }

		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == QR && resultCode == RESULT_OK){
			Bundle bundle = intent.getExtras();
			// The result extra is quoted so any scanned text becomes one JavaScript string
			// literal; for example, ab"c is passed as "ab\"c".
			String result = bundle.getString("result");
			bundle.getString("type");
			webview.loadUrl("javascript: bookingAlert("+JSONObject.quote(result)+");");

		}
	}
}
