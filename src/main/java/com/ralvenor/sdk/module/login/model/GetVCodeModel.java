/*
 * Requests an SMS code for the phone number in the parameters, using the SDK base URL from the app
 * context plus the SMS-send endpoint. Because executeTask hands every server reply on as a
 * success, the receiving presenter must check the status inside the ResponseData itself to spot a
 * rejected request.
 */
package com.ralvenor.sdk.module.login.model;

import android.os.Message;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class GetVCodeModel extends BaseHttpModel {

    public GetVCodeModel(HashMap<String, String> mParams, IPresenter mPresenter) {
        super(mParams, mPresenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_SMS_SEND;
    }

    /**
     * Every server response, whatever its status, is posted as SUCCESS with the ResponseData. Only
     * transport failures post FAIL with the error text.
     */
    @Override
    public void executeTask() {
        TZHttpManager.getInstance().postRequest(TzSdk.getInstance().getAppContext(),getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int errCode, String errorMsg) {
                // The transport error code errCode is dropped here; only the message text travels
                // in obj.
                Message message = Message.obtain();
                message.what = FAIL;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseData data) {
                Message message = Message.obtain();
                message.what = SUCCESS;
                message.obj = data;
                mHandler.sendMessage(message);
            }
        });
    }
}
