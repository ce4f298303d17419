/*
 * Checks the two calendar screens and the event detail screen against events added directly to the
 * state held by StandInServer for community 101. Dates are relative to the current date: today,
 * another day of this month and an empty day without events, chosen so that none of the three
 * coincide. Calendar_new is inspected by walking its view tree for day cells, while
 * CalendarActivity's grid is read by asking its adapter for cell views. The detail screen is fed
 * only Intent extras and checked on its shown text.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvino.dao.ScheduleDAO;
import com.solvino.vo.ScheduleDateTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Json;
import standin.StandInServer;
import standin.State;

@Config(qualifiers = "h1000dp")
public class CalendarTest extends AppTestBase {

    /**
     * Taken once per test instance, so every date below is relative to the day the test runs.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Day 1 of this month, or day 2 when today is the 1st, so it always differs from today.
     */
    private final LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
    /**
     * Day 15, or 16 when today is the 15th; it never meets other, which is always 1 or 2.
     */
    private final int empty = today.getDayOfMonth() == 15 ? 16 : 15;

    /** An event of community 101 published for a day, as the management posts it. */
    private static void addEvent(LocalDate day, String type, String file, String title, String desc) {
        // Locks the shared state while adding, so the change does not interleave with other code
        // synchronizing on it.
        State state = StandInServer.state();
        synchronized (state) {
            // webid is derived from the day, so each added day gets its own id; showDate is the
            // ISO date, for example 2024-05-01.
            State.list(state.community("101"), "docs").add(Json.obj("dtype", type, "ddatetime", day + " 08:00:00", "dfilename", file,
                    "ddesc", title, "remarks", desc, "webid", "w" + day, "showDate", day.toString()));
        }
    }

    /** The day cells of the calendar showing that day number (this month's and, in the corners, the months beside it). */
    private static List<View> cells(View view, int day, List<View> found) {
        // Matches on the shown day number, so cells for the same number in neighbouring months are
        // collected too; the cell is the text's parent.
        if (view.getId() == R.id.exThreeDayText && ((TextView) view).getText().toString().equals(String.valueOf(day))) {
            found.add((View) view.getParent());
        }
        // Recurses only into ViewGroups, so the walk covers the whole tree below the view it is
        // given.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cells(((ViewGroup) view).getChildAt(i), day, found);
        }
        return found;
    }

    private static boolean marked(Calendar_new calendar, int day) {
        // True if any cell with that number shows its dot, including a neighbouring month's cell
        // with the same number.
        for (View cell : cells(calendar.findViewById(R.id.exThreeCalendar), day, new ArrayList<>())) {
            if (cell.findViewById(R.id.exThreeDotView).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private static void choose(Calendar_new calendar, int day) {
        // Clicks every matching cell in tree order, so a neighbouring month's cell with the same
        // number is clicked too.
        for (View cell : cells(calendar.findViewById(R.id.exThreeCalendar), day, new ArrayList<>())) {
            cell.performClick();
        }
    }

    @Test
    public void toolbarCalendarMarksTheMonthsEventDaysListsADaysEventsAndOpensThem() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Type 2 opens as a PDF and type 5 as a page, checked through the Intents below.
        addEvent(today, "2", "meeting.pdf", "管委會例行會議", "社區會議室");
        addEvent(other, "5", "party.html", "年終社區活動", "中庭廣場");
        Myfare_butler_reward screen = Robolectric.buildActivity(Myfare_butler_reward.class).setup().get();
        screen.findViewById(R.id.calendar).performClick();
        Calendar_new calendar = Robolectric.buildActivity(Calendar_new.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> shownText(calendar).contains("管委會例行會議"));
        // The title is the month number followed by the month unit string, a space and the year.
        assertTrue(shownText(calendar).contains(today.getMonthValue() + calendar.getString(R.string.reserve_datelist_month) + " " + today.getYear()));
        assertTrue(marked(calendar, today.getDayOfMonth()) && marked(calendar, other.getDayOfMonth()) && !marked(calendar, empty));

        RecyclerView events = calendar.findViewById(R.id.exThreeRv);
        // The list first shows today's events, so row 0 is today's PDF.
        events.getChildAt(0).performClick();
        Intent pdf = shadowOf(calendar).getNextStartedActivity();
        // PDF events go to the viewer with the type extra true; the page event below is sent
        // without that extra.
        assertTrue(pdf.getStringExtra("url").endsWith("/101/meeting.pdf") && pdf.getBooleanExtra("type", false));
        assertEquals("管委會例行會議", pdf.getStringExtra("title"));

        choose(calendar, other.getDayOfMonth());
        waitFor(() -> shownText(calendar).contains("年終社區活動") && shownText(calendar).contains("中庭廣場"));
        assertFalse(shownText(calendar).contains("管委會例行會議"));
        events.getChildAt(0).performClick();
        Intent page = shadowOf(calendar).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/101/party.html") && !page.hasExtra("type"));

        // Choosing the day without events must show the no-events message instead of a list.
        choose(calendar, empty);
        waitFor(() -> shownText(calendar).contains(calendar.getString(R.string.沒有行事曆事件)));
    }

    /** A day's cell as the grid's adapter draws it (Robolectric's ViewFlipper shadow hides the grid it was given). */
    private static String cell(CalendarActivity grid, int day) {
        // Adapter positions count from the first day of the month, so day d is at
        // getStartPositon() + d - 1; with a start of 3, day 1 is position 3.
        return ((TextView) grid.calV.getView(grid.calV.getStartPositon() + day - 1, null, grid.gridView)).getText().toString();
    }

    private static void fling(CalendarActivity grid, float fromX, float toX) {
        // Down at time 0 and up at 50 ms on the same row; moving from x 300 to 100 shows the next
        // month, and the reverse returns.
        grid.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 100, 0), 1000, 0);
    }

    @Test
    public void monthGridTagsEventDaysTurnsMonthsAndADayListsItsEvents() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Day 10 of next month, so day 11 serves as its untagged neighbour.
        LocalDate next = today.plusMonths(1).withDayOfMonth(10);
        addEvent(today, "1", "lift.pdf", "電梯保養", "上午九時至十二時");
        addEvent(other, "3", "parking.html", "停車規約修訂", "請詳閱新規約");
        addEvent(next, "4", "fee.pdf", "管理費開徵", "請於月底前繳納");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("cata1", "1").putExtra("test1", "music").putExtra("tagchk", "0");
        CalendarActivity grid = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        // Waits for both the list and the ● mark on today's cell, since they may arrive at
        // different moments.
        waitFor(() -> shownText(grid).contains("電梯保養") && cell(grid, today.getDayOfMonth()).contains("●"));
        assertTrue(cell(grid, other.getDayOfMonth()).contains("●") && !cell(grid, empty).contains("●"));

        fling(grid, 300, 100);
        assertEquals(String.valueOf(next.getMonthValue()), grid.calV.getShowMonth());
        waitFor(() -> cell(grid, 10).contains("●") && !cell(grid, 11).contains("●"));
        fling(grid, 100, 300);
        assertEquals(String.valueOf(today.getMonthValue()), grid.calV.getShowMonth());
        waitFor(() -> cell(grid, other.getDayOfMonth()).contains("●"));

        // A null view is enough: only the position of the other day is needed to select it.
        grid.gridView.performItemClick(null, grid.calV.getStartPositon() + other.getDayOfMonth() - 1, 0);
        RecyclerView events = grid.findViewById(R.id.recycler);
        waitFor(() -> events.getChildCount() == 1 && shownText(grid).contains("停車規約修訂"));
        events.getChildAt(0).performClick();
        Intent file = shadowOf(grid).getNextStartedActivity();
        // This screen opens the file with ACTION_VIEW on its URL, not through the viewer extras
        // Calendar_new uses.
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertTrue(file.getDataString().endsWith("/101/parking.html"));

        // each event day is stored once, however often the events were fetched
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        List<Integer> tagged = new ArrayList<>();
        // Reads the tags stored for the current month; one row per tagged day is expected, in
        // ascending day order.
        for (ScheduleDateTag tag : new ScheduleDAO(grid).getTagDate(today.getYear(), today.getMonthValue())) {
            tagged.add(tag.getDay());
        }
        assertEquals(other.getDayOfMonth() < today.getDayOfMonth() ? List.of(other.getDayOfMonth(), today.getDayOfMonth())
                : List.of(today.getDayOfMonth(), other.getDayOfMonth()), tagged);
    }

    @Test
    public void monthGridTellsWhenTheEventsCannotBeFetched() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Stopping the server makes the event fetch fail, which must surface as an alert rather
        // than an empty grid.
        StandInServer.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("cata1", "1");
        Robolectric.buildActivity(CalendarActivity.class, intent).setup();
        waitFor(() -> "無法連線請稍後再試!".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void detailShowsTheCommunityEventItIsGiven() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Besides the given extras, the shown text must include the category label and the
        // signed-in household's community name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myfare_calendar_3detail.class).putExtra("cata1", "1")
                .putExtra("eMsgid", "9").putExtra("title", "年終社區活動").putExtra("StartDate", "2026-12-01")
                .putExtra("EndDate", "2026-12-26").putExtra("remarks", "中庭廣場摸彩");
        String shown = shownText(Robolectric.buildActivity(Myfare_calendar_3detail.class, intent).setup().get());
        for (String part : new String[]{"年終社區活動", "社區活動", "松濤苑", "2026-12-01", "2026-12-26", "中庭廣場摸彩"}) {
            assertTrue(shown, shown.contains(part));
        }
    }

    @Test
    public void detailOfAServiceRequestShowsTheRowsOfItsKind() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // cata1 "2" marks a service request, and stype "3" selects the rows for a car request.
        Intent car = new Intent(RuntimeEnvironment.getApplication(), Myfare_calendar_3detail.class).putExtra("cata1", "2")
                .putExtra("stype", "3").putExtra("service_item2", "預約派車").putExtra("service_time", "2026-12-20 08:00")
                .putExtra("param2", "安心車隊").putExtra("remarks", "兩件行李");
        String shown = shownText(Robolectric.buildActivity(Myfare_calendar_3detail.class, car).setup().get());
        assertTrue(shown, shown.contains("派車日期時間") && shown.contains("安心車隊") && shown.contains("兩件行李"));
        // A copy of the car Intent with stype "1" and owner fields; the car-only param2 value must
        // then not be shown.
        Intent found = new Intent(car).putExtra("stype", "1").putExtra("owner_name", "陳美玲").putExtra("owner_opt12", "晚上");
        shown = shownText(Robolectric.buildActivity(Myfare_calendar_3detail.class, found).setup().get());
        assertTrue(shown, shown.contains("協尋項目") && shown.contains("陳美玲") && shown.contains("晚上") && !shown.contains("安心車隊"));
    }
}
