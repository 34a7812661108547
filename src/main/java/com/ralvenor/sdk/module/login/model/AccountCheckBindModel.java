/*
 * Sends an account bind check: parameters and presenter pass unchanged to the base model, and
 * getRequestUrl joins the SDK base URL read from the app context with the bind-check endpoint.
 */
package com.ralvenor.sdk.module.login.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class AccountCheckBindModel extends BaseHttpModel {


    public AccountCheckBindModel(HashMap<String, String> mParams, IPresenter mPresenter) {
        super(mParams, mPresenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_ACCOUNT_BIND_CHECK;
    }
}
