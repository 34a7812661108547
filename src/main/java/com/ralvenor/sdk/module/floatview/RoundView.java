/*
 * Manages one floating ball window over an activity, keeping its view, layout params, window
 * manager and show flag in static fields. showRoundView records the activity and window manager,
 * checks the global switch, and schedules createSmallWindow 500 ms later, once per shown period.
 * createSmallWindow builds the view and params, places the ball by orientation, notch and the
 * location and height settings, snaps a right-side ball to the edge, and posts addView to the main
 * thread. hideRoundView takes the ball off screen but keeps the view, while closeRoundView removes
 * it and forgets the activity and window manager.
 */
package com.ralvenor.sdk.module.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.LogUtils;
import com.ralvenor.sdk.utils.NotchScreenUtil;
import com.ralvenor.sdk.utils.SDKUtils;

public class RoundView {

    public static final int WIN_NONE = 0;
    public static final int WIN_SMALL = WIN_NONE + 1;
    public static final int WIN_BIG = WIN_SMALL + 1;
    public static final int WIN_HIDE = WIN_BIG + 1;

    /**
     * Only WIN_SMALL, set by createSmallWindow, and WIN_NONE, set by closeRoundView, are assigned
     * here.
     */
    public static int winStatus = WIN_NONE;
    private static RoundWindowSmallView smallWindow;//悬浮球窗口view
    private static WindowManager.LayoutParams mLayoutParams;//参数
    private static WindowManager mWindowManager;//窗口管理服务
    public static boolean isNearLeft = true;//是否靠左侧
    public static boolean isMsg = false;
    /**
     * True from the moment showRoundView schedules the ball until hide or close, so repeated show
     * calls schedule no extra windows.
     */
    private static boolean isShow = false;


    private int location = -1;
    private int height = -1;

    private int mWidth;
    private int mHeight;

    private Activity activity;

    private static class LazyHolder {
        private static final RoundView INSTANCE = new RoundView();
    }

    public static RoundView getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 显示悬浮球
     */
    public void showRoundView(final Activity context) {
        // The first activity and window manager are kept until closeRoundView clears them; later
        // calls with another activity do not replace them.
        if (null == this.activity) {
            this.activity = context;
        }
        if (null == mWindowManager) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        getWidthAndHeight(context);
        //关闭浮空球
        if (!Global.getInstance().isXfqOpen()) {
            return;
        }
        // After hideRoundView the flag is false but smallWindow survives, so the next show reuses
        // that view and re-adds it because it has no parent.
        if (!isShow) {
            isShow = true;
            showSmallwin(context);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideRoundView() {
        LogUtils.i("隐藏悬浮球");
        if (smallWindow == null) {
            return;
        }
        // Runs even when isShow is already false; the ball view stays referenced for the next
        // show.
        smallWindow.getFloatMenuView().dismiss();
        if (isShow) {
            isShow = false;
            mWindowManager.removeView(smallWindow);
        }
    }

    /**
     * 销毁悬浮球
     */
    public void closeRoundView() {
        // If no activity was recorded, the view reference is dropped without removing its window.
        // The window manager and the window token are let go with the activity, so the next show
        // joins the activity that it is given.
        LogUtils.i("销毁悬浮窗");
        isShow = false;
        isMsg = false;
        // Runs before activity and mWindowManager are cleared, because removeSmallWindow needs
        // both to take the windows down.
        removeSmallWindow(activity);
        winStatus = WIN_NONE;
        activity = null;
        mWindowManager = null;
        if (mLayoutParams != null) {
            mLayoutParams.token = null;
        }
    }

    /**
     * 显示悬浮小球
     */
    private void showSmallwin(final Context context) {
        // The window is created half a second later on the main thread, so isShow is already true
        // while no ball exists yet.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                createSmallWindow(context);
            }
        }, 500);
    }

    /**
     * 初始化小球
     */
    public void createSmallWindow(final Context context) {
        LogUtils.e("RoundView createSmallWindow is called. " + Thread.currentThread());
        getWidthAndHeight(context);
        if (smallWindow == null) {
            smallWindow = new RoundWindowSmallView(context);
            // The params object outlives hide and close, so this initial placement runs only for
            // the first ball; later balls reuse the x, y and flags it holds.
            if (mLayoutParams == null) {
                mLayoutParams = new WindowManager.LayoutParams();
                mLayoutParams.format = PixelFormat.RGBA_8888; // 设置像素格式类型
                //设置浮空球在左上角
                mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                } else {
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }

                //横屏时的初始位置
                if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                    if (isNearLeft) {
                        mLayoutParams.x = 0;
                    } else {
                        // This right-side x of width minus 50 dp is provisional; the
                        // measured-width snap below replaces it.
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    }
                    // Landscape starts two thirds down, using integer division: a 1080 px tall
                    // screen gives 1080 / 3 * 2 = 720. Portrait starts a quarter down, so a 2400
                    // px screen gives 600.
                    mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3 * 2;
                } else
                //竖屏时的初始位置
                {
                    if (isNearLeft) {
                        mLayoutParams.x = 0;
                    } else {
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    }
                    mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 4;
                }
                // A notch on the left moves the ball right, and a notch on the right moves it
                // left. The right-side check runs last, so if both report a notch the ball ends on
                // the left. This uses the activity field, not the context argument.
                int[] results = NotchScreenUtil.getNotchInScreenHeight(activity);
                if (results[0] > 0) {
                    //左刘海
                    mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                    isNearLeft = false;
                }
                if (results[1] > 0) {
                    //右流海
                    mLayoutParams.x = 0;
                    isNearLeft = true;
                }
                // location 0 pins the ball left and -1 pins it right, which can only happen here
                // when height is set; other values keep x. A height of 0 to 9 picks that tenth of
                // the screen, so 3 on a 2400 px screen gives 2400 / 10 * 3 = 720.
                if (location > -1 || height > -1) {
                    if (location == 0) {
                        mLayoutParams.x = 0;
                        isNearLeft = true;
                    } else if (location == -1) {
                        mLayoutParams.x = mWidth - SDKUtils.dp2px(context, 50);
                        isNearLeft = false;
                    }
                    if (height > -1 && height < 10) {
                        mLayoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 10 * height;
                    }

                }
                //设置悬浮窗口长宽数据
                mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        // The window type is applied on every call, outside the one-time setup.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        //靠右时按实际宽度贴边
        if (!isNearLeft) {
            // An unspecified measure gives the ball's natural width before layout, so x = width -
            // measured width puts its right edge on the screen edge, for example 1080 - 150 = 930.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            smallWindow.measure(w, h);
            //横屏时调整位置
            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                mLayoutParams.x = mWidth - smallWindow.getMeasuredWidth();
            } else {
                mLayoutParams.x = mWidth - smallWindow.getMeasuredWidth();
            }
        }
        smallWindow.setParams(mLayoutParams);
        //尚未添加到窗口
        if (smallWindow.getParent() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mWindowManager != null) {
                        //将悬浮球添加进窗口
                        mWindowManager.addView(smallWindow, mLayoutParams);
                    }
                }
            });
        }
        winStatus = WIN_SMALL;
        smallWindow.timehide();
    }


    /**
     * 关闭小球
     */
    public void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            smallWindow.stopDelayed();
            // With a context, the HideFloatView strip is removed first and its shared instance
            // cleared. Any removal exception is swallowed, and smallWindow is dropped in every
            // case.
            if (context != null) {
                if (mWindowManager != null) {
                    try {
                        HideFloatView hideFloatView = smallWindow.getHideFloatView();
                        if (hideFloatView != null) {
                            // 安全的移除 HideFloatView
                            mWindowManager.removeView(hideFloatView);
                            hideFloatView.setNull();
                        }
                        // 安全的移除 smallWindow
                         mWindowManager.removeView(smallWindow);
                    } catch (Exception e) {
                        // 捕获所有异常，防止崩溃
                    }
                }
                smallWindow = null;
            } else {
                smallWindow = null;
            }
        }

    }


    /**
     * mWidth starts as the display metrics width. On API 23 and above, with a window manager, it
     * is replaced by the real display width, which can include system bars; mHeight keeps the
     * metrics height.
     */
    public void getWidthAndHeight(Context context) {
        mWidth = context.getResources().getDisplayMetrics().widthPixels;
        mHeight = context.getResources().getDisplayMetrics().heightPixels;
        Point point = new Point();
        if (mWindowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWindowManager.getDefaultDisplay().getRealSize(point);
                mWidth = point.x;
            }
        }
    }
}
