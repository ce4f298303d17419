/*
 * Binds a list of store rows, each a map of string fields, to freshly inflated row views for an
 * Android list. The constructor keeps the caller's list and creates one ImageLoader. getView reads
 * the row map for a position, alternates background colors, fills in the text and shows or hides
 * status icons based on the freight, open-state, pre-order and VIP fields. getView also records in
 * posi each position drawn with an open-state other than 1 or 2, and isEnabled consults that map,
 * so a row is reported disabled only after getView has drawn it.
 */
package com.wellatec.myfare.mobile.parse;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {
	//宣告生成多行讀取資料存入陣列欄位
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	/**
	 * Scratch reference to the row map of the latest getView call; every call overwrites it.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();

	/**
	 * Positions, keyed by their decimal string, whose open-state was neither 1 nor 2 when drawn;
	 * entries are added but never removed.
	 */
	HashMap<String, Integer> posi = new HashMap<String, Integer>();

	LayoutInflater inflater;

	Context context;

	ImageLoader imageLoader;

	public ListViewAdapter(Context context, ArrayList<HashMap<String, String>> arraylist){
		this.context = context;
		// The list is kept by reference, so getCount reflects later changes the caller makes to
		// it.
		data = arraylist;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first value is fully opaque (0xff); the second is partly opaque (0xd0).
		int colors[] = {0xfff4fbe6, 0xd0ebf2de};

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is not reused: each call inflates a new row, and parent supplies only the
		// layout parameters.
		View itemView = inflater.inflate(R.layout.store_menu1_one1,
				parent, false);

		TextView list_title = (TextView) itemView.findViewById(R.id.iv_left);
		TextView list_vinfo = (TextView) itemView
				.findViewById(R.id.list_contect);
		TextView list_v_addr = (TextView) itemView
				.findViewById(R.id.list_contect2);
		TextView list_long_time = (TextView) itemView
				.findViewById(R.id.list_contect3);
		TextView list_far_distance = (TextView) itemView
				.findViewById(R.id.tv_04);
		TextView list_openyn = (TextView) itemView.findViewById(R.id.tv_05);//休業
		TextView list_app_ord = (TextView) itemView.findViewById(R.id.tv_06);//預購
		TextView list_app_ord2 = (TextView) itemView.findViewById(R.id.tv_07);//掉開
		ImageView tosabbatical = (ImageView) itemView.findViewById(R.id.iv_tosabbatical);
		ImageView offstore = (ImageView) itemView.findViewById(R.id.iv_offstore);
		ImageView vipimg =(ImageView)itemView.findViewById(R.id.store_vip_icone);
		ImageView store_menu1_one1_img1 =(ImageView)itemView.findViewById(R.id.store_menu1_one1_img1);
		ImageView store_menu1_one1_img2 =(ImageView)itemView.findViewById(R.id.store_menu1_one1_img2);
		LinearLayout listoffstore = (LinearLayout) itemView.findViewById(R.id.linear_layout1);

		//設定奇數項顏色
		if(position%2==0){
			itemView.setBackgroundColor(colors[0]);
			list_title.setBackgroundColor(colors[0]);
			list_vinfo.setBackgroundColor(colors[0]);
			list_v_addr.setBackgroundColor(colors[0]);
			list_long_time.setBackgroundColor(colors[0]);
			list_far_distance.setBackgroundColor(colors[0]);
		}else {
			itemView.setBackgroundColor(colors[1]);
			list_title.setBackgroundColor(colors[1]);
			list_vinfo.setBackgroundColor(colors[1]);
			list_v_addr.setBackgroundColor(colors[1]);
			list_long_time.setBackgroundColor(colors[1]);
			list_far_distance.setBackgroundColor(colors[1]);
		}

		resultp = data.get(position);//解析陣列的資料 得到每一個 list_*

		ImageView flag = (ImageView) itemView.findViewById(R.id.iv_right);

		list_title.setText(resultp.get("list_title"));//關聯到單元件

		list_vinfo.setText(resultp.get("list_vinfo"));

		list_v_addr.setText(resultp.get("list_v_addr"));

		//如果沒有送貨 就換成自取三個字
		if(resultp.get("list_freight_sup").equals("1")) {
			list_long_time.setText(resultp.get("list_long_time")+"h");//長時
			list_far_distance.setText("<"+resultp.get("list_far_distance")+"km");
		}else{
			list_long_time.setVisibility(View.GONE);
			store_menu1_one1_img1.setVisibility(View.GONE);
			store_menu1_one1_img2.setVisibility(View.GONE);

			list_far_distance.setText("自取");
			list_far_distance.setTextSize(13);
		}

		// Open-state 1 or 4 hides the tosabbatical icon, and 1 or 2 hides offstore. So state 2
		// shows only tosabbatical, 4 shows only offstore with the grey frame, and 3 shows both
		// icons and greys the frame.
		if(resultp.get("list_openyn").equals("1") || resultp.get("list_openyn").equals("4")){
			tosabbatical.setVisibility(View.INVISIBLE);
		}else{
			tosabbatical.setVisibility(View.VISIBLE);
		}

		//框架改成顏色
		if(resultp.get("list_openyn").equals("1") || resultp.get("list_openyn").equals("2")){
			offstore.setVisibility(View.INVISIBLE);

		}else{
			offstore.setVisibility(View.VISIBLE);
			listoffstore.setBackgroundColor(Color.parseColor("#7F999999"));
			// Recording the position here is what lets isEnabled report this row as disabled.
			posi.put(String.valueOf(position), position);
		}

		if(resultp.get("list_app_ord").equals("1")){
			list_app_ord.setText(R.string.store_list01);
		}else{
			list_app_ord.setText(R.string.store_list02);
		}

		list_app_ord2.setText(resultp.get("list_contect3"));

		// Any value other than 1, 0, an empty string or the text null leaves the icon at its
		// layout default visibility.
		if(resultp.get("list_vip_switch").equals("1")) {
			vipimg.setVisibility(View.VISIBLE);
		}else if(resultp.get("list_vip_switch").equals("0") || resultp.get("list_vip_switch").equals("") || "null".equals(resultp.get("list_vip_switch"))){
			vipimg.setVisibility(View.INVISIBLE);
		}

		// 取得圖片
		imageLoader.DisplayImage(resultp.get("flag"), flag);
		return itemView;
	}
	@Override
	public boolean isEnabled(int position) {
		// BaseAdapter's own isEnabled answers true, so negating it disables the recorded
		// positions; all other rows stay enabled.
		if(posi.get(String.valueOf(position))!=null){

			return !super.isEnabled(posi.get(String.valueOf(position)));
		}else{
			return super.isEnabled(position);
		}
	}

}
