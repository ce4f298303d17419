/*
 * Slides a full-size center view sideways to reveal a left menu beneath it. setLeftView and
 * setCenterView must both run before showLeftView. Each showLeftView call flips isShowLeft, shows
 * or hides the menu, and animates the center view's translation.
 */
package com.wellatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A left menu under a center view; showLeftView slides the center view right to uncover the
 * menu, or back to cover it.
 */
public class SlidingMenu extends RelativeLayout {
    private View mLeftView;
    private View mCenterView;
    private boolean isShowLeft = false;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftView(View view) {
        mLeftView = view;
        // Two thirds of the screen width, multiplied before dividing so integer math keeps it:
        // 1080 px gives 1080*2/3 = 720. Call this before setCenterView so RelativeLayout draws the
        // center view over the menu.
        LayoutParams params = new LayoutParams(getResources().getDisplayMetrics().widthPixels * 2 / 3, LayoutParams.MATCH_PARENT);
        addView(mLeftView, params);
        mLeftView.setVisibility(View.GONE);
    }

    public void setCenterView(View view) {
        mCenterView = view;
        addView(mCenterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showLeftView() {
        isShowLeft = !isShowLeft;
        mLeftView.setVisibility(isShowLeft ? View.VISIBLE : View.GONE);
        // Hiding sets the menu GONE at once while the center view slides back to 0 over 200 ms.
        mCenterView.animate().translationX(isShowLeft ? mLeftView.getLayoutParams().width : 0).setDuration(200).start();
    }
}
