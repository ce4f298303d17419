/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification whose tap
 * opens MyfareActivity with extras naming the screen to open. It also stores the FCM registration
 * token whenever it changes. onMessageReceived passes the message's data map to sendNotification,
 * which tests the title, description and msgtype against an ordered chain of keyword checks to
 * fill the intent's gototype and related extras, then strips configured push tags from the text.
 * Next it updates preferences or static fields for some gototypes, builds the notification, and
 * queues a task that constructs a userinfoThread with it. Finally it posts the notification under
 * a fresh id, unless the "fcm_push_set" preference limits display to messages flagged is_show.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tool.FnToolString;
import tool.SerialExecutor;
import tool.userinfoThread;

/**
 * Per-instance fields (context, settings, executor, last built notification) are refreshed by each
 * sendNotification call. The public static flags and texts written during message handling outlive
 * any one instance of the service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Context context;
    private SerialExecutor serialExecutor;
    private userinfoThread userinfoThread_2;
    /**
     * Only sendNotification sets these, to true, for gototype 113 and 114. Nothing in this class
     * sets them back to false.
     */
    public static boolean quake_dialog_show = false, visitor_dialog_show = false;
    /**
     * quake_msg holds the cleaned message of the last 113 message. visitor_title, visitor_msg and
     * theid hold the last 114 message's title, cleaned message and theid, and each later message
     * of the same kind overwrites them.
     */
    public static String quake_msg = "", visitor_title = "", visitor_msg = "", theid = "";
    public static Boolean multiple_hid = false;
    public static int badgeCount = 0;
    /**
     * Both managers are looked up again from the application context at the start of every
     * sendNotification call.
     */
    public NotificationManager mNM;
    public ConnectivityManager conManager = null;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }

    /**
     * Rebuilt by every sendNotification call. The background task gets a final copy of the
     * reference, so a later message replacing this field does not change what an earlier task was
     * given.
     */
    Notification notification_channel;
    String iintid = "", comid = "";
    /**
     * The PendingIntent request code is read before the increment as notify_index + 1, which
     * equals the id used to post after the increment. For example, with notify_index at 4 the
     * request code is 5, the counter becomes 5, and notify(5, ...) is called.
     */
    static int notify_index = 0;
    /**
     * Reassigned on each message and in onNewToken. Both open the "MYFARE_MOBILE" file with mode
     * 0, which is Context.MODE_PRIVATE.
     */
    SharedPreferences settings;

    /**
     * Steps run in a fixed order: route on the raw description, clean the text, apply per-gototype
     * side effects, build the notification, queue the background task, post, and bump the chat
     * refresh counter. Because routing comes before cleaning, keyword tests and barcode extraction
     * see the description with its push tags still in it.
     */
    private void sendNotification(final RemoteMessage.Notification notification, Map<String, String> data) {
        String title = data.get("title") == null ? "" : data.get("title");
        String message = data.get("description") == null ? "" : data.get("description");
        // A missing title, description, theid or msgtype becomes an empty string, so the contains
        // and startsWith checks below do not meet null.
        String theid = data.get("theid") == null ? "" : data.get("theid");
        String msgtype = data.get("msgtype") == null ? "" : data.get("msgtype");
        try {
            // Whichever caller created the service, the application context is used, so the
            // notification, preferences and pending intent do not depend on a short-lived context.
            context = getApplicationContext();
            settings = context.getSharedPreferences(
                    "MYFARE_MOBILE", 0);
            // Created once per service instance, so all messages this instance handles share one
            // queue.
            if (serialExecutor == null)
                serialExecutor = new SerialExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Extras start empty. When no test below matches, the intent carries no gototype and the
        // later getIntExtra("gototype", 0) yields 0, so none of the switch cases run.
        Intent notificationIntent = new Intent(context, MyfareActivity.class);
        // The two branches route messages the same way. The visible branch also logs the msgtype
        // for "幸福居家", which the other branch leaves out.
        if (MyfareApp.isActivityVisible()) {
            // && binds tighter than ||, so "預約" is skipped for visit types, but "公設" or "設施" match
            // whatever the msgtype is. Checks run top to bottom and the first match wins, so
            // "公設介紹" is tested before "公設".
            if (message.contains("公設介紹")) {// 56
                // 進入公設介紹
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                // Every matched branch sets notify to "myfare_notify".hashCode(), the same int for
                // every message. Only gototype and the extra keys differ from branch to branch.
                notificationIntent.putExtra("gototype", 56);
            } else if (message.contains("預約") && !msgtype.contains("visit") || message.contains("公設")
                    || message.contains("設施")) {// 1 前往預約頁面
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                // Example: description "公設預約" with msgtype "visit_x" still lands here because "公設"
                // matches alone. Description "預約到訪" with msgtype "visit_x" fails all three terms
                // and falls through to the visit test, giving 114.
                notificationIntent.putExtra("gototype", 1);
            } else if (title.contains("修繕") && !msgtype.contains("aff") && !msgtype.contains("questionnaire")) {// 21
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                // Titles with "修繕" whose msgtype contains "aff" or "questionnaire" skip this
                // branch. They can then reach the aff (115) or questionnaire (116) tests further
                // down.
                notificationIntent.putExtra("gototype", 21);
            } else if (title.contains("管理室已代收")) {// 3
                // 進入包裹領取頁面
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 3);
            } else if (title.contains("簽領完成")) {// 30
                // 進入包裹管理紀錄
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 30);
            } else if (title.contains("交辦") && !title.contains("事務交辦") || title.contains("委員交辦")) {// 41
                // 進入委員交辦事項(未回覆)
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                // Example: a title with "事務交辦" is skipped unless it also contains "委員交辦", while
                // "交辦通知" matches through the first term.
                notificationIntent.putExtra("gototype", 41);
            } else if (title.contains("反應") || title.contains("住戶反應")) {// 42
                // 進入反應(未銷案)
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                // Any title containing "住戶反應" also contains "反應", so the second test never decides
                // the outcome by itself.
                notificationIntent.putExtra("gototype", 42);
            } else if (msgtype.contains("com_info")) {//大社區-社區信箱
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", theid);
                notificationIntent.putExtra("msgtype", msgtype);
                // theid and msgtype go through as Strings here, as they do for 114.
                notificationIntent.putExtra("gototype", 51);
            } else if (msgtype.contains("visit")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", theid);
                notificationIntent.putExtra("msgtype", msgtype);
                notificationIntent.putExtra("gototype", 114);
            } else if (title.contains("管理人員")) {// 6
                // 進入管理人員
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 6);
            } else if (message.contains("管理費")) {// 7
                // 進入管理費
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 7);
            } else if (message.contains("叫車確認")) {// 8
                // 進入叫車確認
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 8);
            } else if (message.contains("幸福居家")) {
                Log.d("C2DM","msgtype:"+msgtype);
                // A 幸福居家 message whose msgtype is none of these five cases matches no case, so the
                // intent keeps no extras and gets gototype 0.
                switch (msgtype) {
                    case "ord_back":
                    case "ord_ship":
                    case "ord_prepare":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 61);
                        // The order id travels under the key "oid" rather than "theid".
                        notificationIntent.putExtra("oid",theid);
                        Log.d("GCMIntentService","oid:"+theid);
                        break;
                    case "bonus_red":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 62);
                        break;
                    case "bonus_card":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 63);
                        break;
                }
            } else if (title.contains("已交託物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 100);
                // The barcode is the first 13 characters after the first "編號:". Example: "請取件
                // 編號:A123456789012 謝謝" splits into ["請取件 ", "A123456789012 謝謝"] and yields
                // "A123456789012". With no marker, [1] throws ArrayIndexOutOfBoundsException; with
                // fewer than 13 characters after it, subSequence throws. Neither is caught, so no
                // notification is posted.
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已交託物現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 101);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已轉交物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 102);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已轉交現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 103);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("未領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 104);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("未領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 105);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 106);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 107);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (msgtype.equals("tg_discuss")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 108);
                notificationIntent.putExtra("theid", theid);
            } else if (msgtype.startsWith("ccash_")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 109);
            } else if (msgtype.startsWith("pay_")) {
                // For every pay_ type theid is parsed to an int, so the "theid" key holds an int
                // here but a String for 51, 108 and 114. For example, "42" becomes 42. An empty or
                // non-numeric theid throws NumberFormatException, which nothing in this method
                // catches.
                if (msgtype.startsWith("pay_auth")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 110);
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                } else if (msgtype.startsWith("pay_acencel")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 111);
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                } else {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 112);
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                }
            } else if (msgtype.contains("eq")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 113);
            } else if (msgtype.contains("aff")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 115);
            } else if (msgtype.contains("questionnaire")) {
                // theid is passed as the "url" extra. title and desc here are the raw texts, taken
                // before tag cleaning.
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("desc", message);
                notificationIntent.putExtra("url", theid);
                notificationIntent.putExtra("gototype", 116);
            }
        } else {
            // Same precedence and first-match order as the visible branch.
            if (message.contains("公設介紹")) {// 56
                // 進入公設介紹
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 56);
            } else if (message.contains("預約") && !msgtype.contains("visit") || message.contains("公設")
                    || message.contains("設施")) {// 1 前往預約頁面
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 1);
            } else if (title.contains("修繕") && !msgtype.contains("aff") && !msgtype.contains("questionnaire")) {// 21
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 21);
            } else if (title.contains("管理室已代收")) {// 3
                // 進入包裹領取頁面
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 3);
            } else if (title.contains("簽領完成")) {// 30
                // 進入包裹管理紀錄
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 30);
            } else if (title.contains("交辦") && !title.contains("事務交辦") || title.contains("委員交辦")) {// 41
                // 進入委員交辦事項(未回覆)
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 41);
            } else if (title.contains("反應") || title.contains("住戶反應")) {// 42
                // 進入反應(未銷案)
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 42);
            } else if (msgtype.contains("com_info")) {//大社區-社區信箱
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", theid);
                notificationIntent.putExtra("msgtype", msgtype);
                notificationIntent.putExtra("gototype", 51);
            } else if (msgtype.contains("visit")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("theid", theid);
                notificationIntent.putExtra("msgtype", msgtype);
                notificationIntent.putExtra("gototype", 114);
            } else if (title.contains("管理人員")) {// 6
                // 進入管理人員
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 6);
            } else if (message.contains("管理費")) {// 7
                // 進入管理費
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 7);
            } else if (message.contains("叫車確認")) {// 8
                // 進入叫車確認
                notificationIntent.putExtra("notify",
                        "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 8);
            } else if (message.contains("幸福居家")) {
                switch (msgtype) {
                    case "ord_back":
                    case "ord_ship":
                    case "ord_prepare":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 61);
                        notificationIntent.putExtra("oid",theid);
                        Log.d("GCMIntentService","oid:"+theid);
                        break;
                    case "bonus_red":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 62);
                        break;
                    case "bonus_card":
                        notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                        notificationIntent.putExtra("gototype", 63);
                        break;
                }
            } else if (title.contains("已交託物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 100);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已交託物現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 101);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已轉交物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 102);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已轉交現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 103);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("未領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 104);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("未領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 105);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已領取物品")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 106);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (title.contains("已領取現金")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 107);
                notificationIntent.putExtra("barcode",
                        message.split("編號:")[1].subSequence(0,
                                13).toString());
            } else if (msgtype.equals("tg_discuss")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 108);
                notificationIntent.putExtra("theid", theid);
            } else if (msgtype.startsWith("ccash_")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 109);
            } else if (msgtype.startsWith("pay_")) {
                if (msgtype.startsWith("pay_auth")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 110);
                    // As in the visible branch, a non-numeric theid stops the whole method here.
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                } else if (msgtype.startsWith("pay_acencel")) {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 111);
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                } else {
                    notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                    notificationIntent.putExtra("gototype", 112);
                    notificationIntent.putExtra("theid", Integer.parseInt(theid));
                }
            } else if (msgtype.contains("eq")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 113);
            } else if (msgtype.contains("aff")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("gototype", 115);
            } else if (msgtype.contains("questionnaire")) {
                notificationIntent.putExtra("notify", "myfare_notify".hashCode());
                notificationIntent.putExtra("title", title);
                notificationIntent.putExtra("desc", message);
                notificationIntent.putExtra("url", theid);
                notificationIntent.putExtra("gototype", 116);
            }
        }
        // The request code is the notification's id (notify_index + 1), so each notification in
        // the tray keeps its own target.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notify_index + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // String.split treats the reply tag as a regular expression. Example with tag T:
        // "headTmetaTbody" splits into three pieces and message becomes "body". With a single tag
        // there are only two pieces, so the message stays unchanged, tag included.
        if (message.contains(BuildConfig.PUSH_MSG_REPLY_TAG)) {
            String tmps[] = message.split(BuildConfig.PUSH_MSG_REPLY_TAG);
            if (tmps.length > 2) {
                message = tmps[2];
            }
        }
        // Removes every tag occurrence, with the tag again read as a regex, then splits on literal
        // dots and keeps only the even-indexed pieces. Example: "Hello.x.World" gives [Hello, x,
        // World] and becomes "HelloWorld". Trailing empty pieces are dropped by split, and the
        // dots themselves are never kept.
        if (message.contains(BuildConfig.PUSH_MSG_TAG)) {
            try {
                String joined = "";
                message = message.replaceAll(BuildConfig.PUSH_MSG_TAG, "");
                String pieces[] = message.split("\\.");
                for (int k = 0; k < pieces.length; k++) {
                    if (k % 2 == 0)
                        joined += pieces[k];
                }
                message = joined;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A parcel raises home's parcel counter; a quake or visitor message is kept for the
        // dialogs that changeFamily shows.
        switch (notificationIntent.getIntExtra("gototype", 0)) {
            case 3:
                // The counter is stored as a String. For example, "2" is passed through
                // FnToolString.checkStringData, parsed to 2 and written back as "3"; apply() saves
                // asynchronously.
                settings.edit().putString("xno3", String.valueOf(Integer.parseInt(FnToolString.checkStringData(settings.getString("xno3", "0"))) + 1)).apply();
                break;
            case 113:
                quake_dialog_show = true;
                quake_msg = message;
                break;
            case 114:
                visitor_dialog_show = true;
                visitor_title = title;
                visitor_msg = message;
                MyFirebaseMessagingService.theid = theid;
                break;
        }
        // Android 8.0 and later require a channel. Re-creating a channel with an existing id does
        // not change the importance or light settings it was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the title and text on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNM.createNotificationChannel(channel);
            Notification notification_ = new Notification.Builder(context, CHANNEL_ID)
                    .setAutoCancel(true)//自動取消
                    .setContentTitle(title)//notification title
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.gcmicon)//icon
                    .setWhen(System.currentTimeMillis())
                    .build();
            // The built notification is kept in a field and handed to the background task
            // below.
            notification_channel = notification_;
        } else {
            // Before Android 8.0 the builder takes no channel id, and otherwise the same fields
            // are set.
            Notification notification_ = new Notification.Builder(context)
                    .setAutoCancel(true)//自動取消
                    .setContentTitle(title)//notification title
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.gcmicon)//icon
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification_channel = notification_;
        }
        notification_channel.flags = notification_channel.defaults | Notification.FLAG_AUTO_CANCEL;
        // Final copies let the anonymous Runnable capture this message's values even after later
        // messages change the fields.
        final String finalMsgtype = msgtype;
        final Notification finalNotification = notification_channel;
        try {
            // The executor runs tasks one at a time in submission order, so a burst of messages
            // does not start overlapping work. The task is given the notification built for this
            // message.
            serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The new branch runs only when an earlier userinfoThread_2 exists and the
                    // static userinfoThread.run flag is false. On the first task userinfoThread_2
                    // is null, so the polling path runs; it exits at once when the flag is false.
                    if (userinfoThread_2 != null && !userinfoThread.run) {
                        userinfoThread_2 = new userinfoThread(getApplicationContext(), false, finalNotification, finalMsgtype);
                    } else {
                        // wait up to 10 seconds for the running thread to finish
                        for (int i = 0; userinfoThread.run && i < 10; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // After ten one-second polls the thread is created even if the flag is
                        // still set.
                        userinfoThread_2 = new userinfoThread(getApplicationContext(), false, finalNotification, finalMsgtype);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each message gets a new notification id, so earlier notifications stay in the tray
        // instead of being replaced. The counter is shared by every instance of the service, so it
        // keeps counting when a new instance is created.
        notify_index++;
        // With "fcm_push_set" unset or empty, every message is shown. Otherwise only an is_show
        // value of exactly "true" shows it; TextUtils.equals returns false for an absent key, so
        // such messages stay hidden. Any exception in that check falls back to showing the
        // notification.
        if (TextUtils.isEmpty(settings.getString("fcm_push_set", ""))) {
            mNM.notify(notify_index, notification_channel);
        } else {
            try {
                System.out.println("is_show = " + data.get("is_show"));
                if (TextUtils.equals(data.get("is_show"), "true")) {
                    System.out.println("顯示");
                    mNM.notify(notify_index, notification_channel);
                }
            } catch (Exception el) {
                el.printStackTrace();
                mNM.notify(notify_index, notification_channel);
            }
        }
        try {
            // "Myfare_pushmsg" is a substring of "Myfare_pushmsgdetail", so the second class-name
            // test alone covers both screens. The refresh_sms counter is raised whether or not the
            // notification was shown.
            if (msgtype.contains("chat.") && ActivityUtils.getTopActivity() != null && (ActivityUtils.getTopActivity().getClass().getName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsgdetail") || ActivityUtils.getTopActivity().getClass().getName().contains("com.wellatec.ihome.mobile.release.Myfare_pushmsg")))
                settings.edit().putInt("refresh_sms", settings.getInt("refresh_sms", 0) + 1).apply();
        } catch (Exception ek) {
            ek.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        // Each new token overwrites "registrationKey_FCM" in the same MYFARE_MOBILE file that
        // sendNotification reads.
        super.onNewToken(token);
        System.out.println("onNewToken = " + token);
        settings = getSharedPreferences("MYFARE_MOBILE", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("registrationKey_FCM", token);
        editor.apply();
    }
}
