package com.ralvenor.sdk.base.http.api;

/**
 * 描述：SDK网络请求地址
 */

public class TZApiUrl {

    //SDK初始化接口
    public static String SDK_INIT = "/ralvenor/config";
    //SDK初始化接口2
    public static String SDK_CONFIG2 = "/ralvenor/powerconfig";
    //问卷参数接口
    public static String SDK_WJX = "/active/act/config";
    //SDK登录接口
    public static String SDK_LOGIN = "/ralvenor/login";
    //用户信息接口
    public static String SDK_USER_INFO = "/ralvenor/user/info";
    //SDK日志接口
    public static String SDK_LOG = "/ralvenor/button/click";
    //SDK验证码接口
    public static String SDK_SMS_SEND = "/ralvenor/sms/send";
    //SDK请求验证码
    public static String SDK_SMS_WITH_NAME = "/ralvenor/sms/sendwithname";
    //SDK短信验证码校验
    public static String SDK_SCHECK = "/ralvenor/sms/scheck";
    //手机号找回密码
    public static String SDK_PHONE_RESET_PWD = "/ralvenor/user/phone_find_pwd";
    //账号重置密码
    public static String SDK_ACCOUNT_RESET_PWD = "/ralvenor/user/phone_find_acc_pwd";
    //账号查询绑定接口
    public static String SDK_ACCOUNT_BIND_CHECK = "/ralvenor/user/account_is_bind_phone";
    //订单查询接口
    public static String SDK_ORDER_CHECK = "/ralvenor/order/check";
}
