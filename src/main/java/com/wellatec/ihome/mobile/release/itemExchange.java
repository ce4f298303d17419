/*
 * Hosts a portrait WebView showing the pages under myfare_resident/Laundry and links them to
 * native features. onCreate reads the user's fields from the MYFARE_MOBILE preferences, clears
 * this category's unread count, picks a start page from the launching intent's type and barcode
 * extras, and registers JsObject as window.Android. The page pulls user data through savedata and
 * asks for a photo through picCall. The photo then flows through onActivityResult and createNewImg
 * and comes back to the page as a Base64 JPEG. Text is shared through shareText, and after every
 * page load the stored navbar colour, if any, is injected.
 */
package com.wellatec.ihome.mobile.release;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tool.BaseActivity;
import tool.CheckPermission;
import tool.FnToolString;

public class itemExchange extends BaseActivity {
	/**
	 * Request code that picCall passes to startActivityForResult and that onActivityResult checks
	 * for.
	 */
	private static final int CAMERA = 0x42;
	WebView webview;
	private String url="https://portal.example/";
	
	private String comid="";//園區
	private String iintid="";//用戶名
	private String phone="";//電話
	private String cname="";//公司名稱
	private String hid="";//房屋代號
	private String iname="";//用戶姓名
	private String page="";//判別自哪頁導頁
	private String count="";//未讀數量
	private String language="";//語言
	
	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_web);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Missing keys fall back to empty strings, except the unread total xno3, which falls back
		// to "0" so it can be parsed below.
		SharedPreferences mSharedPreferences = getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
		comid = mSharedPreferences.getString("comid", "");
		iintid = mSharedPreferences.getString("iintid", "");	
		phone = mSharedPreferences.getString("custid", "");	
		cname = mSharedPreferences.getString("cname", "");
		hid = mSharedPreferences.getString("hid", "");	
		iname = mSharedPreferences.getString("iname", "");	
		count = mSharedPreferences.getString("xno3", "0");	
		// A language_type of 0 selects zh_TW, and any other value selects en.
		language = mSharedPreferences.getInt("language_type", 0) == 0 ? "zh_TW" : "en";

    Intent intent = this.getIntent();
   	// 获得Bundle中的数据
		try {
			page =intent.getStringExtra("type");
			SharedPreferences mSharedPreferences2 = getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
			SharedPreferences.Editor mEditor2 = mSharedPreferences2.edit();
			//進到此頁，所以把此類未讀設為0
			mEditor2.putString("unreaditem",  "0");
			// getString still returns the stored value here, because Editor changes are not
			// visible until apply. So the old unreaditem is subtracted from the total: with xno3
			// "5" and unreaditem "2", xno3 becomes "3" and unreaditem "0". A non-numeric value
			// throws before apply, so neither key is written.
			mEditor2.putString("xno3",  String.valueOf(Integer.parseInt(count)-Integer.parseInt(mSharedPreferences2.getString("unreaditem","0"))));
			mEditor2.apply();
			// apply has already updated the in-memory preferences, so the badge total is computed
			// from the new counts.
			FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Default page, kept when type is null, empty or matches no case below.
		String who="/reservation_forward_list.html";
		if(page!=null&&!page.equals("")){
			// "未領取" and "已交託" open the barcode page with status 0 and 1. "已轉交" and "已領取" both open
			// the finish page with status 0.
			switch (page) {
				case "未領取":
					//沒被領取
					who = "/reservation_barcode.html?barcode="+intent.getStringExtra("barcode")+"&status="+"0";
					break;
				case "已交託":
					who = "/reservation_barcode.html?barcode="+intent.getStringExtra("barcode")+"&status="+"1";
					break;
				case "已轉交":
				case "已領取":
					who = "/reservation_finish.html?barcode="+intent.getStringExtra("barcode")+"&status="+"0";
					break;
			}
		}

			int currentapiVersion= Build.VERSION.SDK_INT;
			webview = (WebView)findViewById(R.id.webView);

			// For example, with no type extra this loads url +
			// "myfare_resident/Laundry/reservation_forward_list.html".
			webview.loadUrl(url+"myfare_resident/Laundry"+who);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setTextZoom(100);
		//設定  DomStorage後才可儲存資料
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(true);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		webview.clearCache(true);
		// Page scripts reach JsObject's annotated methods as window.Android.
		webview.addJavascriptInterface(new JsObject(),"Android");
		webview.getSettings().setTextZoom(100);

			webview.setWebChromeClient(new WebChromeClient(){
		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The colour is read again after each finished load, so a colour saved later
				// applies from the next page on. An empty value injects nothing, and the script
				// colours only the first element with class navbar.
				webview.post(new Runnable() {
					@Override
					public void run() {
						SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
						if (!settings.getString("background_color","").equals("")) {
							webview.loadUrl("javascript:{ function theme(){document.getElementsByClassName('navbar')[0].style.backgroundColor = '" + settings.getString("background_color","") + "'} theme(); }");
						}
					}
				});
			}
		});
	}
	
	
	
	
	/**
	 * The chooser's main list comes from message/rfc822 handlers. Every activity that resolves
	 * ACTION_SEND with text/plain is also added as an extra entry carrying strTxt, so both kinds
	 * of apps are offered.
	 */
	public void shareText(String strTxt){//分享文字(調換)方法
		   Intent intent = new Intent();
		   intent.setAction(Intent.ACTION_SEND);//action，直接叫用系統action
		   intent.putExtra(Intent.EXTRA_TEXT, strTxt);//分享的文字內容
		   intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));//分享的標題(此設定不一定每個app都吃的到)
		   intent.setType("message/rfc822");
		   final PackageManager pm = getPackageManager();
		   final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		   sendIntent.setType("text/plain");
		   Intent shareIntent = Intent.createChooser(intent, getString(R.string.傳送方式));
		   
		   
		   List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);   
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();   
			for (int i = 0; i < resInfo.size(); i++) {  
			   // Repackage each matching activity in a LabeledIntent
			   
			   ResolveInfo ri = resInfo.get(i);
			   String packageName = ri.activityInfo.name;
			   String packageName1 = ri.activityInfo.packageName;
			   
			    Intent intent_custom  = new Intent();
				// The explicit component makes each extra entry start exactly the activity it was
				// resolved from.
				intent_custom.setComponent(new ComponentName(packageName1, ri.activityInfo.name));

				intent_custom.setAction(Intent.ACTION_SEND);
				intent_custom.setType("text/plain");
				intent_custom.putExtra(Intent.EXTRA_TEXT, strTxt);
				// Label and icon come from the ResolveInfo, so each entry looks like that app in
				// the chooser.
				intentList.add( new LabeledIntent(intent_custom, packageName1, ri.loadLabel(pm), ri.icon));
			}
			
			// convert intentList to array 
			LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

			shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			startActivity(shareIntent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == CAMERA && resultCode == RESULT_OK){
			// This is the same file that picCall asked the camera to write.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
			ContentResolver contentResolver = getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves both dimensions: a 4000x3000 photo decodes as 2000x1500, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap photoBmp = null;
			  try {
			   java.io.InputStream in = contentResolver.openInputStream(uri);
			   try {
			    photoBmp = BitmapFactory.decodeStream(in, null, options);
			   } finally {
			    if (in != null) in.close();
			   }
			  } catch (IOException e) {
			   e.printStackTrace();
			  }
			  // If decoding failed, photoBmp is null and createNewImg returns at once, so the page
			  // gets no callback.
			  createNewImg(uri.getPath(),photoBmp);
		}
	}
	private void createNewImg(String uriFilePath, Bitmap bitmap) {
		  if (bitmap == null) return;
		  try {
		   ExifInterface mExifInterface = new ExifInterface(uriFilePath);
		   int orientation = mExifInterface.getAttributeInt(
		     ExifInterface.TAG_ORIENTATION,
		     ExifInterface.ORIENTATION_UNDEFINED);

		   // Only the three rotate tags change the angle. Undefined, normal and flipped
		   // orientations leave 0.
		   int degree = 0;
		   if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		   degree = 90;
		   } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		   degree = 180;
		   } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		   degree = 270;
		   }
		  
		   Matrix matrix = new Matrix();
		  
		   int width = bitmap.getWidth();
		   int height = bitmap.getHeight();
		      
		   // For 90 or 270 degrees the output swaps its sides, so 2000x1500 becomes 1500x2000. The
		   // true argument turns on filtering while the bitmap is transformed.
		   matrix.setRotate(degree);
		   final String base64 = getBitmapStrBase64(Bitmap.createBitmap(bitmap, 0, 0,
		     width, height, matrix, true));
		  
		   runOnUiThread(new Runnable() {
		    public void run() {
		     // Inside the top-level block, var still declares pic1 globally, which lets picBack
		     // read the image data.
		     webview.loadUrl("javascript:{var pic1 ='data:image/jpeg;base64,"+base64+"';picBack(); }");
		     }
		   });
		  
		   } catch (IOException e) {
		   e.printStackTrace();
		   }
		  
		 }
	
	  private static String getBitmapStrBase64(Bitmap bm) {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  // Quality 70 keeps the string smaller. NO_WRAP keeps it on one line, because a line
		  // break inside the quoted JavaScript literal would end it.
		  bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		  byte[] bt = baos.toByteArray();
		  return Base64.encodeToString(bt, Base64.NO_WRAP);
		}
	
	 /**
	  * The WebView calls these methods on a background thread, not the UI thread, so any method
	  * that touches webview goes through runOnUiThread.
	  */
	 class JsObject {
		    @JavascriptInterface
		    public void savedata() {
		         runOnUiThread(new Runnable() {
		             public void run() {
		            	 // JSONObject.quote turns each value into an escaped, double-quoted
		            	 // literal before it is written to localStorage. The page's main() runs
		            	 // after all keys are set.
		            	 webview.loadUrl("javascript:localStorage.setItem('comid', "+ comid +");localStorage.setItem('iintid',"+ JSONObject.quote(iintid) + ");" +
		                         "localStorage.setItem('phone', "+ JSONObject.quote(phone) + ");localStorage.setItem('hid',"+ JSONObject.quote(hid) + ");localStorage.setItem('iname',"+ JSONObject.quote(iname) + ");" +
		                         "localStorage.setItem('zenyoritem','item');localStorage.setItem('comname',"+ JSONObject.quote(cname) + ");main();");
		             }
			        });
		    }
		    @JavascriptInterface
		    public void picCall() {
		    	// Without both permissions the call does nothing: no request is made and the page
		    	// gets no callback.
		    	if( ( CheckPermission.hasCameraPermission(itemExchange.this) ) && ( CheckPermission.hasStoragePermission(itemExchange.this) ) ){
					Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File outputImage = new File(Environment.getExternalStorageDirectory(), "image.jpg");
					// getUriForFile throws IllegalArgumentException if the file lies outside the
					// paths configured for the packagename.fileprovider authority.
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(),
							getPackageName()+".fileprovider",outputImage));
					startActivityForResult(getImageByCamera, CAMERA);
				}
		    }
		    @JavascriptInterface
		    public void share(String comstr1) {shareText(comstr1);
		    }
		    @JavascriptInterface
		    public void back() {
		    	finish();
		    }

		}
}
