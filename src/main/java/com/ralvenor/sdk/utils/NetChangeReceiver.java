/*
 * Listens for connectivity broadcasts, labels the active network as wifi, 5G, 4G, 3G, 2G, unknown
 * or none, and forwards a connected flag with that label to an SDKNetListener. onReceive takes a
 * second-resolution stamp from getTime and drops the broadcast when the stamp matches a stored
 * one. Otherwise it asks getNetWorkState, records the stamp for wifi and mobile labels, and calls
 * sendNetStatus. The stamps are static, so all instances share them, while each instance has its
 * own listener, which setListener must supply before any event is delivered.
 */
package com.ralvenor.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralvenor.sdk.callback.SDKNetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetChangeReceiver extends BroadcastReceiver {

    private static String TAG = "tz-sdk";

    /**
     * Holds the last second, as a yyyyMMddHHmmss number, at which wifi was reported. It starts at
     * 0, a value getTime never returns.
     */
    private static long WIFI_TIME;

    private static long MOBILE_TIME;

    private static long FIVE_G_TIME;

    private SDKNetListener netListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any action other than CONNECTIVITY_ACTION falls to the else branch and is reported as
        // disconnected with the label none.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){

            long time = getTime();

            // A broadcast in the same second as the last recorded wifi, mobile or 5G report is
            // dropped, whatever network it now describes. So a wifi-to-4G switch inside one second
            // yields only the wifi report.
            if (time == WIFI_TIME || time == MOBILE_TIME || time == FIVE_G_TIME){
                return;
            }

            String netWorkState = getNetWorkState(context);

            if (netWorkState.equals("wifi")){

               WIFI_TIME = time;
                sendNetStatus(true, "wifi");

            }else if (netWorkState.equals("5G")){

                // 4G, 3G and 2G share MOBILE_TIME. "unknown" and "none" never record a time, so
                // they are never suppressed.
                FIVE_G_TIME = time;
                sendNetStatus(true, "5G");

            }else if (netWorkState.equals("4G")){

                MOBILE_TIME = time;
                sendNetStatus(true, "4G");

            }else if (netWorkState.equals("3G")){

                MOBILE_TIME = time;
                sendNetStatus(true, "3G");

            }else if (netWorkState.equals("2G")){

                MOBILE_TIME = time;
                sendNetStatus(true, "2G");

            }else if (netWorkState.equals("unknown")){
                sendNetStatus(false, "unknown");

            }else if (netWorkState.equals("none")){
                sendNetStatus(false, "none");

            }

        }else {
            sendNetStatus(false, "none");
        }
    }

    public long getTime() {
        // Formats the current local time as yyyyMMddHHmmss and parses it, giving a 14-digit number
        // that is the same for every call within one second.
        SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = oDateFormat.format(date);
        return Long.valueOf(time);
    }

    public static String getNetWorkState(Context context) {

        // Stays unknown for a connected network that is neither wifi nor mobile, such as ethernet,
        // and for mobile subtypes or roaming states that match none of the checks below.
        String netState = "unknown";
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // NetworkInfo 对象为空 则代表没有网络
        if (networkInfo == null) {
            return "none";
        }

        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            netState = "wifi";
        } else if (ConnectivityManager.TYPE_MOBILE == networkInfo.getType()) {

            int networkType = networkInfo.getSubtype();
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming rules out 5G and 4G, so a roaming NR or LTE link ends as unknown. In the 3G
            // and 2G tests && binds tighter than ||, so roaming excludes only EVDO_0 and CDMA,
            // while UMTS, HSDPA, EDGE and GPRS match even when roaming.
            if (networkType == TelephonyManager.NETWORK_TYPE_NR && !mTm.isNetworkRoaming()) {
                netState = "5G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE && !mTm.isNetworkRoaming()) {
                netState = "4G";
            } else if ((networkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA)
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTm.isNetworkRoaming()) {
                //中国移动 联通 电信 三种3G制式
                netState = "3G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_CDMA && !mTm.isNetworkRoaming()) {
                //中国移动 联通 电信 2G制式
                netState = "2G";
            }
        }


        return netState;
    }

    /**
     * Events that arrive before setListener is called, or after the listener is set to null, are
     * dropped without notice.
     */
    private void sendNetStatus(boolean netStatus, String networkType) {
        if (netListener == null){
            return;
        }
        netListener.sendNetStatus(netStatus, networkType);
    }

    public void setListener(SDKNetListener netListener) {
        this.netListener = netListener;
    }

}
