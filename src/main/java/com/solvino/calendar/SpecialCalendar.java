/*
 * Provides calendar arithmetic for a month grid: leap-year tests, month lengths and the weekday on
 * which a month starts.
 */
package com.solvino.calendar;

import java.util.Calendar;

public class SpecialCalendar {
    private int day_c = 0;
    private int iDay = 0;

    public SpecialCalendar() {
    }

    public boolean isLeapYear(int iYear) {
        // A century year is leap only when divisible by 400, so 2000 gives true and 1900 false;
        // other years need divisibility by 4, so 2024 gives true.
        if (iYear % 100 == 0 && iYear % 400 == 0)
            return true;
        else if (iYear % 100 != 0 && iYear % 4 == 0)
            return true;
        else
            return false;
    }

    /**
     * For a month outside 1 to 12 no case matches, and the value left in day_c by the previous
     * call is returned, or 0 on first use.
     */
    public int getDaysOfMonth(boolean isLeapyear, int iMonth) {

        switch (iMonth) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:

            day_c = 31;
            break;
        case 4:
        case 6:
        case 9:
        case 11:

            day_c = 30;
            break;
        case 2:
            if (isLeapyear) {
                day_c = 29;
            } else {
                day_c = 28;
            }

        }

        return day_c;
    }

    public int getWeekdayOfMonth(int iYear, int iMonth) {

        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so month 1 becomes 0, and the day is pinned to the 1st.
        cal.set(iYear, iMonth - 1, 1);
        // DAY_OF_WEEK runs from Sunday as 1, so subtracting one yields 0 for Sunday through 6 for
        // Saturday.
        iDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        
        

        return iDay;

    }
}
