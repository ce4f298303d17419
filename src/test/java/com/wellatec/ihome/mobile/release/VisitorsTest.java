/*
 * Exercises the visitor screens: the reservation list with its pending and history tabs, the
 * detail screens, the add form with its detail and per-visitor screens, and cancelling. Each test
 * signs in with one household and reaches the list from home's visitor card. Later screens are
 * reached by building the intent each activity started, through next, which also asserts the
 * screen's class. Results are checked in shown text, alert dialogs, the app's local visitor table
 * and StandInServer's reservations list, with waitFor wherever a screen answers after a request.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.wellatec.sqlite.resident;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.State;
import standin.StandInServer;

public class VisitorsTest extends AppTestBase {

    /** Signs in with one household and taps home's visitor card. */
    private ActivityController<VisitorListRecord> openList() throws Exception {
        // The controller is returned, not the activity, so tests can pause and resume the list to
        // make it reload.
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        home.findViewById(R.id.visitor).performClick();
        return Robolectric.buildActivity(VisitorListRecord.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** The new-reservation form, opened from the visitor list's add button. */
    private VisitorAdd addForm() throws Exception {
        VisitorListRecord list = openList().get();
        // The two pending rows are awaited first so that the list has finished loading before add
        // is tapped.
        rows(list, 2);
        list.findViewById(R.id.textView92).performClick();
        return next(list, VisitorAdd.class).get();
    }

    private static RecyclerView rows(Activity activity, int count) throws InterruptedException {
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Returns only once the list shows exactly count rows.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    /** The screen the activity opened last, created. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off that activity's queue, so each call needs
        // its own start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String latestMessage() {
        // String.valueOf turns a missing message into "null" instead of throwing, so a wrong
        // dialog fails the comparison.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void confirm() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void pendingAndHistoryTabsListTheHouseholdsReservationsAndOpenThem() throws Exception {
        VisitorListRecord list = openList().get();
        RecyclerView rows = rows(list, 2);
        String shown = shownText(list);
        // The pending tab shows both reservations, one with a single visitor and one repeating
        // reservation.
        assertTrue(shown, shown.contains("王大明") && shown.contains("2030-06-01 10:00") && shown.contains("2030-12-31 21:00"));

        // The first row has a single visitor and opens VisitorDescRecord; the second has several
        // visitors and opens VisitorDescRecordList, which lists both names and the weekdays.
        rows.getChildAt(0).performClick();
        shown = shownText(next(list, VisitorDescRecord.class).get());
        assertTrue(shown, shown.contains("王大明") && shown.contains("0933111222") && shown.contains("ABC-1234"));
        rows.getChildAt(1).performClick();
        VisitorDescRecordList several = next(list, VisitorDescRecordList.class).get();
        rows(several, 2);
        shown = shownText(several);
        assertTrue(shown, shown.contains("林小華") && shown.contains("張家豪") && shown.contains("週一 週三"));

        ((TabLayout) list.findViewById(R.id.tlTabTitle)).getTabAt(1).select();
        // The history tab holds one reservation, so the same list must shrink to one row.
        rows(list, 1);
        assertTrue(shownText(list).contains("2024-04-10 12:00"));
    }

    @Test
    public void addedReservationWithItsEditedVisitorShowsInThePendingList() throws Exception {
        VisitorAdd add = addForm();
        ((EditText) add.findViewById(R.id.edit_arrive_time)).setText("2030-07-01 18:00");
        ((EditText) add.findViewById(R.id.edit_leave_time)).setText("2030-07-01 09:00");
        add.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // An arrival after the leaving time is refused with this dialog before any screen is
        // started.
        assertEquals(add.getString(R.string.抵達時間不得大於離開日期), latestMessage());
        ((EditText) add.findViewById(R.id.edit_leave_time)).setText("2030-07-01 21:00");
        add.findViewById(R.id.btn_next).performClick();
        // With valid times, the confirm button of the dialog that opens starts the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ActivityController<VisitorAddDetail> detail = next(add, VisitorAddDetail.class);

        // The array holds the intent because the lambda cannot assign a local. Add is tapped again
        // on each check until the started intent carries two parking spaces, since the spaces
        // arrive after a request.
        Intent[] perDetail = new Intent[1];
        waitFor(() -> {
            detail.get().findViewById(R.id.text_add).performClick();
            perDetail[0] = shadowOf(detail.get()).getNextStartedActivity();
            return ((Map<?, ?>) perDetail[0].getSerializableExtra("car_park")).size() == 2;
        });
        VisitorAddPerDetail visitor = Robolectric.buildActivity(VisitorAddPerDetail.class, perDetail[0]).setup().get();
        visitor.findViewById(R.id.btn_send).performClick();
        // Sending without a name is refused with the required-name dialog.
        assertEquals(visitor.getString(R.string.姓名欄位必填), latestMessage());
        ((EditText) visitor.findViewById(R.id.edit_name)).setText("黃小明");
        ((EditText) visitor.findViewById(R.id.editText3)).setText("0912345678");
        pick(visitor, R.id.text_car_type, "汽車");
        pick(visitor, R.id.text_car_park, "B1-02");
        visitor.findViewById(R.id.btn_send).performClick();
        waitFor(visitor::isFinishing);

        // Pausing and resuming makes the detail screen reload its visitors, which now include the
        // one just saved.
        detail.pause().resume();
        rows(detail.get(), 1).getChildAt(0).performClick();
        VisitorAddPerDetail edit = next(detail.get(), VisitorAddPerDetail.class).get();
        // The edit form fills its fields after opening, so the saved name is awaited.
        waitFor(() -> ((TextView) edit.findViewById(R.id.edit_name)).getText().toString().equals("黃小明"));
        assertEquals("汽車", ((TextView) edit.findViewById(R.id.text_car_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText3)).setText("0987654321");
        edit.findViewById(R.id.btn_send).performClick();
        waitFor(edit::isFinishing);
        // The saved row stores the vehicle type as "car" for the 汽車 chosen on screen, and the
        // edited phone number has replaced the first one.
        try (Cursor row = resident.getDatabase(edit).getOpenHelper().getReadableDatabase().query("select name, cellphone, parkType from visitor_add_picture")) {
            assertTrue(row.moveToFirst());
            assertEquals("黃小明 0987654321 car", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
        }

        detail.pause().resume();
        waitFor(() -> shownText(detail.get()).contains("0987654321"));
        detail.get().findViewById(R.id.btn_send).performClick();
        // Sending the reservation must end in the success dialog, which is awaited because it
        // follows the request.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && latestMessage().equals(detail.get().getString(R.string.成功)));
        Map<String, Object> created = State.find(StandInServer.state().list("reservations"), "id", "505");
        // The reservation saved as id 505 holds the one visitor with parking B1-02 on floor B1,
        // empty car fields and no images.
        assertEquals("[{name=黃小明, cellphone=0987654321, parkType=car, parkid=B1-02, carId=, carLabel=, carColor=, flr=B1, imgs=[]}]",
                String.valueOf(created.get("visitors")));
        confirm();
        // Confirming the success dialog returns to the list, which now shows three pending rows,
        // including the new 21:00 end.
        VisitorListRecord after = next(detail.get(), VisitorListRecord.class).get();
        rows(after, 3);
        assertTrue(shownText(after).contains("2030-07-01 21:00"));
    }

    /** Taps a list field and chooses the item with this text from its dialog. */
    private static void pick(Activity activity, int field, String item) {
        activity.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks every item whose text matches; the assertion after the loop fails when none
        // matched.
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        assertEquals(item, ((TextView) activity.findViewById(field)).getText().toString());
    }

    @Test
    public void cancelledReservationLeavesThePendingList() throws Exception {
        ActivityController<VisitorListRecord> list = openList();
        rows(list.get(), 2).getChildAt(0).performClick();
        VisitorDescRecord detail = next(list.get(), VisitorDescRecord.class).get();
        detail.findViewById(R.id.btn_cancel).performClick();
        confirm();
        Map<String, Object> reservation = State.find(StandInServer.state().list("reservations"), "id", "501");
        // Cancelling marks reservation 501 with del 1, and only then is the next dialog confirmed;
        // after that confirmation the detail screen must be finishing.
        waitFor(() -> State.num(reservation, "del") == 1 && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertTrue(detail.isFinishing());

        list.pause().resume();
        // Pausing and resuming reloads the list, so the cancelled reservation's visitor disappears
        // and one row is left.
        waitFor(() -> !shownText(list.get()).contains("王大明"));
        rows(list.get(), 1);
    }

    @Test
    public void historyReservationWithoutWeekdaysShowsEachVisitor() throws Exception {
        VisitorListRecord list = openList().get();
        rows(list, 2);
        ((TabLayout) list.findViewById(R.id.tlTabTitle)).getTabAt(1).select();
        rows(list, 1).getChildAt(0).performClick();
        VisitorDescRecordList several = next(list, VisitorDescRecordList.class).get();
        // A past reservation offers no cancel button.
        assertEquals(View.GONE, several.findViewById(R.id.btn_cancel).getVisibility());
        rows(several, 2).getChildAt(1).performClick();
        VisitorDescRecord one = next(several, VisitorDescRecord.class).get();
        String shown = shownText(one);
        assertTrue(shown, shown.contains("陳助理") && shown.contains("0922777888") && shown.contains("2024-04-10 09:00"));
        // A reservation without weekdays leaves the repeat-time field empty on each visitor's
        // screen.
        assertEquals("", ((TextView) one.findViewById(R.id.text_repeat_time)).getText().toString());
    }

    @Test
    public void weeklyReservationNeedsAWeekdayAndKeepsTheChosenOnes() throws Exception {
        VisitorAdd add = addForm();
        prefs().edit().putString("visitor_dialog", "1").commit();
        add.findViewById(R.id.btn_week).performClick();
        add.findViewById(R.id.btn_next).performClick();
        // Weekly mode without a weekday is refused with this dialog.
        assertEquals(add.getString(R.string.需要選擇重複週期), latestMessage());
        add.findViewById(R.id.btn_monday).performClick();
        add.findViewById(R.id.btn_sunday).performClick();
        add.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals("week", new org.json.JSONObject(intent.getStringExtra("data")).getString("type"));
        // The two days tapped set exactly two of the seven flags, both in the first two places,
        // and the data's type is "week".
        assertEquals("[true, true, false, false, false, false, false]", java.util.Arrays.toString((Boolean[]) intent.getSerializableExtra("aweek")));
    }

    @Test
    public void tappingTheSelectedSingleVisitModeAgainSendsASingleVisit() throws Exception {
        VisitorAdd add = addForm();
        ((EditText) add.findViewById(R.id.edit_arrive_time)).setText("2030-07-01 18:00");
        ((EditText) add.findViewById(R.id.edit_leave_time)).setText("2030-07-01 21:00");
        // Tapping the already selected single-visit mode keeps it, so the saved reservation has
        // r_type 0 with the entered arrival and leaving times.
        add.findViewById(R.id.btn_one).performClick();
        add.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ActivityController<VisitorAddDetail> detail = next(add, VisitorAddDetail.class);
        detail.get().findViewById(R.id.text_add).performClick();
        VisitorAddPerDetail visitor = next(detail.get(), VisitorAddPerDetail.class).get();
        ((EditText) visitor.findViewById(R.id.edit_name)).setText("黃小明");
        visitor.findViewById(R.id.btn_send).performClick();
        waitFor(visitor::isFinishing);
        detail.pause().resume();
        rows(detail.get(), 1);
        detail.get().findViewById(R.id.btn_send).performClick();
        waitFor(() -> State.find(StandInServer.state().list("reservations"), "id", "505") != null);
        Map<String, Object> created = State.find(StandInServer.state().list("reservations"), "id", "505");
        assertEquals("0 2030-07-01 18:00 2030-07-01 21:00", created.get("r_type") + " " + created.get("r_s_datetime") + " " + created.get("r_e_datetime"));
    }
}
