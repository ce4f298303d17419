/*
 * Formats the current time as year-month-day hour:minute:second on a 24-hour clock; Locale.ENGLISH
 * keeps the output in Western digits whatever the device language.
 */
package tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FnToolTime {

    /**
     * 現在時間 "yyyy-MM-dd HH:mm:ss", 與訊息的 create_date 同格式
     */
    public static String FnNowDateTimeForFileName() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
