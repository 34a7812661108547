/*
 * Builds SDK requests and hands them to TZHttpClient. sdkLog assembles a button-click report and
 * posts it, and orderCheck sends a GET with the order ID. The three-argument postRequest passes
 * the map through BaseHttpUtils.addTzCommonParams and then delegates to the five-argument form.
 * That form checks the context and the network, fills default headers and relays the outcome to
 * the caller's callback. The single instance is reached through getInstance.
 */
package com.ralvenor.sdk.base.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.BaseHttpUtils;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.DeviceUtils;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

/**
 * 描述：SDK网络请求
 */

public class TZHttpManager {

    private TZHttpManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and that is when the one
     * instance is created.
     */
    private static class LazyHolder {
        private static final TZHttpManager INSTANCE = new TZHttpManager();
    }

    public static TZHttpManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 上报游戏日志
     */
    public void sdkLog(Context context, final int log, String page) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("app_id", GameConfig.getInstance().getAppId());
        // The log code is appended to a fixed prefix, so log 5 becomes android_tz_5.
        parmas.put("button_id", "android_tz_" + log);
        parmas.put("user_id", Global.getInstance().getUserID());
        parmas.put("click_time_ms", currentTimeMillis + "");
        parmas.put("ext", page);
        // The MAC address is added only when the stored guide-agreement flag, read through the app
        // context, is true.
        if (SDKDataConfig.getIsAgrreeGuide(TzSdk.getInstance().getAppContext()))
            parmas.put("mac_address", DeviceUtils.getMacAddress());
        parmas.put("wifi_flag", "");
        // Plugin versions are sent only when non-empty; otherwise the keys are absent rather than
        // blank.
        if (!TextUtils.isEmpty(GameConfig.getInstance().getJuheSdkPluginVersion()))
            parmas.put("juhesdk_plugin_version", GameConfig.getInstance().getJuheSdkPluginVersion());
        if (!TextUtils.isEmpty(GameConfig.getInstance().getRalvenorSdkPluginVersion()))
            parmas.put("tianzongsdk_plugin_version", GameConfig.getInstance().getRalvenorSdkPluginVersion());
        // The result is only logged. A status other than 200 is logged with its code, and nothing
        // reaches the caller.
        sdlLogRequest(context, parmas, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getStatus() == 200) {
                    LogUtils.noDebug("sdk log : " + log);
                } else {
                    LogUtils.noDebug("sdk log : " + responseData.getStatus() + "：" + log);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtils.noDebug("sdk log : fail:" + errMsg);
            }
        });
    }


    /**
     * 订单支付结果接口
     */
    public void orderCheck(Context context, String order, TZHttpClient.OpenCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pf_order_id", order);
        // The GET carries only pf_order_id plus the uuid, app_id and channel_id headers that
        // TZHttpClient.get adds. No common parameters are merged in.
        TZHttpClient.getInstance().get(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_ORDER_CHECK, params, callBack);
    }

    /**
     * 上报游戏日志
     */
    private void sdlLogRequest(Context context, HashMap<String, String> params, TZHttpClient.OpenCallBack callBack) {
        // Common parameters are added here and again by the three-argument postRequest, and the
        // second pass rewrites the same keys in the same map.
        postRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_LOG, addCommonParams(context, params), callBack);
    }


    public void postRequest(Context context, String url, HashMap<String, String> params, final TZHttpClient.OpenCallBack callBack) {
        postRequest(context, url, addCommonParams(context, params), null, callBack);
    }

    /**
     * POST请求
     *
     * @param context  上下文Context
     * @param url      接口地址
     * @param params   请求参数
     * @param header   请求头，为空时使用默认请求头
     * @param callBack 回调
     */
    public void postRequest(Context context, String url, HashMap<String, String> params, HashMap<String, String> header, final TZHttpClient.OpenCallBack callBack) {
        // A null context ends the call without invoking the callback, so the caller receives
        // neither success nor failure.
        if (context == null) {
            LogUtils.noDebug("context为空");
            return;
        }
        // Without a network the request is not sent, and the callback receives code -100001.
        if (!SDKUtils.isNetworkAvailable(context)) {
            if (callBack != null) callBack.onFail(-100001, "当前无网络，请检查网络后重试！");
            return;
        }
        // Default headers are built only for a null map; a non-null map, even an empty one, is
        // passed on as given.
        if (header == null) {
            header = new HashMap<>();
            header.put("accept", "*/*");
            header.put("connection", "Keep-Alive");
            header.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            header.put("app_id", GameConfig.getInstance().getAppId());
            header.put("channel_id", GameConfig.getInstance().getChannelId());
        }
        // The wrapper forwards results only when a callback was supplied, so callers may pass
        // null.
        TZHttpClient.getInstance().post(url, params, header, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (callBack != null) callBack.onSuccess(responseData);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (callBack != null) callBack.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * SDK添加公共参数
     *
     * @param context 上下文context
     * @param params  请求参数
     */
    private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        return BaseHttpUtils.addTzCommonParams(context, params);
    }

}
