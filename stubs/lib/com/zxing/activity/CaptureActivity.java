// Stand-in for zxing's scanner activity com.zxing.activity.CaptureActivity (not served by any registry; the camera is a
// device): returns the scanned text in the "result" extra with RESULT_OK, taken from the "result" extra of the Intent
// it is started with, or else typed into its field and confirmed.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    private static final String RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = getIntent().getStringExtra(RESULT);
        if (scanned != null) {
            returnResult(scanned);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText field = new EditText(this);
        field.setHint("掃描內容");
        layout.addView(field);
        Button confirm = new Button(this);
        confirm.setText("確定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult(field.getText().toString());
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    private void returnResult(String scanned) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT, scanned));
        finish();
    }
}
