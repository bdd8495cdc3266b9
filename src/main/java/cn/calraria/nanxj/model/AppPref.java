/*
 * Keeps install-wide values in the app's default SharedPreferences: a client id, the current and
 * previous version and build strings, and a short random key string. save only fills in entries
 * that are blank, so calling it repeatedly leaves existing values alone. read returns "" for a key
 * never written, so save should run before callers such as AppUpdateInfoRequest rely on these
 * keys.
 */
package cn.calraria.nanxj.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calraria.nanxj.util.StringUtilsExt;

import org.apache.commons.lang3.StringUtils;

public class AppPref {
    public static final String CLIENT_UID = "CLIENT_UID";
    public static final String VERSION = "VERSION";
    public static final String BUILDNUM = "BUILDNUM";
    public static final String LAST_VERSION = "LAST_VERSION";
    public static final String LAST_BUILDNUM = "LAST_BUILDNUM";
    public static final String APP_ENC = "APP_ENC";

    /**
     * All four values are read before the editor opens, so every decision below is based on the
     * state stored before this call.
     */
    public static void save(Context context) {
        String uid = read(context, CLIENT_UID);
        String oldVersion = read(context, VERSION);
        String oldBuildNum = read(context, BUILDNUM);
        String appEnc = read(context, APP_ENC);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();

        if (StringUtils.isBlank(uid))
            editor.putString(CLIENT_UID, StringUtilsExt.UUID4DB());

        // First run, with neither version nor build stored: the current literals "2.1.0" and "8"
        // are written.
        if (StringUtils.isBlank(oldVersion) && StringUtils.isBlank(oldBuildNum)) {
            editor.putString(VERSION, "2.1.0");
            editor.putString(BUILDNUM, "8");
        }

        // On upgrade, remember the previously installed version
        if (StringUtils.isNotBlank(oldVersion) && StringUtils.isNotBlank(oldBuildNum) && !oldBuildNum.equals("8")) {
            // A stored build other than "8" (for example "2.0.5" with "7") is moved into the
            // LAST_* keys and replaced by the current pair; a stored "8" leaves LAST_* untouched.
            editor.putString(LAST_VERSION, oldVersion);
            editor.putString(LAST_BUILDNUM, oldBuildNum);
            editor.putString(VERSION, "2.1.0");
            editor.putString(BUILDNUM, "8");
        }

        // The key string is generated once and never regenerated, since later calls see it as
        // non-blank.
        if (StringUtils.isBlank(appEnc))
            editor.putString(APP_ENC, StringUtilsExt.UUID4DB().substring(0, 16));

        // apply commits in the background, but reads through the same preferences object already
        // see the new values.
        editor.apply();
    }

    /**
     * Uses the application context, so any Context reaches the same preferences file; a missing
     * key yields "".
     */
    public static String read(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sp.getString(key, "");
    }
}
