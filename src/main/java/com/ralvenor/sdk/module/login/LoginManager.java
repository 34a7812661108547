/*
 * Picks a login path when login(Activity) is called and drives the follow-up server requests until
 * the game is told the result. The order of preference is a stored auto-login token, then a cached
 * Tap account, then the saved-account history dialog, and finally the one-click phone flow or the
 * home dialog. Successful paths end in getUserInfo, which sends the user id and token held in
 * Global. It then saves the returned profile, and selectGameAccount either reports success to the
 * global listener or shows an account list dialog. State is shared through the Global singleton
 * (user id, token, login flags) and the auto-login flag in GameSDKDataConfig.
 */
package com.ralvenor.sdk.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.model.AccountModel;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.callback.TZSdkGlobalListener;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.RoundView;
import com.ralvenor.sdk.module.login.entity.AccountBean;
import com.ralvenor.sdk.module.login.model.GetUserInfoModel;
import com.ralvenor.sdk.utils.AccountUtils;
import com.ralvenor.sdk.utils.HostExposeInterface;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * The JVM initialises this holder only on the first getInstance call, so exactly one
     * LoginManager is created without explicit locking.
     */
    private static class LazyHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance(){
        return LoginManager.LazyHolder.INSTANCE;
    }

    /**
     * Private so the holder is the only creator of the instance.
     */
    private LoginManager(){
    }
    /**
     * 判断是否需要自动登录
     *
     * **/
    public void login(Activity context){
        // Logged before any branch, so every login attempt is recorded whichever path follows.
        TZHttpManager.getInstance().sdkLog(context,LogAction.LOGIN_REQUEST,"");
        Global.getInstance().setRoleLogin(false);
        // cacheLoginData saves the whole login response JSON here, or an empty string after a
        // weixin or taptap login, so an empty value makes the auto-login branch below fail.
        String loginToken = SDKDataConfig.getToken(context);

        String tapLoginData = HostExposeInterface.TapLogin.getTapAccount();
        // 只记录是否存在缓存，不输出其中的密钥
        LogUtils.d("tap缓存账号信息："+!TextUtils.isEmpty(tapLoginData));

        // Auto-login needs both the flag and a non-empty stored token. Otherwise the Tap cache is
        // tried, then the local history, then the one-click or home layout.
        if(GameSDKDataConfig.getIsAutoLogin(context) && !TextUtils.isEmpty(loginToken)) {  //自动登录
            autoLogin(context);
        } else if(!TextUtils.isEmpty(tapLoginData)) {
            // The Tap account is fetched again rather than reusing tapLoginData, so tapAutoLogin
            // parses whatever getTapAccount returns at this moment.
            tapAutoLogin(context,HostExposeInterface.TapLogin.getTapAccount());
        } else {
            boolean isHave = AccountUtils.haveAccount(context);
            LogUtils.e("本地是否有缓存账号："+isHave);

            if(isHave){  //本地有缓存账号 历史账号登录
                LoginDialog loginDialog = new LoginDialog(context);
                loginDialog.showHistoryLoginLayout();
                loginDialog.show();
            } else {  //主页

                // With no saved accounts, the fast-login status decides between the one-click
                // phone flow and the plain home layout.
                if (Global.getInstance().isFastLoginStatus()) {
                    showAliOauthLogin(context);
                } else {
                    showHomeLayout(context);
                }
            }
        }
    }

    /**
     * 阿里一键登录
     * */
    private void showAliOauthLogin(Activity context) {
        // On success the one-click token is exchanged through a phone login request tagged
        // ali_fast_login. Every failure, before or after the token, falls back to the home layout.
        HostExposeInterface.AliOauth.login(context, new TzCallback<Bundle>() {

            @Override
            public void onSuccess(Bundle data) {
                TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_GETTOKEN_SUCCESS, "");

                HashMap<String, String> map = new HashMap<>();
                map.put("method", "phone");
                map.put("login_option", "ali_fast_login");
                // Bundle.getString gives null when the key is absent, and the HashMap stores that
                // null as ext_param.
                map.put("ext_param", data.getString("token"));

                new AccountModel(map, new TzCallback<ResponseData>() {
                    @Override
                    public void onSuccess(ResponseData result) {
                        TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_LOGIN_SUCCESS, "");
                        try {
                            // is_new only decides whether the register-success event is logged; a
                            // parse failure is logged and getUserInfo still runs.
                            JSONObject jsonObject = new JSONObject(result.getData());
                            boolean is_new = jsonObject.optBoolean("is_new");
                            if (is_new) {
                                TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_REGISTER_SUCCESS, "");
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e.getMessage());
                        }
                        getInstance().getUserInfo(context, result.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_LOGIN_FAIL, "");
                        showHomeLayout(context);
                    }
                }).executeTask();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // An error code of -1 is logged as the user choosing another login method, and any
                // other code as a token failure. Both cases show the home layout.
                if (errorCode == -1) {
                    TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_ORTHER_LOGIN, "");
                } else {
                    TZHttpManager.getInstance().sdkLog(context, LogAction.PHONE_ONE_CLICK_GETTOKEN_FAIL, "");
                }
                showHomeLayout(context);
            }
        });
    }

    private void showHomeLayout(Activity context) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.showLoginHomeLayout();
        loginDialog.show();
    }

    /**
     * The stored token is expected to be JSON holding user_id and token, as saved by
     * cacheLoginData.
     */
    private void autoLogin(Activity context) {
        String loginToken = SDKDataConfig.getToken(context);
        try {
            JSONObject jsonObject = new JSONObject(loginToken);
            String user_id = jsonObject.optString("user_id");
            String token = jsonObject.optString("token");

            // The flag is cleared before calling login again because login only takes the
            // auto-login branch while that flag is set, so the retry moves on to the later
            // branches.
            if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(token)){
                GameSDKDataConfig.setIsAutoLogin(context,false);
                login(context);
            } else {
                // These must be stored before getUserInfo, which builds its request from Global
                // rather than from its data argument.
                Global.getInstance().setUserID(user_id);
                Global.getInstance().setToken(token);

                // A positive auto time shows the countdown dialog, and the user info request is
                // sent only from its finish callback. Zero or a negative value sends it at once.
                if (Global.getInstance().getAutoTime() > 0){
                    final AutoLoginDialog autoLoginDialog = new AutoLoginDialog(context, new AutoLoginDialog.AutoCallBack() {
                        @Override
                        public void finish() {
                            TZHttpManager.getInstance().sdkLog(context,LogAction.AUTO_LOGIN_REQUEST,"");
                            getInstance().getUserInfo(context,loginToken);
                        }
                    });
                    autoLoginDialog.show();
                } else {
                    getInstance().getUserInfo(context,loginToken);
                }
            }

        } catch (JSONException e) {
            // Stored text that is not JSON is treated like a token with missing fields: auto-login
            // is disabled and the decision starts over.
            e.printStackTrace();
            GameSDKDataConfig.setIsAutoLogin(context,false);
            login(context);
        }
    }

    /**
     * optString yields an empty string for a missing kid or mac_key, so the request is still sent,
     * just with empty values.
     */
    private void tapAutoLogin(Activity context,String tapLoginData) {
        try {
            JSONObject jsonObject = new JSONObject(tapLoginData);
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "taptap");
            params.put("tap_kid", jsonObject.optString("kid"));
            params.put("tap_mac_key", jsonObject.optString("mac_key"));
            new AccountModel(params, new TzCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData data) {
                    getInstance().getUserInfo(context,data.getData());
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // A rejected Tap login logs out of Tap and restarts the login decision from
                    // the top.
                    HostExposeInterface.TapLogin.logout();
                    login(context);
                }
            }).executeTask();
        } catch (JSONException e) {
            // Unparsable Tap data is handled the same way as a rejected Tap login.
            LogUtils.e(e.getMessage());
            HostExposeInterface.TapLogin.logout();
            login(context);
        }
    }

    /**
     * 客服弹窗
     * */
    public void showCustomerService(Activity context) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.showKfLayout();
        loginDialog.show();
    }

    /**
     * 缓存登录返回数据
     *
     * **/
    public void cacheLoginData(Context context,HashMap<String, String> params,String sdkTypeParmas, String data) {
        TZHttpManager.getInstance().sdkLog(context,LogAction.LOGIN_REQUEST_SUCCESS,"");
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws when token or user_id is absent. The catch below then leaves Global
            // and the saved token unchanged.
            String token = jsonObject.getString("token");
            String user_id = jsonObject.getString("user_id");
            Global.getInstance().setToken(token);
            Global.getInstance().setUserID(user_id);

            // For weixin and taptap the stored token is blanked and the method returns, so no
            // history entry is written and the next login skips auto-login.
            if (sdkTypeParmas.equals("weixin") || sdkTypeParmas.equals("taptap")){
                SDKDataConfig.saveToken(context,"");
                return;
            } else {
                // Other types keep the full response, which autoLogin later parses for user_id and
                // token.
                SDKDataConfig.saveToken(context,data);
            }

            AccountBean accountBean = new AccountBean();
            accountBean.setLoginTime(System.currentTimeMillis());
            accountBean.setSdkType(sdkTypeParmas);
            accountBean.setToken(token);
            accountBean.setUserID(user_id);
            // Account logins keep the user name and password exactly as sent in the request
            // params.
            if(Objects.equals(sdkTypeParmas, "account") || Objects.equals(sdkTypeParmas, "account_reg")){
                accountBean.setUserName(params.get("account"));
                accountBean.setPassword(params.get("password"));
            } else if (sdkTypeParmas.contains("phone")){
                if (sdkTypeParmas.equals("phone") && "ali_fast_login".equals(params.get("login_option"))) {
                    JSONObject phoneObject = new JSONObject(data);
                    String phone = phoneObject.optString("phone");
                    accountBean.setUserName(phone);
                } else if (sdkTypeParmas.equals("phone_psw")) {
                    accountBean.setUserName(params.get("phone"));
                    accountBean.setPassword(params.get("password"));
                } else {
                    accountBean.setUserName(params.get("phone"));
                }
            }
            // The entry written here is what AccountUtils.haveAccount later finds when login
            // chooses the history dialog.
            AccountUtils.addAccountToFile(context,accountBean);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录失败
     * */
    public void handleLoginFail(Context context, String message) {
        // Clearing the flag stops the next login from retrying the stored token.
        GameSDKDataConfig.setIsAutoLogin(context,false);
        ToastUtils.showToast(context,message,true);
    }


    /**
     * 获取用户信息
     * */
    public void getUserInfo(final Activity context, String data) {
        // The logged-in flag is set before the request and cleared again on either failure path.
        Global.getInstance().setIsLogin(true);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Global.getInstance().getUserID());
        params.put("token", Global.getInstance().getToken());
        TZHttpManager.getInstance().sdkLog(context,LogAction.USER_INFO_REQUEST,"");
        new GetUserInfoModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData result) {
                TZHttpManager.getInstance().sdkLog(context,LogAction.USER_INFO_REQUEST_SUCCESS,"");
                try {
                    JSONObject jsonObject1 = new JSONObject(result.getData());
                    String user_id = jsonObject1.optString("user_id");
                    // optInt gives 0 when reg_sdk_id is absent.
                    int regSdkId = jsonObject1.optInt("reg_sdk_id");
                    Global.getInstance().setUserID(user_id);
                    Global.getInstance().setRegSdkId(regSdkId);
                    SDKDataConfig.saveUserInfo(context,jsonObject1);
                    //选择游戏账号
                    selectGameAccount(context, result.getData());
                    //设置是否自动登录
                    GameSDKDataConfig.setIsAutoLogin(context, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A profile that fails to parse undoes the logged-in flag and disables
                    // auto-login.
                    Global.getInstance().setIsLogin(false);
                    GameSDKDataConfig.setIsAutoLogin(context, false);
                }
            }

            @Override
            public void onFail(int error_code, String msg) {
                TZHttpManager.getInstance().sdkLog(context,LogAction.USER_INFO_REQUEST_FAIL,"");
                //用户信息获取失败
                ToastUtils.showToast(context,msg,true);
                Global.getInstance().setIsLogin(false);
                GameSDKDataConfig.setIsAutoLogin(context, false);

                // Error code 2000 also fires the global onLogOut callback, on top of the toast and
                // reset above.
                if (error_code == 2000){
                    TzSdk.getInstance().getTzSdkGlobalListener().onLogOut();
                }
            }
        }).executeTask();
    }

    /**
     * 选择游戏账号
     */

    private void selectGameAccount(final Activity context, String data) {
        try {
            JSONObject jsonObject1 = new JSONObject(data);
            JSONArray jsonArray = jsonObject1.optJSONArray("list");
            // For example, a list with one entry reports success straight away, two or more
            // entries open the account list dialog, and an empty list does neither.
            if (jsonArray.length() == 1) { //一个账号不用选择直接登录游戏
                String account_sign = jsonArray.getJSONObject(0).optString("account_sign");
                String account_id = jsonArray.getJSONObject(0).optString("id");

                LogUtils.d("保存游戏账号id：" + account_id);
                Global.getInstance().setTzAccountId(account_id);

                // The success payload holds ext (the entry's account_sign), uid and token, with
                // the last two read from Global.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ext", account_sign);
                jsonObject.put("uid", Global.getInstance().getUserID());
                jsonObject.put("token", Global.getInstance().getToken());

                //显示悬浮ICON
                RoundView.getInstance().showRoundView(context);

                TzSdk.getInstance().getTzSdkGlobalListener().onLoginResult(TZSdkGlobalListener.SUCCESS, jsonObject.toString());
            } else if (jsonArray.length() > 1) { // 大于一个去选择账号登录游戏
               //账号列表弹窗
                LoginDialog loginDialog = new LoginDialog(context);
                loginDialog.showAccountListLayout(jsonArray);
                loginDialog.show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
