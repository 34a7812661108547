/*
 * Sends messages to the Android log under one fixed tag. The methods d, i, w, e and printJson
 * write only when BuildConfig.DEBUG is true, while noDebug writes at info level in every build.
 */
package com.ralvenor.sdk.utils;

import android.util.Log;

import com.ralvenor.sdk.BuildConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：调试包输出，noDebug始终输出
 */
public class LogUtils {
    private static final String TAG = "TzSdk";

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (BuildConfig.DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void noDebug(String msg) {
        Log.i(TAG, msg);
    }

    public static void printJson(String json, String url) {
        if (!BuildConfig.DEBUG) {
            return;
        }
        String text;
        try {
            // Text whose trimmed form starts with "[" is parsed as a JSONArray and anything else
            // as a JSONObject, then printed with a four-space indent. Text that fails to parse is
            // logged as given, so malformed bodies still appear under their url.
            text = json.trim().startsWith("[") ? new JSONArray(json).toString(4) : new JSONObject(json).toString(4);
        } catch (JSONException e) {
            text = json;
        }
        Log.d(TAG, url + "\n" + text);
    }
}
