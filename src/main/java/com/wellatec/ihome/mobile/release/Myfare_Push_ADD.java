/*
 * Form that adds one announcement to a group's local store. The start and end fields share one
 * listener, which chains a date picker into a time picker and writes the result into whichever
 * field was tapped. Tapping finish with a non-empty title builds a pushMsgAnnounceEntity from the
 * form, the group_id extra and stored user values. It then inserts the entity off the UI thread
 * and closes.
 */
package com.wellatec.ihome.mobile.release;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.resident;

import java.util.Calendar;
import java.util.Collections;

import tool.BaseActivity;
import tool.CustomTimePickerDialog;
import tool.FnToolString;

public class Myfare_Push_ADD extends BaseActivity {
    ImageView back;
    /**
     * textStartTime and textEndTime also hold the values; their text is saved as it stands, so an
     * untouched field saves whatever text it currently shows.
     */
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
                // A non-empty title is saved into the group's push_msg_announce, then the screen
                // closes.
                if(!TextUtils.isEmpty(editTitle.getText().toString())){
                    SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", 0);
                    // group_id arrives as a string extra and is parsed to an int here. The other
                    // values come from the MYFARE_MOBILE preferences (empty when unset) and from
                    // the two time texts.
                    final pushMsgAnnounceEntity announce = new pushMsgAnnounceEntity(Integer.parseInt(getIntent().getStringExtra("group_id")), editTitle.getText().toString(),
                            edit_ann_desc.getText().toString(), settings.getString("hid", ""), settings.getString("cmc_title", ""), settings.getString("username", ""),
                            settings.getString("custid", ""), textStartTime.getText().toString(), textEndTime.getText().toString(), true);
                    // The insert runs on a new thread and finish is posted back to the UI thread,
                    // so the screen closes only after insertAnnounce returns. An empty title does
                    // nothing at all.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            resident.getDatabase(Myfare_Push_ADD.this).pushMsgAnnDao().insertAnnounce(Collections.singletonList(announce));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }).start();
                }
            }
        });

        // The start and end fields take a date, then a time: "yyyy-MM-dd HH:mm".
        View.OnClickListener time = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both pickers open on the current moment, read once per tap.
                final Calendar now = Calendar.getInstance();
                new DatePickerDialog(Myfare_Push_ADD.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the + 1.
                        final String date = year + "-" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "-"
                                + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth));
                        // The date is kept in a final local so the time callback can join it. The
                        // field text is written only from onTimeSet, so it changes only after both
                        // a date and a time are chosen.
                        new CustomTimePickerDialog(Myfare_Push_ADD.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                ((TextView) v).setText(date + " " + FnToolString.FnStringAddZero(String.valueOf(hourOfDay)) + ":"
                                        + FnToolString.FnStringAddZero(String.valueOf(minute)));
                            }
                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
        // One listener serves both fields because it writes into the tapped view v.
        textStartTime.setOnClickListener(time);
        textEndTime.setOnClickListener(time);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    /**
     * Looks up the views used here; onCreate calls it before attaching listeners, which would
     * otherwise find the fields null.
     */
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
