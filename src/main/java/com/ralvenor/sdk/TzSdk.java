/*
 * Singleton entry point that a game calls to init, log in and log out. init stores the application
 * context and the listener and loads params into GameConfig. If the guide was agreed before, init
 * goes straight to InitManager; otherwise it fetches the guide config, shows UserGuideDialog and
 * initializes only after consent. The init outcome reaches the listener through onInitResult. init
 * must run first, because appContext and the listener are set only there and logout and the
 * getters rely on them.
 */
package com.ralvenor.sdk;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.sdk.base.config.GameConfig;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.config.SDKDataConfig;
import com.ralvenor.sdk.base.dialog.UserGuideDialog;
import com.ralvenor.sdk.base.http.ResponseData;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.base.model.UserGuideConfigModel;
import com.ralvenor.sdk.callback.TZSdkGlobalListener;
import com.ralvenor.sdk.callback.TzCallback;
import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.module.floatview.RoundView;
import com.ralvenor.sdk.module.init.InitManager;
import com.ralvenor.sdk.module.login.LinksRequest;
import com.ralvenor.sdk.module.login.LoginManager;
import com.ralvenor.sdk.utils.HostExposeInterface;

import java.util.HashMap;

/**
 * SDK的入口，由接入的游戏调用：初始化、登录、注销
 */
public class TzSdk {

    /**
     * The nested holder class is initialized on the first getInstance call, and JVM
     * class-initialization rules make that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final TzSdk INSTANCE = new TzSdk();
    }

    public static TzSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    private Context appContext;
    private TZSdkGlobalListener tzSdkGlobalListener;

    private TzSdk() {
    }

    /**
     * 初始化：隐私指引未同意时先展示指引，同意后再进行初始化
     */
    public void init(final Activity activity, final HashMap<String, Object> params, final TZSdkGlobalListener listener) {
        // Holding the application context keeps the singleton from referencing the activity.
        appContext = activity.getApplicationContext();
        tzSdkGlobalListener = listener;
        GameConfig.getInstance().init(params);
        // The flag that gotoGameView persists lets later launches skip the guide.
        if (SDKDataConfig.getIsAgrreeGuide(appContext)) {
            initSDK(activity, params);
            return;
        }
        TZHttpManager.getInstance().sdkLog(appContext, LogAction.OPEN_USER_GUIDE, "");
        // The guide is shown whether the config request succeeds or fails: success passes the
        // response data, failure logs the message and passes an empty config.
        new UserGuideConfigModel(new HashMap<String, String>(), new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                showUserGuide(activity, params, response.getData());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.OPEN_USER_HTTP_FAIL, msg);
                showUserGuide(activity, params, "");
            }
        }).executeTask();
    }

    private void showUserGuide(final Activity activity, final HashMap<String, Object> params, String config) {
        new UserGuideDialog(activity, config, new UserGuideDialog.onConsentListener() {
            @Override
            public void gotoGameView() {
                // Saved before initSDK, so the next init skips the guide.
                SDKDataConfig.setIsAgrreeGuide(appContext, true);
                initSDK(activity, params);
            }

            @Override
            public void exitGame() {
                // Refusing the guide starts no init; the game is told to exit.
                tzSdkGlobalListener.doExitGame();
            }
        }).show();
    }

    private void initSDK(Activity activity, HashMap<String, Object> params) {
        InitManager.getInstance().init(activity, params, new TzCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                // The link set-up runs before the game hears of success, so a login called from
                // onInitResult comes after it.
                LinksRequest.getInstance().specifyHttp(appContext);
                tzSdkGlobalListener.onInitResult(TZSdkGlobalListener.SUCCESS, msg);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                tzSdkGlobalListener.onInitResult(TZSdkGlobalListener.FAILURE, msg);
            }
        });
    }

    public Context getAppContext() {
        return appContext;
    }

    public TZSdkGlobalListener getTzSdkGlobalListener() {
        return tzSdkGlobalListener;
    }

    /**
     * The example calls this only after onInitResult reports SUCCESS.
     */
    public void login(Activity activity) {
        LoginManager.getInstance().login(activity);
    }

    /**
     * 注销：清除登录状态和自动登录，关闭悬浮球，通知游戏
     */
    public void logout(Activity activity) {
        // When logout is not allowed there is no state change and no onLogOut callback.
        if (!Global.getInstance().isCanLogout()) {
            return;
        }
        Global.getInstance().setIsLogin(false);
        GameSDKDataConfig.setIsAutoLogin(appContext, false);
        // A null save clears the stored user, and together with the auto-login flag this stops a
        // silent re-login.
        SDKDataConfig.saveUserInfo(appContext, null);
        RoundView.getInstance().closeRoundView();
        HostExposeInterface.TapLogin.logout();
        // The game is notified last, after the login state is cleared and the ball is closed.
        tzSdkGlobalListener.onLogOut();
    }
}
