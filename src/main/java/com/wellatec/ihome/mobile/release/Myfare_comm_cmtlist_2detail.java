/*
 * Shows one entry picked on the list screen. The entry and header values arrive as Intent extras,
 * while the company name and background colour come from the same shared preferences. Each value
 * is put into its own TextView, and the back button only closes the screen.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Intent;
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

public class Myfare_comm_cmtlist_2detail extends BaseActivity {
    private ImageView back;
    private String cmtno, cmtsdate, cmtedate, g_cmt_title, g_hid, g_iname, g_email, g_chkemail, cname;
    private TextView title_name, name, time, comname, hid, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
        cname = settings.getString("cname", "");

        setContentView(R.layout.main_comm_cmtlist_2detail);

        //桌面背景顏色
        ConstraintLayout mConstraintLayout;
        mConstraintLayout = findViewById(R.id.constraintLayout2);
        // Same background rule as the list screen: a colour is applied only when a non-empty value
        // is saved.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            mConstraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        Intent intent = getIntent();
        // requireNonNull throws if the screen is started without extras. Each extra is cast to
        // String, so a non-string value would throw ClassCastException.
        cmtno = (String) Objects.requireNonNull(intent.getExtras()).get("cmtno");
        cmtsdate = (String) intent.getExtras().get("cmtsdate");
        cmtedate = (String) intent.getExtras().get("cmtedate");
        g_cmt_title = (String) intent.getExtras().get("cmt_title");
        g_hid = (String) intent.getExtras().get("hid");
        g_iname = (String) intent.getExtras().get("iname");
        g_email = (String) intent.getExtras().get("email");
        g_chkemail = (String) intent.getExtras().get("chkemail");

        findviewbyid();

        title_name.setText(g_cmt_title);
        name.setText(g_iname);
        // Start and end are stacked on two lines. StringBuilder throws on a null cmtsdate; the
        // list screen sends empty text in place of a JSON null.
        time.setText((new StringBuilder(cmtsdate).append("\n").append(cmtedate)));
        comname.setText(cname);
        hid.setText(g_hid);
        email.setText(g_email);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void findviewbyid() {
        back = findViewById(R.id.back);
        title_name = findViewById(R.id.title_name);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        comname = findViewById(R.id.comname);
        hid = findViewById(R.id.hid);
        email = findViewById(R.id.email);

    }
}
