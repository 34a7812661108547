/*
 * View contract for loading display and for receiving presenter results or errors with a code.
 */
package com.ralvenor.sdk.base.view;

import com.ralvenor.sdk.base.http.ResponseData;

/**
 * IView
*/
public interface IView {
    void showLoading();
    void dismissLoading();
    //应该需要区分 model出错，和显示View 出错
    void onPresentError(int respCode, String errMsg);
    void onPresentSuccess(int respCode, ResponseData response);
}
