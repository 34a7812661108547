/*
 * Presenter contract: it takes model success or failure results and attaches a view and reports
 * whether one is attached.
 */
package com.ralvenor.sdk.base.presenter;

import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.view.IView;

public interface IPresenter {
    void attachView(IView view);
    void onModelSuccess(ResponseData response);
    void onModelFail(String errMsg);
    boolean isViewAttached();
}
