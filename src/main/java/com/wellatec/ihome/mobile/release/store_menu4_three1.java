/*
 * Shows one store order's details and lets the user cancel it or confirm that it was received.
 * onCreate reads the customer id from shared preferences and the order id, status and return
 * target from the Intent extras, then starts a GET through Callhttpback. Every reply, success or
 * error, comes back to the single Htmlcallback built in initVolleyCallback. Which branch of
 * notifySuccess runs depends on the cancelNo and getItem flags that bt_Clear's dialogs set, so a
 * reply is parsed as order details only while both flags are false. The QR image for the order is
 * downloaded on a worker thread and handed back through a Handler.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.wellatec.callback.Htmlcallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;

public class store_menu4_three1 extends BaseActivity implements View.OnClickListener {

	ImageView qrcode;
	private ProgressDialog mProgressDialog;

	private Callhttpback mVolleyService;
	private Htmlcallback mResultCallback = null;

	private static final int GUI_OK = 0;

	/**
	 * These fields are static, so every instance of this screen shares them, and each keeps the
	 * last value written until it is overwritten.
	 */
	private static String custid;
	private static String upass;
	private static String comid;
	private static String iintid;
	private static String oid = "";
	/**
	 * Starts empty and is filled only by the detail reply; the QR request and the notification
	 * paths read it.
	 */
	private static String vid = "";
	/**
	 * Item subtotal: the sum of cost × count over the reply's data array, recomputed on each
	 * detail reply.
	 */
	private static int dcost;

	Context context = this;

	private static String ResultMsg;

	private ImageView bt_Clear, bt_Previous;
	private ImageView bt_menu1, bt_menu2, bt_menu3, bt_menu4, store_menu4_threeiv1, store_menu4_threeiv4;

	private LinearLayout store_menu4_threelist1, MeunLinearLayout, store_menu4_three1_addre, store_layout9, store_menu4_sendmomey;

	private TextView store_menu4_threetv1, store_menu4_threetv2, store_menu4_ord_name, store_menu4_ord_phone, store_menu4_ord_address,
			store_menu4_ord_delitime;

	private View MeunBarView;

	private static String mainURL = "";

	private static String strURL = "https://api.service.example/myfare_resident/mobile_app_api/special_shop/get_buy_list.php";

	private static String aid;

	private TextView tv_dcost, tv_fre, tv_orderdate, tv_totalcount, tv_totalcost, l_c_title, store_menu4_ord_number, store_menu4_threetv6,
			store_menu4_ord_delitime_title, store_menu4_ord_paytype;
	/**
	 * Starts as the status passed in the Intent and is replaced by o_ostatus from the detail
	 * reply; bt_Clear's handler reads it to choose the cancel ("0") or confirm-receipt ("10")
	 * dialog.
	 */
	private static String ostatus = "";
	private static int fre;
	private static int totalcount;
	private static String goback, urlPOST, urlPOST1;
	private static int totalcost;
	/**
	 * Discount subtracted from the shown total; 0 when o_price is empty.
	 */
	private static int reds;

	/**
	 * Set when cancellation is confirmed, so the next success reply is handled as the cancel
	 * reply.
	 */
	private boolean cancelNo = false;
	/**
	 * Set when the confirm-receipt dialog opens, so later success replies are handled as the
	 * receipt reply.
	 */
	private boolean getItem = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_menu4_three1);

		// The callback must exist before Callhttpback is built, because it is passed to
		// Callhttpback's constructor.
		initVolleyCallback();
		mVolleyService = new Callhttpback(mResultCallback, this);
		urlPOST = "https://api.service.example/myfare_resident/mobile_app_api/special_shop/put_rec_orddel.php?";
		urlPOST1 = "https://api.service.example/myfare_resident/mobile_app_api/special_shop/put_ord_status.php?";

		// Mode 0 is Context.MODE_PRIVATE; keys that are absent read as empty strings.
		SharedPreferences spf = getSharedPreferences("MYFARE_MOBILE", 0);
		custid = spf.getString("custid", "");
		upass = spf.getString("custpass", "");
		comid = spf.getString("comid", "");
		iintid = spf.getString("iintid", "");

		tv_orderdate = (TextView) findViewById(R.id.tv_orderdate);
		tv_dcost = (TextView) findViewById(R.id.tv_dcost);
		tv_fre = (TextView) findViewById(R.id.tv_fre);
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_totalcost = (TextView) findViewById(R.id.tv_totalcost);

		store_menu4_ord_name = (TextView) findViewById(R.id.store_menu4_ord_name);
		store_menu4_ord_phone = (TextView) findViewById(R.id.store_menu4_ord_phone);
		store_menu4_ord_address = (TextView) findViewById(R.id.store_menu4_ord_address);
		store_menu4_ord_delitime = (TextView) findViewById(R.id.store_menu4_ord_delitime);
		store_menu4_ord_delitime_title = (TextView) findViewById(R.id.store_menu4_ord_delitime_title);
		store_menu4_ord_number = (TextView) findViewById(R.id.store_menu4_ord_number);
		store_menu4_ord_paytype = (TextView) findViewById(R.id.store_menu4_ord_paytype);
		store_menu4_threetv1 = (TextView) findViewById(R.id.store_menu4_threetv1);
		store_menu4_threetv2 = (TextView) findViewById(R.id.store_menu4_threetv2);
		store_menu4_threetv6 = (TextView) findViewById(R.id.store_menu4_threetv6);

		// The caller must supply oid, ostatus and goback; ostatus and goback are later compared
		// with equals.
		Bundle bundle = getIntent().getExtras();
		oid = bundle.getString("oid");
		ostatus = bundle.getString("ostatus");
		goback = bundle.getString("goback");
		store_menu4_ord_number.setText(getString(R.string.orderform_productno) + ":" + oid);

		// Example: oid 57 and custid 12 give strURL + "?oid=57&uid=12&iintid=12", with custid used
		// for both uid and iintid.
		mainURL = strURL + "?oid=" + oid + "&uid=" + custid + "&iintid=" + custid;

		Log.d("getordlist", mainURL);

		getData(mainURL);

		bt_Clear = (ImageView) findViewById(R.id.bt_Clear);
		bt_Previous = (ImageView) findViewById(R.id.bt_Previous);
		store_menu4_threeiv1 = (ImageView) findViewById(R.id.store_menu4_threeiv1);
		store_menu4_threeiv4 = (ImageView) findViewById(R.id.store_menu4_threeiv4);
		l_c_title = (TextView) findViewById(R.id.list_contect_title);

		store_menu4_threeiv4.setOnClickListener(this);
		bt_Clear.setOnClickListener(this);
		bt_Previous.setOnClickListener(this);
		l_c_title.setOnClickListener(this);

		// The menu bar layout is inflated on its own and added into store_meun_lay1, so its four
		// icons are then found through the activity's view tree.
		MeunBarView = View.inflate(this, R.layout.store_menu1_main, null);

		MeunLinearLayout = (LinearLayout) findViewById(R.id.store_meun_lay1);
		store_menu4_threelist1 = (LinearLayout) findViewById(R.id.store_menu4_threelist1);
		store_menu4_three1_addre = (LinearLayout) findViewById(R.id.store_menu4_three1_addre);
		store_layout9 = (LinearLayout) findViewById(R.id.store_layout9);
		store_menu4_sendmomey = (LinearLayout) findViewById(R.id.store_menu4_sendmomey);

		MeunLinearLayout.addView(MeunBarView);

		bt_menu1 = (ImageView) findViewById(R.id.store_menu_imgbut1);
		bt_menu2 = (ImageView) findViewById(R.id.store_menu_imgbut2);
		bt_menu3 = (ImageView) findViewById(R.id.store_menu_imgbut3);
		bt_menu4 = (ImageView) findViewById(R.id.store_menu_imgbut4);

		bt_menu1.setOnClickListener(this);
		bt_menu2.setOnClickListener(this);
		bt_menu3.setOnClickListener(this);

		// Only the fourth icon gets a new drawable; the other three keep the images from the
		// layout.
		bt_menu4.setImageDrawable(getResources().getDrawable(R.drawable.store_menu_icon04));
		bt_menu4.setOnClickListener(this);

	}

	/**
	 * Shows a new progress dialog, then starts a GET tagged "GETCALL"; notifySuccess or
	 * notifyError dismisses the dialog.
	 */
	public void getData(String url) {
		progressDialog(this);
		mVolleyService.getDataVolley("GETCALL", url);
	}

	/**
	 * Reads the stream one line at a time and joins the lines with their line breaks dropped, so
	 * "a\nb" becomes "ab". The stream is closed only when reading ends without an exception.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * Handles every click listener registered in onCreate, chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each menu icon opens its own section and finishes this screen.
		case R.id.store_menu_imgbut1:
			startActivityForResult(new Intent(this, store_menu1_one.class), 0);
			this.finish();
			break;
		case R.id.store_menu_imgbut2:
			startActivityForResult(new Intent(this, store_menu2_one.class), 0);
			this.finish();
			break;
		case R.id.store_menu_imgbut3:
			startActivityForResult(new Intent(this, store_menu3_one.class), 0);
			this.finish();
			break;
		case R.id.store_menu_imgbut4:
			startActivityForResult(new Intent(this, store_menu4_one.class), 0);
			this.finish();
			break;
		case R.id.bt_Clear:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Status "0" offers cancellation and "10" offers receipt confirmation; any other
			// status shows no dialog.
			if (ostatus.equals("0")) {
				// 對話盒標題
				builder.setTitle(getString(R.string.messagealert));
				// 對話盒顯示信息
				builder.setMessage(getString(R.string.confirm_delete));
				// 確定
				builder.setPositiveButton(getString(R.string.confirm) + getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the flag before posting routes the POST's reply to the cancel
						// branch of notifySuccess.
						cancelNo = true;
						try {

							JSONObject personJsonObj = new JSONObject();
							personJsonObj.put("iintid", custid);
							personJsonObj.put("oid", oid);

							// The customer id and order id are sent both in the query string and
							// in the JSON body.
							mVolleyService.postDataVolley(
									"POSTCALL",
									urlPOST + "iintid=" + custid + "&oid=" + oid,
									personJsonObj);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// 取消
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if (ostatus.equals("10")) {
				// The flag is set as soon as this dialog is built, not when the user confirms;
				// from then on every success reply is treated as the receipt reply.
				getItem = true;
				builder.setTitle(getString(R.string.system_message));
				// 對話盒顯示信息
				builder.setMessage(getString(R.string.您已確定收到貨物));
				// 確定
				builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							JSONObject personJsonObj = new JSONObject();
							personJsonObj.put("iintid", custid);
							personJsonObj.put("oid", oid);

							mVolleyService.postDataVolley(
									"POSTCALL",
									urlPOST1 + "iintid=" + custid + "&oid=" + oid,
									personJsonObj);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// 取消
				builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

			break;
		case R.id.bt_Previous:
		case R.id.list_contect_title:
			// goback "0" returns to MyfareActivity; any other value returns to store_menu4_two1.
			if (goback.equals("0")) {
				startActivity(new Intent(this, MyfareActivity.class));
				this.finish();
			} else {
				startActivity(new Intent(this, store_menu4_two1.class));
				this.finish();
			}
			break;
		case R.id.store_menu4_threeiv4:
			showqrcode();
			break;
		}
	}

	private String urlname = "https://api.service.example/myfare_resident/mobile_app_api/order/getqrcode.php?";
	Bitmap bmp = null;

	/**
	 * Builds a dialog with an image and a close button, starts the QR download for the current oid
	 * and vid, and shows the dialog at once. The image appears when the worker thread sends
	 * message 1.
	 */
	private void showqrcode() {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.imagedialog);
		dialog.setTitle("123");
		qrcode = (ImageView) dialog.findViewById(R.id.ivdialog_imageview);
		Button bt = (Button) dialog.findViewById(R.id.ivdialog_button);

		String picUrl = urlname + "oid=" + oid + "&vid=" + vid;

		// The Handler is created here on the UI thread, so handleMessage runs on that thread and
		// may set qrcode.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// If the download failed, bmp is null and the image view is cleared.
				if (msg.what == 1) {
					qrcode.setImageBitmap(bmp);
				}
			}
		};
		handleWebPic(picUrl, handler);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Downloads the body into a byte array sized by Content-Length and decodes it. Returns null
	 * when the length is unknown (-1), when the URL is malformed, or when an IOException happens
	 * before decoding. Because the method is synchronized, downloads on this activity run one at a
	 * time.
	 */
	public synchronized Bitmap geturlpic(String path) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			inputStream = connection.getInputStream();
			int length = connection.getContentLength();
			// Each 512-byte chunk is copied into temp at destPos, which advances by the number of
			// bytes read.
			byte[] data = new byte[512];
			// 未提供長度時不讀取圖片
			if (length != -1) {
				byte[] temp = new byte[length];
				int readLen = 0;
				int destPos = 0;
				while ((readLen = inputStream.read(data)) > 0) {
					System.arraycopy(data, 0, temp, destPos, readLen);
					destPos += readLen;
				}
				// Decoding happens before the length check. If fewer bytes arrive than declared,
				// the exception is only logged, and the result of decoding the zero-padded array
				// is still returned.
				bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
				if (destPos != length)
					throw new IOException("Only read" + destPos + "bytes");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * Runs geturlpic on a new thread, stores the result in the shared bmp field, then sends what =
	 * 1 to the given handler.
	 */
	public void handleWebPic(final String path, final Handler handler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				bmp = geturlpic(path);
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Back always opens store_menu4_two1, whatever goback holds, and the event is still passed on
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			startActivity(new Intent(this, store_menu4_two1.class));
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One map per product, in the order of the reply's data array; SpecialAdapter holds this same
	 * list.
	 */
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	/**
	 * Builds the one callback shared by the GET and both POSTs; notifySuccess tells the replies
	 * apart by the flags, not by requestType.
	 */
	private void initVolleyCallback() {
		mResultCallback = new Htmlcallback() {

			@Override
			public void notifySuccess(String requestType, String response) {
				try {
					cancelProgressDialog();
					// Any exception, such as a missing key, a non-numeric value or a short date
					// string, is caught at the end, so the views filled before it keep their
					// values.
					JSONObject result = new JSONObject(response);

					if (getItem) {
						// A "Y" status starts a SetMessageToGCM job with the returned theid; in
						// every case the screen then returns to store_menu4_two1.
						if (result.getString("status").trim().equals("Y")) {

							new SetMessageToGCM().execute(new String[] { "send_msg_notification.php?appver=s&totype=s&t=" + vid + "&msgtype=ord_confirm&theid="
									+ result.getString("theid").trim() });

						}
						Intent i = new Intent(store_menu4_three1.this, store_menu4_two1.class);
						startActivityForResult(i, 0);
						store_menu4_three1.this.finish();
					} else if (cancelNo) {

						// all_count "1" starts a cancel notification with this oid; in every case
						// the screen then returns to store_menu4_two1.
						if (result.getString("all_count").trim().equals("1")) {

							new SetMessageToGCM().execute(new String[] { "send_msg_notification.php?appver=s&totype=s&t=" + vid + "&msgtype=ord_cancal&theid=" + oid });

						}

						Intent i = new Intent(store_menu4_three1.this, store_menu4_two1.class);
						startActivityForResult(i, 0);
						store_menu4_three1.this.finish();

					} else {
						Log.d("store_menu4_three1", "result:" + result);
						// fre must be a numeric string; if parseInt fails, nothing after this line
						// runs.
						fre = Integer.parseInt(result.getString("fre"));
						vid = result.getString("vid");

						store_menu4_ord_name.setText(result.getString("u_name"));// 顧客名字
						store_menu4_ord_phone.setText(result.getString("u_phone"));// 顧客電話
						
						// An empty inv_uno shows the nothing string instead.
						store_menu4_threetv6.setText(result.getString("inv_uno").equals("")?getString(R.string.nothing):result.getString("inv_uno"));//統編

						store_menu4_ord_delitime.setText(result.getString("o_ab_sever"));// 指定配送時間、取貨時間
						tv_orderdate.setText(result.getString("exp_datetime"));// 訂單日期

						// Compares the first ten characters of the service time and the order
						// time; a string shorter than ten characters throws and ends the parse.
						String subdeltime = result.getString("o_ab_sever").substring(0, 10);
						String subexptime = result.getString("exp_datetime").substring(0, 10);

						// Four cases come from whether the days match and from o_pickmod. Same day
						// with "1" gives three3_20 with the address, same day with "2" gives
						// three3_21 without it, a different day with "1" gives three3_18 with the
						// address, and anything else gives three3_19 with the address row hidden.
						if (subdeltime.equals(subexptime) && result.getString("o_pickmod").equals("1")) {
							store_menu4_ord_delitime_title.setText(R.string.store_menu4_three3_20);
							store_menu4_ord_address.setText(result.getString("u_address"));// 地址
						} else if (subdeltime.equals(subexptime) && result.getString("o_pickmod").equals("2")) {
							store_menu4_ord_delitime_title.setText(R.string.store_menu4_three3_21);
							store_menu4_three1_addre.setVisibility(View.GONE);
						} else if (!subdeltime.equals(subexptime) && result.getString("o_pickmod").equals("1")) {
							store_menu4_ord_delitime_title.setText(R.string.store_menu4_three3_18);
							store_menu4_ord_address.setText(result.getString("u_address"));// 地址
						} else {
							store_menu4_ord_delitime_title.setText(R.string.store_menu4_three3_19);
							store_menu4_three1_addre.setVisibility(View.GONE);
						}

						// 付款方式
						if (result.getString("paytype").equals("5")) {
							store_menu4_ord_paytype.setText("C-cash");
						} else {
							store_menu4_ord_paytype.setText(getString(R.string.Delivery));
						}

						JSONArray jsa = result.getJSONArray("data");
						int lendth = jsa.length();

						HashMap<String, Object> item = null;
						JSONObject product = null;
						
						// The totals restart at zero before summing.
						dcost = 0;
						totalcount = 0;
						int cost = 0;
						int count = 0;
						
						Log.d("getordlist", "" + lendth);
						for (int i = 0; i < lendth; i++) {
							product = jsa.getJSONObject(i);
							item = new HashMap<String, Object>();

							item.put("pname", product.getString("pname"));
							item.put("count", "X " + product.getString("count"));
							item.put("psum", "$ " + product.getString("psum"));
							item.put("pid", product.getString("pid"));
							item.put("cost", "$ " + product.getString("cost"));
							item.put("pnote", product.getString("pnote"));
							item.put("dis_type", product.getString("dis_type"));
							item.put("kind2", product.getString("kind2"));
							
							cost = Integer.parseInt(product.getString("cost"));
							count = Integer.parseInt(product.getString("count"));
							// Example: items (cost 120, count 2) and (cost 50, count 1) give dcost
							// = 240 + 50 = 290 and totalcount = 3.
							dcost = dcost + (cost*count);
							
							totalcount = totalcount + Integer.parseInt(product.getString("count"));
							data.add(item);
						}
						// A non-empty o_price is shown with its o_rule threshold and becomes reds;
						// otherwise reds is 0 and the discount row is hidden.
						if (!(result.getString("o_price") == null) && !result.getString("o_price").equals("")) {
							store_menu4_threetv1.setText(getString(R.string.full) + "$" + result.getString("o_rule") + getString(R.string.preferential_title_two4));
							store_menu4_threetv2.setText("$".concat(result.getString("o_price")));
							reds = Integer.parseInt(result.getString("o_price"));
						} else {
							reds = 0;
							store_menu4_threelist1.setVisibility(View.GONE);
						}
						ostatus = result.getString("o_ostatus");
						Log.d("訂單狀態", ostatus);
						int status = Integer.parseInt(ostatus);
						// Status 0 keeps the layout defaults. Status 10 changes the progress image
						// and turns bt_Clear into the confirm button. Statuses 20 and 100 set
						// their own progress images and hide bt_Clear, and any other status only
						// hides it.
						switch (status) {
						case 0:
							break;
						case 10:
							store_menu4_threeiv1.setImageResource(R.drawable.schedule3_test);
							bt_Clear.setImageResource(R.drawable.ord_checkbtn);
							break;
						case 20:
							store_menu4_threeiv1.setImageResource(R.drawable.schedule2);
							bt_Clear.setVisibility(View.GONE);
							break;
						case 100:
							store_menu4_threeiv1.setImageResource(R.drawable.schedule4);
							bt_Clear.setVisibility(View.GONE);
							break;
						default:
							bt_Clear.setVisibility(View.GONE);
						}

						// Continuing the example with fre 60 and o_price 100: totalcost = 290 + 60
						// = 350, and the shown total is 350 − 100 = 250.
						totalcost = dcost + fre;
						Log.d("總價 : ", totalcost + " " + dcost + " " + fre);
						Log.d("紅包金額使用情況", "" + reds);
						tv_dcost.setText("$" + dcost);
						
						// Pickup mode "2" with no fee shows the self-pickup text; otherwise a zero
						// fee shows the free text and any other fee shows "$" followed by the
						// amount.
						if(result.getString("o_pickmod").equals("2") && fre == 0){
							tv_fre.setText(getString(R.string.SelfGetitem));
						}else{
							tv_fre.setText(fre==0?getString(R.string.freeZeny):"$"+fre);
						}
						
						tv_totalcount.setText(getString(R.string.number) + " " + totalcount);
						tv_totalcost.setText("$" + (totalcost - reds));

						// There are six keys but only five view ids. The adapter reads keys by
						// index: dis_type (index 4) is only logged, and pnote (index 5) fills the
						// note view.
						String[] theap = { "pname", "cost", "count", "kind2", "dis_type", "pnote" };
						SpecialAdapter sap = new SpecialAdapter(store_menu4_three1.this, data, R.layout.store_menu4_three1_listview, theap, new int[] { R.id.tv_pname, R.id.tv_cost,
								R.id.tv_type, R.id.tv_count, R.id.store_menu4_listnote });
						ListView listview = (ListView) findViewById(R.id.listView);
						listview.setAdapter(sap);
						// 依所有項目高度設定 ListView 高度
						int totalHeight = 0;
						for (int size = 0; size < sap.getCount(); size++) {
							View listItem = sap.getView(size, null, listview);
							listItem.measure(0, 0);
							totalHeight += listItem.getMeasuredHeight();
						}
						ViewGroup.LayoutParams params = listview.getLayoutParams();
						// Height is the sum of the measured rows plus one divider between each
						// pair; for example, three 80-pixel rows with 2-pixel dividers give 240 +
						// 4 = 244.
						params.height = totalHeight + (listview.getDividerHeight() * Math.max(0, sap.getCount() - 1));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void notifyError(String requestType, VolleyError error) {
				cancelProgressDialog();
				Log.e("store_menu4_three1", "request failed: " + requestType, error);
				Toast.makeText(store_menu4_three1.this, getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Binds each product map to a row, reading map keys by their position in from and view ids by
	 * their position in to.
	 */
	public class SpecialAdapter extends BaseAdapter {

		private String[] keyString;
		private int[] valueViewID;
		private ItemView itemview;
		Context mcontext;
		ArrayList<HashMap<String, Object>> mdata;
		LayoutInflater inflater;

		/**
		 * getView needs from to hold at least six keys and to hold at least five ids.
		 */
		public SpecialAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
			mcontext = context;
			mdata = data;
			inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			keyString = from;
			valueViewID = to;
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);

		}

		/**
		 * Holder cached in each row's tag, so a recycled row skips its findViewById lookups.
		 */
		private class ItemView {
			TextView tv_pname, tv_cost, tv_count, tv_type, store_menu4_listnote;
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder of a recycled row, or inflates a new row and caches its five
		 * TextViews. tv_count shows key index 2 ("count") and tv_type shows index 3 ("kind2").
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				itemview = (ItemView) convertView.getTag();
			} else {
				// Always inflates store_menu4_three1_listview; the resource argument of the
				// constructor is not used here.
				convertView = inflater.inflate(R.layout.store_menu4_three1_listview, parent, false);
				itemview = new ItemView();
				itemview.tv_pname = (TextView) convertView.findViewById(valueViewID[0]);
				itemview.tv_cost = (TextView) convertView.findViewById(valueViewID[1]);
				itemview.tv_type = (TextView) convertView.findViewById(valueViewID[2]);
				itemview.tv_count = (TextView) convertView.findViewById(valueViewID[3]);
				itemview.store_menu4_listnote = (TextView) convertView.findViewById(valueViewID[4]);

				convertView.setTag(itemview);
			}
			HashMap<String, Object> temp = mdata.get(position);

			if (temp != null) {
				itemview.tv_pname.setText((String) temp.get(keyString[0]));
				itemview.tv_cost.setText((String) temp.get(keyString[1]));
				itemview.tv_count.setText((String) temp.get(keyString[2]));
				itemview.tv_type.setText((String) temp.get(keyString[3]));
				itemview.store_menu4_listnote.setText((String) temp.get(keyString[5]));
				// dis_type is cast to String and logged only; no view shows it.
				Log.d("查看 dis_type", (String) temp.get(keyString[4]));
			}
			return convertView;
		}
	}

	/**
	 * Creates and shows a new cancelable horizontal dialog on each call, replacing the reference
	 * to any earlier one, so cancelProgressDialog dismisses only the latest.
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
	 * Does nothing if no dialog has been created yet.
	 */
	private void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

	}

}
