/*
 * Contract for a model whose executeTask starts work that ends in onTaskSuccess or onTaskFail.
 */
package com.ralvenor.sdk.base.model;

import com.ralvenor.sdk.base.http.ResponseData;

/**
 * @name : IModel
 * @description : 模型层的接口
 */
public interface IModel {
    //执行任务的入口
    void executeTask();

    void onTaskSuccess(ResponseData response);
    void onTaskFail(String errMsg);
}
