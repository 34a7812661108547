/*
 * Wraps the init request for BaseHttpModel. It supplies the init endpoint URL and forwards the
 * task result to a single callback. Failures are always reported under TzCallback.FAILURE, with
 * the error text as the message.
 */
package com.ralvenor.sdk.module.init.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class InitModel extends BaseHttpModel {
    TzCallback<ResponseData> callback;

    public InitModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        // The URL is the SDK base address, read from the app context, followed by the init path.
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext()) + TZApiUrl.SDK_INIT;
    }

    @Override
    public void onTaskSuccess(ResponseData rsp) {
        callback.onSuccess(rsp);
    }

    @Override
    public void onTaskFail(String error) {
        callback.onFail(TzCallback.FAILURE, error);
    }
}
