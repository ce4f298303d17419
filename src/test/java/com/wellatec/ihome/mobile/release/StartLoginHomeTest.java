/*
 * Drives sign-in and the home screens under Robolectric and checks what they show and which
 * screens they start. Each test signs in, either through AppTestBase's signIn or through the
 * account form. It then opens each started activity with open, using the intent Start.nextScreen
 * takes from the application's queue. It waits with waitFor for the screen's requests to land
 * before asserting on shownText, shared preferences or StandInServer's state. The helpers chain in
 * a fixed order: pastContract confirms the welcome text, choose taps a household row, and
 * switchHousehold goes from home back to the list and chooses again.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.wellatec.adapter.BannerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import standin.StandInServer;
import tool.FnToolFile;

public class StartLoginHomeTest extends AppTestBase {

    /**
     * Builds the activity class named in the intent's component and runs it through setup, so the
     * returned screen is created, started, resumed and visible; an intent without a component
     * fails on the getComponent call.
     */
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Signs in, confirms the welcome text and opens the screen it leads to. */
    private Activity pastContract(String account, String password) throws Exception {
        // The intent from signIn opens the welcome-text screen, and its confirm button queues the
        // next screen, which nextScreen then reads.
        Activity contract = open(signIn(account, password));
        contract.findViewById(R.id.confirm).performClick();
        return open(Start.nextScreen());
    }

    private static Activity choose(Activity households, int row) throws Exception {
        RecyclerView list = households.findViewById(R.id.list_view);
        // The household list fills only after its data arrives, so this waits for exactly two
        // rows; before that, getChildAt would return null for the tap. The callers use the
        // two-household account, so the row is 0 or 1.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(row).performClick();
        return open(Start.nextScreen());
    }

    @Test
    public void oneHouseholdSignsInToHomeWithItsNewsAndMailCounts() throws Exception {
        // The registration key is stored before signing in so that the device registration checked
        // at the end carries regid=reg-1.
        prefs().edit().putString("registrationKey_FCM", "reg-1").apply();
        Activity home = pastContract(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        assertTrue(home instanceof MyfareActivity);
        // The three titles must appear in this order, one per line, which also checks the order of
        // the announcement list.
        waitFor(() -> shownText(home).contains("五月份消防檢查\n請住戶配合開門檢查\n區分所有權人會議紀錄"));
        // The header begins with the community name, the switch label and the unit with the
        // resident's name; the water notice of the other household must not show here.
        assertTrue(shownText(home).startsWith("松濤苑\n切換住戶\nA5-2 住戶   美玲\n"));
        assertFalse(shownText(home).contains("停水通知"));
        // These counts are kept in preferences as strings, so they are compared as "2" and "1",
        // not as numbers.
        assertEquals("2", prefs().getString("unreaditem", ""));
        assertEquals("1", prefs().getString("alreadyreadMail", ""));
        // The file under the app's data directory is written after home opens, so this waits for
        // it instead of checking at once.
        waitFor(() -> new File(FnToolFile.FnGetAppDataDirectory(home) + "/a3f1c2d4").exists());
        // The device row must pair the stored key with the customer identity and this household's
        // ids, showing that registration used the signed-in household.
        waitFor(() -> StandInServer.state().list("devices").toString().contains("regid=reg-1, identity=customer, iintid=1010052, custid=0911000001"));
        ((RecyclerView) home.findViewById(R.id.announcement)).getChildAt(0).performClick();
        // Tapping the first announcement starts a screen whose url extra is that announcement's
        // PDF link.
        assertEquals("https://fm.example/web/doctype1/101/fire_check_0501.pdf", Start.nextScreen().getStringExtra("url"));
    }

    /** Home's banner pages through the household's building pictures, each page showing its picture. */
    private static boolean showsPictures(Activity home, int pictures) {
        ViewPager banner = banner(home);
        // The adapter repeats each picture BannerAdapter.mLooperCount times, so with 3 pictures
        // its count must be 3 × mLooperCount. With no pages laid out the result is false, and
        // because of &= a single page without a fetched image makes the whole result false.
        boolean shown = banner.getAdapter() != null && banner.getAdapter().getCount() == pictures * BannerAdapter.mLooperCount && banner.getChildCount() > 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            shown &= showsFetched(banner.getChildAt(i).findViewById(R.id.img_image));
        }
        return shown;
    }

    @Test
    public void twoHouseholdsChooseOneThenSwitchOnHomeEachWithItsPictures() throws Exception {
        Activity households = pastContract(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD);
        assertTrue(households instanceof changeFamily);
        // Row 1 is the second household of the list.
        Activity home = choose(households, 1);
        waitFor(() -> shownText(home).contains("停水通知") && showsPictures(home, 3));
        assertTrue(shownText(home).startsWith("河岸天廈\n切換住戶\n12F-1 住戶   志強\n"));
        // Moving one page on and checking again shows that newly laid-out pages also get their
        // fetched picture, not only the first page.
        banner(home).setCurrentItem(banner(home).getCurrentItem() + 1);
        waitFor(() -> showsPictures(home, 3));
        home.findViewById(R.id.change_hid_textview).performClick();
        Activity list = open(Start.nextScreen());
        // The household list's own picture is fetched after it opens, so it is awaited before a
        // row is chosen.
        waitFor(() -> showsFetched(list.findViewById(R.id.imageView32)));
        Activity other = choose(list, 0);
        // The other household has 2 pictures and the fire-check notice instead of the water
        // notice, so both must change after the switch.
        waitFor(() -> shownText(other).contains("五月份消防檢查") && showsPictures(other, 2));
        assertTrue(shownText(other).startsWith("松濤苑\n切換住戶\nB3-1 住戶   志強\n"));
        assertFalse(shownText(other).contains("停水通知"));
        waitFor(() -> showsFetched(other.findViewById(R.id.imageView24)));
    }

    private static Activity switchHousehold(Activity home, int row) throws Exception {
        home.findViewById(R.id.change_hid_textview).performClick();
        return choose(open(Start.nextScreen()), row);
    }

    /** Which of the committee's tiles (and the resident's 住戶意見) the community and repair menus show. */
    private static String committeeTiles() throws Exception {
        // Both menus are built fresh on each call, so the tiles follow the household chosen at
        // that moment.
        String shown = "";
        for (Class<? extends Activity> menu : List.of(Myfare_comm_tao.class, Myfare_repair_tao.class)) {
            RecyclerView grid = Robolectric.buildActivity(menu).setup().get().findViewById(R.id.recycle_view);
            waitFor(() -> grid.getAdapter() != null);
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                int position = i;
                // RecyclerView binds only the holders near the visible area, so each position is
                // scrolled to and awaited before its holder is read. The position copy is needed
                // because the lambda can only capture an effectively final value.
                grid.scrollToPosition(position);
                waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
                View tile = grid.findViewHolderForAdapterPosition(position).itemView;
                // Only visible tiles add their title; hidden ones add nothing.
                shown += tile.getVisibility() == View.VISIBLE ? ((TextView) tile.findViewById(R.id.text_title)).getText() + "\n" : "";
            }
        }
        StringBuilder tiles = new StringBuilder();
        // Filtering through this fixed list makes the result independent of menu order. For
        // example, menus that show only 住戶意見 give "住戶意見", and none of the four gives "".
        for (String tile : new String[]{"意見管理", "工作日誌", "公領域追蹤", "住戶意見"}) {
            tiles.append(shown.contains(tile) ? tile + " " : "");
        }
        return tiles.toString().trim();
    }

    @Test
    public void committeeTilesFollowTheChosenHouseholdsSeat() throws Exception {
        // Row 0 is a plain resident seat and row 1 a committee seat, so switching must swap 住戶意見
        // for the three committee tiles.
        Activity home = choose(pastContract(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD), 0);
        assertEquals("住戶意見", committeeTiles());
        switchHousehold(home, 1);
        assertEquals("意見管理 工作日誌 公領域追蹤", committeeTiles());
    }

    /** The push switches screen as on and off, 1 and 0, top to bottom. */
    private static String pushSwitches() throws Exception {
        RecyclerView list = Robolectric.buildActivity(firebase_push_set.class).setup().get().findViewById(R.id.recyclerview);
        // The seven switches appear only after the settings load, so the list is awaited first.
        // Each one is then read in order as 1 or 0; for example, "1011110" means the second and
        // last are off.
        waitFor(() -> list.getChildCount() == 7);
        StringBuilder on = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            on.append(((Switch) list.getChildAt(i).findViewById(R.id.switch_choose)).isChecked() ? 1 : 0);
        }
        return on.toString();
    }

    @Test
    public void eachHouseholdShowsItsOwnPushSwitchesAndRealName() throws Exception {
        Activity home = choose(pastContract(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD), 1);
        assertEquals("1011110", pushSwitches());
        TextView name = Robolectric.buildActivity(MyfarePersonPalette.class).setup().get().findViewById(R.id.realname);
        // The real name comes from a request, so it is awaited rather than read at once.
        waitFor(() -> name.getText().toString().equals("林志強"));
        switchHousehold(home, 0);
        assertEquals("1111111", pushSwitches());
    }

    @Test
    public void tilesAndToolbarShowTheirCountersAndOpenTheirScreens() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The counters are stored before home is built so that its tiles and calendar read them
        // when they are laid out.
        prefs().edit().putString("xno1", "2").putString("xno21", "1").putString("xno22", "2").putString("xno43", "4").apply();
        Activity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        RecyclerView tiles = home.findViewById(R.id.recyclerView3);
        waitFor(() -> tiles.getChildCount() == 5);
        Class<?>[] areas = {Myfare_new_myinfo.class, Myfare_booking_reservelist_new.class, Myfare_butler_tao.class,
                Myfare_repair_tao.class, Myfare_comm_tao.class};
        // Each expected badge is its text when visible and null when hidden, so tiles 0, 2 and 4
        // must hide theirs. The entries line up with areas by index.
        String[] badges = {null, "2", null, "3", null};
        for (int i = 0; i < 5; i++) {
            TextView badge = tiles.getChildAt(i).findViewById(R.id.unread);
            assertEquals(badges[i], badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null);
            tiles.getChildAt(i).performClick();
            // Each tap's intent is taken off the queue here, so the next iteration sees only the
            // screen its own tap started.
            assertEquals(areas[i].getName(), Start.nextScreen().getComponent().getClassName());
        }
        assertEquals("4", ((TextView) home.findViewById(R.id.calendar_unread_count)).getText().toString());
        // The buttons and screens arrays are paired by index.
        int[] buttons = {R.id.calendar, R.id.set, R.id.scan};
        Class<?>[] screens = {Calendar_new.class, MyfarePersonPalette.class, Drawqrcode_list.class};
        for (int i = 0; i < 3; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Start.nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void appStartedAgainWithAStoredAccountUsesItsStoredToken() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        prefs().edit().putString("registrationKey_FCM", "reg-2").apply();
        // The static token is emptied and the application's onCreate runs again, acting as a fresh
        // start. The wait passes only if startup restores a Bearer token from what signIn left
        // behind.
        MyfareApp.access_token = "";
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> MyfareApp.access_token.startsWith("Bearer "));
        Activity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        waitFor(() -> shownText(home).contains("五月份消防檢查"));
        // Registration after the restart must carry the key stored after sign-in, reg-2, not an
        // earlier one.
        waitFor(() -> StandInServer.state().list("devices").toString().contains("regid=reg-2"));
    }

    /**
     * Fills the startup form's account and password and taps OK; the screen is returned so callers
     * can wait for it to finish or read its dialogs.
     */
    private static MyfareStartup accountLogin(String account, String password) {
        MyfareStartup startup = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        ((EditText) startup.findViewById(R.id.Startup_textUname)).setText(account);
        ((EditText) startup.findViewById(R.id.Startup_textUpass)).setText(password);
        startup.findViewById(R.id.Startup_btnOK).performClick();
        return startup;
    }

    @Test
    public void accountLoginReachesHome() throws Exception {
        MyfareStartup startup = accountLogin("A0502", "5502");
        // A successful login finishes the startup screen, so that is awaited before the next
        // screen is taken from the queue.
        waitFor(startup::isFinishing);
        Activity home = open(Start.nextScreen());
        assertTrue(shownText(home).startsWith("松濤苑\n切換住戶\nA5-2 住戶   美玲\n"));
    }

    @Test
    public void accountLoginRefusesAnEmptyAccountAndAWrongPassword() throws Exception {
        MyfareStartup startup = accountLogin("", "5502");
        // Checked right after the tap with no wait, so the empty-account message must be shown at
        // once; it is built from the pls_input and label_account strings followed by "!".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(startup.getString(R.string.pls_input) + startup.getString(R.string.label_account) + "!"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        accountLogin("A0502", "5503");
        // The wrong-password message comes after a request, so it is awaited, and afterwards no
        // screen has been started.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("帳密或者身分設定錯誤請檢查帳密"));
        assertNull(Start.nextScreen());
    }
}
