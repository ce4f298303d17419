/*
 * Builds a form for registering a visitor in one of three modes (a single visit with arrival and
 * leave times, a weekly schedule with a date range and chosen weekdays, or a mode with no times)
 * and hands the result on as JSON. onCreate fills every date field with the current time and wires
 * the buttons. The date fields open a date picker, and each picker reopens a time picker under the
 * same tag, so the text is rebuilt in two steps through onDateSet and then onTimeSet. The next
 * button reads the shared per_week_unlimit and aweek arrays, checks the range and weekdays, then
 * opens VisitorAddDetail or a visitor_dialog depending on a stored preference.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.wellatec.utils.CommonDialogFragment;
import com.wellatec.utils.DialogFragmentHelper;
import com.wellatec.utils.IDialogResultListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import tool.BaseDialogActivity;
import tool.FnToolString;
import tool.visitor_dialog;

/**
 * Serves as its own date and time picker listener, so every picker result comes back to onDateSet
 * or onTimeSet, and the picker's tag tells which field to update.
 */
public class VisitorAdd extends BaseDialogActivity implements CalendarDatePickerDialogFragment.OnDateSetListener, RadialTimePickerDialogFragment.OnTimeSetListener {
    ImageView back;
    ConstraintLayout constraintlayout_2;
    ConstraintLayout constraintlayout_3;
    EditText edit_leave_time, edit_arrive_time, edit_explain;
    EditText edit_start_date, edit_end_date, editText4;
    Button btn_next;
    Button btn_one, btn_week, btn_unlimit;
    Button btn_sunday, btn_monday, btn_tuesday, btn_wednesday, btn_thursday, btn_friday, btn_saturday;
    /**
     * Mode flags in the order per, week, unlimit, read by the next button through chained
     * ternaries; the first true flag wins, and index 0 starts true so single-visit mode is
     * selected on entry.
     */
    Boolean[] per_week_unlimit = new Boolean[]{true, false, false};
    /**
     * Weekday toggles indexed Sunday=0 through Saturday=6, as set by the week listener; sent
     * unchanged to the next screen or dialog.
     */
    Boolean[] aweek = new Boolean[]{false, false, false, false, false, false, false};
    TextView textView121, textView123;
    /**
     * Assigned in findViews, so nothing may read it before onCreate has called findViews.
     */
    SharedPreferences settings;

    /**
     * Current date and time captured once in onCreate; month is 1-based because it is parsed from
     * formatted text, and hour and minute seed every time picker.
     */
    int year, month, day, hour, minute;

    /**
     * Sets up the screen; the order matters because settings and all view fields are null until
     * findViews runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visitor_reservation_add);
        findViews();
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout2);
        // Applies a stored background colour only when one is saved; Color.parseColor throws on
        // text it cannot read, which would stop onCreate.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        // Formats now as yyyy-MM-dd HH:mm:ss, then splits on the space and on '-' or ':'; a time
        // of 09:05 gives hour 9 and minute 5, since parseInt drops the leading zero.
        CharSequence s = DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
        year = Integer.parseInt(s.toString().split(" ")[0].split("-")[0]);
        month = Integer.parseInt(s.toString().split(" ")[0].split("-")[1]);
        day = Integer.parseInt(s.toString().split(" ")[0].split("-")[2]);
        hour = Integer.parseInt(s.toString().split(" ")[1].split(":")[0]);
        minute = Integer.parseInt(s.toString().split(" ")[1].split(":")[1]);
        // Not focusable, so a tap fires the time listener and opens a picker instead of the
        // keyboard; the fields are filled only through the pickers.
        edit_arrive_time.setFocusable(false);
        edit_leave_time.setFocusable(false);
        edit_start_date.setFocusable(false);
        edit_end_date.setFocusable(false);
        edit_arrive_time.setOnClickListener(time);
        edit_leave_time.setOnClickListener(time);
        edit_start_date.setOnClickListener(time);
        edit_end_date.setOnClickListener(time);
        /**
         *  設定日期與時間
         * */
        StringBuilder text_time = new StringBuilder();
        // Builds year-month-day hour:minute without seconds, the shape the next button parses with
        // the yyyy-MM-dd HH:mm pattern.
        text_time
                .append(year).append("-")
                .append(FnToolString.FnStringAddZero(String.valueOf(month))).append("-")
                .append(FnToolString.FnStringAddZero(String.valueOf(day))).append(" ")
                .append(FnToolString.FnStringAddZero(String.valueOf(hour))).append(":")
                .append(FnToolString.FnStringAddZero(String.valueOf(minute)));
        // All four fields start with the same value, so an untouched range has start equal to end,
        // and that passes the start-after-end check because the difference is 0.
        edit_arrive_time.setText(text_time.toString());
        edit_leave_time.setText(text_time.toString());
        edit_start_date.setText(text_time.toString());
        edit_end_date.setText(text_time.toString());
        /** 設定周間按鍵 **/
        btn_monday.setOnClickListener(week);
        btn_tuesday.setOnClickListener(week);
        btn_wednesday.setOnClickListener(week);
        btn_thursday.setOnClickListener(week);
        btn_friday.setOnClickListener(week);
        btn_saturday.setOnClickListener(week);
        btn_sunday.setOnClickListener(week);

        /** 設定類型按鍵 **/
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets its own flag and clears the other two; the other two mode handlers
                // follow the same pattern, so exactly one flag is true.
                per_week_unlimit[0] = true;
                per_week_unlimit[1] = false;
                per_week_unlimit[2] = false;
                btn_one.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
                btn_one.setTextColor(Color.parseColor("#FFFFFF"));
                btn_week.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_week.setTextColor(Color.parseColor("#4A4A4A"));
                btn_unlimit.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_unlimit.setTextColor(Color.parseColor("#4A4A4A"));
                // Must show the time fields and labels again because btn_unlimit hides them inside
                // the same constraintlayout_2.
                constraintlayout_2.setVisibility(View.VISIBLE);
                edit_arrive_time.setVisibility(View.VISIBLE);
                edit_leave_time.setVisibility(View.VISIBLE);
                textView121.setVisibility(View.VISIBLE);
                textView123.setVisibility(View.VISIBLE);
                constraintlayout_3.setVisibility(View.GONE);
            }
        });
        btn_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weekly mode swaps the single-visit panel for constraintlayout_3, which holds the
                // date range, the weekday buttons and editText4.
                per_week_unlimit[0] = false;
                per_week_unlimit[1] = true;
                per_week_unlimit[2] = false;
                btn_one.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_one.setTextColor(Color.parseColor("#4A4A4A"));
                btn_week.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
                btn_week.setTextColor(Color.parseColor("#FFFFFF"));
                btn_unlimit.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_unlimit.setTextColor(Color.parseColor("#4A4A4A"));
                constraintlayout_2.setVisibility(View.GONE);
                constraintlayout_3.setVisibility(View.VISIBLE);
            }
        });
        btn_unlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps constraintlayout_2 visible but hides its time fields and labels, leaving
                // only the parts that stay shown.
                per_week_unlimit[0] = false;
                per_week_unlimit[1] = false;
                per_week_unlimit[2] = true;
                btn_one.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_one.setTextColor(Color.parseColor("#4A4A4A"));
                btn_week.setBackgroundResource(R.drawable.rounded_corners_visitor_button2);
                btn_week.setTextColor(Color.parseColor("#4A4A4A"));
                btn_unlimit.setBackgroundResource(R.drawable.rounded_corners_visitor_button);
                btn_unlimit.setTextColor(Color.parseColor("#FFFFFF"));
                constraintlayout_2.setVisibility(View.VISIBLE);
                constraintlayout_3.setVisibility(View.GONE);
                edit_arrive_time.setVisibility(View.GONE);
                edit_leave_time.setVisibility(View.GONE);
                textView121.setVisibility(View.GONE);
                textView123.setVisibility(View.GONE);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean status = true;
                    // Picks the start text by mode: arrival time for single visit, start date for
                    // weekly, and empty otherwise, which skips the range check below.
                    String string_arrive_time = per_week_unlimit[0] ? edit_arrive_time.getText().toString() : per_week_unlimit[1] ? edit_start_date.getText().toString() : "";
                    String string_leave_time = per_week_unlimit[0] ? edit_leave_time.getText().toString() : per_week_unlimit[1] ? edit_end_date.getText().toString() : "";

                    if (!TextUtils.isEmpty(string_arrive_time)) {

                        // parse throws ParseException when a field holds only a date (for example
                        // after the time picker was dismissed); the outer catch then prints the
                        // trace and the click does nothing more.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        Date strptime = sdf.parse(string_arrive_time);
                        Date endtime = sdf.parse(string_leave_time);
                        // Rejects only a start strictly after the end; for example arrival 10:00
                        // and leave 09:30 on the same day give a positive difference and show the
                        // mode's message.
                        if (strptime.getTime() - endtime.getTime() > 0) {
                            status = false;
                            String text_message = per_week_unlimit[0] ? getString(R.string.抵達時間不得大於離開日期) : per_week_unlimit[1] ? getString(R.string.開始日期不得大於結束日期) : "";
                            // Purely informative dialog: both listeners are empty, so the user
                            // stays on the form to edit the times.
                            DialogFragmentHelper.shoOneConfirmDialog(VisitorAdd.this.getSupportFragmentManager(), text_message, new IDialogResultListener<Integer>() {
                                @Override
                                public void onDataResult(Integer integer) {
                                }
                            }, false, new CommonDialogFragment.OnDialogCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                        }

                    }
                    if (status) {
                        // The type value is "per", "week" or "unlimit" in the same precedence as
                        // the flags, and the times are empty strings in the third mode.
                        JSONObject object = new JSONObject();
                        object.put("type", per_week_unlimit[0] ? "per" : per_week_unlimit[1] ? "week" : "unlimit");
                        object.put("start_time", per_week_unlimit[0] ? edit_arrive_time.getText().toString() : per_week_unlimit[1] ? edit_start_date.getText().toString() : "");
                        object.put("leave_time", per_week_unlimit[0] ? edit_leave_time.getText().toString() : per_week_unlimit[1] ? edit_end_date.getText().toString() : "");
                        // Weekly mode takes its remark from editText4 in constraintlayout_3; the
                        // other modes take it from edit_explain.
                        object.put("i_remark", per_week_unlimit[1] ? editText4.getText().toString() : edit_explain.getText().toString());

                        boolean check = true;
                        int count = 0;
                        // Counts unselected weekdays only in weekly mode; in other modes count
                        // stays 0, so the weekday rule never blocks them.
                        if (per_week_unlimit[1]) {
                            for (Boolean bool : aweek) {
                                if (!bool) {
                                    count++;
                                }
                            }
                        }
                        // 週期模式下未選任何一天
                        if (count == aweek.length) {
                            check = false;
                        }
                        if (check) {
                            // A stored "visitor_dialog" value of exactly "1" chooses a full
                            // screen; any other value, including a missing key that reads as "",
                            // chooses the in-place dialog.
                            if(TextUtils.equals(settings.getString("visitor_dialog",""),"1")){
                                Intent intent = new Intent(VisitorAdd.this, VisitorAddDetail.class);
                                // The JSON goes as a string and aweek as a serializable Boolean[]
                                // extra, so the receiver must read them back with those types.
                                intent.putExtra("data", object.toString());
                                intent.putExtra("aweek", aweek);
                                startActivity(intent);
                            }else{
                                // The dialog gets the live JSONObject and aweek array rather than
                                // serialized copies, and is non-cancelable, so it must be closed
                                // from its own buttons.
                                visitor_dialog custom_dialog = new visitor_dialog(VisitorAdd.this, R.style.AppCompatAlertDialogStyle, object, aweek);
                                custom_dialog.setCancelable(false);
                                custom_dialog.show();
                            }

                        } else {
                            // Informative only: the confirm button does nothing, and the user
                            // stays on the form to pick a weekday.
                            new AlertDialog.Builder(VisitorAdd.this, R.style.AppCompatAlertDialogStyle)
                                    .setTitle(getString(R.string.systemmessage))
                                    .setMessage(getString(R.string.需要選擇重複週期))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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


    /**
     * Each weekday button flips its aweek slot and swaps its background so the highlight always
     * matches the stored flag; Sunday maps to index 0, not 7.
     */
    private View.OnClickListener week = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btn_monday.getId()) {
                aweek[1] = !aweek[1];
                btn_monday.setBackgroundResource(aweek[1] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_tuesday.getId()) {
                aweek[2] = !aweek[2];
                btn_tuesday.setBackgroundResource(aweek[2] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_wednesday.getId()) {
                aweek[3] = !aweek[3];
                btn_wednesday.setBackgroundResource(aweek[3] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_thursday.getId()) {
                aweek[4] = !aweek[4];
                btn_thursday.setBackgroundResource(aweek[4] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_friday.getId()) {
                aweek[5] = !aweek[5];
                btn_friday.setBackgroundResource(aweek[5] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_saturday.getId()) {
                aweek[6] = !aweek[6];
                btn_saturday.setBackgroundResource(aweek[6] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            } else if (v.getId() == btn_sunday.getId()) {
                aweek[0] = !aweek[0];
                btn_sunday.setBackgroundResource(aweek[0] ? R.drawable.rounded_visitor_next : R.drawable.rounded_visitor_next_gray);
            }

        }
    };

    /**
     * Opens an unbounded date picker tagged after the field that was tapped; onDateSet and
     * onTimeSet depend on that tag to know which field to write.
     */
    private View.OnClickListener time = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //per arrive_time_start  arrive_time_end
            //week week_start_time  week_end_time
            if (v.getId() == edit_arrive_time.getId()) {
                // These tags must stay distinct and none may contain another, because the
                // callbacks match them with contains() on the dialog's text.
                new CalendarDatePickerDialogFragment().setOnDateSetListener(VisitorAdd.this).setDateRange(null, null).setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "arrive_time_start");
            } else if (v.getId() == edit_leave_time.getId()) {
                new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(VisitorAdd.this)
                        .setDateRange(null, null)
                        .setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "arrive_time_end");
            } else if (v.getId() == edit_start_date.getId()) {
                new CalendarDatePickerDialogFragment().setOnDateSetListener(VisitorAdd.this).setDateRange(null, null).setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "week_start_time");
            } else if (v.getId() == edit_end_date.getId()) {
                new CalendarDatePickerDialogFragment().setOnDateSetListener(VisitorAdd.this).setDateRange(null, null).setThemeCustom(R.style.date_picker)
                        .show(getSupportFragmentManager(), "week_end_time");
            }
        }
    };

    /**
     * Besides finding views, loads the "MYFARE_MOBILE" preferences first, because
     * multiple_language_UI at the end reads them.
     */
    private void findViews() {
        settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        back = findViewById(R.id.back);
        btn_next = findViewById(R.id.btn_next);
        btn_one = findViewById(R.id.btn_one);
        btn_week = findViewById(R.id.btn_week);
        btn_unlimit = findViewById(R.id.btn_unlimit);
        btn_sunday = findViewById(R.id.btn_sunday);
        btn_monday = findViewById(R.id.btn_monday);
        btn_tuesday = findViewById(R.id.btn_tuesday);
        btn_wednesday = findViewById(R.id.btn_wednesday);
        btn_thursday = findViewById(R.id.btn_thursday);
        btn_friday = findViewById(R.id.btn_friday);
        btn_saturday = findViewById(R.id.btn_saturday);
        edit_arrive_time = findViewById(R.id.edit_arrive_time);
        edit_leave_time = findViewById(R.id.edit_leave_time);
        edit_explain = findViewById(R.id.edit_explain);

        edit_start_date = findViewById(R.id.edit_start_date);
        edit_end_date = findViewById(R.id.edit_end_date);
        editText4 = findViewById(R.id.editText4);
        constraintlayout_2 = findViewById(R.id.constraintlayout_2);
        constraintlayout_3 = findViewById(R.id.constraintlayout_3);
        textView121 = findViewById(R.id.textView121);
        textView123 = findViewById(R.id.textView123);
        // Must run after the three mode buttons are found, since it resizes their layout params.
        multiple_language_UI();
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // Finds the target field from the dialog's toString() text, which for AndroidX fragments
        // includes the tag passed to show().
        if (dialog.toString().contains("arrive_time_start")) {

            // The picker's month is zero-based, so 1 is added; this replaces the whole field with
            // a date only, dropping any earlier time.
            edit_arrive_time.setText(new StringBuilder().append(year).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1)))).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf(dayOfMonth))));
            // Chains straight into a time picker under the same tag, so onTimeSet can append the
            // time to the field just written; it starts at the hour and minute captured when the
            // screen opened, not at the field's old value.
            new RadialTimePickerDialogFragment()
                    .setOnTimeSetListener(VisitorAdd.this)
                    .setStartTime(hour, minute)
                    .setThemeLight()
                    .show(getSupportFragmentManager(), "arrive_time_start");
        } else if (dialog.toString().contains("arrive_time_end")) {
            // Same two-step flow for the leave field under the "arrive_time_end" tag.
            edit_leave_time.setText(new StringBuilder().append(year).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1)))).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf(dayOfMonth))));
            new RadialTimePickerDialogFragment()
                    .setOnTimeSetListener(VisitorAdd.this)
                    .setStartTime(hour, minute)
                    .setThemeLight()
                    .show(getSupportFragmentManager(), "arrive_time_end");
        } else if (dialog.toString().contains("week_start_time")) {
            // Weekly start date, written into edit_start_date before its time picker opens under
            // "week_start_time".
            edit_start_date.setText(new StringBuilder().append(year).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1)))).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf(dayOfMonth))));
            new RadialTimePickerDialogFragment()
                    .setOnTimeSetListener(VisitorAdd.this)
                    .setStartTime(hour, minute)
                    .setThemeLight()
                    .show(getSupportFragmentManager(), "week_start_time");
        } else if (dialog.toString().contains("week_end_time")) {
            // Weekly end date, written into edit_end_date before its time picker opens under
            // "week_end_time".
            edit_end_date.setText(new StringBuilder().append(year).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf((monthOfYear + 1)))).append("-")
                    .append(FnToolString.FnStringAddZero(String.valueOf(dayOfMonth))));
            new RadialTimePickerDialogFragment()
                    .setOnTimeSetListener(VisitorAdd.this)
                    .setStartTime(hour, minute)
                    .setThemeLight()
                    .show(getSupportFragmentManager(), "week_end_time");
        }
    }

    /**
     * The minute parameter hides the field of the same name, so the stored start minute is left
     * unchanged here.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        if (dialog.toString().contains("arrive_time_start")) {
            // Appends " HH:mm" to the date-only text left by onDateSet, giving the yyyy-MM-dd
            // HH:mm shape the next button parses; it relies on onDateSet having reset the text
            // first.
            edit_arrive_time.setText(new StringBuilder().append(edit_arrive_time.getText().toString()).append(" ")
                    .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                    .append(FnToolString.FnStringAddZero(String.valueOf(minute))));
        } else if (dialog.toString().contains("arrive_time_end")) {
            // Appends the chosen time to the leave field's date.
            edit_leave_time.setText(new StringBuilder().append(edit_leave_time.getText().toString()).append(" ")
                    .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                    .append(FnToolString.FnStringAddZero(String.valueOf(minute))));
        } else if (dialog.toString().contains("week_start_time")) {
            // Appends the chosen time to the weekly start date.
            edit_start_date.setText(new StringBuilder().append(edit_start_date.getText().toString()).append(" ")
                    .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                    .append(FnToolString.FnStringAddZero(String.valueOf(minute))));
        } else if (dialog.toString().contains("week_end_time")) {
            // Appends the chosen time to the weekly end date.
            edit_end_date.setText(new StringBuilder().append(edit_end_date.getText().toString()).append(" ")
                    .append(FnToolString.FnStringAddZero(String.valueOf(hourOfDay))).append(":")
                    .append(FnToolString.FnStringAddZero(String.valueOf(minute))));
        }
    }

    /**
     * Widens the three mode buttons when language_type is 1 and uses the narrower size for any
     * other value, including the default 0.
     */
    private void multiple_language_UI() {
        ViewGroup.LayoutParams params_button_one = btn_one.getLayoutParams();
        ViewGroup.LayoutParams params_button_week = btn_week.getLayoutParams();
        ViewGroup.LayoutParams params_button_unlimit = btn_unlimit.getLayoutParams();
        if (settings.getInt("language_type", 0) == 1) {
            // getDimension returns pixels as a float, and the cast truncates it, so for example
            // 105.5 becomes 105.
            params_button_one.width = (int) getResources().getDimension(R.dimen.dp_70);
            params_button_week.width = (int) getResources().getDimension(R.dimen.dp_70);
            params_button_unlimit.width = (int) getResources().getDimension(R.dimen.dp_70);
        } else {
            params_button_one.width = (int) getResources().getDimension(R.dimen.dp_60);
            params_button_week.width = (int) getResources().getDimension(R.dimen.dp_60);
            params_button_unlimit.width = (int) getResources().getDimension(R.dimen.dp_60);
        }
        // Setting the params back is what makes the new widths take effect, because changing the
        // width field alone does not ask for a new layout.
        btn_one.setLayoutParams(params_button_one);
        btn_week.setLayoutParams(params_button_week);
        btn_unlimit.setLayoutParams(params_button_unlimit);

    }

}
