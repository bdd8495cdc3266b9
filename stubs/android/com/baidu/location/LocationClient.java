/*
 * Stand-in for the Baidu location SDK's client (a device service of its maker's). It answers each
 * start once, on the main thread, from Android's LocationManager (GPS, else network) and, where
 * the Geocoder answers, its address parts; with no fix the answer has locType 62.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Each start posts a single answer; the real Baidu client keeps locating at the option's scan
     * span when one of 1000 ms or more is set, which this stub neither offers nor does.
     */
    public void start() {
        started = true;
        handler.post(answer);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(answer);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (option.openGps) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix != null) {
                result.locType = BDLocation.TypeGpsLocation;
            } else {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = fix != null ? BDLocation.TypeNetWorkLocation : BDLocation.TypeCriteriaException;
            }
        } catch (SecurityException e) {
            // location permission refused: no fix
        }
        if (fix == null) {
            return result;
        }
        result.longitude = fix.getLongitude();
        result.latitude = fix.getLatitude();
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.addrStr = address.getAddressLine(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    result.street = address.getThoroughfare();
                    result.streetNumber = address.getSubThoroughfare();
                }
            } catch (IOException e) {
                // no geocoder service: coordinates only
            }
        }
        return result;
    }
}
