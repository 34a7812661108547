/*
 * Implements the account-and-password login screen, with optional WeChat and TapTap login.
 * initView builds the view and shows or hides the kids agreement, username registration and
 * third-party icons from Global settings. onClick validates input and the agreement checkbox
 * before starting any login through AccountPresenter. Presenter results come back with the ordinal
 * of an AccountPresenter.Task. Every success hands the response data to LoginManager.getUserInfo
 * and closes the dialog. Every error goes to LoginManager.handleLoginFail.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.module.login.presenter.AccountPresenter;
import com.ralvenor.sdk.utils.AppUtils;
import com.ralvenor.sdk.utils.ChineseInputFilter;
import com.ralvenor.sdk.utils.EditTextInputFilter;
import com.ralvenor.sdk.utils.HostExposeInterface;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏账号登录
 */
public class AccountLoginLayout extends BaseLayout {

    private ImageView iv_back;
    private EditText edit_account;
    private EditText edit_pwd;
    private Button login_bt;

    private ImageView pwd_hide;
    private CheckBox privacy_ck;
    /**
     * True while the password is masked. It flips together with the eye icon and the
     * transformation method.
     */
    private boolean pwdHide;

    private TextView account_agreement,privacy_agreement, kids_agreement;
    private TextView  tv_username_register, find_pwd;

    private ImageView wechat_iv, taptap_iv, douyin_iv;
    private LinearLayout ly_username_register;
    private View third_login_layout;

    private AccountPresenter presenter;
    private final LoginDialog mLoginDialog;

    public AccountLoginLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_account_view, null);
        mLoginDialog.setContentView(rootView);

        iv_back = (ImageView)rootView.findViewById(R.id.iv_back);
        edit_account = (EditText)rootView.findViewById(R.id.edit_account);
        edit_pwd = (EditText)rootView.findViewById(R.id.edit_pwd);
        pwd_hide = (ImageView)rootView.findViewById(R.id.pwd_hide);
        privacy_ck = (CheckBox)rootView.findViewById(R.id.privacy_ck);
        account_agreement = (TextView) rootView.findViewById(R.id.tv_account_xieyi);
        privacy_agreement = (TextView) rootView.findViewById(R.id.tv_yinsi_xieyi);
        kids_agreement = (TextView) rootView.findViewById(R.id.tv_kids_xieyi);
        login_bt = (Button)rootView.findViewById(R.id.login_bt);
        tv_username_register = (TextView)rootView.findViewById(R.id.tv_username_register);
        find_pwd = (TextView)rootView.findViewById(R.id.find_pwd);
        ly_username_register = (LinearLayout) rootView.findViewById(R.id.ly_username_register);
        third_login_layout = rootView.findViewById(R.id.third_login_layout);
        wechat_iv = (ImageView) rootView.findViewById(R.id.wechat_iv);
        taptap_iv = (ImageView) rootView.findViewById(R.id.taptap_iv);
        douyin_iv = (ImageView) rootView.findViewById(R.id.douyin_iv);
        // setFilters replaces any input filters declared in the layout XML for the account field.
        // The password field gets its own filter through EditTextInputFilter.inputFilter16.
        EditTextInputFilter.inputFilter16(edit_pwd);
        edit_account.setFilters(new InputFilter[]{new ChineseInputFilter()});
        iv_back.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_username_register.setOnClickListener(this);
        find_pwd.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);

        // The field starts masked, matching pwdHide = true and the hide icon set next.
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
        pwdHide = true;
        // The kids link is hidden when the URL is null or empty.
        if(TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())){
            kids_agreement.setVisibility(View.GONE);
        }
        // The register link shows only when getAccpwd_reg equals 1; any other value hides it.
        if(Global.getInstance().getAccpwd_reg() == 1){
            tv_username_register.setVisibility(View.VISIBLE);
        }else {
            tv_username_register.setVisibility(View.GONE);
        }

        // An empty method list hides the whole third-party block. Otherwise the loop only turns
        // icons on: "weixin" and "taptap" are matched, other names are ignored, and unreadable
        // entries are logged and skipped.
        if (Global.getInstance().getThirdLoginMethods().length() == 0) {
            third_login_layout.setVisibility(View.GONE);
        } else {
            third_login_layout.setVisibility(View.VISIBLE);
            JSONArray methods = Global.getInstance().getThirdLoginMethods();
            for (int i=0; i<methods.length(); i++) {
                try {
                    String method = methods.getString(i);
                    if (method.equals("weixin")) {
                        wechat_iv.setVisibility(View.VISIBLE);
                    } else if (method.equals("taptap")) {
                        taptap_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The agreement checkbox is set up by AppUtils under the key "accountLogin".
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(), privacy_ck, "accountLogin");
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showLoginHomeLayout();
        } else if (v == login_bt) {
            String account = edit_account.getText().toString().trim();
            String pwd = edit_pwd.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure: both fields empty gives
            // 1003, then empty account 1004, then empty password 1005, then an unchecked agreement
            // 1001. For example, account "abc" with an empty password shows 1005. Lengths are not
            // checked here.
            if (TextUtils.isEmpty(account)&& TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请先输入账号和密码[1003]", true);
                return;
            }
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位账号[1004]", true);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位密码[1005]", true);
                return;
            }
            if(!privacy_ck.isChecked()){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            presenter.doLogin(account, pwd);
        } else if (v == pwd_hide) {
            // Switching to HideReturnsTransformationMethod shows the password as plain text, and
            // switching back masks it again.
            if(pwdHide){
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_show);
                pwdHide = false;
            }else{
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
                pwdHide = true;
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        }  else if (v == tv_username_register) {

            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_REG, "");
            mLoginDialog.showAccountRegisterLayout();
        } else if (v == find_pwd) {
            mLoginDialog.showAccountCheckBindLayout();
        } else if(v == account_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_REG_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());
        } else if(v == privacy_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PRIVACY_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());
        } else if(v == kids_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_CHILD_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        } else if (v == wechat_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_WECHAT_LOGIN, "");
            // The click event is logged before the agreement check, so refused attempts are still
            // recorded.
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(),"请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The WeChat auth code from the host goes to presenter.wxLogin. A failure only shows
            // the host's message.
            HostExposeInterface.WxLogin.login(new TzCallback<String>() {
                @Override
                public void onSuccess(String authCode) {
                    presenter.wxLogin(authCode);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.showToast(mLoginDialog.getContext(), errorMsg, true);
                }

            });
        } else if (v == taptap_iv) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_TAPTAP_LOGIN, "");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(),"请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The loading state is shown before the TapTap call. Both the fail callback and the
            // presenter-error path call showAccountLoginLayout to bring this screen back.
            mLoginDialog.showLoading();
            HostExposeInterface.TapLogin.login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String authData) {
                    try {
                        // authData is expected to be a JSON object. A missing kid or mac_key is
                        // sent as "".
                        JSONObject obj = new JSONObject(authData);
                        String kid = obj.optString("kid");
                        String macKey = obj.optString("mac_key");
                       presenter.tapLogin(kid, macKey);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // A toast appears only for error code -1. Other codes return to the login
                    // layout silently.
                    if (errorCode == -1) {
                        ToastUtils.showToast(mLoginDialog.getContext(), errorMsg, true);
                    }
                    mLoginDialog.showAccountLoginLayout();
                }
            });
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        // Tasks are matched by enum ordinal, so the ordinals must line up with what
        // AccountPresenter reports.
        if (task == AccountPresenter.Task.ACCOUNT_LOGIN.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if (task == AccountPresenter.Task.WX_LOGIN.ordinal()) {
            // Only the WeChat path records "AccountLoginLayout", which AccountListLayout's back
            // button later reads to return here.
            Global.getInstance().setWxLoginUI("AccountLoginLayout");
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        } else if (task == AccountPresenter.Task.TAP_LOGIN.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // Every error goes to handleLoginFail first. Only a TapTap failure also rebuilds this
        // screen, which clears the loading state shown before that login.
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), msg);
        if (task == AccountPresenter.Task.TAP_LOGIN.ordinal()) {      // tap登录失败时返回账号密码登录界面
            mLoginDialog.showAccountLoginLayout();
        }
    }
}
