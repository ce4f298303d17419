package tool;

import android.content.Context;
import android.content.SharedPreferences;

public class FnToolConfig {

    /**
     * 讀取config
     *
     * @param context 畫面context
     * @param config  config名稱
     * @param item    欲讀取的變數
     * @return 變數值
     */
    public static String FnReadConfig(Context context, String config, String item) {
        // A missing item reads as "", so callers cannot tell an absent key from a stored empty
        // string.
        SharedPreferences mPref = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        return mPref.getString(item, "");
    }

    /**
     * 寫入config
     * @param context 畫面context
     * @param config config名稱
     * @param item 欲寫入的變數
     * @param data 變數值
     * @return 是否寫入成功
     */
    public static boolean FnWriteConfig(Context context, String config, String item, String data) {
        // apply() writes asynchronously, so true means the edit was queued, not that it reached
        // disk.
        try {
            SharedPreferences mPref = context.getSharedPreferences(config, Context.MODE_PRIVATE);
            mPref.edit().putString(item, data).apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
