/*
 * Shows one store's location on a Google map. onCreate reads latitude, longitude, phone and name
 * from the launching Intent's extras into static fields, fills the title bar and asks the
 * MapFragment for its map asynchronously. When the map arrives, onMapReady places one marker with
 * the name and phone, opens its info window and centres the camera there. The bottom menu bar's
 * four buttons open other store screens and finish this one; the back arrow and the title only
 * finish it.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import tool.BaseActivity;

public class store_menu1_two_map extends BaseActivity  implements OnMapReadyCallback {

    private View MeunBarView,MapView;
    private LinearLayout MeunLinearLayout,MapLinearLayout;
    private ImageView bt_Previous;
    private TextView l_c_title,tx_title,tx_title2;

    private ImageView bt_menu1,bt_menu2,bt_menu3,bt_menu4;
    private GoogleMap map;
    /**
     * Set in onCreate and read later in onMapReady; being static, they are shared by all instances
     * and hold the values of the last screen opened.
     */
    private static String _lat;
    private static String _lng;
    private static String _vtel;
    private static String _vname;

    private View.OnClickListener btPreviousListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener btmenu1Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_map.this, store_menu1_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu2Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_map.this, store_menu2_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu3Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_map.this, store_menu3_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    private View.OnClickListener btmenu4Listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            it.setClass(store_menu1_two_map.this, store_menu4_one.class);
            startActivityForResult(it, 0);
            finish();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu1_map);

        // The launching Intent must carry extras with lat and lng as decimal strings, since
        // onMapReady parses them as floats; vtel and vname are only displayed.
        Bundle extras = getIntent().getExtras();
        _lat =  extras.getString("lat");
        _lng =  extras.getString("lng");
        _vtel =  extras.getString("vtel");
        _vname = extras.getString("vname");

        MapView = View.inflate(this,
                R.layout.store_menu1_map1, null);

        MapLinearLayout = (LinearLayout) findViewById(R.id.center_map);
        MapLinearLayout.addView(MapView);

        tx_title=(TextView)findViewById(R.id.list_contect_title) ;
        tx_title.setText(_vname);

        tx_title2=(TextView)findViewById(R.id.list_contect_title2) ;
        tx_title2.setText(getString(R.string.商店位置));

        // getMapAsync returns at once and onMapReady is called later on the main thread, after
        // onCreate has stored the coordinates it reads.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Same view as tx_title, both found by list_contect_title; tapping the store name acts
        // like the back arrow.
        l_c_title = (TextView) findViewById(R.id.list_contect_title);
        l_c_title.setOnClickListener(btPreviousListener);

        // 左上角的返回
        bt_Previous = (ImageView)findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);

        //選單初始化與事件註冊
        MeunBarView = View.inflate(this,
                R.layout.store_menu1_main, null);

        // Adding the bar attaches its views to the activity's view tree, which the findViewById
        // calls below search.
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);

        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        Drawable image1 = getResources().getDrawable(R.drawable.store_menu_icon01);
        bt_menu1.setImageDrawable(image1);
        bt_menu1.setOnClickListener(btmenu1Listener);

        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);

        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);

        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);

    }

    /**
     * Receives the map requested in onCreate and keeps it in the map field.
     */
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        MarkerOptions C1_LatLng = new MarkerOptions();
        // Each string goes through Float.parseFloat and is then widened to double, so about seven
        // significant digits survive; a null value or non-numeric text throws here.
        C1_LatLng.position(new LatLng(Float.parseFloat(_lat), Float.parseFloat(_lng)));//緯度 ,經度
        C1_LatLng.title(_vname);
        // The snippet is the phone label resource followed by the number; a missing vtel is joined
        // in as the text "null".
        C1_LatLng.snippet(getString(R.string.電話)+  _vtel);
        Marker marker;
        marker = this.map.addMarker(C1_LatLng);
        // Opens the title and snippet bubble at once instead of waiting for a tap on the marker.
        marker.showInfoWindow();

        // moveCamera jumps without animation, centring on the same point as the marker.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(_lat), Float.parseFloat(_lng)), 16));//16為放大倍率
    }
}
