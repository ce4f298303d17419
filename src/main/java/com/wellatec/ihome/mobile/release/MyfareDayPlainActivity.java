/*
 * Shows a three-tab pager of work-log fragments, with a date bar and three state buttons that
 * drive the first tab's fragment. onCreate builds a Retrofit client, starts an asynchronous fetch
 * whose body is kept for getWork_plain_user_info, wires the tabs to a ViewPager through the inner
 * PagerAdapter, and seeds year, month and day from today's date. Those date fields are shared
 * state: the before and after arrows and onDateSet rewrite them and then call getData and setData
 * on the first fragment, and hide_hud later dismisses the spinner and sets the label. onResume
 * calls reload, which refreshes only the selected tab's fragment, and onActivityResult sets calc,
 * which MoveToPosition adds to its target index.
 */
package com.wellatec.ihome.mobile.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javabeans.work_plain_user_info;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tool.FnToolString;
import tool.ProgressRequestBody;

/**
 * Receives picked dates through onDateSet; the three upload callbacks further down are empty.
 */
public class MyfareDayPlainActivity extends FragmentActivity implements CalendarDatePickerDialogFragment.OnDateSetListener , ProgressRequestBody.UploadCallbacks {

  /**
   * Spinner shown by the before and after arrows and dismissed in hide_hud.
   */
  KProgressHUD hud;
  //工作日報表的tabLayout
  TabLayout tablayout;
  //PagerAdapter
  PagerAdapter TabsPagerAdapter;
  //viewpage viewpage
  ViewPager my_viewpage;
  //回歸 選取的page
  int select_tab=0;

  //init 參數設定
  work_plain_user_info work_plain_user_info;
  /**
   * Built in onCreate before getData runs, because getData creates its ApiService from it.
   */
  Retrofit retrofit;


  //ui
  //datepicker 背景
  ConstraintLayout textTabBackground;
  //datepicker
  ConstraintLayout constraint_datepicker;

  //上一天 日期選擇 下一天
  TextView textDatePicker, DateBefore, DateAfter;

  //日期選擇
  int year=0;
  //日期選擇
  int month=0;
  //日期選擇
  int day=0;

  //offset added to the target position in MoveToPosition
  int calc=-1;


  //一般工作日記
  MyfareWorkPlainFragment MyfareWorkPlainFragment;
  //管理單位工作日報
  MyfareWorkManagerFragment MyfareWorkManagerFragment;
  //委員會工作日報
  MyfareWorkCommitteeFragment MyfareWorkCommitteeFragment;

  /**
   * The "MYFARE_MOBILE" preferences; getData parses "comid" from them, and onCreate reads an
   * optional "background_color".
   */
  SharedPreferences settings;

  //工作日報 一般日誌 未填寫 未完成 已完成
  Button btn_nowrite, btn_no_finish, btn_finish;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.work_log);
    TextView tv = findViewById(R.id.title);
    tv.setText(getIntent().getStringExtra("title"));
    // Must be loaded before getData, which calls Integer.parseInt on "comid"; an empty or
    // non-numeric value throws NumberFormatException inside onCreate.
    settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);

    retrofit = new Retrofit.Builder()
            .baseUrl("https://fm.example")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    // The request is asynchronous, so work_plain_user_info stays null until the response arrives
    // and getWork_plain_user_info can return null shortly after creation.
    getData();
    // Must run before any view field is touched below, since all of them are assigned there.
    findviewbyid();

    ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
    // The stored color is applied only when non-empty; Color.parseColor throws
    // IllegalArgumentException on a string it cannot parse.
    if (!Objects.requireNonNull(settings.getString("background_color", "")).isEmpty())
    constraintLayout.setBackgroundColor(Color.parseColor(settings.getString("background_color", "")));

    // Starts with the "not written" button highlighted, the same look the btn_nowrite branch of
    // change_state sets.
    btn_nowrite.setBackgroundResource(R.drawable.workplain_corners);
    btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
    btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));

    btn_nowrite.setTextColor(Color.parseColor("#81AB01"));
    btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
    btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
    btn_nowrite.setOnClickListener(change_state);
    btn_no_finish.setOnClickListener(change_state);
    btn_finish.setOnClickListener(change_state);
    // Matches the btn_nowrite branch of change_state, which also hides this line.
    findViewById(R.id.text_gray_line).setVisibility(View.GONE);
    hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f);
    tablayout.addTab(tablayout.newTab().setText(getString(R.string.work_plain)));
    tablayout.addTab(tablayout.newTab().setText(getString(R.string.manager_work)));
    tablayout.addTab(tablayout.newTab().setText(getString(R.string.committee_work)));
    tablayout.setTabMode(TabLayout.MODE_FIXED);


    // The page count comes from the three tabs added above, so positions 0 to 2 map to the three
    // fragments in getItem.
    TabsPagerAdapter = new PagerAdapter(getSupportFragmentManager(), tablayout.getTabCount());
    my_viewpage.setAdapter(TabsPagerAdapter);
    // Swipes update the selected tab; the tab listener below moves the pager the other way.
    my_viewpage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
    // With only three pages, a limit of 3 keeps every page alive when switching tabs, so none of
    // the fragments is torn down.
    my_viewpage.setOffscreenPageLimit(3);


    tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Set before hide_calendar, which reads select_tab.
        select_tab = tab.getPosition();
        my_viewpage.setCurrentItem(tab.getPosition());

        if (select_tab == 0) {
          textTabBackground.setVisibility(View.VISIBLE);
        } else if (select_tab == 1) {
          textTabBackground.setVisibility(View.GONE);

        }else{
          textTabBackground.setVisibility(View.GONE);
        }
        // Passing true shows the date picker on tab 0; false hides it, because select_tab is then
        // nonzero.
        hide_calendar(select_tab == 0);

      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    // Today's date as a 年/月/日 string; the split calls below take the year before 年, the month
    // between 年 and 月, and the day between 月 and 日.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    //目前日期格式
    String currentDateTime = simpleDateFormat.format(new Date());

    textDatePicker.setText(currentDateTime);
    year = Integer.parseInt(currentDateTime.split("年")[0]);
    // The month is stored zero-based like Calendar: text "03" parses to 3, and subtracting 1 gives
    // 2.
    month = Integer.parseInt(currentDateTime.split("年")[1].split("月")[0])-1;
    day = Integer.parseInt(currentDateTime.split("月")[1].split("日")[0]);



    textDatePicker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Results come back through onDateSet, which only acts when the dialog's toString contains
        // the "main_calendar" tag used when it is shown.
        CalendarDatePickerDialogFragment main_datePickerFragment = new CalendarDatePickerDialogFragment()
                .setOnDateSetListener(MyfareDayPlainActivity.this)
                .setThemeCustom(R.style.date_picker);
        if (getFragmentManager() != null){
          main_datePickerFragment.show(getSupportFragmentManager(), "main_calendar");
        }

      }
    });

    DateBefore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
          // Rebuilds a date from the fields with the month turned back to one-based; month field
          // 11 and day 31 give "-12-31" after the year.
          Date currentDateTime2 = simpleDateFormat2.parse(year + "-" + (month + 1) + "-" + day);

          Calendar c = Calendar.getInstance();
          c.setTime(currentDateTime2);
          // Calendar handles rollover, so one day before the 1st of a month lands on the last day
          // of the previous month or year.
          c.add(Calendar.DAY_OF_YEAR, -1);

          // The re-formatted text is zero-padded; parseInt drops the padding, and subtracting 1
          // from the month returns it to zero-based.
          String ret =simpleDateFormat2.format(c.getTime());
          year = Integer.parseInt(ret.split("-")[0]);
          month = Integer.parseInt(ret.split("-")[1])-1;
          day = Integer.parseInt(ret.split("-")[2]);
          textDatePicker.setText(year + "年" + FnToolString.FnStringAddZero(String.valueOf(month + 1)) + "月" + day + "日");
          // Shown here and dismissed when hide_hud is called.
          hud.show();
          // The first fragment receives the zero-based month, the same convention onDateSet uses.
          MyfareWorkPlainFragment.getData(year, month, day);
          MyfareWorkPlainFragment.setData(year, month, day);





        } catch (ParseException e) {
          e.printStackTrace();
        }

      }
    });

    DateAfter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
          Date currentDateTime2 = simpleDateFormat2.parse(year + "-" + (month + 1) + "-" + day);

          Calendar c = Calendar.getInstance();
          c.setTime(currentDateTime2);
          // Moves forward one day; the field for month 11 and day 31 rolls over to month 0 and day
          // 1 of the next year.
          c.add(Calendar.DAY_OF_YEAR, +1);
          String ret =simpleDateFormat2.format(c.getTime());
          year = Integer.parseInt(ret.split("-")[0]);
          month = Integer.parseInt(ret.split("-")[1])-1;
          day = Integer.parseInt(ret.split("-")[2]);
          textDatePicker.setText(year + "年" + FnToolString.FnStringAddZero(String.valueOf(month + 1)) + "月" + day + "日");
          hud.show();
          MyfareWorkPlainFragment.getData(year, month, day);
          MyfareWorkPlainFragment.setData(year, month, day);
        } catch (ParseException e) {
          e.printStackTrace();
        }

      }
    });

    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }


  private void findviewbyid() {
    tablayout = findViewById(R.id.tabLayout2);
    my_viewpage = findViewById(R.id.viewpage);
    textDatePicker = findViewById(R.id.textDatePicker);

    DateBefore = findViewById(R.id.textView46);
    DateAfter = findViewById(R.id.textView54);
    constraint_datepicker = findViewById(R.id.constraint_datepicker);
    textTabBackground = findViewById(R.id.textTabBackground);
    btn_nowrite = findViewById(R.id.btn_nowrite);
    btn_no_finish =  findViewById(R.id.btn_no_finish);
    btn_finish = findViewById(R.id.btn_finish);
  }

  /**
   * FragmentStatePagerAdapter calls getItem only for pages it has no fragment for; instantiateItem
   * also captures fragments restored from saved state, so the activity fields point at the live
   * instances.
   */
  class PagerAdapter extends FragmentStatePagerAdapter {
    int count;
    PagerAdapter(FragmentManager fm, int numOfTab) {
      super(fm);
      this.count = numOfTab;
    }

    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          // Each fragment gets this activity in its constructor.
          MyfareWorkPlainFragment = new MyfareWorkPlainFragment(MyfareDayPlainActivity.this);
          return MyfareWorkPlainFragment;
        case 1:
          MyfareWorkManagerFragment = new MyfareWorkManagerFragment(MyfareDayPlainActivity.this);
          return MyfareWorkManagerFragment;
        case 2:
          MyfareWorkCommitteeFragment = new MyfareWorkCommitteeFragment(MyfareDayPlainActivity.this);
          return MyfareWorkCommitteeFragment;
        default:
          // Not reached while the count is 3.
          return null;
      }
    }

    @Override
    public int getCount() {
      return count;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // The default keeps every page in place when notifyDataSetChanged is called, so no fragment
      // is recreated.
      return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // super returns an existing fragment when there is one, otherwise it calls getItem.
      Object item = super.instantiateItem(container, position);
      if (item instanceof MyfareWorkPlainFragment) {
        MyfareWorkPlainFragment = (MyfareWorkPlainFragment) item;
      } else if (item instanceof MyfareWorkManagerFragment) {
        MyfareWorkManagerFragment = (MyfareWorkManagerFragment) item;
      } else if (item instanceof MyfareWorkCommitteeFragment) {
        MyfareWorkCommitteeFragment = (MyfareWorkCommitteeFragment) item;
      }
      return item;
    }
  }

  private void getData() {
    String base_url = "service/get-merge";
    ApiService apiService=retrofit.create(ApiService.class);
    // Sends GET /work/admin_view_3.php with r=service/get-merge and the parsed comid; encoded =
    // true passes the values through without escaping, so the slash in r is sent as is.
    Call<work_plain_user_info> call=apiService.get_list(base_url,Integer.parseInt(settings.getString("comid", "")));

    call.enqueue(new Callback<work_plain_user_info>() {
      @Override
      public void onResponse(@NonNull Call<work_plain_user_info> call,@NonNull Response<work_plain_user_info> response) {
        // Retrofit gives a null body for unsuccessful responses, so the field can end up null.
        work_plain_user_info = response.body();

      }

      @Override
      public void onFailure(@NonNull Call<work_plain_user_info> call, @NonNull Throwable t) {
        // A failure is only logged; the field keeps its previous value.
        Log.v("response onFailure ", " " +  t.getMessage());

      }
    });

  }
  //show the date picker, or hide it when another tab than the first is selected
  public void hide_calendar(Boolean select) {
      // onTabSelected passes select_tab == 0, so a false argument arrives only when select_tab is
      // nonzero and the picker is hidden.
      if (select){
        constraint_datepicker.setVisibility(View.VISIBLE);
      }else{
        if (select_tab != 0) {
          constraint_datepicker.setVisibility(View.GONE);
        }
      }

  }

  public int getSelect_tab() {
      return select_tab;
  }



  public work_plain_user_info getWork_plain_user_info() {
    return work_plain_user_info;
  }

  public String getDate() {
     // The date text comes from the first tab's fragment, not from this activity's fields.
     return MyfareWorkPlainFragment.get_date();
  }

  public void reload() {
    // Refreshes only the visible tab; the null checks cover the case where the pager has not yet
    // created that page, such as the first onResume.
    switch (select_tab) {
      case 0:
        if (MyfareWorkPlainFragment != null) {
          MyfareWorkPlainFragment.reload_data();
        }
        break;
      case 1:
        if (MyfareWorkManagerFragment != null) {
          MyfareWorkManagerFragment.reload_data();
        }
        break;
      case 2:
        if (MyfareWorkCommitteeFragment != null) {
          MyfareWorkCommitteeFragment.reload_data();
        }
        break;
      default:
        break;
    }
  }

  private interface ApiService {
    @GET("/work/admin_view_3.php")
    Call<work_plain_user_info> get_list(
            @Query(value = "r", encoded = true) String r,
            @Query(value = "comid", encoded = true) int comid
    );
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the return from an activity started for a result.
    reload();
  }

  public void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n)
  {
    // calc is -1 by default, so n is treated as one-based: n 5 scrolls to adapter position 4;
    // after result code 0, n is used unchanged.
    int position = n+calc;
    int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
    int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
    // A target at or above the first visible row is scrolled into view directly.
    if (position <= firstItem )
    {
      mRecyclerView . scrollToPosition( position );
    }
    else if ( position <= lastItem )
    {
      // A target already on screen is aligned to the top by scrolling by its child's top offset:
      // with rows 10 to 15 visible, position 12 is child 2.
      int top = mRecyclerView.getChildAt( position - firstItem ).getTop();
      mRecyclerView . scrollBy (0, top);
    }
    else
    {
      // A target below the visible rows is scrolled into view directly.
      mRecyclerView . scrollToPosition ( position );
    }
  }

  /**
   * Closes the spinner opened by the date arrows and sets the date label to the caller's text.
   */
  public void hide_hud(String date) {
    if (hud != null) {
      hud.dismiss();
    }
    textDatePicker.setText(date);
  }

  //日期選取
  @Override
  public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
    if (dialog.toString().contains("main_calendar")) {
      // monthOfYear from the picker is zero-based, so 1 is added for display, while the fields
      // keep it zero-based.
      String date = year + "年" + FnToolString.FnStringAddZero(String.valueOf(monthOfYear + 1)) + "月" + FnToolString.FnStringAddZero(String.valueOf(dayOfMonth)) + "日";
      this.year = year;
      this.month = monthOfYear;
      this.day = dayOfMonth;
      textDatePicker.setText(date);
      // The first fragment may not exist yet, so the data calls are skipped until the pager has
      // created it.
      if (MyfareWorkPlainFragment != null) {
        MyfareWorkPlainFragment.getData(year, monthOfYear, dayOfMonth);
        MyfareWorkPlainFragment.setData(year, monthOfYear, dayOfMonth);
      }
    }
  }



  @Override
  public void onProgressUpdate(String s) {

  }

  @Override
  public void onError() {

  }

  @Override
  public void onFinish() {

  }




  /**
   * Each branch gives the pressed button the corner drawable and green text, resets the other two
   * to black text and a translucent background, and passes the first fragment a list index: 0 for
   * not written, 1 for not finished, 2 for finished.
   */
  private View.OnClickListener change_state = new View.OnClickListener() {

    // Suppresses the lint warnings for the color calls and for switching on R.id values.
    @SuppressLint({"ResourceAsColor", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {

      switch (v.getId())
      {
        case R.id.btn_nowrite:
          btn_nowrite.setBackgroundResource(R.drawable.workplain_corners);
          btn_nowrite.setTextColor(Color.parseColor("#81AB01"));
          btn_no_finish.setTextColor(Color.parseColor("#000000"));
          btn_finish.setTextColor(Color.parseColor("#000000"));
          btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          MyfareWorkPlainFragment.set_recyclerview_data(0);
          findViewById(R.id.text_gray_line).setVisibility(View.GONE);
          findViewById(R.id.text_gray_line2).setVisibility(View.VISIBLE);
          break;
        case R.id.btn_no_finish:
          btn_no_finish.setBackgroundResource(R.drawable.workplain_corners);
          btn_no_finish.setTextColor(Color.parseColor("#81AB01"));
          btn_nowrite.setTextColor(Color.parseColor("#000000"));
          btn_finish.setTextColor(Color.parseColor("#000000"));
          btn_nowrite.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          btn_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          MyfareWorkPlainFragment.set_recyclerview_data(1);
          findViewById(R.id.text_gray_line).setVisibility(View.GONE);
          findViewById(R.id.text_gray_line2).setVisibility(View.GONE);
          break;
        case R.id.btn_finish:
          btn_finish.setBackgroundResource(R.drawable.workplain_corners);
          btn_finish.setTextColor(Color.parseColor("#81AB01"));
          btn_no_finish.setTextColor(Color.parseColor("#000000"));
          btn_nowrite.setTextColor(Color.parseColor("#000000"));
          btn_nowrite.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          btn_no_finish.setBackgroundColor(Color.parseColor("#00CFDB9E"));
          MyfareWorkPlainFragment.set_recyclerview_data(2);
          findViewById(R.id.text_gray_line).setVisibility(View.VISIBLE);
          findViewById(R.id.text_gray_line2).setVisibility(View.GONE);
          break;

        default:
          break;
      }
    }
  };

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data) {

    // For request 10, result 0 sets calc to 0 and result 1 sets it to -1; any other result leaves
    // calc unchanged. Note that 0 is also RESULT_CANCELED, which back navigation returns.
    switch (requestCode) {
      case 10:
        switch (resultCode) {
          case 0:
              calc=0;
            break;
          case 1:
            calc=-1;
            break;
          default:
            break;
        }
        break;

      default:
        break;
    }


  }
}
