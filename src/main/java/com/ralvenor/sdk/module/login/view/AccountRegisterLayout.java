/*
 * Builds the account registration screen inside the shared login dialog and routes every click on
 * it. initView inflates the layout into the dialog and wires the clickable views to onClick. It
 * also starts the password hidden and shows only the third-party login icons named in the global
 * configuration. onClick checks the input and agreement consent, then hands registration, WeChat
 * or TapTap login to an AccountPresenter. The presenter answers through onPresentSuccess and
 * onPresentError, keyed by the ordinal of its Task enum; these fetch user info and close the
 * dialog, or pass the failure to LoginManager.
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

public class AccountRegisterLayout  extends BaseLayout {

    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private EditText edit_account,edit_pwd;
    private CheckBox privacy_ck;
    private TextView account_agreement,privacy_agreement,kids_agreement;
    private Button reg_bt;
    private TextView account_login;
    private ImageView pwd_hide;
    private AccountPresenter presenter;
    /**
     * Mirrors whether edit_pwd currently masks its text. onClick flips it together with the
     * transformation method and the eye icon, so all three must change together.
     */
    private boolean pwdHide;
    private View third_login_layout;
    private ImageView wechat_iv, taptap_iv,douyin_iv;

    public AccountRegisterLayout(Context context, LoginDialog dialog) {
        super(context);
        this.mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        // Inflated with a null root, so the root's layout params from the XML are ignored.
        // setContentView then replaces whatever screen the dialog was showing with this one.
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_register_view, null);
        mLoginDialog.setContentView(layout);
        iv_back = layout.findViewById(R.id.iv_back);
        edit_account = layout.findViewById(R.id.edit_account);
        edit_pwd = layout.findViewById(R.id.edit_pwd);
        pwd_hide = layout.findViewById(R.id.pwd_hide);
        privacy_ck = layout.findViewById(R.id.privacy_ck);
        account_agreement = layout.findViewById(R.id.tv_account_xieyi);
        privacy_agreement = layout.findViewById(R.id.tv_yinsi_xieyi);
        kids_agreement = layout.findViewById(R.id.tv_kids_xieyi);
        reg_bt = layout.findViewById(R.id.reg_bt);
        account_login = layout.findViewById(R.id.account_login);
        third_login_layout = layout.findViewById(R.id.third_login_layout);
        wechat_iv = layout.findViewById(R.id.wechat_iv);
        taptap_iv = layout.findViewById(R.id.taptap_iv);
        douyin_iv = layout.findViewById(R.id.douyin_iv);

        EditTextInputFilter.inputFilter16(edit_pwd);
        // setFilters replaces the whole filter array, so the account field carries only
        // ChineseInputFilter.
        edit_account.setFilters(new InputFilter[]{new ChineseInputFilter()});

        iv_back.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        reg_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);

        // 密码不可见
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
        // Starts true to match the masking set just above; the toggle in onClick depends on this
        // flag and the field staying in sync.
        pwdHide = true;

        // TextUtils.isEmpty treats null and "" alike, so the children's agreement link is hidden
        // whenever no URL is configured.
        if(TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())){
            kids_agreement.setVisibility(View.GONE);
        }
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(), privacy_ck, "accountReg");

        /**
         * 微信、taptap登录按钮显示逻辑
         */
        if(Global.getInstance().getThirdLoginMethods().length() ==0){
            third_login_layout.setVisibility(View.GONE);
        }else{
            third_login_layout.setVisibility(View.VISIBLE);
            // Only the entries "weixin" and "taptap" make an icon visible; any other name is
            // ignored, and this loop never shows the douyin icon. A JSONException on one entry is
            // printed and the loop goes on to the next entry.
            JSONArray array = Global.getInstance().getThirdLoginMethods();
            for (int i = 0; i < array.length(); i++) {
                try {
                    String methodName = array.getString(i);
                    if(methodName.equals("weixin")){
                        wechat_iv.setVisibility(View.VISIBLE);
                    }else if(methodName.equals("taptap")){
                        taptap_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Logged as the last step of initView, after every view is wired and configured.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_REGISTER_VIEW_COMPLETE,"");
    }



    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields captured in initView, so each branch
        // fires only for the exact instance registered there.
        if (v == iv_back) {
            mLoginDialog.showAccountLoginLayout();
        }else if(v ==pwd_hide){
            // 切换密码可见状态
            if(pwdHide){
                // HideReturnsTransformationMethod shows the password as plain text.
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_show);
                pwdHide = false;
            }else{
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
                pwdHide = true;
            }
            // Puts the cursor back at the end of the text, since swapping the transformation
            // method can leave the caret elsewhere.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        }else if(v==reg_bt){
            // Both values are trimmed, so whitespace-only input counts as empty. The first failing
            // check shows a toast and returns. Both empty gives [1003], then an empty account
            // [1004], then an empty password [1005], then an unticked agreement [1001]. For
            // example, account "  " with password "abc" stops at [1004]. Only emptiness is checked
            // here; the 6-16 length in the messages is not enforced by this method.
            String account = edit_account.getText().toString().trim();
            String pwd = edit_pwd.getText().toString().trim();
            if(TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请先输入账号和密码[1003]", true);
                return;
            }
            if(TextUtils.isEmpty(account)){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位账号[1004]", true);
                return;
            }
            if(TextUtils.isEmpty(pwd)){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入6-16位密码[1005]", true);
                return;
            }
            if(!privacy_ck.isChecked()){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The request is logged before doRegister; the outcome arrives later in
            // onPresentSuccess or onPresentError under Task.ACCOUNT_REG.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.REGISTER_REQUEST,"");
            presenter.doRegister(account,pwd);
        }else if(v==account_login){
            mLoginDialog.showAccountLoginLayout();
        }else if(v==account_agreement){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_REG_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());
        }else if(v==privacy_agreement){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PRIVACY_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());
        }else if(v==kids_agreement){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_CHILD_AGREEMENT,"");
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        }else if(v==wechat_iv){                 // 微信
            // The click is logged before the consent check, so attempts rejected for an unticked
            // agreement are logged too.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_WECHAT_LOGIN,"");
            if(!privacy_ck.isChecked()){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The host app performs the WeChat login. Its result string goes to presenter.wxLogin,
            // whose reply comes back under Task.WX_LOGIN; a host failure only shows its message.
            HostExposeInterface.WxLogin.login(new TzCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    presenter.wxLogin (data);
                }
                @Override
                public void onFail(int code, String message) {
                    ToastUtils.showToast(mLoginDialog.getContext(), message, true);
                }
            });
        }else if(v==taptap_iv){                 // taptap
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_TAPTAP_LOGIN,"");
            if(!privacy_ck.isChecked()){
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // The loading view is shown before the host TapTap login starts; onFail below brings
            // the register screen back.
            mLoginDialog.showLoading();
            HostExposeInterface.TapLogin.login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // optString yields an empty string for a missing kid or mac_key, so the
                        // presenter is still called. Only malformed JSON stops here, with a log
                        // entry and a toast.
                        JSONObject json = new JSONObject(data);
                        String kid =json.optString("kid");
                        String mac_key = json.optString("mac_key");
                        presenter.tapLogin (kid,mac_key);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                    }
                }
                @Override
                public void onFail(int code, String message) {
                    // Only code -1 shows the host's message, but every failure code returns the
                    // dialog to this register screen.
                    if(code ==-1) ToastUtils.showToast(mLoginDialog.getContext(), message, true);
                    mLoginDialog.showAccountRegisterLayout();
                }
            });
        }
    }

    @Override
    public void onPresentError(int code, String data) {
        // Codes are AccountPresenter.Task ordinals. A failed registration is logged and a failed
        // TapTap login re-shows this screen. Every code, WX_LOGIN included, then reaches
        // handleLoginFail with the error data.
        if(code == AccountPresenter.Task.ACCOUNT_REG.ordinal()){
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.REGISTER_REQUEST_FAIL,"");
        }else if(code == AccountPresenter.Task.TAP_LOGIN.ordinal()){
            mLoginDialog.showAccountRegisterLayout();
        }
        LoginManager.getInstance().handleLoginFail (mLoginDialog.getContext(), data);
    }
    @Override
    public void onPresentSuccess(int code, ResponseData data) {
        // All three successful flows pass the response data to getUserInfo and then dismiss the
        // dialog; registration also logs its success. Codes outside these three tasks are ignored.
        if(code == AccountPresenter.Task.ACCOUNT_REG.ordinal()){
            LoginManager.getInstance().getUserInfo (mLoginDialog.getOwnerActivity(), data.getData());
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.REGISTER_REQUEST_SUCCESS,"");
            mLoginDialog.dismiss();
        }else if(code == AccountPresenter.Task.WX_LOGIN.ordinal()){
            // Records this screen as the origin of the WeChat login before user info is fetched.
            Global.getInstance().setWxLoginUI("AccountRegisterLayout");
            LoginManager.getInstance().getUserInfo (mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }else if(code == AccountPresenter.Task.TAP_LOGIN.ordinal()){
            LoginManager.getInstance().getUserInfo (mLoginDialog.getOwnerActivity(), data.getData());
            mLoginDialog.dismiss();
        }
    }
}
