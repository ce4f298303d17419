/*
 * Robolectric tests that call MyFirebaseMessagingService directly with hand-built RemoteMessage
 * data. They check what each message leaves behind in the notification tray, the started-activity
 * queue, the shown dialogs and the shared preferences. Setup builds a fresh service and resets the
 * static notify_index, and the tests expect notifications to take ids 1, 2, 3… in push order.
 * tap() depends on that numbering: it replays one notification's content intent into
 * MyfareActivity and reports the screen home starts next. Teardown clears two static dialog flags
 * so one test's dialog state does not reach the next.
 */
package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandInServer;
import tool.quake_dialog;

public class PushTest extends AppTestBase {

    /**
     * The service under test. It is rebuilt before each test and rebuilt again partway through the
     * two-instance test.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void pushService() {
        // notify_index is static and so outlives a single test. Resetting it here is what lets
        // every test expect its first notification at id 1.
        MyFirebaseMessagingService.notify_index = 0;
        // create() runs onCreate, so the service is ready before onMessageReceived is called.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void noPendingDialogs() {
        // Both flags are static. Without clearing them, a dialog marked shown in one test would
        // still be marked shown in the next.
        MyFirebaseMessagingService.quake_dialog_show = false;
        MyFirebaseMessagingService.visitor_dialog_show = false;
    }

    /** A data message as the push service hands it over, marked shown unless it says otherwise: key, value, key, value... */
    private void push(String... data) {
        // is_show goes in first. A later "is_show" pair therefore replaces it in the data map,
        // since the last value added under a key wins.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com").addData("is_show", "true");
        // Arguments are read in key/value pairs, so callers must pass an even count. An odd count
        // fails on the missing last value.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The handler runs synchronously on the test thread, so the tray and prefs can be asserted
        // right after this call.
        service.onMessageReceived(message.build());
    }

    private static ShadowNotificationManager tray() {
        // The shadow records every notification posted through the app's NotificationManager,
        // keyed by its id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The first screen started since the last call (the newest comes out first). */
    private static Intent started() {
        // getNextStartedActivity pops newest first, so draining the queue and keeping the last one
        // popped gives the oldest. For example, if A then B started, the loop sees B then A and
        // returns A.
        Intent first = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            first = next;
        }
        return first;
    }

    private static void clearStarted() {
        // This empties the queue so that the next started() call sees only screens started after
        // this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps notification id: home opens from its intent and routes; the screen it opens. */
    private static Intent tap(int id) {
        clearStarted();
        // getSavedIntent is the intent the notification's PendingIntent would fire. Building home
        // with it makes home do its own routing, and setup() runs through resume.
        Robolectric.buildActivity(MyfareActivity.class, shadowOf(tray().getNotification(id).contentIntent).getSavedIntent()).setup();
        return started();
    }

    @Test
    public void newTokenIsStoredAndHomeRegistersIt() throws Exception {
        // The token arrives before anyone signs in. It is expected to be kept in prefs and
        // registered only once home opens after sign-in.
        service.onNewToken("fcm-token-7");
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        assertEquals("fcm-token-7", prefs().getString("registrationKey_FCM", ""));
        Robolectric.buildActivity(MyfareActivity.class).setup();
        // waitFor polls until the server's devices list holds this token, tied to the signed-in
        // household's identity and ids.
        waitFor(() -> StandInServer.state().list("devices").toString()
                .contains("regid=fcm-token-7, identity=customer, iintid=1010052, custid=0911000001"));
    }

    @Test
    public void parcelMessageRaisesHomeCounterAndItsTapOpensTheParcelList() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        push("title", "管理室已代收", "description", "您有一件包裹待領取", "msgtype", "package", "theid", "P240502001");
        // Passing shownText as the assertion message puts the whole screen text into the failure
        // report.
        assertTrue(shownText(home), shownText(home).contains("您有1則新通知"));
        assertEquals("管理室已代收", tray().getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // Id 1 is valid because notify_index was reset in setup and this is the only push.
        Intent list = tap(1);
        assertEquals("unreceived", list.getStringExtra("type"));
        Myfare_mail_list parcels = Robolectric.buildActivity(Myfare_mail_list.class, list).setup().get();
        // The parcel list fills in asynchronously, so this polls until the pushed theid appears.
        waitFor(() -> shownText(parcels).contains("P240502001"));
    }

    @Test
    public void eachRoutedTypeOpensItsScreen() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // For questionnaires the theid is JSON, and its url is expected back as the "url" extra.
        String quest = "{\"url\":\"https://fm.example/quest/3\"}";
        // Columns 0–3 feed push(). Column 4 is the expected simple class name, or the data URL
        // when the intent has no component. Columns 5–6 are one extra and its expected string
        // value. A null name skips the extra check, and a null value (as in the fee row) expects
        // that extra to be absent.
        String[][] table = {
                // title, description, msgtype, theid -> screen (or page), extra, value
                {"預約通知", "您預約的會議室已確認", "reserve", "", "Myfare_booking_reservelist_new", "main_iextid", "A0502"},
                {"新設施上線", "公設介紹：健身房開放", "info", "", "Myfare_comm_webdoc", "dtype", "6"},
                {"修繕進度", "浴室漏水已派工", "repair", "R240428007", "Myfare_repair_list", "goback", "0"},
                {"管理室已代收", "您有一件包裹待領取", "package", "P240502001", "Myfare_mail_list", "type", "unreceived"},
                {"簽領完成", "包裹已簽收", "package", "P240420003", "Myfare_mail_list", "type", "received"},
                {"委員交辦", "請確認交辦事項", "agendum", "", "Myfare_comm_agendum", "goback", "0"},
                {"住戶反應", "您的反應已回覆", "agendum", "", "Myfare_comm_agendum_user", "goback", "0"},
                {"社區公告", "五月份消防檢查", "com_info.1", "com_info.1", "Myfare_comm_webdoc", "dtype", "1"},
                {"社區公告", "停車場整修", "com_info.2", "{\"url\":\"/web/park.html\"}", "https://fm.example/web/park.html", null, null},
                {"管理人員訊息", "請至管理室", "sms", "", "Myfare_pushmsg", "msgc_no", "0"},
                {"帳務通知", "本月管理費已入帳", "fee", "", "Myfare_new_myinfo", "type", null},
                {"訂單通知", "幸福居家訂單已出貨", "ord_ship", "O1001", "store_menu4_three1", "oid", "O1001"},
                {"紅利通知", "幸福居家紅利已入帳", "bonus_red", "", "Preferential_main", "goback", "0"},
                {"集點通知", "幸福居家集點卡已更新", "bonus_card", "", "Preferential_main1", "goback", "0"},
                {"已交託物品", "物品編號:A240502000001 已交託", "", "", "itemExchange", "barcode", "A240502000001"},
                {"已交託物現金", "現金編號:B240502000002 已交託", "", "", "zenyExchange", "type", "已交託"},
                {"已轉交物品", "物品編號:A240502000003 已轉交", "", "", "itemExchange", "type", "已轉交"},
                {"已轉交現金", "現金編號:B240502000004 已轉交", "", "", "zenyExchange", "type", "已轉交"},
                {"未領取物品", "物品編號:A240502000005 未領取", "", "", "itemExchange", "type", "未領取"},
                {"未領取現金", "現金編號:B240502000006 未領取", "", "", "zenyExchange", "type", "未領取"},
                {"已領取物品", "物品編號:A240502000007 已領取", "", "", "itemExchange", "type", "已領取"},
                {"已領取現金", "現金編號:B240502000008 已領取", "", "", "zenyExchange", "type", "已領取"},
                {"團購討論", "有新留言", "tg_discuss", "12", "Myfare_butler_act_1cata_new", "type", "訊息"},
                {"帳單通知", "本期帳單已出", "ccash_bill", "", "Myfare_new_myinfo", "type", "bill_detail"},
                {"付款授權", "請確認付款", "pay_auth_new", "88", "Myfare_new_myinfo", "theid", "88"},
                {"取消授權", "付款已取消", "pay_acencel_new", "89", "Myfare_new_myinfo", "type", "pay_add_2"},
                {"付款紀錄", "付款已完成", "pay_done", "90", "Myfare_new_myinfo", "type", "auth_history_detail"},
                {"訪客通知", "訪客王先生已到達", "visit", "501", "VisitorListRecord", "theid", "501"},
                {"待辦事項", "有新的待處理事項", "aff_new", "", "Myfare_butler_Waithandle", null, null},
                {"問卷調查", "請填寫滿意度問卷", "questionnaire", quest, "MyfareQuestWebview", "url", "https://fm.example/quest/3"},
        };
        // Every row is pushed before any tap, so row i ends up as notification i + 1.
        for (String[] row : table) {
            push("title", row[0], "description", row[1], "msgtype", row[2], "theid", row[3]);
        }
        for (int i = 0; i < table.length; i++) {
            Intent next = tap(i + 1);
            String screen = next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName().replaceAll(".*\\.", "");
            // The row's title is the assertion message, which identifies the failing row.
            assertEquals(table[i][0], table[i][4], screen);
            if (table[i][5] != null) {
                // String.valueOf lets a non-string extra such as dtype compare against the string
                // "6".
                assertEquals(table[i][0], table[i][6], next.getExtras().get(table[i][5]) == null ? null : String.valueOf(next.getExtras().get(table[i][5])));
            }
        }
    }

    @Test
    public void quakeAndVisitorMessagesShowTheirDialogsAndTheVisitorOneLeadsToTheList() throws Exception {
        signIn(TWO_HOUSEHOLDS, TWO_HOUSEHOLDS_PASSWORD);
        MyfareActivity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        push("title", "地震通知", "description", "測得震度4級，請注意安全", "msgtype", "eq");
        push("title", "訪客通知", "description", "訪客王先生已到達", "msgtype", "visit", "theid", "504");
        clearStarted();
        // The dialogs are only looked up after the household switch has opened changeFamily with
        // the intent home started.
        home.findViewById(R.id.change_hid_textview).performClick();
        Robolectric.buildActivity(changeFamily.class, started()).setup();
        // Several dialogs can be showing at once, so the quake dialog is picked out by its type.
        quake_dialog quake = (quake_dialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof quake_dialog).findFirst().get();
        assertEquals("測得震度4級，請注意安全", ((TextView) quake.findViewById(R.id.descript)).getText().toString());
        AlertDialog visitor = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("訪客通知", shadowOf(visitor).getTitle().toString());
        assertEquals("訪客王先生已到達", shadowOf(visitor).getMessage().toString());
        clearStarted();
        // The click's effect is posted to the main looper. idle() runs it so started() sees the
        // screen it opens.
        visitor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = started();
        assertEquals("504", list.getStringExtra("theid"));
        Robolectric.buildActivity(VisitorListRecord.class, list).setup();
        // The visitor list loads and then opens a detail screen. Each poll drains the started
        // queue and accepts only a detail screen carrying id 504.
        waitFor(() -> {
            Intent detail = started();
            return detail != null && "504".equals(detail.getStringExtra("id"));
        });
    }

    @Test
    public void messageWithoutTextIsShownAndTextMarkersAndPushSwitchApply() throws Exception {
        // A message with only msgtype and no title or description is still expected to post one
        // notification.
        push("msgtype", "notice");
        assertEquals(1, tray().size());
        // Only the text after the last @R_E_P_L_A_Y marker is expected as the body:
        // "原文@R_E_P_L_A_Y引用@R_E_P_L_A_Y新的回覆" gives "新的回覆".
        push("title", "回覆", "description", "原文@R_E_P_L_A_Y引用@R_E_P_L_A_Y新的回覆");
        assertEquals("新的回覆", tray().getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        push("title", "標記", "description", "請@t_a_g_.3.王先生.4.查收");
        assertEquals("請王先生查收", tray().getNotification(3).extras.getString(Notification.EXTRA_TEXT));
        // With fcm_push_set set to an empty object, is_show decides whether a message is posted.
        prefs().edit().putString("fcm_push_set", "{}").apply();
        push("title", "關閉", "description", "不顯示", "is_show", "false");
        push("title", "開啟", "description", "顯示", "is_show", "true");
        // The tray grows from 3 to 4 and the shown message sits at id 5. So the hidden message is
        // expected to use up id 4 without posting anything.
        assertEquals(4, tray().size());
        assertEquals("開啟", tray().getNotification(5).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messagesHandledByTwoServiceInstancesBothStayInTheTray() {
        push("title", "管理室已代收", "description", "您有一件包裹待領取");
        // A second instance shares the static counter, so its message is expected at id 2 rather
        // than replacing id 1.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push("title", "修繕進度", "description", "浴室漏水已派工");
        assertEquals(2, tray().size());
        assertEquals("管理室已代收", tray().getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("修繕進度", tray().getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void chatMessageWhileTheChatListIsOpenAsksItToRefresh() throws Exception {
        signIn(ONE_HOUSEHOLD, ONE_HOUSEHOLD_PASSWORD);
        // The chat list is open when the chat message arrives, and the refresh request is expected
        // as refresh_sms = 1 in prefs.
        Robolectric.buildActivity(Myfare_pushmsg.class, new Intent().putExtra("msgc_no", "0")).setup();
        push("title", "社區群組", "description", "晚上見", "msgtype", "chat.text", "theid", "31");
        assertEquals(1, prefs().getInt("refresh_sms", 0));
    }
}
