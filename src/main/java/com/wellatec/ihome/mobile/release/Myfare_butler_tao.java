/*
 * Shows a three-column grid of seven tiles, each opening another screen. Tile i takes its picture
 * from drawable_Image[i], its label from title[i] and its screen from target[i], and getItemCount
 * counts title only, so the three arrays must keep the same length and order. A looping video
 * banner runs in the include area: onCreate gets its runnable and handler from FnToolVideoLoop,
 * onResume posts it and onPause removes it. The back arrow and the back key both restart the home
 * activity and finish this one.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolVideoLoop;

/**
 * 生活管家選單: tiles to the butler web pages, the invoice lottery, the shops and the coupons
 */
public class Myfare_butler_tao extends BaseActivity {
    private SharedPreferences settings;
    private FnToolVideoLoop FnToolVideoLoop;
    private Handler mHandler;
    private Runnable Runnable;

    private String[] title;
    /**
     * Same order as title and target: index i of each array describes the same tile, from 0
     * (waiting items) to 6 (coupons).
     */
    private int[] drawable_Image = new int[]{
            R.drawable.member_2x,
            R.drawable.storage_30,
            R.drawable.pubilc_2x,
            R.drawable.environment_2x,
            R.drawable.invoice,
            R.drawable.store_menu_icon01,
            R.drawable.preferential_img01
    };
    /**
     * Screen opened by each tile. Adding or moving an entry needs the matching change in
     * drawable_Image and in the title array built in onCreate, or a tile opens the wrong screen or
     * binding goes out of range.
     */
    private Class<?>[] target = new Class<?>[]{
            Myfare_butler_Waithandle.class,
            Myfare_butler_act_1cata_new.class,
            Myfare_butler_comm_rest.class,
            Myfare_butler_ehome.class,
            Myfare_butler_reward.class,
            store_menu1_one.class,
            Preferential_main.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.service_butler));
        // Filled here rather than at field initialisation because getString needs the activity's
        // resources, which are only ready once the activity is created.
        title = new String[]{
                getString(R.string.butler_waithandle),
                getString(R.string.butler_group_buy),
                getString(R.string.butler_comm_rest),
                getString(R.string.butler_ehome),
                getString(R.string.ring_menu_11),
                getString(R.string.butler_store),
                getString(R.string.butler_preferential)
        };

        ConstraintLayout include = findViewById(R.id.include);
        include.setVisibility(View.VISIBLE);
        FnToolVideoLoop = new FnToolVideoLoop();
        // VideoLoop hands back the runnable that drives the banner. The handler is read after it,
        // so onResume and onPause post and remove that same runnable on that same handler.
        Runnable = FnToolVideoLoop.VideoLoop(this, include);
        mHandler = FnToolVideoLoop.getmHandler();

        findViewById(R.id.main).setBackgroundResource(R.color.white);
        RecyclerView recycle_view = findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, new ColorDrawable(getResources().getColor(R.color.white)));
        divider.setHeight(10);
        recycle_view.addItemDecoration(divider);
        recycle_view.setAdapter(new MainAdapter(this));

        View toolbar = new FnToolBar().footer(this, findViewById(R.id.linearlayout), this);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar_bottom = toolbar.findViewById(R.id.toolbar);
        // An empty stored colour keeps the layout's own colours. A non-empty value must be in a
        // form Color.parseColor accepts, such as #RRGGBB, and is applied to both the top bar and
        // the footer toolbar.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
            toolbar_bottom.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    private void goHome() {
        startActivity(new Intent(this, MyfareActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goHome, just like the arrow, so home is opened as a new activity
        // rather than popped from the stack. Other keys are left alone here and reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
        }
        return false;
    }

    public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        MainAdapter(Context context) {
            this.context = context;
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
            // One position indexes all three arrays. For example, position 6 shows
            // preferential_img01 with the butler_preferential label and opens Preferential_main.
            holder.image_icon.setImageResource(drawable_Image[position]);
            holder.text_title.setText(title[position]);
            // Only the icon takes clicks; tapping the label does nothing.
            holder.image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Myfare_butler_tao.this, target[position]);
                    // Only the coupon screen gets goback=1.
                    if (target[position] == Preferential_main.class) {
                        intent.putExtra("goback", "1");
                    }
                    startActivity(intent);
                    // 待辦與商店畫面返回時會再開啟本選單
                    if (target[position] == Myfare_butler_Waithandle.class || target[position] == store_menu1_one.class) {
                        // For these two targets this menu is finished. The other five leave it on
                        // the back stack, so the user returns to it with back.
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return title.length;
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            ImageView image_icon;
            TextView text_title;

            BodyViewHolder(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner after the delay FnToolVideoLoop reports. The matching
        // removeCallbacks in onPause keeps the loop from running while the screen is hidden.
        mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(Runnable);
    }
}
