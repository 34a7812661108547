/*
 * Drives the password recovery requests: an account bind check, an SMS code request, a phone and
 * code check, and the reset itself. Each method sets currentTask to its Task ordinal, fills a
 * parameter map, and runs the matching model with this presenter. onModelSuccess and onModelFail
 * forward the result with currentTask to the attached view, or drop it when no view is attached.
 */
package com.ralvenor.sdk.module.login.presenter;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.base.view.IView;
import com.ralvenor.sdk.module.login.model.AccountCheckBindModel;
import com.ralvenor.sdk.module.login.model.FindPwdGetVCode;
import com.ralvenor.sdk.module.login.model.FindPwdPhoneCheckModel;
import com.ralvenor.sdk.module.login.model.FindPwdResetPwdModel;

import java.util.HashMap;

public class FindPwdPresenter implements IPresenter {

    /**
     * Last started task, -1 before any; results carry this value, so it reflects only the most
     * recent request.
     */
    private int currentTask = -1;
    private IView view;

    /**
     * Ordinals run from ACCOUNT_BIND_CHECK as 0 to RESET_PWD as 3, and these are the task codes
     * the view receives.
     */
    public enum Task {
        ACCOUNT_BIND_CHECK, GET_VCODE, ACCOUNT_PHONE_CHECK, RESET_PWD
    }

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void doAccBindCheck(String accName) {
        currentTask = Task.ACCOUNT_BIND_CHECK.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accName);
        AccountCheckBindModel model = new AccountCheckBindModel(params, this);
        model.executeTask();
    }

    /**
     * The phone goes under the key phone here but under phone_num in the check and reset requests;
     * action_code is the same fixed value on every call.
     */
    public void getVCode(String accName, String phoneNum) {
        currentTask = Task.GET_VCODE.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accName);
        params.put("phone", phoneNum);
        params.put("action_code", "2027193");
        FindPwdGetVCode model = new FindPwdGetVCode(params, this);
        model.executeTask();
    }

    public void findPwdPhoneCheck(String phoneNum, String yanzhengma) {
        currentTask = Task.ACCOUNT_PHONE_CHECK.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_num", phoneNum);
        params.put("sms_code", yanzhengma);
        FindPwdPhoneCheckModel model = new FindPwdPhoneCheckModel(params, this);
        model.executeTask();
    }

    /**
     * pwd fills both psw and re_psw, so the confirmation field always equals the password.
     */
    public void resetPwd(String accName, String phoneNum, String sessionId, String pwd) {
        currentTask = Task.RESET_PWD.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", accName);
        params.put("sms_session", sessionId);
        params.put("psw", pwd);
        params.put("re_psw", pwd);
        params.put("phone_num", phoneNum);
        FindPwdResetPwdModel model = new FindPwdResetPwdModel(params, this);
        model.executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData result) {
        if (!isViewAttached()) {
            return;
        }

        view.onPresentSuccess(currentTask, result);
    }

    @Override
    public void onModelFail(String error) {
        if (!isViewAttached()) {
            return;
        }

        view.onPresentError(currentTask, error);
    }
}
