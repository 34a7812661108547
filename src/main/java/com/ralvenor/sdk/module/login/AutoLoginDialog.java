/*
 * Shows a short countdown before an automatic login. The dialog fills in the remembered user's
 * name or masked phone and an icon for the registration type. It then starts a timer whose end
 * dismisses the dialog and calls AutoCallBack.finish. Tapping the switch link cancels the timer,
 * turns auto login off and opens LoginDialog instead, so finish is not reached on that path. The
 * countdown starts when the dialog is constructed, not when show is called.
 */
package com.ralvenor.sdk.module.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseDialog;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.SDKUtils;

import org.json.JSONObject;

public class AutoLoginDialog extends BaseDialog {

    private TextView tv_username;
    private TextView tv_switch;
    private ImageView iv_type_icon;
    private AutoCallBack autoCallBack;

    public interface AutoCallBack {
        void finish();
    }

    private CountDownTimer countDownTimer;
    private int countDown = 3;


    /**
     * Read once when the dialog is built, from the value InitHandler stores for auto_login_ms. A
     * value set later does not affect a dialog that already exists. For example, 3000 gives
     * roughly a three second wait.
     */
    private final long TIME = Global.getInstance().getAutoTime();

    public AutoLoginDialog(Activity context, AutoCallBack autoCallBack) {
        super(context);
        this.autoCallBack = autoCallBack;
        init();
    }

    protected void init() {
        setContentView(LayoutInflater.from(tzContext).inflate(R.layout.tzsdk_auto_login_view, null));
        tv_username = findViewById(R.id.tv_username);
        tv_switch = findViewById(R.id.tv_switch);
        iv_type_icon = findViewById(R.id.iv_type_icon);

        // When phone_bind is 1, the masked phone is shown in place of the account name. With no
        // stored user the label is left blank.
        JSONObject object = SDKDataConfig.getUserInfo(getContext());
        if (object != null) {
            String username = object.optString("name");
            String phone = object.optString("phone");
            int phoneStatus = object.optInt("phone_bind");
            if (phoneStatus == 1) {
                tv_username.setText(SDKUtils.maskNumbers(phone));
            } else {
                tv_username.setText(username);
            }
        } else {
            tv_username.setText("");
        }

        int regType = Global.getInstance().getRegSdkId();

        // Type 2 gets the phone icon. Type 1 and any other value get the user icon.
        switch (regType) {
            case 1:
                iv_type_icon.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
                break;
            case 2:
                iv_type_icon.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
                break;
            default:
                iv_type_icon.setImageDrawable(tzContext.getResources().getDrawable(R.drawable.tzsdk_user_icon_img));
                break;
        }

        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_AUTO_LOGIN_SWITCH, "");
                // Cancelling first stops onFinish from dismissing again and calling finish after
                // the user has chosen to switch.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                dismiss();

                // Auto login is turned off before the login dialog opens. Accounts saved on the
                // device decide between the history list and the login home screen.
                GameSDKDataConfig.setIsAutoLogin(getContext(), false);
                LoginDialog loginDialog = new LoginDialog(getOwnerActivity());
                boolean isHistory = AccountUtils.haveAccount(getContext());
                if (isHistory) {
                    loginDialog.showHistoryLoginLayout();
                    loginDialog.show();
                } else {
                    loginDialog.showLoginHomeLayout();
                    loginDialog.show();
                }
            }
        });
        // The 50 ms tick does nothing. Only onFinish matters, and it runs once TIME milliseconds
        // have passed.
        countDownTimer = new CountDownTimer(TIME, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                TZHttpManager.getInstance().sdkLog(getContext(), LogAction.AUTO_LOGIN_COUNTDOWN_OVER, "");
                dismiss();
                autoCallBack.finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void show() {
        super.show();
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.SHOW_AUTO_LOGIN_VIEW, "");
    }
}
