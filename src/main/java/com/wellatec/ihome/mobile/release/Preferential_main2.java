/*
 * Shows a filterable list of discount entries fetched from a remote endpoint. setupComponentView
 * builds the network helper, the two filter spinners and the buttons. Each filter change calls
 * GetUrlValue, which posts a request tagged with an increasing sequence number. The Htmlcallback
 * from initVolleyCallback keeps only the newest response, parses it into parallel String arrays
 * plus mlist, and rebinds ListAdapter. The rorc flag ("1" or "0") is shared by the request, the
 * row layout, the row image address and the target screen opened by onItemClick.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.myfare.mobile.parse.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class Preferential_main2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// TAG
	private final String TAG = "Preferential_main2";
	/**
	 * Only progressDialog assigns this and cancelProgressDialog dismisses it; the list loading
	 * indicator itself goes through ShowDialog.
	 */
	private ProgressDialog mProgressDialog;
	//View
	private ImageView preferential_main2_back;         //返回
	/**
	 * Buttons 1 and 2 open other screens, 4 and 5 switch the rorc mode, and 3 has a listener but
	 * no case in onClick.
	 */
	private ImageButton preferential_main2_ibt1;       //最 新消息按钮
	private ImageButton preferential_main2_ibt2;       //商圈按钮
	private ImageButton preferential_main2_ibt3;       //裝置按鈕
	private ImageButton preferential_main2_ibt4;       // 現金按鈕
	private ImageButton preferential_main2_ibt5;       // 餐飲服務按鈕
	private ListView preferential_main2_listview;
	private Spinner preferential_main2_sp1;            // 類別
	private Spinner preferential_main2_sp2;            // 選擇區域
	// Variable
	private String uname = "";
	/**
	 * vtype and vstatus are always assigned together in the category spinner listener, so the two
	 * hold the same value.
	 */
	private String vtype = "";
	private String varea = "";
	/**
	 * These parallel arrays are rebuilt from each accepted response in response order, so index i
	 * matches row i of mlist and the list position in onItemClick.
	 */
	private String[]   aid;
	private String[]   vid;
	private String[]   v_name;
	private String[]   decription;
	private String[]   expirations;
	private String[]   expiratione;
	private String[]   price;
	private String[]   rule;
	private String[]   status;
	private String[]   vareas;
	private String[]   _lat;
	private String[]   _lng;
	/**
	 * Mode flag sent as the request "type"; "1" and "0" pick different row layouts, image
	 * addresses and click targets.
	 */
	private String   rorc = "1";
	private String vstatus = "";
	/**
	 * Created in setupComponentView with mResultCallback, so initVolleyCallback has to run before
	 * it.
	 */
	private Callhttpback mVolleyService;
	private Htmlcallback mResultCallback = null;
	/**
	 * Bumped once per request and used as its tag, so notifySuccess can drop responses to
	 * superseded requests.
	 */
	private int requestSeq = 0;
	
	/**
	 * Row data bound to ListAdapter; the spinner listeners swap in a fresh list and notifySuccess
	 * clears and refills whichever list is current.
	 */
	ArrayList<HashMap<String, Object>> mlist;
	
	/**
	 * 重写onCreate方法
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferential_main2);
        setupComponentView();
    }
	
	/**
	 * Order matters: the callback must exist before Callhttpback is built, and the first request
	 * goes out before the views are looked up, relying on the response being handled later on the
	 * UI thread.
	 */
	private void setupComponentView()
	{
		//设置网络请求
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);
		
		// The stored customer id is sent as "uid"; if nothing is stored it defaults to an empty
		// string.
		SharedPreferences sp = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
		uname = sp.getString("custid", "");
		
		// Same array resource as the area spinner, so a selected position maps straight to the
		// label sent as "area".
		vareas = getResources().getStringArray(R.array.preferential_areaarray);
		mlist = new ArrayList<HashMap<String, Object>>();
		ShowDialog.showProgressDialog(this, getString(R.string.system_message), "Loading...");
		
		// Initial load with rorc "1" and empty area and status; the spinners' first selection
		// events send further requests, and only the last one's response is shown.
		GetUrlValue(rorc, varea, vstatus);
		
		//貫聯
        preferential_main2_back       = (ImageView)findViewById(R.id.preferential_main2_back);
        
        preferential_main2_ibt1       = (ImageButton)findViewById(R.id.preferential_main2_ibt1);
        preferential_main2_ibt2       = (ImageButton)findViewById(R.id.preferential_main2_ibt2);
        preferential_main2_ibt3       = (ImageButton)findViewById(R.id.preferential_main2_ibt3);
        preferential_main2_ibt4       = (ImageButton)findViewById(R.id.preferential_main2_ibt4);
        preferential_main2_ibt5       = (ImageButton)findViewById(R.id.preferential_main2_ibt5);
        
        preferential_main2_listview   = (ListView)findViewById(R.id.preferential_main2_listview);
        preferential_main2_sp1        = (Spinner)findViewById(R.id.preferential_main2_sp1);
        ArrayAdapter<?> sp1adapter = null;
        sp1adapter = ArrayAdapter.createFromResource(this, R.array.preferential_usrarray, R.layout.spinner_layout);
		sp1adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		preferential_main2_sp1.setAdapter(sp1adapter);
		// Category filter: position i is sent as i+1, so the first entry gives "1" and the third
		// gives "3".
		preferential_main2_sp1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
            	// A new list replaces the old one; the adapter keeps its old reference until
            	// notifySuccess binds a new adapter.
            	mlist = new ArrayList<HashMap<String, Object>>();
            	
            	if(i==0)
            	{
            		vtype = vstatus = String.valueOf(i+1);
            	}else{
            		vtype = vstatus = String.valueOf(i+1);
            	}
            	GetUrlValue(rorc, varea, vstatus);
            }
            //Nothing Selected
            public void onNothingSelected(AdapterView<?> adapterview){}
        });
        
        preferential_main2_sp2        = (Spinner)findViewById(R.id.preferential_main2_sp2);
        ArrayAdapter<?> sp2adapter    = null;
        sp2adapter = ArrayAdapter.createFromResource(this, R.array.preferential_areaarray, R.layout.spinner_layout);
		sp2adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		preferential_main2_sp2.setAdapter(sp2adapter);
		// Area filter: position 0 sends an empty area, any other position sends that entry's label
		// from vareas.
		preferential_main2_sp2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
            {
            	mlist = new ArrayList<HashMap<String, Object>>();
            	
            	// Example: position 0 gives "", position 2 gives vareas[2].
            	if (i == 0) {
            		varea = "";
            	} else {
            		varea = vareas[i];
            	}
            	
            	GetUrlValue(rorc, varea, vstatus);
            }
            //nothing selected
            public void onNothingSelected(AdapterView<?> adapterview){}
        });
		
        //Listener
        preferential_main2_back.setOnClickListener(this);

        preferential_main2_ibt1.setOnClickListener(this);
        preferential_main2_ibt2.setOnClickListener(this);
        preferential_main2_ibt3.setOnClickListener(this);
        preferential_main2_ibt4.setOnClickListener(this);
        preferential_main2_ibt5.setOnClickListener(this);

        // Row taps go to onItemClick, which reads the parallel arrays by position.
        preferential_main2_listview.setOnItemClickListener(this);
        
	}

	/**
	 * ClickEvent
	 */
	@Override
	public void onClick(View view) 
	{
		Intent intent;
		// Button 3 and any other id fall through to default and do nothing.
		switch(view.getId())
		{
		    // back
		    case R.id.preferential_main2_back:   
			    finish();
		    break;
		    // 主页按钮
		    case R.id.preferential_main2_ibt1:
		    	// Buttons 1 and 2 open a sibling screen with "goback" set to "1" and finish this
		    	// one so it does not stay on the back stack.
		    	intent = new Intent(this,Preferential_main.class);
		    	intent.putExtra("goback", "1");
				startActivity(intent);
				finish();
			break;
			//商圈按钮
			case R.id.preferential_main2_ibt2:
				intent = new Intent(this,Preferential_main1.class);
				intent.putExtra("goback", "1");
				startActivity(intent);
				finish();
			break;
		    // 现金按钮
		    case R.id.preferential_main2_ibt4:
		    	// Button 4 selects mode "1" and button 5 selects mode "0"; each swaps the two
		    	// button images to show the active mode and reloads with the current area and
		    	// category.
		    	preferential_main2_ibt4.setImageResource(R.drawable.preferential_img29);
		    	preferential_main2_ibt5.setImageResource(R.drawable.preferential_img30);
		    	rorc = "1";
		    	// Passes vtype rather than vstatus, which is the same value since both are set
		    	// together.
		    	GetUrlValue(rorc, varea, vtype);
		    break;
		    // 购物按钮
		    case R.id.preferential_main2_ibt5:
		    	preferential_main2_ibt4.setImageResource(R.drawable.preferential_img31);
		    	preferential_main2_ibt5.setImageResource(R.drawable.preferential_img28);
				rorc = "0";
				GetUrlValue(rorc, varea, vtype);
			break;
			default:break;
		}
	}

	/**
	 * ItemClickEvent
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// In mode "0" a tap opens the detail screen only when the category is "1" (first spinner
		// entry); other categories ignore the tap.
		if(rorc.equals("0"))
		{
			// 进入抢购页面
			if(Integer.parseInt(vtype)==1)
			{
	            Intent intent = new Intent();
	            intent.setClass(Preferential_main2.this, Preferential_main2_two.class);
	            intent.putExtra("aid", aid[position]);
	            intent.putExtra("vid", vid[position]);
	            // image
	            String addr = "";
	            // Same image address form as the mode "0" row image in ListAdapter.getView, built
	            // from this row's vid and aid.
	            addr = "https://fm.example/timthumb/ImageCut.php?src="+"firm/"+vid[position]+"/discount/"+aid[position]+"_1"+".jpg"+"&h=300&w=400&zc=4";
	            intent.putExtra("image", addr);
            	startActivity(intent);
            	finish();
			}
		} 
		else if(rorc.equals("1"))
		{
            // 进入折价券列表
            Intent intent = new Intent();
            // In mode "1" every tap opens the coupon screen with this row's ids and "comfrom" set
            // to "2", then finishes this screen.
            intent.setClass(Preferential_main2.this, Preferential_main_two.class);
            intent.putExtra("aid", aid[position]);
            intent.putExtra("vid", vid[position]);
            intent.putExtra("comfrom", "2");
        	startActivity(intent);
        	finish();
		}
	}
	
	/**
	 * Builds the request body from the arguments and the stored uid and posts it; the result
	 * arrives later through mResultCallback.
	 */
	private void GetUrlValue(String getrorc, String getvarea, String getvtype)
    {
        try
        {
    		JSONObject jsonParams = new JSONObject();
			// Keys f, uid, type, status and area make up the request body; type carries rorc,
			// status the category and area the region label.
			jsonParams.put("f", "get_storage");
			jsonParams.put("uid", uname);  
            jsonParams.put("type", getrorc);
            jsonParams.put("status", getvtype);
            jsonParams.put("area", getvarea);
           	// Pre-increment gives every request a new tag, e.g. the third call is tagged
           	// "POSTCALL3", which notifySuccess compares to the latest value.
           	mVolleyService.postDataVolley("POSTCALL" + (++requestSeq),"https://fm.example/myfare_resident/mobile_app_api/discount/list.php", jsonParams);
            
        }catch(JSONException e){
            e.printStackTrace();
    	}
    }
	
	/**
	 * Defines the success and error handlers that Callhttpback calls for each posted request.
	 */
	private void initVolleyCallback() 
	{
        mResultCallback = new Htmlcallback() 
        {
            @Override
            public void notifySuccess(String requestType, String response) 
            {
            	// Drops stale responses: if "POSTCALL2" arrives after requestSeq reached 3, it is
            	// ignored so an older filter cannot overwrite newer results.
            	if (!("POSTCALL" + requestSeq).equals(requestType)) return;
            	try
                {
            		cancelProgressDialog();
                    Log.d(TAG, "result:"+response);
                    final JSONObject jsonDatas = new JSONObject(response);
                    HashMap<String, Object> map;
        		    // The list is cleared before parsing, so an empty or failed response leaves an
        		    // empty list bound below.
        		    mlist.clear();
        		    
        		    try
                	{
        		    	// if no data
        		    	if(jsonDatas.length()==0)
        		    	{
        		    		// An empty JSON object means no entries; the arrays keep their
        		    		// previous contents but the list shown is empty, so no row can index
        		    		// them.
        		    		ShowDialog.closeProgressDialog();
        		    	} else {
        		    		// The "discount_list" value is read as a string and parsed as an
        		    		// array; if the key is missing the JSONException handler below runs
        		    		// and the list stays as far as it was filled.
        		    		JSONArray Jarray = new JSONArray(jsonDatas.getString("discount_list"));
        		    		aid = new String[Jarray.length()];
        		    		vid = new String[Jarray.length()];
        		    		v_name = new String[Jarray.length()];
        		    		decription = new String[Jarray.length()];
        		    		expirations = new String[Jarray.length()];
        		    		expiratione = new String[Jarray.length()];
        		    		price = new String[Jarray.length()];
        		    		rule = new String[Jarray.length()];
        		    		status = new String[Jarray.length()];
        		    		_lat = new String[Jarray.length()];
        		    		_lng = new String[Jarray.length()];
        		    		// Each entry fills one slot of every parallel array and one row map;
        		    		// any missing key throws and stops the loop at that entry.
        		    		for(int i = 0;i<Jarray.length();i++)
        		    		{
        		    			JSONObject json_data = new JSONObject(Jarray.getString(i));
        		    			
        		    			aid[i] = json_data.getString("aid");
        		    			vid[i] = json_data.getString("vid");
        		    			v_name[i] = json_data.getString("v_name");
        		    			decription[i] = json_data.getString("decription");
        		    			expirations[i] = json_data.getString("expiration_s");
        		    			expiratione[i] = json_data.getString("expiration_e");     		    			
        		    			price[i] = json_data.getString("price");
        		    			
        		    			rule[i] = json_data.getString("rule");
        		    			status[i] = json_data.getString("status");
        		    			_lat[i] = json_data.getString("lat");
        		    			_lng[i] = json_data.getString("lng");
    
        		    			// lat and lng go only into the arrays; the row map gets the nine
        		    			// keys that ListAdapter reads.
        		    			map = new HashMap<String, Object>();
        	                	map.put("aid",           json_data.getString("aid"));
        	                	map.put("vid",           json_data.getString("vid"));
        	                	map.put("v_name",        json_data.getString("v_name"));
        	                	map.put("decription",    json_data.getString("decription"));
        	                	map.put("expirations",   json_data.getString("expiration_s"));
        	                	map.put("expiratione",   json_data.getString("expiration_e"));
        	                	map.put("price",         json_data.getString("price"));
        	                	map.put("rule",          json_data.getString("rule"));
        	                	map.put("status",        json_data.getString("status"));
        	                	mlist.add(map);
        		    		}
        		    	}
                	}catch(JSONException e){
                		e.printStackTrace();
                		ShowDialog.closeProgressDialog();
                	}
                    
                    // Key order and view id order must stay aligned with the indexes
                    // ListAdapter.getView uses in keyString and valueViewID.
                    ListAdapter madapt = new ListAdapter(Preferential_main2.this, mlist, R.layout.preferential_main2_listcontent, 
			    		new String[]{"aid","vid","v_name","decription","expirations","expiratione","price","rule","status" }, 
					    new int[]{R.id.leftimage,R.id.restaurantname,R.id.consumption,R.id.free,R.id.EffectiveDate,R.id.imageView2,R.id.emptycolorline});
        			// Clearing the adapter first makes the list drop its current rows before the
        			// new adapter is set.
        			preferential_main2_listview.setAdapter(null);
        			preferential_main2_listview.setAdapter(madapt);
        			ShowDialog.closeProgressDialog();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowDialog.closeProgressDialog();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
            	// Runs for any failed request regardless of its tag; it hides the loading dialog
            	// and shows a short connection-failure toast.
            	Log.e(TAG, "request failed: " + error);
            	ShowDialog.closeProgressDialog();
            	Toast.makeText(Preferential_main2.this, "連線失敗", Toast.LENGTH_SHORT).show();
            }
        };
    }
	
    /**
	 * 自定义实现类
	 */
	class ListAdapter extends BaseAdapter{
		
		/**
		 * Holds the caller's list by reference, so later changes to that list show up in this
		 * adapter's rows.
		 */
		private ArrayList<HashMap<String, Object>> mapplist;
		private LayoutInflater mInflater;
		private Context mcontext;
		/**
		 * One holder field shared by all getView calls; each call reloads it from the tag of the
		 * row view it is filling.
		 */
		private ItemView itemview;
		private String[] keyString;
		private int[] valueViewID;
		ImageLoader imageLoader;
		
		/**
		 * View holder stored as the row view's tag so recycled rows skip the findViewById lookups.
		 */
		private class ItemView
		{
			ImageView content_img;
			TextView content_title;
			TextView content_content;
			TextView content_free;
			TextView content_date;
		    ImageView content_rightimage;
		    TextView emptycolorline;
		    TextView textView2;
		    TextView textView3;
		    TextView textView4;
		    TextView textView5;
		}
		//构造函数
		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to)
		{
			mapplist = data;
			mcontext = context;
			mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
			// from and to are copied, so later edits to the caller's arrays do not change the
			// lookups here.
			keyString = new String[from.length];
			valueViewID = new int[to.length];
			imageLoader = new ImageLoader(context);
			
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to,   0, valueViewID, 0, to.length);
		}

		@Override
		public int getCount() 
		{
			return mapplist.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mapplist.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled row already has its holder as tag; a new row is inflated and its holder
			// is built and tagged once.
			View view = convertView;
			if(view!=null){
				itemview = (ItemView) view.getTag();
			}else{
				view = mInflater.inflate(R.layout.preferential_main2_listcontent, null);
				itemview = new ItemView();
				// valueViewID indexes 0 to 6 follow the id order passed from notifySuccess;
				// textView2 to textView5 are looked up by fixed id.
				itemview.content_img   = (ImageView)view.findViewById(valueViewID[0]);
				itemview.content_title = (TextView)view.findViewById(valueViewID[1]);
				itemview.content_content = (TextView)view.findViewById(valueViewID[2]);
				itemview.content_free  = (TextView)view.findViewById(valueViewID[3]);
				itemview.content_date  = (TextView)view.findViewById(valueViewID[4]);
				itemview.content_rightimage  = (ImageView)view.findViewById(valueViewID[5]);
				itemview.emptycolorline  = (TextView)view.findViewById(valueViewID[6]);
				itemview.textView2 = (TextView)view.findViewById(R.id.textView2);
				itemview.textView3 = (TextView)view.findViewById(R.id.textView3);
				itemview.textView4 = (TextView)view.findViewById(R.id.textView4);
				itemview.textView5 = (TextView)view.findViewById(R.id.textView5);
				view.setTag(itemview);
			}
			/*
			"aid","vid","v_name","decription","expirations","expiratione","price","rule","status";
	    	R.id.leftimage,R.id.restaurantname,R.id.consumption,R.id.free,R.id.EffectiveDate,R.id.imageView2,R.id.emptycolorline
	    	*/
	    	//ID
			HashMap<String, Object> map = null;
			map = mapplist.get(position);
			String maid         = "";
			String mvid         = "";
			String qv_name      = "";
			String qdecription  = "";
			String qexpirations = "";
			String qexpiratione = "";
			String qprice       = "";
			String qrule        = "";
			String qstatus      = "";
			
			if(map!=null){
				// keyString indexes 0 to 8 follow the key order passed in: aid, vid, v_name,
				// decription, expirations, expiratione, price, rule, status.
				maid       		= (String) map.get(keyString[0]);
				mvid       		= (String) map.get(keyString[1]);
				qv_name  		= (String) map.get(keyString[2]);
				qdecription  	= (String) map.get(keyString[3]);
				qexpirations   	= (String) map.get(keyString[4]);
				qexpiratione  	= (String) map.get(keyString[5]);
				qprice  		= (String) map.get(keyString[6]);
				qrule  			= (String) map.get(keyString[7]);
				qstatus  		= (String) map.get(keyString[8]);
				
				String imageURL = "";
				//1：折扣券；0：优惠券
			    if (rorc.equals("1")) {
			    	// Mode "1" builds the image address from the vendor id alone; mode "0" uses
			    	// the per-discount image named from vid and aid.
			    	imageURL="https://fm.example/timthumb/ImageCut.php?src="+"firm/"+mvid+"/"+mvid+"&h=300&w=400&zc=4";
		        } else if (rorc.equals("0")) {
		        	imageURL="https://fm.example/timthumb/ImageCut.php?src="+"firm/"+mvid+"/discount/"+maid+"_1"+".jpg&h=300&w=400&zc=4";
		        }
		        
		        Log.d("imageURL",imageURL);
				  // ImageLoader loads into the row's left image, which a recycled row reuses.
				  imageLoader.DisplayImage(imageURL, itemview.content_img);

				itemview.content_title.setText(qv_name);
				//1：折扣券；0：优惠券
				if(rorc.equals("0"))
				{
				   // Mode "0" rows show the description in textView2 and hide the rule, price and
				   // related labels; GONE also frees their space, INVISIBLE keeps it.
				   itemview.textView2.setText(qdecription);
				   itemview.content_content.setVisibility(View.GONE);
				   itemview.textView4.setVisibility(View.GONE);
				   itemview.textView3.setVisibility(View.INVISIBLE);
				   itemview.textView5.setVisibility(View.INVISIBLE);
				   itemview.content_free.setVisibility(View.INVISIBLE);
				}
				else 
				{
				  // Mode "1" rows show rule and price in red; the hidden labels set in mode "0"
				  // are not made visible again here.
				  itemview.content_content.setText(qrule);
				  itemview.content_content.setTextColor(Color.parseColor("#FF0000"));
				  itemview.content_free.setText(qprice);
				  itemview.content_free.setTextColor(Color.parseColor("#FF0000"));
				}
				// Border color RGB(206,83,85)
				itemview.emptycolorline.setBackgroundColor(Color.rgb(206,83,85));
				// TIME
				String[] _str    = qexpirations.split(" ");
				// Keeps only the date part before the first space and turns dashes into dots, e.g.
				// "YYYY-MM-DD hh:mm" becomes "YYYY.MM.DD".
				_str[0]=_str[0].replaceAll("-", ".");
                String[] _str2   = qexpiratione.split(" ");
                _str2[0]=_str2[0].replaceAll("-", ".");
				// Start and end dates joined with "~", followed by the effective-date string
				// resource.
				String ss = _str[0] + "~" + _str2[0];
				itemview.content_date.setText(ss.concat(getString(R.string.effective)));
				
				// right icon depends on the selected category
				if (preferential_main2_sp1.getSelectedItemPosition() == 0) {
					// The right icon follows the category spinner's current position (0, 1, or any
					// other), not a field of the row.
					itemview.content_rightimage.setImageResource(R.drawable.preferential_img34);
				} else if (preferential_main2_sp1.getSelectedItemPosition() == 1) {
					itemview.content_rightimage.setImageResource(R.drawable.preferential_img32);
				} else {
					itemview.content_rightimage.setImageResource(R.drawable.preferential_img33);
				}
			}

		// Runs for every row bound, closing the loading dialog again.
		ShowDialog.closeProgressDialog();				
			return view;
		}	
	}
	
	/**
	 * Builds and shows a cancelable horizontal dialog with a 0 to 100 range, stored in
	 * mProgressDialog.
	 */
	private void progressDialog(Context context) {
	    mProgressDialog = new ProgressDialog(context);
	    mProgressDialog.setMessage(getString(R.string.處理中));  //# 處理中

	    mProgressDialog.setIndeterminate(false);
	    mProgressDialog.setMax(100);
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    mProgressDialog.setCancelable(true);
	    mProgressDialog.show();
	}
	/**
	 * Safe to call before progressDialog has run, since it checks for null first.
	 */
	private void cancelProgressDialog() {
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
}
