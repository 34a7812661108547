/*
 * Runs the first step of password recovery. The user enters an account, and the layout asks
 * FindPwdPresenter whether that account is bound to a phone. If it is, the masked phone and the
 * account go into the LoginDialog bundle and the dialog switches to the phone-check layout. If it
 * is not, or the request fails, a toast is shown and the user stays here. Each stage sends its own
 * LogAction event through TZHttpManager.sdkLog.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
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
import com.ralvenor.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：检查账号是否绑定手机号
 */
public class AccountCheckBindLayout extends BaseLayout {

    private ImageView iv_back;
    private EditText edit_account;
    private Button next_bt;

    private FindPwdPresenter presenter;
    private final LoginDialog mLoginDialog;
    /**
     * Set on each click of next and read back in onPresentSuccess. It holds the last submitted
     * account, not the live text of the field.
     */
    private String account;

    public AccountCheckBindLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Inflating with a null parent and handing the view to the dialog makes this layout the
        // whole dialog content, replacing whatever was shown before.
        View rootView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_find_account_check_view, null);
        mLoginDialog.setContentView(rootView);
        iv_back = (ImageView)rootView.findViewById(R.id.iv_back);
        edit_account = (EditText)rootView.findViewById(R.id.edit_account);
        next_bt = (Button)rootView.findViewById(R.id.next_bt);

        iv_back.setOnClickListener(this);
        next_bt.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new FindPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            mLoginDialog.showAccountLoginLayout();
        } else if (v == next_bt) {
            // Only trimmed. An empty account is not rejected here and is passed to the presenter
            // as is.
            account =edit_account.getText().toString().trim();
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST, "");
            presenter.doAccBindCheck(account);
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {
        try {
            // Expects the response data to be JSON object text. A missing is_bind reads as false
            // and takes the not-bound branch. A missing phone reads as "".
            JSONObject obj = new JSONObject(data.getData());
            boolean is_bind = obj.optBoolean("is_bind");
            String phone = obj.optString("phone");
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST_SUCCESS, "");
            if (is_bind) {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_BINDED_PHONE, "");
                // Both keys are written before showFindPwdPhoneCheckLayout, so they are in the
                // bundle when the layout switches.
                mLoginDialog.getBundle().putString("phoneMaskNum",phone);
                mLoginDialog.getBundle().putString("account",account);
                mLoginDialog.showFindPwdPhoneCheckLayout();
            } else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.ACCOUNT_NOT_BINDED_PHONE, "");
                ToastUtils.showToast(mLoginDialog.getContext(),"账号未绑定手机号，请联系客服处理[1006]",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // The presenter's message is shown to the user unchanged.
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CHECK_ACCOUNT_BIND_PHONE_REQUEST_FAIL, "");
        ToastUtils.showToast(mLoginDialog.getContext(),msg,true);
    }
}
