/*
 * Runs the discount screens through Robolectric against the server state held by StandInServer:
 * Preferential_main lists red envelopes on offer, Preferential_main1 lists tickets, and
 * Preferential_main2 lists what the household has claimed. Each test signs in through AppTestBase,
 * starts a screen and polls with waitFor until its list shows the expected rows, because the
 * screens fill their lists asynchronously. A claim is checked on screen through dialogs and rows,
 * and in the server's "coupon_claims" list through wallet. The open helper builds the next
 * activity from the intent a row click records, so screens chain as they would in the app.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.State;

public class DiscountsTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> screen) throws Exception {
        // Every screen started here carries the extra "goback" set to "1"; setup() takes the
        // activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, new Intent().putExtra("goback", "1")).setup().get();
    }

    /** A text of each row of a list, by the row view's id. */
    private static List<String> rows(ListView list, int text) {
        List<String> texts = new ArrayList<>();
        // The adapter null check gives an empty list until the screen has set an adapter, so a
        // wait just keeps polling instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            // Binds each position with no recycled view, so it reads freshly bound rows rather
            // than what is on screen; each row must hold a TextView with the given id.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString());
        }
        return texts;
    }

    private static void waitForRows(ListView list, int text, String... expected) throws Exception {
        // Compares against the whole ordered list, so an extra, missing or reordered row keeps the
        // wait going.
        waitFor(() -> rows(list, text).equals(Arrays.asList(expected)));
    }

    /** Waits for the red envelopes on offer, also behind the list: the screen asks three times as its spinners start. */
    private static void waitForOffers(Preferential_main envelopes, ListView list) throws Exception {
        // Reads the private backing list "mlist" by reflection; moving on requires both the
        // adapter's three rows and a backing list of size 3.
        Field rows = Preferential_main.class.getDeclaredField("mlist");
        rows.setAccessible(true);
        waitFor(() -> {
            try {
                return rows(list, R.id.preferential_main_txt01).equals(Arrays.asList("巷口牛肉麵", "晨光咖啡", "巷口牛肉麵"))
                        && ((List<?>) rows.get(envelopes)).size() == 3;
            } catch (IllegalAccessException e) {
                // Turns the reflective access error into a test failure.
                throw new AssertionError(e);
            }
        });
    }

    private static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> next) {
        // Binds a fresh view for the row and passes the row index as both position and id; the
        // click handler is expected to call startActivity, which Robolectric records instead of
        // launching.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class first, so a wrong screen fails here with a clear message rather
        // than later.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String dialog() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null until an AlertDialog has been shown, which lets the waits compare with equals
        // and no null check.
        return shown == null ? null : String.valueOf(shadowOf(shown).getMessage());
    }

    /** Waits until an image view shows a picture of the given width that came from the stand-in. */
    private static void waitForPicture(ImageView view, int width) throws Exception {
        // The size check rules out any other drawable: the view passes only once it holds a
        // BitmapDrawable exactly as wide as asked, 200 in the tests below.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    private static List<String> wallet(String uid) {
        // Holds the state object's monitor while reading claims, so the loop cannot overlap with
        // code that synchronizes on that same object.
        synchronized (StandInServer.state()) {
            List<String> aids = new ArrayList<>();
            // Collects the aid of every claim whose uid matches, in list order; the tests compare
            // that order as a string.
            for (Map<String, Object> claim : StandInServer.state().list("coupon_claims")) {
                if (State.str(claim, "uid").equals(uid)) {
                    aids.add(State.str(claim, "aid"));
                }
            }
            return aids;
        }
    }

    @Test
    public void listsWithFiltersAndWallet() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Preferential_main envelopes = start(Preferential_main.class);
        ListView list = envelopes.findViewById(R.id.preferential_main_listview);
        waitForRows(list, R.id.preferential_main_txt01, "巷口牛肉麵", "晨光咖啡", "巷口牛肉麵");
        // The count label is compared after trim, so surrounding spaces in the text do not matter.
        assertEquals("2", ((TextView) envelopes.findViewById(R.id.preferential_main_peoplenum)).getText().toString().trim());
        ((Spinner) envelopes.findViewById(R.id.preferential_main_sp2)).setSelection(3);
        waitForRows(list, R.id.preferential_main_txt01, "晨光咖啡");

        Preferential_main1 tickets = start(Preferential_main1.class);
        ListView ticketList = tickets.findViewById(R.id.preferential_main1_listview);
        waitForRows(ticketList, R.id.preferential_main1_txt02, "拿鐵買一送一", "花束九折");
        ((Spinner) tickets.findViewById(R.id.preferential_main1_sp1)).setSelection(2);
        waitForRows(ticketList, R.id.preferential_main1_txt01, "綠手指花藝");

        Preferential_main2 claimed = start(Preferential_main2.class);
        ListView mine = claimed.findViewById(R.id.preferential_main2_listview);
        // The claimed screen starts on envelopes, whose row shows the threshold amount in
        // "consumption"; ibt5 switches it to tickets, read from textView2.
        waitForRows(mine, R.id.consumption, "100");
        claimed.findViewById(R.id.preferential_main2_ibt5).performClick();
        waitForRows(mine, R.id.textView2, "拿鐵買一送一");
        ((Spinner) claimed.findViewById(R.id.preferential_main2_sp1)).setSelection(2);
        waitForRows(mine, R.id.textView2, "小菜免費招待");
    }

    @Test
    public void claimRedEnvelopeIntoWalletOnce() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Preferential_main envelopes = start(Preferential_main.class);
        ListView list = envelopes.findViewById(R.id.preferential_main_listview);
        // Waiting for the backing list too makes sure row 0, clicked next, maps to the first
        // offer.
        waitForOffers(envelopes, list);
        Preferential_main_two detail = open(envelopes, list, 0, Preferential_main_two.class);
        // A second detail screen for the same envelope is built before the claim, so its button is
        // still usable and its later click reaches the server after the envelope is taken.
        Preferential_main_two stale = Robolectric.buildActivity(Preferential_main_two.class, detail.getIntent()).setup().get();
        // The detail text must show shop, amount 50, threshold 200 and validity as one
        // newline-joined block; the stale copy only needs "200" to prove it loaded.
        waitFor(() -> shownText(detail).contains("巷口牛肉麵\n金額：\n50\n消費滿\n200\n2024.05.01~2099.12.31有效") && shownText(stale).contains("200"));
        detail.findViewById(R.id.preferential_putin).performClick();
        waitFor(() -> detail.getString(R.string.already_give).equals(dialog()));
        // The new claim's aid "2001" is appended after the three claims already held.
        assertEquals("[2003, 3001, 3003, 2001]", wallet("0911000001").toString());

        stale.findViewById(R.id.preferential_putin).performClick();
        // The stale screen's claim is refused with the sold-out message, and the wallet stays at
        // four entries.
        waitFor(() -> stale.getString(R.string.紅包收納失敗已被搶光).equals(dialog()));
        assertEquals("[2003, 3001, 3003, 2001]", wallet("0911000001").toString());
        Preferential_main_two again = Robolectric.buildActivity(Preferential_main_two.class, detail.getIntent()).setup().get();
        // A freshly built screen for the already claimed envelope loads with its claim button
        // disabled.
        waitFor(() -> !again.findViewById(R.id.preferential_putin).isEnabled());

        Preferential_main2 claimed = start(Preferential_main2.class);
        // The claimed list now shows the two envelopes, with thresholds 100 and 200.
        waitForRows(claimed.findViewById(R.id.preferential_main2_listview), R.id.consumption, "100", "200");
    }

    @Test
    public void soldOutEnvelopeDoesNotOpen() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Preferential_main envelopes = start(Preferential_main.class);
        ListView list = envelopes.findViewById(R.id.preferential_main_listview);
        waitForOffers(envelopes, list);
        View soldOut = list.getAdapter().getView(1, null, list);
        // Row 1 is the sold-out offer; its img03 marker is visible.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.preferential_main_img03).getVisibility());
        list.performItemClick(soldOut, 1, 1);
        // Clicking it starts nothing, so Robolectric has no started intent to give.
        assertNull(shadowOf(envelopes).getNextStartedActivity());
    }

    @Test
    public void claimedCouponsShowTheirQr() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Preferential_main2 claimed = start(Preferential_main2.class);
        ListView mine = claimed.findViewById(R.id.preferential_main2_listview);
        waitForRows(mine, R.id.consumption, "100");
        Preferential_main_two envelope = open(claimed, mine, 0, Preferential_main_two.class);
        waitForPicture(envelope.findViewById(R.id.IVQRCode), 200);
        // Opened from the claimed list, the same detail screen shows a QR picture 200 wide and
        // hides the claim button entirely.
        assertEquals(View.GONE, envelope.findViewById(R.id.preferential_putin).getVisibility());

        // A new list screen is started so the ticket path begins from the envelope view again, as
        // the wait on "100" shows.
        claimed = start(Preferential_main2.class);
        ListView tickets = claimed.findViewById(R.id.preferential_main2_listview);
        waitForRows(tickets, R.id.consumption, "100");
        claimed.findViewById(R.id.preferential_main2_ibt5).performClick();
        waitForRows(tickets, R.id.textView2, "拿鐵買一送一");
        Preferential_main2_two ticket = open(claimed, tickets, 0, Preferential_main2_two.class);
        // The ticket detail shows the shop name and validity as one block, and the ticket title
        // elsewhere on the screen.
        waitFor(() -> shownText(ticket).contains("晨光咖啡\n2024.05.01~2099.12.31有效"));
        assertTrue(shownText(ticket).contains("拿鐵買一送一"));
        waitForPicture(ticket.findViewById(R.id.preferential_main2_two_img2), 200);
    }
}
