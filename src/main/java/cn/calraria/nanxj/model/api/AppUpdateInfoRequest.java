/*
 * Request body for NanxjAPI.checkUpdate, combining the app version state kept by AppPref with
 * device details from MachineInfo. The constructor fills every field once. The setters let a
 * caller override values before the object is handed to Retrofit as @Body, where the converter
 * turns these fields into the payload.
 */
package cn.calraria.nanxj.model.api;

import android.content.Context;

import cn.calraria.nanxj.model.AppPref;
import cn.calraria.nanxj.model.MachineInfo;

import java.util.Map;

public class AppUpdateInfoRequest {
    private String uid;
    private String osName;
    private String osVersion;
    /**
     * Current version string from AppPref, "2.1.0" once save has run.
     */
    private String version;
    private String buildNum;
    /**
     * Previous version and build stay "" until AppPref.save records an upgrade.
     */
    private String lastVersion;
    private String lastBuildNum;
    private String phoneModel;
    private String romVersion;
    private String mac;
    private String imei;
    /**
     * Cell id or base station id as a decimal string, or "0".
     */
    private String msid;
    /**
     * One of "0" to "3", as chosen by MachineInfo from the SIM operator.
     */
    private String ispType;

    /**
     * Every value read from AppPref is "" if save never ran.
     */
    public AppUpdateInfoRequest(MachineInfo machineInfo, Context context) {
        version = AppPref.read(context, AppPref.VERSION);
        buildNum = AppPref.read(context, AppPref.BUILDNUM);
        lastBuildNum = AppPref.read(context, AppPref.LAST_BUILDNUM);
        lastVersion = AppPref.read(context, AppPref.LAST_VERSION);
        uid = AppPref.read(context, AppPref.CLIENT_UID);

        // getMap is called once, so all device fields come from one snapshot; imei is null on API
        // 23 and later, and the location keys, clientAppVersion and deviceId are not used here.
        Map<String, String> machineInfoMap = machineInfo.getMap();
        imei = machineInfoMap.get("imei");
        msid = machineInfoMap.get("msid");
        mac = machineInfoMap.get("mac");
        osName = machineInfoMap.get("osName");
        osVersion = machineInfoMap.get("osVersion");
        // The map's "phoneType" key is filled by MachineInfo from Build.MODEL, so this field is
        // the model name.
        phoneModel = machineInfoMap.get("phoneType");
        ispType = machineInfoMap.get("ispType");
        romVersion = machineInfoMap.get("romVersion");
    }

    public String getBuildNum() {
        return buildNum;
    }

    public void setBuildNum(String buildNum) {
        this.buildNum = buildNum;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIspType() {
        return ispType;
    }

    public void setIspType(String ispType) {
        this.ispType = ispType;
    }

    public String getLastBuildNum() {
        return lastBuildNum;
    }

    public void setLastBuildNum(String lastBuildNum) {
        this.lastBuildNum = lastBuildNum;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMsid() {
        return msid;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
