/*
 * Runs the phone verification step of password recovery inside the login dialog. It reads the
 * masked phone number and the account from the dialog's shared bundle. It requests an SMS code for
 * the entered phone through FindPwdPresenter, and on success starts a 60-second countdown on the
 * send button. The next button submits phone and code. A reply with a non-empty sms_session is
 * stored in the bundle with the phone number, then the dialog switches to the reset-password
 * screen.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.ralvenor.sdk.module.login.presenter.FindPwdPresenter;
import com.ralvenor.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdPhoneCheckLayout extends BaseLayout {

    private final LoginDialog mLoginDialog;
    private ImageView iv_back;
    private TextView phone_tv;
    private EditText edit_phone;
    private EditText edit_vcode;
    private Button btn_sms;
    private Button next_bt;
    /**
     * Set only when a code is requested. findPwdPhoneCheck and the bundle entry "phoneNum" use
     * this value, not the field's text at submit time.
     */
    private String phone;
    private FindPwdPresenter presenter;
    private ImageView clean_img;
    /**
     * The running countdown, kept so that a new code request can cancel the previous one.
     */
    private CountDownTimer mycount;

    public FindPwdPhoneCheckLayout(Context context, LoginDialog dialog) {
        super(context);
        mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_find_pwd_check_phone_view, null);
        mLoginDialog.setContentView(layout);
        iv_back = layout.findViewById(R.id.iv_back);
        phone_tv = layout.findViewById(R.id.phone_tv);
        edit_phone = layout.findViewById(R.id.edit_phone);
        edit_vcode = layout.findViewById(R.id.edit_vcode);
        btn_sms = layout.findViewById(R.id.btn_sms);
        next_bt = layout.findViewById(R.id.next_bt);
        clean_img = layout.findViewById(R.id.clean_img);

        Bundle bundle = mLoginDialog.getBundle();
        String phoneMaskNum = bundle.getString("phoneMaskNum");
        phone_tv.setText("为了您的账号安全，请完成手机号"+phoneMaskNum+"验证");
        iv_back.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        next_bt.setOnClickListener(this);
        clean_img.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if(v ==iv_back){
            mLoginDialog.showAccountCheckBindLayout();
        }else if(v==btn_sms){
            // Only emptiness is checked before the request; the account comes from the dialog
            // bundle, not from this screen.
            phone = edit_phone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入11位手机号[1002]", true);
                return;
            }
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST,"");
            String account = mLoginDialog.getBundle().getString("account");
            presenter.getVCode(account,phone);
        }else if(v==next_bt){
            // Checks run in order, and whitespace-only input counts as empty after trimming. Both
            // empty gives [1007], then an empty phone [1002], then an empty code [1008].
            if(TextUtils.isEmpty(edit_phone.getText().toString().trim()) && TextUtils.isEmpty(edit_vcode.getText().toString().trim()) ){
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入手机号和验证码[1007]", true);
                return;
            }
            if(TextUtils.isEmpty(edit_phone.getText().toString().trim())){
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入11位手机号[1002]", true);
                return;
            }
            if(TextUtils.isEmpty(edit_vcode.getText().toString().trim())){
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入验证码[1008]", true);
                return;
            }
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST,"");
            // Sends the phone captured at the last code request, so an edit to the field since
            // then does not change the number that is checked.
            presenter.findPwdPhoneCheck(phone,edit_vcode.getText().toString().trim());
        }else if(v==clean_img){
            edit_phone.setText("");
        }
    }

    @Override
    public void onPresentError(int code, String data) {
        // Both failures show the server's message and log the matching failure action; other codes
        // are ignored.
        if(code == FindPwdPresenter.Task.GET_VCODE.ordinal()){
            ToastUtils.showToast(mLoginDialog.getContext(), data, true);
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST_FAIL,"");
        }else if(code == FindPwdPresenter.Task.ACCOUNT_PHONE_CHECK.ordinal()){
            ToastUtils.showToast(mLoginDialog.getContext(), data, true);
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST_FAIL,"");
        }
    }

    @Override
    public void onPresentSuccess(int code, ResponseData data) {
        if(code == FindPwdPresenter.Task.GET_VCODE.ordinal()){
            ToastUtils.showToast(mLoginDialog.getContext(), "已发送验证码", false);
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_PWD_VCOED_REQUEST_SUCCESS,"");
            // The countdown starts only after the server confirms the send, so a failed request
            // leaves the button untouched.
            startTimer(60, btn_sms);

        }else if(code == FindPwdPresenter.Task.ACCOUNT_PHONE_CHECK.ordinal()){
            try {
                JSONObject json = new JSONObject(data.getData());
                // optString returns an empty string when sms_session is missing. Nothing then
                // happens: no log, no toast, no screen change.
                String smsSession = json.optString("sms_session");
                if (!TextUtils.isEmpty(smsSession)) {
                    TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_FORGET_FIND_PWD_REQUEST_SUCCESS,"");
                    // The phone and session are put in the shared bundle before showResetPwdLayout
                    // runs.
                    mLoginDialog.getBundle().putString("phoneNum", phone);
                    mLoginDialog.getBundle().putString("sms_session", smsSession);
                    mLoginDialog.showResetPwdLayout();
                    ToastUtils.showToast(mLoginDialog.getContext(), "验证成功，请输入新密码", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    private void startTimer(long seconds, Button btnSms){
        try {
            // Cancels any running countdown first; otherwise two timers would keep rewriting the
            // same button.
            if(mycount !=null){
                mycount.cancel();
                mycount = null;
            }
            // Converts seconds to milliseconds with one tick per second; for example, 60 gives
            // 60000 ms.
            mycount = new MyCount(seconds*1000, 1000,btnSms);
            mycount.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Static, so the timer holds only the button and not the enclosing layout. The button is
     * disabled as soon as the timer is constructed and enabled again in onFinish.
     */
    static class MyCount extends CountDownTimer {
        Button btnSms;

        public MyCount(long millisInFuture, long countDownInterval,Button btnSms) {
            super(millisInFuture, countDownInterval);
            this.btnSms = btnSms;
            btnSms.setEnabled(false);
        }

        @Override

        public void onTick(long millisUntilFinished) {
            try {
                // Integer division truncates; for example, 59990 ms left shows "59s".
                btnSms.setText((millisUntilFinished / 1000) + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {

            // Restores the label and enables the button so that another code can be requested.
            btnSms.setText("发送验证码");
            btnSms.setEnabled(true);

        }
    }
}
