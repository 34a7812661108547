/*
 * Fetches the user's info and reports it to a TzCallback instead of a presenter, which is why null
 * goes to the base constructor. executeTask replaces the base request so it can split responses by
 * status. Most outcomes pass through the inherited mHandler and come back through the
 * onTaskSuccess and onTaskFail overrides, while status 2000 goes straight to the callback on the
 * main thread. A null callback silently drops every result.
 */
package com.ralvenor.sdk.module.login.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class GetUserInfoModel extends BaseHttpModel {

    private final TzCallback<ResponseData> callback;
    /**
     * Bound to the main looper whichever thread builds the model, so a 2000 response reaches the
     * callback on the main thread, for example as onFail(2000, msg).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    public GetUserInfoModel(HashMap<String, String> mParams, TzCallback<ResponseData> callback) {
        super(mParams, null);
        this.callback = callback;
    }

    @Override
    public void executeTask() {
 // Sends the inherited mParams to the user-info URL; the callbacks below only enqueue work, so
 // result handling runs on the looper of whichever handler receives it.
 TZHttpManager.getInstance().postRequest(TzSdk.getInstance().getAppContext(),getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
                    @Override
 public void onFail(int errCode, String errorMsg) {
                        // Message.obtain reuses a pooled message; only the error text goes in obj,
                        // and the transport code errCode is not passed on.
                        Message message = Message.obtain();
                        message.what = FAIL;
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);//调父类的handler
                    }

                    @Override
 public void onSuccess(final ResponseData responseData) {

                        // Only status 200 counts as success. Status 2000 keeps its own code, and
                        // every other status goes through onTaskFail, which reports FAILURE.
                        if (responseData.getStatus() == 200) {
                            Message message = Message.obtain();
                            message.what = SUCCESS;
                            message.obj = responseData;
                            mHandler.sendMessage(message);
                        } else if (responseData.getStatus() == 2000) {
                            // status 2000 is reported straight to the callback on the main thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFail(responseData.getStatus(), responseData.getMsg());
                                    }
                                }
                            });
                        } else {
                            Message message = Message.obtain();
                            message.what = FAIL;
                            message.obj = responseData.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                });
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        if (callback != null) {
            callback.onSuccess(responseData);
        }
    }

    @Override
    public void onTaskFail(String errMsg) {
        // Failures that arrive through the base handler lose their status. For example, both a
        // network error and a 500 response reach the callback as FAILURE.
        if (callback != null) {
            callback.onFail(TzCallback.FAILURE,errMsg);
        }
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_USER_INFO;
    }
}
