/*
 * Base view that stores a Context; calling init runs initView and then initPresenter. The loading
 * callbacks default to no-ops.
 */
package com.ralvenor.sdk.base.view;

import android.content.Context;
import android.view.View;

/**
 * @name : BaseLayout
 * @description : 这是一个View层的MVP的基类,让子类来实现
 */
public abstract class BaseLayout implements IView, View.OnClickListener {
    // 这基类中可以进行一些View 层的一些公共的函数的设计
    protected Context mCtx;

    public BaseLayout(Context mCtx) {
        this.mCtx = mCtx;
    }

    protected abstract void initView();
    protected abstract void initPresenter();

    public void init() {
        // The order is fixed: views are built before the presenter is set up.
        initView();
        initPresenter();
    }

    //渲染成功要由子类根据业务来实现
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }
}
