/*
 * Runnable that delivers a ResponseData to a TzCallback by status, with the same split
 * GetUserInfoModel uses: 200 calls onSuccess, 2000 calls onFail with 2000, and any other status
 * calls onFail with FAILURE.
 */
package com.ralvenor.sdk.module.login.model;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.callback.TzCallback;

class ResponseDispatchTask implements Runnable {
    final TzCallback<ResponseData> callback;
    final ResponseData responseData;

    ResponseDispatchTask(TzCallback<ResponseData> callback, ResponseData responseData) {
        this.callback = callback;
        this.responseData = responseData;
    }

    @Override
    public void run() {
        if (responseData.getStatus() == 200) {
            // A null callback makes run do nothing, whatever the status.
            if (callback != null) {
                callback.onSuccess(responseData);
            }
        } else if (responseData.getStatus() == 2000) {
            if (callback != null) {
                callback.onFail(responseData.getStatus(), responseData.getMsg());
            }
        } else {
            if (callback != null) {
                callback.onFail(TzCallback.FAILURE, responseData.getMsg());
            }
        }
    }
}
