/*
 * Builds a flat string map describing the device and, when one was supplied, a location, for use
 * in request payloads such as AppUpdateInfoRequest. The context and the optional Location are
 * fixed at construction, while getMap queries TelephonyManager and WifiManager on every call, so
 * each map reflects the moment it was built. Keys that are not added (imei on API 23 and later,
 * the location keys without a Location) come back null from get.
 */
package cn.calraria.nanxj.model;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.calraria.nanxj.model.api.Location;
import cn.calraria.nanxj.util.StoregeUtils;

import java.util.HashMap;
import java.util.Map;

public class MachineInfo {
    private Context context;
    private Location location;

    public MachineInfo(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    public Map<String, String> getMap() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> info = new HashMap<>();

        info.put("romVersion", Build.DISPLAY);

        // IMEI is added only below API 23 (M); from M on the key is absent rather than empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            info.put("imei", tm.getDeviceId());

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info.put("mac", wifiManager.getConnectionInfo().getMacAddress());

        info.put("osName", "Android " + Build.VERSION.SDK_INT);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("phoneType", Build.MODEL);
        // The SIM operator string picks the ispType code: three strings map to "1", one maps to
        // "3", one maps to "2", and anything else, including an empty string, maps to "0".
        switch (tm.getSimOperator()) {
            case "46000":
            case "46002":
            case "46007":
                info.put("ispType", "1");
                break;
            case "46001":
                info.put("ispType", "3");
                break;
            case "46003":
                info.put("ispType", "2");
                break;
            default:
                info.put("ispType", "0");
                break;
        }

        // msid holds the GSM cell id or the CDMA base station id as a decimal string, and "0" when
        // there is no cell location or it is of another type.
        CellLocation cellLocation = tm.getCellLocation();
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation l = (GsmCellLocation) cellLocation;
                info.put("msid", l.getCid() + "");
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation l = (CdmaCellLocation) cellLocation;
                info.put("msid", l.getBaseStationId() + "");
            } else {
                info.put("msid", "0");
            }
        } else {
            info.put("msid", "0");
        }

        // Location values are copied as the strings the Location returns, only when a Location was
        // given.
        if (location != null) {
            info.put("longitude", location.getLongitude());
            info.put("latitude", location.getLatitude());
            info.put("address", location.getAddress());
            info.put("province", location.getProvince());
            info.put("city", location.getCity());
            info.put("county", location.getCounty());
            info.put("street", location.getStreet());
        }

        // Written as a literal here rather than read from AppPref's VERSION and BUILDNUM.
        info.put("clientAppVersion", "2.1.0.8");

        // deviceId comes from a public file named "jdasst_device_id" through StoregeUtils.
        info.put("deviceId", StoregeUtils.getContentFromPublicFile("jdasst_device_id"));

        return info;
    }
}
