// Stand-in for kizitonwose CalendarView 1.x (not served by any registry): which month a shown day belongs to.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
