/*
 * Describes one country or region by an upper-cased code, a display name and a numeric dialing
 * code. It can load a flag image from the app assets named after that code. A default instance for
 * code US with dialing code 1 is built with its name taken from localized resources.
 */
package net.syladex.yolocall.base.i18n.region;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.locale.LocaleUtils;

/**
 * 国家地区
 */
public class Country {
    /**
     * 简称
     */
    private String countryCode = null;
    private String name = null;


    /**
     * 国家国际区号
     */
    private int dialingCode = 0;

    public Country() {
    }

    public Country(@NonNull String countryCode, @NonNull String name, @NonNull int dialingCode) {
        this.setCountryCode(countryCode);
        this.setName(name);
        this.setDialingCode(dialingCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(@NonNull String countryCode) {
        // Upper-casing means derived values such as the flag asset path always use the upper-case
        // code; a null argument throws NullPointerException.
        this.countryCode = countryCode.toUpperCase();
    }

    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public int getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(@NonNull int dialingCode) {
        this.dialingCode = dialingCode;
    }

    /**
     * 加载国家地区图像
     */
    @Deprecated
    @Nullable
    public Bitmap loadFlag(Context context) {
        try {
            // Reads flag/<CODE>.png from assets; a missing asset or an undecodable stream ends in
            // the catch or a null bitmap, and the method then returns null.
            InputStream inputStream = context.getAssets().open("flag/" + countryCode + ".png");
            Bitmap flag = BitmapFactory.decodeStream(inputStream);
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public static Country getDefaultCountry(Context context) {
        Resources localizedResources = LocaleUtils.getLocalizedResources(context);
        // Only the display name comes from the localized resources; the code and dialing code are
        // fixed.
        String countryName = localizedResources.getString(R.string.US);
        Country country = new Country("US", countryName, 1);
        return country;
    }
}
