package com.ralvenor.sdk.callback;

/**
 * @name TZSdkGlobalListener
 * @description 同时处理sdk提供给接入方和提供给子游戏的回调
 */

public interface TZSdkGlobalListener {

    /**
     * Status values for the result callbacks. They match TzCallback's numbers, so a status passes
     * between the two unchanged.
     */
    int FAILURE = 0;
    int SUCCESS = 1;

    /**
     *
     * @param status
     * @param message 初始化的结果
     */
    void onInitResult(int status,String message);

    /**
     *  登陆的结果
     * @param status 成功或失败
     * @param message   登陆的结果
     */
    void onLoginResult(int status,String message);

    /**
     * 注销的结果
     */
    void onLogOut();

    /**
     * 退出游戏
     */
    void doExitGame();


    /**
     *  支付的结果
     * @param status
     * @param message
     */
    void onPayResult(int status,String message);
}
