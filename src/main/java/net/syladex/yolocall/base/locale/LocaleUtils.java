/*
 * Stores the chosen language code in YoloCache and applies it in two ways. getLocalizedResources
 * builds resources from a copy of a context's configuration set to that language, leaving the
 * context as it was. startLocalizedActivity changes the process default locale and the
 * application's resources, then restarts the screens in a fresh task.
 */
package net.syladex.yolocall.base.locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import net.syladex.yolocall.base.cache.YoloCache;

import java.util.Locale;

/**
 * The language the user picked in the app, kept in {@link YoloCache}, and resources in it.
 */
public class LocaleUtils {

    private static final String LANGUAGE_KEY = "sp_key_base_locale_language";

    /**
     * The saved language code (e.g. "en", "ar"), or "" when none was picked.
     */
    public static String getSavedLanguage() {
        return YoloCache.getString(LANGUAGE_KEY, "");
    }

    /**
     * The resources in the saved language, or the context's own when none was picked.
     */
    public static Resources getLocalizedResources(Context context) {
        String language = getSavedLanguage();
        // A null or empty code means no choice was made, so the device language stays.
        if (TextUtils.isEmpty(language)) {
            return context.getResources();
        }
        // Copied so the context's own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // Only a language is set, with no country or variant.
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config).getResources();
    }

    /**
     * Saves the language, applies it to the process and starts the intent as a new task, so the
     * screens come back up in it.
     */
    public static void startLocalizedActivity(Activity activity, String language, Intent intent) {
        YoloCache.put(LANGUAGE_KEY, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Clearing the task drops the screens that were built in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
