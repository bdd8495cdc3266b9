/*
 * Gets a single location from the Baidu SDK: each call builds its own LocationClient, stops it on
 * the first fix and forwards that fix, while the emulator flag is shared by all calls.
 */
package cn.calraria.nativelib.baidulocation;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot location requests on the Baidu location client.
 */
public class BaiduLocationClientManager {
    /**
     * Read when each client is configured, so set it before calling getLocationOnce.
     */
    private static boolean emulator;

    /**
     * On an emulator the client does not ask for GPS.
     */
    public static void setEmlator(boolean isEmulator) {
        emulator = isEmulator;
    }

    /**
     * Starts a client, hands its first location to the listener, then stops it.
     */
    public static void getLocationOnce(Context context, final BDLocationListener listener) {
        // The application context keeps the client from holding on to an activity.
        final LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(!emulator);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before forwarding ends the request even if the listener throws.
                client.stop();
                listener.onReceiveLocation(location);
            }
        });
        client.start();
    }
}
