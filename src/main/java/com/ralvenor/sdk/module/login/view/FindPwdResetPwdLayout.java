/*
 * Runs the last step of password recovery inside LoginDialog: two password fields, each with its
 * own show/hide toggle, and a confirm button that checks the input and asks FindPwdPresenter to
 * reset the password. initView inflates the view into the dialog and wires every click to onClick.
 * initPresenter must attach the presenter before a confirm click reaches it. The account, phone
 * and SMS session come from the dialog's bundle. The presenter answers through onPresentError,
 * which toasts its message, or onPresentSuccess, which moves the dialog to the account login
 * layout.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.presenter.FindPwdPresenter;
import com.ralvenor.sdk.utils.DeviceUtils;
import com.ralvenor.sdk.utils.EditTextInputFilter;
import com.ralvenor.sdk.utils.ToastUtils;

public class FindPwdResetPwdLayout extends BaseLayout {

    private ImageView iv_back;
    private EditText edit_pwd;
    private EditText edit_pwd_new;
    private ImageView pwd_hide;
    private ImageView pwd_hide_new;
    private Button confirm_bt;

    /**
     * True while the first field is masked; showPassword reads it before onClick flips it, and the
     * vivo watcher reapplies it after each edit.
     */
    private boolean pwdHide01 = true;
    /**
     * Same masking flag for the second field, used the same way with pwd_hide_new.
     */
    private boolean pwdHide02 = true;
    private final LoginDialog mLoginDialog;
    private FindPwdPresenter presenter;

    public FindPwdResetPwdLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }

    @Override
    protected void initView() {

        // A fresh view is inflated on every call, so the fields start empty and the views found
        // below replace any earlier ones.
        View resetPwdView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_reset_pwd_view, null);
        mLoginDialog.setContentView(resetPwdView);

        iv_back = resetPwdView.findViewById(R.id.iv_back);
        edit_pwd = resetPwdView.findViewById(R.id.edit_pwd);
        edit_pwd_new = resetPwdView.findViewById(R.id.edit_pwd_new);
        pwd_hide = resetPwdView.findViewById(R.id.pwd_hide);
        pwd_hide_new = resetPwdView.findViewById(R.id.pwd_hide_new);
        confirm_bt = resetPwdView.findViewById(R.id.confirm_bt);

        //限制输入长度
        EditTextInputFilter.inputFilter16(edit_pwd);
        EditTextInputFilter.inputFilter16(edit_pwd_new);

        // On vivo devices both fields get plain text input and a further filter, so masking comes
        // only from the transformation method; each watcher puts it back after every change from
        // pwdHide01 or pwdHide02 and moves the cursor to the end.
        String brand = DeviceUtils.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            if (brand.equalsIgnoreCase("VIVO")) {
                EditTextInputFilter.inputFiltervivo16(edit_pwd);
                edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                edit_pwd.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setEditStatus(edit_pwd, pwdHide01);
                        edit_pwd.setSelection(edit_pwd.getText().toString().length());
                    }
                });

                EditTextInputFilter.inputFiltervivo16(edit_pwd_new);
                edit_pwd_new.setInputType(InputType.TYPE_CLASS_TEXT);
                edit_pwd_new.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setEditStatus(edit_pwd_new, pwdHide02);
                        edit_pwd_new.setSelection(edit_pwd_new.getText().toString().length());
                    }
                });
            }
        }

        iv_back.setOnClickListener(this);
        pwd_hide.setOnClickListener(this);
        pwd_hide_new.setOnClickListener(this);
        confirm_bt.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Back returns the dialog to the phone check step of the recovery flow.
        if (v == iv_back) {
            mLoginDialog.showFindPwdPhoneCheckLayout();
        } else if (v == pwd_hide) {
            // Example: pwdHide01 starts true, so the first tap shows the text with the show icon
            // and sets the flag to false; the next tap masks it again.
            showPassword(edit_pwd, pwd_hide, pwdHide01);
            pwdHide01 = !pwdHide01;
        } else if (v == pwd_hide_new) {
            showPassword(edit_pwd_new, pwd_hide_new, pwdHide02);
            pwdHide02 = !pwdHide02;
        } else if (v == confirm_bt) {
            // Both values are trimmed, so input of only spaces counts as empty; the checks run in
            // order and stop at the first that fails, each with its own toast.
            String pwd = edit_pwd.getText().toString().trim();
            String pwdConfirm = edit_pwd_new.getText().toString().trim();

            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入6-16位密码[1005]", true);
                return;
            }
            if (TextUtils.isEmpty(pwdConfirm)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请再次输入6-16位密码[1009]", true);
                return;
            }
            if (!pwd.equals(pwdConfirm)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "两次输入的密码不一致[1010]", true);
                return;
            }
            // The request is logged before the bundle is read and the presenter called, so the
            // entry is written even if the call then fails.
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_RESET_PWD_REQUEST, "");
            // Bundle.getString gives null for a missing key, and that null goes to the request
            // unchanged. The argument order is account, phone, smsSession, pwd.
            String account = mLoginDialog.getBundle().getString("account");
            String smsSession = mLoginDialog.getBundle().getString("sms_session");
            String phone = mLoginDialog.getBundle().getString("phoneNum");
            presenter.resetPwd(account, phone, smsSession, pwd);

        }
    }

    @Override
    public void onPresentError(int task, String msgError) {
        // The presenter's message is shown as is, then the failure is logged.
        ToastUtils.showToast(mLoginDialog.getContext(), msgError, true);
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_RESET_PWD_REQUEST_FAIL, "");
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        // On success the user is sent back to the account login layout to sign in with the new
        // password.
        ToastUtils.showToast(mLoginDialog.getContext(), "重置密码成功，请重新登录", false);
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_RESET_PWD_REQUEST_SUCCESS, "");
        mLoginDialog.showAccountLoginLayout();
    }

    /**
     * ishide is the field's state before the tap: true unmasks the field and shows the show icon,
     * false masks it and shows the hide icon; the cursor is then put at the end of the text.
     */
    public void showPassword(EditText editText, ImageView imageView, boolean ishide) {
        if (ishide) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setBackgroundResource(R.drawable.tzsdk_login_pwd_show);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setBackgroundResource(R.drawable.tzsdk_login_pwd_hide);
        }
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * 掩码状态
     */
    public void setEditStatus(EditText editText, boolean ishide) {
        // Unlike showPassword, ishide here is the current state, so true masks; no icon changes,
        // and in this class only the vivo watchers call it.
        if (ishide) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

    }
}
