/*
 * Shows one discount ticket card and lets the user claim it. On creation it reads the card id and
 * vendor id from the launching intent and the customer id from shared preferences, builds the card
 * image address from them, and sends a "get" request through Callhttpback. The handler built in
 * initVolleyCallback fills in the name, validity range and description, keeps the notice text and
 * coordinates for later taps, and disables the claim button when the card is already held. The
 * claim button sends a "creat" request to the same endpoint, and the same handler tells the two
 * replies apart by their "f" field. A progress dialog is opened before each request and closed by
 * both the success and the error path.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.myfare.mobile.parse.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class Preferential_main1_two extends BaseActivity implements View.OnClickListener   {
	
	private ImageView preferential_main1_two_ibt1;
	private ImageButton preferential_main1_two_ibt2,preferential_main1_two_ibt3;
	private ImageButton preferential_main1_two_ibt4,preferential_main1_two_ibt5,preferential_main1_two_ibt6;
	private Button preferential_main1_two_bt;
	private ImageView preferential_main1_two_img1;
	private TextView preferential_main1_two_txt1,preferential_main1_two_txt2,preferential_main1_two_txt3;
	Intent nextIntent;
	private  String TAG = "Preferential_main1_two" ;// 設定TAG
	private   String aid="" ;
	private   String vid="" ;
	private   String uname="" ;
	/**
	 * Notice text taken from the "get" reply and shown by ShowUseContnet; it stays empty until
	 * that reply has been handled.
	 */
	private   String dialogcontent="" ;
	/**
	 * Coordinates from the "get" reply, passed on to the map screen; both are empty strings if the
	 * map button is tapped before the reply arrives.
	 */
	private   String _lng="" ;
	private   String _lat="" ;
	Dialog  dialog;
	Context context = this;
	ImageLoader imageLoader;
	private Htmlcallback  mResultCallback = null;
	private  Callhttpback mVolleyService;
	private ProgressDialog mProgressDialog;
	
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.preferential_main1_two); 		 
		 setupComponentView();
}
	 private void setupComponentView() {
	        // The handler must exist before Callhttpback is built, because the reference is passed
	        // into its constructor; in the other order Callhttpback would receive null.
	        initVolleyCallback();
	        mVolleyService = new Callhttpback(mResultCallback, Preferential_main1_two.this);
	        // Mode 0 is private mode; a missing "custid" entry yields an empty string, which is
	        // then sent as the uid.
	        SharedPreferences  mSharedPreferences = getSharedPreferences("MYFARE_MOBILE", 0);
	        uname=mSharedPreferences.getString("custid","");
	        Intent intent = this .getIntent();
	        // The launching intent has to carry "aid" and "vid" extras, since getExtras() is used
	        // directly with no check.
	        aid=intent.getExtras().getString("aid");
	        vid=intent.getExtras().getString("vid");
	        imageLoader=new ImageLoader(context);
	        // The request is started here, before the views below are looked up.
	        GetUrlValue(aid);//取得網頁資料
	        preferential_main1_two_ibt1=(ImageView) findViewById(R.id.preferential_main1_two_ibt1);//返回
	        preferential_main1_two_ibt2=(ImageButton) findViewById(R.id.preferential_main1_two_ibt2);//使用規則
	        preferential_main1_two_ibt3=(ImageButton) findViewById(R.id.preferential_main1_two_ibt3);
	        preferential_main1_two_ibt4=(ImageButton) findViewById(R.id.preferential_main1_two_ibt4);
	        preferential_main1_two_ibt5=(ImageButton) findViewById(R.id.preferential_main1_two_ibt5);
	        preferential_main1_two_ibt6=(ImageButton) findViewById(R.id.preferential_main1_two_ibt6);//領取票卡
	        preferential_main1_two_bt=(Button) findViewById(R.id.preferential_main1_two_bt);//地圖
	        preferential_main1_two_img1=(ImageView) findViewById(R.id.preferential_main1_two_img1);//圖片
	        preferential_main1_two_txt1=(TextView) findViewById(R.id.preferential_main1_two_txt1);//票卡名稱
	        preferential_main1_two_txt2=(TextView) findViewById(R.id.preferential_main1_two_txt2);//票卡日期
	        preferential_main1_two_txt3=(TextView) findViewById(R.id.preferential_main1_two_txt3);//票卡內容
	        // For vid "12" and aid "345" this yields ".../firm/12/discount/345_1.jpg", the first
	        // image of that vendor's discount.
	        String imgurl="https://ticket-service.example/firm/";
	        imgurl+=vid+"/discount/";
	        imgurl+=aid+"_1.jpg";
	        imageLoader.DisplayImage(imgurl, preferential_main1_two_img1);
	        
	        preferential_main1_two_ibt1.setOnClickListener(this) ;
	        preferential_main1_two_ibt2.setOnClickListener(this) ;
	        preferential_main1_two_ibt3.setOnClickListener(this) ;
	        preferential_main1_two_ibt4.setOnClickListener(this) ;
	        preferential_main1_two_ibt5.setOnClickListener(this) ;
	        preferential_main1_two_ibt6.setOnClickListener(this) ;
	        preferential_main1_two_bt.setOnClickListener(this) ;
	 }
	 
	 @Override
	 public void onClick(final View v) {
		// Back and ibt4 both open Preferential_main1, ibt3 opens Preferential_main and ibt5 opens
		// Preferential_main2. Each passes goback "1" and finishes this screen, while the map
		// button keeps it open underneath.
		switch (v.getId()) {
	      case R.id.preferential_main1_two_ibt1:
	    	 nextIntent = new Intent(Preferential_main1_two.this,Preferential_main1.class);
		  	 nextIntent.putExtra("goback", "1");
		  	 startActivity(nextIntent);
		  	 finish();
			 break;
		  case R.id.preferential_main1_two_ibt2:
			  ShowUseContnet();
			 break;
		  case R.id.preferential_main1_two_ibt3:
		  	 nextIntent = new Intent(Preferential_main1_two.this,Preferential_main.class);
		  	 nextIntent.putExtra("goback", "1");
		  	 startActivity(nextIntent);
		  	 finish();
			break;
		  case R.id.preferential_main1_two_ibt4:
	    	 nextIntent = new Intent(Preferential_main1_two.this,Preferential_main1.class);
		  	 nextIntent.putExtra("goback", "1");
		  	 startActivity(nextIntent);
		  	 finish();
			 break;
		  case R.id.preferential_main1_two_ibt5:
	    	 nextIntent = new Intent(Preferential_main1_two.this,Preferential_main2.class);
		  	 nextIntent.putExtra("goback", "1");
		  	 startActivity(nextIntent);
		  	 finish();
			 break;		
		  // Opens the store map for result with goback "3" and the coordinates stored from the
		  // "get" reply.
		  case R.id.preferential_main1_two_bt:
			  	 nextIntent = new Intent(Preferential_main1_two.this,store_menu1_two.class);
			  	 nextIntent.putExtra("lat", _lat); 
	     		 nextIntent.putExtra("lng", _lng); 
			  	 nextIntent.putExtra("goback", "3");
			  	 nextIntent.putExtra("vid", vid);
				 startActivityForResult(nextIntent,0); 
				 break;
		  case R.id.preferential_main1_two_ibt6:
			  // The dialog opened here is closed by whichever callback answers the "creat"
			  // request.
			  progressDialog(Preferential_main1_two.this);
			  try {
			  	  JSONObject jsonobject1 = new JSONObject(); 		    		
		    		jsonobject1.put("f", "creat");
		    		jsonobject1.put("aid", aid);
		    		jsonobject1.put("type", "0");
		    		jsonobject1.put("uid", uname);
		    		mVolleyService.postDataVolley("POSTCALL","https://ticket-service.example/myfare_resident/mobile_app_api/discount/info.php",jsonobject1);
		  	 }catch (JSONException e) {
				e.printStackTrace();
		  	 }
			 break;		
	    }
	 }
	 /**
	  * The parameter is the card id, sent as "aid" together with the customer id and type "0". The
	  * reply is handled by the "get" branch of notifySuccess.
	  */
	 private  void GetUrlValue(String car) {   
		 	progressDialog(Preferential_main1_two.this);
	        try {	
	        	
	        	JSONObject jsonobject = new JSONObject(); 		    		
	    		jsonobject.put("f", "get");
	    		jsonobject.put("aid", car);
	    		jsonobject.put("uid", uname);
	    		jsonobject.put("type", "0");
	    		mVolleyService.postDataVolley("POSTCALL","https://ticket-service.example/myfare_resident/mobile_app_api/discount/info.php",jsonobject);
	    		
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	 /**
	  * Builds a fresh dialog on every tap, loads the close button and fills the notice text box
	  * with dialogcontent.
	  */
	 private void ShowUseContnet(){//票卡使用說明
		 dialog = new Dialog(this,R.style.MyDialog);
    	  dialog.setContentView(R.layout.preferential_main1_two_dialog);
    	  WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    	  //取得螢幕寬高
    	  DisplayMetrics metrics = new DisplayMetrics();        
    	  getWindowManager().getDefaultDisplay().getMetrics(metrics);        
    	  //調整寬高
    	  params.width = metrics.widthPixels*7/10;
    	  params.height = metrics.widthPixels*7/10;
    	  
    	  ImageView img_close=(ImageView)dialog.findViewById(R.id.preferential_main1_twodialog_img1);
    	  img_close.setOnClickListener(new View.OnClickListener() {
      	
    		  public void onClick(View v) {
    		  dialog.dismiss();
    		  }
    		  });
    	  EditText et=(EditText)dialog.findViewById(R.id.preferential_main1_twodialog_et1);
    	  et.setText(dialogcontent);

    	 dialog.show();
	}
	
	 /**
	  * Creates the handler that Callhttpback calls for every reply of this screen. Both outcomes
	  * close the progress dialog first.
	  */
	 private void initVolleyCallback(){
	        mResultCallback = new Htmlcallback() {

	            @Override
	            public void notifySuccess(String requestType, String respons) {
	            	try {	                   
	            			cancelProgressDialog();
	                   		JSONObject jsonobjecta = null; 
	                   		jsonobjecta = new JSONObject(respons);
	                   		try {
	                   			// The reply echoes the request's "f" value, so one handler serves
	                   			// both the claim and the detail request.
	                   			if(jsonobjecta.getString("f").equals("creat"))
	                   			{
		                   			 // "full" means the card has run out and "0" means a database
		                   			 // error. Any other result counts as success and returns the
		                   			 // user to Preferential_main1.
		                   			 if(jsonobjecta.getString("result").equals("full"))
	                   				 {
		                   				ShowDialog.ShowDialog("系統公告", "票卡收納失敗:已被搶光",Preferential_main1_two.this);
	                   				 }
		                   			 else if(jsonobjecta.getString("result").equals("0"))
	                   				 {
		                   				 ShowDialog.ShowDialog("系統公告", "票卡收納失敗:資料庫錯誤",Preferential_main1_two.this);
	                   				 }
			                   		 else
			                   		 {
			                   			 nextIntent = new Intent(Preferential_main1_two.this,Preferential_main1.class);
			      		                 nextIntent.putExtra("goback", "1");
			                             startActivity(nextIntent);
			                             finish();
			                   		 }
	                   			}
	                   			else if(jsonobjecta.getString("f").equals("get")) //取得票卡資料後顯示
	                   			{
	                   				preferential_main1_two_txt1.setText(jsonobjecta.getString("v_name").trim());
	                   				// Each timestamp keeps only the part before its first space,
	                   				// with hyphens turned into dots. Start and end are joined with
	                   				// "~", and "有效" is appended to the end date.
	                   				String str1=jsonobjecta.getString("expiration_s").trim();
	                   				String[] str1a=str1.split(" ");
	                   				str1a[0]=str1a[0].replaceAll("-", ".");
	                   				String str3=jsonobjecta.getString("expiration_e").trim();
	                   				String[] str3a=str3.split(" ");
	                   				str3a[0]=str3a[0].replaceAll("-", ".");
	                   				preferential_main1_two_txt2.setText(str1a[0]+"~"+str3a[0].concat("有效"));
	                   				preferential_main1_two_txt3.setText(jsonobjecta.getString("description"));
	                   				// Only an exact "Y" greys out and disables the claim button.
	                   				// Any other value leaves the button as it is.
	                   				if(jsonobjecta.getString("exist").trim().equals("Y")) //已有該票卡,不能再收
	                   				{
	                   					preferential_main1_two_ibt6.setImageResource(R.drawable.preferential_img38);
	                   					preferential_main1_two_ibt6.setBackgroundResource(R.color.result_minor_text);
	                   					preferential_main1_two_ibt6.setEnabled(false);
	                   				}
	                   				// These keys are read last. If one is missing, getString
	                   				// throws, and these fields keep their old values while the
	                   				// text views above have already been updated.
	                   				dialogcontent=jsonobjecta.getString("notice");
	                   				_lat=jsonobjecta.getString("lat");
	                   		        _lng=jsonobjecta.getString("lng");
	                   			}
			            	} catch (JSONException e) {
								e.printStackTrace();
			            	}				          
	            } catch (Exception e) {
		            e.printStackTrace();

		            }
	            }

	            // On a failed request the progress dialog is dismissed and a notice is shown.
	            @Override
	            public void notifyError(String requestType, VolleyError error) {
	            	cancelProgressDialog();
	            	ShowDialog.ShowDialog("系統公告", "網路連線失敗,請稍後再試",Preferential_main1_two.this);
	            }
	        };
	    }
	 
	    /**
	     * Each call creates a new dialog and replaces the stored reference, so
	     * cancelProgressDialog dismisses only the most recent one. The dialog can be cancelled
	     * with the back key.
	     */
	    private void progressDialog(Context context) {
	        mProgressDialog = new ProgressDialog(context);
	        mProgressDialog.setMessage(getString(R.string.處理中));
	        mProgressDialog.setIndeterminate(false);
	        mProgressDialog.setMax(100);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.show();
	    }

	    /**
	     * Does nothing when no dialog has been created yet.
	     */
	    private void cancelProgressDialog() {
	        if (mProgressDialog != null) {
	            mProgressDialog.dismiss();
	        }
	    }
	
}
