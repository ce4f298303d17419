package tool;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import utils.LanguageUtil;

/**
 * AppCompat base of the screens that need it; applies the chosen language like BaseActivity.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences settings = newBase.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, settings.getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }
}
