/*
 * Tests the profile and settings screens: nickname, email, avatar, privacy settings, theme colour
 * and background pictures, quiet hours, push switches, the my-info web page and electricity fees.
 * Before each test, camera and storage permissions are granted and the one-household account signs
 * in. Most flows end in confirm(), which waits for an AlertDialog with a given text and presses
 * its positive button. The tests then look in three places: the account and household records in
 * StandInServer's state, the preferences returned by prefs(), and the app's Room database read
 * through room().
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.wellatec.adapter.BannerAdapter;
import com.wellatec.sqlite.resident;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import javax.imageio.ImageIO;

import standin.Json;
import standin.State;
import standin.StandInServer;

public class ProfileSettingsTest extends AppTestBase {

    /**
     * Runs before each test. The permissions are granted first, so the camera and picker paths
     * never stop to ask.
     */
    @Before
    public void signInOneHousehold() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
    }

    private static Map<String, Object> account() {
        // Looks the record up again on every call, so a check after a save sees the state at that
        // moment.
        return StandInServer.state().account(ONE_HOUSEHOLD);
    }

    /** The settings screen as the footer's settings button opens it, once its privacy settings arrived. */
    private MyfarePersonPalette palette() throws Exception {
        // Opens with an empty intent. A filled-in real name is the sign that the account and
        // privacy answers have been applied.
        MyfarePersonPalette palette = Robolectric.buildActivity(MyfarePersonPalette.class, new Intent()).setup().get();
        waitFor(() -> ((TextView) palette.findViewById(R.id.realname)).getText().length() > 0);
        return palette;
    }

    /** Room refuses the main thread, so the test reads and writes it from another one. */
    private static <T> T room(Function<resident, T> work) {
        // FutureTask.get blocks the test thread until the other thread finishes. A failure inside
        // the work, or an interrupt, is rethrown as IllegalStateException, so lambdas and callers
        // need no checked exceptions.
        FutureTask<T> task = new FutureTask<>(() -> work.apply(resident.getDatabase(RuntimeEnvironment.getApplication())));
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dialogText() {
        // String.valueOf gives "null" rather than throwing when the dialog has no message, but a
        // missing dialog still throws.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Waits for a dialog with the text, then presses its confirm button. */
    private static void confirm(String text) throws Exception {
        // Checking isShowing and the text keeps an earlier dialog that has already been confirmed
        // from matching. This matters when one save shows two dialogs in a row.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialogText().contains(text));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static void save(MyfarePersonPalette palette) throws Exception {
        palette.findViewById(R.id.save).performClick();
        // Save only asks for confirmation at first. Any later result dialog, such as set_finish,
        // is confirmed separately by the caller.
        confirm(palette.getString(R.string.confirm_save));
    }

    /** Plays the image picker's part: a JPEG copied into its save folder, handed back for the request it was started with. */
    private static File pick(Activity activity, int requestCode, String name) throws Exception {
        // Takes the activity's next started-for-result intent and checks its request code: 103 for
        // the avatar and 102 for a background. It then writes a 40×40 JPEG to
        // filesDir/ImagePicker/<name> and returns it in the "ImagePickerImages" extra with
        // RESULT_OK.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        File file = new File(activity.getFilesDir(), "ImagePicker/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(file.getPath()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        return file;
    }

    @Test
    public void nicknameAndEmailAreKeptAndShownAgain() throws Exception {
        MyfarePersonPalette palette = palette();
        ((EditText) palette.findViewById(R.id.nickname)).setText("小玲");
        ((EditText) palette.findViewById(R.id.edit_email)).setText("xiaoling@mail.example");
        save(palette);
        // A successful save shows a second, set_finish dialog, which must also be confirmed before
        // the account is checked.
        confirm(palette.getString(R.string.set_finish));
        assertEquals("小玲", account().get("nickname"));
        assertEquals("xiaoling@mail.example", account().get("email"));
        MyfarePersonPalette again = palette();
        assertEquals("小玲", ((EditText) again.findViewById(R.id.nickname)).getText().toString());
        assertEquals("xiaoling@mail.example", ((EditText) again.findViewById(R.id.edit_email)).getText().toString());
    }

    @Test
    public void invalidEmailAndEmptyNicknameAreRefused() throws Exception {
        MyfarePersonPalette palette = palette();
        ((EditText) palette.findViewById(R.id.edit_email)).setText("xiaoling@");
        save(palette);
        // "xiaoling@" is refused, and the server keeps the email the account started with.
        waitFor(() -> dialogText().contains("信箱格式錯誤"));
        assertEquals("meiling@mail.example", account().get("email"));
        ((EditText) palette.findViewById(R.id.nickname)).setText("");
        save(palette);
        // An empty nickname is refused in the same way, and the stored nickname stays as it was.
        waitFor(() -> dialogText().contains("暱稱不得為空"));
        assertEquals("美玲", account().get("nickname"));
    }

    @Test
    public void avatarIsUploadedAndDeleted() throws Exception {
        MyfarePersonPalette palette = palette();
        palette.findViewById(R.id.self_image).performClick();
        // The avatar opens a dialog with photo and delete choices. Picking a photo starts the
        // picker with request code 103.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo).performClick();
        File picture = pick(palette, 103, "face.jpg");
        save(palette);
        confirm(palette.getString(R.string.上傳圖片) + palette.getString(R.string.成功));
        byte[] sent = Files.readAllBytes(picture.toPath());
        // The server stores the Base64 of exactly the bytes picked, and after the upload the
        // palette starts the home screen.
        assertEquals(java.util.Base64.getEncoder().encodeToString(sent), account().get("profile_image"));
        assertEquals(MyfareActivity.class.getName(), shadowOf(palette).getNextStartedActivity().getComponent().getClassName());

        MyfarePersonPalette again = palette();
        again.findViewById(R.id.self_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete).performClick();
        save(again);
        // Deleting the avatar clears "profile_hash" and removes "profile_image". The default "x"
        // for "background_self" tells an emptied value apart from a missing one.
        waitFor(() -> State.str(account(), "profile_hash").isEmpty());
        assertFalse(account().containsKey("profile_image"));
        assertEquals("", prefs().getString("background_self", "x"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void privacyIsStoredAndShownOnReopening() throws Exception {
        MyfarePersonPalette palette = palette();
        // switch1 starts on, and switch2 is turned on, so both statuses are stored as "1".
        assertTrue(((Switch) palette.findViewById(R.id.switch1)).isChecked());
        ((Switch) palette.findViewById(R.id.switch2)).setChecked(true);
        ((NiceSpinner) palette.findViewById(R.id.day)).setSelectedIndex(5);
        ((NiceSpinner) palette.findViewById(R.id.type)).setSelectedIndex(1);
        save(palette);
        confirm(palette.getString(R.string.set_finish));
        Map<String, Object> setting = (Map<String, Object>) StandInServer.state().list("privacy_settings").get(0).get("setting");
        // The comparison is against Json.write's exact output, so key order and quoting must
        // match.
        assertEquals("{\"package\":{\"day\":\"6\",\"handle\":\"1\",\"status\":\"1\"},\"visitor\":{\"status\":\"1\"}}", Json.write(setting));

        MyfarePersonPalette again = palette();
        assertTrue(((Switch) again.findViewById(R.id.switch2)).isChecked());
        assertEquals(5, ((NiceSpinner) again.findViewById(R.id.day)).getSelectedIndex());
        assertEquals(1, ((NiceSpinner) again.findViewById(R.id.type)).getSelectedIndex());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void themeColourAndBackgroundsFromTheAccountAreKeptWithTheUsersOwn() throws Exception {
        // The home screen is built first and its banner awaited before the palette opens.
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        waitFor(() -> banner(home).getAdapter() != null);
        MyfarePersonPalette palette = palette();
        RecyclerView images = palette.findViewById(R.id.recyclerView2);
        View shown = palette.findViewById(R.id.custome_image);
        // the camera tile, then the building's two pictures, the first of them shown
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 3 && showsFetched(shown));
        // The green swatch is saved as "#70A610" in the "background_color" preference.
        palette.findViewById(R.id.green).performClick();
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo).performClick();
        // The camera tile leads to the picker with request code 102, and the picked file is added
        // at position 3.
        File picture = pick(palette, 102, "garden.jpg");
        waitFor(() -> images.findViewHolderForAdapterPosition(3) != null);
        // Deleting position 1 removes the first building picture and leaves three items. Position
        // 2 is then the user's own picture, which is selected before saving.
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        waitFor(() -> images.getAdapter().getItemCount() == 3 && images.findViewHolderForAdapterPosition(2) != null);
        images.findViewHolderForAdapterPosition(2).itemView.performClick();
        save(palette);
        confirm(palette.getString(R.string.set_finish));
        assertEquals("#70A610", prefs().getString("background_color", ""));

        // the building gets a third picture: the next account answer brings it and the deleted one back, the user's own kept
        ((List<Object>) State.find(StandInServer.state().list("community_pictures"), "comid", "101").get("inners")).add("pool");
        // The home screen is rebuilt from the intent the palette started after saving.
        MyfareActivity again = Robolectric.buildActivity(MyfareActivity.class, shadowOf(palette).getNextStartedActivity()).setup().get();
        assertEquals(Color.parseColor("#70A610"), ((ColorDrawable) again.findViewById(R.id.linearLayout7).getBackground()).getColor());
        ViewPager banner = banner(again);
        // The banner holds four pictures, the three building ones plus the user's, times the
        // adapter's loop count.
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4 * BannerAdapter.mLooperCount);
        String url = "https://fm.example/images/101/";
        // The Room row for household A5-2, id 1010052 and community 101 stores the pictures as
        // "inner_N" keys. The building's pictures come first in the server's order, and the user's
        // file path comes last.
        assertEquals(new JSONObject().put("inner_0", url + "lobby.png").put("inner_1", url + "garden.png").put("inner_2", url + "pool.png")
                .put("inner_3", picture.getPath()).toString(), room(db -> db.personalImageDao().getData("A5-2", "1010052", "101").get(0).getBuilding_image_inners()));
    }

    private push_msg_set quietHours() throws Exception {
        push_msg_set screen = Robolectric.buildActivity(push_msg_set.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The list has no adapter until the stored quiet hours are loaded, so the screen is
        // returned only after that.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    private static int storedQuietHours() {
        return room(db -> db.pushmsgSetDao().getAll().size());
    }

    @Test
    public void quietHoursAreSavedOnceAndListedOnReopening() throws Exception {
        push_msg_set screen = quietHours();
        screen.findViewById(R.id.text_add).performClick();
        // Saving one newly added row stores it in Room, and its start time reads "09:00" when the
        // screen is reopened.
        screen.findViewById(R.id.text_save).performClick();
        confirm(screen.getString(R.string.edit_time_ok));
        assertEquals(1, storedQuietHours());

        push_msg_set again = quietHours();
        RecyclerView list = again.findViewById(R.id.recyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("09:00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_start_time)).getText().toString());
        again.findViewById(R.id.text_save).performClick();
        confirm(again.getString(R.string.edit_time_ok));
        // Saving again without changes still confirms. Deleting the row and saving then empties
        // the table.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        again.findViewById(R.id.text_save).performClick();
        confirm(again.getString(R.string.edit_time_ok));
        assertEquals(0, storedQuietHours());
    }

    @Test
    public void overlappingQuietHoursAreRefused() throws Exception {
        push_msg_set screen = quietHours();
        screen.findViewById(R.id.text_add).performClick();
        // Two rows added without edits overlap, so the save is refused with push_time_repeat and
        // nothing is stored.
        screen.findViewById(R.id.text_add).performClick();
        screen.findViewById(R.id.text_save).performClick();
        confirm(screen.getString(R.string.push_time_repeat));
        assertEquals(0, storedQuietHours());
    }

    private firebase_push_set pushSwitches() throws Exception {
        firebase_push_set screen = Robolectric.buildActivity(firebase_push_set.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Waits until position 1 has a view holder, since the tests act on that row.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        return screen;
    }

    private static Switch pushSwitch(firebase_push_set screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switch_choose);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushSwitchTurnedOffIsKeptAndShownOnReopening() throws Exception {
        firebase_push_set screen = pushSwitches();
        assertTrue(pushSwitch(screen, 1).isChecked());
        // Turning off row 1 changes "set_pub_push" in three places: the server's notify_setting,
        // the "fcm_push_set" preference and the seven Room rows.
        pushSwitch(screen, 1).performClick();
        screen.findViewById(R.id.text_save).performClick();
        confirm(screen.getString(R.string.set_finish));
        Map<String, Object> household = StandInServer.state().household(account(), "1010052");
        assertEquals(false, ((Map<String, Object>) household.get("notify_setting")).get("set_pub_push"));
        assertTrue(prefs().getString("fcm_push_set", "").contains("\"set_pub_push\":false"));
        waitFor(() -> room(db -> db.fcmSetDao().getAll().size()) == 7);

        firebase_push_set again = pushSwitches();
        assertFalse(pushSwitch(again, 1).isChecked());
        // When the screen is reopened it reads the stored values, so row 1 is off and row 0 is
        // still on.
        assertTrue(pushSwitch(again, 0).isChecked());
    }

    @Test
    public void pushSwitchesRefusedByTheServerAreNotKept() throws Exception {
        // The server refuses this token. The save then ends in the disconnect dialog, nothing is
        // written to Room, and the preference keeps "set_pub_push" true.
        MyfareApp.access_token = "Bearer 0000";
        firebase_push_set screen = pushSwitches();
        pushSwitch(screen, 1).performClick();
        screen.findViewById(R.id.text_save).performClick();
        confirm(screen.getString(R.string.disconnect));
        assertEquals(0, (int) room(db -> db.fcmSetDao().getAll().size()));
        assertTrue(prefs().getString("fcm_push_set", "").contains("\"set_pub_push\":true"));
    }

    @Test
    public void myInfoGetsTheAccountsValuesAndLogsOut() throws Exception {
        Myfare_new_myinfo info = Robolectric.buildActivity(Myfare_new_myinfo.class).setup().get();
        WebView page = info.findViewById(R.id.webView1);
        assertEquals("https://portal.example/myfare_resident/information/id_detail.html", shadowOf(page).getLastLoadedUrl());
        // The page's "Android" interface is the screen's JsObject. Calling getVid makes the screen
        // load a script that fills localStorage and ends with findlist().
        Myfare_new_myinfo.JsObject bridge = (Myfare_new_myinfo.JsObject) shadowOf(page).getJavascriptInterface("Android");
        bridge.getVid();
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("findlist()"));
        String script = shadowOf(page).getLastLoadedUrl();
        // substring(7) drops the "Bearer " prefix, so "Bearer abc" is sent as "abc".
        assertTrue(script, script.contains("localStorage.setItem('nickname','美玲');") && script.contains("localStorage.setItem('hid','A5-2');")
                && script.contains("localStorage.setItem('custid','0911000001');") && script.contains("localStorage.setItem('comid','101');")
                && script.contains("localStorage.setItem('access_token','" + MyfareApp.access_token.substring(7) + "');"));

        // Logging out asks for confirmation first. It then starts the startup web view with
        // "logout" set to 1 and clears "custid".
        bridge.logout();
        confirm(info.getString(R.string.confirm_logout));
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(Myfare_startup_webview.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("logout", 0));
        assertEquals("", prefs().getString("custid", ""));
    }

    private static void chooseDate(Myfare_Electricityfee screen, int button, String tag, int year, int month, int day) throws Exception {
        screen.findViewById(button).performClick();
        // The picker is shown as a fragment under the given tag. The test feeds its date straight
        // into the screen's onDateSet and then dismisses it.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        screen.onDateSet(picker, year, month, day);
        picker.dismiss();
    }

    @Test
    public void electricityFeesBetweenTwoDatesAndAStartAfterTheEndRefused() throws Exception {
        Myfare_Electricityfee screen = Robolectric.buildActivity(Myfare_Electricityfee.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle);
        // The months are zero-based: 3 is April, so this range runs from 2024-04-01 to 2024-04-20
        // and holds one charge of NT$ 62.
        chooseDate(screen, R.id.text_start_date, "start", 2024, 3, 1);
        chooseDate(screen, R.id.text_end_date, "end", 2024, 3, 20);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && shownText(screen).contains("B2 充電位 07"));
        assertTrue(shownText(screen).contains("NT$ 62"));
        assertEquals(View.GONE, screen.findViewById(R.id.no_data).getVisibility());

        // A start of April 25, after the April 20 end, is refused with a toast, and the start
        // label keeps 2024-04-01.
        chooseDate(screen, R.id.text_start_date, "start", 2024, 3, 25);
        assertEquals(screen.getString(R.string.開始日期不得大於結束日期), ShadowToast.getTextOfLatestToast());
        assertEquals("2024-04-01", ((TextView) screen.findViewById(R.id.text_start)).getText().toString());
    }
}
