/*
 * Builds a banner: it inflates a layout holding a ViewPager and a profile picture into the given
 * parent, fills the pager from building images stored for the current household, and returns a
 * runnable that pages the banner. The caller schedules that runnable on getmHandler after
 * getmDelayedTime, and it reposts itself every 10 seconds until removed. The image list is filled
 * on a serial background executor, and the adapter is installed through runOnUiThread. As an
 * AsyncTaskResult, taskFinish reloads the profile picture from disk after a true result.
 */
package tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.wellatec.adapter.BannerAdapter;
import com.wellatec.callback.AsyncTaskResult;
import com.wellatec.ihome.mobile.release.MyfarePersonPalette;
import com.wellatec.ihome.mobile.release.R;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.resident;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FnToolVideoLoop implements AsyncTaskResult<Boolean> {

    private ViewPager custome_image;
    private ImageView self_image;
    /**
     * Set in VideoLoop. image_background, taskFinish and reload_self_image all need it, so
     * VideoLoop must run before any of them.
     */
    private Context context;
    private SharedPreferences settings;
    private List<String> itemList1 = new ArrayList<String>();
    private int currentPosition1;
    /**
     * Cleared only when a single image is loaded and never set back in this class, so auto-play
     * stays off for the life of this object.
     */
    private boolean mIsAutoPlay = true;
    /**
     * Paging interval of 10 000 ms, also exposed so the caller can make the first post.
     */
    private long mDelayedTime = 10000;
    private BannerAdapter bannerAdapter;
    /**
     * A no-argument Handler binds to the looper of the thread creating this object. It must be
     * created on the UI thread, because the runnable it runs moves the pager.
     */
    private Handler mHandler = new Handler();

    private final Runnable mLoopRunnable = new Runnable() {

        public void run() {
            // Every branch reposts, so the loop keeps ticking while auto-play is off or before the
            // adapter is installed. Only removing the callbacks from mHandler stops it.
            if (mIsAutoPlay && bannerAdapter != null) {
                currentPosition1 = custome_image.getCurrentItem();
                // 最後一個跳回第一張 或 連接線取代第二張
                currentPosition1++;
                // Reaching the adapter's last position jumps to 0 without animation. With a count
                // of 5, page 3 advances to 4, which equals 5 - 1, so the pager snaps to 0; page 1
                // animates to 2.
                if (currentPosition1 == bannerAdapter.getCount() - 1) {
                    currentPosition1 = 0;
                    custome_image.setCurrentItem(currentPosition1, false);
                    mHandler.postDelayed(this, mDelayedTime);
                } else {
                    custome_image.setCurrentItem(currentPosition1);
                    mHandler.postDelayed(this, mDelayedTime);
                }
            } else {
                mHandler.postDelayed(this, mDelayedTime);
            }
        }
    };

    public @NonNull
    Runnable VideoLoop(@NonNull Context context, @NonNull ConstraintLayout main_layout_rl) {

        this.context = context;

        settings = context
                .getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

        View view = LayoutInflater.from(context).inflate(R.layout.video_loop, main_layout_rl, false);
        main_layout_rl.addView(view);
        custome_image = view.findViewById(R.id.custome_image);
        self_image = view.findViewById(R.id.self_image);

        TextView hid_title = view.findViewById(R.id.hid_title);
        // Called only after context, settings and custome_image are assigned, because the worker
        // reads all three.
        image_background();


        // The saved profile picture is used only when its file name is stored and the file exists
        // in the app data directory. Otherwise the bundled placeholder is shown. Both go through
        // CircleTransform.
        if (!TextUtils.isEmpty(settings.getString("background_self", ""))
                && FnToolFile.FnGetFileExists(FnToolFile.FnGetAppDataDirectory(context)+"/"+ settings.getString("background_self", ""))) {

            Picasso.get()
                    .load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+ settings.getString("background_self", "")))
                    .transform(new CircleTransform(true))
                    .into(self_image);
        } else {
            Picasso.get()
                    .load(R.drawable.user_addface_2x)
                    .transform(new CircleTransform(true))
                    .into(self_image);
        }

        if (TextUtils.equals("pujen_res", "tao_res")) {
            hid_title.setText(new StringBuffer(settings.getString("hid", ""))
                    .append(" ")
                    .append(context.getString(R.string.monarch_resident))
                    .append("   ")
                    .append(settings.getString("iname", "")));
        }

        self_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_to_insertuser = new Intent(context,
                        MyfarePersonPalette.class);
                context
                        .startActivity(go_to_insertuser);
            }
        });

        // Nothing here schedules the runnable; the caller posts it.
        return mLoopRunnable;
    }

    private int getStartItem() {
        if (getRealCount() == 0) {
            return 0;
        }
        // Picks the middle of a range 500 times the image count, rounded up to a multiple of the
        // count. For example, 4 images give 4 * 500 / 2 = 1000, already a multiple of 4.
        int startItem = getRealCount() * 500 / 2;

        if (startItem % getRealCount() == 0) {
            return startItem;
        } else {
            for(;startItem % getRealCount() != 0; startItem++);
            return startItem;
        }
    }

    private int getRealCount() {
        return itemList1 == null ? 0 : itemList1.size();
    }

    public void image_background() {
        try {
            // A context that is not an Activity makes this cast throw. The outer catch prints it,
            // and no images are loaded.
            final Activity activity = (Activity) context;
            // Reads after the household images that an account answer has queued to be saved.
            userinfoThread.serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        itemList1.clear();

                        //Sqlite取得資料
                        List<personalImageEntity> imgList = resident.getDatabase(context)
                                .personalImageDao()
                                .getData(settings.getString("hid", ""),
                                        settings.getString("iintid", ""),
                                        settings.getString("comid", ""));

                        // No stored row for the household, so a bundled background drawable is
                        // shown and no adapter is set.
                        if (imgList.size() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.equals("pujen_res", "tao_res")) {
                                        custome_image.setBackgroundResource(R.drawable.top_background);
                                    } else {
                                        custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                    }
                                }
                            });
                        } else if (FnToolString.isJSON(imgList.get(0).getBuilding_image_inners()) || FnToolString.isJSON(imgList.get(0).getOrigin_building_image_inners())){
                            // tag records whether the building JSON had any key. When it did, the
                            // origin images are skipped, so they serve only as a fallback. For
                            // example, building {} with an origin object of two keys leaves tag at
                            // 0 and adds both origin values.
                            int tag = 0;

                            if (FnToolString.isJSON(imgList.get(0).getBuilding_image_inners())) {
                                JSONObject CompanyImageJson = new JSONObject(
                                        imgList.get(0).getBuilding_image_inners());
                                Iterator<String> myKey = CompanyImageJson.keys();
                                if (myKey.hasNext()) {
                                    tag = 1;
                                }
                                while (myKey.hasNext()) {
                                    String value = myKey.next();
                                    // itemList1 is filled on the worker thread and only handed to
                                    // the adapter on the UI thread after filling ends. Calling
                                    // this method again fills it afresh.
                                    itemList1.add(CompanyImageJson.getString(value));

                                }
                            }

                            if (FnToolString.isJSON(imgList.get(0).getOrigin_building_image_inners())) {
                                JSONObject CompanyImageJson = new JSONObject(
                                        imgList.get(0).getOrigin_building_image_inners());

                                if (tag == 0) {
                                    Iterator<String> myKey = CompanyImageJson.keys();
                                    while (myKey.hasNext()) {
                                        String value = myKey.next();
                                        itemList1.add(CompanyImageJson.getString(value));

                                    }
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A fresh adapter is built on every call. The background
                                    // drawable is cleared so it does not show behind the pages,
                                    // and the pager starts at getStartItem.
                                    bannerAdapter = new BannerAdapter(
                                            itemList1, context);
                                    custome_image.setBackgroundResource(0);
                                    custome_image.setAdapter(bannerAdapter);
                                    currentPosition1 = getStartItem();
                                    custome_image.setCurrentItem(currentPosition1);
                                }
                            });

                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.equals("pujen_res", "tao_res")) {
                                        custome_image.setBackgroundResource(R.drawable.top_background);
                                    } else {
                                        custome_image.setBackgroundResource(R.drawable.loading_pujen);
                                    }
                                }
                            });
                        }

                        // With one image, auto-play is turned off and a fake drag is started to
                        // block swiping. This is posted to the UI thread after the adapter setup.
                        if (itemList1.size() == 1) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIsAutoPlay = false;
                                    custome_image.beginFakeDrag();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Only JSON errors are caught inside the worker; other exceptions
                        // propagate out of this runnable.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinish(Boolean aBoolean) {
        // Runs only after a true result and once VideoLoop has found self_image. Both cache
        // policies make Picasso reread the file, so a new picture saved under the same name
        // appears. reload_self_image does the same load without these checks.
        if (aBoolean && null != self_image) {
            //圖片的加载以及一些设置
            Picasso.get()
                    .load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+ settings.getString("background_self", "default_name")))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .transform(new CircleTransform(true))
                    .into(self_image);
        }
    }

    /**
     * 更換個人頭貼照片
     */
    public void reload_self_image(){
        //圖片的加载以及一些设置
        Picasso.get()
                .load(new File(FnToolFile.FnGetAppDataDirectory(context)+"/"+ settings.getString("background_self", "default_name")))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new CircleTransform(true))
                .into(self_image);

    }

    /**
     * For example, getmHandler().postDelayed(loop, getmDelayedTime()) starts the banner, and
     * removeCallbacks on the same handler stops it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public long getmDelayedTime() {
        return mDelayedTime;
    }
}
