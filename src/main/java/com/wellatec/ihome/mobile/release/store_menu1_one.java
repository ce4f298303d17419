/*
 * Runs the store list screen: a sliding left menu, a center list fragment, a keyword box, a city
 * spinner, a map button and the bottom menu bar. The search filters live in the application object
 * (sFcity, sFcls, sFkey), so they are shared with other screens. Each search or city change builds
 * a Bundle with "fkey", "fcls" and "fcity" and replaces the center fragment with a new
 * store_menu1_list. A map URL reaches this activity through storetransfermsg, and the map button
 * passes it on to store_menu1_map. The menu buttons and the back key clear the shared filters
 * before leaving, so the next visit starts unfiltered.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.wellatec.view.SlidingMenu;

import tool.BaseFragment;

public class store_menu1_one extends BaseFragment implements store_transfer_msg {
    private SlidingMenu mSlidingMenu;
    private FragmentTransaction ft;
    private store_menu1_leftfragment leftfragment;
    private store_menu1_list centerFragment;
    private EditText et_fkey;
    private ImageView iv_fkey;
    private TextView list_title;
    private ImageView lv_left_title;
    private Spinner sp_fcity;
    private ImageView iv_right_title;

    private LinearLayout MeunLinearLayout;
    private View    MeunBarView;
    private ImageView bt_menu1,bt_menu2,bt_menu3,bt_menu4,bt_gotoButler;

    /**
     * Stays null until storetransfermsg receives a message containing "http". While it is null,
     * the map button does nothing.
     */
    private String toGoogleURL;

    private store_transfer_msg store_transfer_msg_Listener;
    /**
     * Index 0 is the "no area" placeholder. The spinner position minus one is used as the city
     * code, so reordering this list changes the codes sent.
     */
    private String[] st_area = {"區域", "基隆市", "台北市", "新北市", "桃園縣","新竹市","新竹縣","苗栗縣","台中市","彰化縣","南投縣","雲林縣","嘉義市","嘉義縣","台南市","高雄市","屏東縣","台東縣","花蓮縣","宜蘭縣","澎湖縣","金門縣","連江縣"};
    private String[] st_area_english = {"area", "Keelung City", "Taipei City", "New Taipei City", "Taoyuan City","Hsinchu City","Hsinchu City","Miaoli City","Taichung City","Changhua City","Nantou City","Yunlin City","Chiayi City","Chiayi City","Tainan City","Kaohsiung City","Pingtung City","Taitung City","Hualien City","Ilan City","Penghu City","Kinmen City","Lianjiang City"};

    ArrayAdapter<String> array_area;

    MyfareApp globalVariable;

    private String cityname = "";
    private String keyword = "";
    private String clstype = "";
    public String iintid, comid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
        setContentView(R.layout.store_activity_main);

        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        // 使用inflate带入相应的layout布局
        mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.store_menu1_left_frame, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.store_frame_main, null));

        // Holds the filter state shared across screens. The cast assumes the application class is
        // MyfareApp.
        globalVariable = (MyfareApp) getApplicationContext();

        // The first center list is created with no arguments, unlike later searches, which go
        // through newInstance(args).
        ft = getSupportFragmentManager().beginTransaction();
        leftfragment = new store_menu1_leftfragment();
        ft.replace(R.id.left_frame, leftfragment);
        centerFragment = new store_menu1_list();
        ft.replace(R.id.center_frame, centerFragment);
        ft.commit();

        et_fkey = (EditText) findViewById(R.id.et_fkey_sel);
        iv_fkey = (ImageView) findViewById(R.id.iv_fkey_sel);
        iv_fkey.setOnClickListener(btfkeyListener);

        list_title = (TextView) findViewById(R.id.list_contect_title);
        lv_left_title = (ImageView) findViewById(R.id.iv_left_title);
        iv_right_title = (ImageView) findViewById(R.id.iv_right_title);

        list_title.setOnClickListener(imgListener);
        lv_left_title.setOnClickListener(imgListener);
        iv_right_title.setOnClickListener(btmapListener);

        array_area = new ArrayAdapter<String>(this, R.layout.myspinner, st_area);
        array_area.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_fcity = (Spinner) findViewById(R.id.sp_fcity_sel);
        sp_fcity.setAdapter(array_area);
        sp_fcity.setSelection(0, true);
        sp_fcity.setOnItemSelectedListener(new OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With an ArrayAdapter the item id equals the position, so sFcity holds the
                // spinner position and 0 is the "區域" placeholder.
                globalVariable.sFcity = (int) sp_fcity.getSelectedItemId();

                // The title is refreshed from the stored class before the list is reloaded.
                SetLeftTilte(globalVariable.sFcls);

                Bundle args = new Bundle();
                args.putString("fkey", globalVariable.sFkey);
                args.putString("fcls", globalVariable.sFcls);

                // Position 0 sends an empty "fcity", meaning no city filter. Any other position
                // sends its index minus one, as the search and the left menu do. For example, 台北市
                // sends "1".
                if (sp_fcity.getSelectedItemId() != 0) {
                    cityname = String.valueOf(globalVariable.sFcity - 1);
                    args.putString("fcity", cityname);
                }
                else {
                    cityname = "";
                    args.putString("fcity", cityname);
                }

                store_menu1_list centerFragment = store_menu1_list.newInstance(args);;
                // A fresh transaction is needed for every change, because the one in the ft field
                // was already committed.
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.center_frame, centerFragment);
                ft.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bt_gotoButler = (ImageView) findViewById(R.id.bt_gotoButler);
        bt_gotoButler.setOnClickListener(btButlerListener);

        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);

        //功能表
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);

        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon01));
        bt_menu1.setOnClickListener(btmenu1Listener);

        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);

        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);

        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // A fragment that does not implement store_transfer_msg makes the cast throw. The
            // exception is swallowed, so the field keeps its previous value.
            this.store_transfer_msg_Listener = (store_transfer_msg) fragment;
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

    public void storetransfermsg(String Msg) {
        try {
            // Any message that contains "http" anywhere replaces toGoogleURL, and all other
            // messages are ignored. A null message throws inside the try and is only printed.
            int iLocation = Msg.indexOf("http");
            if (iLocation >= 0) {
                toGoogleURL = Msg.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Used by both the title text and the left icon to slide the left menu open.
     */
    public void showLeft(){
        mSlidingMenu.showLeftView();
    }

    //往右掃
    private View.OnClickListener imgListener = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            showLeft();
        }
    };

    //到服務管家
    private View.OnClickListener btButlerListener = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intentStart = new Intent(store_menu1_one.this, Myfare_butler_tao.class);
            // The butler screen replaces this one without clearing the shared filters, unlike the
            // menu buttons.
            startActivityForResult(intentStart, 0);
            finish();
        }
    };

    //定義查詢按鈕
    private View.OnClickListener btfkeyListener = new Button.OnClickListener()
    {
        public void onClick(View v)
        {
            //初始設定
            SetLeftTilte(globalVariable.sFcls);

            keyword = et_fkey.getText().toString();
            // Only the shared sFkey goes into the arguments. The keyword field keeps its own copy
            // of the text.
            globalVariable.sFkey = et_fkey.getText().toString();

            Bundle args = new Bundle();
            args.putString("fkey", globalVariable.sFkey);
            args.putString("fcls", globalVariable.sFcls);
            // Like the spinner path, this sends the stored position minus one. For example, 台北市
            // (position 2) sends "1", and the placeholder sends "-1".
            args.putString("fcity", String.valueOf(globalVariable.sFcity - 1));

            store_menu1_list centerFragment = store_menu1_list.newInstance(args);;
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.center_frame, centerFragment);
            ft.commit();
        }
    };

    //移動到 google map
    private View.OnClickListener btmapListener = new ImageView.OnClickListener() {

        public void onClick(View v)
        {
            if (toGoogleURL == null) return;
            String urlBody = toGoogleURL.replace("http://","");

            if (!urlBody.equals("")) {
                Intent intentStart = new Intent(store_menu1_one.this, store_menu1_map.class);
                Bundle bundle = new Bundle();
                bundle.putString("GoogleURL", toGoogleURL.toString());
                intentStart.putExtras(bundle);
                // The full URL, with its scheme, is passed as the "GoogleURL" extra that
                // store_menu1_map reads.
                startActivityForResult(intentStart, 1);
            }
        }

    };

    private OnClickListener btmenu1Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // Clears all three filters and restarts this same screen as a new instance, finishing
            // the current one. The effect is a full search reset.
            globalVariable.sFcity = 0;
            globalVariable.sFcls = "";
            globalVariable.sFkey = "";
            Intent intentStart = new Intent(store_menu1_one.this, store_menu1_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu2Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // The filters are cleared before switching sections, so the next screen does not
            // inherit this screen's search.
            globalVariable.sFcity = 0;
            globalVariable.sFcls = "";
            globalVariable.sFkey = "";

            Intent intentStart = new Intent(store_menu1_one.this, store_menu2_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu3Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // The same filter reset as the other menu buttons, here before opening
            // store_menu3_one.
            globalVariable.sFcity = 0;
            globalVariable.sFcls = "";
            globalVariable.sFkey = "";

            Intent intentStart = new Intent(store_menu1_one.this, store_menu3_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu4Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // The same filter reset as the other menu buttons, here before opening
            // store_menu4_one.
            globalVariable.sFcity = 0;
            globalVariable.sFcls = "";
            globalVariable.sFkey = "";

            Intent intentStart = new Intent(store_menu1_one.this, store_menu4_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    public static String StringToUnicode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            sb.append("\\u");
            char c = s.charAt(i);
            sb.append(String.format("%04x", (int) c));
        }
        return sb.toString();
    }

    /**
     * Only "" and "2" through "8" change the title. Any other value, including "1", leaves the
     * current title as it is.
     */
    private void SetLeftTilte(String fcls) {
        if (fcls.equals("")) list_title.setText(this.getString(R.string.LeftTilte_1));
        if (fcls.equals("2")) list_title.setText(this.getString(R.string.LeftTilte_2));
        if (fcls.equals("3")) list_title.setText(this.getString(R.string.LeftTilte_3));
        if (fcls.equals("4")) list_title.setText(this.getString(R.string.LeftTilte_4));
        if (fcls.equals("5")) list_title.setText(this.getString(R.string.LeftTilte_5));
        if (fcls.equals("6")) list_title.setText(this.getString(R.string.LeftTilte_6));
        if (fcls.equals("7")) list_title.setText(this.getString(R.string.LeftTilte_7));
        if (fcls.equals("8")) list_title.setText(this.getString(R.string.LeftTilte_8));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //當使用者按下按鈕時keyCode會帶入案件的按鈕identifier
        if(keyCode == KeyEvent.KEYCODE_BACK)  { //返回
            // The back key clears the shared filters, finishes the screen and returns true, which
            // consumes the key so the default handling does not run as well.
            globalVariable.sFcity = 0;
            globalVariable.sFcls = "";
            globalVariable.sFkey = "";
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
