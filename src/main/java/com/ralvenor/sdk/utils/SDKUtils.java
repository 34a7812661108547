/*
 * Static helpers used across the SDK: config text read from assets, network and orientation
 * checks, log-friendly string decoding, phone masking, relative time text and dp/px/sp conversion.
 * Asset reads go through readAsset, which never throws, so getSDKURL and getPermissionConfig
 * return trimmed text, or an empty string on failure.
 */
package com.ralvenor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvenor.sdk.base.config.SDKBaseConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK通用工具
 */
public class SDKUtils {

    /**
     * 服务器地址，读取assets中的SDKURL_config.ini
     */
    public static String getSDKURL(Context context) {
        return readAsset(context, SDKBaseConstant.SDKURL_CONFIG).trim();
    }

    /**
     * SDK需要申请的权限列表(JSON数组)，读取assets中的SDKMulti_config
     */
    public static String getPermissionConfig(Activity activity) {
        return readAsset(activity, SDKBaseConstant.MULTI_CONFIG_FILE).trim();
    }

    /**
     * Appends a newline after every line, so callers trim to drop the last one. On any exception
     * the error is logged, in debug builds only, and whatever was read so far is returned,
     * possibly empty.
     */
    private static String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            LogUtils.e("readAsset " + fileName + ": " + e.getMessage());
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Unlike NetWorkUtils.getAPNType, this requires the active network to be connected, not
        // merely present.
        return info != null && info.isConnected();
    }

    /**
     * 将返回报文中的\\uXXXX转为文字，仅用于日志
     */
    public static String encodingtoStr(String str) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 11位手机号隐藏中间四位：13812345678 -> 138****5678
     */
    public static String maskNumbers(String text) {
        // Only exactly eleven digits are masked; null, shorter or non-digit text comes back
        // unchanged.
        if (text != null && text.matches("\\d{11}")) {
            return text.substring(0, 3) + "****" + text.substring(7);
        }
        return text;
    }

    /**
     * 距今多久：刚刚、N分钟前、N小时前、N天前，更早显示日期
     */
    public static String friendlyTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // Integer division truncates: a diff of 90 minutes fails this test and the next, and gives
        // 90 / 60 = 1 hour. A millis in the future makes diff negative and also lands here.
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        // From 30 days on, the absolute date is shown instead, formatted in the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean hasNotchInScreen(Activity activity) {
        return NotchScreenUtil.hasNotchInScreen(activity);
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
