/*
 * Shows a two-column grid of two tiles, one for parcels still waiting and one for parcels already
 * collected, each with an unread badge taken from counts in the MYFARE_MOBILE preferences.
 * onCreate sets up the grid, the video banner and the colours, but no adapter. setRecyclerData
 * reads the counts and installs a fresh adapter; it runs in onResume and again on every preference
 * change while the screen is in front, because the change listener is registered in onResume and
 * removed in onPause. Both tiles open Myfare_mail_list, and the tile's type extra tells it which
 * list to show. Back returns to home.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import tool.BaseActivity;
import tool.FnToolBar;
import tool.FnToolString;
import tool.FnToolVideoLoop;

/**
 * 郵件包裹選單: tiles to the parcels waiting at the desk and the ones already collected
 */
public class Myfare_mail_tao extends BaseActivity {
    private SharedPreferences settings;
    private RecyclerView recycle_view;
    private FnToolVideoLoop FnToolVideoLoop;
    private Handler mHandler;
    private Runnable Runnable;

    private String[] title;
    /**
     * type, drawable_Image, title and unread_count all share one tile position: 0 is the waiting
     * parcels and 1 is the collected ones. type[position] is passed to the list screen.
     */
    private String[] type = new String[]{"unreceived", "received"};
    private int[] drawable_Image = new int[]{R.drawable.noget_3x, R.drawable.okget_3x};
    /**
     * Stays all zero until setRecyclerData first runs in onResume.
     */
    private int[] unread_count = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_life);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);

        recycle_view = findViewById(R.id.recycle_view);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.service_mail));
        // title.length decides the tile count, so it must match the two entries of type,
        // drawable_Image and unread_count.
        title = new String[]{getString(R.string.not_receive_mail), getString(R.string.already_receive_mail)};

        ConstraintLayout include = findViewById(R.id.include);
        include.setVisibility(View.VISIBLE);
        FnToolVideoLoop = new FnToolVideoLoop();
        Runnable = FnToolVideoLoop.VideoLoop(this, include);
        mHandler = FnToolVideoLoop.getmHandler();

        findViewById(R.id.main).setBackgroundResource(R.color.white);
        // Two columns, so both tiles sit in one row.
        recycle_view.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, 1, new ColorDrawable(getResources().getColor(R.color.white)));
        divider.setHeight(10);
        recycle_view.addItemDecoration(divider);

        View toolbar = new FnToolBar().footer(this, findViewById(R.id.linearlayout), this);
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        ConstraintLayout toolbar_bottom = toolbar.findViewById(R.id.toolbar);
        // Applied only when a colour is stored. The value must be in a form Color.parseColor
        // accepts, such as #RRGGBB.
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
        // Back goes through goHome like the arrow, so home is started fresh and this screen
        // finishes. Other keys are reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
        }
        return false;
    }

    /**
     * Example: unreaditem "2", unreadzeny "1" and alreadyreadMail "0" give badges of 3 on the
     * waiting tile and none on the collected tile. A new adapter each time makes both tiles bind
     * again with the new numbers. Integer.parseInt needs every stored value, after
     * checkStringData, to be a whole number.
     */
    private void setRecyclerData() {
        // 待領: 未讀物品 + 未讀金額類; 已領: 新簽收未看
        unread_count[0] = Integer.parseInt(FnToolString.checkStringData(settings.getString("unreaditem", "0")))
                + Integer.parseInt(FnToolString.checkStringData(settings.getString("unreadzeny", "0")));
        // The collected tile counts only alreadyreadMail.
        unread_count[1] = Integer.parseInt(FnToolString.checkStringData(settings.getString("alreadyreadMail", "0")));
        // The grid stays empty until this first runs, because onCreate sets no adapter.
        recycle_view.setAdapter(new MainAdapter(this));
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
            holder.image_icon.setImageResource(drawable_Image[position]);
            holder.text_title.setText(title[position]);
            // Zero or a negative count hides the badge instead of showing a number.
            if (unread_count[position] > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(String.valueOf(unread_count[position]));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            holder.image_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both tiles open the same list screen; only the type extra differs.
                    Intent intent = new Intent(Myfare_mail_tao.this, Myfare_mail_list.class);
                    intent.putExtra("goback", "1");
                    intent.putExtra("type", type[position]);
                    startActivity(intent);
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
            Button unread;

            BodyViewHolder(View itemView) {
                super(itemView);
                image_icon = itemView.findViewById(R.id.image_icon);
                text_title = itemView.findViewById(R.id.text_title);
                unread = itemView.findViewById(R.id.unread);
            }
        }
    }

    /**
     * Reacts to a change of any key, not only the three counts, by reading the counts again and
     * rebuilding the grid.
     */
    SharedPreferences.OnSharedPreferenceChangeListener myPrefListner = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            setRecyclerData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the first setRecyclerData, so a count written while the screen is in
        // front redraws it. The listener is removed again in onPause.
        settings.registerOnSharedPreferenceChangeListener(myPrefListner);
        setRecyclerData();
        mHandler.postDelayed(Runnable, FnToolVideoLoop.getmDelayedTime());
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.unregisterOnSharedPreferenceChangeListener(myPrefListner);
        // Stops the banner loop that onResume posted.
        mHandler.removeCallbacks(Runnable);
    }
}
