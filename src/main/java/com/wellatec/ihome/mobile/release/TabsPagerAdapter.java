/*
 * Supplies the fragments for the repair detail pager. Position 1 gets the device fragment and
 * every other position the message fragment, while the page count comes from the caller.
 */
package com.wellatec.ihome.mobile.release;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the repair detail (Myfare_repair_descript): the messages, then the devices.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final int mNumOfTabs;

    public TabsPagerAdapter(FragmentManager fm, int numOfTabs) {
        // With this behaviour only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any other position, including any beyond 1 if numOfTabs exceeds 2, yields the message
        // fragment.
        if (position == 1) {
            return new Myfare_repair_fragment_device();
        }
        return new Myfare_repair_fragment_recycle();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
