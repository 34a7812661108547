/*
 * Requests the SDK base URL plus TZApiUrl.SDK_CONFIG2 through BaseHttpModel and sends the outcome
 * only to the given callback. No presenter is passed, so the base handlers are not used.
 */
package com.ralvenor.sdk.base.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

/**
 * @name UserGuideConfigModel
 */
public class UserGuideConfigModel extends BaseHttpModel{

    TzCallback<ResponseData> callback;

    public UserGuideConfigModel(HashMap<String, String> params,TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData response) {
        // With a null callback the response is dropped without any report.
        if (callback != null){
            callback.onSuccess(response);
        }
    }

    @Override
    public void onTaskFail(String errMsg) {
        // Failures report TzCallback.FAILURE as the code whatever the underlying cause was.
        if (callback != null){
            callback.onFail(TzCallback.FAILURE,errMsg);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_CONFIG2;
    }
}
