/*
 * Derives direction from Locale.getDefault(), so it follows the default that
 * LocaleUtils.startLocalizedActivity sets.
 */
package net.syladex.yolocall.base.navigation;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlUtil {

    /**
     * True when the current default locale is written right to left, e.g. Arabic.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
