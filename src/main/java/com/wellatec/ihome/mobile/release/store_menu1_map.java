/*
 * Shows stores on a Google map inside an activity that also carries the shared back arrow and
 * four-button menu bar. onCreate reads the "GoogleURL" extra, starts HttpAsyncTask to fetch it,
 * and asks the MapFragment for its map, so the download and the map load run side by side.
 * onMapReady stores the map and plots markers only if api_result already holds a response.
 * onPostExecute stores the response and calls onMapReady again if the map already exists.
 * Whichever of the two finishes last therefore triggers the plotting. The title, the back arrow
 * and the menu buttons open other store screens.
 */
package com.wellatec.ihome.mobile.release;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu1_map extends BaseActivity implements OnMapReadyCallback {
    /**
     * Stays empty until the fetch finishes. Markers are plotted once both this response and the
     * map are available, whichever comes last.
     */
    private String api_result = "";

    private LinearLayout MapLinearLayout;
    private View MapView;

    private LinearLayout MeunLinearLayout;
    private View  MeunBarView;

    private TextView l_c_title;
    private ImageView bt_Previous,bt_menu1,bt_menu2,bt_menu3,bt_menu4;

    /**
     * Null until the fragment delivers the map. onPostExecute checks it to decide whether it must
     * trigger the plotting itself.
     */
    private GoogleMap map;

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is shown for exactly one
     * fetch.
     */
    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
        setContentView(R.layout.store_menu1_map);

        // The activity expects to be started with a "GoogleURL" extra, as store_menu1_one does
        // through its map button.
        String toGoogleURL = this.getIntent().getExtras().getString("GoogleURL");
        // The fetch is started before the map is requested, so either one may finish first. That
        // is why both onMapReady and onPostExecute lead to plotting.
        getData(toGoogleURL);

        MapView = View.inflate(this, R.layout.store_menu1_map1, null);
        //內容
        MapLinearLayout = (LinearLayout) findViewById(R.id.center_map);
        MapLinearLayout.addView(MapView);

        l_c_title = (TextView) findViewById(R.id.list_contect_title);
        l_c_title.setOnClickListener(btPreviousListener);
        bt_Previous = (ImageView) findViewById(R.id.bt_Previous);
        bt_Previous.setOnClickListener(btPreviousListener);

        MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);
        //功能表
        MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
        MeunLinearLayout.addView(MeunBarView);

        //功能表
        bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
        bt_menu1.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon01));
        bt_menu1.setOnClickListener(btmenu1Listener);

        bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
        bt_menu2.setOnClickListener(btmenu2Listener);

        bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
        bt_menu3.setOnClickListener(btmenu3Listener);

        bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);
        bt_menu4.setOnClickListener(btmenu4Listener);

        // getMapAsync delivers the map later through onMapReady on the main thread, not during
        // onCreate.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    public void getData(String toGoogleURL) {
        // Each call starts a new task with its own progress dialog.
        new HttpAsyncTask().execute(toGoogleURL);
    }

    /**
     * Reads the whole response body as one string with the line breaks removed. An empty body
     * gives "Did not work!". Any exception is logged and returns "".
     */
    public static String GET(String url){
        String result = "";
        URL url2 = null;
        HttpURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;
        try {
            url2 = new URL(url);
            urlConnection = (HttpURLConnection) url2.openConnection();
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while((line = bufferedReader.readLine()) != null){
                result += line;
            }
            if(result.length() > 0)
                return result;
            else
                return "Did not work!";
        }
        catch( Exception e)
        {
            e.printStackTrace();
            result = "";
        }
        finally
        {
            if (bufferedReader != null) {
                try { bufferedReader.close(); } catch (Exception e) { }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }



    /**
     * Draws one marker per entry in the "data" array and centres the camera on the last entry that
     * had coordinates. If api_result is still "" when this runs, nothing is drawn until
     * onPostExecute calls it again with the result.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Skips both sentinel values from GET. "" means the fetch has not finished or it failed,
        // and "Did not work!" means an empty body.
        if(!api_result.equals("") && !api_result.equals("Did not work!")){
            try {
                JSONObject jsonObject = new JSONObject(api_result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // One options object is reused for every store. Position, title and snippet are
                // all set again before each addMarker call.
                MarkerOptions markerOption = new MarkerOptions();

                Float zlat = null;
                Float zlng = null;
                for(int i=0; i < jsonArray.length(); i++)
                {
                    JSONObject innerObject = jsonArray.getJSONObject(i);

                    // An entry with an empty "lat" or "lng" is skipped and gets no marker. A
                    // missing key makes getString throw JSONException instead.
                    if (innerObject.getString("lat").equals("") || innerObject.getString("lng").equals("")){
                    }else{
                        // Coordinates are parsed as float and widened to double for LatLng, so
                        // they keep only float precision.
                        markerOption.position(new LatLng(Float.parseFloat(innerObject.getString("lat")), Float.parseFloat(innerObject.getString("lng"))));
                        markerOption.title(innerObject.getString("vname"));
                        markerOption.snippet(innerObject.getString("kkm"));

                        map.addMarker(markerOption);

                        zlat = Float.parseFloat(innerObject.getString("lat"));
                        zlng = Float.parseFloat(innerObject.getString("lng"));
                    }
                }
                // Only move the camera when at least one store had a position
                if (zlat != null && zlng != null) {
                    // Zoom level 16 frames the last plotted store at street level.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(zlat,zlng), 16));
                }
            }
            catch (JSONException e)
            {
                // Malformed JSON or a missing field is rethrown unchecked and is not caught
                // anywhere in this class.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread. doInBackground runs GET on a worker
     * thread, so the network call stays off the UI thread.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Create a new progress dialog
            mProgressDialog = new ProgressDialog(store_menu1_map.this);
            mProgressDialog.setTitle(getString(R.string.systemmessage));
            // Set progress dialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progress dialog
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used; getData always passes exactly one.
            return GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                // The result is stored before onMapReady is called below, so the guard there sees
                // the new value.
                api_result = result;
            }catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog.dismiss();
            // If the map is not ready yet, the later onMapReady call finds api_result already
            // filled and plots the markers then.
            if (map != null)
                onMapReady(map);
        }
    }

    private View.OnClickListener btPreviousListener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // The title and the back arrow open the list screen without finishing this one, so the
            // map stays on the back stack.
            Intent intentStart = new Intent(store_menu1_map.this, store_menu1_one.class);
            startActivityForResult(intentStart, 0);
        }

    };

    private OnClickListener btmenu1Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            // Unlike the back arrow, the menu buttons finish this activity after opening their
            // target screen.
            Intent intentStart = new Intent(store_menu1_map.this, store_menu1_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu2Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            Intent intentStart = new Intent(store_menu1_map.this, store_menu2_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu3Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            Intent intentStart = new Intent(store_menu1_map.this, store_menu3_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

    private OnClickListener btmenu4Listener = new Button.OnClickListener() {

        public void onClick(View v)
        {
            Intent intentStart = new Intent(store_menu1_map.this, store_menu4_one.class);
            startActivityForResult(intentStart, 0);
            finish();
        }

    };

}
