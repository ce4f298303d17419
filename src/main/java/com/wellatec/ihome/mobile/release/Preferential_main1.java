/*
 * Shows a filterable list of discount offers. On start, and whenever either spinner changes, it
 * posts the current type and area filters to the discount list endpoint; the callback parses the
 * JSON reply into parallel arrays plus a list of row maps that Listadapter draws. Each request is
 * tagged with a rising sequence number, so only the reply to the newest request updates the
 * screen. Tapping a row that still has stock opens the detail screen with that row's aid and vid,
 * and the buttons switch to sibling screens, passing goback "1".
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class Preferential_main1 extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private String TAG = "Preferential_main1";
	private ImageView preferential_main1_back;
	private ImageButton preferential_main1_bt1;
	private ImageButton preferential_main1_bt2;
	private ImageButton preferential_main1_bt3;
	private ListView preferential_main1_listview;
	private Spinner preferential_main1_sp1;
	private Spinner preferential_main1_sp2;

	/**
	 * Holds the stored custid, or an empty string if none is saved; GetUrlValue sends it as both
	 * vid and uid.
	 */
	private String uname = "";
	/**
	 * Current type filter: empty when spinner position 0 is chosen, otherwise the position number
	 * as text.
	 */
	private String vtype = "";
	/**
	 * Current area filter: empty for position 0, otherwise the area name from vareas.
	 */
	private String varea = "";
	/**
	 * Read from the launching Intent; "0" makes the back button open MyfareActivity before
	 * finishing.
	 */
	private String goback = "";
	/**
	 * Loaded from the same array resource as the area spinner's adapter, so a spinner position
	 * indexes it directly.
	 */
	private String[] vareas;
	/**
	 * These parallel arrays are filled in notifySuccess in the same order rows are added to mlist,
	 * so a list position indexes them; onItemClick relies on that match.
	 */
	private String[] aid;
	private String[] vid;
	private String[] a_num;
	private String[] v_name;
	private String[] v_type;
	private String[] decription;
	private String[] expirations;
	private String[] expiratione;
	private String[] sal_num;
	private ProgressDialog mProgressDialog;
	private TextView preferential_main_peoplenum;

	private Htmlcallback mResultCallback = null;
	private Callhttpback mVolleyService;
	/**
	 * Incremented by each request; notifySuccess compares reply tags against it to drop replies to
	 * superseded requests.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_main1);
		setupComponentView();
	}

	private void setupComponentView() {

		// Must run before Callhttpback is built, since the callback is handed over at
		// construction; without it the service would hold null.
		initVolleyCallback();
		mVolleyService = new Callhttpback(mResultCallback,
				Preferential_main1.this);

		SharedPreferences mySharedPreferences;
		mySharedPreferences = getSharedPreferences("MYFARE_MOBILE",
				Activity.MODE_PRIVATE);
		uname = mySharedPreferences.getString("custid", "");
		vareas = this.getResources().getStringArray(R.array.preferential_areaarray);

		// Created before the first request because notifySuccess clears and fills it.
		mlist = new ArrayList<HashMap<String, Object>>();
		ShowDialog.showProgressDialog(Preferential_main1.this,
				getString(R.string.system_message), "Loading...");
		// First load with both filters empty, which asks for every type and area.
		GetUrlValue(varea, vtype);
		// The launching Intent must carry a "goback" string extra; with no extras this line
		// throws.
		goback = getIntent().getExtras().getString("goback").toString();

		preferential_main1_back = (ImageView) this
				.findViewById(R.id.preferential_main1_back);
		preferential_main1_bt1 = (ImageButton) this
				.findViewById(R.id.preferential_main1_bt1);
		preferential_main1_bt2 = (ImageButton) this
				.findViewById(R.id.preferential_main1_bt2);
		preferential_main1_bt3 = (ImageButton) this
				.findViewById(R.id.preferential_main1_bt3);
		preferential_main1_listview = (ListView) this
				.findViewById(R.id.preferential_main1_listview);

		// Spinner類別

		preferential_main1_sp1 = (Spinner) findViewById(R.id.preferential_main1_sp1);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.preferential_typearray,
				R.layout.spinner_layout);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		preferential_main1_sp1.setAdapter(adapter1);
		preferential_main1_sp1
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Example: choosing position 3 sets vtype to "3" and re-requests with the
						// current area.
						if (arg2 == 0)
							vtype = "";
						else
							vtype = String.valueOf(arg2);

						GetUrlValue(varea, vtype);
						Log.d(TAG, "1");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

		// Spinner地區

		preferential_main1_sp2 = (Spinner) findViewById(R.id.preferential_main1_sp2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.preferential_areaarray,
				R.layout.spinner_layout);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		preferential_main1_sp2.setAdapter(adapter2);
		preferential_main1_sp2
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Example: position 2 sends vareas[2], the name shown at that spinner
						// position.
						if (arg2 == 0)
							varea = "";
						else
							varea = vareas[arg2];

						GetUrlValue(varea, vtype);
						Log.d(TAG, "2");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
		preferential_main_peoplenum = (TextView) findViewById(R.id.preferential_main_peoplenum);
		preferential_main1_back.setOnClickListener(Preferential_main1.this);
		preferential_main1_bt1.setOnClickListener(Preferential_main1.this);
		preferential_main1_bt2.setOnClickListener(Preferential_main1.this);
		preferential_main1_bt3.setOnClickListener(Preferential_main1.this);
		preferential_main1_listview
				.setOnItemClickListener(Preferential_main1.this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.preferential_main1_back:
			// Reached from the main screen with goback "0", back returns there explicitly; from
			// sibling screens it just closes this one.
			if (goback.equals("0")) {
				startActivity(new Intent(Preferential_main1.this,
						MyfareActivity.class));
				finish();
			} else
				finish();
			break;
		case R.id.preferential_main1_bt1:
			Intent index = new Intent(Preferential_main1.this,
					Preferential_main.class);
			index.putExtra("goback", "1");
			// 開啟新的Activity
			startActivity(index);
			finish();

			break;
		case R.id.preferential_main1_bt2:
			break;
		case R.id.preferential_main1_bt3:
			Intent index1 = new Intent(Preferential_main1.this,
					Preferential_main2.class);
			index1.putExtra("goback", "1");
			// 開啟新的Activity
			startActivity(index1);
			finish();

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Log.e("卡優待", a_num[arg2] + " " + sal_num[arg2]);
		// The detail screen opens only while a_num exceeds sal_num, e.g. 10 and 10 do nothing.
		// Both strings are parsed, so a non-numeric value throws NumberFormatException.
		if (Integer.parseInt(a_num[arg2]) > Integer.parseInt(sal_num[arg2])) {
			Intent intent = new Intent();

			intent.setClass(Preferential_main1.this,
					Preferential_main1_two.class);
			intent.putExtra("aid", aid[arg2]);
			intent.putExtra("vid", vid[arg2]);
			startActivity(intent);
			finish();
		}

	}

	ArrayList<HashMap<String, Object>> mlist;

	/**
	 * Draws one row per map in mapplist, reading fields by the keys in keyString and finding views
	 * by the ids in valueViewID; both arrays come from the constructor in a fixed order.
	 */
	class Listadapter extends BaseAdapter {
		private Context mcontext;
		private ArrayList<HashMap<String, Object>> mapplist;
		private String[] keyString;
		private int[] valueViewID;
		private ItemView itemview;
		private LayoutInflater mInflater;

		ImageLoader imageLoader;

		/**
		 * View holder cached in each row's tag so recycled rows skip findViewById.
		 */
		private class ItemView {
			TextView content_title;
			TextView content_content;
			TextView content_date;
			TextView redline2;
			ImageView content_img_title;
			ImageView content_img_type;
			ImageView content_img_up;
			ImageView nomore;
			LinearLayout layouttotal;
		}

		/**
		 * Copies from and to so later changes to the caller's arrays don't affect lookups;
		 * resource is not used here.
		 */
		public Listadapter(Context c,
				ArrayList<HashMap<String, Object>> mapplist,
				int resource, String[] from, int[] to) {
			this.mapplist = mapplist;
			mcontext = c;
			mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			keyString = new String[from.length];
			valueViewID = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);

			imageLoader = new ImageLoader(c);
		}

		@Override
		public int getCount() {
			return mapplist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mapplist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ItemView in the tag; a new row is inflated and
			// its views are looked up once by index into valueViewID.
			if (convertView != null) {
				itemview = (ItemView) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.preferential_main1_listcontent, null);

				itemview = new ItemView();
				itemview.content_title = (TextView) convertView
						.findViewById(valueViewID[0]);
				itemview.content_content = (TextView) convertView
						.findViewById(valueViewID[1]);
				itemview.content_date = (TextView) convertView
						.findViewById(valueViewID[2]);
				itemview.content_img_title = (ImageView) convertView
						.findViewById(valueViewID[3]);
				itemview.content_img_type = (ImageView) convertView
						.findViewById(valueViewID[4]);
				// redline2 is found by a fixed id rather than through valueViewID, so the to array
				// carries seven ids for eight views.
				itemview.redline2 = (TextView) convertView
						.findViewById(R.id.redline2);
				itemview.nomore = (ImageView) convertView
						.findViewById(valueViewID[5]);
				itemview.layouttotal = (LinearLayout) convertView
						.findViewById(valueViewID[6]);

				convertView.setTag(itemview);
			}
			HashMap<String, Object> appinfo = mapplist.get(position);
			if (appinfo != null) {
				String aid = (String) appinfo.get(keyString[0]);
				String vid = (String) appinfo.get(keyString[1]);
				String a_num = (String) appinfo.get(keyString[2]);
				String v_name = (String) appinfo.get(keyString[3]);
				String v_type = (String) appinfo.get(keyString[4]);
				String decription = (String) appinfo.get(keyString[5]);
				String expirations = (String) appinfo.get(keyString[6]);
				String expiratione = (String) appinfo.get(keyString[7]);
				String sal_num = (String) appinfo.get(keyString[8]);
				// Keeps only the part before the first space and swaps dashes for dots, so a start
				// "YYYY-MM-DD hh:mm:ss" shows as "YYYY.MM.DD"; start and end are joined with "~"
				// and the end gets the "有效" suffix.
				String[] temps = expirations.split(" ");
				temps[0] = temps[0].replaceAll("-", ".");
				String[] tempe = expiratione.split(" ");
				tempe[0] = tempe[0].replaceAll("-", ".");
				String daterange = temps[0] + "~" + tempe[0].concat("有效");

				itemview.content_title.setText(v_name);
				itemview.content_content.setText(decription);
				itemview.content_date.setText(daterange);
				itemview.redline2.setBackgroundColor(Color.rgb(206, 83, 85));

				// The thumbnail path is built from the row's vid and aid, requesting a 400x300 cut
				// from the image service.
				String url = "https://server.example/timthumb/ImageCut.php?src=firm/"
						+ vid
						+ "/discount/"
						+ aid
						+ "_1.jpg"
						+ "&h=300&w=400&zc=4";
				Log.d("flag",url+"--"+itemview.content_img_title);
				imageLoader.DisplayImage(url, itemview.content_img_title);

				// 類別的顏色
				if (v_type.equals("1"))
					itemview.content_img_type.setImageResource(R.drawable.eat);
				if (v_type.equals("2"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img04);
				if (v_type.equals("3"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img01);
				if (v_type.equals("4"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img05);
				if (v_type.equals("5"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img02);
				if (v_type.equals("6"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img07);
				if (v_type.equals("7"))
					itemview.content_img_type
							.setImageResource(R.drawable.preferential_img08);

				Log.d("a_num : sal_num", a_num + " : " + sal_num);

				// Same stock test as onItemClick: rows with a_num above sal_num are fully opaque
				// with the nomore mark hidden; the others are faded to half opacity with the mark
				// shown.
				if (Integer.parseInt(a_num) > Integer.parseInt(sal_num)) {
					itemview.nomore.setVisibility(View.INVISIBLE);
					itemview.layouttotal.setAlpha(1f);
				} else {
					itemview.nomore.setVisibility(View.VISIBLE);

					itemview.layouttotal.setAlpha(0.5f);
				}

			}

			// The loading dialog opened in setupComponentView is closed once any row is drawn.
			// With an empty list no row is drawn, so notifySuccess closes it instead.
			ShowDialog.closeProgressDialog();
			return convertView;
		}
	}

	/**************************** 取得資料 ************************************/

	private void GetUrlValue(String checkfield, String Vtype) {
		try {
			JSONObject postdata = new JSONObject();

			// Request body: action "get", the custid as both vid and uid, type "0", plus the two
			// filters, where empty strings mean no filter.
			postdata.put("f", "get");
			postdata.put("vid", uname);
			postdata.put("uid", uname);
			postdata.put("type", "0");
			postdata.put("v_type", Vtype);
			postdata.put("area", checkfield);

			// Pre-increment gives each call a fresh tag, e.g. the third request is tagged
			// "POSTCALL3"; notifySuccess matches replies against that latest value.
			mVolleyService
					.postDataVolley("POSTCALL" + (++requestSeq),
							"https://server.example/myfare_resident/mobile_app_api/discount/list.php",
							postdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initVolleyCallback() {
		mResultCallback = new Htmlcallback() {
			@Override
			public void notifySuccess(String requestType, String response) {
				// Replies to any request other than the newest are ignored, so a slow response to
				// an earlier filter cannot overwrite a newer list.
				if (!("POSTCALL" + requestSeq).equals(requestType)) return;
				try {
					// Dismisses mProgressDialog only if one was created; the ShowDialog loading
					// dialog is closed separately.
					cancelProgressDialog();
					Log.d(TAG, "result:" + response);
					// Old rows are removed before parsing, so the list reflects only this reply.
					mlist.clear();
					
					try {
						JSONObject jsonobject;
						jsonobject = new JSONObject(response);
						String lucky = "";
						// Pads lucky_num with trailing spaces to six characters for lengths one to
						// four, e.g. "7" becomes "7" plus five spaces; five or more characters get
						// no padding.
						lucky = jsonobject.getString("lucky_num").trim().concat(
								jsonobject.getString("lucky_num").trim()
										.length() == 1 ? "     "
										: jsonobject.getString("lucky_num")
												.trim().length() == 2 ? "    "
												: jsonobject
														.getString("lucky_num")
														.trim().length() == 3 ? "   "
														: jsonobject
																.getString(
																		"lucky_num")
																.trim()
																.length() == 4 ? "  "
																: "");

						preferential_main_peoplenum.setText(lucky);

						JSONArray temp = null;
						// discount_list is read as a string and re-parsed as a JSON array.
						temp = new JSONArray(jsonobject.getString("discount_list")
								.trim());
						// Sized to the full reply, but only the first x slots are filled by kept
						// rows; the rest stay null.
						aid = new String[temp.length()];
						vid = new String[temp.length()];
						a_num = new String[temp.length()];
						v_name = new String[temp.length()];
						v_type = new String[temp.length()];
						decription = new String[temp.length()];
						expirations = new String[temp.length()];
						expiratione = new String[temp.length()];
						sal_num = new String[temp.length()];
						int x = 0;
						for (int i = 0; i < temp.length(); i++) {

							JSONObject objTemp = new JSONObject(
									temp.getString(i));
							// The second clause also requires sal_yn to be 0, so a row is kept
							// exactly when sal_yn parses to 0.
							if((Integer.parseInt(objTemp.getString("sal_yn")) == 0 ||
									(Integer.parseInt(objTemp.getString("a_num")) >= Integer.parseInt(objTemp.getString("sal_num")) && Integer.parseInt(objTemp.getString("sal_yn")) == 0))) 
							{
								aid[x] = objTemp.getString("aid");
								vid[x] = objTemp.getString("vid");
								a_num[x] = objTemp.getString("a_num");
								v_name[x] = objTemp.getString("v_name");
								v_type[x] = objTemp.getString("v_type");
								decription[x] = objTemp.getString("decription");
								expirations[x] = objTemp
										.getString("expiration_s");
								expiratione[x] = objTemp
										.getString("expiration_e");
								sal_num[x] = objTemp.getString("sal_num");

	
	
								// Map keys match the keyString order passed to Listadapter;
								// expiration_s and expiration_e are stored as expirations and
								// expiratione.
								HashMap<String, Object> infotemp = new HashMap<String, Object>();
								infotemp.put("aid", objTemp.getString("aid"));
								infotemp.put("vid", objTemp.getString("vid"));
								infotemp.put("a_num",
										objTemp.getString("a_num"));
								infotemp.put("v_name",
										objTemp.getString("v_name"));
								infotemp.put("v_type",
										objTemp.getString("v_type"));
								infotemp.put("decription", objTemp.getString(
										"decription").trim());
								infotemp.put("expirations",
										objTemp.getString("expiration_s"));
								infotemp.put("expiratione",
										objTemp.getString("expiration_e"));
								infotemp.put("sal_num",
										objTemp.getString("sal_num"));
	
								mlist.add(infotemp);
								x++;
							}
						}
						

					} catch (JSONException e) {
						// On a parse failure the dialog closes, and rows added before the failure
						// are still shown by the adapter built below.
						ShowDialog.closeProgressDialog();
						e.printStackTrace();
						
					}
					
					// Key and id order fixes the indexes getView uses: keys 0 to 8 are the row
					// fields, ids 0 to 6 are title, description, date, photo, type icon, nomore
					// mark and row container.
					Listadapter adapter = new Listadapter(
							Preferential_main1.this,
							mlist,
							R.layout.preferential_main1_listcontent,
							new String[] { "aid", "vid", "a_num", "v_name",
									"v_type", "decription", "expirations",
									"expiratione", "sal_num" },
							new int[] { R.id.preferential_main1_txt01,
									R.id.preferential_main1_txt02,
									R.id.preferential_main1_txt03,
									R.id.preferential_main1_img01,
									R.id.preferential_main1_img02,
									R.id.nomore, R.id.layouttotal });

					// Detaches the previous adapter before attaching the new one built over the
					// same mlist.
					preferential_main1_listview.setAdapter(null);
					preferential_main1_listview.setAdapter(adapter);
					// With no rows getView never runs, so the dialog is closed here instead.
					if (mlist.isEmpty())
						ShowDialog.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				

			}

			@Override
			public void notifyError(String requestType, VolleyError error) {
				// Unlike notifySuccess, errors are not filtered by requestSeq, so a failure of any
				// request closes the dialog and shows the toast.
				ShowDialog.closeProgressDialog();
				Log.e(TAG, "request failed: " + error);
				Toast.makeText(Preferential_main1.this, "Network error",
						Toast.LENGTH_SHORT).show();
			}

		};
	}

	/**
	 * Builds and shows a cancelable horizontal progress dialog with a maximum of 100, stored in
	 * mProgressDialog so cancelProgressDialog can dismiss it.
	 */
	private void progressDialog(Context context) {

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(getString(R.string.處理中));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Safe to call when no dialog was created; a null mProgressDialog is skipped.
	 */
	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
