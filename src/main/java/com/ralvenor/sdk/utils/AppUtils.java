/*
 * Unrelated static helpers used around the SDK's login screens: display cutout size, clipboard
 * copy, parsing a key/value JSON array, agreement checkbox state, checks for installed apps,
 * same-day date comparison, and reflective lookups of plugin or host classes and manifest
 * meta-data. The agreement checkbox is the one stateful piece. It reads the mode from Global and
 * the remembered choice and time from GameSDKDataConfig, then writes both back on each toggle.
 * loadClass and getMetaInfo log failures and return null or an empty string rather than throwing.
 */
package com.ralvenor.sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 工具类集合
 */
public class AppUtils {

    /**
     * 获取刘海屏高度
     *
     * @param activity
     * @return
     */
    public static int getNotchHeight(Activity activity) {

        // Cutout insets exist only from Android 9 (API 28); older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null until the decor view is attached, so calling this too
            // early also gives 0.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    return displayCutout.getSafeInsetTop();
                }
            }
        }
        return 0;
    }


    /**
     * 复制字符串
     *
     * @param context
     * @param copy
     */
    public static void copyStirng(Context context, String copy) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip to the system; the copied text is the second argument.
        ClipData mClipData = ClipData.newPlainText("Label", copy);
        cmb.setPrimaryClip(mClipData);
    }

    /**
     * 解析json
     */
    public static List<Map<String, String>> parseJson(String jsonString) {
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        try {
            // Expects an array of objects, each with string "key" and "value". For example,
            // [{"key":"a","value":"1"}] becomes one map {key=a, value=1}.
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObjectChild = array.getJSONObject(i);
                String key = jsonObjectChild.getString("key");
                String value = jsonObjectChild.getString("value");
                Map<String, String> m = new HashMap<>();
                m.put("key",key);
                m.put("value",value);
                dataList.add(m);
            }

        } catch (JSONException e) {
            // On a parse error, the entries read before the bad element are kept and returned;
            // nothing is thrown.
            LogUtils.d(e.getMessage());
        }
        return dataList;

    }

    /**
     * 设置协议勾选框的默认选中状态
     *
     * @param mContext
     * @param type     协议类型
     * @param box
     */
    public static void setAgreementCheckBox(Context mContext, CheckBox box, String type) {
        // Status 0 always checks the box and 1 always unchecks it. Status 2 keeps the saved choice
        // only on the day it was made, and 3 keeps the saved choice indefinitely. Any other value
        // leaves the box as it was.
        if (Global.getInstance().getAgreement_status() == 0) {
            box.setChecked(true);
        } else if (Global.getInstance().getAgreement_status() == 1) {
            box.setChecked(false);
        } else if (Global.getInstance().getAgreement_status() == 2) {
            //判断不同一天就设默认 未同意
            if (isSameDay(GameSDKDataConfig.getAgreementTime(mContext, type), System.currentTimeMillis(), TimeZone.getDefault())) {
                // The saved choice and time are stored per agreement type, so separate boxes
                // remember separately.
                box.setChecked(GameSDKDataConfig.getIsAgreement(mContext, type));
            } else {
                box.setChecked(false);
            }
        } else if (Global.getInstance().getAgreement_status() == 3) {
            box.setChecked(GameSDKDataConfig.getIsAgreement(mContext, type));
        }

        // The listener is attached after the initial setChecked calls, so restoring the default
        // does not overwrite the saved time. Each later toggle stores the new state and the
        // current time, which feeds the same-day check in mode 2.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSDKDataConfig.setIsAgreement(mContext, type, isChecked);
                GameSDKDataConfig.setAgreementTime(mContext, type, System.currentTimeMillis());

            }
        });
    }

    /**
     * 是否安装微信
     */
    public static boolean isWxInstall(Context context) {
        // Checked through the login plugin by reflection; a null result counts as not installed.
        Object result = HostReflectionUtil.invoke(null, "com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin",
                "isWxInstall", new Class[]{Context.class}, new Object[]{context});
        if (result == null) {
            return false;
        }
        return (boolean) result;
    }


    /**
     * 是否安装支付宝
     */
    public static boolean isZFBInstall(Context context) {
        // Checks only whether some installed activity handles the alipays scheme; no package name
        // is checked.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断两个时间是否在同一天
     */
    public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
        // A quick range test rejects pairs 24 hours or more apart before the calendar-day check.
        // Example: 23:00 and 01:00 the next local day are 22 hours apart, so they pass the range
        // test. They fall on different day numbers, so the result is false.
        long interval = time1 - time2;
        //只要比一天时间的范围小就行
        if (interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24) {
            //将时间转化为时间日
            long day1 = millis2Days(time1, timeZone);
            long day2 = millis2Days(time2, timeZone);
            //如果时间日相同，返回true
            return day1 == day2;
        } else {
            return false;
        }
    }

    /**
     * 将毫秒数转换为天数
     */
    private static long millis2Days(long millis, TimeZone timeZone) {
        // Shifts the UTC millis by the zone offset at that instant, then integer-divides by one
        // day's length. Example: in UTC+8, 16:00 UTC plus 8 hours is local midnight, the start of
        // the next day number.
        return (millis + timeZone.getOffset(millis)) / (1000 * 60 * 60 * 24);
    }

    /**
     * 创建接口对象
     */
    public static <T> T loadClass(String classname, Class<T> type) {
        try {
            // The class needs a public no-argument constructor and a public no-argument create
            // method. That method is called on a fresh instance, and its return value is the
            // result.
            Class<?> aClass = Class.forName(classname);
            Method method = aClass.getMethod("create");
            Object o = method.invoke(aClass.newInstance());
            LogUtils.noDebug("[Plugin]" + " " + classname + " instance is completed");
            // type.cast throws ClassCastException when create returns an object of another type,
            // and that exception is not in the catch list.
            return type.cast(o);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
            LogUtils.noDebug("[Plugin]" + " " + classname + " instance is failed");
        }
        return null;
    }

    public static String getMetaInfo(Context context, String inKey) {
        String rtnValue;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught below and an empty string is returned.
            Object value = appInfo.metaData.get(inKey);
            if (value == null) {
                return "";
            }
            rtnValue = String.valueOf(value);
            LogUtils.noDebug(inKey + " : " + rtnValue);

            // The first character of the stored value is dropped, so a one-character value gives
            // an empty string.
            return rtnValue.substring(1);
        } catch (Exception e) {
            LogUtils.noDebug("GameId meta-data not found: " + e.getMessage());
            return "";
        }
    }

    public static HashMap<String, String> convertToStringMap(Map<String, Object> originalMap) {
        HashMap<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than dropping the key.
            String stringValue = String.valueOf(entry.getValue());
            stringMap.put(entry.getKey(), stringValue);
        }
        return stringMap;
    }

    public static String getTzAppid(Context context) {
        // Read from a host-side config class by reflection; a null result becomes an empty string.
        Object result = HostReflectionUtil.invoke(null, "com.ralvenor.common.base.config.SDKDataConfig", "getTzAppid",
                new Class[]{Context.class}, new Object[]{context});
        if (result == null) {
            return "";
        }
        return (String) result;
    }
}
