/*
 * Reads the device IMEI and Wi-Fi MAC address through the context from General.getContext.
 * Whenever the context, the system service or the value is missing, or the system refuses the
 * call, it returns an empty string instead of null or an exception, and a refusal is logged as a
 * warning.
 */
package com.fensaria.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fensaria.vigor.General;

/**
 * 取得裝置硬體資訊 (IMEI、Wi-Fi MAC)。無法取得時回傳空字串
 */
public class DeviceInfo {
    public static final String TAG = "DeviceInfo";

    /**
     * @return 裝置的 IMEI；沒有權限、沒有電話功能或系統不允許時回傳空字串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        String strImei = "";
        // Both getters return "" before touching any system service when General holds neither an
        // Application context nor a main Activity.
        Context csContext = General.getContext();
        if (csContext == null) {
            return strImei;
        }
        try {
            TelephonyManager csTelephony = (TelephonyManager) csContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei is called twice, and a null from either call keeps the "" default. A
            // SecurityException for a missing permission, or an UnsupportedOperationException on a
            // device without telephony, goes to the catch below.
            if (csTelephony != null && csTelephony.getImei() != null) {
                strImei = csTelephony.getImei();
            }
        } catch (SecurityException | UnsupportedOperationException e) {
            General.log(TAG, "[getImei] 無法取得 IMEI:" + e.toString(), General.LOG_TYPE.WARN);
        }
        return strImei;
    }

    /**
     * @return Wi-Fi 的 MAC 位址；無法取得時回傳空字串
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress() {
        String strMac = "";
        Context csContext = General.getContext();
        if (csContext == null) {
            return strMac;
        }
        try {
            // The Wi-Fi service is fetched from the application context. A null manager or null
            // connection info keeps the "" default.
            WifiManager csWifi = (WifiManager) csContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo csInfo = (csWifi == null) ? null : csWifi.getConnectionInfo();
            if (csInfo != null && csInfo.getMacAddress() != null) {
                strMac = csInfo.getMacAddress();
            }
        } catch (SecurityException e) {
            General.log(TAG, "[getWifiMacAddress] 無法取得 MAC:" + e.toString(), General.LOG_TYPE.WARN);
        }
        return strMac;
    }
}
