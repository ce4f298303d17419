package tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks before taking or picking a picture. A missing permission is asked for, and
 * false is returned so the caller shows its explanation; the next tap finds it granted.
 */
public class CheckPermission {

    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_STORAGE = 202;

    public static boolean hasCameraPermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean hasStoragePermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    private static boolean hasPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
