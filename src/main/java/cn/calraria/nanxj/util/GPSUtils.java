/*
 * Checks the location settings through the system LocationManager.
 */
package cn.calraria.nanxj.util;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {
    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so GPS off with network location on still returns true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
