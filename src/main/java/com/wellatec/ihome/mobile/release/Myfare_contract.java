/*
 * Shows a scrollable agreement text, with a welcome dialog that names the user, and routes forward
 * once the user confirms. On confirm, the stored com_array decides the next screen: exactly one
 * community opens MyfareActivity, and any other count opens changeFamily. In both cases this
 * activity finishes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import tool.BaseActivity;

public class Myfare_contract extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfare_contract);
        TextView t = findViewById(R.id.textView2);
        // Without a scrolling movement method, a long text in textView2 would be cut off instead
        // of scrolling.
        t.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                try {
                    // A missing com_array defaults to "", which JSONArray rejects with a
                    // JSONException; the catch only prints it, so the user stays on this screen.
                    JSONArray array = new JSONArray(settings.getString("com_array", ""));
                    // Exactly one entry goes straight to the main screen; zero or two or more
                    // entries go to changeFamily.
                    if(array.length() == 1) {
                        Intent intent = new Intent(Myfare_contract.this, MyfareActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Myfare_contract.this, changeFamily.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle bundle = this.getIntent().getExtras();
        // The message is built from two string resources around the iname extra, so this activity
        // expects to be started with extras that contain iname.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.login_message))
                .setMessage(getString(R.string.startalert_1) + bundle.getString("iname") + getString(R.string.startalert_2))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    // Left empty: the dialog closes itself when the button is tapped, and nothing
                    // else happens.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
        // Views inside the dialog exist only after show(), which is why they are looked up here.
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title view is found by the framework resource name alertTitle; the null check covers
        // dialog styles that do not provide it.
        TextView title = (TextView)alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if(title != null) {
            title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        }
    }
}
