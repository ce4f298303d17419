/*
 * Shows a card screen with a fixed title, the stored company name and, if one is set, the stored
 * background colour. The back image closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Objects;

import tool.BaseActivity;

public class Myfare_load_ezpicture  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_load_ezpicture);
        SharedPreferences settings1 = getSharedPreferences("MYFARE_MOBILE", 0);
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        // An empty background_color leaves the layout's own background; a non-empty value must be
        // a format that Color.parseColor accepts, such as "#RRGGBB", or the call throws.
        if(!TextUtils.isEmpty(Objects.requireNonNull(settings1.getString("background_color", "")))) {
            layout.setBackgroundColor(Color.parseColor(settings1.getString("background_color", "")));
        }
        TextView title = (TextView) findViewById(R.id.textView19);
        title.setText(getString(R.string.ssc_card));
        TextView cname = (TextView) findViewById(R.id.comname);
        // cname comes from the shared preferences and shows as empty text if it is not stored.
        cname.setText(settings1.getString("cname", ""));
        ImageView im = (ImageView) findViewById(R.id.back);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes the activity, returning to whatever screen started it.
                finish();
            }
        });
    }
}
