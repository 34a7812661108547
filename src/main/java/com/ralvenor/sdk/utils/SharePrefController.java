/*
 * Reads and writes String, boolean and long values in a named private SharedPreferences file,
 * looking the file up again on each call from the context and name. Writes use apply, so later
 * reads see the value at once while the disk write happens in the background.
 */
package com.ralvenor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写的基类，prefName为私有偏好文件名
 */
public class SharePrefController {

    /**
     * Different prefName values address separate files, so a key written under one name is not
     * seen under another.
     */
    private static SharedPreferences getPrefs(String prefName, Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static String getStringData(String prefName, Context context, String key, String defValue) {
        return getPrefs(prefName, context).getString(key, defValue);
    }

    public static void putStringData(String prefName, Context context, String key, String value) {
        getPrefs(prefName, context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanData(String prefName, Context context, String key, boolean defValue) {
        return getPrefs(prefName, context).getBoolean(key, defValue);
    }

    public static void putBooleanData(String prefName, Context context, String key, boolean value) {
        getPrefs(prefName, context).edit().putBoolean(key, value).apply();
    }

    public static long getLongData(String prefName, Context context, String key, long defValue) {
        return getPrefs(prefName, context).getLong(key, defValue);
    }

    public static void putLongData(String prefName, Context context, String key, long value) {
        getPrefs(prefName, context).edit().putLong(key, value).apply();
    }
}
