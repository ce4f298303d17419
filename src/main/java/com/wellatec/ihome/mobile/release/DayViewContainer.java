/*
 * Holds the views of one calendar day cell. A tap on a current-month day records that day in the
 * Calendar_new that created the cell, updates its header and selection, and refreshes the event
 * list.
 */
package com.wellatec.ihome.mobile.release;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.ViewContainer;

class DayViewContainer extends ViewContainer {
    final Calendar_new calendar;
    TextView textView;
    View exThreeDotView;
    /**
     * Set by the day binder on every bind, so it always names the day the reused cell currently
     * shows.
     */
    CalendarDay day;

    DayViewContainer(Calendar_new calendar_new, View view) {
        super(view);
        calendar = calendar_new;
        textView = view.findViewById(R.id.exThreeDayText);
        exThreeDotView = view.findViewById(R.id.exThreeDotView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View V) {
                // Padding days from neighbouring months ignore taps.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    // click_date is set before the adapter refresh below, because getItemCount and
                    // onBindViewHolder build their lookup key from it.
                    calendar.click_date = day.getDate();
                    calendar.exThreeSelectedDateText.setText(new StringBuffer().append(day.getDate().getMonth().getValue()).append(calendar.getString(R.string.reserve_datelist_month)).append(" ").append(day.getDate().getYear()));
                    calendar.selectDate(day.getDate());
                    // The adapter only exists once the event list has been loaded
                    if (calendar.RecyclerViewAdapter != null) {
                        calendar.RecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
