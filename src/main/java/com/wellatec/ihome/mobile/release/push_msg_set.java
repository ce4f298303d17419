/*
 * Loads every stored push-message time window from the DAO on a worker thread, groups them into
 * seven weekday lists of "start@@@end" strings, and shows today's list in a RecyclerView adapter.
 * When a weekday button is tapped, the adapter's current items are first written back into the
 * previously selected day's list, and then the tapped day's list is shown. Saving does the same
 * write-back, then checks every day for reversed or overlapping windows. Only if all seven days
 * pass are the stored rows replaced, on a worker thread. A Handler then shows a confirmation
 * dialog whose button closes the screen; choose_button is the shared state that ties the adapter
 * to the right day list.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.adapter.RecyclerViewAdapterPushSetTime;
import com.wellatec.sqlite.dao.pushmsgSetDao;
import com.wellatec.sqlite.entity.pushmsgSetEntity;
import com.wellatec.sqlite.resident;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import tool.BaseActivity;

public class push_msg_set extends BaseActivity {
    TextView text_add, text_save;
    RecyclerView recyclerview;
    ImageView back, imageView5;
    /**
     * One flag per weekday in Monday-first order, index 0 Monday through 6 Sunday. After any day
     * tap exactly one is true, and findWeek uses the first true flag to decide which day list
     * receives the adapter's items.
     */
    boolean[] choose_button = {false, false, false, false, false, false, false};
    Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_sen;
    RecyclerViewAdapterPushSetTime RecyclerViewAdapterPushSetTime;
    SharedPreferences settings;
    /**
     * Scratch list that save refills with one day's entries at a time before validating and
     * converting them.
     */
    List<String> time = new ArrayList<>();
    /**
     * Created while the activity is constructed, so the handler binds to the main thread's looper
     * and its messages are handled there.
     */
    ProgressHandler handler = new ProgressHandler(this);
    /**
     * Set when the save loop reaches its last index; the save worker writes to the database only
     * when it is true.
     */
    boolean last = false;
    /**
     * Localized weekday label of the day being converted, stored into each entity built in that
     * pass.
     */
    String weekname = "";
    pushmsgSetDao pushmsgSetDao;
    /**
     * Entities collected across all seven days during one save; cleared at the start of each save.
     */
    List<pushmsgSetEntity> data = new ArrayList<>();
    List<String> monday = new ArrayList<>();
    List<String> tuesday = new ArrayList<>();
    List<String> wednesday = new ArrayList<>();
    List<String> thursday = new ArrayList<>();
    List<String> friday = new ArrayList<>();
    List<String> saturday = new ArrayList<>();
    List<String> sunday = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontalbarchart);
        // This preferences file supplies the optional background colour and the custid stored with
        // every saved row.
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        findviewbyid();
        // getString with an empty default gives the empty string when nothing is stored, so the
        // colour is parsed only when one has been saved.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            findViewById(R.id.constraintLayout2).setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }
        pushmsgSetDao = resident.getDatabase(this).pushmsgSetDao();

        // The database is read off the main thread, and the adapter is created only after the read
        // finishes. Until then the add and day buttons do nothing, because both check the adapter
        // for null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<pushmsgSetEntity> datas = pushmsgSetDao.getAll();
                for (int i = 0; i < datas.size(); i++) {
                    // Rows are routed by comparing their stored weekday text with the localized
                    // string resources. A row matching none of the seven labels is never shown,
                    // and the next save drops it because save deletes all rows and writes back
                    // only these lists.
                    if (TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週日))) {
                        // Start and end are joined with "@@@", the separator every later parse
                        // splits on; start "09:00" and end "18:00" become "09:00@@@18:00".
                        sunday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週一))) {
                        monday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                    else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週二))){
                        tuesday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                    else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週三))){
                        wednesday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                    else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週四))){
                        thursday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                    else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週五))){
                        friday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                    else if(TextUtils.equals(datas.get(i).getWeekday(),getString(R.string.週六))){
                        saturday.add(datas.get(i).getStarttime() + "@@@" + datas.get(i).getEndtime());
                    }
                }

                // The adapter, buttons and RecyclerView are only touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Calendar numbers Sunday first while choose_button is Monday first, so Sunday
                // maps to index 6 and btn_sen, and Monday to index 0 and btn_one.
                switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
                    case Calendar.SUNDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, sunday);
                        choose_button[6] = true;
                        btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_sen.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.MONDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, monday);
                        clear_background();
                        choose_button[0] = true;
                        btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_one.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.TUESDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, tuesday);
                        clear_background();
                        choose_button[1] = true;
                        btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_two.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.WEDNESDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, wednesday);
                        choose_button[2] = true;
                        btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_three.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.THURSDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, thursday);
                        choose_button[3] = true;
                        btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_four.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.FRIDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, friday);
                        choose_button[4] = true;
                        btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_five.setTextColor(Color.parseColor("#ffffff"));
                        break;
                    case Calendar.SATURDAY:
                        RecyclerViewAdapterPushSetTime = new RecyclerViewAdapterPushSetTime(push_msg_set.this, saturday);
                        choose_button[5] = true;
                        btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                        btn_six.setTextColor(Color.parseColor("#ffffff"));
                        break;
                }
                // The adapter is attached only here, once loading has finished, so the list is
                // empty until the worker thread completes.
                recyclerview.setLayoutManager(new LinearLayoutManager(push_msg_set.this));
                recyclerview.setAdapter(RecyclerViewAdapterPushSetTime);
                    }
                });
            }
        });
        thread.start();

        text_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until the load above completes, so taps before that are
                // ignored.
                if (RecyclerViewAdapterPushSetTime != null) {
                    List<String> temp = RecyclerViewAdapterPushSetTime.getItem();
                    // Appends a default 09:00 to 18:00 window to the day being shown and passes
                    // the list back through setItem.
                    temp.add("09:00@@@18:00");
                    RecyclerViewAdapterPushSetTime.setItem(temp);
                }
            }
        });

        text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the visible day's edits into its day list first; without this, changes
                // made since the last day tap would be missed by the loop below.
                findWeek();
                boolean ok = true;
                data.clear();
                // Walks the days in Monday-first order. Any validation failure breaks out with ok
                // false, so nothing is written and data may hold only part of the week.
                for (int j = 0; j < choose_button.length; j++) {
                    // last is set before day 6 is checked, so when Sunday fails it is ok, not
                    // last, that blocks the write.
                    if (j == choose_button.length - 1) {
                        last = true;
                    }
                    // time is cleared and refilled from the day's list, so validation and
                    // conversion read a copy rather than the day list itself.
                    time.clear();
                    switch (j) {
                        case 0:
                            time.addAll(monday);
                            weekname = getString(R.string.週一);
                            break;
                        case 1:
                            time.addAll(tuesday);
                            weekname = getString(R.string.週二);
                            break;
                        case 2:
                            time.addAll(wednesday);
                            weekname = getString(R.string.週三);
                            break;
                        case 3:
                            time.addAll(thursday);
                            weekname = getString(R.string.週四);
                            break;
                        case 4:
                            time.addAll(friday);
                            weekname = getString(R.string.週五);
                            break;
                        case 5:
                            time.addAll(saturday);
                            weekname = getString(R.string.週六);
                            break;
                        case 6:
                            time.addAll(sunday);
                            weekname = getString(R.string.週日);
                            break;
                    }

                    // Entries are "start@@@end"; a time may be preceded by a date and two spaces.
                    for (int i = 0; i < time.size(); i++) {
                        // Empty entries are skipped by both the range check and the overlap check.
                        if (!TextUtils.isEmpty(time.get(i))) {
                            int start, end;
                            // Times become HHMM integers so they compare in order. With two spaces
                            // the part after them is used: "x  09:30" gives "09" + "30", which is
                            // 930. Otherwise the colon is removed: "18:00" gives 1800.
                            if (time.get(i).split("@@@")[0].split("  ").length > 1) {
                                start = Integer.parseInt(time.get(i).split("@@@")[0].split("  ")[1].split(":")[0] + time.get(i).split("@@@")[0].split("  ")[1].split(":")[1]);
                                end = Integer.parseInt(time.get(i).split("@@@")[1].split("  ")[1].split(":")[0] + time.get(i).split("@@@")[1].split("  ")[1].split(":")[1]);
                            } else {
                                start = Integer.parseInt(time.get(i).split("@@@")[0].replace(":", ""));
                                end = Integer.parseInt(time.get(i).split("@@@")[1].replace(":", ""));
                            }

                            // A window ending before it starts, such as 1800 to 0900, stops the
                            // whole save with the time error dialog.
                            if (end < start) {
                                ShowDialog(getString(R.string.systemmessage),getString(R.string.push_time_error));
                                ok = false;
                                break;
                            }
                            // Each entry is compared with every other non-empty entry of the same
                            // day, in both orders, because the overlap test below is not
                            // symmetric.
                            for (int k = 0; k < time.size(); k++) {
                                if (i != k && !TextUtils.isEmpty(time.get(k))) {
                                    int start_temp, end_temp;
                                    if (time.get(k).split("@@@")[0].split("  ").length > 1) {
                                        start_temp = Integer.parseInt(time.get(k).split("@@@")[0].split("  ")[1].split(":")[0] + time.get(k).split("@@@")[0].split("  ")[1].split(":")[1]);
                                        end_temp = Integer.parseInt(time.get(k).split("@@@")[1].split("  ")[1].split(":")[0] + time.get(k).split("@@@")[1].split("  ")[1].split(":")[1]);
                                    } else {
                                        start_temp = Integer.parseInt(time.get(k).split("@@@")[0].replace(":", ""));
                                        end_temp = Integer.parseInt(time.get(k).split("@@@")[1].replace(":", ""));
                                    }

                                    // Example: 0900-1200 against 1100-1300 fails, since end 1200
                                    // lies in (1100, 1300]. 0800-1400 against 0900-1000 is caught
                                    // when the inner window is i, because start 900 lies in [800,
                                    // 1400). Touching windows 0900-1200 and 1200-1500 pass. start
                                    // == end is only reported when the day has another non-empty
                                    // entry, since it is tested inside this loop.
                                    if ((start >= start_temp && start < end_temp) || (end > start_temp && end <= end_temp) || (start == end)) {
                                        ShowDialog(getString(R.string.systemmessage),getString(R.string.push_time_repeat));
                                        ok = false;
                                        break;
                                    }
                                }
                            }
                            // Carries the inner break out of the entry loop as well.
                            if (!ok) {
                                break;
                            }
                        }
                    }
                    // Stops at the first failing day; its dialog is the only one shown.
                    if (!ok) {
                        break;
                    }
                    // Conversion keeps only "HH:MM" text for start and end, so anything before the
                    // two spaces is dropped from the stored row.
                    for (int i = 0; i < time.size(); i++) {
                        // " {2}" is a regex for two spaces, the same separator the other splits
                        // use as "  ".
                        if (time.get(i).split("@@@")[0].split(" {2}").length > 1) {
                            data.add(new pushmsgSetEntity(weekname, time.get(i).split("@@@")[0].split("  ")[1].split(":")[0] + ":" + time.get(i).split("@@@")[0].split("  ")[1].split(":")[1], time.get(i).split("@@@")[1].split("  ")[1].split(":")[0] + ":" + time.get(i).split("@@@")[1].split("  ")[1].split(":")[1], settings.getString("custid", "")));
                        } else {
                            // The custid comes from preferences, or the empty string when none is
                            // stored.
                            data.add(new pushmsgSetEntity(weekname, time.get(i).split("@@@")[0], time.get(i).split("@@@")[1], settings.getString("custid", "")));
                        }
                    }
                }
                if (ok) {
                    // Snapshot of data, so a later save tap that clears data does not change the
                    // rows this worker inserts.
                    final List<pushmsgSetEntity> rows = new ArrayList<>(data);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (last) {
                                // Every existing row is deleted and the full seven-day set
                                // inserted, so a save replaces rather than merges; the insert runs
                                // only when deleteAll returns a non-negative count.
                                if (pushmsgSetDao.deleteAll() >= 0) {
                                    pushmsgSetDao.insert(rows);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The message content is ignored; its arrival alone
                                            // makes the activity show the success dialog.
                                            Message message = new Message();
                                            message.obj = "";
                                            handler.sendMessage(message);
                                        }
                                    });
                                }
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving, so edits made since loading are dropped.
                finish();
            }
        });
    }

    private void findviewbyid() {
        text_add = findViewById(R.id.text_add);
        text_save = findViewById(R.id.text_save);
        recyclerview = findViewById(R.id.recyclerview);

        back = findViewById(R.id.back);

        btn_one = findViewById(R.id.btn_one);
        btn_two = findViewById(R.id.btn_two);
        btn_three = findViewById(R.id.btn_three);
        btn_four = findViewById(R.id.btn_four);
        btn_five = findViewById(R.id.btn_five);
        btn_six = findViewById(R.id.btn_six);
        btn_sen = findViewById(R.id.btn_sen);

        btn_one.setOnClickListener(day);
        btn_two.setOnClickListener(day);
        btn_three.setOnClickListener(day);
        btn_four.setOnClickListener(day);
        btn_five.setOnClickListener(day);
        btn_six.setOnClickListener(day);
        btn_sen.setOnClickListener(day);

        imageView5 = findViewById(R.id.imageView5);
        imageView5.setColorFilter(Color.parseColor("#ffffff"));

        // Fills time with 28 empty strings. Save clears time before adding each day's list, so
        // these entries are never validated or stored.
        for (int i = 0; i < 28; i++) {
            time.add("");
        }
    }

    /**
     * Shared handler for all seven weekday buttons; each branch stores the current edits, selects
     * one day and shows that day's list.
     */
    private View.OnClickListener day = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored until the adapter exists, since findWeek and setItem both use it.
            if (RecyclerViewAdapterPushSetTime == null) {
                return;
            }
            if (v.getId() == R.id.btn_one) {
                clear_background();
                // findWeek must run before the flags change, so the edits are stored under the
                // previously selected day; swapping the order would file them under the tapped
                // day.
                findWeek();
                choose_button[0] = true;
                choose_button[1] = false;
                choose_button[2] = false;
                choose_button[3] = false;
                choose_button[4] = false;
                choose_button[5] = false;
                choose_button[6] = false;
                btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                // The flag was just set true, so this always picks white.
                btn_one.setTextColor(Color.parseColor( choose_button[0] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(monday);
            } else if (v.getId() == R.id.btn_two) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = true;
                choose_button[2] = false;
                choose_button[3] = false;
                choose_button[4] = false;
                choose_button[5] = false;
                choose_button[6] = false;
                btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_two.setTextColor(Color.parseColor( choose_button[1] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(tuesday);
            } else if (v.getId() == R.id.btn_three) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = false;
                choose_button[2] = true;
                choose_button[3] = false;
                choose_button[4] = false;
                choose_button[5] = false;
                choose_button[6] = false;
                btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_three.setTextColor(Color.parseColor( choose_button[2] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(wednesday);
            } else if (v.getId() == R.id.btn_four) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = false;
                choose_button[2] = false;
                choose_button[3] = true;
                choose_button[4] = false;
                choose_button[5] = false;
                choose_button[6] = false;
                btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_four.setTextColor(Color.parseColor( choose_button[3] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(thursday);
            } else if (v.getId() == R.id.btn_five) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = false;
                choose_button[2] = false;
                choose_button[3] = false;
                choose_button[4] = true;
                choose_button[5] = false;
                choose_button[6] = false;
                btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_five.setTextColor(Color.parseColor( choose_button[4] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(friday);
            } else if (v.getId() == R.id.btn_six) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = false;
                choose_button[2] = false;
                choose_button[3] = false;
                choose_button[4] = false;
                choose_button[5] = true;
                choose_button[6] = false;
                btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_six.setTextColor(Color.parseColor( choose_button[5] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(saturday);
            } else if (v.getId() == R.id.btn_sen) {
                clear_background();
                findWeek();
                choose_button[0] = false;
                choose_button[1] = false;
                choose_button[2] = false;
                choose_button[3] = false;
                choose_button[4] = false;
                choose_button[5] = false;
                choose_button[6] = true;
                btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week_green);
                btn_sen.setTextColor(Color.parseColor( choose_button[6] ? "#ffffff" : "#8D949E"));
                RecyclerViewAdapterPushSetTime.setItem(sunday);
            }
        }
    };

    /**
     * Resets all seven buttons to the unselected drawable and grey text; callers then highlight
     * the chosen one.
     */
    private void clear_background() {
        btn_one.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_two.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_three.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_four.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_five.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_six.setBackgroundResource(R.drawable.rounded_corners_set_time_week);
        btn_sen.setBackgroundResource(R.drawable.rounded_corners_set_time_week);

        btn_one.setTextColor(Color.parseColor("#8D949E"));
        btn_two.setTextColor(Color.parseColor("#8D949E"));
        btn_three.setTextColor(Color.parseColor("#8D949E"));
        btn_four.setTextColor(Color.parseColor("#8D949E"));
        btn_five.setTextColor(Color.parseColor("#8D949E"));
        btn_six.setTextColor(Color.parseColor("#8D949E"));
        btn_sen.setTextColor(Color.parseColor("#8D949E"));
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a closed
     * activity alive; if the activity has been collected the message is dropped.
     */
    static class ProgressHandler extends Handler {
        private WeakReference<Activity> mActivity;

        ProgressHandler(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast relies on the handler being built with this activity, as the field
            // initializer does.
            push_msg_set activity = (push_msg_set) mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The only message sent is the save success, so every message shows the success dialog.
     */
    private void handleMessage(Message msg) {
        ShowDialog(getString(R.string.systemmessage),getString(R.string.edit_time_ok));
    }

    /**
     * Builds a non-cancellable dialog, so the user must press confirm. Any exception while
     * building or showing it is printed and no dialog appears.
     */
    private void ShowDialog(String title,String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the success dialog, recognised by its message text, closes the screen;
                    // error dialogs simply dismiss and leave the edits in place.
                    if (TextUtils.equals(message,getString(R.string.edit_time_ok))) {
                        finish();
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the adapter's current items into the day list named by the first true flag,
     * reassigning that field to whatever getItem returns. If no flag is true nothing is assigned.
     */
    private void findWeek() {
        if (choose_button[0]) {
            monday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[1]) {
            tuesday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[2]) {
            wednesday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[3]) {
            thursday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[4]) {
            friday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[5]) {
            saturday = RecyclerViewAdapterPushSetTime.getItem();
        } else if (choose_button[6]) {
            sunday = RecyclerViewAdapterPushSetTime.getItem();
        }
    }
}
