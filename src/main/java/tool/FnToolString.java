/*
 * String, unread-count and preference helpers built around two kinds of preference file.
 * MYFARE_MOBILE holds the household in use, and each household has its own file named by the
 * sanitised cname or comname plus hid. Unread counts are numeric strings read through
 * checkStringData, so missing or non-numeric values count as zero. FnTotalOperationUnread adds the
 * current household's counts from MYFARE_MOBILE to every other household's own file, and
 * FnSetShortcutBadger shows that sum on the launcher icon. copyMOBILE saves the current values
 * back to the household's own file.
 */
package tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FnToolString {

    /**
     * 各功能未讀數量的設定值 (MYFARE_MOBILE 與每一戶的設定檔)
     */
    private static final String[] UNREAD_KEYS = {"xno1", "xno3", "xno6", "xno7", "xno8", "xno21", "xno22", "xno41", "xno42", "xno43",
            "xno51", "xno52", "xno53", "xno54", "xno55", "xno56", "xno57", "xno59", "xno60", "xno61", "xno62", "xno63", "xno64"};

    /**
     * 切換住戶時存到該戶設定檔的值, 同 changeFamily 的存檔
     */
    private static final String[] MOBILE_KEYS = {"customer_id", "real_username", "uident", "username", "password", "show_title",
            "cname", "hid", "iintid", "dis_operate", "dis_operate2", "dis_operate3", "tempstate", "iname", "mobilepic", "lasttime",
            "chkcount", "custid", "custpass", "iextid", "iextpasswd",
            "xno1", "xno3", "xno6", "xno7", "xno8", "xno21", "xno22", "xno41", "xno42", "xno51", "xno52", "xno53", "xno54", "xno55",
            "xno56", "xno57", "xno43", "xno59", "xno60", "xno61", "xno62", "xno63", "xno64",
            "xno1t", "xno3t", "xno6t", "xno7t", "xno8t", "xno21t", "xno22t", "xno41t", "xno42t", "xno51t", "xno52t", "xno53t",
            "xno54t", "xno55t", "xno56t", "xno57t", "xno59t", "xno60t", "xno61t", "xno62t", "xno63t", "xno64t",
            "alreadyreadMail", "unreaditem", "unreadzeny", "xno6_group", "visit", "visit_arrive", "committee_title",
            "committee_name", "committee_email", "fcm_push_set", "theID", "rsc"};

    /**
     * 將檔名中不能使用的字元換成 replacement, 例: ("A/B:1", "_") -> "A_B_1"
     */
    public static String FnCheckFileValid(String name, String replacement) {
        // Covers backslash, slash, colon, star, question mark, double quote, angle brackets, pipe
        // and control characters. Each character is replaced on its own, so "a::b" becomes "a__b".
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", replacement);
    }

    /**
     * 依預約及歷史 id 清除訪客已讀紀錄: entries of "visit" / "visit_arrive" whose visit is in
     * neither list are dropped, and their counts are taken off "xno62".
     */
    public static void FnClearVisitorRead(Context context, List<String> appointmentIds, List<String> historyIds) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int unread = Integer.parseInt(checkStringData(settings.getString("xno62", "0")));
        try {
            JSONObject visit = isJSON(settings.getString("visit", "")) ? new JSONObject(settings.getString("visit", "")) : new JSONObject();
            JSONObject visitArrive = isJSON(settings.getString("visit_arrive", "")) ? new JSONObject(settings.getString("visit_arrive", "")) : new JSONObject();
            // Both records are handled alike: keys are visit ids, values are their unread counts.
            for (JSONObject record : new JSONObject[]{visit, visitArrive}) {
                // names() returns a separate array, so removing entries inside the loop does not
                // disturb it. An empty object gives null, which the loop condition stops on.
                JSONArray ids = record.names();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    String id = ids.getString(i);
                    if (!appointmentIds.contains(id) && !historyIds.contains(id)) {
                        // Example: xno62 "5" and a dropped entry of "3" leave 2; a non-numeric
                        // count subtracts nothing.
                        unread -= Integer.parseInt(checkStringData(record.getString(id)));
                        record.remove(id);
                    }
                }
            }
            settings.edit()
                    .putString("visit", visit.toString())
                    .putString("visit_arrive", visitArrive.toString())
                    .putString("xno62", String.valueOf(unread))
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON failure, so the badge follows whatever counts are stored.
        FnSetShortcutBadger(context, FnTotalOperationUnread(context));
    }

    /**
     * 一個設定檔 (一戶) 的未讀總數
     */
    public static int FnOperationUnread(Context context, String sharedName) {
        SharedPreferences settings = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        int count = 0;
        for (String key : UNREAD_KEYS) {
            // Example: xno1 "2" and xno62 "3" with every other key unset give 5.
            count += Integer.parseInt(checkStringData(settings.getString(key, "0")));
        }
        return count;
    }

    /**
     * 所有住戶的未讀總數: 目前這一戶取 MYFARE_MOBILE, 其他戶取各自的設定檔
     */
    public static int FnTotalOperationUnread(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int count = FnOperationUnread(context, "MYFARE_MOBILE");
        // The current household is skipped in the loop because its live counts are in
        // MYFARE_MOBILE. The name must be built here exactly as in the loop, or the skip never
        // matches and that household is counted twice.
        String current = FnCheckFileValid(settings.getString("cname", "unknown") + settings.getString("hid", ""), "_");
        try {
            JSONArray array = new JSONArray(settings.getString("com_array", "[]"));
            for (int i = 0; i < array.length(); i++) {
                String name = FnCheckFileValid(array.getJSONObject(i).getString("comname") + array.getJSONObject(i).getString("hid"), "_");
                if (!name.equals(current)) {
                    count += FnOperationUnread(context, name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 更新 APP 圖示上的未讀數字 (launcher badge broadcast)
     */
    public static void FnSetShortcutBadger(Context context, int count) {
        // Stored before the checks below, so badgeCount is updated even when no broadcast can be
        // sent.
        userinfoThread.badgeCount = count;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        // Without a launch activity there is no component to name in the broadcast, so nothing is
        // sent.
        if (component == null) {
            return;
        }
        // The broadcast names the launcher component's package and class; a launcher that does not
        // listen for this action ignores it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * 補零至兩位, 例: "9" -> "09", "12" -> "12"
     */
    public static String FnStringAddZero(String value) {
        // Pads only input shorter than two characters, so "" becomes "0"; longer strings come back
        // unchanged.
        return value.length() < 2 ? "0" + value : value;
    }

    /**
     * 寫入最後更新時間
     */
    public static void FnWriteSp(Context context, String lastTime) {
        context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("lasttime", lastTime).apply();
    }

    /**
     * 數字字串原樣傳回, 空值或非數字傳回 "0", 以便 Integer.valueOf
     */
    public static String checkStringData(String value) {
        // Example: "12" and "-3" pass through, while null, "", " 4" and "1.5" become "0".
        return isNumeric(value) ? value : "0";
    }

    /**
     * 把 MYFARE_MOBILE 目前的設定存回這一戶的設定檔 (檔名為 cname + hid)
     */
    public static void copyMOBILE(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        // Writes to the current household's own file, named as in FnTotalOperationUnread. An unset
        // cname gives "unknown" followed by hid.
        SharedPreferences.Editor editor = context.getSharedPreferences(FnCheckFileValid(settings.getString("cname", "unknown") + settings.getString("hid", ""), "_"), Context.MODE_PRIVATE).edit();
        for (String key : MOBILE_KEYS) {
            // Every listed key is written as a string, with "" for unset values, so the household
            // file always holds all of these keys afterwards.
            editor.putString(key, settings.getString(key, ""));
        }
        // These three keep their own types and defaults, so they are copied outside the string
        // loop.
        editor.putString("first", settings.getString("first", "1"));
        editor.putBoolean("float_ball", settings.getBoolean("float_ball", false));
        editor.putInt("language_type", settings.getInt("language_type", 0));
        editor.apply();
    }

    /**
     * 是否為 JSON 物件文字, 例: "{\"a\":1}" -> true, "" / null / "[1]" -> false
     */
    public static boolean isJSON(String value) {
        if (value == null) {
            return false;
        }
        try {
            // Only an object parses: a JSON array or a bare value throws and gives false.
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 是否為整數文字, 例: "12" / "-1" -> true, "" / "1.5" / "a" / null -> false
     */
    public static boolean isNumeric(String value) {
        // matches() tests the whole string and allows only a leading minus, so "+1" and " 1" are
        // rejected.
        return value != null && value.matches("-?\\d+");
    }

    /**
     * multipart 文字欄位
     */
    public static RequestBody toRequestBody(String value) {
        // Text field of a multipart form, built with OkHttp's content-first create overload.
        return RequestBody.create(value, MediaType.parse("text/plain"));
    }
}
