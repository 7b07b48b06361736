/*
 * Date helpers that give the start of today shifted by whole days and a far-future end date, plus
 * null-tolerant emptiness checks for collections.
 */
package kd.bos.org.utils;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * 组织工具：日期与集合判断。
 */
public class Utils {

    private Utils() {
    }

    /**
     * 今天零点加 dayOffset 天
     */
    public static Date getDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The shift comes after truncation, so the result stays at midnight. add rolls over months
        // and years; for example, -1 on March 1 gives the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    /**
     * 长期有效的失效日期：2999-12-31
     */
    public static Date getEndDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including the time, so the result is midnight in the default
        // time zone rather than the current time.
        calendar.clear();
        calendar.set(2999, Calendar.DECEMBER, 31);
        return calendar.getTime();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }
}
