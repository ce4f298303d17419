/*
 * Shows one product of the store chosen earlier, lets the user pick a quantity and a note, and
 * writes the choice into the local orderdata table, which serves as the cart. onCreate copies
 * product and store values from the launching Intent's extras into fields, starts
 * DownloadImageTask to fetch the product picture, opens the database and wires the buttons. The
 * add-to-cart listener combines those fields with the on-screen quantity. It merges with an
 * existing row for the same product and refuses items while the cart holds another store's goods.
 * The database handle opened in onCreate stays open until onDestroy closes it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatec.sqlite.StoreDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tool.BaseActivity;

public class store_menu1_three extends BaseActivity {

	/**
	 * Passed to StoreDB in onCreate to open the cart database file.
	 */
	private static int DB_VERSION = 1;
	private static String DB_NAME = "order.db";

	/**
	 * Static, so these values are shared by every instance of this screen, and each onCreate
	 * overwrites them with the newest extras.
	 */
	private static String pid;
	private static String _vname;
	private static String _vid;
	private static String _ondisc;
	private static String _lat;
	private static String _lng;
	private static String official_time;
	private static String app_ord;
	private static String newvid;
	private static String openyn;
	private static String tx_vopentime;
	private static String long_time;
	private static String disc;
    private static String freightstr ;
    private static String freallstr  ;

	private EditText et_Pnote ;
	private ImageView shopp_input;
	private TextView tx_pname;
	private TextView tx_Quantity;
	private ImageView bt_Previous;
	private TextView l_c_title;
	/**
	 * Kept as strings; price must parse as a whole number when adding to the cart, because it is
	 * multiplied by the quantity there.
	 */
	private String price = ""; // 商品原價
	private String pprice = ""; // 商品特價
	private TextView tv_price1; // 一般售價
	private TextView tv_price2; // 特價
	private TextView tv_sv;
    private ImageView iv_price1; // 促銷類別圖

	private Cursor cursor;

	private StoreDB dbHelper;
	private SQLiteDatabase db;

	private ImageView bt_less;
	private ImageView bt_plus;
	private ImageView bt_menu1;
	private ImageView bt_menu2;
	private ImageView bt_menu3;
	private ImageView bt_menu4;
     
	private ImageView img_Pid;
	private static String mainURL;
	/**
	 * Base of the thumbnail address; onCreate appends the store id, the product id and the size
	 * parameters.
	 */
	private static String strURL = "https://img.shop.example/timthumb/ImageCut.php?src=firm" ;
    ProgressDialog mProgressDialog ;

	private View MeunBarView ;
	private LinearLayout MeunLinearLayout ;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu1_three);
        System.gc();

		// The store name is written into the cart row and, for the first store, into preferences.
		_vname = ((MyfareApp)this.getApplicationContext()).vname.toString(); // 取出選取的的商店名

		//取得畫面宣告的資料
		tx_pname = (TextView) findViewById(R.id.list_contect_title1);
		et_Pnote = (EditText) findViewById(R.id.etPnote);
		bt_less = (ImageView) findViewById(R.id.img_bt_less);
		bt_plus = (ImageView) findViewById(R.id.img_bt_plus);
		iv_price1 = (ImageView)findViewById(R.id.iv_price1) ;
		shopp_input = (ImageView) findViewById(R.id.shopp_input);
		tx_Quantity = (TextView) findViewById(R.id.tvQuantity);

		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_sv = (TextView) findViewById(R.id.tv_sv); // 商品打幾折

		// Every extra read below is dereferenced with toString(), so the launching screen must
		// supply all of them or onCreate throws a NullPointerException.
		Bundle bunde = this.getIntent().getExtras();
		newvid = bunde.getString("vid").toString();
		_lat = bunde.getString("lat").toString();
		_lng = bunde.getString("lng").toString();
		tx_pname.setText(bunde.getString("pname").toString());
		pid = bunde.getString("pid").toString();
		_ondisc = bunde.getString("ondisc").toString();
		app_ord = bunde.getString("app_ord").toString();
		tx_vopentime = bunde.getString("tx_vopentime").toString();
		long_time = bunde.getString("long_time").toString();
		// disc_price is both the displayed normal price and the unit price used for cart totals.
		tv_price1.setText("$" + bunde.getString("disc_price").toString());
		price = bunde.getString("disc_price").toString();
		freightstr = bunde.getString("freightstr").toString(); // 運費
		freallstr = bunde.getString("freallstr").toString(); // 免運費額度
		disc = bunde.getString("disc").toString(); // 是否有促銷
		openyn = bunde.getString("openyn").toString();
        System.out.println("openyn:" + openyn);
        System.out.println("disc:" + disc) ;
        // The disc code picks the promotion badge: "1", "3" and "2" each map to a drawable, and
        // any other value hides the badge while INVISIBLE keeps its space in the layout.
        if( bunde.getString("disc").toString().equals("1"))
            iv_price1.setImageResource(R.drawable.store_mean1_three3) ;
        else if( bunde.getString("disc").toString().equals("3"))
            iv_price1.setImageResource(R.drawable.store_mean1_three2) ;
        else if( bunde.getString("disc").toString().equals("2"))
            iv_price1.setImageResource(R.drawable.store_mean1_three1) ;
        else
            iv_price1.setVisibility(android.view.View.INVISIBLE) ;

		pprice = bunde.getString("pprice").toString();
		tv_price2.setText("$" + bunde.getString("pprice").toString());
		tv_sv.setText(bunde.getString("knid2").toString());

		// 圖片的URL
		mainURL = strURL + "/" + newvid + "/product/" + pid + "&h=300&w=400&zc=4" ;
		System.out.println("mainURL:"+mainURL) ;

		// 圖片的宣告及設定
		img_Pid = (ImageView)findViewById(R.id.img_Pid);
		// The address travels as the view's tag so the background task can read it; for example,
		// newvid "12" and pid "34" give strURL + "/12/product/34&h=300&w=400&zc=4".
		img_Pid.setTag(mainURL);
		// Downloads off the main thread; the progress dialog blocks the screen until the picture
		// or the placeholder is shown.
		new DownloadImageTask().execute(img_Pid);

        
        bt_less.setOnClickListener(btlessListener);
		bt_plus.setOnClickListener(btplusListener);
		shopp_input.setOnClickListener(btsinputListener);
		try {
			// db is the handle that the add-to-cart listener queries and that onDestroy closes.
			dbHelper = new StoreDB(this, DB_NAME, null, DB_VERSION);
			db = dbHelper.getWritableDatabase();
		} catch (IllegalArgumentException ex) {

		}
		
		//畫面左上的回上頁的按鈕
		bt_Previous = (ImageView) findViewById(R.id.bt_Previous);	
		bt_Previous.setOnClickListener(btPreviousListener);
		// Uses the same view as tx_pname, so tapping the product name also leaves the screen.
		l_c_title = (TextView) findViewById(R.id.list_contect_title1);
		l_c_title.setOnClickListener(btPreviousListener);
		
		// menu bar
        //與主選單連結 
        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null); 	
	    // The menu bar must be attached before the lookups below, since findViewById only finds
	    // views already in the content hierarchy.
	    MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1); 			
	    MeunLinearLayout.addView(MeunBarView);     
	    //取得選單按鈕 
	    bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1); 
	    bt_menu1.setImageDrawable(this.getResources().getDrawable(R.drawable.store_menu_icon01));
	    bt_menu1.setOnClickListener(btmeun1Listener); 	
		bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2); 		
		bt_menu2.setOnClickListener(btmeun2Listener);     
		bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3); 		
		bt_menu3.setOnClickListener(btmeun3Listener);     
		bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4); 		
		bt_menu4.setOnClickListener(btmeun4Listener);    	
	}
	
	//回上頁的執行 
	private View.OnClickListener btPreviousListener = new View.OnClickListener(){ 		 
    	@Override 
    	public void onClick(View v){  
    		// Closes this screen and returns to the one that opened it.
    		finish();
    	} 
     };    
    
	/**
	 * 散量 - 按鈕
	 */
	private View.OnClickListener btlessListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String Quantity = tx_Quantity.getText().toString();
			int nQuantity = Integer.parseInt(Quantity);
			// The quantity never drops below 1.
			if (nQuantity > 1) {
				nQuantity--;
				tx_Quantity.setText(nQuantity + "");
			}
		}
	};
	/**
	 * 散量 + 按鈕
	 */
	private View.OnClickListener btplusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String Quantity = tx_Quantity.getText().toString();
			int nQuantity = Integer.parseInt(Quantity);
			// No upper limit is applied.
			nQuantity++;
			tx_Quantity.setText(nQuantity + "");
		}
	};
	/**
	 * 放入購物車
	 */
	private View.OnClickListener btsinputListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String Reason = "";
			ContentValues values = new ContentValues();
			values.put("ordernumber", ""); // 商店訂單編號，預設為空值
			values.put("storenumber", newvid); // 商店編號
			values.put("storename", _vname); // 商店名
			values.put("productnumber", pid.toString()); // 商品item編號
			values.put("productname", tx_pname.getText().toString()); // 商品名
			// The stored quantity is trimmed, but the parse below uses the untrimmed text, so it
			// relies on the view holding digits only.
			values.put("quantity", tx_Quantity.getText().toString().trim()); // 商品數量
			values.put("pnote", et_Pnote.getText().toString()); // 商品說明
			int Quantity = Integer.parseInt(tx_Quantity.getText().toString());
			int Unitprice = Integer.parseInt(price);
			values.put("unitprice", price); // 商品單價[原價]
			values.put("pprice", pprice); // 特價
			// Total is quantity times unit price; for example, 3 items at 120 store "360".
			values.put("price", Quantity * Unitprice + ""); // 商品總金額
			values.put("disc", disc);               	
			Log.d("store_menu1_three", "disc:" + disc);			
			SharedPreferences settings = getSharedPreferences("MYFARE_STORE", 0);
			SharedPreferences.Editor editor = settings.edit();
			String s_slname = settings.getString("vid", "");
			String s_vname = settings.getString("vname", "");
			// Store details are saved only while no vid is stored, so preferences keep the store
			// whose item was added when none was saved.
			if (s_slname == null || s_slname.equals("")) {
				editor.putString("vid", newvid);// 商店名編號
				editor.putString("vname", _vname);// 商店名
				editor.putString("official_time", official_time);
				editor.putString("app_ord", app_ord);
				editor.putString("openyn", openyn);
				editor.putString("tx_vopentime", tx_vopentime);
				editor.putString("long_time", long_time);
                editor.putString("freightstr", freightstr) ;
                editor.putString("freallstr", freallstr) ;				
				editor.apply();
			}
			String input = "";
			// Reads every cart row, oldest first; only the first row decides which branch follows.
			cursor = db.query("orderdata", null, null, null, null, null,
					"_id ASC");
			cursor.moveToFirst();
			// An empty table, or a first row with a null in column 1, counts as an empty cart, so
			// the item is inserted as the first one.
			if (cursor.isAfterLast() || cursor.getString(1) == null) {
				Long orderid = db.insert("orderdata", "_id", values);
				input = "1";
			} else {
				cursor.moveToFirst();
				// 訂單裡的單店商品如果不是同一家店，不可加購。
				if (cursor.getString(2).equals(newvid)) {
					String[] columns = { "Quantity", "Unitprice" };
					String selection = "ProductNumber=?";
					// The first cursor is closed before the reassignment; this second one is
					// closed below.
					cursor.close();
					// This query finds the row for this product; SQLite matches column names
					// without regard to case, so "Quantity" and "ProductNumber" find the lowercase
					// columns.
					cursor = db.query("orderdata", columns, selection,
							new String[] { pid.toString() }, null, null, "_id ASC");
					cursor.moveToFirst();
					if (cursor.isAfterLast() || cursor.getString(0) == null) {
						Long orderid = db.insert("orderdata", "_id", values);
					} else {
						// Merges with the existing row: for example, 3 already in the cart plus 2
						// more at 50 each gives quantity 5 and price 250; the update touches every
						// row with this productnumber.
						int nQuantity = Integer.parseInt(cursor.getString(0)
								.toString());
						nQuantity += Quantity;
						values.put("quantity", nQuantity + "");
						values.put("price", (nQuantity * Unitprice) + ""); // 商品總金額
						db.update("orderdata", values, "productnumber=?",
								new String[] { pid.toString() });
					}
					input = "1";
				} else {
					// Another store's goods are in the cart, so nothing is written, a dialog
					// explains why, and the screen stays open.
					input = "0";
					Reason = getString(R.string.not_yet_clean);					
					Prompted(Reason);					
				}
			}

			cursor.close();
			// Only a successful insert or merge closes the screen.
			if (input.toString().equals("1")) {
				finish();				
			}
				
		}
	};
	// meun_one
	private View.OnClickListener btmeun1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each menu button opens its screen and finishes this one, so this screen is not left
			// on the back stack.
			Intent i = new Intent();
			i.setClass(store_menu1_three.this, store_menu1_one.class);
			startActivityForResult(i, 0);
			finish();
		}

	};
	// meun_two
	private View.OnClickListener btmeun2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_three.this, store_menu2_one.class);
			startActivityForResult(i, 0);
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		// Closes the database handle before its helper.
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	// meun_three
	private View.OnClickListener btmeun3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_three.this, store_menu3_one.class);
			startActivityForResult(i, 0);
			finish();
		}
	};

	// meun_four
	private View.OnClickListener btmeun4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(store_menu1_three.this, store_menu4_one.class);
			startActivityForResult(i, 0);
			finish();
		}
	};
	
	//圖片縮放的方法
	public BitmapFactory.Options getBitmapOptions(int inSampleSize) {         
		 // Builds decode options that downsample by the given factor and mark the bitmap
		 // purgeable, so its memory can be reclaimed and it can share the input data.
		 BitmapFactory.Options options = new BitmapFactory.Options();         
		 options.inPurgeable=true;         
		 options.inInputShareable=true;         
		 options.inSampleSize=inSampleSize;
		          
		 return options;

	}
	
	 /**
	  * Picks a downsampling factor from the shorter side: for an 800x600 source with a 400x300
	  * target, width is larger, so the factor is round(600/300) = 2; if neither side exceeds its
	  * target, the factor stays 1.
	  */
	 public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){       
		  final int height=options.outHeight;         
		  final int width=options.outWidth;         
		  int inSampleSize=1;         
	               
		  if(height>reqHeight || width>reqWidth){           
			   if(width>height){             
			       inSampleSize=Math.round((float)height/(float)reqHeight);
			   }             
			   else{                 
				   inSampleSize=Math.round((float)width/(float)reqWidth);

			   } 
		     }         
		  return inSampleSize;     
	 }


	 //小圖片的宣告方法
     public class DownloadImageTask extends AsyncTask<ImageView, String, Bitmap> {        
         /**
          * Set in doInBackground so that onPostExecute knows which view gets the picture.
          */
         ImageView imageView = null;             
         @Override         
         protected void onPreExecute() {            
	          super.onPreExecute();              
	          // Created here on the main thread before the download starts, and dismissed in
	          // onPostExecute.
	          mProgressDialog = new ProgressDialog(store_menu1_three.this);
	          mProgressDialog.setTitle(getString(R.string.system_message));
	          mProgressDialog.setMessage("Loading...");
	          mProgressDialog.setIndeterminate(false);          
	          mProgressDialog.show();                    
          }            
         
          @Override          
          protected Bitmap doInBackground(ImageView...imageViews) {
              this.imageView = imageViews[0];             
              // The view's tag must be the address String set in onCreate.
              return download_Image((String)imageView.getTag());         
          }           
          
          @Override         
          protected void onPostExecute(Bitmap result) {        
        	  try{             
	        	  // A failed download leaves the image empty and shows the placeholder background
	        	  // instead.
	        	  if(result == null){                
	        		  imageView.setImageBitmap(result);                 
	        		  imageView.setBackgroundResource(R.drawable.store_not_commodity);             
	        	  }else{                
	        		  imageView.setImageBitmap(result);
	        	  } 
        	  }catch(Exception ex){
        		  System.gc();                        
            }             
          
         // Dismissed after the picture is set, and also when setting it threw an exception.
         mProgressDialog.dismiss();         
      	}           
         
         
		// 下載影像
		private Bitmap download_Image(String url) {

			System.gc();
			Bitmap bm = null;
			HttpURLConnection conn = null;
			try {       
			     URL aURL = new URL(url);          
			     conn = (HttpURLConnection) aURL.openConnection();        
			     conn.setRequestMethod("GET");          
			     conn.connect();                   
			     // Only an HTTP 200 response is decoded; any other status leaves the result null.
			     if (conn.getResponseCode() == 200){                      
			        InputStream is = conn.getInputStream();
			        BitmapFactory.Options options = new BitmapFactory.Options();
			        int iWidth = options.outWidth;
			        int iHeight = options.outHeight;
			        while (true) {
                    	if (iWidth/2 < 100|| iHeight/2 < 100) {
                          break;
                    	} else {            
                    		iWidth /= 2;    
                    		iHeight /= 2;         
			             }       
			        }
			        // A fixed sample size of 2 decodes the picture at half width and half height,
			        // a quarter of the pixels.
			        options.inSampleSize = 2;            
			                     
			        bm = BitmapFactory.decodeStream(is, null, options);      
			        is.close();                      
			        conn.disconnect();   
			     }else{                    
			          conn.disconnect();                    
			          System.gc();                 
			     }              
			}catch(MalformedURLException e) {            
				e.printStackTrace();             
				System.gc();         
			}catch(IOException e) {            
				e.printStackTrace();             
				System.gc();                   
			} finally {
				// The finally block disconnects on every path, and any exception above leads to a
				// null result.
				if (conn != null) conn.disconnect();
			}
			return bm;
		}

	 }
	 
	 /**
	  * 建立、顯示視窗
	 */
	 public void Prompted(String msg) {
	        // Shows a modal message that back cannot cancel; its single button only dismisses the
	        // dialog.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);	   	        
	        builder.setTitle(getString(R.string.system_message)) ;		
	        builder.setMessage(msg.toString()) ;
		    builder.setCancelable(false);
		    builder.setPositiveButton(getString(R.string.know)+getString(R.string.the),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
				}
	        });
		    AlertDialog alert = builder.create();
	        alert.show();                         
	 }	 	 	  
}
