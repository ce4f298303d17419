/*
 * Reads the screen size in pixels from the context's current display metrics, so the values follow
 * the current orientation.
 */
package tool;

import android.content.Context;

public class UIUtil {

    /**
     * 螢幕寬度 (px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 螢幕高度 (px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
