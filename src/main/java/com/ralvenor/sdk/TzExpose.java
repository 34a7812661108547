/*
 * Static entry points that hold no state of their own and forward each call unchanged to SDK
 * singletons (TZHttpManager, LoginManager, Global) or to the static helpers SDKDataConfig and
 * AccountUtils, so callers can reach login, config and logging features through one class.
 */
package com.ralvenor.sdk;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.utils.AccountUtils;

import java.util.HashMap;

public class TzExpose {
  public static void sdkLog(Context context, int part, String info) {
    TZHttpManager.getInstance().sdkLog(context, part, info);
  }

  public static void cacheLoginData(Context context, HashMap<String, String> params, String sdkType,
      String data) {
    LoginManager.getInstance().cacheLoginData(context, params, sdkType, data);
  }

  public static boolean isFastLoginStatus() {
    return Global.getInstance().isFastLoginStatus();
  }

  /**
   * Reads the flag that setAliOauthInit writes through SDKDataConfig, so the two share whatever
   * storage that helper keys on the given context.
   */
  public static boolean getAliOauthInit(Context context) {
    return SDKDataConfig.getAliOauthInit(context);
  }

  /**
   * Passes the raw data string straight to LoginManager.getUserInfo with no parsing here.
   */
  public static void getUserInfoForAliOauthLogin(Activity activity, String data) {
    LoginManager.getInstance().getUserInfo(activity, data);
  }

  public static void setAliOauthInit(Context context, boolean isInit) {
    SDKDataConfig.setAliOauthInit(context, isInit);
  }

  public static String getRegister_agreement_url() {
    return Global.getInstance().getRegister_agreement_url();
  }

  public static String getPrivacy_agreement_url() {
    return Global.getInstance().getPrivacy_agreement_url();
  }

  public static String getChild_agreement_url() {
    return Global.getInstance().getChild_agreement_url();
  }

  /**
   * Pairs with getOaid; both go through SDKDataConfig with the same context.
   */
  public static void setOaid(Context context, String oaid) {
    SDKDataConfig.setOaid(context, oaid);
  }

  public static String getOaid(Context context) {
    return SDKDataConfig.getOaid(context);
  }

  public static void setYdToken(String token) {
    Global.getInstance().setYdToken(token);
  }

  /**
   * Delegates to AccountUtils.haveAccount.
   */
  public static boolean hasAccount(Context context) {
    return AccountUtils.haveAccount(context);
  }

  public static String getAllConfig() {
    return Global.getInstance().getAllConfig();
  }
}
