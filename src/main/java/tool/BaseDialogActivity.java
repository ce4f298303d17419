package tool;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import utils.LanguageUtil;

/**
 * Base of the screens that open dialog fragments (date and colour pickers); applies the chosen
 * language like BaseActivity.
 */
public class BaseDialogActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences settings = newBase.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, settings.getInt("language_type", 0) == 0 ? "zh-hant" : "en"));
    }
}
