/*
 * Drives the phone-number login home panel, which sends users to SMS, account, WeChat or TapTap
 * login or back to the host channel's own login. initView re-binds the views each time the panel
 * is shown, and onClick validates input and hands requests to a PhoneSmsPresenter. The presenter
 * reports back through onPresentSuccess and onPresentError, which tell tasks apart by their enum
 * ordinal. The number is passed to the next panel through the LoginDialog bundle, and navigation
 * always goes through the dialog's show methods.
 */
package com.ralvenor.sdk.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.login.LoginDialog;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.module.login.presenter.PhoneSmsPresenter;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.AppUtils;
import com.ralvenor.sdk.utils.EditTextInputFilter;
import com.ralvenor.sdk.utils.HostExposeInterface;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 登录首页面板，输入手机号登录
 */
public class LoginHomeLayout extends BaseLayout {

    /**
     * Owning dialog: every panel switch, the shared bundle, the loading state and dismissal go
     * through it, and it hosts this panel's root view.
     */
    private final LoginDialog mLoginDialog;
    //当前页面布局
    private View loginHomeView;

    //--------------------------- 子View ---------------------------
    //返回
    private ImageView iv_back;
    //手机号输入框
    private EditText edit_phone;
    private CheckBox privacy_ck;
    //账号注册协议，隐私协议，未成年人协议
    private TextView account_agreement;
    private TextView privacy_agreement;
    private TextView kids_agreement;
    private Button next_bt;
    //账号注册或账号登录
    private TextView account_login;
    private ImageView clean_img;
    // 第三方登录:微信登录、Tap登录
    private View third_login_layout;
    private ImageView wechat_iv;
    private ImageView taptap_iv;
    private ImageView douyin_iv;
    //--------------------------- 业务参数 ---------------------------
    //手机号
    private String phoneNum;
    //---------------------------- 基础业务 ---------------------------
    private PhoneSmsPresenter mPresenter;

    public LoginHomeLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // The layout is inflated only on the first call. Returning to this panel reuses the same
        // view, so the typed phone number is still there, and its text watcher is added once.
        boolean firstInit = null == loginHomeView;
        if (firstInit) {
            loginHomeView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_login_home_view, null);
        }

        // Runs on every call, so returning to this panel puts the same inflated view back as the
        // dialog content.
        mLoginDialog.setContentView(loginHomeView);
        iv_back = loginHomeView.findViewById(R.id.iv_back);
        edit_phone = loginHomeView.findViewById(R.id.edit_phone);
        privacy_ck = loginHomeView.findViewById(R.id.privacy_ck);
        account_agreement = loginHomeView.findViewById(R.id.tv_account_xieyi);
        privacy_agreement = loginHomeView.findViewById(R.id.tv_yinsi_xieyi);
        kids_agreement = loginHomeView.findViewById(R.id.tv_kids_xieyi);
        next_bt = loginHomeView.findViewById(R.id.tz_next);
        account_login = loginHomeView.findViewById(R.id.account_login);
        // View status 1 also makes the account_login click open registration instead of account
        // login (see onClick).
        if (Global.getInstance().getViewStatus() == 1) {
            account_login.setText("手机不在身边？可使用帐号注册");
        }
        clean_img = loginHomeView.findViewById(R.id.clean_img);
        //第三方登录
        third_login_layout = loginHomeView.findViewById(R.id.third_login_layout);
        wechat_iv = loginHomeView.findViewById(R.id.wechat_iv);
        taptap_iv = loginHomeView.findViewById(R.id.taptap_iv);
        douyin_iv = loginHomeView.findViewById(R.id.douyin_iv);

        //限制手机号输入
        EditTextInputFilter.inputFilter11(edit_phone);
        // 文本输入框内容监听
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clean_img.setVisibility(View.GONE);
                } else {
                    clean_img.setVisibility(View.VISIBLE);
                }
            }
        };
        // A new watcher object is built on every call, but only the first one is attached, so the
        // clear icon's visibility is updated once per keystroke.
        if (firstInit) {
            edit_phone.addTextChangedListener(phoneWatcher);
        }

        iv_back.setOnClickListener(this);
        next_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);
        account_agreement.setOnClickListener(this);
        privacy_agreement.setOnClickListener(this);
        kids_agreement.setOnClickListener(this);
        clean_img.setOnClickListener(this);
        wechat_iv.setOnClickListener(this);
        taptap_iv.setOnClickListener(this);
        douyin_iv.setOnClickListener(this);

        //根据数据决定隐藏，显示
        if (TextUtils.isEmpty(Global.getInstance().getChild_agreement_url())) {
            kids_agreement.setVisibility(View.GONE);
        }

        if (Global.getInstance().getAccpwd_status() == 1) {
            account_login.setVisibility(View.VISIBLE);
        } else {
            account_login.setVisibility(View.GONE);
        }
        //有账号或一键登录初始化成功，显示返回按钮
        if (AccountUtils.haveAccount(mLoginDialog.getContext()) || HostExposeInterface.AliOauth.isInitSuccess()) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.GONE);
        }
        //第三方登录
        if (Global.getInstance().getThirdLoginMethods().length() == 0) {
            third_login_layout.setVisibility(View.GONE);
        } else {
            third_login_layout.setVisibility(View.VISIBLE);
            JSONArray thirdLoginMethods = Global.getInstance().getThirdLoginMethods();
            for (int i = 0; i < thirdLoginMethods.length(); i++) {
                try {
                    // A bad element only skips that entry; the loop goes on with the next index.
                    String name = thirdLoginMethods.getString(i);
                    if (name.equals("weixin")) {
                        wechat_iv.setVisibility(View.VISIBLE);
                    } else if (name.equals("taptap")) {
                        taptap_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //初始化协议选中
        AppUtils.setAgreementCheckBox(mLoginDialog.getContext(), privacy_ck, "homeLogin");
        //上报登录首页显示
        TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.LOGIN_HOME_VIEW_COMPLETE, "");
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PhoneSmsPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        // Gives up SDK login for the host's channel login. Auto-login is turned off first, then
        // ChannelUtils.getChannelApi(Context) and ChannelApi.login(Activity) are called by
        // reflection through the RePlugin host class loader.
        if (view == iv_back) {
            mLoginDialog.dismiss();
            //关闭自动登录
            GameSDKDataConfig.setIsAutoLogin(mLoginDialog.getOwnerActivity(), false);
            // 通过宿主的渠道接口登录
            ClassLoader rpClassLoader = RePlugin.getHostClassLoader();
            // Any reflection failure is only printed. The dialog is already dismissed by then, so
            // no login UI remains on screen.
            try {
                Method getChannelApi = rpClassLoader.loadClass("com.ralvenor.common.utils.ChannelUtils").getMethod("getChannelApi", Context.class);
                Object channelApi = getChannelApi.invoke(null, mLoginDialog.getContext());
                Method login = rpClassLoader.loadClass("com.ralvenor.common.api.ChannelApi").getMethod("login", Activity.class);
                login.invoke(channelApi, mLoginDialog.getOwnerActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else if (view == next_bt) {
            // Checks run in a fixed order and the first failure shows its code. For example, ""
            // gives 1002, "1380000000" (10 digits) gives 1016, and "23800000000" (11 digits, not
            // starting with 1) gives 1016. " 13800000000 " passes once trimmed.
            String str = edit_phone.getText().toString().trim();
            if (str.length() == 0) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入11位手机号[1002]", true);
                return;
            }

            if (str.length() != 11) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入正确格式的手机号[1016]", true);
                return;
            }

            if (!str.startsWith("1")) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请输入正确格式的手机号[1016]", true);
                return;
            }

            //未勾选协议时提示
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Stored only after every check passes, so the number later written to the bundle in
            // onPresentSuccess is always a validated one.
            phoneNum = str;

            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE, "");
            mPresenter.getVCode(phoneNum);//获取验证码
        } else if (view == account_login) {
            if (Global.getInstance().getViewStatus() == 1) {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_REG, "");
                mLoginDialog.showAccountRegisterLayout();
            } else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_ACCOUNT_LOGIN_VIEW, "");
                mLoginDialog.showAccountLoginLayout();
            }
        } else if (view == account_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_REG_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getRegister_agreement_url());
        } else if (view == privacy_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_PRIVACY_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getPrivacy_agreement_url());
        } else if (view == kids_agreement) {
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_CHILD_AGREEMENT, "");
            mLoginDialog.showProtocol(Global.getInstance().getChild_agreement_url());
        } else if (view == clean_img) {
            //一键清除文本内容
            edit_phone.setText("");
        } else if (view == wechat_iv) {
            //微信登录
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_WECHAT_LOGIN, "");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            HostExposeInterface.WxLogin.login(new TzCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The string from the host WeChat login is passed straight to the presenter,
                    // whose WX_LOGIN result is handled in onPresentSuccess.
                    mPresenter.wxLogin(s);
                }

                @Override
                public void onFail(int errCode, String msg) {
                    ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                }
            });
        } else if (view == taptap_iv) {
            //Tap登录
            TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.CLICK_TAPTAP_LOGIN, "");
            if (!privacy_ck.isChecked()) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "请阅读并同意相关协议和政策条款[1001]", true);
                return;
            }
            // Loading is shown before TapTap starts. Every failure path below calls
            // showLoginHomeLayout to leave that state.
            mLoginDialog.showLoading();
            //调起TapTap登录
            HostExposeInterface.TapLogin.login(mLoginDialog.getOwnerActivity(), new TzCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives an empty string for a missing key, so an incomplete
                        // object still reaches tapLogin; only malformed JSON takes the catch path.
                        String kid = jsonObject.optString("kid");
                        String mac_key = jsonObject.optString("mac_key");
                        mPresenter.tapLogin(kid, mac_key);
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        ToastUtils.showToast(mLoginDialog.getContext(), "解析tap登录数据失败", true);
                        mLoginDialog.showLoginHomeLayout();
                    }
                }

                @Override
                public void onFail(int errCode, String msg) {
                    // Only error code -1 shows its message; other failures go back to the home
                    // panel without a toast.
                    if (errCode == -1) {
                        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);
                    }
                    mLoginDialog.showLoginHomeLayout();
                }
            });
        }
    }

    /**
     * Every error is toasted. Only a TapTap error also re-shows the home panel, to replace the
     * loading view shown in onClick.
     */
    @Override
    public void onPresentError(int task, String msg) {
        ToastUtils.showToast(mCtx, msg, true);
        if (task == PhoneSmsPresenter.Task.TAP_LOGIN.ordinal()) {
            mLoginDialog.showLoginHomeLayout();
        }
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        if (task == PhoneSmsPresenter.Task.GET_VCODE.ordinal()) {
            //请求验证码
            mLoginDialog.getBundle().putString("phoneNum", phoneNum);
            // Status decides where the user goes. 200 opens the SMS panel with a 60 s countdown,
            // and -7003 opens it with the server's remaining seconds. -7000 keeps the user here,
            // and any other status opens it without writing limit_second here.
            if (responseData.getStatus() == 200) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "短信验证码已发送，请注意查收", false);
                //默认60秒限制
                mLoginDialog.getBundle().putLong("limit_second", 60);
                mLoginDialog.showPhoneSMSLoginLayout();
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_SUCCESS, "");
            } else {
                TZHttpManager.getInstance().sdkLog(mLoginDialog.getContext(), LogAction.PHONE_LOGIN_GET_VCODE_FAIL, "");
                ToastUtils.showToast(mLoginDialog.getContext(), responseData.getMsg(), true);
                if (responseData.getStatus() == -7003) {//使用服务端返回的限制秒数
                    try {
                        // Expects data like {"limit_second":42}. The int is widened to long for
                        // the bundle, and if parsing fails the SMS panel is not opened.
                        JSONObject jsonObject = new JSONObject(responseData.getData());
                        long limit_second = jsonObject.getInt("limit_second");
                        mLoginDialog.getBundle().putLong("limit_second", limit_second);
                        mLoginDialog.showPhoneSMSLoginLayout();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (responseData.getStatus() == -7000) {
                    // The user stays here; the message was shown above.
                } else {
                    mLoginDialog.showPhoneSMSLoginLayout();
                }
            }
        } else if (task == PhoneSmsPresenter.Task.WX_LOGIN.ordinal()) {
            //记录前一个页面
            Global.getInstance().setWxLoginUI("LoginHomeLayout");
            // The response data is passed on to LoginManager to finish login, and the dialog then
            // closes.
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), responseData.getData());
            mLoginDialog.dismiss();
        } else if (task == PhoneSmsPresenter.Task.TAP_LOGIN.ordinal()) {
            LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), responseData.getData());
            mLoginDialog.dismiss();
        }
    }
}
