/*
 * Reads device facts for the app: root status, SIM operator codes, locale parts, a seconds
 * timestamp and a device id. The locale methods share getLocale, the operator methods share
 * getSimOperator, and getDeviceId walks a fallback chain of Android ID, build serial and a cached
 * random id, taking the first that is 1 to 16 hex characters. Missing SIM data yields empty
 * strings rather than null.
 */
package net.syladex.yolocall.base.navigation;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.random.HexUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceUtils {

    private static boolean rooted;
    private static boolean initialized;

    /**
     * 判断手机机否已ROOT
     *
     * @return
     */
    public static synchronized boolean isRooted(@NonNull Context context) {
        // The RootBeer check runs once per process; synchronized keeps concurrent first callers
        // from running it twice, and the cached answer is returned afterwards.
        if (!initialized) {
            rooted = (new RootBeer(context)).isRooted();
            initialized = true;
        }

        return rooted;
    }

    /**
     * 获取设备MCC
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getMcc(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        String simOperator = getSimOperator(context);
        // Example: operator "310260" gives MCC "310"; shorter or null codes give an empty string.
        if (simOperator != null && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        }
        return "";
    }

    /**
     * 获取设备MNC
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getMnc(@NonNull Context context) {
        // MNC is taken from character 3 to the end of the operator code. Example: "310260" gives "260".
        String simOperator = getSimOperator(context);
        // Codes shorter than five characters return an empty string, so a bare country code is
        // never returned as an MNC.
        if (simOperator != null && simOperator.length() >= 5) {
            return simOperator.substring(3);
        }

        return "";
    }

    /**
     * 获取本地语言
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getLocaleCountryLanguage(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }
        // Country comes first, so US and en give "US_en"; an empty country gives "_en".
        return locale.getCountry() + "_" + locale.getLanguage();
    }

    /**
     * 获取设备语言
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getLanguage(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }
        return locale.getLanguage();
    }


    /**
     * 获取国家
     *
     * @param context
     * @return
     */
    @NonNull
    public static String getCountry(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }

        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        return "";

    }

    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        if (context == null) {
            return "";
        }
        // Each candidate is kept only if isHexId accepts it; otherwise the next source is tried,
        // ending with the cached random id.
        String id = getAndroidId(context);
        if (isHexId(id)) {
            return id;
        }

        // A serial such as "unknown" fails the hex check, so the chain moves on.
        id = getSerial();
        if (isHexId(id)) {
            return id;
        }

        id = getCustomDeviceId();
        if (isHexId(id)) {
            return id;
        }

        return "";
    }

    /**
     * 获取UTC时间戳
     *
     * @return
     */
    @NonNull
    public static String timestampSeconds() {
        // Keeps the first ten digits of the millisecond clock, which equals seconds since the
        // epoch while the value has 13 digits, e.g. 1700000000123 becomes "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (timestamp != null && timestamp.length() >= 10) {
            timestamp = timestamp.substring(0, 10);
        }
        return timestamp;
    }

    /**
     * 获取语言
     *
     * @param context
     * @return
     */
    @Nullable
    private static Locale getLocale(@NonNull Context context) {
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older releases expose a single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    @Nullable
    private static String getAndroidId(@NonNull final Context context) {
        try {
            // A failure is printed and becomes null, which isHexId rejects.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static String getSerial() {
        try {
            return android.os.Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static String getCustomDeviceId() {
        final String key = "sp_key_base_custom_did";

        // read from cache first
        String customId = YoloCache.getString(key, null);
        // A cached value is reused only if it still passes isHexId; otherwise a new id is
        // generated and written under the same key so later calls can read it back.
        if (isHexId(customId)) {
            return customId;
        }

        customId = HexUtils.randomHex(16);
        YoloCache.put(key, customId);
        return customId;
    }

    private static boolean isHexId(@Nullable String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // Pattern.matches tests the whole string: "a1B2" passes, while a 17-character hex string
        // or one containing a dash fails.
        if (Pattern.matches("[a-f0-9A-F]{1,16}", id)) {
            return true;
        }

        return false;
    }

    private static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }
        // The SIM operator code is the mobile country code followed by the network code, as
        // digits.
        return telephonyManager.getSimOperator();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // A lookup failure is printed and returns null, which getSimOperator treats as no
            // operator.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
