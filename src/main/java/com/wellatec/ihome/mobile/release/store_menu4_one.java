/*
 * Store menu hub: onCreate attaches the shared bottom menu bar and wires five option images and
 * four menu images to click listeners that open other store screens. Most listeners start their
 * target and finish this screen, so it is not kept behind. The note listener leaves this screen
 * open, and the fourth menu image reopens this same screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tool.BaseActivity;

public class store_menu4_one extends BaseActivity {
    private ImageView bt_menu1, bt_menu2, bt_menu3, bt_menu4, define_order, bt_order_address, bt_gotoButler,order_buynote,order_note;
    private View MeunBarView;
    private LinearLayout MeunLinearLayout;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);                  //呼叫父類別的 onCreate() 方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);      //隱藏標題
        setContentView(R.layout.store_menu4_one);                 //載入布局
        // The bar is attached before the menu images are looked up, so findViewById can also reach
        // views that come from the inflated bar.
        MeunBarView = View.inflate(store_menu4_one.this, R.layout.store_menu1_main, null);
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);
        define_order = (ImageView) findViewById(R.id.order_me);
        define_order.setOnClickListener(btdeorListener);
        bt_order_address=(ImageView) findViewById(R.id.order_address);
        bt_order_address.setOnClickListener(btorderListener);
        bt_gotoButler=(ImageView) findViewById(R.id.bt_gotoButler);
        bt_gotoButler.setOnClickListener(btButlerListener);
        order_buynote=(ImageView) findViewById(R.id.order_buynote);
        order_buynote.setOnClickListener(orderbuynoteListener);
        order_note=(ImageView) findViewById(R.id.order_note);
        order_note.setOnClickListener(ordernoteListener);
        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setOnClickListener(btmenu1Listener);
        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);
        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);
        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        // Only the fourth menu image is swapped in code, to the same drawable the address screen
        // sets.
        bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
        bt_menu4.setOnClickListener(btmenu4Listener);
    }
    private View.OnClickListener btButlerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_Myfare_butler_tao = new Intent(store_menu4_one.this, Myfare_butler_tao.class);
            // startActivityForResult with request code 0 followed by finish means this screen does
            // not wait for a result; the new screen simply replaces it.
            startActivityForResult(Intent_Myfare_butler_tao, 0);
            finish();

        }
    };

    private View.OnClickListener btdeorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens store_menu4_two1 in place of this screen.
            Intent Intent_store_menu4_two1 = new Intent(store_menu4_one.this, store_menu4_two1.class);
            startActivityForResult(Intent_store_menu4_two1, 0);
            finish();

        }
    };
    private View.OnClickListener btorderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu4_two2 = new Intent(store_menu4_one.this, store_menu4_two2.class);
            startActivityForResult(Intent_store_menu4_two2, 0);
            finish();
        }
    };
    private View.OnClickListener ordernoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu4_two4 = new Intent(store_menu4_one.this, store_menu4_two4.class);
            // Unlike the other listeners this one does not call finish, so closing
            // store_menu4_two4 brings the user back to this menu.
            startActivityForResult(Intent_store_menu4_two4, 0);
        }
    };

    private View.OnClickListener orderbuynoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu1_one = new Intent(store_menu4_one.this, store_menu1_one.class);
            // Menus 1 to 3 open the first screen of the other store sections and close this one,
            // the same way the address screen does.
            startActivityForResult(Intent_store_menu1_one, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu2_one = new Intent(store_menu4_one.this, store_menu2_one.class);
            startActivityForResult(Intent_store_menu2_one, 0);
            finish();

        }
    };
    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Intent_store_menu3_one = new Intent(store_menu4_one.this, store_menu3_one.class);
            startActivityForResult(Intent_store_menu3_one, 0);
            finish();
        }
    };
    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts a fresh instance of this same class and finishes the current one, so tapping
            // the fourth menu image rebuilds the screen from onCreate.
            Intent Intent_store_menu4_one = new Intent(store_menu4_one.this, store_menu4_one.class);
            startActivityForResult(Intent_store_menu4_one, 0);
            finish();
        }
    };


}
