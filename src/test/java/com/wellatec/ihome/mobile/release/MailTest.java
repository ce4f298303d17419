/*
 * Drives the parcel screens under Robolectric, from the home screen through the mail menu to the
 * waiting and collected lists and a collected parcel's detail. Each screen is built from the
 * intent the screen before it started, so every click has to come before the matching
 * getNextStartedActivity call. The tests compare the rows and text shown with the parcels kept in
 * StandInServer's state for the two accounts. One test also waits for that state to record that
 * the parcel was read after its detail was opened.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.State;
import standin.StandInServer;

public class MailTest extends AppTestBase {

    /** Home's parcel card, then the mail menu's tile (0 waiting, 1 collected): the parcel list it opens. */
    private Myfare_mail_list openList(Activity home, int tile) throws Exception {
        home.findViewById(R.id.mail_package).performClick();
        Myfare_mail_tao menu = Robolectric.buildActivity(Myfare_mail_tao.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycle_view);
        // The menu fills its tiles after setup, and getChildAt(tile) would return null until both
        // rows are laid out.
        waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(tile).findViewById(R.id.image_icon).performClick();
        return Robolectric.buildActivity(Myfare_mail_list.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private Activity home(String account, String password) throws Exception {
        // The sign-in runs before the home activity is built, so home is created for that account.
        signIn(account, password);
        return Robolectric.buildActivity(MyfareActivity.class).setup().get();
    }

    @Test
    public void waitingThenCollectedParcelsAndSearch() throws Exception {
        Myfare_mail_list waiting = openList(home(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD), 0);
        RecyclerView rows = waiting.findViewById(R.id.recycle);
        // This account has two waiting parcels. P240420003 must not appear here because it belongs
        // to the collected list checked further down.
        waitFor(() -> rows.getChildCount() == 2);
        String shown = shownText(waiting);
        assertTrue(shown, shown.contains("P240502001") && shown.contains("L240503004") && shown.contains("包裹"));
        assertFalse(shown.contains("P240420003"));

        ((EditText) waiting.findViewById(R.id.search)).setText("L2405");
        waiting.findViewById(R.id.search_button).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertFalse(shownText(waiting).contains("P240502001"));

        // A second sign-in and a new home screen give the collected list a fresh start, with no
        // search left over from the waiting list.
        Myfare_mail_list collected = openList(home(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD), 1);
        RecyclerView collectedRows = collected.findViewById(R.id.recycle);
        waitFor(() -> collectedRows.getChildCount() == 2);
        shown = shownText(collected);
        // Collected rows also show when the parcel was picked up, here 2024-04-21 19:30:00 for
        // P240420003.
        assertTrue(shown, shown.contains("P240420003") && shown.contains("2024-04-21 19:30:00") && shown.contains("R240415002"));
    }

    @Test
    public void collectedParcelDetailShowsSenderTimesSignatureAndIsMarkedRead() throws Exception {
        Myfare_mail_list collected = openList(home(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD), 1);
        RecyclerView rows = collected.findViewById(R.id.recycle);
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        // The first collected row is P240420003, and the list passes it to the detail screen as
        // the "extcode" extra.
        Intent open = shadowOf(collected).getNextStartedActivity();
        assertEquals("P240420003", open.getStringExtra("extcode"));
        Myfare_mail_received_detail detail = Robolectric.buildActivity(Myfare_mail_received_detail.class, open).setup().get();
        // The detail text arrives after setup returns, so the test waits for the sender line
        // before it reads the rest.
        waitFor(() -> shownText(detail).contains("黑貓宅急便"));
        String shown = shownText(detail);
        assertTrue(shown, shown.contains("新北市板橋區文化路一段25號") && shown.contains("2024-04-20 11:00:00")
                && shown.contains("2024-04-21 19:30:00") && shown.contains("本人領取"));

        detail.findViewById(R.id.show_sign).performClick();
        // The signature button shows a Dialog rather than starting an activity, so the check looks
        // at ShadowDialog's latest dialog and searches its window for a SignView.
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());
        assertTrue(find(sign.getWindow().getDecorView()) instanceof SignView);

        Map<String, Object> parcel = State.find(StandInServer.state().list("parcels"), "extcode", "P240420003");
        // Opening the detail adds the account to the parcel's "read_by" list on the server side,
        // and the test polls until that appears.
        waitFor(() -> ((List<?>) parcel.get("read_by")).contains(ONE_HOUSEHOLD));
    }

    @Test
    public void householdWithoutParcelsSeesTheEmptyState() throws Exception {
        Myfare_mail_list waiting = openList(home(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD), 0);
        // The second account has no parcels, so the empty-state image becomes visible and the list
        // stays at zero rows.
        waitFor(() -> waiting.findViewById(R.id.no_image).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) waiting.findViewById(R.id.recycle)).getChildCount());
    }

    /**
     * Searches the view tree depth-first, with children in index order, and returns the first
     * SignView it finds. It returns null when the tree has none.
     */
    private static View find(View view) {
        if (view instanceof SignView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
