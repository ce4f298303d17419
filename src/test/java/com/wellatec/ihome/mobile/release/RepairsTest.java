/*
 * Drives the repair screens end to end under Robolectric against StandInServer. Each test signs in
 * and taps a tile of the repair menu to get the Intent for the case list, the add form or the
 * common-area list. It builds that activity from the Intent and checks both what the screen shows
 * and what the server's shared state now holds. Helpers find list rows by adapter position after
 * scrolling, flatten a view tree into text, read the latest alert and look up a stored repair by
 * id. Every read of server state holds the lock of the object StandInServer.state() returns.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.model.MediaFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.State;

public class RepairsTest extends AppTestBase {

    /** Opens the repair menu and taps one of its tiles; the Intent the tile starts. */
    private Intent tile(int position) throws Exception {
        // Each call builds a fresh menu, so a test that calls tile twice gets two menus. The
        // Intent is taken from that menu's shadow, and getNextStartedActivity removes it from the
        // queue.
        Myfare_repair_tao menu = Robolectric.buildActivity(Myfare_repair_tao.class).setup().get();
        RecyclerView tiles = menu.findViewById(R.id.recycle_view);
        // A holder exists only once its row is laid out; clicking before that would dereference
        // null.
        waitFor(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_icon).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Returns only after the given title appears in the shown text, so callers can rely on the
     * rows being loaded.
     */
    private Myfare_repair_list list(Intent intent, String shown) throws Exception {
        Myfare_repair_list list = Robolectric.buildActivity(Myfare_repair_list.class, intent).setup().get();
        waitFor(() -> shownText(list).contains(shown));
        return list;
    }

    /** A row of the case list, or of a case's posts, scrolled into view. */
    private static View row(Activity screen, int position) throws InterruptedException {
        // On a case screen the posts sit inside the recycle fragment's view rather than the
        // activity's own layout, so the search starts there; any other screen is searched from its
        // decor view.
        View root = screen instanceof Myfare_repair_descript ? posts((Myfare_repair_descript) screen).getView() : screen.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycle);
        // RecyclerView creates holders only for laid-out positions, so an off-screen row must be
        // scrolled to before its holder can be found.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        // Depth-first walk that emits each TextView's text followed by a newline, in child order.
        // For example, a row holding TextViews "A" and then "B" gives "A\nB\n", which is why tests
        // match with startsWith and contains on newline-joined pieces.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup runs
        // no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A case screen, once its post, replies and footer are listed. */
    private Myfare_repair_descript descript(Intent intent, int rows) throws Exception {
        // Waits on the adapter's item count rather than on text. A case with one reply gives 3
        // rows: the post, the reply and the footer.
        Myfare_repair_descript descript = Robolectric.buildActivity(Myfare_repair_descript.class, intent).setup().get();
        waitFor(() -> {
            RecyclerView list = posts(descript).getView().findViewById(R.id.recycle);
            // The adapter is null until the fragment sets it, so it is checked before being
            // counted.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return descript;
    }

    /**
     * Returns the first attached fragment of that type, or null when none is attached.
     */
    private static Myfare_repair_fragment_recycle posts(Myfare_repair_descript descript) {
        for (Fragment fragment : descript.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Myfare_repair_fragment_recycle) {
                return (Myfare_repair_fragment_recycle) fragment;
            }
        }
        return null;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string when no alert was shown or the latest one is closed. Waits that
        // compare this against an expected message therefore keep polling instead of failing on
        // null.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void confirm() {
        // Throws if no alert has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Map<String, Object> repair(String id) {
        // Returns the repair row whose id matches, or null once it is gone, as
        // ownCaseDeletedLeavesList relies on.
        synchronized (StandInServer.state()) {
            return State.find(StandInServer.state().list("repairs"), "id", id);
        }
    }

    @Test
    public void reportWithPhotoIsStoredAndListed() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Intent addIntent = tile(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Myfare_repair_add add = Robolectric.buildActivity(Myfare_repair_add.class, addIntent).setup().get();
        add.input_title.setText("走廊燈不亮");
        add.input_location.setText("A棟五樓走廊");
        add.RadioButton_private.setChecked(true);
        // With title and location set but no description, sending only shows a prompt. The dialog
        // is dismissed so that later checks see the next message and not this one.
        add.send.performClick();
        assertEquals("請輸入報修說明\n", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        add.input_descript.setText("燈管閃爍後熄滅 + 開關無反應");
        add.take_camera.performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The test acts as the camera. It writes a 40x30 JPEG to the external-storage path named
        // by image_name, then returns RESULT_OK with no data.
        File photo = new File(Environment.getExternalStorageDirectory(), add.image_name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), add.image_path);
        // The screen takes the path as written and does not look for a copy with a second .jpg
        // suffix.
        assertFalse(new File(photo.getPath() + ".jpg").exists());
        // The bytes are read before sending so they can be compared with what the server stored.
        byte[] sent = Files.readAllBytes(photo.toPath());
        add.send.performClick();
        waitFor(() -> dialogMessage().equals("報修已送出"));

        Map<String, Object> stored = repair("506");
        assertEquals("走廊燈不亮", stored.get("f_title"));
        assertEquals("5", stored.get("f_type"));
        assertEquals("A5-2", stored.get("p_from"));
        Map<String, Object> extra = State.map(stored, "extra");
        assertEquals("燈管閃爍後熄滅 + 開關無反應", extra.get("f_content"));
        String pic = State.str(State.list(extra, "f_pics").get(0), "file");
        // The file name in the first f_pics entry keys the uploaded bytes in the server's
        // repair_files map, and those bytes must match the photo exactly.
        assertArrayEquals(sent, (byte[]) State.map(StandInServer.state().root, "repair_files").get(pic));
        // Confirming the sent message closes the add screen.
        confirm();
        waitFor(add::isFinishing);

        // The new case is listed next to the case already on the server.
        Myfare_repair_list list = list(tile(0), "走廊燈不亮");
        assertTrue(shownText(list).contains("A棟五樓走廊"));
        assertTrue(shownText(list).contains("陽台排水孔堵塞"));
    }

    @Test
    public void fileOverTheSizeLimitIsNotSent() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_repair_add add = Robolectric.buildActivity(Myfare_repair_add.class, tile(1)).setup().get();
        add.take_file.performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // 21L << 20 is 22,020,096 bytes; setLength sizes the file without writing its contents.
        File big = new File(add.getCacheDir(), "floor_plan.pdf");
        try (RandomAccessFile out = new RandomAccessFile(big, "rw")) {
            out.setLength(21L << 20);
        }
        // The result has the shape the file picker library returns: a MEDIA_FILES list holding one
        // MediaFile.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES",
                new ArrayList<>(List.of(new MediaFile(big.getPath(), Uri.fromFile(big))))));
        // The rejection reports the size in megabytes with three decimals.
        assertEquals("上傳檔案不得超過\n21.000MB", dialogMessage());
        add.input_title.setText("走廊燈不亮");
        add.input_descript.setText("燈管熄滅");
        add.input_location.setText("A棟五樓走廊");
        add.RadioButton_private.setChecked(true);
        add.send.performClick();
        waitFor(() -> dialogMessage().equals("報修已送出"));
        // The case itself is still sent, but its stored extra has no f_attach entry.
        assertNull(State.map(repair("506"), "extra").get("f_attach"));
    }

    @Test
    public void caseShowsItsRepliesAndTakesAReply() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_repair_list list = list(tile(0), "陽台排水孔堵塞");
        row(list, 0).performClick();
        // 3 rows: the post, its one reply and the footer.
        Myfare_repair_descript descript = descript(shadowOf(list).getNextStartedActivity(), 3);
        String shown = shownText(descript);
        assertTrue(shown.contains("陽台排水孔堵塞") && shown.contains("2024-05-02 09:15:00") && shown.contains("A5-2 陽台"));
        assertTrue(text(row(descript, 0)).contains("下雨時陽台積水，排水孔疑似堵塞"));
        assertTrue(text(row(descript, 1)).startsWith("管理中心\n2024-05-02 14:00:00\n已安排水電師傅五月三日上午到府"));

        // The footer's reply button finishes the case screen and starts the response screen.
        row(descript, 2).findViewById(R.id.reply).performClick();
        assertTrue(descript.isFinishing());
        Myfare_repair_response response = Robolectric.buildActivity(Myfare_repair_response.class,
                shadowOf(descript).getNextStartedActivity()).setup().get();
        response.input_descript.setText("請順便清理排水管");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates external storage so the Uri the camera Intent carries can be written to.
        Environment.getExternalStorageDirectory().mkdirs();
        // Two photos are taken in turn, 40 and then 50 pixels wide. Each time the test writes a
        // JPEG to the Uri the screen put in EXTRA_OUTPUT and returns RESULT_OK, so the upload
        // order can be told by width.
        for (int width : new int[]{40, 50}) {
            response.take_camera.performClick();
            Intent camera = shadowOf(response).getNextStartedActivityForResult().intent;
            try (OutputStream out = response.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
            }
            shadowOf(response).receiveResult(camera, Activity.RESULT_OK, null);
        }
        response.send.performClick();
        waitFor(() -> dialogMessage().equals("回覆已送出"));
        // The new reply is the second in case 501's replies, and its f_pics entries name the
        // uploaded files.
        List<Map<String, Object>> pics = State.list(State.map(State.list(repair("501"), "replies").get(1), "extra"), "f_pics");
        for (int i = 0; i < 2; i++) {
            byte[] sent = (byte[]) State.map(StandInServer.state().root, "repair_files").get(State.str(pics.get(i), "file"));
            // i = 0 expects width 40 and i = 1 expects 50, so the pictures are stored in the order
            // they were taken.
            assertEquals(40 + 10 * i, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
        }
        confirm();
        waitFor(response::isFinishing);
        // After the confirm, the response screen starts the case screen again with id 501. It now
        // has 4 rows, and the new reply from A5-2 is at position 2.
        Intent back = shadowOf(response).getNextStartedActivity();
        assertEquals("501", back.getStringExtra("id"));
        String reply = text(row(descript(back, 4), 2));
        assertTrue(reply.startsWith("A5-2\n") && reply.contains("請順便清理排水管"));
    }

    @Test
    public void ownCaseDeletedLeavesList() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_repair_list list = list(tile(0), "陽台排水孔堵塞");
        // A long press on the household's own case asks for confirmation.
        row(list, 0).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要刪除嗎？", String.valueOf(shadowOf(confirm).getMessage()));
        // Deletion is on the neutral button, not the positive one.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // With the only case gone, the list shows its no-data view.
        waitFor(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertFalse(shownText(list).contains("陽台排水孔堵塞"));
        assertNull(repair("501"));
    }

    @Test
    public void attachmentDownloadsAndOpens() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_repair_list list = list(tile(0), "陽台排水孔堵塞");
        row(list, 0).performClick();
        Myfare_repair_descript descript = descript(shadowOf(list).getNextStartedActivity(), 3);
        // The attachment is expected under Download in external storage, keeping its stored file
        // name.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/drain_check.pdf");
        row(descript, 0).findViewById(R.id.file).performClick();
        // The view Intent is started only after the file is written, so waiting for it also waits
        // for the download; peek leaves the Intent queued for the read below.
        waitFor(() -> shadowOf(descript).peekNextStartedActivity() != null);
        assertEquals("A5-2 陽台排水孔檢查報告：排水管內有落葉堵塞，已安排清理。",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Intent view = shadowOf(descript).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void commonAreaCasesListAndOpenWithoutReply() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Intent intent = tile(2);
        // Tile 2 marks the list as public.
        assertTrue(intent.getBooleanExtra("public", false));
        Myfare_repair_list list = list(intent, "B棟電梯異音");
        String shown = shownText(list);
        // The household's own case and the other case are both absent from the common-area list.
        assertFalse(shown.contains("陽台排水孔堵塞"));
        assertFalse(shown.contains("頂樓水塔清洗"));
        row(list, 0).performLongClick();
        // A long press on a common-area case offers no delete dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row(list, 0).performClick();
        Myfare_repair_descript descript = descript(shadowOf(list).getNextStartedActivity(), 3);
        assertTrue(text(row(descript, 0)).contains("電梯運行時有金屬摩擦聲"));
        assertTrue(text(row(descript, 1)).contains("已通知電梯保養廠商檢修"));
        // The footer's reply button is hidden for common-area cases.
        assertEquals(View.GONE, row(descript, 2).findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void serviceErrorIsShownAndNothingStored() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Intent addIntent = tile(1);
        // The saved comid is changed to 102 after sign-in. The send then ends in the error dialog,
        // and the form stays open.
        prefs().edit().putString("comid", "102").commit();
        Myfare_repair_add add = Robolectric.buildActivity(Myfare_repair_add.class, addIntent).setup().get();
        add.input_title.setText("走廊燈不亮");
        add.input_descript.setText("燈管熄滅");
        add.input_location.setText("A棟五樓走廊");
        add.RadioButton_public.setChecked(true);
        add.send.performClick();
        waitFor(() -> dialogMessage().equals("住戶資料錯誤"));
        assertFalse(add.isFinishing());
        synchronized (StandInServer.state()) {
            // Only the 3 cases the server already held remain.
            assertEquals(3, StandInServer.state().list("repairs").size());
        }
    }

    @Test
    public void onlyOwnRepliesAreDeletable() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_repair_list list = list(tile(0), "陽台排水孔堵塞");
        // Adds reply 510 from the signed-in user to case 501 under the state lock, so the case
        // shows its post, two replies and the footer.
        synchronized (StandInServer.state()) {
            State.list(repair("501"), "replies").add(new HashMap<>(Map.of("id", 510L, "c_date", "2024-05-02 15:00:00",
                    "p_userid", "1010052", "p_from", "A5-2", "extra", new HashMap<>(Map.of("f_content", "謝謝", "f_pics", List.of())))));
        }
        row(list, 0).performClick();
        Myfare_repair_descript descript = descript(shadowOf(list).getNextStartedActivity(), 4);
        // Tapping the existing reply at row 1 shows no dialog. Tapping the added reply at row 2
        // offers deletion on the neutral button.
        row(descript, 1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(descript, 2).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After deletion the list drops back to 3 rows, and the server keeps one reply.
        waitFor(() -> posts(descript).getView().<RecyclerView>findViewById(R.id.recycle).getAdapter().getItemCount() == 3);
        assertEquals(1, State.list(repair("501"), "replies").size());
    }
}
