/*
 * Shows one repair record, chosen by the id extra, with two tabs over a ViewPager titled from
 * title_msg_content and device. On create it subtracts this record's unread count, kept in the rsc
 * JSON map in preferences, from the xno21 total, removes the entry, then refreshes the badge. The
 * tab listener switches pages and, for the second tab, makes the device fragment load its list
 * through setdata. Public getters expose the request URL, the id and the public flag, and setData
 * fills the header texts.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseFragment;
import tool.FnToolString;

public class Myfare_repair_descript extends BaseFragment {
    private TextView date, space, top_title;
    private SharedPreferences settings;
    private TabLayout mTablayout;
    private String url, id;
    private String[] title = new String[2];
    private ViewPager viewpager;
    private ImageView back;
    private boolean type;
    private JSONObject rsc;
    private int xno21;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_descript);

        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        date = findViewById(R.id.date);
        space = findViewById(R.id.space);
        top_title = findViewById(R.id.top_title);
        mTablayout = findViewById(R.id.tabLayout);
        back = findViewById(R.id.back);

        viewpager = findViewById(R.id.my_viewpage);
        title[0] = getString(R.string.title_msg_content);
        title[1] = getString(R.string.device);


        Intent getIntent = getIntent();

        id = getIntent.getStringExtra("id");
        type = getIntent.getBooleanExtra("public", false);
        url = "https://service.example/rsc/index.php?r=rsc%2Fapi-view";

        // The running total is stored as a string preference and starts from "0" when absent.
        xno21 = Integer.parseInt(settings.getString("xno21", "0"));

        try {
            // Missing or non-JSON rsc content is treated as an empty map, so no entry is found and
            // xno21 keeps its value.
            if (FnToolString.isJSON(settings.getString("rsc", ""))) {
                rsc = new JSONObject(settings.getString("rsc", ""));
            } else {
                rsc = new JSONObject();
            }
            SharedPreferences.Editor editor = settings.edit();

            // rsc maps a record id to its unread count as a string. Example: xno21 "5", rsc
            // {"42":"2"} and id 42 give xno21 3 and rsc {}. An id not in rsc leaves both values
            // unchanged, but they are still written back.
            if (rsc.has(id)) {
                xno21 -= Integer.parseInt(rsc.getString(id));
                rsc.remove(id);
            }

            editor.putString("xno21", String.valueOf(xno21));
            editor.putString("rsc", rsc.toString());
            editor.apply();

            FnToolString.FnSetShortcutBadger(getApplicationContext(), FnToolString.FnTotalOperationUnread(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout constr = findViewById(R.id.constraintLayout2);

        // A stored background_color tints the header, the tab indicator and the selected tab text,
        // while unselected tabs stay black; the value must be text that Color.parseColor accepts.
        if (!TextUtils.isEmpty(Objects.requireNonNull(preferences.getString("background_color", "")))) {
            constr.setBackgroundColor(Color.parseColor(preferences.getString("background_color", "")));
            mTablayout.setSelectedTabIndicatorColor(Color.parseColor(preferences.getString("background_color", "")));
            mTablayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor(preferences.getString("background_color", "")));
        }
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.addTab(mTablayout.newTab().setText(title[0]).setTag(0));
        mTablayout.addTab(mTablayout.newTab().setText(title[1]).setTag(1));

        // The page count comes from the two tabs added just above, so the tabs must exist before
        // the adapter is built.
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), mTablayout.getTabCount());

        viewpager.setAdapter(adapter);
        // Works with the tab listener below so that swipes move the tabs and tab taps move the
        // pages.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());

                switch (tab.getPosition()) {
                    case 0:
                        findViewById(R.id.title_).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // The fragment found under the ViewPager id is cast to
                        // Myfare_repair_fragment_device. Its setdata reads the shared device list
                        // and needs that fragment's views to exist already.
                        Myfare_repair_fragment_device fm_device = (Myfare_repair_fragment_device) getSupportFragmentManager().findFragmentById(R.id.my_viewpage);
                        fm_device.setdata();

                        findViewById(R.id.title_).setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public String getApiUrl() {
        return url;
    }

    public String getID() {
        return id;
    }

    public boolean getType() {
        return type;
    }

    public void setData(String data1, String data2, String data3) {
        date.setText(data1);
        space.setText(data2);
        top_title.setText(data3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly. Every key, back included, returns false, so the event
        // is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
