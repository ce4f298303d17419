package tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import utils.LanguageUtil;

/**
 * Base of the app's plain screens: applies the language chosen in the settings
 * ("language_type" 0 = 繁體中文, otherwise English), as the home and login screens do themselves.
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences settings = newBase.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, settings.getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }
}
