/*
 * Tests the community message board: the resident's thread list, the committee's list, a thread's
 * posts, new threads with a photo, replies, deleting posts and the older first-answer forms. Each
 * test signs in and then builds every screen from the intent the previous screen started, or from
 * a hand-made intent. The results are checked on screen through shownText and in StandInServer's
 * "board_posts" list, where a deleted post stays in the list with its "deleted" flag set to "1".
 * Some tests also send HTTP requests straight to the server to check answers the app itself never
 * triggers.
 */
package com.wellatec.ihome.mobile.release;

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
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.State;

/**
 * A 2000dp-tall screen lets a thread's RecyclerView lay out all of its rows, so getChildAt(3) has
 * a view to return.
 */
@Config(qualifiers = "h2000dp")
public class MessageBoardTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent residentBoard() {
        return new Intent(RuntimeEnvironment.getApplication(), Myfare_comm_agendum_user.class).putExtra("goback", "10");
    }

    /** The thread's detail, opened from its row in the resident's list. */
    private Myfare_comm_agendum_detail thread501() throws Exception {
        Myfare_comm_agendum_user list = open(Myfare_comm_agendum_user.class, residentBoard());
        waitFor(() -> shownText(list).contains("中庭照明不足"));
        ((RecyclerView) list.findViewById(R.id.recycle)).getChildAt(0).performClick();
        Myfare_comm_agendum_detail detail = open(Myfare_comm_agendum_detail.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> shownText(detail).contains("謝謝回覆"));
        return detail;
    }

    private static Map<String, Object> post(String fcontent) {
        // Reads under the state object's lock while the server may be changing the list. The tests
        // expect null when no post has the given text, as the wrong-access-key test asserts.
        synchronized (StandInServer.state()) {
            return State.find(StandInServer.state().list("board_posts"), "fcontent", fcontent);
        }
    }

    private static String dialogText() {
        // Throws if no AlertDialog has been shown yet, so callers that poll test for a dialog
        // before they call this.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void residentAndCommitteeSeeTheirThreads() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_agendum_user resident = open(Myfare_comm_agendum_user.class, residentBoard());
        waitFor(() -> shownText(resident).contains("中庭照明不足"));
        // The row shows the thread's latest post time and its reply line, which shownText joins
        // with a newline.
        assertTrue(shownText(resident).contains("2024-05-02 20:10:00\n回覆1"));
        // The resident list holds only this household's own thread. The committee list below also
        // shows the elevator thread but not the third thread.
        assertFalse(shownText(resident).contains("B棟電梯異音"));

        // The committee board needs only the "goback" extra, with "1" here against "10" for the
        // resident board.
        Myfare_comm_agendum committee = open(Myfare_comm_agendum.class, new Intent().putExtra("goback", "1"));
        waitFor(() -> shownText(committee).contains("B棟電梯異音"));
        assertTrue(shownText(committee).contains("中庭照明不足"));
        assertFalse(shownText(committee).contains("地下室漏水"));
    }

    @Test
    public void aThreadShowsItsPostsInOrderWithAuthorsAndTimes() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        String shown = shownText(thread501());
        // If the answer were missing, answer would be -1, so head < answer would fail even when
        // head is 0.
        int head = shown.indexOf("中庭步道晚上太暗"), answer = shown.indexOf("張主委\n2024-05-03 09:00:00"), thanks = shown.indexOf("謝謝回覆");
        assertTrue(shown, head >= 0 && head < answer && answer < thanks);
        assertTrue(shown, shown.indexOf("美玲\n2024-05-03 12:30:00") > answer);
    }

    @Test
    public void aNewThreadWithAPhotoIsListedAndAnEmptyTitleIsRefused() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // Both permissions are granted up front, so the camera button starts its activity without
        // asking the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Myfare_comm_agendum_user list = open(Myfare_comm_agendum_user.class, residentBoard());
        list.findViewById(R.id.add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        Myfare_comm_agendum_new_user form = open(Myfare_comm_agendum_new_user.class, add);
        // Sending with an empty title is refused with the input_title message, and the form stays
        // open.
        form.findViewById(R.id.send).performClick();
        assertTrue(dialogText().contains(form.getString(R.string.input_title)));

        // Writes a 40×30 JPEG to the external-storage path that the form reads once the camera
        // result comes back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "repair_image_1.jpg"));
        form.findViewById(R.id.take_camera).performClick();
        // Returns RESULT_OK with no data, so the form picks up the photo from the file written
        // above and not from the intent.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
        ((EditText) form.findViewById(R.id.input_title)).setText("垃圾車時間");
        ((EditText) form.findViewById(R.id.input_descript)).setText("希望垃圾車晚上八點後再來");
        form.findViewById(R.id.send).performClick();
        waitFor(form::isFinishing);
        // The form finishes with result code 10, and that code is later handed to the list to make
        // it reload.
        assertEquals(10, shadowOf(form).getResultCode());
        Map<String, Object> thread = post("希望垃圾車晚上八點後再來");
        assertEquals("垃圾車時間", thread.get("ftitle"));
        // The new thread is stored with the signed-in household's id, 1010052.
        assertEquals("1010052", thread.get("iintid"));
        // Drops the first character of "picurl", appends the rest to the server host and expects
        // 200, which shows the uploaded photo can be fetched.
        HttpURLConnection photo = (HttpURLConnection) new URL("https://fm.service.example" + ((String) thread.get("picurl")).substring(1)).openConnection();
        assertEquals(200, photo.getResponseCode());

        // Passing result 10 back to the list makes it start a new copy of itself, which the test
        // then builds.
        shadowOf(list).receiveResult(add, 10, null);
        Myfare_comm_agendum_user again = open(Myfare_comm_agendum_user.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> shownText(again).contains("垃圾車時間"));
        ((RecyclerView) again.findViewById(R.id.recycle)).getChildAt(0).performClick();
        Myfare_comm_agendum_detail detail = open(Myfare_comm_agendum_detail.class, shadowOf(again).getNextStartedActivity());
        waitFor(() -> shownText(detail).contains("希望垃圾車晚上八點後再來"));
        // The new thread's first post shows its image view because a photo was attached.
        assertEquals(android.view.View.VISIBLE, ((RecyclerView) detail.findViewById(R.id.recycle)).getChildAt(0).findViewById(R.id.main_image).getVisibility());
    }

    @Test
    public void aReplyShowsInTheThread() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_agendum_detail detail = thread501();
        detail.findViewById(R.id.reply).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        Myfare_comm_agendum_popup form = open(Myfare_comm_agendum_popup.class, reply);
        ((EditText) form.findViewById(R.id.input_descript)).setText("會後請公告結果");
        form.findViewById(R.id.send).performClick();
        waitFor(form::isFinishing);
        // Replies sent from the resident's side are stored with side "user".
        assertEquals("user", post("會後請公告結果").get("side"));

        // The popup's own result code is passed back to the detail, which then restarts itself
        // with the new reply.
        shadowOf(detail).receiveResult(reply, shadowOf(form).getResultCode(), null);
        Myfare_comm_agendum_detail again = open(Myfare_comm_agendum_detail.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> shownText(again).contains("會後請公告結果"));
    }

    @Test
    public void anOwnPostDeletedIsGone() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_agendum_detail detail = thread501();
        ((RecyclerView) detail.findViewById(R.id.recycle)).getChildAt(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Deleting sets the post's flag to "1" rather than removing the post, so post() still
        // finds it.
        waitFor(() -> "1".equals(post("謝謝回覆").get("deleted")));
        Myfare_comm_agendum_detail again = open(Myfare_comm_agendum_detail.class, shadowOf(detail).getNextStartedActivity());
        // After the reload, the thread's other text is shown while the deleted reply is gone.
        waitFor(() -> shownText(again).contains("已排入下次管委會討論"));
        assertFalse(shownText(again).contains("謝謝回覆"));
    }

    @Test
    public void othersPostsAndTheCommitteeSideAreNotForEveryone() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_comm_agendum_detail detail = thread501();
        // Clears the last dialog so the assertNull below reflects only the click on row 2.
        ShadowAlertDialog.reset();
        ((RecyclerView) detail.findViewById(R.id.recycle)).getChildAt(2).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Sends the delete request for the thread's first post directly, as the second household
        // with the thread's access key. The server answers 403, and the post's flag stays "0".
        HttpURLConnection delete = (HttpURLConnection) new URL("https://fm.service.example/mobile_and/del_formxu_item.php?aname="
                + TWO_HOUSEHOLDS + "&akey=5a01c3d2&tkey=501&fdate=2024-05-02+20%3A10%3A00").openConnection();
        assertEquals(403, delete.getResponseCode());
        assertEquals("0", post("中庭步道晚上太暗，建議增設路燈").get("deleted"));

        // After the token is emptied, the second household signs in. Opening the committee board
        // for that household ends in the disconnect message rather than a list.
        MyfareApp.access_token = "";
        signIn(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD);
        Myfare_comm_agendum committee = open(Myfare_comm_agendum.class, new Intent().putExtra("goback", "1"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogText().equals(committee.getString(R.string.disconnect)));
    }

    @Test
    public void anotherHouseholdsThreadOnTheCommitteeBoardOffersNoDelete() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The first committee row is the elevator thread, which belongs to another household.
        Myfare_comm_agendum committee = open(Myfare_comm_agendum.class, new Intent().putExtra("goback", "1"));
        waitFor(() -> shownText(committee).contains("B棟電梯異音"));
        ((RecyclerView) committee.findViewById(R.id.recycle)).getChildAt(0).performClick();
        Myfare_comm_agendum_detail detail = open(Myfare_comm_agendum_detail.class, shadowOf(committee).getNextStartedActivity());
        waitFor(() -> shownText(detail).contains("B棟電梯運轉時有異音"));
        ShadowAlertDialog.reset();
        ((RecyclerView) detail.findViewById(R.id.recycle)).getChildAt(0).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(detail.isFinishing());
        assertEquals("0", post("B棟電梯運轉時有異音").get("deleted"));
    }

    @Test
    public void aReplyWithAWrongAccessKeyFailsWithItsMessage() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The popup is opened straight from extras with the access key "00000000". The server
        // refuses the reply, the form shows its failure message and stays open, and nothing is
        // stored.
        Myfare_comm_agendum_popup form = open(Myfare_comm_agendum_popup.class, new Intent().putExtra("sthreadid", "501")
                .putExtra("accesskey", "00000000").putExtra("ftitle", "中庭照明不足").putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.comm_button_9)));
        ((EditText) form.findViewById(R.id.input_descript)).setText("無權限的回覆");
        form.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogText().equals("請檢查網路連線!"));
        assertFalse(form.isFinishing());
        assertNull(post("無權限的回覆"));
    }

    @Test
    public void theOlderFirstAnswerFormsSendTheAnswerWithItsResult() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The committee form is opened straight from a thread id and its access key. It shows the
        // thread's household ("A5-2") and community name before it accepts input.
        Intent thread = new Intent().putExtra("sthreadid", "502").putExtra("accesskey", "8d34f605");
        Myfare_comm_agendum_popup_first committee = open(Myfare_comm_agendum_popup_first.class, thread);
        waitFor(() -> shownText(committee).contains("B棟電梯異音"));
        assertTrue(shownText(committee).contains("A5-2\n") && shownText(committee).contains("松濤苑"));
        ((EditText) committee.findViewById(R.id.main_comm_agendum_popup_first_EditReply)).setText("已通知電梯廠商");
        ((EditText) committee.findViewById(R.id.main_comm_agendum_popup_first_Result)).setText("週五檢修");
        committee.findViewById(R.id.main_comm_agendum_popup_first_btnOK).performClick();
        waitFor(committee::isFinishing);
        Map<String, Object> answer = post("已通知電梯廠商");
        // The reply field is stored as "fcontent" and the result field as "fcontent2", together
        // with the author's committee role.
        assertEquals("週五檢修", answer.get("fcontent2"));
        assertEquals("財務委員", answer.get("occupation"));

        Myfare_comm_agendum_popup_first_user resident = open(Myfare_comm_agendum_popup_first_user.class,
                new Intent().putExtra("sthreadid", "501").putExtra("accesskey", "5a01c3d2"));
        waitFor(() -> shownText(resident).contains("中庭照明不足"));
        ((EditText) resident.findViewById(R.id.main_comm_agendum_popup_first_EditReply)).setText("補充：東側最暗");
        resident.findViewById(R.id.main_comm_agendum_popup_first_btnOK).performClick();
        waitFor(resident::isFinishing);
        // This check assumes new posts are appended to the end of "board_posts", so the last entry
        // is the resident's supplement.
        List<Map<String, Object>> posts = StandInServer.state().list("board_posts");
        assertEquals("user", posts.get(posts.size() - 1).get("side"));
    }
}
