/*
 * Reads and writes one string under ACCESS_TOKEN in the default SharedPreferences, always through
 * the application context.
 */
package cn.calraria.nanxj.model;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The member's access token in the default SharedPreferences. "" means nobody is signed in.
 */
public class AccessTokenPref {
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    public static String read(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(ACCESS_TOKEN, "");
    }

    public static void save(Context context, String token) {
        // apply() writes to disk in the background, but a read made right after still sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString(ACCESS_TOKEN, token).apply();
    }
}
