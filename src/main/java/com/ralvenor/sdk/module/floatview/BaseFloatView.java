package com.ralvenor.sdk.module.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.utils.QuickClickCheckUtil;

/**
 * Window state and touch geometry of the floating button. Touch y values have the status bar
 * height taken off, so they match the window's y.
 */
public abstract class BaseFloatView {
    protected Context mContext;
    protected WindowManager wManager;
    protected WindowManager.LayoutParams wmParams;
    // 浮标图片：setAlpha(int)以0-255设置透明度
    protected ImageView FloatView;

    // 手指在浮标内的位置
    protected float xInView;
    protected float yInView;
    // 手指按下时在屏幕上的位置
    protected float xDownInScreen;
    protected float yDownInScreen;
    // 手指当前在屏幕上的位置
    protected float xInScreen;
    protected float yInScreen;

    protected int screenWidth;

    /**
     * 获取屏幕宽度
     */
    protected void getScreenSize() {
        if (mContext != null) {
            screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * The activity's window manager and an application window at the top left. No
     * FLAG_LAYOUT_NO_LIMITS: the window manager keeps the window on screen, which docks a button
     * dragged past the right edge.
     */
    protected void initFloat() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        wManager = ((Activity) mContext).getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 4;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 创建浮标
     */
    protected void initFloatView() {
        if (mContext == null) {
            return;
        }
        Context pluginContext = RePlugin.getPluginContext();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(pluginContext != null ? pluginContext : mContext)
                .inflate(R.layout.tzsdk_float_view, null);
        FloatView = layout.findViewById(R.id.iv_content);
        layout.removeView(FloatView);
    }

    /**
     * Top of the activity's visible frame: the status bar height while it shows, 0 in full screen.
     */
    protected int getStatusBarHeight() {
        if (!(mContext instanceof Activity)) {
            return 0;
        }
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 手指移动未超过系统滑动阈值即视为点击
     */
    protected boolean isTouchClick(View view) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        return Math.abs(xInScreen - xDownInScreen) < slop && Math.abs(yInScreen - yDownInScreen) < slop;
    }

    /**
     * 浮标跟随手指移动
     */
    protected void updateViewPosition() {
        if (wManager == null || wmParams == null || FloatView == null) {
            return;
        }
        wmParams.x = (int) (xInScreen - xInView);
        wmParams.y = (int) (yInScreen - yInView);
        try {
            wManager.updateViewLayout(FloatView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 浮标中心是否在屏幕右半边
     */
    protected boolean isRightFloat() {
        return wmParams.x + FloatView.getWidth() / 2 > screenWidth / 2;
    }

    protected boolean isQuickClick() {
        return QuickClickCheckUtil.isQuickClick();
    }
}
