package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tool.BaseActivity;

/**
 * Screen for adding an announcement, with a title, a description and start and end time fields.
 */
public class Myfare_Push_ADD extends BaseActivity {
    ImageView back;
    TextView textFinish, textStartTime,textEndTime,textView77,textView89;

    EditText editTitle,edit_ann_desc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_announce);
        findviewbyid();

        textFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty title passes this check, and nothing is done yet when it does.
                if(!TextUtils.isEmpty(editTitle.getText().toString())){
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    private void findviewbyid() {
        back = findViewById(R.id.back);
        textFinish = findViewById(R.id.textFinish);
        textStartTime = findViewById(R.id.textStartTime);
        textEndTime = findViewById(R.id.textEndTime);
        textView77 = findViewById(R.id.textView77);
        textView89 = findViewById(R.id.textView89);
        editTitle = findViewById(R.id.editTitle);
        edit_ann_desc = findViewById(R.id.edit_ann_desc);

    }
}
