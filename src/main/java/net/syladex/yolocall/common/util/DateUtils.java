/*
 * Compares epoch-millisecond times by elapsed span, calendar day or month, and converts between
 * date strings, Dates and Calendars. The day and month checks read YEAR together with DAY_OF_YEAR
 * or MONTH from one reused Calendar in the default time zone, so a match needs both fields to be
 * equal. Each parse or format call builds its own SimpleDateFormat. A parse failure is printed and
 * becomes 0, false or the current time rather than being thrown.
 */
package net.syladex.yolocall.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String datePattern = "yyyy-MM-dd";

    /**
     * True when time lies strictly inside the last duration milliseconds; a time in the future
     * also counts.
     */
    public static boolean isWithinDuration(long time, long duration) {
        long threshold = System.currentTimeMillis() - duration;
        return threshold < time;
    }

    /**
     * Equivalent to isWithinDuration, worked out from the elapsed side, so a future time (negative
     * elapsed) also passes.
     */
    public static boolean isRecent(long time, long duration) {
        long past = System.currentTimeMillis() - time;
        return past < duration;
    }

    public static boolean isYesterday(long time) {
        // getPreviousDay moves a fresh Calendar for now back one day. On day 1 of a year, the
        // lenient Calendar rolls DAY_OF_YEAR 0 over to the last day of the previous year.
        return isSameDay(time, getPreviousDay(Calendar.getInstance()).getTimeInMillis());
    }

    public static boolean isSameMonth(long one, long another) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(one);
        int m1 = c1.get(Calendar.MONTH);
        int y1 = c1.get(Calendar.YEAR);
        c1.setTimeInMillis(another);
        int m2 = c1.get(Calendar.MONTH);
        int y2 = c1.get(Calendar.YEAR);
        // Checking the year as well keeps the same month in different years from matching.
        return y2 == y1 && m2 == m1;
    }

    public static boolean isSameDay(long one, long another) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(one);
        int d1 = c1.get(Calendar.DAY_OF_YEAR);
        int y1 = c1.get(Calendar.YEAR);
        c1.setTimeInMillis(another);
        int d2 = c1.get(Calendar.DAY_OF_YEAR);
        int y2 = c1.get(Calendar.YEAR);
        return y2 == y1 && d2 == d1;
    }

    /**
     * True only when another falls on a later calendar day than one. For example, d1 = 365 in year
     * y and d2 = 1 in year y + 1 gives true through the year check.
     */
    public static boolean isAfterDay(long one, long another) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(one);
        int d1 = c1.get(Calendar.DAY_OF_YEAR);
        int y1 = c1.get(Calendar.YEAR);
        c1.setTimeInMillis(another);
        int d2 = c1.get(Calendar.DAY_OF_YEAR);
        int y2 = c1.get(Calendar.YEAR);
        if (y2 > y1) {
            return true;
        }
        if (y2 == y1) {
            return d2 > d1;
        }
        return false;
    }

    /**
     * True when another falls on an earlier calendar day than one.
     */
    public static boolean isBeforeDay(long one, long another) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(one);
        int d1 = c1.get(Calendar.DAY_OF_YEAR);
        int y1 = c1.get(Calendar.YEAR);
        c1.setTimeInMillis(another);
        int d2 = c1.get(Calendar.DAY_OF_YEAR);
        int y2 = c1.get(Calendar.YEAR);
        if (y2 > y1) {
            return false;
        }
        if (y2 < y1) {
            return true;
        }
        // Within the same year the day-of-year decides, and an equal day gives false.
        return d2 < d1;
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Writes three dates to standard output: 2014-1-1, then 2013-12-31 after getPreviousDay rolls
     * back over the year boundary, then 2014-1-2.
     */
    public static void printRelativeDates() {
        //用指定日期创建一个Calendar实例
        Calendar calendar = createCalendar(2014, 1, 1);

        System.out.print("当前时间:");
        printDate(calendar);

        // 上一天:
        Calendar calendar2 = createCalendar(2014, 1, 1);
        getPreviousDay(calendar2);
        System.out.print("前一天:");
        printDate(calendar2);

        // 下一天
        Calendar calendar3 = createCalendar(2014, 1, 1);
        getNextDay(calendar3);
        System.out.print("后一天:");
        printDate(calendar3);
    }

    /**
     * 创建一个Calendar的对象，month 从 1 开始
     */
    public static Calendar createCalendar(final int year, final int month, int day) {
        // Only year, month and day are set, so the time of day comes from the moment of the call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * Both shift helpers change and return the Calendar passed in; lenient rollover handles year
     * boundaries.
     */
    private static Calendar getPreviousDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
        return calendar;
    }

    private static Calendar getNextDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        return calendar;
    }

    public static void printDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        System.out.println(year + "-" + month + "-" + day);
    }

    public static boolean isInDateRange(String fromDateStr, String toDateStr) {
        // Uses a two-digit year pattern in the default locale. Both ends of the range are
        // exclusive, and a parse failure gives false.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
        try {
            Date fromDate = formatter.parse(fromDateStr);
            Date toDate = formatter.parse(toDateStr);
            if (System.currentTimeMillis() > fromDate.getTime() && toDate.getTime() > System.currentTimeMillis()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 已经多少天了
     */
    public static long getDaysSince(String date) {
        // An empty or unparseable date comes back as 0, and so does a date later than now.
        long startMillis = parseDateMillis(date, datePattern);
        if (startMillis == 0) {
            return 0;
        }
        long passMillis = System.currentTimeMillis() - startMillis;
        if (passMillis < 0) {
            return 0;
        }
        // Counts whole 24-hour spans since local midnight of the date, inclusively: under one day
        // gives 1, and 30 hours gives 1 + 1 = 2. The product 86,400,000 still fits in an int.
        long passDay = passMillis / (1000 * 60 * 60 * 24);
        return passDay >= 1 ? passDay + 1 : 1;
    }

    /**
     * 时间转毫秒
     */
    public static long parseDateMillis(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // Locale.US keeps parsing independent of the device language. A date-only pattern such as
        // datePattern parses to local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDate(Date date, String format) {
        // Returns null for a null date or an empty pattern instead of throwing.
        if (date == null || TextUtils.isEmpty(format)) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }

    /**
     * The current date and time in the pattern, e.g. "2024-03-05" for "yyyy-MM-dd".
     */
    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * A calendar at the time given in milliseconds as a string; an unreadable string gives now.
     */
    public static Calendar parseCalendar(String millis) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null string also throws NumberFormatException, so it too leaves the calendar at
            // now.
            calendar.setTimeInMillis(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
