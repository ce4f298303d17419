/*
 * Shows a two-column grid of three menu tiles and opens culture with a page path chosen by the
 * title of the tapped tile. Each tile pairs an icon from drawable_Image with a title from title
 * and a count from unread_count at the same index. onCreate builds the header, opens the
 * MYFARE_MOBILE preferences, attaches the footer toolbar and applies any stored background color.
 * onResume registers a preference listener and builds the grid, and onPause unregisters the
 * listener. While the listener is registered, every preference change rebuilds the list and
 * adapter from scratch through setRecyclerData(false).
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

public class Myfare_td_culture extends BaseActivity {
    private String[] title;
    /**
     * Badge counts, index-aligned with drawable_Image. All three start at 0, and nothing in this
     * class changes them, so no badge is made visible here.
     */
    private int[] unread_count = new int[]{0,0,0};
    private ImageView back;
    private SharedPreferences settings;
    private String stitle;
    private int[] drawable_Image = new int[]{R.drawable.culture, R.drawable.my_doing, R.drawable.teach_video};
    private RecyclerView recycle_view;
    /**
     * Ignores which key changed and rebuilds the whole grid. It passes false so that no divider is
     * added from here.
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
        stitle = getString(R.string.td_menu_3);
        TextView title1 = findViewById(R.id.title);
        title1.setText(stitle);
        ConstraintLayout linearlayout1 = findViewById(R.id.main);
        linearlayout1.setBackgroundColor(Color.parseColor("#ffffff"));

        // The order must match drawable_Image and unread_count, because tiles pair these arrays by
        // index. The click handler compares a tile's title against these same three strings to
        // pick the page.
        title = new String[]{getString(R.string.活動資訊), getString(R.string.我的活動), getString(R.string.教學剪影)};

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();

        FnToolBar b1 = new FnToolBar();

        View layout = b1.footer(this, findViewById(R.id.linearlayout), this);

        ConstraintLayout linearlayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar = layout.findViewById(R.id.toolbar);
        // Only a non-empty stored background_color is applied, to both the main container and the
        // footer toolbar; an empty or missing value keeps the layout's own colors. The stored text
        // must be a form that Color.parseColor accepts, such as #RRGGBB.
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
        // The back key opens MyfareActivity and then closes this screen. The back image only
        // closes it. Every key, back or not, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Myfare_td_culture.this, MyfareActivity.class);
            startActivity(i);
            finish();
        }
        return false;
    }

    /**
     * Binds each map in itemList to a td_itemview tile; every value is stored as a string. It is
     * an inner class so that its click handler can call the activity's getString and
     * startActivity.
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
            return new Myfare_td_culture.MainAdapter.BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
            final BodyViewHolder bodyViewHolder = (BodyViewHolder) viewHolder;
            // The image value is a drawable resource id written as decimal text by
            // setRecyclerData, so Integer.parseInt restores the int id.
            bodyViewHolder.image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));
            bodyViewHolder.text_title.setText(itemList.get(position).get("title"));
            //unread view
            if (Integer.parseInt(itemList.get(position).get("unread")) > 0) {
                bodyViewHolder.unread.setVisibility(View.VISIBLE);
                bodyViewHolder.unread.setText(itemList.get(position).get("unread"));
            }
            //size
            ViewGroup.LayoutParams params = bodyViewHolder.textIcon.getLayoutParams();
            // The tile size comes from the screen, not from the grid cell. For a screen measured
            // at 1080 by 1920, width is (int)(1080*0.45) = 486 and height is (int)(1920*0.25) - 16
            // = 464.
            params.width = (int) (UIUtil.getScreenWidth(context) * 0.45);
            params.height = (int) (UIUtil.getScreenHeight(context) * 0.25) - 16;
            bodyViewHolder.textIcon.setLayoutParams(params);
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                Intent i = new Intent();
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                @Override
                public void onClick(View v) {
                    // The branch is chosen by title text, not by position. All three branches open
                    // culture and differ only in the type extra. The Intent is created once per
                    // bind, and each tap overwrites its class and extra.
                    if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.教學剪影))) {
                        i.setClass(Myfare_td_culture.this, culture.class);
                        i.putExtra("type", "/teach_index.html");
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.活動資訊))) {
                        i.setClass(Myfare_td_culture.this, culture.class);
                        i.putExtra("type", "/index.html");
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.我的活動))) {
                        i.setClass(Myfare_td_culture.this, culture.class);
                        i.putExtra("type", "/myActivity.html");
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

    private void setRecyclerData(Boolean flag) {
        if (recycle_view != null) {
            GridLayoutManager grid = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            List<HashMap<String, String>> listData = new ArrayList<>();
            // The loop bound is drawable_Image.length, so title and unread_count must each be at
            // least that long or the indexing throws.
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("image", drawable_Image[i] + "");
                item.put("title", title[i] + "");
                item.put("unread", unread_count[i] + "");
                listData.add(item);
            }
            RecyclerView.Adapter adapter = new Myfare_td_culture.MainAdapter(this, listData);
            recycle_view.setLayoutManager(grid);
            recycle_view.setAdapter(adapter);
            // The divider is added on the first onResume only, so repeated resumes keep one
            // decoration.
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
        // Registering here and unregistering in onPause means preference changes rebuild the grid
        // only while this screen is in the foreground.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }
}
