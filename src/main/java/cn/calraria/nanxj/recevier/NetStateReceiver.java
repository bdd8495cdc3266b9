/*
 * Turns connectivity broadcasts into enable or disable calls on the callback given to newInstance,
 * checking the active network on each broadcast.
 */
package cn.calraria.nanxj.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its callback whether the active network is connected at each connectivity change.
 */
public class NetStateReceiver extends BroadcastReceiver {
    private NetStateChangeCallback callback;

    /**
     * Build the receiver here: callback is set only in this factory, and onReceive calls it
     * without a null check.
     */
    public static NetStateReceiver newInstance(NetStateChangeCallback callback) {
        NetStateReceiver receiver = new NetStateReceiver();
        receiver.callback = callback;
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected; repeated broadcasts give
        // repeated calls with the same answer.
        if (info != null && info.isConnected()) {
            callback.enable();
        } else {
            callback.disable();
        }
    }

    public interface NetStateChangeCallback {
        void enable();

        void disable();
    }
}
