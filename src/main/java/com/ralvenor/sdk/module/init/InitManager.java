/*
 * Runs SDK initialisation as a chain of callbacks. init checks that the app and channel ids are
 * configured. permissionRequest decides whether a runtime permission prompt is needed. initSDK
 * fetches the init config through InitModel and hands the response to InitHandler. The caller's
 * callback is threaded through every step and is answered by whichever step ends the chain. Each
 * stage is logged through TZHttpManager. The single instance is created by the holder class on the
 * first getInstance call.
 */
package com.ralvenor.sdk.module.init;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.common.PermissionManager;
import com.ralvenor.sdk.module.init.model.InitModel;

import java.util.HashMap;

public class InitManager {

    /**
     * JVM class initialisation loads this holder only when getInstance first touches it, which
     * makes creation lazy and thread-safe.
     */
    private static class LazyHolder {
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private InitManager() {
    }

    /**
     * A missing id stops the flow before any logging or permission work. The app id is checked
     * first, so when both ids are empty only the AppID message is reported.
     */
    public void init(final Context context, HashMap<String, Object> requestData, final TzCallback<String> callback) {
        if (TextUtils.isEmpty(GameConfig.getInstance().getAppId())) {
            callback.onFail(TzCallback.FAILURE, "AppID为空");
            return;
        }
        if (TextUtils.isEmpty(GameConfig.getInstance().getChannelId())) {
            callback.onFail(TzCallback.FAILURE, "ChannelID为空");
            return;
        }
        permissionRequest(context, callback);
    }

    /**
     * 动态权限申请
     *
     * @param context
     * @param callback
     */
    private void permissionRequest(final Context context, final TzCallback<String> callback) {
        TZHttpManager.getInstance().sdkLog(context, LogAction.SDK_INIT_START, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //当手机系统版本大于等于10的时候，不需要申请权限
            initSDK(context, callback);
            return;
        }
        if (SDKDataConfig.getIsPermissionResult(context)) { //如果已经申请过权限，就不再申请
            initSDK(context, callback);
            return;
        }
        TZHttpManager.getInstance().sdkLog(context, LogAction.SHOW_PERMISSION_REQUEST, "");
        // The cast needs the context to be an Activity whenever this branch is reached, that is
        // below Android 10 with no stored result. Otherwise a ClassCastException is thrown. Both
        // outcomes continue to initSDK, so a refusal never blocks init. Only an accepted prompt is
        // saved, so a refused one is requested again on the next init.
        PermissionManager.getInstance().onRequestRunPermission((Activity) context, new TzCallback<String>() {

            @Override
            public void onSuccess(String result) {
                SDKDataConfig.setIsPermissionResult(context, true);
                TZHttpManager.getInstance().sdkLog(context, LogAction.PERMISSION_AGREE, "");
                initSDK(context, callback);

            }

            @Override
            public void onFail(int code, String msg) {
                TZHttpManager.getInstance().sdkLog(context, LogAction.PERMISSION_DSAGREE, "");
                initSDK(context, callback);
            }
        });
    }

    /**
     * Activity 的 onRequestPermissionsResult 回调中调用
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void permissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Routes the Activity's permission result to the same PermissionManager singleton that
        // issued the request in permissionRequest.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    /**
     * On success the raw response goes to InitHandler, which makes the final callback. On failure
     * the network code and message go straight to the caller, and the failure is logged
     * afterwards.
     */
    private void initSDK(final Context context, final TzCallback<String> callback) {
        TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG, "");
        HashMap<String, String> map = new HashMap<>();
        InitModel initModel = new InitModel(map, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData rsp) {
                TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG_SUCCESS, "");
                InitHandler.handleInitRsp(rsp, callback);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
                TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG_FAIL, "");
            }
        });
        initModel.executeTask();
    }
}
