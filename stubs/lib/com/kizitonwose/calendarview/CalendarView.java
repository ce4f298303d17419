// Stand-in for kizitonwose CalendarView 1.x (not served by any registry): a RecyclerView paging through months; each
// month is up to six weeks of day cells inflated from the layout of the cv_dayViewResource attribute (and a header from
// cv_monthHeaderResource where given), filled through the app's DayBinder and MonthHeaderFooterBinder.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RecyclerView {
    private static final int WEEKS = 6;
    private final int dayViewResource;
    private final int monthHeaderResource;
    private final LinearLayoutManager layoutManager;
    private DayBinder<ViewContainer> dayBinder;
    private MonthHeaderFooterBinder<ViewContainer> monthHeaderBinder;
    private YearMonth startMonth;
    private YearMonth endMonth;
    private DayOfWeek firstDayOfWeek;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayViewResource = layoutAttribute(attrs, "cv_dayViewResource");
        // Only a month header is read here; the library also takes a footer from
        // cv_monthFooterResource, filled through its month footer binder.
        monthHeaderResource = layoutAttribute(attrs, "cv_monthHeaderResource");
        // Months always scroll horizontally and snap one page at a time in this stub, whereas the
        // library reads cv_orientation and cv_scrollMode, which default to vertical, continuous
        // scrolling.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    private static int layoutAttribute(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<? extends ViewContainer> binder) {
        dayBinder = (DayBinder<ViewContainer>) binder;
    }

    @SuppressWarnings("unchecked")
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<? extends ViewContainer> binder) {
        monthHeaderBinder = (MonthHeaderFooterBinder<ViewContainer>) binder;
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        setAdapter(new MonthAdapter());
    }

    public void scrollToMonth(YearMonth month) {
        scrollToPosition(positionOf(month));
    }

    public CalendarMonth findFirstVisibleMonth() {
        int position = layoutManager.findFirstVisibleItemPosition();
        return position == NO_POSITION ? null : new CalendarMonth(startMonth.plusMonths(position));
    }

    // The date shows in its own month and, as an in- or out-date, in the months either side of it.
    public void notifyDateChanged(LocalDate date) {
        int position = positionOf(YearMonth.from(date));
        int last = positionOf(endMonth);
        for (int i = Math.max(0, position - 1); i <= Math.min(last, position + 1); i++) {
            getAdapter().notifyItemChanged(i);
        }
    }

    private int positionOf(YearMonth month) {
        return (int) startMonth.until(month, ChronoUnit.MONTHS);
    }

    private List<CalendarDay> daysOf(YearMonth month) {
        LocalDate first = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        LocalDate last = month.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)));
        List<CalendarDay> days = new ArrayList<>();
        for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
            YearMonth dateMonth = YearMonth.from(date);
            DayOwner owner = dateMonth.isBefore(month) ? DayOwner.PREVIOUS_MONTH
                    : dateMonth.isAfter(month) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
            days.add(new CalendarDay(date, owner));
        }
        return days;
    }

    private static final class MonthHolder extends RecyclerView.ViewHolder {
        final List<LinearLayout> weeks = new ArrayList<>();
        final List<ViewContainer> days = new ArrayList<>();
        ViewContainer header;

        MonthHolder(View itemView) {
            super(itemView);
        }
    }

    private final class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {
        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            MonthHolder holder = new MonthHolder(monthView);
            if (monthHeaderResource != 0) {
                View headerView = inflater.inflate(monthHeaderResource, monthView, false);
                monthView.addView(headerView);
                holder.header = monthHeaderBinder.create(headerView);
            }
            for (int week = 0; week < WEEKS; week++) {
                LinearLayout weekView = new LinearLayout(context);
                weekView.setOrientation(LinearLayout.HORIZONTAL);
                for (int day = 0; day < 7; day++) {
                    View dayView = inflater.inflate(dayViewResource, weekView, false);
                    ViewContainer container = dayBinder.create(dayView);
                    weekView.addView(container.getView(),
                            new LinearLayout.LayoutParams(0, dayView.getLayoutParams().height, 1f));
                    holder.days.add(container);
                }
                monthView.addView(weekView);
                holder.weeks.add(weekView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            YearMonth month = startMonth.plusMonths(position);
            if (monthHeaderResource != 0) {
                monthHeaderBinder.bind(holder.header, new CalendarMonth(month));
            }
            List<CalendarDay> days = daysOf(month);
            for (int i = 0; i < holder.days.size(); i++) {
                holder.weeks.get(i / 7).setVisibility(i < days.size() ? VISIBLE : GONE);
                if (i < days.size()) {
                    dayBinder.bind(holder.days.get(i), days.get(i));
                }
            }
        }

        @Override
        public int getItemCount() {
            return positionOf(endMonth) + 1;
        }
    }
}
