/*
 * Shows a fixed layout whose back image closes the screen by finishing the activity;
 * setupComponentView wires that single control.
 */
package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import tool.BaseActivity;

public class store_menu4_two4 extends BaseActivity {
    private ImageView store_menu4_two4_goback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_menu4_two4);
        // Must follow setContentView, since it looks up views in that layout.
        setupComponentView();

    }

    private void setupComponentView() {
        store_menu4_two4_goback = findViewById(R.id.store_menu4_two4_goback);
        store_menu4_two4_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                finish();
            }
        });
    }

}
