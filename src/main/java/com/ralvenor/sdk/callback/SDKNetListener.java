package com.ralvenor.sdk.callback;

/**
 * @description: 发送wifi状态的监听
 */

public interface SDKNetListener {
    /**
     * 发送网络状态变化
     * @param isWiFi
     * @param ip
     */
    void sendNetStatus(boolean isWiFi,String ip);

}
