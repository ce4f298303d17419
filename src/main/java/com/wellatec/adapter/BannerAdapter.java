/*
 * Feeds banner images to a ViewPager that appears endless. getCount multiplies the real count by
 * mLooperCount, and instantiateItem maps each page back with a modulo. Each page inflates
 * banner_item and loads its ImageView with Glide. Entries containing https: load from the network
 * with an Authorization header, and all others load from a local file through FileProvider. Pages
 * are the inflated views themselves, which isViewFromObject and destroyItem rely on.
 */
package com.wellatec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.UIUtil;

public class BannerAdapter extends PagerAdapter {

	/**
	 * 为开启无限循环，
	 * 定义一个伪数量的倍数，
	 * getCount()返回真实数量乘以它，
	 * instantiateItem()里再对真实数量取模
	 */
	public static final int mLooperCount = 500;

	//src地址
	private List<String> myItemList = new ArrayList<>();
	private Context context;

	public BannerAdapter(List<String> itemList, Context context) {
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// are not seen.
		this.myItemList.addAll(itemList);
		this.context = context;
	}

	@Override
	public int getCount() {
		// 启动循环模式
		return getRealCount() * mLooperCount;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@NonNull
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//对myItemList.size()取模，得到图片实际索引
		position %= getRealCount();

		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_item, null);
		ImageView itemView = (ImageView) view.findViewById(R.id.img_image);
		String url = myItemList.get(position);
		if(myItemList.get(position).contains("https:")) {
			// The app token is sent as Authorization. Both branches size the image to screen width
			// by 30 percent of screen height, but only this branch center-crops.
			GlideUrl glideUrl = new GlideUrl(myItemList.get(position), new LazyHeaders.Builder().addHeader("Authorization", MyfareApp.access_token).build());
			Glide.with(context)
					.load(glideUrl)
					.apply(new RequestOptions()
							.override(UIUtil.getScreenWidth(context), (int) (UIUtil.getScreenHeight(context) * 0.3))
							.centerCrop()
							.error(R.drawable.pushmsg_no_image)
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.into(itemView);
		}else {
			// Splits a path such as /data/x/a.jpg into a.jpg and /data/x. replace removes every
			// occurrence of /a.jpg, not just the last one. The FileProvider authority is the
			// package name plus .fileprovider.
			String fileName = url.split("/")[url.split("/").length - 1];
			File dir = new File(url.replace("/" + fileName, ""), fileName);
			Glide.with(context)
					.load(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", dir))
					.apply(new RequestOptions()
							.override(UIUtil.getScreenWidth(context), (int) (UIUtil.getScreenHeight(context) * 0.3))
							.error(R.drawable.pushmsg_no_image)
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.into(itemView);
		}
		container.addView(view);
		return view;
	}

	/**
	 * 获取轮播图真实数量
	 * 由于要对轮播图数量取模
	 * 如果数量为0会抛异常
	 */
	private int getRealCount() {
		return myItemList == null ? 0 : myItemList.size();
	}

}
