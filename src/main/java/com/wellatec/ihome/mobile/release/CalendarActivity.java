/*
 * Shows a month calendar whose days are tagged from a remote JSON event list, and lists the events
 * of a tapped day below it. onCreate reads stored ids, starts the fetch through getData and
 * RemoteProc, and builds the first grid. The fetched JSON goes to the dc callback, which fills
 * mList, saves date tags through ScheduleDAO and refreshes the list. Every move to another month
 * (fling, today button, start dialog, date picker) follows the same order: addGridView makes a
 * fresh grid, a new CalendarView becomes its adapter, the header is rewritten, the grid is added
 * at flipper index 1 and animated in, and index 0 is removed. jumpMonth and jumpYear are month and
 * year offsets from the base date year_c/month_c/day_c, and mYear3 holds the year whose data is
 * loaded.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.callback.HttpCallback;
import com.solvino.borderText.BorderText;
import com.solvino.dao.ScheduleDAO;
import com.solvino.vo.ScheduleDateTag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.BaseActivity;
import tool.FnToolString;

/**
 * Receives gestures from gestureDetector, which both onTouchEvent and each grid's touch listener
 * feed, so flings over the grid also change the month.
 */
public class CalendarActivity extends BaseActivity implements android.view.GestureDetector.OnGestureListener {
    ViewFlipper flipper = null;
    GestureDetector gestureDetector = null;
    /**
     * Adapter of the grid now shown. It is replaced on every navigation, and the header text, the
     * item click handler and RemoteProc.onPostExecute all read whichever instance is current.
     */
    CalendarView calV = null;
    GridView gridView = null;
    BorderText topText = null;
    Drawable draw = null;
    String iintid;
    String comid;
    String cname;
    String hid;
    String iname;
    /**
     * Read from the launching intent's extras; g_cata1 is passed to every CalendarView, and
     * tagchk1 is set to "0" whenever a fling crosses into another year.
     */
    String g_cata1, g_test1,tagchk1;
    String dis_operate="";
    /**
     * Day tags built by setScheduleDateTag for the current fetch and saved in one call to
     * dao.saveTagDate.
     */
    ArrayList<ScheduleDateTag> dateTagList = new ArrayList<>();
    /**
     * Every fetched event whose showDate is not the text "null", as maps keyed by webid, type,
     * datetime, file, title, desc and showDate.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    /**
     * The subset of mList whose showDate equals the selected day; the RecyclerView adapter is
     * given this same list.
     */
    ArrayList<HashMap<String, String>> day_mList = new ArrayList<>();
    RecyclerView recycler;
    Button main_butler_artbt1, main_butler_artbt2;
    ScheduleDAO dao;
    /**
     * Target year and month worked out by onFling, as plain text and, in pmonth5, padded to two
     * digits.
     */
    String pyear3,pmonth3,pmonth5;

    ImageView back ;
    Context context = this;


    /**
     * Static, so the offsets outlive this activity instance and the first grid in onCreate opens
     * at the last offset viewed until the start dialog resets them.
     */
    static int jumpMonth = 0;
    static int jumpYear = 0;

    /**
     * Base date that the jump offsets count from; the date picker replaces it with the picked
     * date.
     */
    int year_c = 0;
    int month_c = 0;
    int day_c = 0;

    /**
     * Today's date fixed at construction; the today button and onItemSelected parse it again to
     * return to the current month.
     */
    String currentDate = "";
    /**
     * Selected or loaded year, month and day. mYear3 also picks which year's tags are built and
     * whether a fling must refetch.
     */
    String mYear3;
    String mMonth3;
    String mDay3;
    /**
     * Two-digit forms used to build the "yyyy-MM-dd" text matched against each event's showDate.
     */
    String mMonth5;
    String mDay5;

    /**
     * Reused for each event map built in dc.OnSuccess; each new HashMap is added to mList before
     * the next replaces it.
     */
    HashMap<String, String> item;

    @SuppressLint("SimpleDateFormat")
    public CalendarActivity() {
        Date date = new Date();
        // The pattern has no padding, so split("-") gives plain numbers; for the third month
        // mMonth3 is "3" and the next lines make mMonth5 "03".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d");
        currentDate = sDateFormat.format(date);

        //用split(-)将年月日分割出来
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        mYear3 = year_c+"";
        mMonth3 = month_c+"";
        mDay3 = day_c+"";
        if ( month_c<10) { mMonth5 = "0" + mMonth3; } else { mMonth5 = mMonth3;}
        if ( day_c < 10) { mDay5 = "0" + mDay3;} else{ mDay5 = mDay3; }

        // The DAO is created once per activity and keeps the tags for the loaded year.
        dao = new ScheduleDAO(CalendarActivity.this);

    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_calendar2);

        recycler = findViewById(R.id.recycler);
        back = findViewById(R.id.back);       //Title字BACK 放回鍵
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarActivity.this.finish();
            }
        });

        // Ids and display settings saved under this preferences name; any missing key reads as an
        // empty string.
        @SuppressLint("CommitPrefEdits") SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE );
        iintid = settings.getString("iintid", "");
        comid = settings.getString("comid", "");
        cname = settings.getString("cname", "");
        hid = settings.getString("hid", "");
        iname = settings.getString("iname", "");
        dis_operate = settings.getString("dis_operate3", "");


        main_butler_artbt1 = findViewById(R.id.main_butler_artbt1);
        main_butler_artbt2 = findViewById(R.id.main_butler_artbt2);


        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);

        // Only a non-empty stored value is parsed, so an absent key keeps the layout's own
        // background.
        if (!TextUtils.isEmpty(Objects.requireNonNull(settings.getString("background_color", "")))) {
            constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));
        }

        @SuppressLint("CommitPrefEdits") final SharedPreferences.Editor sheditor = settings.edit();

        // The help picture appears only when the stored value is exactly "0"; an absent key gives
        // "" and skips it.
        if (dis_operate.equals("0")) {
            ImageView  imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.calendar_help_pic);

            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.操作提示))
                    .setView(imageView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dis_operate = "0";
                        }
                    }).setNegativeButton(getString(R.string.不再顯示), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only this button writes the setting, storing "1" so later launches skip the
                    // help dialog.
                    dis_operate = "1";
                    sheditor.putString("dis_operate3", dis_operate.trim());
                    sheditor.apply();
                }
            }).show();
        }


        Intent intent = this.getIntent();
        // getExtras() must be non-null, so the launching intent has to carry extras.
        g_cata1=(String) intent.getExtras().get("cata1");
        g_test1=(String) intent.getExtras().get("test1");
        tagchk1=(String) intent.getExtras().get("tagchk");

        // Tags of the current year are deleted before the fetch, which saves them again from the
        // new response.
        dao.delete(Integer.parseInt(mYear3));
        final SharedPreferences.Editor prefsPrivateEditor3 = settings.edit();
        prefsPrivateEditor3.putString("xno43t","");
        prefsPrivateEditor3.putString("xno43","0");
        prefsPrivateEditor3.apply();

        // 更新APP Indicator
        FnToolString.FnSetShortcutBadger(getApplicationContext(),FnToolString.FnTotalOperationUnread(getApplicationContext()));

        // Created before any grid exists, because each grid's touch listener made in addGridView
        // forwards to it.
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        flipper = findViewById(R.id.flipper);

        // Clears the flipper so the first grid added below sits alone at index 0.
        flipper.removeAllViews();
        calV = new CalendarView(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, g_cata1, iintid, comid);


        // Runs in the background; the grid is built meanwhile, and onPostExecute calls
        // calV.notifyDataSetChanged once the tags are saved.
        getData("https://community.example/mobile_api/com_info/v1/communities?sort=-ddatetime&filter[comid]="+comid);

        addGridView();
        gridView.setAdapter(calV);
        // Index 0 is the slot every later navigation removes after adding the new grid at index 1.
        flipper.addView(gridView, 0);

        topText = findViewById(R.id.toptext);
        addTextToTopTextView(topText);

        // 開始提示
        new AlertDialog.Builder(this).setTitle(getString(R.string.提示)).setMessage(getString(R.string.開啟選單可以選擇本月資訊與跳轉其他日期)).setCancelable(false).
                setPositiveButton(getString(R.string.confirm), new

                        DialogInterface.OnClickListener() {
                            // The dialog cannot be cancelled, so its confirm button is the one way
                            // past it, and onItemSelected then resets any offsets left from an
                            // earlier visit to today's month.
                            public void onClick(DialogInterface dialog, int id) {
                                onItemSelected();//呼叫查詢函數
                            }
                        }).show();


        //點選當天
        main_butler_artbt1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RtlHardcoded", "SetTextI18n"})
            @Override
            public void onClick(View v) {
                    // Old offsets are kept only to choose the slide direction after they are reset
                    // to zero.
                    int oldJumpMonth = jumpMonth;
                    int oldJumpYear = jumpYear;
                    jumpMonth = 0;
                    jumpYear = 0;

                    addGridView();
                    // Restores the base date to today in case the date picker had moved it.
                    year_c = Integer.parseInt(currentDate.split("-")[0]);
                    month_c = Integer.parseInt(currentDate.split("-")[1]);
                    day_c = Integer.parseInt(currentDate.split("-")[2]);

                    calV = new CalendarView(CalendarActivity.this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, g_cata1, iintid, comid);
                    gridView.setAdapter(calV);
                    addTextToTopTextView(topText);
                    // The new grid goes after the old one; with two children both showNext and
                    // showPrevious land on index 1, so the direction only picks the animation.
                    flipper.addView(gridView, 1);

                    // With zero old offsets the view already shows this month, so no animation
                    // runs and only the old grid is removed below.
                    if (oldJumpMonth != 0 || oldJumpYear != 0) {
                        if ((oldJumpYear == 0 && oldJumpMonth > 0) || oldJumpYear > 0) {           //當年度與月份從左搖到右
                            flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_in));
                            flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_out));
                            flipper.showNext();
                        } else {                                              //當年度與月份從右搖到左
                            flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_in));
                            flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_out));
                            flipper.showPrevious();
                        }
                    }

                    // Removing the old grid at index 0 leaves the flipper holding a single grid
                    // again.
                    flipper.removeViewAt(0);    //左邊移除
            }
        });

        //點選跳選日期
        main_butler_artbt2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"RtlHardcoded", "SetTextI18n"})
            @Override
            public void onClick(View v) {
                // DatePickerDialog months are zero-based, hence month_c - 1 here and + 1 in
                // onDateSet.
                new DatePickerDialog(CalendarActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("RtlHardcoded")
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                        int dayMonth = monthOfYear + 1;

                        // Dates outside 1901 through 2049 are refused with a dialog and change
                        // nothing.
                        if (year >= 1901 && year <= 2049) {
                            addGridView();

                            // This constructor takes the picked date itself instead of offsets
                            // from the base date.
                            calV = new CalendarView(CalendarActivity.this, getResources(), year, dayMonth, dayOfMonth, g_cata1, iintid, comid);
                            gridView.setAdapter(calV);
                            addTextToTopTextView(topText);
                            flipper.addView(gridView, 1);


                            // The comparison uses the base date before it is overwritten below;
                            // picking a later month of the same year or any later year slides
                            // left.
                            if ((year == year_c && dayMonth > month_c) || year > year_c) {           //當年度與月份從左搖到右
                                flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_in));
                                flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_out));
                                flipper.showNext();
                            } else {                                              //當年度與月份從右搖到左
                                flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_in));
                                flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_out));
                                flipper.showPrevious();
                            }

                            flipper.removeViewAt(0);    //左邊移除

                            // The picked date becomes the new base and the offsets go back to
                            // zero, so later flings count from it.
                            year_c = year;
                            month_c = dayMonth;
                            day_c = dayOfMonth;
                            jumpMonth = 0;
                            jumpYear = 0;

                        } else {
                            new AlertDialog.Builder(CalendarActivity.this).setTitle(getString(R.string.錯誤日期)).setMessage(getString(R.string.跳轉日期範圍)+"(1901/1/1-2049/12/31)").setPositiveButton(getString(R.string.confirm), null).show();
                        }
                    }
                }, year_c, month_c - 1, day_c).show();
            }
        });

    }


    //跳轉函數
    @SuppressLint("RtlHardcoded")
    public void onItemSelected() {
        // Does the same as the today button: saves and clears the offsets, rebuilds today's grid
        // and slides toward it.
        int oldJumpMonth = jumpMonth;
        int oldJumpYear = jumpYear;
        jumpMonth = 0;
        jumpYear = 0;

        addGridView();

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        calV = new CalendarView(CalendarActivity.this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, g_cata1, iintid, comid);
        gridView.setAdapter(calV);
        addTextToTopTextView(topText);
        flipper.addView(gridView, 1);


        if (oldJumpMonth != 0 || oldJumpYear != 0) {
            if ((oldJumpYear == 0 && oldJumpMonth > 0) || oldJumpYear > 0) {           //當年度與月份從左搖到右
                flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_left_out));
                flipper.showNext();
            } else {                                              //當年度與月份從右搖到左
                flipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this, R.anim.push_right_out));
                flipper.showPrevious();
            }
        }

        flipper.removeViewAt(0);    //左邊移除
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps return false so the GridView's own item click handling still runs.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Y上下滑动 ， X左右滑动
        return false;
    }


    @SuppressLint({"RtlHardcoded", "SetTextI18n"})
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {//velocityX表示向X轴移动的速度，velocityY表示向Y轴移动的速度
        // A finger moving left by more than 120 pixels means the next month; moving right by more
        // than 120 means the previous one; anything shorter is not handled.
        if (e1.getX() - e2.getX() > 120) {//判断左右滑动手势

            //向左滑动
            addGridView();
            // The offset changes before the new CalendarView is built, so the grid and header show
            // the new month.
            jumpMonth++;                                    //下一个月
            calV = new CalendarView(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, g_cata1, iintid, comid);
            gridView.setAdapter(calV);
            addTextToTopTextView(topText);

            // Turns the offset into a real year and month. With month_c 11 and jumpMonth 1 the sum
            // is 12, a multiple of 12, so the year stays and the month is 12; with month_c 12 it
            // is 13, giving next year, month 1.
            int mresult_month = month_c + jumpMonth;
            int mresult_year = year_c + jumpYear;

            if (mresult_month > 0) {                        //當month大於0
                if (mresult_month % 12 == 0) {                    //for判斷 12倍數之下年份不進位
                    mresult_year = year_c + mresult_month / 12 - 1;
                    mresult_month = 12;
                } else {                                        //mresult_month%12 != 0
                    mresult_year = year_c + mresult_month / 12;
                    mresult_month = mresult_month % 12;
                }
            } else {                                        //當month小於等於0
                // For a sum of zero or less. With month_c 1 and jumpMonth -1 the sum 0 gives last
                // year, month 12; a sum of -12 gives year_c - 2, month 12, because integer
                // division rounds toward zero.
                mresult_year = year_c - 1 + mresult_month / 12;
                mresult_month = 12 + mresult_month % 12;

            }
            pyear3 = mresult_year+"" ; //年度資料存入
            pmonth3 = mresult_month + "";

            if (mresult_month < 10) { pmonth5 = "0" + pmonth3; } else { pmonth5 = pmonth3;}
            Integer mint_pyear = Integer.valueOf(mYear3);
            // Crossing into another year drops the old year's tags, makes the new year the loaded
            // one and fetches again, so OnSuccess builds tags for that year.
            if( mint_pyear != mresult_year ) {
                dao.delete(Integer.parseInt(mYear3));
                tagchk1 = "0";      //更新狀態
                mYear3 = pyear3;
                getData("https://community.example/mobile_api/com_info/v1/communities?sort=-ddatetime&filter[comid]="+comid);
            }

            // Added after any refetch is started; the fetch result arrives later and only
            // refreshes calV through notifyDataSetChanged.
            flipper.addView(gridView, 1);
            //左移效果
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            flipper.showNext();

            flipper.removeViewAt(0);    //左邊移除

            // Returning true marks the fling as handled.
            return true;
            //右移動
        } else if (e1.getX() - e2.getX() < -120) {
            // Previous month: the same steps with the offset lowered and a right slide.
            addGridView();
            jumpMonth--;
            calV = new CalendarView(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, g_cata1, iintid, comid);
            gridView.setAdapter(calV);
            addTextToTopTextView(topText);

            // Same mapping as the left swipe; with month_c 3 and jumpMonth -5 the sum -2 gives
            // year_c - 1 and month 10.
            int mresult_month = month_c + jumpMonth;
            int mresult_year = year_c + jumpYear;

            if (mresult_month > 0) {                           //當month大於0
                if (mresult_month % 12 == 0) {                //result_month為12倍數且大於0之下年份不進位
                    mresult_year = year_c + mresult_month / 12 - 1;
                    mresult_month = 12;

                } else {                                        //mresult_month%12 大於0且不為12倍數
                    mresult_year = year_c + mresult_month / 12;
                    mresult_month = mresult_month % 12;

                }
            } else {                                        //當month小於等於0
                mresult_year = year_c - 1 + mresult_month / 12;         //原本的年度加-1
                mresult_month = 12 + mresult_month % 12;

            }
            pyear3 = mresult_year+"" ; //年度資料存入
            pmonth3 = mresult_month + "";
            if (mresult_month < 10) { pmonth5 = "0" + pmonth3; } else {pmonth5 = pmonth3;}
            Integer mint_pyear = Integer.valueOf(mYear3);
            // Same test as the other branch: the year differs from the loaded one.
            if( mint_pyear > mresult_year || mint_pyear < mresult_year) {
                tagchk1 = "0";      //更新狀態
                dao.delete(Integer.parseInt(mYear3));
                mYear3 = pyear3;
                getData("https://community.example/mobile_api/com_info/v1/communities?sort=-ddatetime&filter[comid]="+comid);
            }
            flipper.addView(gridView, 1);

            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            flipper.showPrevious();

            flipper.removeViewAt(0);    //左邊移除

            return true;
        }

        // Horizontal moves of 120 pixels or less are not treated as month changes.
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches outside the grid also reach the detector, so flings anywhere on the screen
        // change the month.
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * 添加头部的年月显示
     */
    @SuppressLint("SetTextI18n")
    private void addTextToTopTextView(TextView view) {
        // Writes the header from the current calV, so it must run after calV has been replaced.
        StringBuffer textDate = new StringBuffer();
        draw = getResources().getDrawable(R.drawable.top_day);
        view.setBackground(draw);
        String m = "";
        // The month arrives as unpadded text "1" to "12"; any other value leaves m empty and only
        // the year shows.
        switch (calV.getShowMonth()) {
            case "1":
                m = getString(R.string.一月);
                break;
            case "2":
                m = getString(R.string.二月);
                break;
            case "3":
                m = getString(R.string.三月);
                break;
            case "4":
                m = getString(R.string.四月);
                break;
            case "5":
                m = getString(R.string.五月);
                break;
            case "6":
                m = getString(R.string.六月);
                break;
            case "7":
                m = getString(R.string.七月);
                break;
            case "8":
                m = getString(R.string.八月);
                break;
            case "9":
                m = getString(R.string.久月);
                break;
            case "10":
                m = getString(R.string.十月);
                break;
            case "11":
                m = getString(R.string.十一月);
                break;
            case "12":
                m = getString(R.string.十二月);
                break;
            default:
        }
        // The year, the localized year suffix, a space, the month name and a tab, in that order.
        view.setText(textDate.append(calV.getShowYear()).append(getString(R.string.reserve_datelist_year)).append(" ").append(m).append("\t"));
        view.setTextColor(Color.BLACK);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 添加gridview
     */

    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //取得螢幕解析度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int xPixels = dm.widthPixels;
        int yPixels = dm.heightPixels;

        // A new GridView on every call; the caller must set its adapter and add it to the flipper,
        // and gridView now points at it.
        gridView = new GridView(this);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(46);
        // The wider column width is used only at exactly 480 by 800 pixels; every other screen
        // keeps 46.
        if (xPixels == 480 && yPixels == 800) {
            gridView.setColumnWidth(69);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundResource(R.drawable.white);

        // The detector's result is returned, so the grid keeps its own touch handling unless a
        // fling is consumed.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is marked before the range test, so clicks on cells outside the
                // shown month are highlighted too.
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                calV.setSeclection(position);
                calV.notifyDataSetChanged();

                // Only cells between the start and end positions belong to the shown month and
                // update the selected day.
                if (startPosition <= position && position <= endPosition) {

                    // The text before the first "." is taken as the day number.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    mYear3 = scheduleYear;
                    mMonth3 = scheduleMonth;
                    mDay3 = scheduleDay;
                    // Pads to two digits so the key has the same "yyyy-MM-dd" form as showDate.
                    if ( Integer.valueOf(mMonth3) < 10) { mMonth5 = "0" + mMonth3;} else {mMonth5 = mMonth3;}
                    if ( Integer.valueOf(mDay3) < 10) { mDay5 = "0"+mDay3;} else {mDay5 = mDay3;}

                    // day_mList is rebuilt by scanning all of mList for the selected date; with no
                    // match the list below shows empty.
                    day_mList.clear();
                    for(int i=0;i<mList.size();i++) {
                        if (TextUtils.equals(mList.get(i).get("showDate"), mYear3 + "-" + mMonth5 + "-" + mDay5)) {
                            day_mList.add(mList.get(i));
                        }
                    }

                    recycler.setAdapter(new RecyclerViewAdapter(CalendarActivity.this,day_mList));
                }


            }

        });
        gridView.setLayoutParams(params);
    }

    public void getData(String url) {
        // Each call starts a new task that reports through the shared dc callback.
        RemoteProc actProc = new RemoteProc(this, dc);
        actProc.execute(url);
    }

    /**
     * Downloads a URL in the background behind a progress dialog and hands the body to the
     * callback on the main thread.
     */
    public class RemoteProc extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog;
        private Context context;
        HttpCallback dc;

        public RemoteProc(Context context, HttpCallback dc) {
            this.context = context;
            this.dc = dc;

            // Built in the constructor, so the task must be created on a thread that can create
            // dialogs; the user may cancel it.
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage("處理中...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            // Sends a request to params[0] with HttpURLConnection defaults and reads the body only
            // on status 200.
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                if (conn.getResponseCode() == 200) {
                    InputStream is = new BufferedInputStream(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separators, which leaves JSON valid.
                        result.append(line);
                    }
                    is.close();
                }
            } catch (Exception e) {
                // Any failure, like any status other than 200, returns an empty string, which
                // onPostExecute reports through onFail.
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result.toString();
        }

        protected void onProgressUpdate(String... progress) {
            // Expects progress[0] to be an integer text and sets the bar from it.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; the dialog is dismissed before the callback so its error
            // dialog is not hidden.
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;

                // An empty body counts as a failure.
                if (!result.equals(""))
                    dc.OnSuccess(result);
                else
                    dc.onFail();
                // Runs after OnSuccess so the grid redraws with the tags just saved; it is skipped
                // if OnSuccess throws.
                calV.notifyDataSetChanged();
            } catch (Exception e) {
                // An exception, such as invalid JSON from OnSuccess, also ends in onFail.
                dc.onFail();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a simple message dialog; the confirm button has no action beyond closing it.
     */
    public void ShowDialog(String str_title, String str_message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity.this);
            builder.setTitle(str_title);
            builder.setMessage(str_message);
            //确定按钮（视窗最下角）
            builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            //显示界面
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the fetched JSON into the event lists and date tags, then refreshes the event list
     * for the selected day.
     */
    HttpCallback dc = new HttpCallback() {
        @SuppressLint("SetTextI18n")
        @Override
        public void OnSuccess(String outString) throws JSONException {
            // All three lists are cleared first, so each response fully replaces the previous one.
            mList.clear();
            day_mList.clear();
            dateTagList.clear();
            JSONObject main = new JSONObject(outString);
            // Reads "data" as text and parses it again; this accepts an array or a string holding
            // a JSON array.
            JSONArray data = new JSONArray(main.getString("data"));

            for (int i = 0; i < data.length(); i++) {
                JSONObject MJOb = data.getJSONObject(i);
                // getString turns a JSON null into the text "null", which this test rejects.
                if(  MJOb.getString("showDate") != null && !TextUtils.equals(MJOb.getString("showDate"),"null")   ) {
                    item = new HashMap<>();
                    item.put("webid", MJOb.getString("webid"));
                    // The numeric type code is stored as display text.
                    item.put("type", type_to_text(MJOb.getString("type")));
                    item.put("datetime", MJOb.getString("datetime"));
                    item.put("file", MJOb.getString("file"));
                    item.put("title", MJOb.getString("title"));
                    item.put("desc", MJOb.getString("desc"));
                    item.put("showDate", MJOb.getString("showDate"));
                    mList.add(item);
                }
                // Only dates with three dash-separated parts in the shown year are tagged. The tag
                // id is the index in the response array, not the index in mList.
                String[] date_array = MJOb.getString("showDate").split("-");
                // showDate must split into three parts whose first equals mYear3; for a tagged
                // event the id passed is its index i in the response.
                if (date_array.length == 3 && TextUtils.equals(date_array[0], mYear3)){
                   setScheduleDateTag(0,date_array[0],date_array[1],date_array[2],i);

                    // 只有已加入mList的事件才有完整日期，取最後加入的一筆
                    HashMap<String, String> current = mList.get(mList.size() - 1);
                    // Adds the event just put in mList when its date is the selected day.
                    if(TextUtils.equals(current.get("showDate") , mYear3+"-" + mMonth5+"-" + mDay5)) {
                        day_mList.add(current);
                    }
                }
            }
            // Tags are saved for the whole fetched year in one call. dateTagList is cleared at the
            // start of each fetch, so only this fetch's tags are passed.
            dao.saveTagDate(dateTagList);

            // A new adapter on the refilled day_mList; the layout manager is set again each time.
            recycler.setAdapter(new RecyclerViewAdapter(CalendarActivity.this, day_mList));
            recycler.setLayoutManager(new LinearLayoutManager(CalendarActivity.this));
            ColorDrawable color = new ColorDrawable(Color.parseColor("#ffffff"));
            // A one-pixel white line between rows.
            DividerItemDecoration divider = new DividerItemDecoration(CalendarActivity.this, LinearLayoutManager.VERTICAL, color);
            divider.setHeight(1);
            // The divider is added only on the first successful fetch.
            if (recycler.getItemDecorationCount() == 0) {
                recycler.addItemDecoration(divider);
            }

        }

        @Override
        public void onFail() {
            // Shown for an empty body, a request failure or a parse error.
            ShowDialog("系統提示", "無法連線請稍後再試!");
        }
    };



    /**
     * Lists one day's events; a tap opens the event's file link.
     */
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HashMap<String, String>> list;

        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            // Keeps the list it was given, not a copy, so later changes to day_mList show after a
            // refresh.
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the title_list layout, sized to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_list, parent, false);
            return new ItemViewHolder(view);
        }

        //設定資料
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Text is set only when the row's date equals the selected day.
            if(TextUtils.equals(list.get(position).get("showDate"), mYear3+"-" + mMonth5+"-" + mDay5 )) {
                viewHolder.text_title.setText(list.get(position).get("title"));         //title
                viewHolder.text_descript.setText(list.get(position).get("desc"));     //context
                viewHolder.text_date.setText(list.get(position).get("showDate"));       //date
                viewHolder.text_type.setText(list.get(position).get("type"));          //type
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The file value, when present and non-empty, is opened as a URI with
                        // ACTION_VIEW.
                        if(!TextUtils.equals(list.get(position).get("file"),"") && list.get(position).get("file") !=null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).get("file")));

                        startActivity(intent);
                    }
                }
            });
        }

        //類型
        @Override
        public int getItemViewType(int position) {
            // Every row uses a single view type.
            return 0;
        }

        @Override
        public int getItemCount() {
            //結果長度
            return list.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_title;
            TextView text_descript;
            TextView text_date;
            TextView text_type;

            ItemViewHolder(View itemView) {
                super(itemView);
                text_title = itemView.findViewById(R.id.text_title);
                text_descript = itemView.findViewById(R.id.text_descript);
                text_date = itemView.findViewById(R.id.text_date);
                text_type = itemView.findViewById(R.id.text_type);
            }
        }
    }

    /**
     * Maps the codes "1" to "5" and "7" to text; any other code, "6" included, gives an empty
     * string.
     */
    private String type_to_text(String type){
        switch (type){
            case "1":
                return getString(R.string.comm_button_1);
            case "2":
                return getString(R.string.comm_button_2);
            case "3":
                return getString(R.string.comm_button_3);
            case "4":
                return getString(R.string.comm_button_4);
            case "5":
                return getString(R.string.comm_button_5);
            case "7":
                return getString(R.string.comm_button_7);
                default:
                    return "";
        }
    }

    /**
     * Adds tags for one event date to dateTagList: one tag for types 0 to 3, and a repeating run
     * for types 4 to 7 that starts on the date. The only call here passes 0.
     */
    public void setScheduleDateTag(int tagtpye, String y , String m, String d,int i){
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-M-d");
        String todayTime = y+"-"+m+"-"+d;
        Date date = null;
        ScheduleDateTag dateTag = null ;
        Calendar calendar = Calendar.getInstance();
        try {
            // The date is parsed only to seed the calendar for the repeating types; on a parse
            // error the calendar stays at now.
            date = simpleDateFormat.parse(todayTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        switch (tagtpye){
            case 0:
            case 1:
            case 2:
            case 3:
                 //單日事件
                 dateTag = new ScheduleDateTag();
                 // The single-day tag uses the parsed parts directly, not the calendar.
                 dateTag.setYear(Integer.parseInt(y));	//年
                 dateTag.setMonth(Integer.parseInt(m));	//月
                 dateTag.setDay(Integer.parseInt(d));		//日
                 dateTag.setScheduleID(i);	//事件id
                 dateTagList.add(dateTag);
                break;
            case 4: //每天
                // Daily: with y 2040 the limit is 9*12*4*7 = 3024, so 3025 days are tagged, the
                // first being the start date.
                for (int j=0; j<=(2049-Integer.parseInt(y))*12*4*7;j++){
                    if(j == 0){
                        // Adding zero on the first pass tags the start date itself before
                        // stepping.
                        calendar.add(Calendar.DATE,0);
                        handleDate(calendar , i);
                    }else {
                        calendar.add(Calendar.DATE,1);
                        handleDate(calendar , i);
                    }

                }
                break;
            case 5://每週
                // Weekly: (2049 - y) * 48 + 1 tags, one week apart.
                for (int j=0; j<=(2049-Integer.parseInt(y))*12*4;j++){
                    if(j == 0){
                        calendar.add(Calendar.WEEK_OF_MONTH,0);
                        handleDate(calendar , i);
                    }else {
                        calendar.add(Calendar.WEEK_OF_MONTH,1);
                        handleDate(calendar , i);
                    }
                }
                break;
            case 6: //每月
                // Monthly: (2049 - y) * 12 + 1 tags, one month apart.
                for (int j=0; j<=(2049-Integer.parseInt(y))*12;j++){
                    if(j == 0){
                        calendar.add(Calendar.MONTH,0);
                        handleDate(calendar , i);
                    }else {
                        calendar.add(Calendar.MONTH,1);
                        handleDate(calendar , i);
                    }
                }
                break;
            case 7: //每年
                // Yearly: one tag per year from y through 2049.
                for (int j=0; j<=(2049-Integer.parseInt(y));j++){
                    if(j == 0){
                        calendar.add(Calendar.YEAR,0);
                        handleDate(calendar , i);
                    }else {
                        calendar.add(Calendar.YEAR,1);
                        handleDate(calendar , i);
                    }
                }
                break;
            default:
                break;

        }



    }
    /**
     * Copies the calendar's current day into a new tag carrying event id i.
     */
    private void handleDate(Calendar calendar  , int i) {//將事件紀錄根據日期判斷提示

        ScheduleDateTag dateTag = new ScheduleDateTag();
        dateTag.setYear(calendar.get(Calendar.YEAR));        //年
        // Calendar.MONTH is zero-based, so one is added to store months 1 to 12.
        dateTag.setMonth(calendar.get(Calendar.MONTH) + 1);    //月
        dateTag.setDay(calendar.get(Calendar.DAY_OF_MONTH));        //日
        dateTag.setScheduleID(i);//這個是事件id為了之後好尋找
        dateTagList.add(dateTag);

    }

}
