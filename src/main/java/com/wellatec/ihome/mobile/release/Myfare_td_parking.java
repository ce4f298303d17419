/*
 * Shows a two-column grid of two parking-reservation tiles. Tapping a tile opens culture with a
 * page path in the type extra and a parking flag. The first tap on the add tile opens a contract
 * page and stores first_parking as "1" in the MYFARE_MOBILE preferences; later taps open the add
 * page directly. onCreate sets up the header, the footer toolbar and any stored background color.
 * onResume registers a preference listener and builds the grid, and onPause unregisters it. The
 * listener rebuilds the grid through setRecyclerData(false) whenever it receives a change.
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

public class Myfare_td_parking extends BaseActivity {
    private String[] title;
    /**
     * One count per tile, index-aligned with drawable_Image. Both start at 0, which keeps the
     * badge from being made visible.
     */
    private int[] unread_count = new int[]{0,0};
    private ImageView back;
    private SharedPreferences settings;
    private String stitle;
    private int[] drawable_Image = new int[]{R.drawable.add_parking_reserve, R.drawable.parking_reserve_record};
    private RecyclerView recycle_view;
    /**
     * Runs only between onResume and onPause. It passes false so that a rebuild never adds a
     * divider.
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
        stitle = getString(R.string.td_menu_4);
        TextView title1 = findViewById(R.id.title);
        title1.setText(stitle);
        ConstraintLayout linearlayout1 = findViewById(R.id.main);
        linearlayout1.setBackgroundColor(Color.parseColor("#ffffff"));

        // Tiles pair this array with drawable_Image by index. The click handler matches these same
        // two strings to decide which page to open.
        title = new String[]{getString(R.string.新增預約), getString(R.string.預約紀錄)};

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();

        FnToolBar b1 = new FnToolBar();

        View layout = b1.footer(this, findViewById(R.id.linearlayout), this);

        ConstraintLayout linearlayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar = layout.findViewById(R.id.toolbar);
        // The color is applied to both the container and the toolbar only when the stored string
        // is non-empty. The value must parse with Color.parseColor, for example #RRGGBB.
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
        // Unlike the back image, which only finishes, the back key first starts MyfareActivity. It
        // returns false whichever key was pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Myfare_td_parking.this, MyfareActivity.class);
            startActivity(i);
            finish();
        }
        return false;
    }

    /**
     * Adapts maps holding image, title and unread strings to td_itemview tiles. Being an inner
     * class gives its click handler access to settings and to startActivity.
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
            return new Myfare_td_parking.MainAdapter.BodyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
            final BodyViewHolder bodyViewHolder = (BodyViewHolder) viewHolder;
            // setRecyclerData stores the drawable id as decimal text, and parseInt turns it back
            // into the resource id.
            bodyViewHolder.image_icon.setImageResource(Integer.parseInt(itemList.get(position).get("image")));
            bodyViewHolder.text_title.setText(itemList.get(position).get("title"));
            //unread view
            if (Integer.parseInt(itemList.get(position).get("unread")) > 0) {
                bodyViewHolder.unread.setVisibility(View.VISIBLE);
                bodyViewHolder.unread.setText(itemList.get(position).get("unread"));
            }
            //size
            ViewGroup.LayoutParams params = bodyViewHolder.textIcon.getLayoutParams();
            // The size is taken from the whole screen. A screen measured at 720 by 1280 gives
            // width (int)(720*0.45) = 324 and height (int)(1280*0.25) - 16 = 304.
            params.width = (int) (UIUtil.getScreenWidth(context) * 0.45);
            params.height = (int) (UIUtil.getScreenHeight(context) * 0.25) - 16;
            bodyViewHolder.textIcon.setLayoutParams(params);
            // One Intent per bound tile, reused across taps; each tap sets its class and extras
            // again before starting it.
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                Intent i = new Intent();
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.新增預約))) {
                        i.setClass(Myfare_td_parking.this, culture.class);
                        // A missing first_parking reads as "0", so the first tap on the add tile
                        // opens /contract.html and writes "1". apply updates the in-memory value
                        // at once and persists it in the background, so the next tap already reads
                        // "1" and opens /addParking.html.
                        if (TextUtils.equals(settings.getString("first_parking", "0"), "0")) {
                            i.putExtra("type", "/contract.html");
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("first_parking", "1");
                            editor.apply();
                        } else
                         i.putExtra("type", "/addParking.html");
                    } else if (TextUtils.equals(itemList.get(position).get("title"), getString(R.string.預約紀錄))) {
                        i.setClass(Myfare_td_parking.this, culture.class);
                        i.putExtra("type", "/record.html");
                    }
                    // Added after both branches, so every tile sends parking as true.
                    i.putExtra("parking", true);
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
     * Rebuilds the grid from the arrays; only the call from onResume passes true and adds a
     * divider when the view has none yet.
     */
    private void setRecyclerData(Boolean flag) {
        if (recycle_view != null) {
            GridLayoutManager grid = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            List<HashMap<String, String>> listData = new ArrayList<>();
            // One map per drawable_Image entry. title and unread_count must be at least as long as
            // that array, and each value is stored as text for onBindViewHolder to parse.
            for (int i = 0; i < drawable_Image.length; i++) {
                HashMap<String, String> item = new HashMap<>();
                item.put("image", drawable_Image[i] + "");
                item.put("title", title[i] + "");
                item.put("unread", unread_count[i] + "");
                listData.add(item);
            }
            RecyclerView.Adapter adapter = new Myfare_td_parking.MainAdapter(this, listData);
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
        // Registration is paired with onPause. The rebuild here passes true so that the first
        // resume can add the divider.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
    }
}
