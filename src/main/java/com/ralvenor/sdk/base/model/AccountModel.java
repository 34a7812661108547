/*
 * Sends a login request through BaseHttpModel to the SDK base URL plus TZApiUrl.SDK_LOGIN. On
 * success it first caches the login data through LoginManager and then notifies a listener. On
 * failure it first calls TZHttpManager.sdkLog with LogAction.LOGIN_REQUEST_FAIL and then notifies
 * a listener.
 */
package com.ralvenor.sdk.base.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

/**
 * @name AccountModel
 */
public class AccountModel extends BaseHttpModel{
    /**
     * Set only by the callback constructor. When it is non-null it takes precedence over the
     * presenter for both results; the presenter constructor leaves it null.
     */
    private final TzCallback<ResponseData> callback;

    public AccountModel(HashMap<String, String> params, IPresenter presenter) {
        super(params, presenter);
        callback = null;
    }

    public AccountModel(HashMap<String,String> params, TzCallback<ResponseData> callback){
        super(params,null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_LOGIN;
    }

    @Override
    public void onTaskSuccess(ResponseData response) {
        //缓存相关用户信息
        LoginManager.getInstance().cacheLoginData(TzSdk.getInstance().getAppContext(),mParams,
                mParams.get("method"),response.getData());
        // The cache call above runs before either listener is notified, so it has completed by the
        // time the callback or presenter sees the response.
        if (callback != null){
            callback.onSuccess(response);
        }else{
            super.onTaskSuccess(response);
        }
    }

    @Override
    public void onTaskFail(String errMsg) {
        // 上传登陆失败日志
        TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(),LogAction.LOGIN_REQUEST_FAIL,"");
        if (callback != null){
            callback.onFail( TzCallback.FAILURE,errMsg);
        }else{
            super.onTaskFail(errMsg);
        }
    }
}
