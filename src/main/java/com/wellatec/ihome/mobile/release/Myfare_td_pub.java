/*
 * Shows a two-column grid of two tiles. One opens Myfare_comm_webpublic_td and the other opens
 * Myfare_booking_reservelist_td, chosen by matching the tapped tile's title. onCreate builds the
 * header, opens the MYFARE_MOBILE preferences, attaches the footer toolbar and applies any stored
 * background color. onResume registers a preference listener and builds the grid, and onPause
 * removes the listener. Between those calls, any preference change rebuilds the grid with a new
 * adapter through setRecyclerData(false).
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.UIUtil;

public class Myfare_td_pub extends BaseActivity {
    private String[] title;
    /**
     * Per-tile badge counts aligned by index with drawable_Image. Both are 0, and this class never
     * updates them.
     */
    private int[] unread_count = new int[]{0, 0};
    private ImageView back;
    private SharedPreferences settings;
    private String stitle;
    private int[] drawable_Image = new int[]{R.drawable.td_pub_image1, R.drawable.td_pub_image2};
    private RecyclerView recycle_view;

    /**
     * Every change, whatever the key, triggers a full rebuild. It passes false so that no divider
     * is added from here.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            setRecyclerData(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        stitle = getString(R.string.td_menu_1);
        TextView title1 = findViewById(R.id.title);
        title1.setText(stitle);
        ConstraintLayout linearlayout1 = findViewById(R.id.main);
        linearlayout1.setBackgroundColor(Color.parseColor("#ffffff"));

        // Index-aligned with drawable_Image. The click handler compares tile titles with these two
        // strings, so the strings must stay distinct.
        title = new String[]{getString(R.string.comm_button_6), getString(R.string.service_booking)};

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();

        FnToolBar b1 = new FnToolBar();

        View layout = b1.footer(this, findViewById(R.id.linearlayout), this);

        ConstraintLayout linearlayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar = layout.findViewById(R.id.toolbar);
        // An empty or absent background_color leaves the default colors. A non-empty one must be a
        // string Color.parseColor can read, and it is applied to both the container and the
        // toolbar.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            linearlayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MyfareActivity before finishing; the back image just finishes. False
        // is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Myfare_td_pub.this, MyfareActivity.class);
            startActivity(i);
            finish();
        }
        return false;
    }

    /**
     * Each itemList entry is a map of string values for image, title and unread. The adapter is
     * inner so that its click handler can use the activity's getString and startActivity.
     */
    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<HashMap<String, String>> itemList;

        MainAdapter(Context context, List<HashMap<String, String>> list) {
            this.context = context;
            this.itemList = list;
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.td_itemview, viewGroup, false);
            return new MainAdapter.BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
            final BodyViewHolder bodyViewHolder = (BodyViewHolder) viewHolder;
            bodyViewHolder.image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));
            bodyViewHolder.text_title.setText(itemList.get(position).get("title"));
            //unread view
            if (Integer.parseInt(itemList.get(position).get("unread")) > 0) {
                // The badge is made visible only for a positive count, and the count's text is
                // shown as-is. For example, "2" shows a badge reading 2.
                bodyViewHolder.unread.setVisibility(View.VISIBLE);
                bodyViewHolder.unread.setText(itemList.get(position).get("unread"));
            }
            //size
            ViewGroup.LayoutParams params = bodyViewHolder.textIcon.getLayoutParams();
            // Sized from the screen rather than the grid. A screen measured at 1080 by 2340 gives
            // width (int)(1080*0.45) = 486 and height (int)(2340*0.25) - 16 = 569.
            params.width = (int) (UIUtil.getScreenWidth(context) * 0.45);
            params.height = (int) (UIUtil.getScreenHeight(context) * 0.25) - 16;
            bodyViewHolder.textIcon.setLayoutParams(params);
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                Intent i = new Intent();
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                @Override
                public void onClick(View v) {
                    // The target screen is chosen by title text, not by position. Unlike the other
                    // tiles in this package, no type extra is sent. The Intent is made once per
                    // bind and reused on each tap.
                    if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.comm_button_6))) {
                        i.setClass(Myfare_td_pub.this, Myfare_comm_webpublic_td.class);
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.service_booking))) {
                        i.setClass(Myfare_td_pub.this, Myfare_booking_reservelist_td.class);
                    }
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title, textIcon;
            Button unread;

            BodyViewHolder(View v) {
                super(v);
                image_icon = v.findViewById(R.id.image_icon);
                text_title = v.findViewById(R.id.text_title);
                textIcon = v.findViewById(R.id.textIcon);
                unread = v.findViewById(R.id.unread);
            }
        }
    }

    /**
     * Each call builds a new adapter and layout manager; true, passed only by onResume, also adds
     * the divider when the view has none yet.
     */
    private void setRecyclerData(Boolean flag) {
        if (recycle_view != null) {
            GridLayoutManager grid = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            List<HashMap<String, String>> listData = new ArrayList<>();
            // Builds one map per drawable_Image entry. title and unread_count must be at least as
            // long as that array, or the indexing throws.
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("image", drawable_Image[i] + "");
                item.put("title", title[i] + "");
                item.put("unread", unread_count[i] + "");
                listData.add(item);
            }
            RecyclerView.Adapter adapter = new MainAdapter(this, listData);
            recycle_view.setLayoutManager(grid);
            recycle_view.setAdapter(adapter);
            if (flag && recycle_view.getItemDecorationCount() == 0) {
                DividerItemDecoration deco = new DividerItemDecoration(this, 1, new ColorDrawable(Color.parseColor("#FFFFFF")));
                deco.setHeight(10);
                recycle_view.addItemDecoration(deco);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while resumed keeps preference-driven rebuilds to the time this screen is
        // visible.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume adds exactly one registration.
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }
}
