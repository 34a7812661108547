/*
 * Acts as one dialog that swaps between login, registration, password recovery, customer service
 * and loading screens. Each show method logs a view event, builds its layout on first use with
 * this dialog passed in, and calls init on it every time. The same layout object is therefore
 * reused across repeated visits. getBundle hands out a single Bundle that lives as long as the
 * dialog.
 */
package com.ralvenor.sdk.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.dialog.ProtocolWebViewDialog;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseDialog;
import com.ralvenor.sdk.module.login.view.AccountCheckBindLayout;
import com.ralvenor.sdk.module.login.view.AccountListLayout;
import com.ralvenor.sdk.module.login.view.AccountLoginLayout;
import com.ralvenor.sdk.module.login.view.AccountRegisterLayout;
import com.ralvenor.sdk.module.login.view.CustomerServiceLayout;
import com.ralvenor.sdk.module.login.view.FindPwdPhoneCheckLayout;
import com.ralvenor.sdk.module.login.view.FindPwdResetPwdLayout;
import com.ralvenor.sdk.module.login.view.LoadingLayout;
import com.ralvenor.sdk.module.login.view.LoginHistoryLayout;
import com.ralvenor.sdk.module.login.view.LoginHomeLayout;
import com.ralvenor.sdk.module.login.view.PhonePwdLoginView;
import com.ralvenor.sdk.module.login.view.PhoneSMSLoginLayout;

import org.json.JSONArray;

/**
 * @desc 登录注册support 入口
 */
public class LoginDialog extends BaseDialog {

    private LoginHomeLayout mLoginHomeLayout;
    private PhoneSMSLoginLayout mPhoneSMSLoginLayout;
    private LoginHistoryLayout mLoginHistoryLayout;
    private AccountLoginLayout mAccountLoginLayout;
    private AccountRegisterLayout mAccountRegisterLayout;
    private LoadingLayout mLoadingLayout;
    private AccountListLayout mAccountListLayout;
    private AccountCheckBindLayout mAccountCheckBindLayout;
    private FindPwdPhoneCheckLayout mFindPwdPhoneCheckLayout;
    private FindPwdResetPwdLayout mResetPwdLayout;
    private CustomerServiceLayout mCustomerServiceLayout;
    private PhonePwdLoginView mPhonePwdLoginView;
    /**
     * Created once with the dialog and never replaced, so every caller of getBundle sees the same
     * instance and its contents.
     */
    private final Bundle mBundle = new Bundle();

    public LoginDialog(Activity context) {
        super(context);
    }

    /**
     * 展示登录首页
     */
    public void showLoginHomeLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_LOGIN_HOME_VIEW, "");
        // The layout is built on the first call only. init runs on every call, not just on
        // creation.
        if (mLoginHomeLayout == null) {
            mLoginHomeLayout = new LoginHomeLayout(tzContext, this);
        }
        mLoginHomeLayout.init();
    }

    /**
     * 展示快速登录页
     */
    public void showPhoneSMSLoginLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_PHONE_LOGIN_VIEW, "");
        if (mPhoneSMSLoginLayout == null) {
            mPhoneSMSLoginLayout = new PhoneSMSLoginLayout(tzContext, this);
        }
        mPhoneSMSLoginLayout.init();
    }

    /**
     * 展示手机密码登录
     */
    public void showPhonePWDLoginView() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_PHONE_PWD_LOGIN_VIEW, "");
        if (mPhonePwdLoginView == null) {
            // Unlike the other layouts, this one is constructed from the dialog alone, without
            // tzContext.
            mPhonePwdLoginView = new PhonePwdLoginView(this);
        }
        mPhonePwdLoginView.init();
    }

    /**
     * 显示登录历史账号
     */
    public void showHistoryLoginLayout() {
        // The history screen is logged under the switch-account event, not a history-specific one.
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_SWITCH_ACCOUNT_VIEW, "");
        if (mLoginHistoryLayout == null) {
            mLoginHistoryLayout = new LoginHistoryLayout(tzContext, this);
        }
        mLoginHistoryLayout.init();
    }

    /**
     * 账号密码登录 支持页面
     */
    public void showAccountLoginLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_ACCOUNT_LOGIN_VIEW, "");
        if (mAccountLoginLayout == null) {
            mAccountLoginLayout = new AccountLoginLayout(tzContext, this);
        }
        mAccountLoginLayout.init();
    }

    /**
     * 账号密码注册 支持页面
     */
    public void showAccountRegisterLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_ACCOUNT_REG_VIEW, "");
        if (mAccountRegisterLayout == null) {
            mAccountRegisterLayout = new AccountRegisterLayout(tzContext, this);
        }
        mAccountRegisterLayout.init();
    }

    /**
     * 账号列表浮层
     */
    public void showAccountListLayout(JSONArray data) {
        // No view event is logged for this overlay. setData runs before init on each call, so the
        // layout holds this call's array by the time init runs.
        if (mAccountListLayout == null) {
            mAccountListLayout = new AccountListLayout(tzContext, this);
        }
        mAccountListLayout.setData(data);
        mAccountListLayout.init();
    }

    /**
     * 账户检查绑定
     */
    public void showAccountCheckBindLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_CHECK_ACCOUNT_BIND_PHONE_VIEW, "");
        if (mAccountCheckBindLayout == null) {
            mAccountCheckBindLayout = new AccountCheckBindLayout(tzContext, this);
        }
        mAccountCheckBindLayout.init();
    }

    /**
     * 找回密码 - 手机确认layout
     */
    public void showFindPwdPhoneCheckLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_ACCOUNT_FORGET_PWD_VIEW, "");
        if (mFindPwdPhoneCheckLayout == null) {
            mFindPwdPhoneCheckLayout = new FindPwdPhoneCheckLayout(tzContext, this);
        }
        mFindPwdPhoneCheckLayout.init();
    }

    /**
     * 重置密码
     */
    public void showResetPwdLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_ACCOUNT_RESET_PWD_VIEW, "");
        if (mResetPwdLayout == null) {
            mResetPwdLayout = new FindPwdResetPwdLayout(tzContext, this);
        }
        mResetPwdLayout.init();
    }

    /**
     * 客服页面
     */
    public void showKfLayout() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_KEFU_VIEW, "");
        if (mCustomerServiceLayout == null) {
            mCustomerServiceLayout = new CustomerServiceLayout(tzContext, this);
        }
        mCustomerServiceLayout.init();
    }


    /**
     * 显示协议页面
     */
    public void showProtocol(String data) {
        // Opens a separate dialog on the owner activity each time instead of a layout inside this
        // one. Nothing is logged or cached.
        ProtocolWebViewDialog dialog = new ProtocolWebViewDialog(getOwnerActivity(), data);
        dialog.show();
    }


    /**
     * 显示loading层
     */
    public void showLoading() {
        // Loading is not logged. Like the other screens, its layout is created once and
        // re-initialised on each call.
        if (mLoadingLayout == null) {
            mLoadingLayout = new LoadingLayout(tzContext, this);
        }
        mLoadingLayout.init();
    }


    public Bundle getBundle() {
        return this.mBundle;
    }
}
