/*
 * Base for SDK dialogs that use a fullscreen translucent theme by default. They keep the uiFlag19
 * system UI flags reapplied on start, on every visibility change and on regaining focus, and they
 * ignore the back key. tzContext holds the plugin context when RePlugin returns one and the owner
 * activity otherwise, for subclasses to inflate views with.
 */
package com.ralvenor.sdk.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.replugin.RePlugin;

/**
 * @name BaseDialog
 */
public abstract class BaseDialog extends Dialog {

    private final int uiFlag19 = 0x00001706;

    //return value should be instance of RePlugin Context.
    public Context tzContext;

    public BaseDialog(Activity context, int theme) {
        super(context, theme);

        //为当前diag设置父级，使子diag也能获取父级的context值
        setOwnerActivity(context);

        //如果getPluginContext获取值失败，使用父级Activity
        Context pluginContext = RePlugin.getPluginContext();
        // Falls back to the activity when RePlugin has no plugin context, so tzContext is non-null
        // whenever the activity passed in is.
        tzContext = pluginContext != null ? pluginContext : context;

        //if android version >= Android 9，diag内容可延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public BaseDialog(Activity context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(uiFlag19);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(

                new View.OnSystemUiVisibilityChangeListener() {

                    @Override

                    public void onSystemUiVisibilityChange(int arg0) {

                        // The flags are reapplied on any change, so if the system alters them they
                        // are set again at once.
                        window.getDecorView().setSystemUiVisibility(uiFlag19);

                    }

                });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
        }
    }

    @Override
    public void onBackPressed(){
        //为防止用户误点back键导致SDK流程中断，故此处禁止back key事件。
    }
}
