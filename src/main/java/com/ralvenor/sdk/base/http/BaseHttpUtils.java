/*
 * Shared HTTP helpers. responseData turns a raw server body into a ResponseData.
 * getRequestParamsToString flattens a parameter map into a key=value string, which TZHttpClient
 * uses for logging and for GET URLs. The two add-params methods write app and device identifiers
 * from GameConfig and DeviceUtils into the caller's map before it is sent. buildFloatUrl appends
 * user, session and device values to a base URL as query parameters. All methods are static and
 * keep no state of their own.
 */
package com.ralvenor.sdk.base.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.DeviceUtils;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：SDK网络请求的工具类
 */

public class BaseHttpUtils {
    /**
     * 将所有服务器返回的数据组装成统一的结构
     *
     * @param response 服务器返回的报文
     * @return 组装的结构体
     */
    public static ResponseData responseData(String response) {
        // Starts from status 0 and empty strings, and this default is returned unchanged for a
        // null or empty body and whenever the body is not valid JSON, so an unparsable body gives
        // the same result as an empty one.
        ResponseData responseData = new ResponseData(0, "", "", "");
        if (TextUtils.isEmpty(response)) {
            return responseData;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = 0;
            // Each field keeps its default when the key is absent or holds JSON null, since isNull
            // is true in both cases.
            if (!jsonObject.isNull("status")) {
                status = jsonObject.optInt("status");
            }

            String msg = "";
            if (!jsonObject.isNull("msg")) {
                msg = jsonObject.optString("msg");
            }

            String data = "";
            if (!jsonObject.isNull("data")) {
                // optString returns a nested object or array as its JSON text, so data holding
                // {"x":1} arrives as the string {"x":1} for the caller to parse again.
                data = jsonObject.optString("data");
            }

            String sdk = "";
            if (!jsonObject.isNull("sdk")) {
                sdk = jsonObject.optString("sdk");
            }
            // Example: {"status":200,"msg":"ok"} gives status 200, msg ok, and empty data and sdk.
            responseData = new ResponseData(status, msg, data, sdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseData;
    }

    /**
     * 请求参数转化为字符串
     *
     * @param params 参数
     */
    public static String getRequestParamsToString(Map<String, String> params) {
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        StringBuilder finalParam = new StringBuilder();
        // Pairs follow the map's own iteration order, which is unspecified for a HashMap. Keys and
        // values are appended as they stand with no encoding, a null value appears as the text
        // null, and an empty map yields an empty string.
        for (Iterator<Map.Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            finalParam.append(entry.getKey()).append("=").append(entry.getValue());
            // The separator is added only when another entry follows, so a=1 and b=2 become
            // a=1&b=2 with no trailing ampersand.
            if (iterator.hasNext()) {
                finalParam.append("&");
            }
        }
        return finalParam.toString();
    }

    /**
     * 获取SDK认证的加密字符
     *
     * @param timeTamp 时间戳
     * @param paramMap 参数
     */
    public static String getCertSignString(long timeTamp, Map<String, String> paramMap) {
        // The timestamp sits directly before app_id with no separator, and a missing key
        // contributes the text null. For example, 123 with app_id a, channel_id c, app_sign s and
        // app_name n gives 123app_id=a&channel_id=c&app_sign=s&app_name=n.
        String str = timeTamp +
                "app_id=" + paramMap.get("app_id") +
                "&channel_id=" + paramMap.get("channel_id") +
                "&app_sign=" + paramMap.get("app_sign") +
                "&app_name=" + paramMap.get("app_name");
        return str;
    }

    /**
     * SDK添加公共参数
     *
     * @param context 上下文context
     * @param params  请求参数
     */
    public static HashMap<String, String> addTzCommonParams(Context context, HashMap<String, String> params) {

        // Writes into the caller's map and returns that same map, overwriting any values already
        // stored under these keys.
        params.put("app_id", GameConfig.getInstance().getAppId());//appID
        String channelId = GameConfig.getInstance().getChannelId();
        params.put("channel_id", channelId);//apk中标号

        params.put("phone_model", DeviceUtils.getModel());
        params.put("phone_ver", DeviceUtils.getOSversion());
        params.put("app_version_name", DeviceUtils.getVersionName(context));

        String apkPkgName = DeviceUtils.getApkPackageName(context);
        params.put("package_name", apkPkgName);
        params.put("client_only", DeviceUtils.getUUID(context));
        return params;
    }

    /**
     * SDK添加公共参数
     *
     * @param context 上下文context
     * @param params  请求参数
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) throws IOException {
        // Also mutates and returns the given map, but with a wider key set: game_id and app_id
        // carry the same app ID, uuid and imei carry the same device identifier, and ad_id and
        // system are always sent empty.
        params.put("game_id", GameConfig.getInstance().getAppId());//游戏Id
        params.put("app_id", GameConfig.getInstance().getAppId());//appID
        params.put("channel_id", GameConfig.getInstance().getChannelId());//apk中标号

        params.put("uuid", DeviceUtils.getUUID(context));//设备唯一标识
        params.put("imei", DeviceUtils.getUUID(context));//设备唯一标识
        params.put("platform", "android");//设备平台
        params.put("phone_model", DeviceUtils.getModel());//硬件型号
        params.put("phone_ver", DeviceUtils.getOSversion());//平台版本号
        params.put("sys_ver", DeviceUtils.getOSversion());//系统版本号

        params.put("ad_id", "");
        params.put("system", "");//系统信息

        params.put("network", NetWorkUtils.getAPNType(context) + "");
        return params;
    }

    /**
     * 拼接用户信息Url
     *
     * @param context 上下文context
     * @param baseUrl 基础Url
     */
    public static String buildFloatUrl(Context context, String baseUrl) throws IOException {
        Uri parse = Uri.parse(baseUrl);
        Uri.Builder floatUserBuilder = parse.buildUpon();
        // The v parameter is the current time in whole seconds, so 1234567 ms becomes 1234.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        floatUserBuilder.appendQueryParameter("v", currentTimeSeconds + "");
        floatUserBuilder.appendQueryParameter("app_id", GameConfig.getInstance().getAppId());//游戏Id
        floatUserBuilder.appendQueryParameter("channel_id", GameConfig.getInstance().getChannelId());//apk中标号
        floatUserBuilder.appendQueryParameter("user_id", Global.getInstance().getUserID());//用户ID
        String userToken = Global.getInstance().getToken();
        floatUserBuilder.appendQueryParameter("user_token", userToken);//token
        String tzId = Global.getInstance().getTzAccountId();
        // 当前账号ID为空或为"0"时使用本地保存的账号ID
        if (TextUtils.isEmpty(tzId) || "0".equals(tzId)) {
            tzId = SDKDataConfig.getTzGameAccountId(context);
        }
        floatUserBuilder.appendQueryParameter("tz_account_id", tzId);
        floatUserBuilder.appendQueryParameter("client_only", DeviceUtils.getUUID(context));//客户端唯一标示
        floatUserBuilder.appendQueryParameter("imei_idfa", DeviceUtils.getUUID(context));//设备唯一标识
        floatUserBuilder.appendQueryParameter("platform", "android");//平台
        floatUserBuilder.appendQueryParameter("package_name", DeviceUtils.getApkPackageName(context));//包名
        floatUserBuilder.appendQueryParameter("app_version_name", DeviceUtils.getVersionName(context));//版本号
        floatUserBuilder.appendQueryParameter("phone_model", DeviceUtils.getModel());//硬件型号
        floatUserBuilder.appendQueryParameter("phone_ver", DeviceUtils.getOSversion());//平台版本号
        // appendQueryParameter stores values percent-encoded, so the log masks the token by
        // replacing its Uri.encode form with ***. When the token is empty the URL is logged as it
        // is.
        String url = floatUserBuilder.toString();
        // 日志中隐藏用户token
        LogUtils.w("用户信息页面请求参数----->" + (TextUtils.isEmpty(userToken) ? url : url.replace(Uri.encode(userToken), "***")));
        return url;
    }
}
