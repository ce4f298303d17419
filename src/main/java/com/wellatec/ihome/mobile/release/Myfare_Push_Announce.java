/*
 * Hosts a three-tab list of one group's announcements, with a search box and an add button. Each
 * tab maps to a pager page whose Myfare_Push_Announce_Fragment filters by a status string. Tab
 * taps move the pager, and pager swipes move the tabs. Search text is pushed to every announcement
 * fragment that the fragment manager currently holds, and those fragments read group_id and the
 * search field directly from this class. The add button opens Myfare_Push_ADD for the same
 * group_id, and the pages reload in their onResume, so a new entry shows on return.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tool.BaseFragment;

public class Myfare_Push_Announce extends BaseFragment {
    ImageView back,imgAdd;
    EditText search;
    TextView textCancel;
    TabLayout tablayout;
    ViewPager my_viewpage;
    PagerAdapter TabsPagerAdapter;
    /**
     * Read from the launching intent. It is forwarded to Myfare_Push_ADD and read directly by each
     * page fragment when that page loads.
     */
    String group_id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_pushmsgannounce_list);
        findviewbyid();
        group_id = getIntent().getStringExtra("group_id");
        imgAdd.setColorFilter(Color.parseColor("#ffffff"));
        // Tags 0 to 2 follow the same order as the pager positions and the fragments' status
        // strings.
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.all_data)).setTag(0));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.not_expire)).setTag(1));
        tablayout.addTab(tablayout.newTab().setText(getString(R.string.expire)).setTag(2));
        // The page count comes from the tab count, three here.
        TabsPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tablayout.getTabCount());
        my_viewpage.setAdapter(TabsPagerAdapter);
        // Keeps the tab strip in step with swipes; the tab listener below does the reverse.
        my_viewpage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                my_viewpage.setCurrentItem(tab.getPosition());
                int i = tab.getPosition();
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only fragments already held by the manager receive the keyword; a page created
                // later copies the search text itself in onCreateView.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof Myfare_Push_Announce_Fragment)
                        ((Myfare_Push_Announce_Fragment) fragment).setKeyword(s.toString());
                }
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with an empty keyword, which every
                // title contains, so each page shows its full set again.
                search.setText("");
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myfare_Push_Announce.this, Myfare_Push_ADD.class);
                // group_id is forwarded so that the new entry is stored under this group.
                intent.putExtra("group_id", group_id);
                startActivity(intent);
            }
        });




        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        imgAdd = findViewById(R.id.imgAdd);
        search = findViewById(R.id.search);
        textCancel = findViewById(R.id.textCancel);
        tablayout = findViewById(R.id.tablayout);
        my_viewpage = findViewById(R.id.my_viewpage);
    }


    /**
     * Builds a new fragment for each requested position, passing "0", "1" or "2" as its status;
     * positions past 2 get null.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int count;
        PagerAdapter(FragmentManager fm, int totalTabs) {
            super(fm);
            count = totalTabs;
        }
        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new Myfare_Push_Announce_Fragment("0");
                case 1:
                    return new Myfare_Push_Announce_Fragment("1");
                case 2:
                    return new Myfare_Push_Announce_Fragment("2");
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }

}
