/*
 * Turns a duration into a clock string and shows hours only when at least one full hour is
 * present. Both methods create a new Formatter on each call and format with the default locale.
 */
package net.syladex.yolocall.credit.util;

import java.util.Formatter;
import java.util.Locale;

public class CreditTimeFormatter {

    public static String formatDuration(long durationInSeconds) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // For example, 3725 gives 1 hour, 2 minutes and 5 seconds, printed as "1:02:05", and 125
        // prints as "02:05".
        long seconds = durationInSeconds % 60;
        long minutes = (durationInSeconds / 60) % 60;
        long hours = (durationInSeconds / 3600);

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static String formatDurationMillis(long durationInMillis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Integer division truncates, so 59999 ms counts as 59 seconds and prints "00:59".
        long durationInSeconds = durationInMillis / 1000;
        long seconds = durationInSeconds % 60;
        long minutes = (durationInSeconds / 60) % 60;
        long hours = (durationInSeconds / 3600);

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
