/*
 * Runs the store screen with a sliding left panel, a shop list in the centre and a bottom menu
 * bar. onCreate places the left fragment and a first store_menu2_list, and fills the area spinner.
 * Each area selection records the choice in the application object, builds new filter arguments
 * and swaps in a new list fragment. The list fragment sends URLs back through storetransfermsg,
 * and only https ones are kept. The menu buttons clear the shared filters, open another screen and
 * finish this one.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.wellatec.view.SlidingMenu;

import tool.BaseFragment;

public class store_menu2_one extends BaseFragment implements store_transfer_msg{
	private ImageView  bt_gotoButler,bt_menu1,bt_menu2,bt_menu3,bt_menu4;
	private String toGoogleURL;
	private static	String hid;
	private static	String iintid;
	private static	String comid;
	private static  String uident;
	
    private ImageView lv_left_title  ; 
    private TextView list_title ; 
    private Spinner  sp_fcity;
	private FragmentTransaction ft;
    /**
     * The entries are in the spinner's order, and index 0 is the "area" placeholder, so a real
     * area's index is one more than the fcity sent to the server.
     */
    private String[] st_area={"區域","基隆市","台北市","新北市","桃園縣","新竹市","新竹縣","苗栗縣","台中市","彰化縣","南投縣","雲林縣","嘉義市","嘉義縣","台南市","高雄市","屏東縣","台東縣","花蓮縣","宜蘭縣","澎湖縣","金門縣","連江縣"};
    /**
     * This list matches st_area index for index, in English.
     */
    private String[] st_area_english={"area","Keelung City","Taipei City","New Taipei City","Taoyuan City","Hsinchu City","Hsinchu City","Miaoli City","Taichung City","Changhua City","Nantou City","Yunlin City","Chiayi City","Chiayi City","Tainan City","Kaohsiung City","Pingtung City","Taitung City","Hualien City","Ilan City","Penghu City","Kinmen City","Lianjiang City"};
	private store_menu2_leftfragment leftfragment;
    private store_menu2_list centerFragment;
	private SlidingMenu mSlidingMenu;
	private LinearLayout MeunLinearLayout;
	private View MeunBarView;
	ArrayAdapter<String> array_area;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_activity_main);
        
        mSlidingMenu = (SlidingMenu)findViewById(R.id.slidingMenu);
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(
                R.layout.store_menu1_left_frame, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(
                R.layout.store_menu2_one, null));
        
        // This transaction is committed once here, and later swaps begin their own, because a
        // committed transaction cannot be reused.
        ft = getSupportFragmentManager().beginTransaction();
        leftfragment = new store_menu2_leftfragment();
        ft.replace(R.id.left_frame, leftfragment);
        
        centerFragment = new store_menu2_list();
        ft.replace(R.id.center_frame, centerFragment);
        
        ft.commit();
        
        
        //Top Meun01 Bar        
        list_title   =  (TextView)findViewById(R.id.list_contect_title);
        lv_left_title = (ImageView)findViewById(R.id.iv_left_title);
        
        list_title.setOnClickListener(imgListener);
        lv_left_title.setOnClickListener(imgListener);
        
        //取得Spinner
        array_area=new ArrayAdapter<String>(this,R.layout.myspinner,st_area);
        array_area.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_fcity=(Spinner)findViewById(R.id.sp_fcity_sel);
        sp_fcity.setAdapter(array_area);

        // 將appData的sFcity放到spinner中的選項
		MyfareApp appData = (MyfareApp)getApplicationContext(); //取得MyfareApp
	    // The saved position restores the last chosen area when the screen is opened again.
	    sp_fcity.setSelection(appData.sFcity,true);//預設選項
        
        sp_fcity.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            	MyfareApp appData = (MyfareApp)getApplicationContext();
            	// With an ArrayAdapter the item id equals the position, so the saved value is the
            	// spinner index.
            	appData.sFcity = (int) sp_fcity.getSelectedItemId(); 
            	
            	// The title goes back to the default text each time the area changes.
            	list_title.setText(getString(R.string.LeftTilte_1));

        	    Bundle args = new Bundle();
		    	// newInstance reads only fcls and fcity, so the fkey entry has no effect on the
		    	// query.
		    	args.putString("fkey", "");
				args.putString("fcls", appData.sFcls);
				//因為sp_fcity列表第一項是"區域"所以位置要減1
		        args.putString("fcity", String.valueOf( sp_fcity.getSelectedItemId() - 1 ));  

		        store_menu2_list newFragment = store_menu2_list.newInstance(args);
		      	ft = getSupportFragmentManager().beginTransaction();
		      	// A new fragment is needed because the filter only takes effect when a fragment
		      	// reaches onActivityCreated; its onResume then downloads with the new URL.
		      	ft.replace(R.id.center_frame, newFragment); 
		      	ft.commit();
            }                
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Another interface callback
            }
        });
     
        
       
		bt_gotoButler = (ImageView)findViewById(R.id.bt_gotoButler);
		bt_gotoButler.setOnClickListener(btButlerListener);
	    
        
        // set menu bar
        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null); 
        MeunLinearLayout =(LinearLayout)findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);
        bt_menu1 = (ImageView)findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView)findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon02));
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView)findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView)findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);
        
	}
    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
        	// Fragments that do not implement the interface throw in the cast, and the catch
        	// leaves the field as it was.
        	store_transfer_msg_Listener = (store_transfer_msg) fragment;
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }
    
	private store_transfer_msg store_transfer_msg_Listener;
    @Override
    public void storetransfermsg(String toGoogleURL) {
        if (toGoogleURL.indexOf("https://")>=0){
            System.out.println(toGoogleURL);
            this.toGoogleURL=toGoogleURL;
        }
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {	
		super.onResume();
	}
	/**
	 * Both the title text and the left icon use this to open the left panel.
	 */
	public void showLeft() {
		mSlidingMenu.showLeftView();
	}	
	
	
	private OnClickListener imgListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showLeft();
		}
	};
	private OnClickListener btButlerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyfareApp appData = (MyfareApp)getApplicationContext();
			// The shared filters are reset before leaving, so the next screen starts with no area,
			// class or key.
			appData.sFcity = 0;
			appData.sFcls = "";	
			appData.sFkey = "";
			Intent menu = new Intent();
			menu.setClass(store_menu2_one.this, Myfare_butler_tao.class);
			startActivityForResult(menu, 0);
			// This activity is finished after the launch, so it does not stay behind the new
			// screen on the back stack.
			finish();
		}
	};
	private OnClickListener btmenu1Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyfareApp appData = (MyfareApp)getApplicationContext();
			appData.sFcity = 0;
			appData.sFcls = "";	
			appData.sFkey = "";
			Intent menu = new Intent();
			menu.setClass(store_menu2_one.this, store_menu1_one.class);
			startActivityForResult(menu, 0);
			finish();
		}
	};
	private OnClickListener btmenu2Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyfareApp appData = (MyfareApp)getApplicationContext();
			appData.sFcity = 0;
			appData.sFcls = "";	
			appData.sFkey = "";
			Intent menu = new Intent();
			// This button reopens this same screen, which in effect reloads it with the filters
			// cleared.
			menu.setClass(store_menu2_one.this, store_menu2_one.class);
			startActivityForResult(menu, 0);
			finish();
		}
	};
	private OnClickListener btmenu3Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyfareApp appData = (MyfareApp)getApplicationContext();
			appData.sFcity = 0;
			appData.sFcls = "";	
			appData.sFkey = "";
			Intent menu = new Intent();
			menu.setClass(store_menu2_one.this, store_menu3_one.class);
			startActivityForResult(menu, 0);
			finish();
		}
	};
	private OnClickListener btmenu4Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MyfareApp appData = (MyfareApp)getApplicationContext();
			appData.sFcity = 0;
			appData.sFcls = "";	
			appData.sFkey = "";
			Intent menu = new Intent();
			menu.setClass(store_menu2_one.this, store_menu4_one.class);
			startActivityForResult(menu, 0);
			finish();
		}
	};
}
