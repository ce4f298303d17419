/*
 * Shows the shopping cart stored in the local SQLite table "orderdata". The user can change
 * quantities, delete lines, pick a discount and choose pickup or delivery, then the order is
 * handed to store_menu3_two. onCreate reads config values, loads every cart row into OrderlList,
 * and builds separator-joined strings of product ids, quantities, prices, notes and discounts
 * together with quantity and price totals. It then sends two Volley requests whose replies reach
 * the callback built in initVolleyCallback: one fills the discount spinner and the shipping
 * choices, the other the most recent saved address. RefreshFre works out the payable total from
 * the subtotal in tv_dcost, the chosen discount and the freight, and records the freight flag on
 * the application object. The order button copies the joined strings to that object and passes the
 * address and total in a Bundle.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;
import com.wellatec.sqlite.OrderBean;
import com.wellatec.sqlite.StoreDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolConfig;

/**
 * Every bottom-menu button starts a new activity and finishes this one, so each visit rebuilds the
 * cart from the database.
 */
public class store_menu3_one extends BaseActivity
{
    private ImageView bt_gotoButler;
    private ImageView bt_menu1;
    private ImageView bt_menu2;
    private ImageView bt_menu3;
    private ImageView bt_menu4;
    private ImageView edit_data;
    /**
     * Empty-cart picture inflated into store_layout3 when onCreate loads no row.
     */
    private View ContextImage;
    private View MeunBarView;
    /**
     * Shared by onCreate and RefreshOrder; each query closes it after its loop.
     */
    private Cursor cursor;
    private Spinner store_menu3_sp1;
    private Spinner store_menu3_sp2;
    private TextView tx_TotalPrice;
    private TextView tx_TotalQuantity;
    private TextView tv_dcost;
    private Button define_order;
    private LinearLayout MeunLinearLayout;
    private LinearLayout store_layout3;
    private ListView listview;
    /**
     * Opened writable in onCreate and used by the list rows to update and delete cart lines.
     */
    private SQLiteDatabase db;
    private StoreDB dbHelper;
    /**
     * Filled once in onCreate in _id order; adapter positions index it, and quantity buttons edit
     * its beans in place.
     */
    private List<OrderBean> OrderlList = new ArrayList<>();
    private static String strURL = "https://shop.myfare-api.example/myfare_resident/mobile_app_api/special_shop/get_ord_address.php";

    /**
     * onCreate assigns this twice before each request, so the value set here is never sent by the
     * code shown.
     */
    private static String mainURL = strURL + "?comid=899&iintid=IINTID_PLACEHOLDER&atype=1";

    private static String strURL1 = "https://shop.myfare-api.example/myfare_resident/mobile_app_api/special_shop/get_discount_list.php";
    private static String DB_NAME = "order.db";
    private static int DB_VERSION = 1;
    /**
     * Parallel arrays filled from the discount reply. disc has a leading "none" label, so it is
     * one entry longer than the others, and spinner position p maps to index p-1 in disc_aid,
     * disc_price and disc_rule. For example, position 2 reads disc_rule[1].
     */
    String[] disc;
    String[] disc_aid;
    String[] disc_price;
    String[] disc_rule;
    /**
     * Per-item scratch values while parsing the discount reply; freight_sup keeps the reply's flag
     * that decides whether delivery is offered.
     */
    private static String sp_aid;
    private static String sp_price;
    private static String freight_sup;
    private static String sp_rule;
    /**
     * Each cart value is appended with a trailing ";", except notes, which use "|". The trailing
     * separator is cut off when the order button copies them to the application object.
     */
    private static String _pidAy;
    private static String _pprAy;
    private static String _pcuAy;
    private static String _podAy;
    private static String _pntAy;
    private static String _freallstr;
    private static String _disAy;

    /**
     * Address fields come from the last entry of the address reply. They are empty strings when
     * the reply lists none, and null until a reply arrives.
     */
    private static String _aid;

    private static String _et_City;

    private static String _et_Roads;

    private static String _et_Iname;

    private static String _et_Itel;

    private static String _et_Uid;

    /**
     * Current positions of the discount (sp1) and delivery (sp2) spinners. sel2_item starting at 0
     * makes the sp2 listener ignore the first selection event at position 0.
     */
    int sel1_item = 0;
    int sel2_item = 0;
    int redZeny = 0;
    /**
     * 1 when delivery is chosen and 0 for pickup; the order button turns it into get_type 1 or 2.
     */
    int realSend = 0;
    /**
     * Freight fee and free-freight threshold read from the store config; empty values become "0"
     * in onCreate.
     */
    private static String _freightstr;
    private static String _vid;
    /**
     * uname and custid are read from the same config key.
     */
    private static String uname;
    private static String upass;
    private static String comid;
    private static String iintid;
    private static String custid;
    private static String openyn;
    private static String pid;

    private boolean whichThread = false;
    /**
     * Sum of column 6 (quantity) and column 9 (line price) over the loaded rows; recomputed by
     * RefreshOrder.
     */
    private static int totalQ;
    private static int totalP;

    /**
     * Edit mode flag read by ListAdapter.getView to show or hide the delete and quantity controls.
     */
    boolean isEdit = false;
    /**
     * Summary rows that onCreate hides when the cart is empty.
     */
    private LinearLayout subtotal;
    private LinearLayout red;
    private LinearLayout send;
    private LinearLayout total;
    private LinearLayout bottom;
    /**
     * Created only by getData, so only the address request shows it; any successful reply
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private TextView tx_title;
    /**
     * Built by initVolleyCallback and handed to Callhttpback, so it must exist before that
     * constructor runs.
     */
    private Htmlcallback mResultCallback = null;
    private Callhttpback mVolleyService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.store_menu3_one);

        // Callhttpback gets the field's current value, so running this after the constructor would
        // pass null.
        initVolleyCallback();
        mVolleyService = new Callhttpback(mResultCallback, this);

        uname = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "custid");
        upass = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "custpass");
        comid = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "comid");
        iintid = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "iintid");
        custid = FnToolConfig.FnReadConfig(this, "MYFARE_MOBILE", "custid");


        _vid = FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "vid");
        _freightstr = FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "freightstr");
        _freallstr = FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "freallstr");
        openyn = FnToolConfig.FnReadConfig(this, "MYFARE_STORE", "openyn");
        tx_title = (TextView)findViewById(R.id.list_contect_title2);
        // Empty config values are replaced by "0" so that Integer.parseInt in RefreshFre gets a
        // number.
        if (_freightstr.equals("")) {
            _freightstr = "0";
        }
        if (_freallstr.equals("")) {
            _freallstr = "0";
        }
        tv_dcost = (TextView)findViewById(R.id.tv_dcost);
        tx_TotalQuantity = (TextView)findViewById(R.id.tvTotalQuantity);
        tx_TotalPrice = (TextView)findViewById(R.id.tvTotalPrice);
        store_layout3 = ((LinearLayout)findViewById(R.id.store_layout3));
        subtotal= ((LinearLayout)findViewById(R.id.subtotal));
        red= ((LinearLayout)findViewById(R.id.red));
        send= ((LinearLayout)findViewById(R.id.send));
        total= ((LinearLayout)findViewById(R.id.total));
        bottom= ((LinearLayout)findViewById(R.id.bottom));

        try
        {
            this.dbHelper = new StoreDB(this, DB_NAME, null, DB_VERSION);
            this.db = this.dbHelper.getWritableDatabase();
            // All columns in _id order. Columns are read by index: 0 id, 1 order number, 3 store
            // name, 4 product number, 6 quantity, 7 unit price, 8 pprice, 9 line price, 10 note,
            // 11 discount.
            cursor = this.db.query("orderdata", null, null, null, null, null, "_id ASC");

            // On an empty table moveToFirst fails and isAfterLast is true, so the loop below does
            // not run.
            cursor.moveToFirst();
            totalQ = 0;
            totalP = 0;
            _pidAy = "";
            _pcuAy = "";
            _podAy = "";
            _pntAy = "";
            _disAy = "";
            _pprAy = "";
            String vname = "";
            // The loop also stops at the first row whose column 1 is null, and ignores any rows
            // after it.
            while ((!cursor.isAfterLast()) && (cursor.getString(1) != null))
            {
                OrderBean orderlist = new OrderBean();
                orderlist.setId(this.cursor.getString(0));
                orderlist.setOrderNumber(this.cursor.getString(1));
                orderlist.setStoreNumber(this.cursor.getString(2));
                orderlist.setStoreName(this.cursor.getString(3));
                orderlist.setProductNumber(this.cursor.getString(4));
                orderlist.setProductName(this.cursor.getString(5));
                orderlist.setQuantity(this.cursor.getString(6));
                orderlist.setUnitprice(this.cursor.getString(7));
                orderlist.setPprice(this.cursor.getString(8));
                orderlist.setPrice(this.cursor.getString(9));
                orderlist.setPnote(this.cursor.getString(10));
                orderlist.setDisc(this.cursor.getString(11));
                // Holds the store name of the last loaded row; it stays "" only when no row was
                // loaded.
                vname = this.cursor.getString(3);
                // Example: rows with product numbers 11 and 12 give _pidAy "11;12;".
                _pidAy = _pidAy + this.cursor.getString(4)+";";
                _pcuAy = _pcuAy + this.cursor.getString(6)+";";
                _podAy = _podAy + this.cursor.getString(7)+";";
                _pntAy = _pntAy + this.cursor.getString(10)+"|";
                _disAy = _disAy + this.cursor.getString(11)+";";
                _pprAy = _pprAy + this.cursor.getString(8)+";";
                // NumberFormatException is a subclass of IllegalArgumentException, so a
                // non-numeric quantity or price jumps to the catch below. The cursor close, title
                // and totals after it are then skipped.
                totalQ += Integer.parseInt(this.cursor.getString(6));
                totalP += Integer.parseInt(this.cursor.getString(9));
                OrderlList.add(orderlist);
                this.cursor.moveToNext();
            }

            this.cursor.close();

            // Empty cart: show the empty picture, hide the summary and bottom rows, and shrink the
            // list area to its content, centred.
            if (vname == "" && vname.equals("") ) {
                tx_title.setText(getString(R.string.購物車暫無商品));
                ContextImage = View.inflate(this, R.layout.noshopcart, null);
                store_layout3.addView(ContextImage);
                subtotal.setVisibility(View.GONE);
                red.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                total.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                store_layout3.getLayoutParams();
                store_layout3.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                store_layout3.setGravity(Gravity.CENTER);
                store_layout3.requestLayout();
            } else {


                tx_title.setText(vname);

            }
            // tv_dcost holds the subtotal as text; RefreshFre and both discount checks parse it
            // back as an int.
            tx_TotalQuantity.setText("" + totalQ);
            tv_dcost.setText("" + totalP);
        }
        catch (IllegalArgumentException localIllegalArgumentException1)
        {
            // The exception is only read, so a failed load leaves whatever rows and strings were
            // built before it.
            localIllegalArgumentException1.getMessage();
        }
        // The adapter reads OrderlList directly, so it must be filled before this point.
        this.listview = ((ListView)findViewById(R.id.listView));
        this.listAdapter = new ListAdapter();
        this.listview.setAdapter(this.listAdapter);


        store_menu3_sp1 = (Spinner)this.findViewById(R.id.store_menu3_sp1);
        store_menu3_sp2 = (Spinner)this.findViewById(R.id.store_menu3_sp2);

        //查紅利可否消費
        mainURL = strURL1 + "?vid="+_vid+"&uid="+uname;
        getData1(mainURL);

        //收件地址
        mainURL = strURL + "?comid="+comid+"&iintid="+custid+"&atype=1";
        getData(mainURL);

        store_menu3_sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // delivery() sets a new adapter on the same entry, which fires this again: only a change is priced
                if (position == sel2_item) return;
                sel2_item = position;
                RefreshFre(sel1_item, sel2_item);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Each discount choice reprices the total; a rule that is too high is refused with a
        // prompt.
        store_menu3_sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sel1_item = position;
                if (sel1_item != 0) {
                    // A discount can be chosen only if its rule is at most the subtotal in tv_dcost,
                    // which holds neither freight nor an earlier discount. Example: total 260 with
                    // freight 60 and subtotal 200 compares the rule against 200. A rejected choice
                    // resets the spinner to 0, which calls this listener again with position 0.
                    if (Integer.parseInt(disc_rule[(sel1_item - 1)]) <= Integer.parseInt(tv_dcost.getText().toString())) {
                        // redZeny remembers the last accepted discount position.
                        redZeny = sel1_item;
                        RefreshFre(sel1_item, sel2_item);
                    } else {
                        Prompted(getString(R.string.紅包不可使用));
                        store_menu3_sp1.setSelection(0);
                    }
                }else{
                    // Position 0 is the "none" entry, so the total is priced without a discount.
                    RefreshFre(sel1_item, sel2_item);
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // The menu bar layout is inflated and added before its icons are looked up, since the
        // store_menu_imgbut ids live in that layout.
        this.bt_gotoButler = ((ImageView)findViewById(R.id.bt_gotoButler));
        bt_gotoButler.setOnClickListener(this.btButlerListener);
        this.define_order = ((Button)findViewById(R.id.define_order));
        this.define_order.setOnClickListener(this.btdeorListener);
        this.MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);
        this.MeunLinearLayout = ((LinearLayout)findViewById(R.id.store_meun_lay1));
        this.MeunLinearLayout.addView(this.MeunBarView);
        this.bt_menu1 = ((ImageView)findViewById(R.id.store_menu_imgbut1));
        this.bt_menu1.setOnClickListener(this.btmenu1Listener);
        this.bt_menu2 = ((ImageView)findViewById(R.id.store_menu_imgbut2));
        this.bt_menu2.setOnClickListener(this.btmenu2Listener);
        this.bt_menu3 = ((ImageView)findViewById(R.id.store_menu_imgbut3));
        // Shows the third menu icon in its current-screen form.
        this.bt_menu3.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon03));
        this.bt_menu3.setOnClickListener(this.btmenu3Listener);
        this.bt_menu4 = ((ImageView)findViewById(R.id.store_menu_imgbut4));
        this.bt_menu4.setOnClickListener(this.btmenu4Listener);
        edit_data=((ImageView)findViewById(R.id.edit_data));
        edit_data.setOnClickListener(this.edit_dataListener);

    }

    /**
     * Recomputes totals and the quantity and price strings from the table after a quantity change,
     * without rebuilding OrderlList. Product ids, notes and discounts are not rebuilt because
     * quantity changes leave them as they are.
     */
    public void RefreshOrder()
    {
        try
        {
            cursor = db.query("orderdata", null, null, null, null, null, "_id ASC");

            cursor.moveToFirst();
            totalQ = 0;
            totalP = 0;
            _pcuAy = "";
            _podAy = "";
            _pprAy = "";
            // On an empty table this throws CursorIndexOutOfBoundsException, which the catch here
            // does not take. Both callers wrap the call in a catch of Exception.
            cursor.getString(0);
            while ((!cursor.isAfterLast()) && (cursor.getString(1) != null))
            {
                totalQ += Integer.parseInt(cursor.getString(6));
                totalP += Integer.parseInt(cursor.getString(9));
                _pcuAy = _pcuAy + cursor.getString(6).toString()+";";
                _podAy = _podAy + cursor.getString(7).toString() + ";";
                _pprAy = _pprAy + cursor.getString(8).toString() + ";";
                cursor.moveToNext();
            }
            cursor.close();
            tx_TotalQuantity.setText("" + totalQ);
            tv_dcost.setText("" + totalP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets tx_TotalPrice from the subtotal in tv_dcost, the discount at sel1_item and the delivery
     * choice at sel2_item. It also sets YorNFre: "1" when freight is charged, "2" when it is not.
     * Example with freight 60 and threshold 500: delivery with no discount on subtotal 200 gives
     * 260 and "1", while subtotal 600 gives 600 and "2".
     */
    public void RefreshFre(int sel1_item, int sel2_item) {
        // The cast only works when the app's Application class is MyfareApp; otherwise it throws
        // ClassCastException.
        MyfareApp app = (MyfareApp) getApplicationContext();
        // Pickup: no freight, and the discount is taken off only when the subtotal reaches its
        // rule.
        if (sel2_item == 0) {
            this.realSend = 0;
            if (sel1_item == 0) {
                this.tx_TotalPrice.setText("" + tv_dcost.getText().toString());
            } else {
                int iprice = Integer.parseInt(tv_dcost.getText().toString());
                // disc_rule is filled only by the discount reply; sp1 has nonzero positions only
                // after that reply sets its adapter.
                int irule = Integer.parseInt(this.disc_rule[(sel1_item - 1)]);
                int idisc = Integer.parseInt(this.disc_price[(sel1_item - 1)]);
                if (iprice >= irule) {
                    this.tx_TotalPrice.setText("" + String.valueOf(iprice - idisc));
                } else {
                    this.tx_TotalPrice.setText("" + tv_dcost.getText().toString());
                }
            }
            // Pickup never carries freight.
            app.YorNFre="2";

        } else if (sel2_item == 1) {
            this.realSend = 1;
            if (sel1_item == 0) {
                int iprice = Integer.parseInt(tv_dcost.getText().toString());
                int ifreight = Integer.parseInt(_freightstr.toString());
                int ifreall = Integer.parseInt(_freallstr.toString());
                // Freight is added only below the free-freight threshold. A threshold of "0"
                // therefore never charges freight.
                if (iprice < ifreall) {
                    this.tx_TotalPrice.setText("" + (iprice + ifreight));
                    app.YorNFre="1";
                    // delivery() replaces the spinner's adapter and reselects position 1. This
                    // fires the sp2 listener again, which ignores the unchanged position.
                    delivery("1","1",_freightstr);
                } else {
                    this.tx_TotalPrice.setText("" + iprice);
                    app.YorNFre="2";
                    delivery("1","1","0");
                }

            } else {
                int iprice = Integer.parseInt(tv_dcost.getText().toString());
                int irule = Integer.parseInt(this.disc_rule[(sel1_item - 1)]);
                int idisc = Integer.parseInt(this.disc_price[(sel1_item - 1)]);
                int ifreight = Integer.parseInt(_freightstr.toString());
                int ifreall = Integer.parseInt(_freallstr.toString());
                // When a usable discount applies, this branch never adds freight, and YorNFre is
                // "2" so that the order carries none either. Example: subtotal 320, rule 300,
                // discount 50, threshold 300 gives 270 with no freight.
                if (iprice >= irule) {
                    if((iprice - idisc) < ifreall){

                        this.tx_TotalPrice.setText("" + String.valueOf(iprice - idisc));
                        app.YorNFre="2";
                        delivery("1","1","0");

                    }else{
                        this.tx_TotalPrice.setText("" + String.valueOf(iprice - idisc ));
                        app.YorNFre="2";
                        delivery("1","1","0");
                    }

                } else {
                    // No usable discount: freight follows the threshold alone, and delivery()
                    // relabels the option with the fee or the free label.
                    if (iprice < ifreall) {
                        this.tx_TotalPrice.setText("" + String.valueOf(iprice + ifreight ));
                        app.YorNFre="1";
                        delivery("1","1",_freightstr);
                    } else if(iprice >= ifreall){
                        this.tx_TotalPrice.setText("" + String.valueOf(iprice ));
                        app.YorNFre="2";
                        delivery("1","1","0");
                    }
                }

            }
        }
        // Empty cart: store settings saved for the cart are cleared and the total forced to 0.
        // This runs after any spinner event or the discount reply.
        if(tx_title.getText().equals(getString(R.string.購物車暫無商品)))
        {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settings = this.getSharedPreferences("MYFARE_STORE", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("vid", "");
            editor.putString("vname", "");
            editor.putString("official_time", "");
            editor.putString("app_ord", "");
            editor.putString("openyn", "");
            editor.putString("tx_vopentime", "");
            editor.putString("long_time", "");
            editor.putString("freightstr", "");
            editor.putString("freallstr", "");
            editor.apply();
            tx_TotalPrice.setText("0");
        }
    }

    /**
     * Each menu listener starts its screen and finishes this one, so no result comes back to this
     * instance.
     */
    private View.OnClickListener btButlerListener = new View.OnClickListener()
    {
        public void onClick(View arg0) {
            Intent sbintent = new Intent(store_menu3_one.this, Myfare_butler_tao.class);
            store_menu3_one.this.startActivityForResult(sbintent, 0);
            store_menu3_one.this.finish();
        }
    };
    private View.OnClickListener btmenu1Listener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            Intent sbintent = new Intent(store_menu3_one.this, store_menu1_one.class);
            store_menu3_one.this.startActivityForResult(sbintent, 0);
            store_menu3_one.this.finish();
        }
    };
    private View.OnClickListener btmenu2Listener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            Intent sbintent = new Intent(store_menu3_one.this, store_menu2_one.class);
            store_menu3_one.this.startActivityForResult(sbintent, 0);
            store_menu3_one.this.finish();
        }
    };
    /**
     * Restarting this same screen reloads the cart from the database.
     */
    private View.OnClickListener btmenu3Listener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            Intent sbintent = new Intent(store_menu3_one.this, store_menu3_one.class);
            store_menu3_one.this.startActivityForResult(sbintent, 0);
            store_menu3_one.this.finish();
        }
    };
    private View.OnClickListener btmenu4Listener = new View.OnClickListener()
    {
        public void onClick(View arg0)
        {
            Intent sbintent = new Intent(store_menu3_one.this, store_menu4_one.class);
            store_menu3_one.this.startActivityForResult(sbintent, 0);
            store_menu3_one.this.finish();
        }
    };
    /**
     * Checks, in order, that the cart has items, that openyn is "1" or "2", and that any chosen
     * discount's rule is met. Only then does it start store_menu3_two.
     */
    private View.OnClickListener btdeorListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            sel1_item = store_menu3_sp1.getSelectedItemPosition();
            // _pidAy is empty only when onCreate loaded no row, and then every other joined string
            // is empty too.
            if (_pidAy.equals("")) {
                Prompted(getString(R.string.您的購物車目前無商品));
            } else if(openyn.equals("1")||openyn.equals("2")){
                if (sel1_item > 0) {
                    // The rule is compared with the subtotal in tv_dcost, since tx_TotalPrice
                    // may or may not have the discount taken off.
                    if (Integer.parseInt(disc_rule[(sel1_item - 1)]) <= Integer.parseInt(tv_dcost.getText().toString())) {
                        Intent sbintent = new Intent(store_menu3_one.this, store_menu3_two.class);
                        MyfareApp app = (MyfareApp) getApplicationContext();
                        // Drops the trailing separator, so "11;12;" becomes "11;12". This needs a
                        // non-empty string, which the _pidAy check above ensures for all six.
                        app.pidAy = _pidAy.subSequence(0, _pidAy.length() - 1).toString();
                        app.pcuAy = _pcuAy.subSequence(0, _pcuAy.length() - 1).toString();
                        app.podAy = _podAy.subSequence(0, _podAy.length() - 1).toString();
                        app.pntAy = _pntAy.subSequence(0, _pntAy.length() - 1).toString();
                        app.disAy = _disAy.subSequence(0, _disAy.length() - 1).toString();
                        app.pprAy = _pprAy.subSequence(0, _pprAy.length() - 1).toString();
                        Bundle bundlea = new Bundle();
                        bundlea.putString("aid", _aid);
                        bundlea.putString("city", _et_City);
                        bundlea.putString("roads", _et_Roads);
                        bundlea.putString("iname", _et_Iname);
                        bundlea.putString("itel", _et_Itel);
                        bundlea.putString("uid", _et_Uid);
                        // 1 means delivery and 2 means pickup, taken from realSend as last set by
                        // RefreshFre.
                        bundlea.putString("get_type", "" + ((realSend != 0) ? 1 : 2));
                        // The aid of the chosen discount, from the same index as the rule just
                        // checked.
                        bundlea.putString("a_id", disc_aid[(sel1_item - 1)]);
                        // Sends the total text RefreshFre last wrote, so it already holds any
                        // discount and freight.
                        bundlea.putString("totleprice", tx_TotalPrice.getText().toString());
                        sbintent.putExtras(bundlea);
                        // Request code 1; unlike the menu buttons this does not finish, so the
                        // cart stays underneath.
                        store_menu3_one.this.startActivityForResult(sbintent, 1);
                    } else {
                        Prompted(getString(R.string.您的購物金額未達不能使用該紅包));
                    }
                } else {
                    Intent sbintent = new Intent(store_menu3_one.this, store_menu3_two.class);
                    MyfareApp app = (MyfareApp) getApplicationContext();
                    app.pidAy = _pidAy.subSequence(0, _pidAy.length() - 1).toString();
                    app.pcuAy = _pcuAy.subSequence(0, _pcuAy.length() - 1).toString();
                    app.podAy = _podAy.subSequence(0, _podAy.length() - 1).toString();
                    app.pntAy = _pntAy.subSequence(0, _pntAy.length() - 1).toString();
                    app.disAy = _disAy.subSequence(0, _disAy.length() - 1).toString();
                    app.pprAy = _pprAy.subSequence(0, _pprAy.length() - 1).toString();
                    Bundle bundlea = new Bundle();
                    bundlea.putString("aid", _aid);
                    bundlea.putString("city", _et_City);
                    bundlea.putString("roads", _et_Roads);
                    bundlea.putString("iname", _et_Iname);
                    bundlea.putString("itel", _et_Itel);
                    bundlea.putString("uid", _et_Uid);
                    bundlea.putString("get_type", "" + ((realSend != 0) ? 1 : 2));
                    // No discount chosen, so an empty aid is sent.
                    bundlea.putString("a_id", "");
                    bundlea.putString("totleprice", tx_TotalPrice.getText().toString());
                    sbintent.putExtras(bundlea);
                    store_menu3_one.this.startActivityForResult(sbintent, 1);
                }
            }else{
                // Any other openyn value, including an empty one, blocks ordering.
                Prompted(getString(R.string.非營業時間不可下單));
            }
        }
    };

    /**
     * Toggles edit mode and its icon; notifyDataSetChanged makes getView redraw each row with or
     * without the delete and quantity controls.
     */
    private View.OnClickListener edit_dataListener = new View.OnClickListener(){
        public void onClick(View v){
            if(isEdit){
                isEdit = false;
                edit_data.setImageResource(R.drawable.editicon4);
                listAdapter.notifyDataSetChanged();

            }else{
                isEdit=true;
                edit_data.setImageResource(R.drawable.editicon3);
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    private ListAdapter listAdapter;


    /**
     * Address request; the only one that shows the progress dialog.
     */
    public void getData(String urlStr) {
        whichThread=true;
        progressDialog(this);
        mVolleyService.getDataVolley("GETCALL", urlStr);
    }

    /**
     * Discount request, sent without a progress dialog.
     */
    public void getData1(String urlStr) {
        mVolleyService.getDataVolley("GETCALL1", urlStr);
    }


    /**
     * Joins the stream's lines with their line breaks removed, then closes the stream.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }
    /**
     * Modal message box; setCancelable(false) means only its button closes it.
     */
    public void Prompted(String msg)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.system_message));
        dialog.setMessage(msg.toString());
        dialog.setCancelable(false);
        // The button label is two string resources joined.
        dialog.setPositiveButton(getString(R.string.know).concat(getString(R.string.the)), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Row adapter over OrderlList; getItem returns the boxed position, not the bean.
     */
    private class ListAdapter extends BaseAdapter
    {
        public ListAdapter() { }
        public int getCount()
        {
            return store_menu3_one.this.OrderlList.size();
        }
        public Object getItem(int position)
        {
            return Integer.valueOf(position);
        }
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * A new row is inflated on every call instead of reusing v, so each row's listeners
         * capture its current position.
         */
        public View getView(final int position, View v, ViewGroup arg2)
        {
            v = store_menu3_one.this.getLayoutInflater().inflate(R.layout.store_menu3_one_listview, null);

            TextView tx_pname = (TextView)v.findViewById(R.id.tvProductName);
            tx_pname.setText("" + store_menu3_one.this.OrderlList.get(position).getProductName());
            TextView tx_qty = (TextView)v.findViewById(R.id.tvQuantity);
            tx_qty.setText("" + store_menu3_one.this.OrderlList.get(position).getQuantity());
            TextView tx_price = (TextView)v.findViewById(R.id.tvPrice);
            tx_price.setText("" + store_menu3_one.this.OrderlList.get(position).getUnitprice());

            ImageView bt_delpid = (ImageView)v.findViewById(R.id.bt_delpid);
            ImageView img_lessbt = (ImageView)v.findViewById(R.id.img_bt_less);
            ImageView img_plusbt= (ImageView)v.findViewById(R.id.img_bt_plus);
            // Outside edit mode the delete button shows the amount image at a fixed 55 by 27
            // pixels and is disabled. The quantity buttons are made INVISIBLE, so they keep their
            // space.
            if(!isEdit) {
                bt_delpid.setImageResource(R.drawable.amount);
                ViewGroup.LayoutParams lp = bt_delpid.getLayoutParams();
                lp.width = 55;
                lp.height = 27;
                bt_delpid.setLayoutParams(lp);
                bt_delpid.setEnabled(false);
                img_lessbt.setVisibility(View.INVISIBLE);
                img_plusbt.setVisibility(View.INVISIBLE);
            }else{
                bt_delpid.setImageResource(R.drawable.deleteicon);
                bt_delpid.setEnabled(true);
                img_lessbt.setVisibility(View.VISIBLE);
                img_plusbt.setVisibility(View.VISIBLE);
            }
            // Deletes the row by its _id, reprices, then restarts the screen so that OrderlList,
            // the strings and the totals are rebuilt from the table.
            bt_delpid.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) { store_menu3_one.this.db.delete("orderdata", "_id='" + store_menu3_one.this.OrderlList.get(position).getId() + "'", null);
                    RefreshFre(store_menu3_one.this.store_menu3_sp1.getSelectedItemPosition(),store_menu3_one.this.store_menu3_sp2.getSelectedItemPosition());
                    Intent sbintent = new Intent(store_menu3_one.this, store_menu3_one.class);
                    store_menu3_one.this.startActivityForResult(sbintent, 0);
                    store_menu3_one.this.finish();
                }
            });
            tx_pname.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    Toast.makeText(store_menu3_one.this, getString(R.string.商品名稱) + store_menu3_one.this.OrderlList.get(position).getProductName(), Toast.LENGTH_LONG).show();
                }
            });
            // Lowers the quantity but never below 1. Example: quantity 3 at unit price 40 becomes
            // 2, and line price 80 is written to the bean and the table.
            img_lessbt.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    try
                    {
                        int qtyValue = Integer.parseInt(store_menu3_one.this.OrderlList.get(position).getQuantity());
                        int price = Integer.parseInt(store_menu3_one.this.OrderlList.get(position).getUnitprice());
                        // At quantity 1 nothing is written, but the list and totals are still
                        // refreshed.
                        if (qtyValue > 1) {
                            qtyValue--;
                            store_menu3_one.this.OrderlList.get(position).setQuantity("" + qtyValue);
                            store_menu3_one.this.OrderlList.get(position).setPrice("" + qtyValue * price);
                            ContentValues args = new ContentValues();
                            args.put("quantity", "" + qtyValue);

                            args.put("price", "" + qtyValue * price);
                            store_menu3_one.this.db.update("orderdata", args, "_id=" + store_menu3_one.this.OrderlList.get(position).getId(), null);
                        }
                        store_menu3_one.this.listAdapter.notifyDataSetChanged();
                        // RefreshOrder must run first, because RefreshFre reads the new subtotal
                        // from tv_dcost.
                        RefreshOrder();
                        RefreshFre(store_menu3_one.this.store_menu3_sp1.getSelectedItemPosition(),store_menu3_one.this.store_menu3_sp2.getSelectedItemPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Raises the quantity with no upper limit, writing the new quantity and line price to
            // both the bean and the table.
            img_plusbt.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    try
                    {
                        int qtyValue = Integer.parseInt(store_menu3_one.this.OrderlList.get(position).getQuantity());
                        int price = Integer.parseInt(store_menu3_one.this.OrderlList.get(position).getUnitprice());
                        qtyValue++;
                        store_menu3_one.this.OrderlList.get(position).setQuantity("" + qtyValue);
                        store_menu3_one.this.OrderlList.get(position).setPrice("" + qtyValue * price);
                        ContentValues args = new ContentValues();
                        args.put("quantity", "" + qtyValue);

                        args.put("price", "" + qtyValue * price);

                        store_menu3_one.this.db.update("orderdata", args, "_id=" + store_menu3_one.this.OrderlList.get(position).getId(), null);
                        store_menu3_one.this.listAdapter.notifyDataSetChanged();
                        RefreshOrder();
                        RefreshFre(store_menu3_one.this.store_menu3_sp1.getSelectedItemPosition(),store_menu3_one.this.store_menu3_sp2.getSelectedItemPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return v;
        }
    }

    /**
     * Rebuilds the delivery spinner. When freight_sup is "1" it offers pickup plus delivery,
     * labelled as free when freight is "0" or with "$" and the fee otherwise. It then selects
     * delivery when realsend is "1" and pickup otherwise. Any other freight_sup offers pickup
     * only.
     */
    private void delivery(String freight_sup, String realsend, String freight){
        if(freight_sup.equals("1")){
            if(realsend.equals("1")){
                if("0".equals(freight)) {
                    String[] arry = {getString(R.string.自取), getString(R.string.store_menu4_three3_6) + getString(R.string.免運)};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, arry);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    store_menu3_sp2.setAdapter(adapter);
                    store_menu3_sp2.setSelection(1);
                }else{
                    String[] arry = {getString(R.string.自取), getString(R.string.store_menu4_three3_6) + "$" + freight};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, arry);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    store_menu3_sp2.setAdapter(adapter);
                    store_menu3_sp2.setSelection(1);

                }
            }else{
                if("0".equals(freight)) {
                    String[] arry = {getString(R.string.自取), getString(R.string.store_menu4_three3_6) + getString(R.string.免運)};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, arry);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    store_menu3_sp2.setAdapter(adapter);
                    store_menu3_sp2.setSelection(0);
                }else{
                    String[] arry = {getString(R.string.自取), getString(R.string.store_menu4_three3_6) + "$" + freight};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, arry);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    store_menu3_sp2.setAdapter(adapter);
                    store_menu3_sp2.setSelection(0);
                }
            }
        }else{
            // With only the pickup entry, sp2 never reaches position 1, so RefreshFre only takes
            // its pickup branch.
            String[] arry = {getString(R.string.自取)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, arry);
            store_menu3_sp2.setAdapter(adapter);
        }
    }

    /**
     * Builds the callback that receives both replies. requestType tells them apart: "GETCALL1" is
     * the discount list, anything else is the address list.
     */
    private void initVolleyCallback(){
        mResultCallback = new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType,String response) {
                try
                {
                    // Dismissed on any successful reply, including a discount reply that arrives
                    // before the address one.
                    cancelProgressDialog();

                    JSONObject jo = new JSONObject(response);
                    if(requestType.equals("GETCALL1")) {
                        freight_sup = jo.getString("freight_sup");
                        // Realsend "0" starts the delivery spinner on pickup.
                        delivery(freight_sup,"0",_freightstr);

                        JSONArray ja = jo.getJSONArray("data");
                        int len = ja.length();
                        // Example: two discounts with rules 300 and 500 give a three-entry disc,
                        // with "none" first and the two "full $rule, $price off" labels after it.
                        disc = new String[len + 1];
                        disc_price = new String[len];
                        disc_aid = new String[len];
                        disc_rule = new String[len];
                        disc[0] = getString(R.string.nothing);
                        for (int j = 0; j < len; j++) {
                            JSONObject joo = ja.getJSONObject(j);
                            sp_aid = joo.getString("aid");
                            sp_price = joo.getString("price");
                            sp_rule = joo.getString("rule");


                            disc[(j + 1)] = getString(R.string.full) + "$" + sp_rule + getString(R.string.折抵) + "$" + sp_price;

                            disc_aid[j] = sp_aid;
                            disc_price[j] = sp_price;
                            disc_rule[j] = sp_rule;

                        }
                        // Setting the adapter makes sp1 select position 0, which reaches its
                        // listener as a no-discount pricing.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(store_menu3_one.this, R.layout.spinner_layout, disc);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        store_menu3_sp1.setAdapter(adapter);


                        // Prices at once with the current positions, so a total shows before the
                        // user touches either spinner.
                        RefreshFre(store_menu3_sp1.getSelectedItemPosition(),store_menu3_sp2.getSelectedItemPosition());

                    }else{
                        JSONArray ja = jo.getJSONArray("data");
                        int len = ja.length();
                        // An empty address list clears the fields to empty strings, which the
                        // order button sends as they are.
                        if(len==0){
                            _aid = "";
                            _et_City = "";
                            _et_Roads = "";
                            _et_Iname ="";
                            _et_Itel = "";
                            _et_Uid = "";
                        }else{
                            // Only the last entry of the list is used.
                            JSONObject joo = ja.getJSONObject(len-1);
                            _aid = joo.getString("aid");
                            _et_City = joo.getString("city");
                            _et_Roads = joo.getString("roads");
                            _et_Iname = joo.getString("iname");
                            _et_Itel = joo.getString("itel");
                            _et_Uid = joo.getString("uid");
                        }
                    }

                }catch (Exception e){  e.printStackTrace();}

            }
            @Override
            public void notifyError(String requestType,VolleyError error) {
                // Only the address request dismisses the dialog on error. A failed discount
                // request leaves sp1 without entries and disc_rule null.
                if (requestType.equals("GETCALL")) cancelProgressDialog();
            }
        };
    }
    /**
     * A cancelable dialog, so Back can close it before the address reply arrives.
     */
    private void progressDialog(Context context){
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.處理中));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void cancelProgressDialog(){
        // The dialog exists only after getData has run.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Closes the helper, and with it the database that the list rows use, before the activity is
     * torn down.
     */
    @Override
    public void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

}
