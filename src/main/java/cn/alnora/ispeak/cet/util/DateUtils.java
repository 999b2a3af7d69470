/*
 * Formats epoch milliseconds as text with a new SimpleDateFormat per call, using the default time
 * zone.
 */
package cn.alnora.ispeak.cet.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式工具
 */
public class DateUtils {

    public static String transferLongToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 消息列表中显示的时间：当天只显示时分，其他显示日期和时分
     */
    public static String processAutoStateItemType(long millis) {
        String day = transferLongToDate("yyyy-MM-dd", millis);
        // Compares calendar-day strings. A time from earlier today comes out as "09:30"; one from
        // yesterday gets the full date in front.
        if (day.equals(transferLongToDate("yyyy-MM-dd", System.currentTimeMillis()))) {
            return transferLongToDate("HH:mm", millis);
        }
        return transferLongToDate("yyyy-MM-dd HH:mm", millis);
    }
}
