/*
 * Generic result callback with a typed success value, or a code and message on failure.
 */
package com.ralvenor.sdk.callback;

/**
 * @name TzCallback
 */

public interface TzCallback<T> {

    int FAILURE = 0;
    int SUCCESS = 1;

    void onSuccess(T response);

    void onFail(int errorCode,String msg);
}
