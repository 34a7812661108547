/*
 * Static helpers for device and app facts. getUUID stores a random UUID through SDKDataConfig on
 * first use, so later calls return the same value while that storage lasts. getMacAddress formats
 * the wlan0 hardware address. The rest return Build fields or package data, and the helpers that
 * can fail return "" instead of throwing.
 */
package com.ralvenor.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralvenor.sdk.base.config.SDKDataConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceUtils {

    /**
     * 设备唯一标识：首次生成后保存
     */
    public static String getUUID(Context context) {
        String uuid = SDKDataConfig.getTzUUID(context);
        // A null or empty stored value both count as missing.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SDKDataConfig.setTzUUID(context, uuid);
        }
        return uuid;
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0, in any letter case, is read. The result is ""
                // when it is absent, has no hardware address, or the lookup throws.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two uppercase hex digits, with negative bytes taken as
                    // unsigned: bytes 0x0A and 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e("getMacAddress: " + e.getMessage());
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSversion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a version name yields "", the same as a failed lookup.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
