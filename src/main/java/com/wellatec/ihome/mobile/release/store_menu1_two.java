/*
 * Shows one store's details and its product list, and lets the user favorite, share, call, map or
 * buy from it. onCreate reads saved preferences, the application object and the intent extras into
 * static fields, starts a DownloadImageTask for the store picture, and sends a GET for the store
 * info through Callhttpback behind a progress dialog. The Htmlcallback built in initVolleyCallback
 * receives both that GET and the favorite POST; for the GET it fills the text views, VIP and
 * delivery fields and the product rows in data, then binds them with SpecialAdapter. Tapping a
 * product row or its cart icon calls SharedBuy, which picks the lowest usable discount and opens
 * store_menu1_three. The favorite button flips its tag before posting, and the callback reads that
 * tag to choose a message or to undo the flip on error.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

/**
 * Listeners are fields built at construction, so each one reads the static store data only when
 * clicked, after the GET reply may have filled it.
 */
public class store_menu1_two extends BaseActivity{	
	private static final int GUI_OK = 0;
	////
	//所有VIEW
////
	private TextView tx_cashbox_s,tx_cashbox_o,tx_frxtype,tx_official_time,tx_ondisc,tx_shdisc_title;
	private TextView tx_vip_title;
	private TextView tx_vip,tx_shdisc;
	private TextView tx_vinfo,tx_vopentime,tx_vtel,tx_vaddr,tx_vname,TextView01;
	private TextView tx_title,l_c_title;
	private TextView tx_freightstr,tx_freallstr;
	private ImageView imageView1;
	private ImageView img_tobargain,img_iv_right;
	
	private ImageView bt_Favorites,iv_vip,iv_shdisc;
	private ImageView img_buycar;
	private ImageView bt_Share;
	private ImageView bt_Previous;
	private ImageView bt_menu1,bt_menu2,bt_menu3,bt_menu4;
	private ImageView bt_html,bt_fb,bt_twomap;
	
	private ImageView IntroStore,Product_Categories,Shopping_Notes,img_shopcar;
	
	
	private LinearLayout m1_two_listview;
	private LinearLayout store_layout4, store_layout6, store_layout8, store_layout5_3,store_layout10;
	 private LinearLayout MeunLinearLayout;
	 private View MeunBarView;
	private ListView listview;
	/**
	 * These are static, so their values outlive this instance and are shared by every instance of
	 * the activity; onCreate overwrites the first group each time it runs.
	 */
	private static String _vid,_lat,_lng,_favorites,_vname,_vtel,_goback;
	/**
	 * Most of these stay null until the GET reply is parsed, which is why the web, Facebook, map
	 * and share listeners check htmlStr, fbStr or _vtel for null.
	 */
	private static String freightstr,phone,comid,hid,freallstr,iintid,custid, uident,htmlStr,fbStr,urlPOST,strURL;
	private static String mainURL,openyn,long_time,app_ord;
	
	 ProgressDialog mProgressDialog;
	 private ProgressDialog mProgressDialog_1;
	////
	//CLASS
///	 
	private Callhttpback mVolleyService;
	/**
	 * Each map is one product row with string values keyed by the JSON field names; SpecialAdapter
	 * and SharedBuy both index it by ListView position, so its order must match the rows.
	 */
	private List<Map<String, Object>> data= new ArrayList<Map<String, Object>>();
	ShowDialog showdialog = new ShowDialog();
	/**
	 * store, cate and note are 0/1 flags recording which info panel the user opened last; vip_disc
	 * holds the VIP discount, and it is set only when the GET reply shows the customer has reached
	 * VIP.
	 */
	private int store = 0,cate = 0,note = 0,ondisc = 0,vip_disc = 0;
	
	
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		store_menu1_list.initLoadimage = 1;
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_menu1_two); 
		// The callback must exist before Callhttpback is built, because the constructor receives
		// mResultCallback; swapping these two lines would hand it null.
		initVolleyCallback();
		mVolleyService = new Callhttpback(mResultCallback,this);	
		//回收資源
		System.gc(); //呼叫GC
				
		strURL="https://store-api.example/myfare_resident/mobile_app_api/special_shop/get_firm_info.php";
		urlPOST="https://store-api.example/myfare_resident/mobile_app_api/special_shop/put_firm_love.php";
		////
		//從SharedPreferences拿出comid及custid
		////
		SharedPreferences settings  = getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
		comid= settings.getString("comid", "");
		iintid= settings.getString("iintid", "");
		uident = settings.getString("uident", "");
		hid =settings.getString("hid", "");   
		
		custid =settings.getString("custid", ""); 
		
		// The application object must be a MyfareApp or this cast throws; Favorites must be
		// non-null because it is compared with equals below.
		MyfareApp myApp = (MyfareApp)getApplicationContext();
		_vname = myApp.vname;
		_favorites = myApp.Favorites;
		
		// The extras must carry lat, lng, goback and vid; lat, lng and goback are later called
		// with equals or toString, so a missing one throws then.
		Bundle bundle = this.getIntent().getExtras();
		_lat =  bundle.getString("lat");
		_lng =  bundle.getString("lng");
		_goback =  bundle.getString("goback");
		
		_vid = bundle.getString("vid");
				
    	tx_title = (TextView)findViewById(R.id.list_contect_title);
    	tx_title.setText(_vname);
    	
		// The image path repeats the vid as both folder and file name, and the height, width and
		// crop parameters are appended after it.
		String iv_rightimg_url = "https://store-api.example/timthumb/ImageCut.php?src=firm/"+_vid+"/"+_vid;
    	String scal = "&h=300&w=400&zc=4";
    	String iv_rightimg_url2 = iv_rightimg_url.toString() + scal.toString();
		Log.e("餐廳圖片url",iv_rightimg_url2);
    	img_iv_right = (ImageView)findViewById(R.id.iv_right); 	
    	Log.d("inside image", iv_rightimg_url2);
    	// The URL travels in the view's tag because DownloadImageTask receives only the ImageView
    	// and reads the address from it in the background.
    	img_iv_right.setTag(iv_rightimg_url2.toString());

        new DownloadImageTask().execute(img_iv_right);
		
		tx_freightstr = (TextView)findViewById(R.id.tx_freightstr);
		tx_freallstr = (TextView)findViewById(R.id.tx_freallstr);
		
		
		tx_cashbox_s = (TextView)findViewById(R.id.tx_cashbox_s);
		tx_cashbox_o = (TextView)findViewById(R.id.tx_cashbox_o);
		tx_frxtype = (TextView)findViewById(R.id.tx_frxtype);
		tx_official_time = (TextView)findViewById(R.id.tx_official_time);
		TextView01 = (TextView)findViewById(R.id.TextView01);
		
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		
		
		tx_ondisc = (TextView)findViewById(R.id.tx_ondisc);
		tx_shdisc_title = (TextView)findViewById(R.id.tx_shdisc_title);
		iv_shdisc = (ImageView)findViewById(R.id.iv_shdisc);
		tx_shdisc = (TextView)findViewById(R.id.tx_shdisc);
		iv_vip = (ImageView)findViewById(R.id.iv_vip);
		tx_vip_title = (TextView)findViewById(R.id.tx_vip_title);
		tx_vip = (TextView)findViewById(R.id.tx_vip);
		
		tx_vinfo = (TextView)findViewById(R.id.tx_vinfo);
		tx_vopentime = (TextView)findViewById(R.id.tx_vopentime);
		tx_vtel = (TextView)findViewById(R.id.tx_vtel);
		tx_vaddr = (TextView)findViewById(R.id.tx_vaddr);		
    	tx_vname = (TextView)findViewById(R.id.tx_vname);
    	tx_vname.setText(_vname);
    	
    	// The iintid query parameter carries custid, not the iintid preference read above; the
    	// favorite POST does the same.
    	mainURL=strURL+"?comid="+comid+"&vid="+_vid+"&iintid="+custid;
		Log.d("store_menu1_two", "mainURL:" + mainURL.toString());
    	
    	// The reply handler writes to views looked up further down in onCreate, such as
    	// bt_Favorites and store_layout10.
    	getData(mainURL);
    	
 
        bt_html = (ImageView)findViewById(R.id.img_html);
        bt_html.setOnClickListener(btHtmlListener);
        
        bt_fb = (ImageView)findViewById(R.id.img_fb);
        bt_fb.setOnClickListener(btFBListener);
        
        bt_twomap = (ImageView)findViewById(R.id.img_twomap);
        bt_twomap.setOnClickListener(bttwomapListener);
        
        bt_Favorites = (ImageView)findViewById(R.id.img_Favorites);
        bt_Favorites.setOnClickListener(btFavoritesListener);
        // The tag is the favorite state the listener and callback read later: "1" means favorited
        // and shows store_banner_title4, and any other value shows store_banner_title3.
        bt_Favorites.setTag(_favorites);
        if(_favorites.equals("1"))
        bt_Favorites.setBackgroundResource(R.drawable.store_banner_title4);
        else
            bt_Favorites.setBackgroundResource(R.drawable.store_banner_title3);
        
        bt_Share = (ImageView)findViewById(R.id.img_Share);
        bt_Share.setOnClickListener(btShareListener);

        bt_Previous = (ImageView)findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);
        // This is the same view as tx_title (both use list_contect_title), so tapping the title
        // also goes back.
        l_c_title = (TextView)findViewById(R.id.list_contect_title);
        l_c_title.setOnClickListener(btPreviousListener);
     
		store_layout10 = (LinearLayout) findViewById(R.id.store_layout10);
        store_layout4 = (LinearLayout) findViewById(R.id.store_layout4);
		store_layout4.setOnClickListener(btIntroStoreListener);//介紹商店
        store_layout6 = (LinearLayout) findViewById(R.id.store_layout6);
        store_layout6.setOnClickListener(btPCategoriesListener);//商品類別
        store_layout8 = (LinearLayout) findViewById(R.id.store_layout8);
        store_layout8.setOnClickListener(btSNotesListener);//購物說明
        store_layout5_3= (LinearLayout) findViewById(R.id.store_layout5_3);
        store_layout5_3.setOnClickListener(btCallListener);    
        // Panels 5, 7 and 9 open from store_layout4, 6 and 8. Only 7 starts visible while cate is
        // still 0, so the first tap on store_layout6 keeps it visible and sets cate to 1, and a
        // second tap hides it.
        layout5 = (LinearLayout) findViewById(R.id.store_layout5);
        layout7 = (LinearLayout) findViewById(R.id.store_layout7);
        layout9 = (LinearLayout) findViewById(R.id.store_layout9);
        layout5.setVisibility(View.GONE);
        layout7.setVisibility(View.VISIBLE);
        layout9.setVisibility(View.GONE);
        // Both freight views stay hidden even though the GET reply writes text into them.
        tx_freightstr.setVisibility(View.GONE);

        tx_freallstr.setVisibility(View.GONE);

        // The menu bar must be added to store_meun_lay1 before its buttons are looked up, since
        // they exist in this activity's view tree only after addView.
        MeunBarView = View.inflate(this, R.layout.store_menu1_main,null);
 		MeunLinearLayout = (LinearLayout)findViewById(R.id.store_meun_lay1);
 		MeunLinearLayout.addView(MeunBarView);
        //再設置
        bt_menu1 = (ImageView)findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView)findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView)findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView)findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);
        
        // goback "1" or "2" swaps in a highlighted icon on the matching menu button; "3" or any
        // other value leaves both icons alone.
        if(_goback.equals("1"))
        bt_menu1.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon01));
        else if(_goback.equals("2"))
        bt_menu2.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon02));
         
	}
	/**
	 * Shows the progress dialog, then issues the request tagged "GETCALL"; the success and error
	 * callbacks both dismiss the dialog.
	 */
	public void getData(String url)
	{
		progressDialog(this);
		mVolleyService.getDataVolley("GETCALL", url);
	}
    /**
     * Reads the whole stream line by line and joins the lines with the line breaks removed, so
     * "a\nb" becomes "ab", then closes the stream.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }
    private static String ResultMsg;

		//==============下載店家圖片
		public class DownloadImageTask extends AsyncTask<ImageView, String, Bitmap> {
		    ImageView bmImage = null;
			protected Bitmap doInBackground(ImageView... imageViews) {
		    	this.bmImage = imageViews[0];
				String imageURL = (String) bmImage.getTag();
				return download_Image(imageURL);
		    }

		    protected void onPostExecute(Bitmap result) {
		    	try{
		    		// A failed download still clears the image and shows the store_not_storename
		    		// drawable as the view's background instead.
		    		if(result == null){
						bmImage.setImageBitmap(result);
						bmImage.setBackgroundResource(R.drawable.store_not_storename);
		    		}else{
		    			bmImage.setImageBitmap(result);
		    		}
		    	}catch(Exception e){
		    		System.gc(); //呼叫GC
		    	}
		    }
		    
		    /**
		     * Only a 200 response is decoded. The decoder subsamples by inSampleSize, and
		     * createScaledBitmap then halves each side, so a 400x300 decode ends as 200x150.
		     */
		    private Bitmap download_Image(String url) {
		    	//---------------------------------------
				//  利用 HttpURLConnection 對像,
		        //   我們從網路上取得圖片!
				System.gc(); //呼叫GC
		        Bitmap bm = null;
				    HttpURLConnection conn = null;
				    try {
				        URL aURL = new URL(url);
				        conn = (HttpURLConnection) aURL.openConnection();
				        conn.setRequestMethod("GET");
				        conn.connect();
				        //取得圖片, 並存入 Bitmap
				        if (conn.getResponseCode() == 200) { // 這個 連線成功 才做事情!
				            InputStream is = conn.getInputStream();
				            BitmapFactory.Options opt =new BitmapFactory.Options();
				            opt.inSampleSize = 3;
				            
				            Bitmap bitmap = BitmapFactory.decodeStream(is,null, opt);
				            // decodeStream can return null for data it cannot decode; the scaling
				            // call is then skipped and null is returned.
				            if (bitmap != null)
				            bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2, true);
				            
				            is.close();
				            conn.disconnect();
				            
				            opt.inJustDecodeBounds = true;
				            bm = bitmap;
				        } else {
				            conn.disconnect(); //連線後 需要斷開
				            System.gc(); //呼叫GC
				        }
				    } catch (MalformedURLException e) {
				        e.printStackTrace();
				        System.gc(); //呼叫GC
				    } catch (IOException e) {
				        e.printStackTrace();
				        System.gc(); //呼叫GC
				    } finally {
				        // This disconnect runs on every path, including after exceptions; a
				        // non-200 status or any IOException makes the method return null.
				        if (conn != null) conn.disconnect();
				    }
				    return bm;
		    }
		    
		    
		}
	
	/**
	 * Needs options.outWidth and outHeight already filled. Both within the request give 1;
	 * otherwise it rounds the shorter side over its requested size. Example: 2000x1000 against
	 * 400x300 uses height, round(1000/300) = 3.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / 
(float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / 
(float)reqWidth);
            }
            
        }
        return inSampleSize;
    }
    //-----------------------------------------------------顯示提示訊息方法
        public void Prompted(String word)
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.system_message));
			builder.setMessage(word.toString());
        	builder.setCancelable(false);
        	builder.setPositiveButton(getString(R.string.know).concat(getString(R.string.the)) , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
        	alert.show();
        }
        //-----------------------------------------------------顯示提示訊息方法結束
      //----------------------------------------------------進入訪問官方網站
        private OnClickListener btHtmlListener = new OnClickListener(){
		public void onClick(View v) {
			// htmlStr is null until the GET reply sets it, so tapping before then shows the
			// no-website message instead of opening store_menu1_two_html.
			if(htmlStr != null && !htmlStr.toString().equals("") && htmlStr.toString()!="")
	           {
	              Intent intent = new Intent(store_menu1_two.this, store_menu1_two_html.class);  

	              Bundle bundle=new Bundle();
	               bundle.putString("htmlStr",htmlStr.toString());
	               bundle.putString("lat",_lat.toString());
	               bundle.putString("lng",_lng.toString());
	              intent.putExtras(bundle); 
	              
	              startActivityForResult(intent, 1);
	           }
	        else
	        	Prompted(getString(R.string.目前特約商暫無提供官方網站));
		}
		};
      //----------------------------------------------------進入訪問官方網站結束
      //----------------------------------------------------進入訪問FB粉絲網站
      private OnClickListener btFBListener = new OnClickListener(){
      	public void onClick(View v) {
      		// Same rule as the website button: fbStr comes from the GET reply, and with no link
      		// the user gets the no-fan-page prompt.
      		if(fbStr != null && !fbStr.toString().equals("") && fbStr.toString()!="")
	           {
	              Intent intent = new Intent(store_menu1_two.this, store_menu1_two_fb.class);  

	              Bundle bundle=new Bundle();
	               bundle.putString("fbStr",fbStr.toString());
	               bundle.putString("lat",_lat.toString());
	               bundle.putString("lng",_lng.toString());
	              intent.putExtras(bundle); 
	              
	              startActivityForResult(intent, 1);
	           }
	        else
	        	Prompted(getString(R.string.目前特約商暫無提供FB粉絲團));
      	}
      };
      //----------------------------------------------------進入訪問FB粉絲網站結束
      //----------------------------------------------------進入Google地圖
      private OnClickListener bttwomapListener = new OnClickListener(){
      	public void onClick(View v) {
      		// Either coordinate being non-empty is enough to open the map; tel falls back to an
      		// empty string when _vtel has not arrived yet.
      		if((!_lat.toString().equals("") && _lat.toString()!="") || (!_lng.toString().equals("") && _lng.toString()!=""))
	           {
	              Intent intent = new Intent(store_menu1_two.this, store_menu1_two_map.class);  
	              Bundle bundle=new Bundle();
	              bundle.putString("vname",_vname.toString());
	              bundle.putString("vtel",_vtel == null ? "" : _vtel.toString());
	              bundle.putString("lat",_lat.toString());
	              bundle.putString("lng",_lng.toString());
	              intent.putExtras(bundle); 
	              
	              startActivityForResult(intent, 1);
	           }
	        else
	        	Prompted(_vname.toString() + getString(R.string.還沒有建立座標位置) );
      	}
      };
      //----------------------------------------------------進入訪問Google地圖結束  
      //----------------------------------------------------按照儲存,將該商家設為最愛
	    private OnClickListener btFavoritesListener = new OnClickListener(){
	    	// The icon and tag flip before the POST is sent, and the callbacks depend on this
	    	// order. Example: tag "1" becomes "5" and a "del" is posted; notifySuccess then shows
	    	// the removed message, and notifyError sets the tag back to "1".
	    	public void onClick(View v) {
	    		//1:已加入我的最愛,5:未加入我的最愛
	    		
	    		if(bt_Favorites.getTag().toString().equals("1"))
    	        {
	    			bt_Favorites.setBackgroundResource(R.drawable.store_banner_title3);
    	        	bt_Favorites.setTag("5");
    	        	try {            
    	                JSONObject jsonParam = new JSONObject();            
    	                jsonParam.put("act", "del");                  
    	                jsonParam.put("comid", comid);          
    	                jsonParam.put("iintid", custid);          
    	                jsonParam.put("hid", hid);           
    	                jsonParam.put("vid", _vid);
    	                mVolleyService.postDataVolley("POSTCALL",urlPOST, jsonParam);
    	            }
    	            catch (JSONException e) {
    	                e.printStackTrace();
    	                
    	            }
    	        }
    	        else
    	        {
    	        	bt_Favorites.setBackgroundResource(R.drawable.store_banner_title4);
    	        	bt_Favorites.setTag("1");
    	        	try {            
    	                JSONObject jsonParam = new JSONObject();            
    	                jsonParam.put("act", "add");                  
    	                jsonParam.put("comid", comid);          
    	                jsonParam.put("iintid", custid);          
    	                jsonParam.put("hid", hid);           
    	                jsonParam.put("vid", _vid);
    	                mVolleyService.postDataVolley("POSTCALL",urlPOST, jsonParam);
    	            }
    	            catch (JSONException e) {
    	                e.printStackTrace();
    	                
    	            }
    	        }
	    	}
	    };
      //----------------------------------------------------按照儲存,將該商家設為最愛結束
	    //----------------------------------------------------按下分享按鈕
	    private OnClickListener btShareListener = new OnClickListener(){
	    	public void onClick(View v) {
	    		// The share text is built from whatever the views show at tap time, so before the
	    		// GET reply arrives the store fields are blank.
	    		Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
	    		intent.setType("text/plain");
	    		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.分享));
	    		intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.歡迎大家訪問店家名稱)+tx_vname.getText().toString()+
	    				getString(R.string.電話)+tx_vtel.getText().toString()+getString(R.string.地址)+tx_vaddr.getText().toString()+
	    				getString(R.string.店家介紹)+tx_vinfo.getText().toString()+"Facebook："+(fbStr == null ? "" : fbStr.toString()));  
	    		
	    		startActivity(Intent.createChooser(intent, getString(R.string.分享到)));
	    	}
	    };
      //----------------------------------------------------按下分享按鈕結束
	    //----------------------------------------------------按下-回前頁
	    private OnClickListener btPreviousListener = new OnClickListener(){
	    public void onClick(View v) {
			// goback "1" and "2" restart the screen the user came from and close this one; "3"
			// just closes it; any other value does nothing.
			if(_goback.equals("1"))
			{
				Intent intent = new Intent(store_menu1_two.this, store_menu1_one.class);
 				startActivityForResult(intent, 0);
 				finish();
			}
			else if(_goback.equals("2"))
			{
				Intent intent = new Intent(store_menu1_two.this, store_menu2_one.class);
 				startActivityForResult(intent, 0);
 				finish();
			}
			else if(_goback.equals("3"))
			{
 				finish();
			}
	    }
	};
	  //----------------------------------------------------按下-回前頁結束
        //-----------------------------------------------------------點選店家資訊時出現的資訊資料
		private LinearLayout layout5,layout7,layout9;
		private OnClickListener btIntroStoreListener =  new OnClickListener()
		{
			public void onClick(View v) 
			{ 
				 // Tapping a panel's header toggles that panel from its own flag, resets the other
				 // two flags to 0 and hides the other panels.
				 if (store==0)
				 	{
					 layout5.setVisibility(View.VISIBLE);
					 store=1;
					 note=0;
					 cate=0;
				 	}
				 	else 
				 	{
						 layout5.setVisibility(View.GONE);
						 store=0;
						 note=0;
						 cate=0;
	            	}
				 layout7.setVisibility(View.GONE);
				 layout9.setVisibility(View.GONE);
			}
		};
		//-----------------------------------------------------------產品類別資料
		private OnClickListener btPCategoriesListener = new OnClickListener() 
		{
			public void onClick(View v) 
			{
				layout5.setVisibility(View.GONE);
	            // After a tap here, layout5 and layout9 are hidden whichever way the cate flag
	            // goes.
	            if (cate==0)
 				{
	            	layout7.setVisibility(View.VISIBLE);
	            	cate=1;
	            	store=0;
	            	note=0;
 				}
 				else 
 				{
 					layout7.setVisibility(View.GONE);
 					cate=0;
 					store=0;
 					note=0;
	            }
				layout9.setVisibility(View.GONE);
			}
		};
		 //-----------------------------------------------------------購物說明資料
		private OnClickListener btSNotesListener  = new OnClickListener()
		{
			public void onClick(View v) 
			{ 
				layout5.setVisibility(View.GONE);
				layout7.setVisibility(View.GONE);
	            // Same accordion rule as the other two: the other panels close and only this
	            // panel's flag decides show or hide.
	            if (note==0)
 				{
					layout9.setVisibility(View.VISIBLE); 
	            	note=1;
	            	cate=0;
	            	store=0;
 				}
 				else 
 				{
					layout9.setVisibility(View.GONE); 
	            	note=0;
	            	cate=0;
	            	store=0;
	            }
				
			}
		};
		
		//-----------------------------------------------------------------首頁
		private OnClickListener btmenu1Listener = new OnClickListener(){
		// Each bottom-menu button opens its screen and finishes this one, so the request code
		// never returns a result here.
		public void onClick(View v) {
			Intent intent = new Intent(store_menu1_two.this, store_menu1_one.class);
			startActivityForResult(intent, 0);
			finish();
		}
		};
		//-----------------------------------------------------------------首頁結束
			
		//-----------------------------------------------------------------附近店家
		private OnClickListener btmenu2Listener = new OnClickListener(){
		public void onClick(View v) {
			Intent intent = new Intent(store_menu1_two.this, store_menu2_one.class);
			startActivityForResult(intent, 0);
			finish();
		}
		};
		//-----------------------------------------------------------------附近店家結束			
			
		//-----------------------------------------------------------------店家分類
		private OnClickListener btmenu3Listener = new OnClickListener(){
		public void onClick(View v) {
			Intent intent = new Intent(store_menu1_two.this, store_menu3_one.class);
			startActivityForResult(intent, 0);
			finish();
		}

		};	
		//-----------------------------------------------------------------店家分類結束	
		
		//-----------------------------------------------------------------我的訂單
		private OnClickListener btmenu4Listener = new OnClickListener(){
		public void onClick(View v) {
			Intent intent = new Intent(store_menu1_two.this, store_menu4_one.class);
			startActivityForResult(intent, 0);
			finish();
		}
		};
		//-----------------------------------------------------------------我的訂單結束
	    private OnClickListener btCallListener = new OnClickListener(){
		public void onClick(View v) {
			// phone is set from vtel when the GET reply is parsed; the dial intent only pre-fills
			// the number and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone)); 
	        startActivity(intent);
		}
		};
		//自定義List方法
		public class SpecialAdapter extends SimpleAdapter {    
 		    /**
 		     * ARGB row colors; only the first is applied, to product rows.
 		     */
 		    private int[] colors = new int[] { 0xFFF4FBE6, 0xD0EBF2DE };  
 		  
 		    public SpecialAdapter(Context context, List<Map<String, Object>> items, 
 		            int itemLayout, String[] from, int[] to) {  
 		        super(context, items, itemLayout, from, to);  

 		    }  

 		    /**
 		     * img_buycar and img_tobargain are activity fields reassigned for every row built, so
 		     * they hold the last row's views; the click handler instead uses the captured
 		     * position.
 		     */
 		    public View getView(final int position, View convertView, ViewGroup parent) {
 		        View view = super.getView(position, convertView, parent);
 		        img_buycar = (ImageView)view.findViewById(R.id.img_buycar);
 		        img_tobargain = (ImageView)view.findViewById(R.id.img_tobargain);
		        img_buycar.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
						
						if((! data.get(position).get("pid").equals("")) && (data.get(position).get("pid").toString()!=""))
				           {
							SharedBuy(position);
				           }
					}
				});
		        
		        m1_two_listview = (LinearLayout)view.findViewById(R.id.linear_menu1_two_listview);
		        // A non-empty pid marks a product row: tinted background, cart icon shown,
		        // discount badge unless discount_type is "0". Rows without a pid get the
		        // store_list_icon6 background and no icons.
		        if((! data.get(position).get("pid").equals("")) && (data.get(position).get("pid").toString()!=""))
		           {
		        	//折扣圖示
					Log.d("store_menu1_two", "discount_type:" + data.get(position).get("pid"));
		        	Log.d("store_menu1_two", "discount_type:" + data.get(position).get("discount_type"));
					if(data.get(position).get("discount_type").equals("0"))  //沒有折扣
						img_tobargain.setVisibility(View.GONE);
					else
						img_tobargain.setVisibility(View.VISIBLE);
		        	
 		            m1_two_listview.setBackgroundColor(colors[0]);  
 		            img_buycar.setImageBitmap(null);
 		            img_buycar.setBackgroundResource(R.drawable.store_but_icon17);
 		           img_buycar.setVisibility(View.VISIBLE);
 		          
 		          // The item-click listener is set on the whole ListView again each time a product
 		          // row is built; the last one wins, and it uses the clicked position, not the one
 		          // from getView.
 		          listview.setOnItemClickListener(new OnItemClickListener() {
 				    	public void onItemClick (AdapterView parent, View v, int position, long id)
 				    	{
 				    		if((! data.get(position).get("pid").equals("")) && (data.get(position).get("pid").toString()!=""))
 				           {
 				    			SharedBuy(position);
 				           }
 				    	}
			 		});
		           }
 		        else
 		           {
 		        	m1_two_listview.setBackgroundResource(R.drawable.store_list_icon6);
 		            img_buycar.setVisibility(View.GONE);
 		        	img_tobargain.setVisibility(View.GONE);
 		        	
 		           }
 		       

 		         return view;  

 		    }  

 		}  
	 	/**
	 	 * Copies the product at position plus store-level fields into a bundle for
	 	 * store_menu1_three. It reads map keys and views filled by the GET reply, so it must run
	 	 * only after that reply.
	 	 */
	 	public void SharedBuy(int position)
 		{
 			String listview_str = listview.getItemAtPosition(position).toString();
 			
 			Intent intent = new Intent();
 			intent.setClass(store_menu1_two.this, store_menu1_three.class);
 			
         	Bundle bundle=new Bundle();
 			bundle.putString("vid", _vid);
 			bundle.putString("pid", data.get(position).get("pid").toString());
 			
             bundle.putString("pname", data.get(position).get("pname").toString());
             bundle.putString("pprice", data.get(position).get("pprice").toString());
             bundle.putString("lat",_lat.toString());
             bundle.putString("lng",_lng.toString());
             
             bundle.putString("knid2", data.get(position).get("knid2").toString());
             bundle.putString("pstatus", data.get(position).get("pstatus").toString());
             bundle.putString("ondisc",tx_ondisc.getText().toString());
             bundle.putString("app_ord", app_ord);
            bundle.putString("openyn", openyn);
            bundle.putString("tx_vopentime", tx_vopentime.getText().toString());
            bundle.putString("long_time", long_time);
            
            bundle.putString("freightstr", freightstr);
            bundle.putString("freallstr", freallstr);
             
			//disc 0:一般,1:線上優惠,2:限時優惠,3:VIP優惠
			float ondisc_price,vip_disc_price,discount_price;
			// Each discount is compared as a price, and 0 means that discount is not available.
			// An empty prefer_price counts as 0; otherwise prefer_price and pprice must be integer
			// strings, or parseInt throws.
			if(!data.get(position).get("prefer_price").toString().equals(""))
				ondisc_price = Integer.parseInt(data.get(position).get("prefer_price").toString());
			else
				ondisc_price = 0;
			if(vip_disc!=0)
			{
				// vip_disc*10 is computed as an int before dividing by 100.0F. Example: vip_disc 9
				// and pprice 200 give 90/100 = 0.9, so the VIP price is 180.
				vip_disc_price = Integer.parseInt(data.get(position).get("pprice").toString())*(vip_disc*10/100.0F);
			}
			else
				vip_disc_price=0;
			
			// An empty discount_price counts as 0, meaning no time-limited offer; any other value
			// must be an integer string.
			if((!data.get(position).get("discount_price").toString().equals("")) && (data.get(position).get("discount_price").toString()!=null))
				discount_price = Integer.parseInt(data.get(position).get("discount_price").toString());
			else
				discount_price =0;
			
			
			Log.d("store_menu1_two", "ondisc_price:" + ondisc_price);
			Log.d("store_menu1_two", "vip_disc_price:" + vip_disc_price);
			Log.d("store_menu1_two", "discount_price:" + discount_price);
			
			
			

			// Only prefer_type "1" takes part in discount selection. When exactly two prices are
			// nonzero the lower one wins, and a tie goes to the second candidate in each pair.
			// When all three are nonzero the lowest wins; when all are zero, neither disc nor
			// disc_price is put.
			// Codes: 0 none, 1 online, 2 time-limited, 3 VIP.
			if(data.get(position).get("prefer_type").equals("1"))
			{
				// Example for the pair case: online 180 and VIP 180 are equal, so the else branch
				// wins and disc is "3" with price 180.
				if((ondisc_price !=0) && (vip_disc_price !=0) && (discount_price ==0)) //線上優惠和VIP優惠
				{
					
					if(ondisc_price < vip_disc_price)
					{
						bundle.putString("disc","1");
						// The (int) cast drops any fraction, so a VIP price of 179.5 is sent as
						// "179".
						bundle.putString("disc_price",String.valueOf((int)ondisc_price));
					}
					else
					{
						bundle.putString("disc","3");
						bundle.putString("disc_price",String.valueOf((int)vip_disc_price));
					}	
				}
				else if((ondisc_price !=0) && (vip_disc_price ==0) && (discount_price !=0)) //線上優惠和限時優惠
				{
					
					if(ondisc_price < discount_price)
					{
						bundle.putString("disc","1");
						bundle.putString("disc_price",String.valueOf((int)ondisc_price));
					}
					else
					{
						bundle.putString("disc","2");
						bundle.putString("disc_price",String.valueOf((int)discount_price));
					}	
				}			
				else if((ondisc_price == 0) && (vip_disc_price !=0) && (discount_price !=0)) //VIP優惠和限時優惠
				{
					
					if(vip_disc_price < discount_price)
					{
						bundle.putString("disc","3");
						bundle.putString("disc_price",String.valueOf((int)vip_disc_price));
					}
					else
					{
						bundle.putString("disc","2");
						bundle.putString("disc_price",String.valueOf((int)discount_price));
					}	
				}
				else if((ondisc_price !=0) && (vip_disc_price !=0) && (discount_price !=0))
				{
					// Online wins only when strictly below both others. Example: online 150, VIP
					// 150, time-limited 200 fails here, then 150 < 200 picks VIP as "3".
					if((ondisc_price < vip_disc_price) && (ondisc_price < discount_price))
					{
						bundle.putString("disc","1");
						bundle.putString("disc_price",String.valueOf((int)ondisc_price));
					}
					else if(vip_disc_price < discount_price)
					{
						bundle.putString("disc","3");
						bundle.putString("disc_price",String.valueOf((int)vip_disc_price));
					}
					else
					{
						bundle.putString("disc","2");
						bundle.putString("disc_price",String.valueOf((int)discount_price));
					}
				}
				else if((ondisc_price != 0) && (vip_disc_price ==0) && (discount_price ==0))//線上優惠
				{
					bundle.putString("disc","1");
					bundle.putString("disc_price",String.valueOf((int)ondisc_price));
				}
				else if((ondisc_price ==0) && (vip_disc_price !=0) && (discount_price ==0))//VIP優惠
				{
					
					bundle.putString("disc","3");
					bundle.putString("disc_price",String.valueOf((int)vip_disc_price));
				}
				else if((ondisc_price==0) && (vip_disc_price==0) && (discount_price !=0))//限時優惠
				{
					bundle.putString("disc","2");
					bundle.putString("disc_price",String.valueOf((int)discount_price));
				}
			}
			else
			{
				// A product not of prefer_type "1" always goes out as disc "0" with its full
				// pprice string as the price.
				bundle.putString("disc","0");
				bundle.putString("disc_price",data.get(position).get("pprice").toString());
			}
             intent.putExtras(bundle);
 			// Request code 1; the product screen is opened on top, so this activity stays in the
 			// back stack.
 			startActivityForResult(intent, 1);
 		}	
		
	  //----------------------------------------------------連接到伺服器，並取得回傳之值
		private  Htmlcallback mResultCallback = null;


		/**
		 * This callback handles both the firm info GET and the favorite POST. The favorite message
		 * shows only for the POST reply ("POSTCALL"); only the GET reply is parsed as firm info. The
		 * message is chosen by the current tag.
		 */
		private void initVolleyCallback(){
		        mResultCallback = new Htmlcallback(){
		                @Override
		                public void notifySuccess(String requestType, String response) {
		                	
		                	   try {
		                           // 呼叫下面的方法先關閉它
		                           cancelProgressDialog();

		                    try {
		                        
		            			// The reply is parsed before the request type is checked, so a
		            			// POST reply must also be a JSON object for its message to show.
		            			JSONObject json = new JSONObject(response);
		                    		//1:已加入我的最愛,5:未加入我的最愛
		                    	
			            			if(requestType.equals("POSTCALL") && bt_Favorites.getTag().toString().equals("1"))
				            			{
		                    			CharSequence msg = getString(R.string.此特約商已加入我的最愛請至我的最愛查看); //顯示文字內容
				            			Prompted(msg.toString());
				            			}
			            			else if(requestType.equals("POSTCALL") && bt_Favorites.getTag().toString().equals("5"))
		 	            			{
 			            				CharSequence msg = getString(R.string.此特約商已經移除出我的最愛若需要再次加入請按上方最愛圖檔); //顯示文字內容
				            			Prompted(msg.toString());
		 	            			}
		 	            			if(requestType.equals("POSTCALL")) return;
		            			
		            			// getString throws when a key is missing, which stops all later
		            			// view updates for this reply; the exception ends in the outer
		            			// catch, where it is only printed.
		            			phone = json.getString("vtel");
		            			tx_vaddr.setText(json.getString("vaddr"));
		            			tx_vtel.setText(json.getString("vtel"));
		            			tx_vopentime.setText(json.getString("vopentime"));
		            			tx_official_time.setText(json.getString("Official_time"));
		            			tx_vinfo.setText(json.getString("vinfo"));
		            			//線上優惠
		            			if(json.getString("ondisc").equals("0"))
		                      	   tx_ondisc.setText(getString(R.string.無折扣優惠));
		                         else
		                         	   tx_ondisc.setText(json.getString("ondisc").concat(getString(R.string.折優惠)));
		            			freightstr = json.getString("freightstr");
		            			freallstr = json.getString("freallstr");
		            			//判斷VIP是否有開
				                  if(json.getString("vip_switch").equals("1"))
				                  {
				                	  //判斷是否已經有填
				                	  if(!(json.getString("vip_totlepay").equals("")) && !(json.getString("vip_discount").equals("")))
				 	                  {
				                	      //消費累積與VIP消費比較
						                    if(Integer.parseInt(json.getString("vip_totlepay")) <= Integer.parseInt(json.getString("vip_totle")))
						                    {
						                 	   // The customer is VIP when the spend threshold is at
						                 	   // most their accumulated total. Example: threshold
						                 	   // 5000 and total 6200 make them VIP, so vip_disc is
						                 	   // set and the VIP promotion views and store_layout10
						                 	   // are hidden.
						                 	   tx_shdisc_title.setText(getString(R.string.您已是VIP));
						                 	   tx_shdisc.setText(getString(R.string.享)+json.getString("vip_discount")+getString(R.string.折優惠));
						                 	   if((!json.getString("vip_discount").equals("")) && (json.getString("vip_discount")!=null))
						                 		    vip_disc = Integer.parseInt(json.getString("vip_discount"));
						                 	   else
						                 		   vip_disc =0;
						                 	   iv_vip.setVisibility(View.GONE);
						                 	   tx_vip_title.setVisibility(View.GONE);
						                 	   tx_vip.setVisibility(View.GONE);
						                 	   store_layout10.setVisibility(View.GONE);
						                    }
						                    else
						                    	tx_shdisc.setText(getString(R.string.消費滿) + "$" + json.getString("vip_totlepay").toString() + getString(R.string.享) + json.getString("vip_discount").toString() + getString(R.string.折優惠));
						                   
					                  }
				                	  else
				                		  tx_shdisc.setText(getString(R.string.nothing));
				                  }
				                  else
				                  {
				                		// With VIP switched off, vip_disc stays at its old value,
				                		// so SharedBuy computes no VIP price unless an earlier
				                		// reply set it.
				                		tx_shdisc_title.setText(getString(R.string.本店家不提供VIP服務));
				                    	tx_shdisc.setVisibility(View.INVISIBLE);
				                    	iv_vip.setVisibility(View.GONE);
				                 	    tx_vip_title.setVisibility(View.GONE);
				                 	    tx_vip.setVisibility(View.GONE);
				                 	    store_layout10.setVisibility(View.GONE);
				                  }
				                   
				                   
				                   
		                           // The cashbox_s view receives the cashbox_o value; the
		                           // cashbox_o view below is filled with the pickup or delivery
		                           // text instead.
		                           tx_cashbox_s.setText(json.getString("cashbox_o"));
		                           String front= getString(R.string.自取);
		                           
		                           // freight_sup "1" extends the pickup text with the delivery
		                           // option; any other value leaves pickup only.
		                           if(json.getString("freight_sup").equals("1"))
		                        	front= getString(R.string.自取) + "、" + getString(R.string.外送);
		                           tx_cashbox_o.setText(front);
		                           tx_frxtype.setText(json.getString("freight")+json.getString("fnote"));
		                           tx_freightstr.setText(json.getString("freightstr"));
		                           tx_freallstr.setText(json.getString("freallstr"));
		                           tx_vip.setText(json.getString("vip_totle"));
		                           htmlStr = json.getString("htmlStr");
		                           fbStr = json.getString("fbStr");
		                           _vtel = json.getString("vtel");
		                           app_ord = json.getString("app_ord");
		                           openyn = json.getString("openyn");                           
		                        // An empty app_ord becomes "0" so SharedBuy always passes a value
		                        // on.
		                        if(app_ord.equals(""))
		                        		app_ord ="0";
		                        Log.d("store_menu1_two", "app_ord:" + app_ord);
		                        
		                        long_time = json.getString("long_time");
		                        Log.d("store_menu1_two", "long_time:" + json.getString("long_time"));
		            			// 要呈現的資料，您可以將它存到 ListView 裡面。
		                        JSONArray jarray = json.getJSONArray("data");
		                        // Every element must have all fifteen keys or getString throws and
		                        // stops the loop; each row is appended to data, after any rows
		                        // already there.
		                        int data_count = jarray.length();
		                        for(int i=0;i<data_count;i++)
	                        	{
	                        		JSONObject json_data = jarray.getJSONObject(i);
	                        	Map<String, Object> item = new HashMap<String, Object>();
	                        	    item.put("pname", json_data.getString("pname"));
	                        	    item.put("pcls", json_data.getString("pcls"));
	                        	    item.put("pid", json_data.getString("pid"));
	                        	    item.put("pstat", json_data.getString("pstat"));
	                        	    item.put("punit", json_data.getString("punit"));
	                        	    item.put("pprice", json_data.getString("pprice"));
	                        	    item.put("prefer_type", json_data.getString("prefer_type"));
	                        	    item.put("prefer_price", json_data.getString("prefer_price"));
	                        	    item.put("discount_type", json_data.getString("discount_type"));
	                        	    item.put("discount_date", json_data.getString("discount_date"));
	                        	    item.put("discount_limit", json_data.getString("discount_limit"));
	                        	    item.put("discount_price", json_data.getString("discount_price"));
	                        	    item.put("knid2", json_data.getString("knid2"));
	                        	    item.put("sv", json_data.getString("sv"));
	                        	    item.put("pstatus", json_data.getString("pstatus"));
	                        	    data.add(item);
	                        	}
	                        	// Only pname and discount_type are bound to views; the other keys
	                        	// exist for getView and SharedBuy.
	                        	String[] from = new String[]{"pname","discount_type"};
  		    		            SpecialAdapter adapter = new SpecialAdapter(store_menu1_two.this, data,R.layout.store_menu1_two_listview,from,new int[]{R.id.tv_pname,R.id.img_tobargain});  
  								listview = (ListView)findViewById(R.id.listView);
  								listview.setAdapter(adapter);  //指定用的adapter
  								
  								
                     	        // Sums each row's measured height plus dividers so the list is as
                     	        // tall as all its rows. Example: three 120px rows with a 2px
                     	        // divider give 360 + 2*2 = 364.
                     	        int totalHeight = 0;
  								

                     	       for (int i = 0; i < adapter.getCount(); i++) {
                     	            // Each getView call here also runs the row styling and the
                     	            // click-listener setup in SpecialAdapter.
                     	            View listItem = adapter.getView(i, null, listview);
                     	            listItem.measure(0, 0);
                     	            totalHeight += listItem.getMeasuredHeight();
                     	        }
                     	        ViewGroup.LayoutParams params = listview.getLayoutParams();
                     	        params.height = totalHeight
                     	                + (listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
                     	        listview.setLayoutParams(params);
		            					
		                    } catch (JSONException e) {
                                // Wrapping turns a JSON error into an unchecked exception, which
                                // the outer catch prints, leaving the views updated up to that
                                // point.
                                throw new RuntimeException(e);
                            }
		                       } catch (Exception e) {
		                           e.printStackTrace();
		                       }
		                }

		                @Override
		                public void notifyError(String requestType, VolleyError error) {
		                	// For a failed POST the tag and icon are flipped back to the state
		                	// before the tap; a failed GET only closes the dialog and leaves the
		                	// views empty.
		                	cancelProgressDialog();
		                	if(requestType.equals("POSTCALL"))
		                	{
		                		if(bt_Favorites.getTag().toString().equals("1"))
		                		{
		                			bt_Favorites.setBackgroundResource(R.drawable.store_banner_title3);
		                			bt_Favorites.setTag("5");
		                		}
		                		else
		                		{
		                			bt_Favorites.setBackgroundResource(R.drawable.store_banner_title4);
		                			bt_Favorites.setTag("1");
		                		}
		                	}
		                }
		        };
		}

		 /**
		  * A fresh dialog replaces the field on each call; nothing here advances its progress bar,
		  * so it stays up until a callback dismisses it or the user cancels it with back.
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
		  * The null check covers a callback arriving when no dialog has been created.
		  */
		 private void cancelProgressDialog() {
		        if (mProgressDialog != null) {
		                mProgressDialog.dismiss();
		        }
		}
	  //----------------------------------------------------連接到伺服器，並取得回傳之值結束	
}
