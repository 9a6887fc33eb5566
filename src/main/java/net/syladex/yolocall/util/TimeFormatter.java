/*
 * Turns millisecond timestamps and Calendars into display strings for records. formatTimeApart
 * gives a count plus a unit string, and formatRecordTime builds on it, choosing a clock time, a
 * weekday name or a numeric date by how recent the time is. The remaining helpers render the date,
 * the 12-hour clock and the am/pm text, and parseDurationMinutes turns an h:m string into minutes.
 * All resource strings are read through one stored application context.
 */
package net.syladex.yolocall.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;

public class TimeFormatter {

    /**
     * Read once, when the class is first initialised; every resource lookup in this class goes
     * through it.
     */
    private static Context appContext = BaseApplication.getContext();

    public static String formatTimeApart(Long beginTime) {
        if (beginTime == null) {
            return appContext.getString(R.string.activity_record_time_apart_default);
        }
        Date currentTime = new Date();
        // Elapsed whole seconds; every unit below is derived from it, and only the largest
        // non-zero unit is returned.
        long normalizedTime = (currentTime.getTime() - beginTime) / 1000;
        // Uses 365-day years and 24-hour days, not the calendar. For example, 90,000 s gives day 1
        // and hour 25, so the one-day string is returned.
        long year = normalizedTime / 3600 / 24 / 365;
        long day = normalizedTime / 3600 / 24;
        long hour = normalizedTime / 3600;
        long minute = normalizedTime / 60;
        if (year != 0) {
            if (year == 1) {
                return year + " " + appContext.getString(R.string.activity_record_time_apart_year);
            }
            return year + " " + appContext.getString(R.string.activity_record_time_apart_years);
        }
        if (day != 0) {
            if (day == 1) {
                return day + " " + appContext.getString(R.string.activity_record_time_apart_day);
            }
            return day + " " + appContext.getString(R.string.activity_record_time_apart_days);
        }
        if (hour != 0) {
            if (hour == 1) {
                return hour + " " + appContext.getString(R.string.activity_record_time_apart_hour);
            }
            return hour + " " + appContext.getString(R.string.activity_record_time_apart_hours);
        }
        if (minute != 0) {
            if (minute == 1) {
                return minute + " " + appContext.getString(R.string.activity_record_time_apart_minute);
            }
            return minute + " " + appContext.getString(R.string.activity_record_time_apart_minutes);
        }
        // Under 60 seconds every unit is zero, so the just string is returned.
        return appContext.getString(R.string.activity_record_time_apart_just);
    }

    public static String formatRecordTime(Long beginTime) {
        if (beginTime == null) {
            return appContext.getString(R.string.activity_record_time_apart_default);
        }
        // Reuses formatTimeApart's under-a-minute case by comparing the rendered strings.
        if (formatTimeApart(beginTime).equals(appContext.getString(R.string.activity_record_time_apart_just))) {
            return appContext.getString(R.string.activity_record_time_apart_just);
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(new Date(beginTime));
        Calendar newCalendar = Calendar.getInstance();
        // Only a time in the current year and month goes further; a time in the previous month,
        // even one day earlier, gets the numeric date.
        if (oldCalendar.get(Calendar.YEAR) == newCalendar.get(Calendar.YEAR)
                && newCalendar.get(Calendar.MONTH) == oldCalendar.get(Calendar.MONTH)) {
            // Same day: clock plus am/pm, so 13:07 renders as 1:07pm.
            if (newCalendar.get(Calendar.DATE) == oldCalendar.get(Calendar.DATE)) {
                String clock = formatClock(beginTime);
                String ampm = formatAmPm(beginTime);
                return clock + ampm;
            } else if (newCalendar.get(Calendar.DATE) - oldCalendar.get(Calendar.DATE) == 1) {
                return appContext.getString(R.string.activity_record_time_week_last);
            } else {
                // A match in WEEK_OF_MONTH, whose boundaries follow the default locale's first day
                // of week, returns the weekday name; older days in the month get the numeric date.
                if (newCalendar.get(Calendar.WEEK_OF_MONTH) == oldCalendar.get(Calendar.WEEK_OF_MONTH)) {
                    // DAY_OF_WEEK counts Sunday as 1 whatever the locale's first day of week, so
                    // renumber so that Monday is 1 and Sunday is 7
                    int weekOfTheMonth = oldCalendar.get(Calendar.DAY_OF_WEEK);
                    weekOfTheMonth--;
                    if (weekOfTheMonth == 0) {
                        weekOfTheMonth = 7;
                    }
                    String weekString = new String();
                    switch (weekOfTheMonth) {
                        case 1:
                            weekString = appContext.getString(R.string.activity_record_time_week_one);
                            break;
                        case 2:
                            weekString = appContext.getString(R.string.activity_record_time_week_two);
                            break;
                        case 3:
                            weekString = appContext.getString(R.string.activity_record_time_week_three);
                            break;
                        case 4:
                            weekString = appContext.getString(R.string.activity_record_time_week_four);
                            break;
                        case 5:
                            weekString = appContext.getString(R.string.activity_record_time_week_five);
                            break;
                        case 6:
                            weekString = appContext.getString(R.string.activity_record_time_week_six);
                            break;
                        case 7:
                            weekString = appContext.getString(R.string.activity_record_time_week_seven);
                            break;
                    }
                    return weekString;
                }
                return formatDate(beginTime);
            }
        } else {
            return formatDate(beginTime);
        }
    }

    public static String formatDate(Long beginTime) {
        if (beginTime == null) {
            return null;
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(new Date(beginTime));
        // MONTH is zero-based, hence the +1, and no part is zero-padded: MONTH 2 with DATE 5
        // prints as year-3-5.
        return "" + oldCalendar.get(Calendar.YEAR) + "-" + (oldCalendar.get(Calendar.MONTH) + 1) + "-"
                + oldCalendar.get(Calendar.DATE);
    }

    public static String formatClock(Long beginTime) {
        if (beginTime == null) {
            return null;
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(new Date(beginTime));
        // HOUR is the 12-hour field running 0 to 11, so noon and midnight both show as 0; the am
        // or pm suffix comes from formatAmPm.
        int hours = oldCalendar.get(Calendar.HOUR);
        int minutes = oldCalendar.get(Calendar.MINUTE);
        String clock = hours + ":";
        // minutes / 10 is 0 only for 0 to 9, which get a leading zero, so 7 becomes 07.
        clock = clock + (minutes / 10 == 0 ? ("0" + minutes) : minutes);
        return clock;
    }

    public static String formatAmPm(Long beginTime) {
        if (beginTime == null) {
            return null;
        }
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.setTime(new Date(beginTime));
        return oldCalendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
    }

    /**
     * Formats as month/day with an English weekday, for example 3/5 Tues.; DAY_OF_WEEK (Sunday 1 in
     * every locale) is renumbered to Monday as 1.
     */
    public static String formatDateWithWeekday(Calendar calendar) {
        int resultMonth;
        int resultDay;
        resultMonth = calendar.get(Calendar.MONTH) + 1;
        resultDay = calendar.get(Calendar.DATE);

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        weekDay = weekDay - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        String weekString = new String();
        switch (weekDay) {
            case 1:
                weekString = "Mon.";
                break;
            case 2:
                weekString = "Tues.";
                break;
            case 3:
                weekString = "Wed.";
                break;
            case 4:
                weekString = "Thur.";
                break;
            case 5:
                weekString = "Fri.";
                break;
            case 6:
                weekString = "Sat.";
                break;
            case 7:
                weekString = "Sun.";
                break;
        }
        String date = resultMonth + "/" + resultDay + " " + weekString;
        return date;
    }

    public static String formatClock(Calendar calendar) {
        // Same 12-hour rendering as the Long overload, but read directly from the given Calendar.
        int hours = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        String clock = hours + ":";
        clock = clock + (minutes / 10 == 0 ? ("0" + minutes) : minutes);
        return clock;
    }

    public static String formatAmPm(Calendar calendar) {
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm";
    }

    public static long parseDurationMinutes(String duration) {
        long hours = 0;
        long minutes = 0;
        try {
            if (!TextUtils.isEmpty(duration)) {
                // Exactly one colon is accepted: "1:30" gives 90, while "1:2:3" or "90" returns 0.
                // A null or empty string also gives 0.
                String[] times = duration.split(":");
                if (times.length != 2) {
                    return 0;
                }
                hours = Long.parseLong(times[0]);
                minutes = Long.parseLong(times[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hours * 60 + minutes;
    }
}
