/*
 * Drives the work-log and questionnaire screens through Robolectric. Each scenario signs in, opens
 * the community menu, taps a tile, then builds the started activity from the Intent that tap
 * recorded. Before it asserts anything, it waits on a waitFor condition. Rows are read by
 * scrolling a RecyclerView to a position and flattening every TextView under the holder into
 * newline-separated text, so assertions check phrases within that text. Opening a plan follows the
 * same pattern: the click's recorded Intent builds the entries screen.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WorkLogTest extends AppTestBase {

    /** Opens the community menu and taps the tile with this title; the Intent it starts. */
    private Intent tile(int title) throws Exception {
        // setup() runs the menu through create, start and resume, so its RecyclerView has an
        // adapter and rows can be laid out.
        Myfare_comm_tao menu = Robolectric.buildActivity(Myfare_comm_tao.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycle_view);
        // Scans positions upward from 0 until a tile's title equals the string resource, compared
        // through getString so it follows the test's locale.
        for (int i = 0; ; i++) {
            View tile = row(tiles, i);
            if (((TextView) tile.findViewById(R.id.text_title)).getText().toString().equals(menu.getString(title))) {
                tile.findViewById(R.id.image_icon).performClick();
                // The click only records the Intent; callers build the target activity from it
                // themselves.
                return shadowOf(menu).getNextStartedActivity();
            }
        }
    }

    /** The work log of a committee member, from the community menu. */
    private MyfareDayPlainActivity workLog() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Building from the tile's Intent hands the work log whatever extras the menu put in.
        MyfareDayPlainActivity log = Robolectric.buildActivity(MyfareDayPlainActivity.class, tile(R.string.work_log)).setup().get();
        // plans() calls getView() on a tab, so the committee tab must have both its field set and
        // its view created before any test reads it.
        waitFor(() -> log.MyfareWorkCommitteeFragment != null && log.MyfareWorkCommitteeFragment.getView() != null);
        return log;
    }

    /** Picks a day in the date picker of the first tab (month 0-based, as the picker gives it). */
    private static void pickDate(MyfareDayPlainActivity log, int year, int month, int day) {
        log.findViewById(R.id.textDatePicker).performClick();
        // Idling the main looper lets the opened picker's fragment transaction commit, so
        // findFragmentByTag can find it under "main_calendar".
        shadowOf(Looper.getMainLooper()).idle();
        // Calls onDateSet directly, as the picker would on a choice; for example, (2024, 4, 6)
        // means 6 May 2024 and is shown as "2024年05月6日".
        log.onDateSet((CalendarDatePickerDialogFragment) log.getSupportFragmentManager().findFragmentByTag("main_calendar"), year, month, day);
    }

    private static RecyclerView plans(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler);
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled first and the holder awaited.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        // Depth-first: a TextView adds its text and a newline, then children follow in order; e.g.
        // a row holding "王經理" and "2024-05-02" yields "王經理\n2024-05-02\n", and views without text
        // add nothing.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "title|message" of the latest dialog, or an empty string before any dialog, so
        // equality waits simply keep failing until one appears.
        return dialog == null ? "" : shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    /** The execution entries of the plan in this row. */
    private MyfareDayPlainSecond open(MyfareDayPlainActivity log, View row) throws Exception {
        row.performClick();
        // The row click starts the entries screen for a result; building it from that recorded
        // Intent mirrors what the system would launch.
        MyfareDayPlainSecond second = Robolectric.buildActivity(MyfareDayPlainSecond.class,
                shadowOf(log).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView entries = second.findViewById(R.id.recyclerview);
        // The adapter appears once the entries are loaded, so callers can read rows right away.
        waitFor(() -> entries.getAdapter() != null);
        return second;
    }

    @Test
    public void plansOfTheChosenDayAndOfEachTab() throws Exception {
        MyfareDayPlainActivity log = workLog();
        // Month 4 is May, since the picker counts months from 0.
        pickDate(log, 2024, 4, 6);
        RecyclerView day = plans(log.MyfareWorkPlainFragment);
        waitFor(() -> text(day).contains("巡查地下室排水溝"));
        assertEquals("2024年05月6日", ((TextView) log.findViewById(R.id.textDatePicker)).getText().toString());
        // A finished plan of the same day is not in the list shown by default.
        assertFalse(text(day).contains("更換大廳燈管"));

        // textView54 replaces the day's plans in the same list; the earlier plan disappears and
        // another appears.
        log.findViewById(R.id.textView54).performClick();
        waitFor(() -> text(day).contains("清洗頂樓水塔"));
        assertFalse(text(day).contains("巡查地下室排水溝"));

        // Rows 1 and 3 are joined so each phrase may sit in either row.
        String managed = text(row(plans(log.MyfareWorkManagerFragment), 1)) + text(row(plans(log.MyfareWorkManagerFragment), 3));
        assertTrue(managed.contains("B棟電梯年度保養") && managed.contains("消防設備檢修") && managed.contains("檢修完成"));
        RecyclerView committee = plans(log.MyfareWorkCommitteeFragment);
        assertEquals(1, committee.getAdapter().getItemCount());
        String plan = text(row(committee, 0));
        assertTrue(plan.contains("A5-2 主任委員 陳美玲 (第五屆)") && plan.contains("社區公設點交"));
    }

    @Test
    public void filterButtonsSwitchTheDaysGroups() throws Exception {
        MyfareDayPlainActivity log = workLog();
        pickDate(log, 2024, 4, 6);
        RecyclerView day = plans(log.MyfareWorkPlainFragment);
        waitFor(() -> text(day).contains("巡查地下室排水溝"));
        // btn_finish switches the list to finished plans with their completion note; btn_no_finish
        // then leaves this day's list empty.
        log.findViewById(R.id.btn_finish).performClick();
        waitFor(() -> text(day).contains("更換大廳燈管"));
        assertTrue(text(day).contains("已更換六支燈管") && !text(day).contains("巡查地下室排水溝"));
        log.findViewById(R.id.btn_no_finish).performClick();
        waitFor(() -> day.getAdapter().getItemCount() == 0);
    }

    @Test
    public void plansOpenTheirEntriesAndAnAttachmentDownloads() throws Exception {
        MyfareDayPlainActivity log = workLog();
        RecyclerView managed = plans(log.MyfareWorkManagerFragment);
        waitFor(() -> managed.getAdapter() != null);
        // Row 1 of the manager tab is the elevator maintenance plan, the same row the first test
        // reads.
        MyfareDayPlainSecond second = open(log, row(managed, 1));
        assertTrue(shownText(second).contains("B棟電梯年度保養"));
        RecyclerView entries = second.findViewById(R.id.recyclerview);
        // Flattened text gives author, date and content as consecutive lines of the first entry.
        assertTrue(text(row(entries, 0)).contains("王經理\n2024-05-02\n已向兩家廠商索取報價"));
        assertTrue(text(row(entries, 0)).contains("電梯保養報價單.pdf"));
        assertTrue(text(row(entries, 1)).contains("管委會同意由甲廠商承作"));

        // The success dialog's message must equal this file's full path, so the path is built
        // before the click.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/7201_quote.pdf");
        row(entries, 0).findViewById(R.id.textDownload).performClick();
        waitFor(() -> dialogText().equals("下載檔案完成|" + file.getPath()));
        assertEquals("電梯保養報價：甲廠商 NT$48,000；乙廠商 NT$52,000", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        MyfareDayPlainSecond committee = open(log, row(plans(log.MyfareWorkCommitteeFragment), 0));
        assertTrue(text(row(committee.findViewById(R.id.recyclerview), 0)).contains("已完成公設清點"));
    }

    @Test
    public void attachmentIsRefusedWithoutTheAccountsToken() throws Exception {
        MyfareDayPlainActivity log = workLog();
        RecyclerView managed = plans(log.MyfareWorkManagerFragment);
        waitFor(() -> managed.getAdapter() != null);
        MyfareDayPlainSecond second = open(log, row(managed, 1));
        // Overwrites the app-wide token before downloading, so the request carries a token the
        // server does not accept.
        MyfareApp.access_token = "Bearer 0000";
        row(second.findViewById(R.id.recyclerview), 0).findViewById(R.id.textDownload).performClick();
        waitFor(() -> dialogText().equals("下載檔案錯誤|下載檔案錯誤"));
        // A refused download must leave no file behind at the path a successful one would use.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/7201_quote.pdf").exists());
    }

    @Test
    public void dayArrowReloadsThePlansAfterTheScreenIsRecreated() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        ActivityController<MyfareDayPlainActivity> screen = Robolectric.buildActivity(MyfareDayPlainActivity.class, tile(R.string.work_log)).setup();
        waitFor(() -> screen.get().MyfareWorkCommitteeFragment != null && screen.get().MyfareWorkCommitteeFragment.getView() != null);
        // recreate() destroys and rebuilds the activity, so the day tab is looked up in the new
        // fragment manager rather than through the old instance's fields.
        MyfareDayPlainActivity log = screen.recreate().get();
        Fragment day = log.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyfareWorkPlainFragment).findFirst().get();
        waitFor(() -> plans(day).getAdapter() != null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Same pattern as the screen; e.g. today 2024-05-06 minus one day gives "2024年05月5日", with
        // the month padded and the day not.
        String shown = new SimpleDateFormat("yyyy年MM月d日", Locale.getDefault()).format(yesterday.getTime());
        log.findViewById(R.id.textView46).performClick();
        // The progress hud closes once the previous day's plans have reloaded, so the date label
        // can then be checked.
        waitFor(() -> !log.hud.isShowing());
        assertEquals(shown, ((TextView) log.findViewById(R.id.textDatePicker)).getText().toString());
    }

    @Test
    public void questionnairesListWithTheirStateAndOneOpens() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        MyfareQuest quests = Robolectric.buildActivity(MyfareQuest.class, tile(R.string.questionnaire)).setup().get();
        RecyclerView list = quests.findViewById(R.id.recycle);
        waitFor(() -> list.getAdapter() != null);
        // Exactly two questionnaires: row 0 is already filled, row 1 is not.
        assertEquals(2, list.getAdapter().getItemCount());
        String newest = text(row(list, 0)), older = text(row(list, 1));
        assertTrue(newest.contains("已填寫") && newest.contains("停車位抽籤意願調查") && newest.contains("管委會"));
        assertTrue(older.contains("未填寫") && older.contains("社區服務滿意度調查") && older.contains("2024-05-01"));

        row(list, 1).performClick();
        MyfareQuestWebview page = Robolectric.buildActivity(MyfareQuestWebview.class, shadowOf(quests).getNextStartedActivity()).setup().get();
        String survey = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://fm.example/questionnaire/survey/index.html?event_id=301&iintid=1010052", survey);
        // Makes a real HTTP request to the loaded survey URL and expects status 200.
        assertEquals(200, ((HttpURLConnection) new URL(survey).openConnection()).getResponseCode());
        assertTrue(shownText(page).contains("社區服務滿意度調查"));
    }
}
