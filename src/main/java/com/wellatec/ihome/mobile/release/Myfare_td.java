/*
 * Shows a two-column grid of four service tiles, each built from parallel arrays of images,
 * localized titles and unread counts. A tap opens the screen matched by the tile's title, and both
 * the back button and the back key return to MyfareActivity. The header and footer take the colour
 * stored under "background_color" by the login screen. While the activity is resumed, any change
 * to the "MYFARE_MOBILE" preferences rebuilds the grid through a registered listener.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class Myfare_td extends BaseActivity {
    //宣告顯示文字
    private String stitle;
    //返回鍵
    private ImageView back;
    //暫存器
    private SharedPreferences settings;

    private RecyclerView recycle_view;

    private String[] title;
    /**
     * The image array's length sets the tile count, so title and unread_count must have at least
     * as many entries, in the same order.
     */
    private int[] drawable_Image = {
            R.drawable.td_menu_image1,
            R.drawable.td_menu_image2,
            R.drawable.td_menu_image3,
            R.drawable.td_menu_image4
    };
    /**
     * Every count starts at 0, and nothing in this class changes them, so no unread badge is
     * shown.
     */
    private int[] unread_count = { 0 , 0 , 0 ,0 };

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly. Any key change
     * rebuilds the whole grid with a new adapter.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            setRecyclerData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_life);

        stitle = getString(R.string.td_service);

        ((TextView)findViewById(R.id.title)).setText(stitle);

        ((ConstraintLayout)findViewById(R.id.main)).setBackgroundColor(Color.parseColor("#ffffff"));

        String[] tmp = {
                getString(R.string.td_menu_1),
                getString(R.string.td_menu_2),
                getString(R.string.td_menu_3),
                getString(R.string.td_menu_4)
        };
        // Titles are filled here because getString needs the activity's resources; onResume, which
        // builds the grid, always runs after onCreate.
        title = tmp;

        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

        // Must come before back.setOnClickListener below, which needs the view found here.
        findviewbyid();

        View footer = new FnToolBar().footer(this, findViewById(R.id.linearlayout), this);

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        ConstraintLayout constraintLayout_footer = footer.findViewById(R.id.toolbar);

        // The colour is applied only when one was stored; Color.parseColor expects a form such as
        // "#1a2b3c", which the login screen writes.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))){
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            constraintLayout_footer.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));

        }

        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_td.this , MyfareActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    //region findviewbyid
    private void findviewbyid() {
        back = findViewById(R.id.back);
        recycle_view = findViewById(R.id.recycle_view);
    }
    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to MyfareActivity; the method returns false for every key, without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MyfareActivity.class));
            finish();
        }
        return false;
    }

    private void setRecyclerData() {
        // Guards against a preference change arriving before the views are found.
        if (recycle_view != null) {
            // Two columns, so the four tiles form two rows.
            final GridLayoutManager layoutManager = new GridLayoutManager(Myfare_td.this, 2, RecyclerView.VERTICAL, false);

            List<HashMap<String, String>> items = new ArrayList<>();
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                // The drawable id is stored as text and parsed back with Integer.parseInt in
                // onBindViewHolder.
                item.put("image", "" + drawable_Image[i]);
                item.put("title", "" + title[i]);
                item.put("unread", "" + unread_count[i]);
                items.add(item);
            }

            recycle_view.setLayoutManager(layoutManager);
            recycle_view.setHasFixedSize(true);

            // A new adapter is made on each call, so every rebuild replaces the whole list.
            MainAdapter mainAdapter = new MainAdapter(this, items);
            recycle_view.setAdapter(mainAdapter);
        }
    }

    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<HashMap<String, String>> items;

        MainAdapter(Context context, List<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.td_itemview, parent, false);
            return new BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {
            // The adapter position is captured for the click handler; on a fresh bind it equals
            // position.
            final int index = holder.getAdapterPosition();
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            bodyViewHolder.image_icon.setImageResource(Integer.parseInt(items.get(position).get("image")));
            bodyViewHolder.text_title.setText(items.get(index).get("title"));
            // The badge becomes visible with the count only when the count is above zero;
            // otherwise the layout's own visibility applies.
            if (Integer.parseInt(items.get(index).get("unread")) > 0) {
                bodyViewHolder.unread.setVisibility(View.VISIBLE);
                bodyViewHolder.unread.setText(items.get(index).get("unread"));
            }
            ViewGroup.LayoutParams layoutParams = bodyViewHolder.textIcon.getLayoutParams();
            // Tiles are sized from the screen, for example a 1080x1920 screen gives 1080*0.45=486
            // wide and 1920*0.25-16=464 high.
            layoutParams.width = (int) (UIUtil.getScreenWidth(context) * 0.45);
            layoutParams.height = (int) (UIUtil.getScreenHeight(context) * 0.25 ) - 16;
            bodyViewHolder.textIcon.setLayoutParams(layoutParams);
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                //設置頁面連結
                Intent intent = new Intent();
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

                @Override
                public void onClick(View v) {
                    // The destination is chosen by comparing the tile's title with the current
                    // menu strings, so titles and destinations stay paired only if both use the
                    // same resources.
                    if (TextUtils.equals(items.get(index).get("title"), getString(R.string.td_menu_1))) {
                        intent.setClass(Myfare_td.this , Myfare_td_pub.class);
                        startActivity(intent);
                    }else if(TextUtils.equals(items.get(index).get("title"),getString(R.string.td_menu_2))) {
                        intent.setClass(Myfare_td.this, library.class);
                        //智慧圖書館
                        startActivity(intent);
                    }else if(TextUtils.equals(items.get(index).get("title"),getString(R.string.td_menu_3))) {
                        intent.setClass(Myfare_td.this, Myfare_td_culture.class);
                        startActivity(intent);
                    }else if(TextUtils.equals(items.get(index).get("title"),getString(R.string.td_menu_4))) {
                        intent.setClass(Myfare_td.this, Myfare_td_parking.class);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {

            ConstraintLayout main;
            ImageView image_icon;
            TextView text_title;
            TextView textIcon;
            Button unread;

            BodyViewHolder(View itemView) {
                super(itemView);
                main = itemView.findViewById(R.id.main);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
                textIcon = itemView.findViewById(R.id.textIcon);
                unread = itemView.findViewById(R.id.unread);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause; setRecyclerData then refreshes
        // the grid on each return to the screen.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData();
    }

    @Override
    protected void onPause(){
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }
}
