/*
 * Shows the shop list for the current filter and lets a user open one shop. The class filter and
 * city are set through static fields by newInstance, and onActivityCreated then builds the request
 * URL from them plus saved preferences. Each onResume starts a DownloadJSON task: it fetches and
 * parses rows off the UI thread, then on the UI thread reports the outcome to the host activity
 * through store_transfer_msg and either fills the list or shows a "not found" dialog. A tap copies
 * the row's fields into the application object and the extras, then opens the shop screen.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.wellatec.myfare.mobile.parse.JSONfunctions;
import com.wellatec.myfare.mobile.parse.ListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FloatingDragger;

/**
 * The host activity must implement store_transfer_msg, because onAttach casts it to receive the
 * URL after each load.
 */
public class store_menu2_list extends ListFragment implements store_transfer_msg{
	ProgressDialog mProgressDialog;
	ArrayList<HashMap<String, String>> data;
	ListViewAdapter  adapter;
	/**
	 * These URL parts and ids are static, so they are shared by every instance; the last
	 * newInstance call decides the query of any fragment created later.
	 */
	private static	String mainURL = "" ;
	private static	String strURL = "https://app-server.example/myfare_resident/mobile_app_api/special_shop/get_firm_love_list.php";
	private static	String strURL2 = "?fcls=&fcity=";
	private static	String comid;
	private static	String iintid;
	private static	String custid;
	JSONArray jsonarray;
	JSONObject jsonobject;
	
	private store_transfer_msg store_transfer_msg_Listener;
    
	@Override
	public void storetransfermsg(String VIURL){
		
		
	}
	
    @Override
    public void onAttach(Activity activity) {
        try {
        	store_transfer_msg_Listener = (store_transfer_msg) activity;
        	
            
        } catch (Exception e) {
            // The cast failure is reported as a ClassCastException so that attaching to a host
            // that does not implement the interface fails at once.
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The list view comes from FloatingDragger built on the store_menu1_one layout;
		// ListFragment's list calls work on this returned view.
		return new FloatingDragger(getContext(),R.layout.store_menu1_one).getView();
	}  
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
 		super.onActivityCreated(savedInstanceState);
		Runtime.getRuntime().gc();
		// Preference mode 0 is private mode, and missing keys read as empty strings, so the URL is
		// still built when nothing is saved.
		SharedPreferences settings = getActivity().getSharedPreferences("MYFARE_MOBILE",0);
		comid = settings.getString("comid", "");//讀取comid
		iintid = settings.getString("iintid", "");//讀取iintid
		custid = settings.getString("custid", "");//讀取custid
		// The iintid query parameter is filled from the stored custid value, and comid comes from
		// the same preferences.
		mainURL = strURL + strURL2 + "&comid=" + comid + "&iintid=" + custid;  
	    
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	
	@Override
	public void onResume(){
	   super.onResume();
	    // A new task runs on every resume, so returning to the screen reloads the list from the
	    // server.
	    new DownloadJSON().execute();
		
	}
	
	
	
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	
	
	
	
	 /**
	  * The filter is passed on through the static strURL2 rather than the fragment's arguments, so
	  * this must run before the new fragment reaches onActivityCreated.
	  */
	 static store_menu2_list newInstance(Bundle args) {
		 Runtime.getRuntime().gc();
			String fcls = args.getString("fcls");
			String fcity = args.getString("fcity");
			// Both fcls branches build the same string, so only the fcity test matters; for
			// example, fcls "3" with fcity "5" gives "?fcls=3&fcity=5", and an empty fcity gives
			// "?fcls=3&fcity=-1".
			if(fcls != ""){
		    	if(fcity != ""){
		    		strURL2 = "?fcls=" + fcls +"&fcity=" + fcity;
		    	}else{
		    		strURL2 = "?fcls=" + fcls +"&fcity=-1";
		    	}
		    	
			} else {
				if(fcity != ""){
		    		strURL2 = "?fcls=" + fcls +"&fcity=" + fcity;
		    	}else{
		    		strURL2 = "?fcls=" + fcls +"&fcity=-1";
		    	}
			}
		 
	        return new store_menu2_list();
	    }
	
	 public static String StringToUnicode(String s) {
		        StringBuffer out = new StringBuffer();
		        for (int i = 0; i < s.length(); i++) {
		            out.append("\\u");
		            out.append(String.format("%04x", (int) s.charAt(i)));
		        }
		        return out.toString();
		}
	 public static String UnicodeToString(String str) {
			  Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))"); 
			  Matcher matcher = pattern.matcher(str); 
			  char ch; 
			  while (matcher.find()) { 
			   ch = (char) Integer.parseInt(matcher.group(2), 16); 
			   str = str.replace(matcher.group(1), ch + "" );
			  } 
			  return str; 
			}

	
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {    
        super.onListItemClick(l, v, position, id);  
  	  	MyfareApp appData = (MyfareApp)getActivity().getApplicationContext();
  	  	// The list_image entry holds the shop's vid, which is why it goes into vid here and into
  	  	// the bundle below.
  	  	appData.vname = data.get(position).get("list_title"); //保存MAP的資料到MyfareApp中
  	  	appData.vid = data.get(position).get("list_image"); //保存MAP的資料到MyfareApp中
  	  	appData.Favorites=data.get(position).get("list_love"); //保存Favorites到MyfareApp 
        
        Intent storeshop = new Intent();
        storeshop.setClass(getActivity(), store_menu1_two.class);
        Bundle bunstoreshop = new Bundle();
        bunstoreshop.putString("lat", data.get(position).get("list_lat")); 
        bunstoreshop.putString("lng", data.get(position).get("list_lng"));
        // goback "2" is the value passed to store_menu1_two for this list.
        bunstoreshop.putString("goback", "2"); 
        bunstoreshop.putString("vid", data.get(position).get("list_image"));
        //將Bundle物件assign給intent 
        storeshop.putExtras(bunstoreshop); 
              
        //切換Activity 
        startActivityForResult(storeshop, 1); 
  	  	
        // The hosting activity is finished right after the launch, so Back from the shop screen
        // does not return here.
        getActivity().finish();
 
    }
	
	
	
	
	  /**
	   * Returns 1 when rows were parsed, 2 when the server's data array is empty, and null when
	   * fetching or parsing throws.
	   */
	  private class DownloadJSON extends AsyncTask<Void, Void, Integer> {	
			AlertDialog.Builder dialog ;
			ArrayList<HashMap<String, String>> rows;
		   
		   
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        // Create a progressdialog
		        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
		        // Any dialog left showing from an earlier load is dismissed first, because
		        // mProgressDialog is replaced on each run.
		        mProgressDialog = new ProgressDialog(getActivity());
		        // Set progressdialog title
		        mProgressDialog.setTitle(getString(R.string.system_message));
		        // Set progressdialog message
		        mProgressDialog.setMessage("Loading...");
		        mProgressDialog.setIndeterminate(false);
		        // Show progressdialog
		        mProgressDialog.show();
		        // The builder is made here on the UI thread, so that onPostExecute can show it
		        // when no rows came back.
		        dialog = new AlertDialog.Builder(getActivity());
		    }

		    @Override
		    protected Integer doInBackground(Void... params) {
		        // Create an array
		        rows = new ArrayList<HashMap<String, String>>();
		        rows.clear();
		        try {
		            // Locate the array name in JSON
		        	
		        	
		            jsonobject = JSONfunctions.getJSONfromURL(mainURL.toString());	            
		            jsonobject.length();
		            
		            // The response must be an object holding a "data" array; anything else throws
		            // and the result is null.
		            jsonarray = jsonobject.getJSONArray("data");
		            int L = jsonarray.length();
		            //取出JSON長度
		            if(L != 0){
			            	
							for (int i = 0; i < L; i++) {
		                
							HashMap<String, String> map = new HashMap<String, String>();
		                
							JSONObject jsonobj = jsonarray.getJSONObject(i);
							
							
							// getString throws if a key is missing. One bad row ends the whole
							// load with a null result, and the rows already added stay in rows.
							map.put("list_love", jsonobj.getString("love"));
							map.put("list_title", jsonobj.getString("vname"));
						    map.put("list_image", jsonobj.getString("vid"));
						    map.put("list_contect2", jsonobj.getString("cls"));
						    map.put("list_contect3", jsonobj.getString("kkm"));
						    map.put("list_on_disc", jsonobj.getString("on_disc"));
						    map.put("list_ondisc", jsonobj.getString("ondisc"));
						    map.put("list_v_addr", jsonobj.getString("v_addr"));
						    map.put("list_long_time", jsonobj.getString("long_time"));
						    map.put("list_far_distance", jsonobj.getString("far_distance"));
						    map.put("list_app_ord", jsonobj.getString("app_ord"));
						    map.put("list_opentime", jsonobj.getString("opentime"));
						    map.put("list_official_time", jsonobj.getString("Official_time"));
						    map.put("list_vinfo", jsonobj.getString("vinfo"));
						    map.put("list_vip_switch", jsonobj.getString("vip_switch"));
						    map.put("list_lat", jsonobj.getString("lat"));
						    map.put("list_lng", jsonobj.getString("lng"));
						    map.put("list_openyn", jsonobj.getString("openyn"));
						    map.put("list_freight_sup", jsonobj.getString("freight_sup"));
						    // The flag value is a server path built from the vid twice; for
						    // example, vid "12" gives ".../firm/12/12".
						    map.put("flag", ("https://app-server.example/firm/"+jsonobj.getString("vid")+"/"+jsonobj.getString("vid")).toString());
						    rows.add(map);
							}
							return 1;
					}else{ 
						return 2;
					}
		        } catch (Exception e) {
		            Log.e("Error", e.getMessage());
		            return null;
		        }
		    }

			@Override
			protected void onPostExecute(Integer result) {
			    // Set the JSON Objects into the array
				
				
				if( result != null && result == 1 ){
					
					store_transfer_msg_Listener.storetransfermsg(mainURL);
				}else if(result != null && result == 2){
					
					store_transfer_msg_Listener.storetransfermsg("http://");
				}
				
				// The list is replaced only when rows exist, so after a failed load the earlier
				// adapter and data stay in place.
				if (rows.size() != 0){
					data = rows;
					adapter = new ListViewAdapter(getActivity(), data);
			    	setListAdapter(adapter);
		
				}else if(rows.size() == 0){
					dialog.setTitle(getString(R.string.system_message));
					dialog.setMessage(getString(R.string.not_found_love_shop));
					dialog.setCancelable(false); //螢幕內其他地方點選無效
					dialog.setPositiveButton(getString(R.string.know).concat(getString(R.string.the)), null);
					// The dialog is built in the same way for an empty result and for an error
					// that left no rows.
					dialog.show();
				}
		
			    // Close the progressdialog
			    mProgressDialog.dismiss();
		
		
			}	
}	


}
