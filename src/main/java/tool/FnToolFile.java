/*
 * Static file and preference helpers: existence checks, listing, directory creation and deletion
 * on plain paths, the logout wipe of account preferences, and opening a file in another app.
 * clearSharedPreferences reads the household list from MYFARE_MOBILE's com_array. It names each
 * household's preference file with FnToolString.FnCheckFileValid, the same naming that
 * FnToolString uses when it writes and sums those files.
 */
package tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.Locale;

public class FnToolFile {

    /**
     * 刪除檔案
     *
     * @param file 檔案
     * @return 是否已刪除
     */
    public static boolean FnFileDelete(File file) {
        return file.exists() && file.delete();
    }

    /**
     * 取得 APP 私有資料目錄 (結尾沒有 "/")
     */
    public static String FnGetAppDataDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 取得外部儲存空間根目錄 (結尾沒有 "/")
     */
    public static String FnGetExternalStorageRootDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean FnGetFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * 目錄下的檔案, 目錄不存在時為 null
     */
    public static File[] FnGetFileList(String directory) {
        return new File(directory).listFiles();
    }

    public static boolean FnMakeDirectory(String directory) {
        File dir = new File(directory);
        // Returns true both when the directory was already there and when mkdirs created it; it
        // returns false only when creation fails.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 登出時清除帳號資料: MYFARE_MOBILE 與每一戶的設定檔. The device's push token is kept, as it
     * belongs to the device and not to the account.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        try {
            // With no com_array, the default "[]" clears no household files. An entry lacking
            // comname or hid stops the loop there, but MYFARE_MOBILE is still cleared below.
            JSONArray array = new JSONArray(settings.getString("com_array", "[]"));
            for (int i = 0; i < array.length(); i++) {
                String name = FnToolString.FnCheckFileValid(array.getJSONObject(i).getString("comname") + array.getJSONObject(i).getString("hid"), "_");
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is read first because an editor applies clear() before its puts, whatever the
        // call order; putting the value back makes it survive the wipe.
        String token = settings.getString("registrationKey_FCM", "");
        settings.edit().clear().putString("registrationKey_FCM", token).apply();
    }

    /**
     * 以外部 APP 開啟檔案, 類型依副檔名判斷
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // A content URI with a read grant lets the receiving app open the file without access to
        // its path.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
