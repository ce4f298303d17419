/*
 * Fills 42 cells (six rows of seven) with day numbers for one month, giving the previous and next
 * months' days to the cells before and after it. setMonth works out the first and last cell of the
 * month and today's cell. It then loads the month's tagged days from ScheduleDAO, and
 * notifyDataSetChanged reloads them. getView styles each cell from these positions and the chosen
 * cell.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvino.calendar.SpecialCalendar;
import com.solvino.dao.ScheduleDAO;
import com.solvino.vo.ScheduleDateTag;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Month grid of CalendarActivity (six weeks from Sunday): the days of the previous and next
 * month in grey, today in bold blue, the chosen day on a light background, and a red dot under
 * the days that have events (the date tags stored by ScheduleDAO).
 */
public class CalendarView extends BaseAdapter {
    private static final int CELLS = 42;
    private final Context context;
    private final SpecialCalendar sc = new SpecialCalendar();
    private final ScheduleDAO dao;
    private final String[] dayNumber = new String[CELLS];
    private final Set<Integer> tagDays = new HashSet<>();
    private int showYear;
    private int showMonth;
    private int startPosition;
    private int endPosition;
    /**
     * A value of -1 means no cell is today or chosen, so no cell matches.
     */
    private int todayPosition = -1;
    private int clickPosition = -1;

    /**
     * The month jumpYear years and jumpMonth months away from year_c/month_c; day_c is chosen when
     * no jump is made.
     */
    public CalendarView(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c, String cata1, String iintid, String comid) {
        this.context = context;
        dao = new ScheduleDAO(context);
        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        // Months beyond December roll into later years. For example, month 13 gives January of the
        // next year, and month 24 gives December of the next year.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = stepYear + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = stepYear + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // Zero or negative months roll back. Month 0 gives December of the previous year, and
            // -11 gives January of the previous year.
            stepYear = stepYear - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
        }
        setMonth(stepYear, stepMonth);
        if (jumpMonth == 0 && jumpYear == 0) {
            // A cell is chosen only for the starting month; after a jump nothing is highlighted.
            clickPosition = startPosition + day_c - 1;
        }
    }

    /**
     * The month of year/month, with day chosen.
     */
    public CalendarView(Context context, Resources rs, int year, int month, int day, String cata1, String iintid, String comid) {
        this.context = context;
        dao = new ScheduleDAO(context);
        setMonth(year, month);
        clickPosition = startPosition + day - 1;
    }

    private void setMonth(int year, int month) {
        showYear = year;
        showMonth = month;
        int daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(year), month);
        int dayOfWeek = sc.getWeekdayOfMonth(year, month);
        // January takes the 31 days of the previous December.
        int lastDaysOfMonth = month == 1 ? 31 : sc.getDaysOfMonth(sc.isLeapYear(year), month - 1);
        // The value from getWeekdayOfMonth is used directly as the cell index of day 1.
        startPosition = dayOfWeek;
        endPosition = dayOfWeek + daysOfMonth - 1;

        Calendar today = Calendar.getInstance();
        for (int i = 0; i < CELLS; i++) {
            if (i < startPosition) {
                // For example, with startPosition 3 and a 30-day previous month, cells 0 to 2 show
                // 28, 29 and 30.
                dayNumber[i] = String.valueOf(lastDaysOfMonth - startPosition + 1 + i);
            } else if (i <= endPosition) {
                int day = i - startPosition + 1;
                dayNumber[i] = String.valueOf(day);
                if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1 && day == today.get(Calendar.DAY_OF_MONTH)) {
                    todayPosition = i;
                }
            } else {
                // The cell right after the last day shows 1, and the numbering continues from
                // there.
                dayNumber[i] = String.valueOf(i - endPosition);
            }
        }
        loadTags();
    }

    private void loadTags() {
        tagDays.clear();
        // Only the day numbers are kept, since every tag returned belongs to the shown month.
        for (ScheduleDateTag tag : dao.getTagDate(showYear, showMonth)) {
            tagDays.add(tag.getDay());
        }
    }

    /**
     * Reads the date tags again, e.g. after the events of the year have been saved.
     */
    @Override
    public void notifyDataSetChanged() {
        loadTags();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is restyled in full below, so no setting from its old cell stays
        // behind.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        boolean inMonth = startPosition <= position && position <= endPosition;
        String day = dayNumber[position];
        // Only cells of the shown month check for a dot. The leading and trailing cells repeat day
        // numbers that belong to other months.
        if (inMonth && tagDays.contains(Integer.parseInt(day))) {
            SpannableString text = new SpannableString(day + "\n●");
            // Both spans start after the newline, so only the dot is red and smaller.
            text.setSpan(new ForegroundColorSpan(Color.RED), day.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.6f), day.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(text);
        } else {
            textView.setText(day);
        }
        // Grey takes precedence over the today colour. todayPosition only ever points inside the
        // month, though.
        textView.setTextColor(!inMonth ? Color.parseColor("#BFBFBF") : position == todayPosition ? Color.parseColor("#1E88E5") : Color.BLACK);
        textView.setTypeface(position == todayPosition ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setBackgroundColor(position == clickPosition ? Color.parseColor("#BBDEFB") : Color.WHITE);
        return textView;
    }

    /**
     * 點選的日期 (日)
     */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    /**
     * 本月第一天的位置
     */
    public int getStartPositon() {
        return startPosition;
    }

    /**
     * 本月最後一天的位置
     */
    public int getEndPosition() {
        return endPosition;
    }

    public void setSeclection(int position) {
        clickPosition = position;
    }

    /**
     * 顯示的年 (例 "2024")
     */
    public String getShowYear() {
        return String.valueOf(showYear);
    }

    /**
     * 顯示的月, 不補零 ("1" - "12")
     */
    public String getShowMonth() {
        return String.valueOf(showMonth);
    }
}
