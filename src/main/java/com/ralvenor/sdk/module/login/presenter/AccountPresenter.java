/*
 * Starts account login and registration requests and relays each result to the attached view. Each
 * public entry method records its Task ordinal in currentTask and builds a parameter map whose
 * method value selects the login type. It then runs an AccountModel with this presenter as the
 * receiver. onModelSuccess and onModelFail pass currentTask along with the result, so the view can
 * tell which request answered.
 */
package com.ralvenor.sdk.module.login.presenter;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.model.AccountModel;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.base.view.IView;

import java.util.HashMap;

public class AccountPresenter implements IPresenter {

    /**
     * Holds the ordinal of the last started task and is -1 until one starts. Any result is tagged
     * with whatever task started last, so start a request only after the previous one has
     * answered.
     */
    private int currentTask = -1;
    private IView view;

    /**
     * The view receives these ordinals as plain ints, numbered as the trailing comments show.
     * Reordering or inserting constants changes the codes the view sees; for example, WX_LOGIN
     * would no longer be 4.
     */
    public enum Task {
        ACCOUNT_LOGIN,    //0
        ACCOUNT_REG,      //1
        PHONE_TOKEN_LOGIN, //2
        PHONE_PWD_LOGIN,  //3
        WX_LOGIN,         //4
        TAP_LOGIN         //5
    }

    public void doLogin(String name, String pwd) {
        currentTask = Task.ACCOUNT_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account");
        params.put("account", name);
        params.put("password", pwd);
        AccountModel model = new AccountModel(params, this);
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

    public void doPhoneTokenLogin(String phone) {
        currentTask = Task.PHONE_TOKEN_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "phone");
        params.put("phone", phone);
        // login_option is sent empty here, while PhoneSmsPresenter.phoneSmsLogin sends the same
        // phone method with code_login and a code.
        params.put("login_option", "");
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    public void doPhonePwdLogin(String phone, String pwd) {
        currentTask = Task.PHONE_PWD_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "phone_psw");
        params.put("phone", phone);
        params.put("password", pwd);
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    public void doRegister(String account, String pwd) {
        currentTask = Task.ACCOUNT_REG.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "account_reg");
        params.put("account", account);
        params.put("password", pwd);
        AccountModel model = new AccountModel(params, this);
        model.executeTask();
    }

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onModelSuccess(ResponseData result) {
        // Without an attached view the result is simply dropped; nothing is kept for a later
        // attachView.
        if (!isViewAttached()) {
            return;
        }

        if (currentTask == Task.ACCOUNT_LOGIN.ordinal()) {
        } else if (currentTask == Task.ACCOUNT_REG.ordinal()) {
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
