/*
 * Holds fixed string constants used as keys, with no state or methods. Code that stores a value
 * under one of these keys and code that reads it must use the same constant.
 */
package com.ralvenor.sdk.module;

/**
 * @name SDKCommon
 */

public class SDKCommon {

    public static final String LIMIT_SECOND = "limit_second";// 验证码频繁获取主要的说明

    public static final String PHONE_MASK_NUM = "phoneMaskNum";//随机的手机号码
    public static final String ACCOUNT = "account";//手机号码或是PHONE_NUMA
    public static final String PHONE_NUM = "phoneNum";//PHONE_NUMB
    public static final String SMS_SESSION = "sms_session";//短信的session
    public static final String LAYOUT_BEFORE_CS = "layout_before_cd";

    /**
     * 游戏调用login方法后，拉起SDK界面情况下，是否选择了登录,参数为true或false
     */
    public static final String LOGIN_RESULT = "login_result";
}
