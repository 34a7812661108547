/*
 * Error codes, implicitly public static final ints, banded by kind: 1000x for missing input or
 * state, 2000x login, 3000x payment, and 40000 and 50000 for network.
 */
package com.ralvenor.sdk.base.config;

public interface IError {
    //参数为空
    int ACTIVITY_IS_NULL = 10001;
    int PARAMS_IS_NULL = 10002;
    int NOT_INITIALIZED = 10003;
    //登录
    int LOGIN_FAIL = 20001;
    int LOGIN_CANCEL = 20002;
    //支付
    int PAY_FAIL = 30001;
    int PAY_CANCEL = 30002;
    //网络问题
    int NET_ERROR = 50000;
    int TIME_OUT = 40000;
}
