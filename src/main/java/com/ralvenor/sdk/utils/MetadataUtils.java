package com.ralvenor.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataUtils {

    /*
     *获取MetaData中对应键的值（去掉首字符）
     */
    public static String getMetaInfo(Context context, String dataName) {
        // Returns the meta-data value with its first character dropped, so a stored "x123" gives
        // "123". A missing key or any failure, such as a one-character-short value, gives "".
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(dataName);
            if (value == null) {
                return "";
            }
            String rawValue = String.valueOf(value);
            LogUtils.noDebug(dataName + " : " + rawValue);

            return rawValue.substring(1);

        } catch (Exception e) {
            LogUtils.noDebug("GameId meta-data not found: " + e.getMessage());
        }
        return "";
    }


}
