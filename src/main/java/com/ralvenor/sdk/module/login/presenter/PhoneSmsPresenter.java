/*
 * Runs the SMS screen's requests: sending a code through GetVCodeModel, and logging in by SMS
 * code, weixin code or tap keys through AccountModel. Each method stores its Task ordinal in
 * currentTask before running its model with this presenter. The result handlers then pass that
 * ordinal, with the result or error, to the attached view.
 */
package com.ralvenor.sdk.module.login.presenter;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.model.AccountModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.base.view.IView;
import com.ralvenor.sdk.module.login.model.GetVCodeModel;

import java.util.HashMap;

public class PhoneSmsPresenter implements IPresenter {

    private int currentTask = -1;
    private IView view;

    /**
     * Ordinals here are GET_VCODE 0, PHONE_SMS_LOGIN 1, WX_LOGIN 2 and TAP_LOGIN 3. In
     * AccountPresenter WX_LOGIN is 4 and TAP_LOGIN is 5, so the view must read task codes per
     * presenter.
     */
    public enum Task {
        GET_VCODE, PHONE_SMS_LOGIN, WX_LOGIN, TAP_LOGIN
    }

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void getVCode(String phone) {
        currentTask = Task.GET_VCODE.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        GetVCodeModel model = new GetVCodeModel(params, this);
        model.executeTask();
    }

    public void wxLogin(String code) {
        currentTask = Task.WX_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "weixin");
        params.put("wx_code", code);
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    public void tapLogin(String kid, String macKey) {
        currentTask = Task.TAP_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "taptap");
        params.put("tap_kid", kid);
        params.put("tap_mac_key", macKey);
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    /**
     * SMS 登录
     * @param phone
     * @param code
     */
    public void phoneSmsLogin(String phone, String code) {
        currentTask = Task.PHONE_SMS_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "phone");
        // code_login together with the code field marks this as an SMS-code login, whereas
        // AccountPresenter.doPhoneTokenLogin sends the same phone method with an empty
        // login_option.
        params.put("login_option", "code_login");
        params.put("phone", phone);
        params.put("code", code);
        params.put("ext", "");
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData result) {
        if (!isViewAttached()) {
            return;
        }

        // Every branch makes the same call, so only a currentTask outside the four ordinals, such
        // as the initial -1, changes the outcome: that result is dropped.
        if (currentTask == Task.GET_VCODE.ordinal()) {
            view.onPresentSuccess(currentTask, result);
        } else if (currentTask == Task.PHONE_SMS_LOGIN.ordinal()) {
            view.onPresentSuccess(currentTask, result);
        } else if (currentTask == Task.WX_LOGIN.ordinal()) {
            view.onPresentSuccess(currentTask, result);
        } else if (currentTask == Task.TAP_LOGIN.ordinal()) {
            view.onPresentSuccess(currentTask, result);
        }
    }

    @Override
    public void onModelFail(String error) {
        if (!isViewAttached()) {
            return;
        }

        // Errors are handled as in onModelSuccess: the four known tasks reach the view, and any
        // other currentTask is ignored.
        if (currentTask == Task.GET_VCODE.ordinal()) {
            view.onPresentError(currentTask, error);
        } else if (currentTask == Task.PHONE_SMS_LOGIN.ordinal()) {
            view.onPresentError(currentTask, error);
        } else if (currentTask == Task.WX_LOGIN.ordinal()) {
            view.onPresentError(currentTask, error);
        } else if (currentTask == Task.TAP_LOGIN.ordinal()) {
            view.onPresentError(currentTask, error);
        }
    }
}
