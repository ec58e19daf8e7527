/*
 * Static access to the app's settings in the private "ogawa" SharedPreferences file. init must run
 * before any get or set, since sp stays null until then.
 */
package com.brinevan.ogawa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings (login, first run), in one SharedPreferences file. */
public class SPUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("ogawa", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // commit writes to disk before returning, so a value read right after is already stored.
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
