/*
 * Template for a single HTTP POST: executeTask posts mParams to the URL a subclass supplies. The
 * network callback turns the reply into a Message for a Handler on the main looper, which then
 * calls onTaskSuccess or onTaskFail on the main thread. A reply with status 200 counts as success;
 * any other status, or a transport failure, becomes a failure carrying a message string. The
 * default handlers forward to the presenter when one was given and do nothing otherwise.
 * Subclasses override them to route results elsewhere.
 */
package com.ralvenor.sdk.base.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.http.client.TZHttpClient;
import com.ralvenor.sdk.base.presenter.IPresenter;
import com.ralvenor.sdk.utils.LogUtils;

import java.util.HashMap;

/**
 * @name : BaseHttpModel
 * @description : Model层的模型应该是要连接到服务器进行处理，当服务器数据返回再设置到Presenter层
 * 这是一个Model的模版
 */
public abstract class BaseHttpModel implements IModel {
    protected static final int SUCCESS = 1;
    protected static final int FAIL = 0;

    protected final HashMap<String, String> mParams;
    protected final Handler mHandler;
    private final IPresenter mPresenter;

    public BaseHttpModel(HashMap<String, String> params, IPresenter presenter) {
        this.mPresenter = presenter;
        this.mParams = params;

        // Bound to the main looper, so the result handlers run on the UI thread whichever thread
        // delivers the network callback.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtils.d("Handler callback thread: " + Thread.currentThread());
                switch (msg.what) {
                    case SUCCESS:
                        onTaskSuccess((ResponseData) msg.obj);
                        break;
                    case FAIL:
                        onTaskFail((String) msg.obj);
                        break;
                    default:
                        break;
                }
                // Returning true marks every message as handled, including unknown what values,
                // which are dropped.
                return true;
            }
        });
    }

    public abstract String getRequestUrl();

    @Override
    public void executeTask() {
        //进行HTTP请求，结果通过主线程Handler回调
        TZHttpManager.getInstance().postRequest(TzSdk.getInstance().getAppContext(),getRequestUrl(),
                mParams, new TZHttpClient.OpenCallBack() {
                    @Override
                    public void onSuccess(ResponseData response) {
                        Message msg = Message.obtain();
                        // Only status 200 is success; for example, status 500 sends FAIL with the
                        // server's msg as the error text.
                        if (response.getStatus() == 200){ // 此处根据服务器的status进行判断
                            msg.what = SUCCESS;
                            msg.obj = response;
                        }else{ // EG password check failure...
                            msg.what = FAIL;
                            msg.obj = response.getMsg(); // 服务器的反馈信息
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        Message postMsg = Message.obtain();
                        postMsg.what = FAIL;
                        postMsg.obj = msg;
                        // errorCode is dropped here; only msg reaches onTaskFail.
                        mHandler.sendMessage(postMsg);
                    }
                });
    }

    @Override
    public void onTaskSuccess(ResponseData response) {
        if (mPresenter != null) {
            mPresenter.onModelSuccess(response);
        }
    }

    @Override
    public void onTaskFail(String errMsg) {
        if (mPresenter != null) {
            mPresenter.onModelFail(errMsg);
        }
    }
}
