/*
 * Immutable server reply holding the status, message, data string and sdk field, read through
 * getters. TzSdk passes getData to the guide dialog as its config.
 */
package com.ralvenor.sdk.base.http;

/**
 * 服务器返回报文的统一结构
 */
public class ResponseData {
    private final int status;
    private final String msg;
    private final String data;
    private final String sdk;

    public ResponseData(int status, String msg, String data, String sdk) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.sdk = sdk;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getSdk() {
        return sdk;
    }
}
