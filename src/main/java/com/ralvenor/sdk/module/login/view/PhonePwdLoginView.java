/*
 * Lets the user log in with a password for the phone number that an earlier panel stored in the
 * LoginDialog bundle under "phoneNum". initView reuses one inflated view and resets the field to
 * hidden each time it is shown. onClick toggles visibility, submits through AccountPresenter or
 * switches panels via the dialog. The presenter's callbacks finish login or report failure
 * whatever task they carry.
 */
package com.ralvenor.sdk.module.login.view;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.module.login.presenter.AccountPresenter;
import com.ralvenor.sdk.utils.EditTextInputFilter;
import com.ralvenor.sdk.utils.SDKUtils;
import com.ralvenor.sdk.utils.ToastUtils;

public class PhonePwdLoginView extends BaseLayout {

    private final LoginDialog mLoginDialog;
    // 当前页面布局
    private View mRootView;

    //---------------------------- 子View ---------------------------
    //返回
    private ImageView iv_back;
    //密码输入框
    private EditText edit_pwd;
    private ImageView pwd_hide;
    private Button login_bt;
    //验证码登录
    private TextView tv_vcode_login;
    //联系客服
    private TextView kefu_tv;
    //用户手机号
    private TextView phone_tv;
    //--------------------------- 业务参数 ---------------------------
    private boolean pwdHide;
    //---------------------------- 基础业务 ---------------------------
    private AccountPresenter presenter;

    /**
     * Built from the dialog's own tzContext, which becomes mCtx for inflating the layout.
     */
    public PhonePwdLoginView(LoginDialog loginDialog) {
        super(loginDialog.tzContext);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {

        // Inflated once; later calls reuse the view, so text typed in the password field is still
        // there.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_phone_pwd_view, null);
        }

        mLoginDialog.setContentView(mRootView);
        iv_back = mRootView.findViewById(R.id.iv_back);
        edit_pwd = mRootView.findViewById(R.id.edit_pwd);
        pwd_hide = mRootView.findViewById(R.id.pwd_hide);
        login_bt = mRootView.findViewById(R.id.login_bt);
        tv_vcode_login = mRootView.findViewById(R.id.tv_vcode_login);
        kefu_tv = mRootView.findViewById(R.id.kefu_tv);
        phone_tv = mRootView.findViewById(R.id.phone_tv);
        // The label is changed only when the bundle holds a non-empty number; it is shown masked.
        String phoneNum = mLoginDialog.getBundle().getString("phoneNum");
        if (!TextUtils.isEmpty(phoneNum)) {
            phone_tv.setText(SDKUtils.maskNumbers(phoneNum));
        }
        //密码
        EditTextInputFilter.inputFilter16(edit_pwd);

        iv_back.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_vcode_login.setOnClickListener(this);
        kefu_tv.setOnClickListener(this);

        //密码默认隐藏
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
        pwdHide = true;

    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View view) {

        if (view == iv_back) {
            //回退到短信登录
            mLoginDialog.showPhoneSMSLoginLayout();
        } else if (view == pwd_hide) {
            // pwdHide, the field's transformation method and the icon are switched together, so
            // the flag always matches what is on screen.
            if (pwdHide) {
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_show);
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
                pwdHide = true;
            }
            // Moves the caret back to the end of the text after the transformation change.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());
        } else if (view == login_bt) { // 密码登录
            String pwd = edit_pwd.getText().toString().trim();
            // Only emptiness is checked here; the 6–16 length in the message is not tested in this
            // method.
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入6-16位密码[1005]", true);
                return;
            }
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST, "");
            // The phone number comes from the bundle rather than this view's label, so it is the
            // unmasked value.
            String str = mLoginDialog.getBundle().getString("phoneNum");
            presenter.doPhonePwdLogin(str, pwd);
        } else if (view == tv_vcode_login) {
            //返回到手机号验证码登录
            mLoginDialog.showPhoneSMSLoginLayout();
        } else if (view == kefu_tv) {
            mLoginDialog.showKfLayout();
            // Records this panel's ordinal under "layout_before_cd" in the shared bundle, after
            // the customer-service panel has been shown.
            mLoginDialog.getBundle().putInt("layout_before_cd", CustomerServiceLayout.LayoutBeforeCS.PhonePwdLoginView.ordinal());
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // The task is ignored, so every presenter error is logged and handled as a failed password
        // login.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST_FAIL, "");
        LoginManager.getInstance().handleLoginFail(mLoginDialog.getContext(), msg);
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        // Also ignores the task: any success passes the response data to LoginManager and closes
        // the dialog.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_PWD_LOGIN_REQUEST_SUCCESS, "");
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), responseData.getData());
        mLoginDialog.dismiss();
    }
}
