/*
 * Reads and writes the UPLOAD_SET boolean in the default SharedPreferences, through the
 * application context.
 */
package cn.calraria.nanxj.model;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The upload setting: on, parcels are cached and uploaded from the menu; off, each parcel is
 * uploaded as it is recorded.
 */
public class SettingPref {
    public static final String UPLOAD_SET = "UPLOAD_SET";

    public static boolean readUploadSet(Context context) {
        // Defaults to false, so until the setting is saved each parcel is uploaded as it is
        // recorded.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(UPLOAD_SET, false);
    }

    public static void saveUploadSet(Context context, boolean cached) {
        // true turns caching on; apply() stores the value in the background.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean(UPLOAD_SET, cached).apply();
    }
}
