/*
 * Checks a phone number and SMS code during password recovery; the base model gets the parameters
 * and presenter unchanged, and getRequestUrl joins the SDK base URL with the SDK_SCHECK endpoint.
 */
package com.ralvenor.sdk.module.login.model;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.api.TZApiUrl;
import com.ralvenor.sdk.base.model.BaseHttpModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.utils.SDKUtils;

import java.util.HashMap;

public class FindPwdPhoneCheckModel extends BaseHttpModel {


    public FindPwdPhoneCheckModel(HashMap<String, String> mParams, IPresenter mPresenter) {
        super(mParams, mPresenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TzSdk.getInstance().getAppContext())+TZApiUrl.SDK_SCHECK;
    }
}
