/*
 * Sends POST and GET requests asynchronously through one shared OkHttp client and reports each
 * outcome through OpenCallBack. post encodes the map as a form body and adds the given headers.
 * get appends the flattened parameters to the URL and adds fixed uuid, app_id and channel_id
 * headers. In both, a transport error or an empty body yields onFail with code 40000, and any
 * other body is converted by BaseHttpUtils.responseData and passed to onSuccess.
 */
package com.ralvenor.sdk.base.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.http.BaseHttpUtils;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.utils.DeviceUtils;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.SDKUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 描述：网络请求客户端，基于OkHttp
 */

public class TZHttpClient {
    /**
     * The field is static but assigned in the private constructor, which runs once when the holder
     * creates the single instance, so every call shares one client.
     */
    private static OkHttpClient client;

    private static class LazyHolder {
        private static final TZHttpClient INSTANCE = new TZHttpClient();
    }

    public static TZHttpClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    private TZHttpClient() {
        // Connect, write and read each time out after 10 seconds, and a timeout arrives in
        // onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 以post方式请求
     */
    public void post(final String url, final Map<String, String> par, Map<String, String> header, final OpenCallBack callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null value is sent as an empty form field instead of being skipped.
        for (Map.Entry<String, String> entry : par.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            } else {
                builder.add(entry.getKey(), "");
            }
        }
        // The logged string comes from the raw map, so a null value shows as null here even though
        // the form sends it empty.
        String requestParamsToString = BaseHttpUtils.getRequestParamsToString(par);
        LogUtils.w("[Post request]: > " + url + "?\n    " + requestParamsToString);

        FormBody body = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();
        // enqueue returns at once, and OkHttp runs these callbacks on its own worker threads, not
        // on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("[Post response]: > " + e.getMessage());
                callback.onFail(40000, "Server request failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. The HTTP status code is not checked, so any
                // non-empty body reaches responseData.
                String str = response.body().string();
                LogUtils.w("[Post response]: > " + url + "\n   " + SDKUtils.encodingtoStr(str));
                LogUtils.printJson(SDKUtils.encodingtoStr(str), url);
                if (TextUtils.isEmpty(str)) {
                    callback.onFail(40000, "Server request failed");
                } else {
                    callback.onSuccess(BaseHttpUtils.responseData(str));
                }
            }
        });
    }

    /**
     * 以get方式请求
     */
    public void get(Context context, final String url, Map<String, String> params, final OpenCallBack callback) {
        // Parameters are joined by getRequestParamsToString, in map order and without encoding,
        // and placed after a question mark.
        String requestParamsToString = BaseHttpUtils.getRequestParamsToString(params);
        String str = url + "?" + requestParamsToString;
        LogUtils.w("[Get request]: > " + str);
        Request request = new Request.Builder()
                .url(str)
                .addHeader("uuid", DeviceUtils.getUUID(context))
                .addHeader("app_id", GameConfig.getInstance().getAppId())
                .addHeader("channel_id", GameConfig.getInstance().getChannelId())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("[Get response]: > " + e.getMessage());
                if (callback != null) callback.onFail(40000, "Server request failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                LogUtils.w("[Get response]: > " + url + "\n   " + SDKUtils.encodingtoStr(str));
                if (TextUtils.isEmpty(str)) {
                    if (callback != null)
                        callback.onFail(40000, "Server request failed");
                } else {
                    if (callback != null) callback.onSuccess(BaseHttpUtils.responseData(str));
                }
            }
        });
    }

    /**
     * Callers receive either onSuccess with the parsed ResponseData or onFail with a code and
     * message. Codes come from this client (40000) or from TZHttpManager (-100001).
     */
    public interface OpenCallBack {
        void onSuccess(ResponseData responseData);

        void onFail(int errCode, String errMsg);
    }
}
