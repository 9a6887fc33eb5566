/*
 * Neither method throws for bad input. A failure is printed and a default is used instead: the
 * device's time zone for a number, and the current time for a text. getCalendarForNumber finds a
 * zone through libphonenumber's prefix map. parseCalendar reads the text in the device's default
 * time zone.
 */
package net.syladex.yolocall.common.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberToTimeZonesMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendars for a callee: the time now where a number is, and the callee's time as the server
 * writes it.
 */
public class DateUtils2 {

    private static final String CALLEE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The time now in the first time zone that libphonenumber's map gives for the full number
     * (country code first); the device's time zone when the number names no known zone.
     */
    public static Calendar getCalendarForNumber(String phone) {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The phone must come without its leading plus, because parsing with a null region
            // works only on the "+" form. A number that already starts with "+" becomes "++...",
            // fails to parse and keeps the device zone.
            List<String> zones = PhoneNumberToTimeZonesMapper.getInstance()
                    .getTimeZonesForNumber(PhoneNumberUtil.getInstance().parse("+" + phone, null));
            // The mapper returns its unknown-zone marker when it can't place the number. That
            // marker and an empty list both keep the device zone. For a number that spans several
            // zones, only the first is used.
            if (!zones.isEmpty() && !PhoneNumberToTimeZonesMapper.getUnknownTimeZone().equals(zones.get(0))) {
                zone = TimeZone.getTimeZone(zones.get(0));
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
            // Locale.US keeps digit parsing the same whatever the device locale. The parser is
            // lenient by default, so out-of-range fields roll over; a day of 32, for example,
            // moves into the next month.
            calendar.setTime(new SimpleDateFormat(CALLEE_TIME_FORMAT, Locale.US).parse(time));
        } catch (ParseException e) {
            // A failed parse leaves the calendar at the current time set above.
            e.printStackTrace();
        }
        return calendar;
    }
}
