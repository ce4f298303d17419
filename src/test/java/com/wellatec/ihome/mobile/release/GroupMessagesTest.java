/*
 * Drives the group chat screens through Robolectric against StandInServer's state, whose "chats"
 * and "chat_groups" lists the tests both seed and inspect. The inbox is Myfare_pushmsg and the
 * conversation is Myfare_pushmsgdetail; the member list, forward picker and announcement screens
 * open from the conversation. Screens are chained by taking the intent each one records on start
 * and building the next activity from it, and results are handed back by hand with receiveResult.
 * Loading is asynchronous, so every check polls with waitFor. row scrolls a RecyclerView one
 * position at a time, so that off-screen rows are bound before their text is read.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.wellatec.sqlite.entity.pushMsgDescEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Json;
import standin.StandInServer;
import standin.State;

public class GroupMessagesTest extends AppTestBase {

    private static List<Map<String, Object>> chats() {
        // Tests add seed messages through this list and read sent messages back from its end.
        return StandInServer.state().list("chats");
    }

    private static Map<String, Object> lastChat() {
        // The newest stored message; it throws if the list is empty.
        return chats().get(chats().size() - 1);
    }

    /** Scrolls the list to the first row showing the text and gives its view. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the main looper runs layout, so the holder for position i
            // exists; unbound positions give null and are skipped.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Uses contains on the row's joined text, so a label that is only part of a row still
            // matches; the first such row wins.
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // An EditText is a TextView too, so typed text is included; each text ends with "\n",
            // which the expected strings in the tests rely on.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth-first in child order, so the joined text follows the
                // layout's order; views that are neither TextView nor ViewGroup add nothing.
                text.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the recorded intent's target before building it, so a wrong screen fails with a
        // clear message.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Myfare_pushmsg inbox() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The extra "msgc_no" is "0"; the wait for exactly two rows matches the two seeded groups.
        Myfare_pushmsg inbox = Robolectric.buildActivity(Myfare_pushmsg.class, new Intent().putExtra("msgc_no", "0")).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recycle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return inbox;
    }

    /** The committee group's conversation, opened from the inbox. */
    private Myfare_pushmsgdetail committee(Myfare_pushmsg inbox) throws Exception {
        row(inbox.findViewById(R.id.recycle), "管委會群組").performClick();
        Myfare_pushmsgdetail chat = next(inbox, Myfare_pushmsgdetail.class);
        // A conversation counts as opened only once its bubble list has at least one row.
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.recycle)).getAdapter().getItemCount() > 0);
        return chat;
    }

    private static void feature(Myfare_pushmsgdetail chat, String name) {
        // The feature menu must be opened first, because the entry is looked up in its own list
        // recycle_feature.
        chat.findViewById(R.id.img_feature).performClick();
        row(chat.findViewById(R.id.recycle_feature), name).performClick();
    }

    @Test
    public void inboxListsGroups() throws Exception {
        String shown = shownText(inbox());
        // Each group row renders as name with member count in parentheses, last message, a date
        // and a count, each on its own line.
        assertTrue(shown, shown.contains("管委會群組(2)\nB棟電梯保養報價已送到管理室\n2024-05-06\n1\n"
                + "管理中心群組(2)\n您好，您的包裹已由管理室代收\n2024-05-06\n1\n"));
    }

    @Test
    public void emptyInboxSettles() throws Exception {
        // Clearing the groups before sign-in makes the inbox load nothing.
        StandInServer.state().list("chat_groups").clear();
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        Myfare_pushmsg inbox = Robolectric.buildActivity(Myfare_pushmsg.class, new Intent().putExtra("msgc_no", "0")).setup().get();
        waitFor(() -> inbox.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // After the empty view shows, this waits 1.5 s of wall time and sleeps 0.5 s more, then
        // requires an idle main looper: a screen that kept posting retries or timers fails here.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        Thread.sleep(500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void conversationShowsAndSends() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        waitFor(() -> shownText(chat).contains("B棟電梯保養報價已送到管理室"));
        String shown = shownText(chat);
        // A smaller indexOf in the joined text means the older reply is rendered above the newest
        // message.
        assertTrue(shown, shown.indexOf("收到，會準時出席") < shown.indexOf("B棟電梯保養報價已送到管理室"));
        ((EditText) chat.findViewById(R.id.edit_msg)).setText("明天見");
        chat.findViewById(R.id.text_send).performClick();
        // A send counts as done only when the input is cleared and the new text is shown.
        waitFor(() -> ((EditText) chat.findViewById(R.id.edit_msg)).length() == 0 && shownText(chat).contains("明天見"));
        assertEquals("明天見", lastChat().get("context"));
        assertEquals("0911000001", lastChat().get("from_custid"));
        // The message is stored in group 301, the committee group opened here.
        assertEquals(301L, lastChat().get("group_id"));
    }

    @Test
    public void searchByTextAndMemberJumpsToTheMessage() throws Exception {
        // Seeds 60 messages in group 301 from another member: i=12 gives id 112, text "第12則" and
        // minute 12 of its stamp; %02d pads the minute.
        for (long i = 0; i < 60; i++) {
            chats().add(Json.obj("id", 100 + i, "group_id", 301L, "from_iintid", "1010031", "from_custid", "0922000002", "type", "chat.text",
                    "context", "第" + i + "則", "create_date", String.format("2024-05-07 10:%02d:00", i)));
        }
        Myfare_pushmsgdetail chat = committee(inbox());
        waitFor(() -> shownText(chat).contains("第59則"));
        feature(chat, "搜尋");
        EditText search = chat.findViewById(R.id.edit_search);
        search.setText("第12則");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = row(searchList(chat), "第12則");
        assertTrue(texts(found), texts(found).contains("2024-05-07"));
        found.performClick();
        // Clicking the result must scroll the conversation so bubble 112 is visible and close the
        // search panel.
        assertShown(chat, "112");

        feature(chat, "搜尋");
        search.setText("林");
        // The member tab searches by name with the same keyword box, here set to one character.
        chat.findViewById(R.id.text_tab_member).performClick();
        row(searchList(chat), "林志強").performClick();
        // The member's message list is started for a result, so its reply is taken back by hand
        // below.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        Myfare_pushmsg_search_member_list messages = Robolectric.buildActivity(Myfare_pushmsg_search_member_list.class, opened.intent).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // Waits for exactly 50 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 50);
        row(list, "第10則").performClick();
        // Hands the picked message back through the member list's result code and intent; bubble
        // 110, for "第10則", must then be visible.
        shadowOf(chat).receiveResult(opened.intent, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        assertShown(chat, "110");
    }

    private static RecyclerView searchList(Myfare_pushmsgdetail chat) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // The one-element array lets the lambda store the found list; it is looked up again on
        // each poll, so a list that appears later is still found.
        waitFor(() -> (list[0] = chat.findViewById(R.id.frame_search).findViewById(R.id.recycle)) != null && list[0].getAdapter() != null);
        return list[0];
    }

    private static void assertShown(Myfare_pushmsgdetail chat, String theid) throws Exception {
        RecyclerView bubbles = chat.findViewById(R.id.recycle);
        LinearLayoutManager layout = (LinearLayoutManager) bubbles.getLayoutManager();
        waitFor(() -> {
            List<pushMsgDescEntity> items = ((com.wellatec.adapter.RecyclerViewAdaterPushMsgDetail) bubbles.getAdapter()).getItem();
            for (int i = 0; i < items.size(); i++) {
                // Finds the bubble index whose theid matches; the check passes only when that
                // index lies between the first and last visible positions, and a missing id keeps
                // polling.
                if (items.get(i).getTheid().equals(theid)) {
                    return layout.findFirstVisibleItemPosition() <= i && i <= layout.findLastVisibleItemPosition();
                }
            }
            return false;
        });
        // A jump must also close the search panel.
        assertEquals(View.GONE, chat.findViewById(R.id.layout_search).getVisibility());
    }

    @Test
    public void membersStartAPrivateChat() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        feature(chat, "成員");
        Myfare_pushmsg_member_list members = next(chat, Myfare_pushmsg_member_list.class);
        RecyclerView list = members.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, "林志強").performClick();
        // Item 0 of the dialog shown for the member starts a private chat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(members).getNextStartedActivity()) != null);
        assertEquals("林志強", opened[0].getStringExtra("title"));
        // The private chat becomes the third group, at index 2, in mode "general" with two
        // members.
        Map<String, Object> group = StandInServer.state().list("chat_groups").get(2);
        assertEquals("general", group.get("mode"));
        assertEquals(2, State.list(group, "members").size());
    }

    @Test
    public void groupPictureReplaceAndDelete() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        feature(chat, "成員");
        Myfare_pushmsg_member_list members = next(chat, Myfare_pushmsg_member_list.class);
        // The storage permission is granted before a 40×30 JPEG is written, so the picker and crop
        // results can point at a real file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        members.findViewById(R.id.img_pic_edit).performClick();
        // Item 1 of the picture dialog opens the image picker; its result is faked with the photo
        // in the "ImagePickerImages" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(members).getNextStartedActivityForResult();
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(photo.getPath()));
        shadowOf(members).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        ShadowActivity.IntentForResult crop = shadowOf(members).getNextStartedActivityForResult();
        // The app then sends the picked photo to CropImageActivity; its faked result points back
        // at the same file.
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(members).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Map<String, Object> group = StandInServer.state().list("chat_groups").get(0);
        // The committee group, index 0, gets a "picture" once the upload is stored.
        waitFor(() -> group.get("picture") != null);

        members.findViewById(R.id.img_pic_edit).performClick();
        // Item 2 deletes the picture: the field goes back to null and a success message is shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> group.get("picture") == null);
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("刪除成功"));
    }

    @Test
    public void newChatOpensAndIsListed() throws Exception {
        Myfare_pushmsg inbox = inbox();
        inbox.findViewById(R.id.img_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(inbox).getNextStartedActivityForResult();
        assertTrue("a device hands back no result for a request code below 0", started.requestCode >= 0);
        Myfare_pushmsgdetailadd add = Robolectric.buildActivity(Myfare_pushmsgdetailadd.class, started.intent).setup().get();
        RecyclerView residents = add.findViewById(R.id.recycler);
        waitFor(() -> residents.getAdapter() != null);
        row(residents, "林志強").performClick();
        // Item 0 of the dialog selects the resident, and the neutral button confirms the new chat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(add::isFinishing);
        Myfare_pushmsgdetail chat = next(add, Myfare_pushmsgdetail.class);
        assertTrue(shownText(chat).contains("林志強"));
        // The result is delivered as RESULT_CANCELED with no data, and the inbox must still reload
        // to three groups.
        shadowOf(inbox).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        RecyclerView list = inbox.findViewById(R.id.recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(list, "林志強");
        ((EditText) inbox.findViewById(R.id.search)).setText("林志強");
        // Typing in the search box narrows the inbox to the single matching group.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, "林志強");
    }

    @Test
    public void forwardToAnotherGroup() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        // A long press opens the message's action list; "轉傳" then reveals text_trans_send, which
        // starts the picker for a result.
        row(chat.findViewById(R.id.recycle), "B棟電梯保養報價已送到管理室").performLongClick();
        row(chat.findViewById(R.id.recycle_long), "轉傳").performClick();
        chat.findViewById(R.id.text_trans_send).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        Myfare_Push_Transfer picker = Robolectric.buildActivity(Myfare_Push_Transfer.class, started.intent).setup().get();
        RecyclerView[] groups = new RecyclerView[1];
        waitFor(() -> (groups[0] = picker.findViewById(R.id.recycle)) != null && groups[0].getAdapter() != null);
        row(groups[0], "管理中心群組").performClick();
        int before = chats().size();
        picker.findViewById(R.id.textSend).performClick();
        shadowOf(chat).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Counting chats before the send lets the wait spot the forwarded copy.
        waitFor(() -> chats().size() > before);
        // The copy lands in group 302, with the same text, sent by the signed-in user.
        assertEquals(302L, lastChat().get("group_id"));
        assertEquals("B棟電梯保養報價已送到管理室", lastChat().get("context"));
        assertEquals("0911000001", lastChat().get("from_custid"));
    }

    /** The forward picker for the conversation's newest message, as the app starts it, with its tabs bound. */
    private static Myfare_Push_Transfer forwardPicker(Myfare_pushmsgdetail chat) throws Exception {
        row(chat.findViewById(R.id.recycle), "B棟電梯保養報價已送到管理室").performLongClick();
        row(chat.findViewById(R.id.recycle_long), "轉傳").performClick();
        chat.findViewById(R.id.text_trans_send).performClick();
        Myfare_Push_Transfer picker = Robolectric.buildActivity(Myfare_Push_Transfer.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // The tabs' pager adapter is set only after loading, so the picker is returned only once
        // it exists.
        waitFor(() -> ((ViewPager) picker.findViewById(R.id.my_viewpage)).getAdapter() != null);
        return picker;
    }

    /** Selects the picker's tab and gives its page's list. */
    private static RecyclerView pickerPage(Myfare_Push_Transfer picker, int tab) {
        ((TabLayout) picker.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Idling lets the tab switch finish before the page's fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.my_viewpage);
        // For a pager that already holds the page, instantiateItem gives back its existing
        // fragment, whose view holds the list.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.recycle);
    }

    @Test
    public void forwardGoesToTheResidentTickedBeforeASearch() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        Myfare_Push_Transfer picker = forwardPicker(chat);
        RecyclerView residents = pickerPage(picker, 1);
        // The resident tab is expected to list four rows.
        waitFor(() -> residents.getAdapter().getItemCount() == 4);
        row(residents, "林志強").performClick();
        ((EditText) picker.findViewById(R.id.search)).setText("林");
        int before = chats().size();
        picker.findViewById(R.id.textSend).performClick();
        // The picker was built from the started intent, so its getIntent() stands for the request.
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> chats().size() > before);
        Map<String, Object> group = StandInServer.state().list("chat_groups").get(2);
        assertEquals(group.get("group_id"), lastChat().get("group_id"));
        assertEquals("general", group.get("mode"));
        assertEquals("0922000002", State.list(group, "members").get(1).get("custid"));
        // Forwarding created the private group at index 2 with the ticked resident as second
        // member; a count of 3 shows no other group was made.
        assertEquals(3, StandInServer.state().list("chat_groups").size());
    }

    @Test
    public void pickerSearchOnTheRoomTabFiltersTheRooms() throws Exception {
        Myfare_Push_Transfer picker = forwardPicker(committee(inbox()));
        RecyclerView rooms = pickerPage(picker, 0);
        ((EditText) picker.findViewById(R.id.search)).setText("管理中心");
        shadowOf(Looper.getMainLooper()).idle();
        // On the room tab the search narrows the rooms to the one whose text starts with the
        // search term.
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertTrue(texts(rooms), texts(rooms).startsWith("管理中心"));
    }

    /** Fills the add screen opened from the given screen: a title, start and end on the pickers ("yyyy-MM-dd HH:mm"). */
    private static void addAnnouncement(Activity from, String title, String start, String end) throws Exception {
        Myfare_Push_ADD add = next(from, Myfare_Push_ADD.class);
        // Finishing with empty fields must leave the add screen open.
        add.findViewById(R.id.textFinish).performClick();
        assertTrue(!add.isFinishing());
        ((EditText) add.findViewById(R.id.editTitle)).setText(title);
        pick(add.findViewById(R.id.textStartTime), start);
        pick(add.findViewById(R.id.textEndTime), end);
        add.findViewById(R.id.textFinish).performClick();
        waitFor(add::isFinishing);
    }

    private static void pick(TextView field, String time) {
        field.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Positions follow "yyyy-MM-dd HH:mm": year 0–4, month 5–7, day 8–10. DatePicker months
        // start at 0, so month "05" is passed as 4.
        date.updateDate(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(5, 7)) - 1, Integer.parseInt(time.substring(8, 10)));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the date opens the time dialog, so the latest dialog is now the
        // TimePickerDialog; hour is read at 11–13 and minute from 14 on.
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(Integer.parseInt(time.substring(11, 13)), Integer.parseInt(time.substring(14)));
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must show exactly the string that was picked.
        assertEquals(time, field.getText().toString());
    }

    @Test
    public void announcementsAddedShowWithTheirDates() throws Exception {
        Myfare_pushmsg inbox = inbox();
        row(inbox.findViewById(R.id.recycle), "管委會群組").performClick();
        // An ActivityController is kept so the chat can be paused and resumed around the add
        // screen, as when another screen sits on top.
        ActivityController<Myfare_pushmsgdetail> controller = Robolectric.buildActivity(Myfare_pushmsgdetail.class, shadowOf(inbox).getNextStartedActivity()).setup();
        Myfare_pushmsgdetail chat = controller.get();
        RecyclerView bar = chat.findViewById(R.id.recycle_announce);
        // The arrow expands the announcement bar, which reveals the row that adds one.
        row(bar, "公告").findViewById(R.id.img_arrow).performClick();
        row(bar, "新增公告").findViewById(R.id.textAnnounce).performClick();
        controller.pause();
        addAnnouncement(chat, "停水通知", "2024-05-04 09:00", "2024-05-04 12:00");
        controller.resume();
        // An announcement renders as its title, then "start ~ end" on the next line.
        waitFor(() -> shownText(chat).contains("停水通知\n2024-05-04 09:00 ~ 2024-05-04 12:00\n"));
        row(bar, "新增公告").findViewById(R.id.textAnnounce).performClick();
        controller.pause();
        addAnnouncement(chat, "電梯保養", "2024-05-10 09:00", "2099-05-10 17:00");
        controller.resume();
        // The announcement with the later start is listed above the earlier one.
        waitFor(() -> shownText(chat).contains("電梯保養\n2024-05-10 09:00 ~ 2099-05-10 17:00\n停水通知\n2024-05-04 09:00 ~ 2024-05-04 12:00\n"));
    }

    @Test
    public void announcementListByStateAndKeyword() throws Exception {
        Myfare_pushmsgdetail chat = committee(inbox());
        feature(chat, "公告");
        // An ActivityController is kept so the list can be paused, resumed and finally recreated.
        ActivityController<Myfare_Push_Announce> controller = Robolectric.buildActivity(Myfare_Push_Announce.class, shadowOf(chat).getNextStartedActivity()).setup();
        Myfare_Push_Announce list = controller.get();
        for (String[] item : new String[][]{{"停水通知", "2024-05-04 09:00", "2024-05-04 12:00"}, {"電梯保養", "2024-05-10 09:00", "2099-05-10 17:00"}}) {
            list.findViewById(R.id.imgAdd).performClick();
            controller.pause();
            addAnnouncement(list, item[0], item[1], item[2]);
            controller.resume();
        }
        // Tab 0 lists both announcements, tab 1 only the one with the later end time, and tab 2
        // only the other.
        assertPage(list, 0, "電梯保養\n停水通知\n");
        assertPage(list, 1, "電梯保養\n");
        assertPage(list, 2, "停水通知\n");
        ((EditText) list.findViewById(R.id.search)).setText("停水");
        assertPage(list, 2, "停水通知\n");
        assertPage(list, 1, "");
        assertPage(list, 0, "停水通知\n");
        // Cancel clears the keyword, so tab 0 lists both again.
        list.findViewById(R.id.textCancel).performClick();
        assertPage(list, 0, "電梯保養\n停水通知\n");
        // A recreated screen loads the same announcements, so they are read back from the server
        // rather than held by the activity.
        assertPage(controller.recreate().get(), 2, "停水通知\n");
    }

    /** Selects the tab and waits for its page to list exactly these titles. */
    private static void assertPage(Myfare_Push_Announce list, int tab, String titles) throws Exception {
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tablayout)).getTabAt(tab).select();
        androidx.viewpager.widget.ViewPager pager = list.findViewById(R.id.my_viewpage);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        // Requires the page's joined text to equal the titles exactly, so an empty string means an
        // empty page.
        waitFor(() -> texts(page).equals(titles));
    }

    @Test
    public void refusedTokenShowsDisconnectAndSettles() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // A refused bearer token, set after sign-in, makes the inbox load fail.
        MyfareApp.access_token = "Bearer 0";
        Myfare_pushmsg inbox = Robolectric.buildActivity(Myfare_pushmsg.class, new Intent().putExtra("msgc_no", "0")).setup().get();
        waitFor(() -> inbox.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(inbox.getString(R.string.disconnect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Settles only when no dialog other than an AlertDialog is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
    }

    @Test
    public void unjoinedCommitteeIsJoinedFromTheInbox() throws Exception {
        Map<String, Object> me = State.list(StandInServer.state().list("chat_groups").get(0), "members").get(0);
        // Marks the signed-in member of the committee group as deleted, so the inbox shows a count
        // of 1 and hides the new-chat button.
        me.put("deleted_at", "2024-05-06 12:00:00");
        Myfare_pushmsg inbox = inbox();
        assertEquals(View.GONE, inbox.findViewById(R.id.img_edit).getVisibility());
        row(inbox.findViewById(R.id.recycle), "管委會群組(1)").performClick();
        // Clicking the group rejoins it: deleted_at is cleared, the button comes back and the
        // count returns to 2.
        waitFor(() -> me.get("deleted_at") == null);
        waitFor(() -> inbox.findViewById(R.id.img_edit).getVisibility() == View.VISIBLE);
        assertTrue(shownText(inbox).contains("管委會群組(2)"));
    }
}
