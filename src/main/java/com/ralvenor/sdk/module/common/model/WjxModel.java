/*
 * Request model for activity config that forwards the outcome only to an optional callback. Its
 * URL is the SDK base URL from SDKUtils plus SDK_WJX, built from TzSdk's app context, so
 * TzSdk.init must have run first.
 */
package com.ralvenor.sdk.module.common.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

/**
 * @name WjxModel
 * 活动(问卷、在线客服)配置请求，结果只交给callback
 */
public class WjxModel extends BaseHttpModel {

    /**
     * May be null; results are then dropped.
     */
    TzCallback<ResponseData> callback;

    public WjxModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onTaskFail(String errMsg) {
        if (callback != null) {
            // onTaskFail carries only a message, so every failure reaches the callback with
            // TzCallback.FAILURE as its code.
            callback.onFail(TzCallback.FAILURE, errMsg);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext()) + TZApiUrl.SDK_WJX;
    }
}
