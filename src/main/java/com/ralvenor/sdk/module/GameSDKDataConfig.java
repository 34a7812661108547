/*
 * Reads and writes SDK settings in the tzsdk_prefs store through SharePrefController helpers. The
 * settings are a stored account list string, the auto-login choice, and, for each account, the
 * agreement flag and agreement time.
 */
package com.ralvenor.sdk.module;

import android.content.Context;

import com.ralvenor.sdk.utils.SharePrefController;

/**
 * @description: 游戏SDK的相关配置
 */

public class GameSDKDataConfig extends SharePrefController {

    public static String TZ_ACCOUNT_LIST = "TZ_ACCOUNT_LIST";
    public static String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    public static String getAccountList(Context context){
        // Returns an empty string when nothing has been saved yet.
        return getStringData("tzsdk_prefs", context, TZ_ACCOUNT_LIST, "");
    }

    public static void setAccountList(Context context,String data){
        putStringData("tzsdk_prefs", context, TZ_ACCOUNT_LIST, data);
    }

    //用户是否选择了自动登录
    public static boolean getIsAutoLogin(Context context){
        return  getBooleanData("tzsdk_prefs",context,IS_AUTO_LOGIN,false);
    }

    public static void setIsAutoLogin(Context context,boolean isCheck){
        putBooleanData("tzsdk_prefs",context,IS_AUTO_LOGIN,isCheck);
    }


    // 用户登陆时是否同意了用户用户协议

    public static String IS_AGREEMENT = "IS_AGREEMENT";
    public static String AGREEMENT_TIME = "AGREEMENT_TIME";

    public static boolean getIsAgreement(Context context,String account){
        // The key is the constant followed by the account, so account abc reads IS_AGREEMENTabc
        // and each account has its own flag; the default is false.
        return  getBooleanData("tzsdk_prefs",context,IS_AGREEMENT+account,false);
    }
    public static void setIsAgreement(Context context,String account,boolean isCheck){
        putBooleanData("tzsdk_prefs",context,IS_AGREEMENT+account,isCheck);
    }

    //获取用户签署协议时间
    public static long getAgreementTime(Context context,String account){
        // Uses the same per-account key scheme with AGREEMENT_TIME and returns 0 when no time was
        // stored.
        return  getLongData("tzsdk_prefs",context,AGREEMENT_TIME+account,0L);
    }
    public static void setAgreementTime(Context context,String account,long time){
        putLongData("tzsdk_prefs",context,AGREEMENT_TIME+account,time);
    }
}
