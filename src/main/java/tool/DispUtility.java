package tool;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Keeps the layouts at the device's own density when the user changes the system display size.
 */
public class DispUtility {

    public static void disabledDisplayDpiChange(Resources res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration newConfig = res.getConfiguration();
            newConfig.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }
}
