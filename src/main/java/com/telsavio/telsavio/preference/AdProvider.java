/*
 * Static wrapper over one private SharedPreferences file named telsavio_ad; init binds it, and
 * every getter and setter afterwards goes through that single instance, so calling any of them
 * before init throws NullPointerException.
 */
package com.telsavio.telsavio.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad library's key-value store; init must run before the first read or write.
 */
public class AdProvider {

    private static final String PREFS_NAME = "telsavio_ad";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Going through the application context keeps the stored instance from holding on to
        // whatever activity called init.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Longs, ints and booleans keep their type; anything else is stored as its string.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Strings and every other type go through String.valueOf, so a Double is kept as text
            // and a null value as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
