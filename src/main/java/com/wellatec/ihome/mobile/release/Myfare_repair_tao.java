/*
 * Shows the repair-service menu as a two-column grid of three tiles: the repair list, adding a
 * repair, and tracking public-area repairs. Each tile opens its own screen. Tile data comes from
 * parallel arrays of icon, title and unread count, and the unread count is read from shared
 * preferences. The grid is rebuilt on resume and on every preference change while the screen is
 * resumed. A user-info callback may refresh the cached profile image, and a download callback then
 * reloads it into the video-loop header.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.callback.AsyncTaskMemResult;
import com.wellatec.callback.AsyncTaskResult;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javabeans.userinfo;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolFile;
import tool.FnToolVideoLoop;
import tool.HTTPDownload;
import tool.UIUtil;
import tool.userinfoThread;

/**
 * Member_list receives the user-info result, and taskFinish receives the result of the profile
 * image download that Member_list starts.
 */
public class Myfare_repair_tao extends BaseActivity implements AsyncTaskMemResult<userinfo>, AsyncTaskResult<Boolean> {
    private ImageView back;
    private RecyclerView recycle_view;
    private SharedPreferences settings;
    /**
     * Raw preference strings that setRecyclerData adds together for the first tile's badge.
     */
    private String xno21s;
    private String xno22s;
    /**
     * Committee title from preferences; when it is empty, the adapter hides the public-area
     * tracking tile.
     */
    private String cmc_title = "";
    private ConstraintLayout main;
    private FnToolVideoLoop FnToolVideoLoop;
    private Handler mHandler;
    /**
     * The loop task posted on mHandler in onResume and removed in onPause; it stays null unless
     * FnToolVideoLoop is set up.
     */
    private Runnable Runnable;
    private String stitle;


    /**
     * Indexes match drawable_Image and unread_count, so position i of all three arrays describes
     * one tile.
     */
    private String[] title;
    private int[] drawable_Image = new int[]{
            R.drawable.public_search_2x,
            R.drawable.public_send_2x,
            R.drawable.public_search_2x
    };
    /**
     * Only index 0 is overwritten, by setRecyclerData; the other tiles keep 0 and show no badge.
     */
    private int[] unread_count = new int[]{
            0,
            0,
            0
    };
    /**
     * Divider height handed to the item decoration, 10 by default and 0 in the alternate styling
     * branch.
     */
    private int divid = 10;
    private int divid_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        cmc_title = settings.getString("committee_title", "");


        findviewbyid();

        if(TextUtils.equals("base_res", "tao_res")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Pointing connectionTestResult at this activity routes the fetched user info
                    // to Member_list.
                    userinfoThread userinfo = new userinfoThread(Myfare_repair_tao.this, true, null, "");
                    userinfo.connectionTestResult = Myfare_repair_tao.this;
                }
            }).start();
            ConstraintLayout include = findViewById(R.id.include);
            include.setVisibility(View.VISIBLE);
            FnToolVideoLoop = new FnToolVideoLoop();
            Runnable = FnToolVideoLoop.VideoLoop(this, include);
            mHandler = FnToolVideoLoop.getmHandler();

            main.setBackgroundResource(R.color.tao_background);
            // Horizontal padding is 15% of screen width on each side, so a 1080-pixel-wide screen
            // gets 162 pixels left and right.
            recycle_view.setPadding((int)(0.15*UIUtil.getScreenWidth(this)), 40, (int)(0.15*UIUtil.getScreenWidth(this)), 0);
            divid = 0;
            drawable_Image = new int[]{
                    R.drawable.public_search_tao_2x,
                    R.drawable.public_send_tao_2x,
                    R.drawable.public_search_tao_2x,
            };
            divid_color = getResources().getColor(R.color.tao_background);
        }else{
            divid_color = getResources().getColor(R.color.white);
            main.setBackgroundResource(R.color.white);
            recycle_view.setBackgroundResource(R.color.white);
        }


        stitle = getString(R.string.service_repair);
        ((TextView) findViewById(R.id.title)).setText(stitle);

        // The tiles are later told apart only by comparing these strings, so the three resources
        // must stay distinct.
        title = new String[]{
                getString(R.string.service_repair_publist),
                getString(R.string.service_repair_pubadd),
                getString(R.string.公領域追蹤)
        };

        View toolbar = new FnToolBar().footer(this, findViewById(R.id.linearlayout), this);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar_bottom = toolbar.findViewById(R.id.toolbar);
        // A stored background colour must be a string Color.parseColor accepts, such as #RRGGBB,
        // or parsing throws; it tints both the header layout and the footer toolbar.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color","")))){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
            toolbar_bottom.setBackgroundColor(Color.parseColor(settings.getString("background_color","")));
        }


        // Back navigates explicitly to MyfareActivity and finishes this screen rather than relying
        // on the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Myfare_repair_tao.this, MyfareActivity.class);
                startActivity(intent);
                Myfare_repair_tao.this.finish();
            }
        });
    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
        main = findViewById(R.id.main);
    }


    /**
     * The back key repeats the header back button's navigation; the method returns false for every
     * key, so none is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, MyfareActivity.class);
            startActivity(intent);
            Myfare_repair_tao.this.finish();
        }
        return false;
    }


    /**
     * is_first controls only whether a divider may be added; the adapter and layout manager are
     * replaced on every call.
     */
    private void setRecyclerData(Boolean is_first) {
        if (recycle_view != null) {
            xno21s = settings.getString("xno21", "");
            xno22s = settings.getString("xno22", "");
            // Both preferences must hold integer text; for example, "2" and "3" put a badge of 5
            // on the first tile.
            unread_count[0] = Integer.valueOf(xno21s) + Integer.valueOf(xno22s);

            // With two columns and three tiles, the third tile sits alone on the second row.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

            List<HashMap<String, String>> itemList = new ArrayList<>();
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> map = new HashMap<>();
                // Resource ids and counts are stored as strings and parsed back to int in
                // onBindViewHolder.
                map.put("image", "" + drawable_Image[i]);
                map.put("title", "" + title[i]);
                map.put("unread", "" + unread_count[i]);

                itemList.add(map);
            }

            recycle_view.setLayoutManager(layoutManager);
            recycle_view.setAdapter(new MainAdapter(this, itemList));

            // Checking the decoration count keeps repeated onResume calls from stacking dividers,
            // and preference-change rebuilds pass false so they never add one.
            if (is_first && recycle_view.getItemDecorationCount() == 0) {
                DividerItemDecoration divider = new DividerItemDecoration(this, 1, new ColorDrawable(divid_color));
                divider.setHeight(divid);
                recycle_view.addItemDecoration(divider);
            }
        }

    }

    @Override
    public void Member_list(userinfo result) {
        if (TextUtils.equals(result.getResult(), "success")) {
            if (!TextUtils.isEmpty(result.getData().getProfile())) {
                // The text after "hash=" in the profile value is used both as the change marker
                // and as the cached file name.
                String profile_self_split = result.getData().getProfile().split("hash=")[1];
                if (!TextUtils.isEmpty(profile_self_split)) {
                    // A download runs only when the hash differs from the one stored in
                    // background_self, so an unchanged profile reuses the cached file.
                    if (!TextUtils.equals(profile_self_split, settings.getString("background_self", ""))) {
                        // The previous image is stored under its hash in the app data directory,
                        // so the old file is deleted before its name is replaced.
                        File old_self_file = new File(FnToolFile.FnGetAppDataDirectory(this) + "/" + settings.getString("background_self", ""));
                        if (old_self_file.exists()) {
                            old_self_file.delete();
                        }
                        // The new hash is saved before the download starts, so the next response
                        // with the same hash will not download again.
                        settings.edit().putString("background_self", profile_self_split).apply();
                        String self_URI = "https://fm.service.example/laravel-push/api/customers/profile?identity=customer&iintid=" + settings.getString("iintid", "") + "&custid=" + settings.getString("custid", "") + "&width=200";

                        HTTPDownload self_download = new HTTPDownload();
                        self_download.connectionTestResult = this;
                        // The file is saved under the hash name, and completion is reported to
                        // taskFinish through connectionTestResult.
                        self_download.imageDownload(getApplication(), self_URI, FnToolFile.FnGetAppDataDirectory(this) + "/", profile_self_split, MyfareApp.access_token);
                    }
                }
            }

            // Runs on every successful result, whether or not a new image was fetched.
            if (FnToolVideoLoop != null) FnToolVideoLoop.image_background();
        }
    }

    @Override
    public void taskFinish(Boolean result) {
        if (result) {
            if (FnToolVideoLoop != null) FnToolVideoLoop.reload_self_image();
        }
    }


    /**
     * An inner class, so it can read cmc_title and call getString and startActivity on the
     * enclosing activity.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<HashMap<String, String>> itemList;

        MainAdapter(Context context, List<HashMap<String, String>> itemList) {
            this.context = context;
            this.itemList = itemList;
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.life_itemview, viewGroup, false);
            return new BodyViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
            BodyViewHolder holder = (BodyViewHolder) viewHolder;

            // The icon id was stored as a decimal string in setRecyclerData and is parsed back
            // here.
            holder.image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));

            holder.text_title.setText(itemList.get(position).get("title"));

            // The badge is set visible with its count only when the count is above zero, for
            // example "5" on the first tile.
            if (Integer.parseInt(itemList.get(position).get("unread")) > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(itemList.get(position).get("unread"));
            }


            // The tracking tile is visible only when a committee title exists, and every other
            // tile stays visible.
            if (!TextUtils.isEmpty(cmc_title) && TextUtils.equals(itemList.get(position).get("title"), getString(R.string.公領域追蹤))) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(cmc_title) && TextUtils.equals(itemList.get(position).get("title"), getString(R.string.公領域追蹤))) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            // The extra type button appears only on the tracking tile.
            if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.公領域追蹤))) {
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
            }

            holder.image_icon.setOnClickListener(new View.OnClickListener() {
                Intent i = new Intent();
                // The listener reads its own preferences handle and reuses one Intent for every
                // click on this bound position.
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);

                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.service_repair_publist))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_list.class);
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.service_repair_pubadd))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_add.class);
                        // The stored iextpasswd value is trimmed, Base64-decoded and passed to the
                        // add screen as the "password" extra.
                        i.putExtra("password", Base64.decode(settings.getString("iextpasswd", "").trim()));
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.公領域追蹤))) {
                        i.setClass(Myfare_repair_tao.this, Myfare_repair_list.class);
                        // The same list screen serves public-area tracking, told apart by the
                        // "public" extra set to true.
                        i.putExtra("public", true);
                    }
                    startActivity(i);
                }
            });

        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Holds views from life_itemview; the unread and type views are Buttons used as labels.
         */
        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;
            Button unread;
            Button type;

            BodyViewHolder(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
                unread = itemView.findViewById(R.id.unread);
                type = itemView.findViewById(R.id.type);
            }
        }
    }

    /**
     * Any preference key change rebuilds the grid so the unread badge follows xno21 and xno22
     * without a restart.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            setRecyclerData(false);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the grid rebuilds only while the screen
        // is resumed.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
        // The loop restarts after its configured delay on each resume; mHandler is set together
        // with FnToolVideoLoop.
        if (FnToolVideoLoop != null) if (Runnable != null) mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        // Removing the callback stops the header loop while the screen is not in the foreground.
        if (mHandler != null) if (Runnable != null) mHandler.removeCallbacks(Runnable);
    }

}
