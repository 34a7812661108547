/*
 * Shows the configured customer service text inside the login dialog and lets the user copy a
 * configured contact string or go back. Going back reads the integer stored under
 * "layout_before_cd" in the dialog's shared bundle. It reopens the matching phone login screen, or
 * closes the dialog when the value is missing or unknown. No presenter is attached, so the
 * presenter callbacks stay empty.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.utils.AppUtils;
import com.ralvenor.sdk.utils.ToastUtils;

public class CustomerServiceLayout extends BaseLayout {
    private LoginDialog mLoginDialog;
    private ImageView iv_back;
    private TextView kefu_tv,copy_bt;

    public CustomerServiceLayout(Context context, LoginDialog dialog) {
        super(context);
        mLoginDialog = dialog;

    }

    @Override
    protected void initView() {
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_customer_service_view, null);
        mLoginDialog.setContentView(layout);
        iv_back = layout.findViewById(R.id.iv_back);
        kefu_tv = layout.findViewById(R.id.kefu_tv);
        copy_bt = layout.findViewById(R.id.copy_bt);


        iv_back.setOnClickListener(this);
        copy_bt.setOnClickListener(this);

        // The shown text comes from getKf_detail, while the copy button copies
        // getCustomer_cp_content, so the two strings can differ.
        kefu_tv.setText(Global.getInstance().getKf_detail());
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.KEFU_VIEW_COMPLETE,"");
    }


    @Override
    protected void initPresenter() {

    }



    @Override
    public void onClick(View v) {
        if(v ==iv_back){
            Bundle bundle = mLoginDialog.getBundle();
            // Defaults to -1 when the key is absent, which matches no enum ordinal and so
            // dismisses the dialog. For example, a stored 1 reopens the SMS login screen.
            int layoutBefore = bundle.getInt("layout_before_cd", -1);
            if(layoutBefore == LayoutBeforeCS.PhonePwdLoginView.ordinal()){
                mLoginDialog.showPhonePWDLoginView();
            }else if(layoutBefore == LayoutBeforeCS.PhoneSMSLoginLayout.ordinal()){
                mLoginDialog.showPhoneSMSLoginLayout();
            }else{
                mLoginDialog.dismiss();
            }
        }else if(v==copy_bt){
            AppUtils.copyStirng(mLoginDialog.getContext(), Global.getInstance().getCustomer_cp_content());
            ToastUtils.showToast(mLoginDialog.getContext(), "复制成功", false);
        }
    }

    /**手机密码登录界面进入 0，手机验证码登录界面进入 1*/
    enum LayoutBeforeCS{
        /**
         * Values are compared by ordinal, so the order here must match the integers written under
         * "layout_before_cd"; reordering would swap the back targets.
         */
        PhonePwdLoginView,
        PhoneSMSLoginLayout
    }

    @Override
    public void onPresentError(int code, String data) {

    }

    @Override
    public void onPresentSuccess(int code, ResponseData data) {

    }
}
