/*
 * Returns the type of the active network connection, or -1 when the connectivity service or an
 * active network is missing.
 */
package com.ralvenor.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型工具
 */
public class NetWorkUtils {

    /**
     * 当前网络的类型，没有网络时为-1
     */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
