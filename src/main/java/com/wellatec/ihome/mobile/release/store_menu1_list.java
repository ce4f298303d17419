/*
 * Lists stores fetched as JSON from a remote endpoint and opens a store's detail activity when its
 * row is tapped. newInstance writes the query string into the static strURL2. onActivityCreated
 * reads saved preferences and the device location, then builds the static mainURL from the
 * endpoint, strURL2, comid, custid and the coordinates. onResume starts DownloadJSON, which turns
 * each JSON item into a row map on a background thread. Back on the UI thread, it reports the
 * outcome to the host activity and either installs a ListViewAdapter or shows a notice. The order
 * newInstance, then onActivityCreated, then onResume is what makes mainURL hold the current query.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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

public class store_menu1_list extends ListFragment implements store_transfer_msg
{
    private store_transfer_msg store_transfer_msg_Listener;

    /**
     * This is the base endpoint. onActivityCreated appends strURL2 and further parameters to it.
     */
    private static String strURL = "https://shop-server.example/myfare_resident/mobile_app_api/special_shop/get_firm_list_vincenty.php";
    /**
     * The field is static, so the last newInstance call decides the query for every instance.
     */
    private static String strURL2="?fkey=&fcls=&fcity=";    //參數
    /**
     * Read by DownloadJSON, and passed to the host activity when a download returns rows.
     */
    private static String mainURL="";       //最後用的網址(帶入參數)
    /**
     * These static preference values are reloaded on each onActivityCreated. Each one is "" when
     * its key has never been saved.
     */
    private static String comid;
    private static String iintid;
    private static String uident;
    private static String hid;
    private static String custid;
    /**
     * Stays null until getNowLocationGPS obtains a fix. A null value appears as "null" in mainURL.
     */
    private Double longitude;   //經度
    private Double latitude;    //緯度
    private LocationManager lms;
    private Location location;

    JSONObject jsonobject;
    JSONArray jsonarray;
    /**
     * Reset to 1 each time a new adapter is installed after a download.
     */
    public static int initLoadimage=1;
    ListViewAdapter adapter;
    private ImageView img_iv_right;
    /**
     * Assigned only from a non-empty download. onListItemClick indexes into it by row position.
     */
    ArrayList<HashMap<String, String>> data;
    ProgressDialog mProgressDialog;

    public store_menu1_list()
    {

    }

    /**
     * The args are not attached to the returned fragment. Their only effect is the static strURL2.
     * For example, fkey "", fcls "2" and fcity "2" give "?fkey=&fcls=2&fcity=2", and an empty
     * fcity becomes "&fcity=-1".
     */
    static store_menu1_list newInstance(Bundle args)
    {
        System.gc();
        String fcls = args.getString("fcls");
        String fkey = args.getString("fkey");
        String fcity = args.getString("fcity");

        // The outer == comparisons test reference identity, not content. Both branches build the
        // same string, so only the fcity content test changes the result. An empty fcity becomes
        // "-1", and a null one is appended as "null".
        if((fcls=="") && (fkey==""))
        {
            if("".equals(fcity))
                strURL2 = "?fkey=" + fkey + "&fcls=" + fcls + "&fcity=-1";
            else
                strURL2 = "?fkey=" + fkey + "&fcls=" + fcls + "&fcity=" + fcity;
        }
        else
        {
            if("".equals(fcity))
                strURL2 = "?fkey=" + fkey + "&fcls=" + fcls + "&fcity=-1";
            else
                strURL2 = "?fkey=" + fkey + "&fcls=" + fcls + "&fcity=" + fcity;
        }

        return new store_menu1_list();
    }

    public static String StringToUnicode( final String str)
    {
        char[] arChar=str.toCharArray();
        int iValue=0;
        String uStr="";

        //将字符串转为unicode
        for( int i=0; i<arChar.length; i++)
        {
            iValue=(int)str.charAt(i);
            uStr+="\\u"+String.format("%04x", iValue);
        }

        return uStr;
    }

    /**
     * Only escapes with exactly four hex digits match, the form StringToUnicode writes. Each match
     * replaces every occurrence of that escape in the string.
     */
    public static String UnicodeToString( final String str)
    {
        Pattern pattern=Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher=pattern.matcher(str);

        char ch;
        String temp = str;

        while (matcher.find())
        {
            ch=(char)Integer.parseInt(matcher.group(2),16);
            temp=temp.replace(matcher.group(1),ch+"");
        }
        return temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FloatingDragger(getContext(), R.layout.store_menu1_one).getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        System.gc();
        //初始化SharePreferences Value
        SharedPreferences sharedPreferences= getActivity().getSharedPreferences("MYFARE_MOBILE", 0);
        comid = sharedPreferences.getString("comid","");
        iintid = sharedPreferences.getString("iintid","");
        uident = sharedPreferences.getString("uident","");
        hid = sharedPreferences.getString("hid","");
        custid = sharedPreferences.getString("custid","");

        LocationManager gps= (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable=gps.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // When GPS is off, a dialog that cannot be cancelled is shown. Its confirm button opens
        // the location settings and finishes the host activity. No location is read in this
        // branch, so the coordinates keep whatever values they already had.
        if(!gpsEnable)
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.Detection).concat("GPS"));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.open_gps_message));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            builder.show();
        }
        else
        {
            getNowLocationGPS();
        }
        // The iintid parameter takes the custid preference. For example, strURL2
        // "?fkey=&fcls=2&fcity=2", comid "C", custid "K" and a fix of 1.5, 2.5 give strURL +
        // "?fkey=&fcls=2&fcity=2&comid=C&iintid=K&location=1.5:2.5". With no fix, the location
        // part is "null:null".
        mainURL=strURL + strURL2+"&comid=" +comid.toString() + "&iintid=" + custid.toString() + "&location=" +latitude+":"+ longitude;
    }

    @Override
    public void onAttach(Activity activity)
    {
        System.out.println("onAttach");
        // Same contract as the left menu: the host must implement store_transfer_msg, or attaching
        // throws a ClassCastException.
        try
        {
            store_transfer_msg_Listener = (store_transfer_msg) activity;
        } catch (Exception e)
        {
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Every resume starts a new download with the current mainURL, so returning from the
        // detail activity reloads the list.
        new DownloadJSON().execute();
    }

    private void getNowLocationGPS()
    {
        // The GPS check reads the GPS_PROVIDER last-known fix, then the NETWORK_PROVIDER one if
        // there is none. If both providers are off, location keeps its previous value, which may be null.
        lms = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);;
        if (lms.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            location = lms.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = lms.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        else if (lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            location = lms.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // latitude and longitude change only when a fix was found. On a new instance they stay
        // null otherwise.
        if (location != null)
        {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
    }

    @Override
    public void storetransfermsg(String url)
    {

    }

    /**
     * Returns 1 when the "data" array has items, 2 when it is empty, and null when the request or
     * parsing throws. Its rows list, not the result code, decides what onPostExecute shows.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Integer>
    {
        AlertDialog.Builder dialog;
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A dialog still showing from an earlier run is dismissed before a new one replaces
            // it, so repeated resumes do not stack progress dialogs.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(getString(R.string.systemmessage));
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            // The alert builder is created here on the UI thread and is used only in onPostExecute
            // when no rows arrived.
            dialog=new AlertDialog.Builder(getActivity());
        }

        @Override
        protected Integer doInBackground(Void... params)
        {
            // A new list is filled here, so a failed request leaves it empty and
            // onPostExecute shows the notice dialog.
            rows = new ArrayList<HashMap<String, String>>();
            rows.clear();
            try
            {
                // Locate the array name in JSON
                jsonobject = JSONfunctions.getJSONfromURL(mainURL.toString());
                jsonobject.length();
                // The response must contain a top-level "data" array. getString throws on any key
                // missing from an item, which ends the loop with a null result and keeps the rows
                // already added.
                jsonarray = jsonobject.getJSONArray("data");

                int length = jsonarray.length();

                if (length!=0)
                {
                    for (int i = 0; i < length; i++)
                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject item = jsonarray.getJSONObject(i);
                        map.put("list_love", item.getString("love"));
                        map.put("list_title", item.getString("vname"));
                        map.put("list_image", item.getString("vid"));
                        map.put("list_contect2", item.getString("cls"));
                        map.put("list_contect3", item.getString("kkm"));
                        map.put("list_on_disc", item.getString("on_disc"));
                        map.put("list_ondisc", item.getString("ondisc"));
                        map.put("list_v_addr", item.getString("v_addr"));
                        map.put("list_long_time", item.getString("long_time"));
                        map.put("list_far_distance", item.getString("far_distance"));
                        map.put("list_app_ord", item.getString("app_ord"));
                        map.put("list_opentime", item.getString("opentime"));
                        map.put("list_official_time", item.getString("Official_time"));
                        map.put("list_vinfo", item.getString("vinfo"));
                        map.put("list_vip_switch", item.getString("vip_switch"));
                        map.put("list_lat", item.getString("lat"));
                        map.put("list_lng", item.getString("lng"));
                        map.put("list_openyn", item.getString("openyn"));
                        map.put("list_freight_sup", item.getString("freight_sup"));
                        // The thumbnail address is built from vid and stored under "flag", with
                        // fixed height, width and zc parameters appended.
                        String image_url="https://shop-server.example/timthumb/ImageCut.php?src=firm/"+item.getString("vid")+"/"+item.getString("vid");
                        map.put("flag", (image_url+"&h=300&w=400&zc=4").toString());
                        // Set the JSON Objects into the array
                        rows.add(map);
                    }

                    return 1;   //有資料
                }
                else
                {
                    return 2; //無資料
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            if(result != null && result == 1)
            {
                store_transfer_msg_Listener.storetransfermsg(mainURL);
            }
            else if(result != null && result == 2)
            {
                store_transfer_msg_Listener.storetransfermsg("http://");
            }

            // Pass the results into ListViewAdapter.java
            if (rows.size() != 0)
            {
                data = rows;
                initLoadimage=1;
                // Create the array adapter to bind the array to the listview
                adapter = new ListViewAdapter(getActivity(), data);
                setListAdapter(adapter);
            }
            else
            {
                dialog.setTitle(getString(R.string.systemmessage));
                dialog.setMessage(getString(R.string.development));
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.know).concat(getString(R.string.the)), null);
                dialog.show();
            }
            // Close the progressdialog
            mProgressDialog.dismiss();
        }
    }

    /**
     * Passes getView straight to SimpleAdapter without any change.
     */
    public class SpecialAdapter extends SimpleAdapter
    {
        public SpecialAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            return super.getView(position, view, parent);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The store name and favourite flag come from the tapped row's map and are stored on the
        // global MyfareApp object before the detail activity starts.
        MyfareApp myfare=(MyfareApp) getActivity().getApplicationContext(); //全域變數，商家名稱
        myfare.vname = data.get(position).get("list_title").toString();
        myfare.Favorites=data.get(position).get("list_love").toString();   //獨有的收藏狀態

        // 啟動另一個子畫面
        Intent it = new Intent(getActivity(), store_menu1_two.class);
        // 透過Bundle傳遞資料
        Bundle bdl = new Bundle();
        // The coordinates are the store's own lat and lng from the JSON, not the device location.
        bdl.putString("lat", data.get(position).get("list_lat").toString());
        bdl.putString("lng", data.get(position).get("list_lng").toString());
        bdl.putString("goback","1");
        // list_image holds the store's vid, the same value used to build its thumbnail address.
        bdl.putString("vid",data.get(position).get("list_image").toString());
        it.putExtras(bdl);
        // The detail activity is started with request code 1.
        startActivityForResult(it, 1);
    }

}
