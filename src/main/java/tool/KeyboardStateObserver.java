/*
 * Watches the first child of an activity's content frame through a global-layout listener. On each
 * layout pass it compares the window's visible height with the root view's height. A change in
 * visible height is passed to the listener when one is set: a gap over a quarter of the root
 * height calls onKeyboardShow with that gap, and a smaller one calls onKeyboardHide. Changes
 * before a listener is set only update the stored height.
 */
package tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard opens (with its height) or closes, from the height of the
 * screen's visible area.
 */
public class KeyboardStateObserver {
    private final View content;
    private int visibleHeightPrevious;
    private OnKeyboardVisibilityListener listener;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        // Must be called after setContentView; with no content child, getChildAt returns null and
        // the next line fails.
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyChanged();
            }
        });
    }

    private void possiblyChanged() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        if (visibleHeight != visibleHeightPrevious) {
            int fullHeight = content.getRootView().getHeight();
            // Example: root 2000 px and visible 1200 px give 800, which is over 500, so
            // onKeyboardShow(800); visible 1900 gives 100, so onKeyboardHide.
            int keyboardHeight = fullHeight - visibleHeight;
            if (listener != null) {
                // a difference of over a quarter of the screen is the keyboard, less is a bar
                if (keyboardHeight > fullHeight / 4) {
                    listener.onKeyboardShow(keyboardHeight);
                } else {
                    listener.onKeyboardHide();
                }
            }
            visibleHeightPrevious = visibleHeight;
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }
}
