/*
 * Shows a filterable list of discount offers. On start, and on each change of the category or area
 * spinner, it posts a JSON query to the discount list service, and one shared callback parses the
 * reply into a list of row maps plus parallel arrays that the inner adapter draws. Each request
 * gets a numbered tag, and replies whose tag is not the newest are dropped, so only the last
 * filter choice reaches the screen. Tapping a row opens the detail screen with that row's aid and
 * vid, and the header buttons switch to sibling screens or go back according to the goback extra.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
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
import tool.FnToolConfig;

public class Preferential_main extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String TAG="Preferential_main";
	private ImageView preferential_main_back;
	private ImageButton preferential_main_bt1,preferential_main_bt2,preferential_main_bt3;
	private TextView preferential_main_peoplenum;
	private ListView preferential_main_listview;
	private Spinner preferential_main_sp1,preferential_main_sp2;
	/**
	 * Parallel arrays rebuilt on each reply. Slot k of every array holds the k-th row added to
	 * mlist, so a list position also indexes these arrays. Slots past the number of kept rows stay
	 * null.
	 */
	private String[] aid,vid,a_num,v_name,sal_num,v_type,sal_yn;
	private ProgressDialog mProgressDialog;
	private Callhttpback mVolleyService;
	private String[] vareas;
	private String uname="";
	private String vtype="";
	private String varea="";
	private String goback="";
	private ArrayList<String> asSaveexist = new ArrayList<String>();
	ArrayList<HashMap<String, Object>> mlist;
	private Htmlcallback mResultCallback=null;
	/**
	 * Counts requests sent by GetUrlValue. The callback compares a reply's tag with the current
	 * value, so a reply to request 2 that arrives after request 3 was sent is ignored.
	 */
	private int requestSeq=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.preferential_main);

	setupComponentView();
	
    }
    private void setupComponentView() {	
    	// The callback must be built before the service, because its reference is passed to the
    	// constructor. Swapping these two lines would hand the service a null callback.
    	initVolleyCallback();
    	mVolleyService = new Callhttpback(mResultCallback, this);
    	
    	// The customer id from the stored config is sent as both vid and uid in every list query.
    	uname = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "custid");
    	Log.d("查看", uname);
    	vareas=getResources().getStringArray(R.array.preferential_areaarray);
    	mlist = new ArrayList<HashMap<String,Object>>();
    	
	/**顯示進度條**/
		ShowDialog.showProgressDialog(Preferential_main.this,getString(R.string.system_message),"Loading...");
       // First load with both filters empty, which sends no category and no area filter.
       GetUrlValue(varea,vtype);  
        // getExtras() returns null when the intent has no extras, so every caller must supply
        // goback.
        goback=this.getIntent().getExtras().getString("goback").toString();
       
	preferential_main_back=(ImageView)findViewById(R.id.preferential_main_back);
	preferential_main_bt1=(ImageButton)findViewById(R.id.preferential_main_bt1);
	preferential_main_bt2=(ImageButton)findViewById(R.id.preferential_main_bt2);
	preferential_main_bt3=(ImageButton)findViewById(R.id.preferential_main_bt3);
	preferential_main_peoplenum=(TextView)findViewById(R.id.preferential_main_peoplenum);
	preferential_main_listview=(ListView)findViewById(R.id.preferential_main_listview);
	preferential_main_sp1 = (Spinner) findViewById(R.id.preferential_main_sp1);
	preferential_main_sp2 = (Spinner) findViewById(R.id.preferential_main_sp2);
	ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
			R.array.preferential_typearray, R.layout.spinner_layout);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	// 下拉式選單的介面方式綁定宣告的元件
	preferential_main_sp1.setAdapter(adapter1);
	preferential_main_sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			// Position 0 is the placeholder label and means no category filter. Any other position
			// is sent as its index, so position 3 sends v_type "3".
			if (position == 0) {//類別
				 vtype="";
			} else {
				 vtype=String.valueOf(position);
			}
			GetUrlValue(varea,vtype);     	
			// The request has already been sent with the current filters. The callback fills
			// whatever list mlist points to when the reply is handled, which is this new one.
			mlist = new ArrayList<HashMap<String,Object>>();
			mlist.clear();
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
			R.array.preferential_areaarray, R.layout.spinner_layout);
	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	preferential_main_sp2.setAdapter(adapter2);
	preferential_main_sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			if (position == 0) {//縣市
				varea="";
			} else {
				// The area is sent as the text of the chosen entry. vareas comes from the same
				// array resource the spinner shows, so positions line up: position 2 sends
				// vareas[2].
				varea=vareas[position];
			}
			GetUrlValue(varea,vtype); 
			mlist = new ArrayList<HashMap<String,Object>>();
			mlist.clear();
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	preferential_main_back.setOnClickListener(this);
	preferential_main_bt1.setOnClickListener(this);
	preferential_main_bt2.setOnClickListener(this);
	preferential_main_bt3.setOnClickListener(this);
	preferential_main_listview.setOnItemClickListener(this);
    	
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.preferential_main_back:
			// When goback is "0", MyfareActivity is started before this screen closes. Any other
			// value only closes this screen. bt1 has no case, so a tap on it does nothing.
			if(goback.equals("0")){
				startActivity(new Intent(this,MyfareActivity.class));
				finish();
			}else{
				finish();	
			}
			break;
		case R.id.preferential_main_bt2:
			// Sibling screens get goback "1", so their back button simply closes them.
			Intent intent5=new Intent(Preferential_main.this, Preferential_main1.class);
			intent5.putExtra("goback", "1");
			startActivity(intent5);
			finish();
			break;
		case R.id.preferential_main_bt3:
			Intent intent6=new Intent(Preferential_main.this, Preferential_main2.class);
			intent6.putExtra("goback", "1");
			startActivity(intent6);
			finish();
			break;
		default:    		
	}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(position);
		// Only rows with more a_num than sal_num open the detail screen. For example, 10 against 3
		// opens it, while 5 against 5 does nothing.
		if(Integer.parseInt(row.get("a_num").toString())>Integer.parseInt(row.get("sal_num").toString())){
		Intent intent=new Intent();
		intent.setClass(Preferential_main.this, Preferential_main_two.class);
		// aid and vid are read by list position. This is valid because the parallel arrays and
		// mlist are filled in the same order with the same counter k.
		intent.putExtra("aid",aid[position]);	
		intent.putExtra("vid",vid[position]);
		Preferential_main.this.startActivity(intent);
		Preferential_main.this.finish();	
		}
	}
    private void GetUrlValue(String area,String vType) {
    	Log.e("look", "查看 : "+vType);
    	// The request tag is passed to the callback as requestType. Only the latest one is applied there.
    	requestSeq++;
    	String tag_json_obj = "POSTCALL" + requestSeq;
		try {
			JSONObject jsnObject = new JSONObject();
			// Query payload: an action of "get", the customer id twice, a fixed type "1", and the
			// two filters, where an empty string means no filter.
			jsnObject.put("f", "get");
			jsnObject.put("vid", uname);	
			jsnObject.put("uid", uname);		
			jsnObject.put("type", "1");		
			jsnObject.put("v_type", vType);		
			jsnObject.put("area", area);
			mVolleyService.postDataVolley(tag_json_obj, "https://app-host.example/myfare_resident/mobile_app_api/discount/list.php", jsnObject);
			} catch (JSONException e) {
			e.printStackTrace();
			}
	}
    private void initVolleyCallback(){
    	mResultCallback = new Htmlcallback() {
	    	@Override
	    	public void notifySuccess(String requestType,String response) {
	    		// The tag is rebuilt from the current counter. A reply to an earlier request fails
	    		// this test and changes nothing on screen.
	    		if(!("POSTCALL" + requestSeq).equals(requestType)) return;
		    	try{
		    		// Dismisses only the dialog created by progressDialog(). The shared ShowDialog
		    		// dialog opened during setup is closed further down, or by getView.
		    		cancelProgressDialog();
			    	Log.d("Preferential_main", "result:"+response);	    		
			    	try {
					// Cleared before refilling, so repeated replies into the same list do not pile
					// up rows.
					mlist.clear();
					JSONObject jsonObj = new JSONObject(response);	
					// Pads the lucky_num text with spaces to six characters when it has one to
					// four characters. "42" gets four spaces. Text of five or more characters gets
					// none.
					preferential_main_peoplenum.setText(jsonObj.getString("lucky_num").trim().concat(jsonObj.getString("lucky_num").trim().length()==1 ? "     " : (jsonObj.getString("lucky_num").trim().length()==2 ? "    " :(jsonObj.getString("lucky_num").trim().length()==3 ? "   " :(jsonObj.getString("lucky_num").trim().length()==4 ? "  " : "")))));
					JSONArray jsonArray=new JSONArray(jsonObj.getString("discount_list").trim());
					int k=0;
					// Arrays are sized to the full reply length even though only some rows are
					// kept.
					aid=new String[jsonArray.length()];		
					vid=new String[jsonArray.length()];		
					a_num=new String[jsonArray.length()];		
					v_name=new String[jsonArray.length()];		
					sal_num=new String[jsonArray.length()];		
					v_type=new String[jsonArray.length()];		
					sal_yn=new String[jsonArray.length()];					
					for(int i=0; i<jsonArray.length(); i++){	
					JSONObject jsonObject=new JSONObject(jsonArray.getString(i));	
					// Only offers whose sal_yn parses to 0 are kept. parseInt throws on
					// non-numeric text, and that exception is caught by the outer handler below.
					if(Integer.parseInt(jsonObject.getString("sal_yn"))==0){
						aid[k]=jsonObject.getString("aid");
						vid[k]=jsonObject.getString("vid");
						a_num[k]=jsonObject.getString("a_num");
						v_name[k]=jsonObject.getString("v_name");
						sal_num[k]=jsonObject.getString("sal_num");
						v_type[k]=jsonObject.getString("v_type");
						sal_yn[k]=jsonObject.getString("sal_yn");						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("aid", jsonObject.getString("aid"));
						map.put("vid", jsonObject.getString("vid"));
						map.put("a_num", jsonObject.getString("a_num"));
						map.put("v_name", jsonObject.getString("v_name"));
						map.put("sal_num", jsonObject.getString("sal_num"));
						map.put("v_type", jsonObject.getString("v_type"));
						map.put("sal_yn", jsonObject.getString("sal_yn"));
						mlist.add(map);
						k=k+1;
						}else if(Integer.parseInt(jsonObject.getString("a_num"))>=Integer.parseInt(jsonObject.getString("sal_num"))&&Integer.parseInt(jsonObject.getString("sal_yn"))==0){
							aid[k]=jsonObject.getString("aid");
							vid[k]=jsonObject.getString("vid");
							a_num[k]=jsonObject.getString("a_num");
							v_name[k]=jsonObject.getString("v_name");
							sal_num[k]=jsonObject.getString("sal_num");
							v_type[k]=jsonObject.getString("v_type");
							sal_yn[k]=jsonObject.getString("sal_yn");
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("aid", jsonObject.getString("aid"));
								map.put("vid", jsonObject.getString("vid"));
								map.put("a_num", jsonObject.getString("a_num"));
								map.put("v_name", jsonObject.getString("v_name"));
								map.put("sal_num", jsonObject.getString("sal_num"));
								map.put("v_type", jsonObject.getString("v_type"));
								map.put("sal_yn", jsonObject.getString("sal_yn"));
								mlist.add(map);
								k=k+1;
						}
						
					}  
					// With no rows, getView never runs, so the shared progress dialog must be
					// closed here. Otherwise getView closes it when a row is drawn.
					if(mlist.size()==0){					
						  /**關閉進度條**/
						ShowDialog.closeProgressDialog();
					}
					ListAdapter list = new  ListAdapter(Preferential_main.this, mlist, R.layout.perferential_main_listcontent,new String[]{"aid","vid","a_num","v_name","sal_num","v_type","sal_yn"},
						new int[]{R.id.preferential_main_img01,R.id.preferential_main_img02,R.id.preferential_main_img03,R.id.preferential_main_img04,R.id.preferential_main_txt01,R.id.preferential_main_txt03,R.id.radline,R.id.totalLinear});
					// Clearing the adapter first makes the ListView drop its old adapter before
					// the new one is attached.
					preferential_main_listview.setAdapter(null);
					preferential_main_listview.setAdapter(list);
					list.notifyDataSetChanged();		
					} catch (JSONException e) {
						/**關閉進度條**/
						ShowDialog.closeProgressDialog();
						// On a JSON error, the rows added before the failure are still shown. This
						// adapter passes RelativeLayout1 as the eighth view id instead of
						// totalLinear.
						ListAdapter list = new  ListAdapter(Preferential_main.this, mlist, R.layout.perferential_main_listcontent,new String[]{"aid","vid","a_num","v_name","sal_num","v_type","sal_yn"},
								new int[]{R.id.preferential_main_img01,R.id.preferential_main_img02,R.id.preferential_main_img03,R.id.preferential_main_img04,R.id.preferential_main_txt01,R.id.preferential_main_txt03,R.id.radline,R.id.RelativeLayout1});
							preferential_main_listview.setAdapter(null);
							preferential_main_listview.setAdapter(list);
						e.printStackTrace();							
					}
		    	}catch(Exception e){
		    		/**關閉進度條**/
					ShowDialog.closeProgressDialog();
		    		e.printStackTrace();
		    	} 
		    }
		    @Override
		    public void notifyError(String requestType,VolleyError error) {
		    	// Stale errors are dropped the same way as stale replies. For the current request,
		    	// both dialogs are closed and a short connection-failed toast is shown.
		    	if(!("POSTCALL" + requestSeq).equals(requestType)) return;
		    	cancelProgressDialog();
		    	/**關閉進度條**/
		    	ShowDialog.closeProgressDialog();
		    	Log.e(TAG, "list request failed: " + error);
		    	Toast.makeText(Preferential_main.this, "連線失敗", Toast.LENGTH_SHORT).show();
	    }};
     }
    /**
     * Builds and shows a horizontal, cancelable progress dialog with a 0 to 100 scale. It is kept
     * in mProgressDialog so cancelProgressDialog can dismiss it.
     */
    private void progressDialog(Context mContext) {
    mProgressDialog = new ProgressDialog(mContext);
    mProgressDialog.setMessage(getString(R.string.處理中));
    mProgressDialog.setIndeterminate(false);// 設置是否不確定
    mProgressDialog.setMax(100); // 設置最大百分比
    mProgressDialog
    	    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 設置風格
    mProgressDialog.setCancelable(true);
    mProgressDialog.show();//顯示
    }
    private void cancelProgressDialog() {
    	   // mProgressDialog is set only by progressDialog(), so it is null until that runs.
    	   if (mProgressDialog != null) {
    	    mProgressDialog.dismiss();
    	   }
    }
	/**
	 * Draws each row map from mlist. Views are found by the ids in the to array, and values are
	 * read by the keys in the from array.
	 */
	class ListAdapter extends BaseAdapter{  	
    	private LayoutInflater mInflater;
    	private ArrayList<HashMap<String, Object>> mapplist;
    	private String[] keyString;
    	private int[] valueViewID;
    	private ItemView itemview;
    	private Context mcontext;
		ImageLoader imageLoader; 
		/**
		 * getView reads seven keys and eight view ids by fixed index, so callers must pass at
		 * least that many, in the order used below.
		 */
		public ListAdapter(Context context, ArrayList<HashMap<String, Object>> appList,int resource, String[] from, int[] to) { 
		mapplist=appList;
		mcontext=context; 
		mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length]; 
		valueViewID = new int[to.length];  
		 System.arraycopy(from, 0, keyString, 0, from.length);
		 System.arraycopy(to, 0, valueViewID, 0, to.length); 
		 imageLoader = new ImageLoader(context); 
		} 
		public int getCount() {    
			return mapplist.size();    
			}  		  
			public Object getItem(int position) {    
			return mapplist.get(position);  
		}  
		public long getItemId(int position) {    
			return position;  
			} 
			/**
			 * A recycled row reuses the holder stored in its tag. A new row inflates the layout,
			 * looks up its views once and stores the holder as the tag.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {     
		       if(convertView!=null)  
		    	   itemview = (ItemView) convertView.getTag();  
		       else{   					
				   convertView = mInflater.inflate(R.layout.perferential_main_listcontent, null);
			       itemview = new ItemView();
				   itemview.content_img_title=(ImageView)convertView.findViewById(valueViewID[0]);
				   itemview.content_img_type=(ImageView)convertView.findViewById(valueViewID[1]);
				   itemview.content_img_up=(ImageView)convertView.findViewById(valueViewID[2]);
				   itemview.content_img_check=(ImageView)convertView.findViewById(valueViewID[3]);
				   itemview.content_title=((TextView) convertView.findViewById(valueViewID[4]));
				   itemview.content_anum=((TextView) convertView.findViewById(valueViewID[5]));
				   itemview.radline=((TextView) convertView.findViewById(valueViewID[6]));				   
				   itemview.linear_1=(LinearLayout)convertView.findViewById(valueViewID[7]);
				   convertView.setTag(itemview); 
		        } 
		       HashMap<String, Object> rowValue = mapplist.get(position);  
		       if(rowValue!=null){
		    	String  aid=(String) rowValue.get(keyString[0]);
		    	String  vid=(String) rowValue.get(keyString[1]);
		    	String  a_num=(String) rowValue.get(keyString[2]);
		    	String  v_name=(String) rowValue.get(keyString[3]);
		    	String  sal_num=(String) rowValue.get(keyString[4]);
		    	String  v_type=(String) rowValue.get(keyString[5]);
		    	String  sal_yn=(String) rowValue.get(keyString[6]);
		    itemview.content_anum.setText(a_num);
		    itemview.content_title.setText(v_name);	
		    // The thumbnail URL is built from the offer's vid and asks the image service for a 400
		    // by 300 crop.
		    String enable_img = "https://app-host.example/timthumb/ImageCut.php?src=firm/"+vid+"/"+vid+"&h=300&w=400&zc=4";
	    	Log.d("flag",enable_img);
	    	imageLoader.DisplayImage(enable_img, itemview.content_img_title);
	    	itemview.radline.setBackgroundColor(Color.rgb(206, 83, 85));
		    
		    // The up image is hidden exactly when the row can be opened by onItemClick. For
		    // example, 10 against 3 hides it, and 5 against 5 shows it.
		    if(Integer.parseInt(a_num)>Integer.parseInt(sal_num)){
		    	itemview.content_img_up.setVisibility(View.INVISIBLE);
		    }else{
		    	itemview.content_img_up.setVisibility(View.VISIBLE);	
		    }
		    // v_type values 1 to 7 each select a category icon.
		    if(v_type.equals("1")){
		    	itemview.content_img_type.setImageResource(R.drawable.eat);
		    }else if(v_type.equals("2")){
		    	 itemview.content_img_type.setImageResource(R.drawable.preferential_img04);
		    }else if(v_type.equals("3")){
		       itemview.content_img_type.setImageResource(R.drawable.preferential_img01);	
		    }else if(v_type.equals("4")){
		    	itemview.content_img_type.setImageResource(R.drawable.preferential_img05);
		    }else if(v_type.equals("5")){
		    	itemview.content_img_type.setImageResource(R.drawable.preferential_img02);
		    }else if(v_type.equals("6")){
		    	itemview.content_img_type.setImageResource(R.drawable.preferential_img07);
		    }else if(v_type.equals("7")){
		    	itemview.content_img_type.setImageResource(R.drawable.preferential_img08);
		    }		      
		    // A sal_yn of "1" shows one check image. Any other value, including the "0" kept by
		    // the reply filter, shows the other.
		    if(sal_yn.equals("1"))
		      itemview.content_img_check.setImageResource(R.drawable.storage_30);
		      else
		      itemview.content_img_check.setImageResource(R.drawable.preferential_img11);
		    }
		   
		    // Runs for every drawn row, which is how the shared progress dialog closes after a
		    // non-empty reply.
		    ShowDialog.closeProgressDialog();
		    return convertView;   
			} 
	       		/**
	       		 * Holds the row's views so recycled rows skip the findViewById lookups.
	       		 */
	       		private class ItemView{
		       		TextView  content_title,content_anum,radline;
		       		ImageView content_img_title,content_img_type,content_img_up,content_img_check;  
		       		LinearLayout linear_1;
	       		}
    	} 

}
