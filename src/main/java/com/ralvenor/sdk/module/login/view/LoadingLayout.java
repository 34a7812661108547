/*
 * Shows a loading view as the login dialog's content; the view is inflated on the first initView
 * call and the same instance is set again on later calls. It has no presenter, clicks or results
 * to handle, so the other callbacks do nothing.
 */
package com.ralvenor.sdk.module.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.view.BaseLayout;
import com.ralvenor.sdk.module.login.LoginDialog;

public class LoadingLayout extends BaseLayout {

    private final LoginDialog mLoginDialog;
    private View mLoadingView;

    public LoadingLayout(Context context, LoginDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
    }

    @Override
    protected void initView() {
        if (mLoadingView == null)
            mLoadingView = LayoutInflater.from(mCtx).inflate(R.layout.tzsdk_loading_layout, null);
        mLoginDialog.setContentView(mLoadingView);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPresentError(int task, String msgError) {

    }

    @Override
    public void onPresentSuccess(int task, ResponseData data) {

    }
}
