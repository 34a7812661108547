/*
 * Sends the password reset built by FindPwdPresenter.resetPwd; this class adds only the URL, which
 * is the SDK base URL from the app context followed by the reset-password endpoint.
 */
package com.ralvenor.sdk.module.login.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class FindPwdResetPwdModel extends BaseHttpModel {

    public FindPwdResetPwdModel(HashMap<String, String> mParams, IPresenter mPresenter) {
        super(mParams, mPresenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_ACCOUNT_RESET_PWD;
    }
}
