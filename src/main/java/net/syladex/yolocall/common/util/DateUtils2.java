package net.syladex.yolocall.common.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendars for a callee: the time now where a number is, and the callee's time as the server
 * writes it.
 */
public class DateUtils2 {

    private static final String CALLEE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The time now in the first time zone of the region that the full number (country code first)
     * belongs to; the device's time zone when the number names no region.
     */
    public static Calendar getCalendarForNumber(String phone) {
        TimeZone zone = TimeZone.getDefault();
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            String region = util.getRegionCodeForNumber(util.parse("+" + phone, null));
            String[] zones = android.icu.util.TimeZone.getAvailableIDs(region);
            if (zones.length > 0) {
                zone = TimeZone.getTimeZone(zones[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Calendar.getInstance(zone);
    }

    /**
     * Reads a time of the form "yyyy-MM-dd HH:mm"; the time now when it can't be read.
     */
    public static Calendar parseCalendar(String time) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(time)) {
            return calendar;
        }
        try {
            calendar.setTime(new SimpleDateFormat(CALLEE_TIME_FORMAT, Locale.US).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
