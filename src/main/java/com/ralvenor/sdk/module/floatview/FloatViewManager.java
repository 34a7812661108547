/*
 * Keeps one process-wide floating button over the current activity, docks it half past the screen
 * edge, and opens FloatMenuView when it is tapped. show adds the button on the UI thread only when
 * the float feature is open, the user is logged in and the menu is closed. The static
 * isShowFloatButton flag records whether the button should be visible and gates dmiss and every
 * handler message. popupHandler sequences the work: message 0 slides the button half off after a
 * delay, 1 slides it back, and 2 opens the menu and removes the button until show is called again.
 */
package com.ralvenor.sdk.module.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ralvenor.sdk.TzSdk;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.api.TZHttpManager;
import com.ralvenor.sdk.module.Global;
import com.ralvenor.sdk.utils.SDKUtils;

public class FloatViewManager extends BaseFloatView {
    public static FloatViewManager instance;
    public static byte[] lock = new byte[0];
    public static boolean isShowFloatButton = false;

    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator translateAnimationShow = null;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetShow;

    public boolean isHideButton = false;
    private FloatMenuView floatDialog;

    /**
     * Lazily creates the single instance under lock; destroy clears it, so the next call builds a
     * fresh manager.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示浮标（需开启浮标且已登录）
     *
     * @param activity
     */
    public void show(Activity activity) {
        // mContext is replaced on every call, even when nothing ends up shown. floatDialog is
        // replaced unless the menu is still open, which keeps the button away.
        mContext = activity;
        if (floatDialog == null || !floatDialog.isShowing()) {
            floatDialog = new FloatMenuView(activity);
        }
        if (!Global.getInstance().isXfqOpen()) {
            return;
        } else {
            // The flag is set before posting, so further show calls made before the runnable runs
            // do not add the button twice.
            if (Global.getInstance().isLogin() && !floatDialog.isShowing() && !isShowFloatButton) {
                isShowFloatButton = true;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFloat();
                    }
                });

            }
        }

    }

    /**
     * 关闭浮标
     */
    public void dmiss() {
        // Does nothing when the button was never set up or is already marked hidden. Clearing the
        // flag first also makes any queued popupHandler messages do nothing.
        if (mContext == null || wManager == null || FloatView == null || !isShowFloatButton) {
            return;
        }
        isShowFloatButton = false;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissFloat();
            }
        });
    }

    public void destroy() {
        // 销毁浮标
        dmiss();
        // After dmiss, dropping the dialog and the instance means the next getInstance starts from
        // a clean state.
        floatDialog=null;

        instance = null;
    }

    /**
     * 显示浮标
     */
    private void showFloat() {
        getScreenSize();
        initFloat();
        initFloatView();
        // If the inherited setup leaves the context, window manager or view null, nothing is added
        // and no listeners are set.
        if (mContext == null || wManager == null || FloatView == null) {
            return;
        }
        FloatView.setOnTouchListener(new TouchListener());
        FloatView.setOnClickListener(floatviewListener);
        // Once the button is added, message 0 after 100 ms starts the docking animation.
        wManager.addView(FloatView, wmParams);
        //增加自动贴边停靠
        popupHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 隐藏浮标
     */
    private void dismissFloat() {
        try {
            // The pending dock animation is cancelled so it does not run on a removed view; any
            // exception from the removal is printed rather than thrown.
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            wManager.removeView(FloatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true consumes every event, so taps never reach the click listener by themselves;
     * ACTION_UP calls performClick directly when the inherited isTouchClick check treats the
     * gesture as a tap.
     */
    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch cancels any pending dock animation, and the raw down position is
                    // recorded for the later tap test, with y measured from below the status bar.
                    // If the button was docked, message 1 slides it back out.
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    xInView = motionEvent.getX();
                    yInView = motionEvent.getY();
                    xDownInScreen = motionEvent.getRawX();
                    yDownInScreen = motionEvent.getRawY() - getStatusBarHeight();
                    xInScreen = motionEvent.getRawX();
                    yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                    if (isHideButton) {
                        popupHandler.sendEmptyMessageDelayed(1, 100);
                        isHideButton = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isHideButton) {
                        popupHandler.sendEmptyMessageDelayed(1, 100);
                        isHideButton = false;
                    }
                    xInScreen = motionEvent.getRawX();
                    yInScreen = motionEvent.getRawY() - getStatusBarHeight();
                    // Small movements that still count as a tap leave the button where it is.
                    if (!isTouchClick(view)) {
                        updateViewPosition();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //获取屏幕尺寸(可以避免横竖屏切换时造成尺寸错乱)
                    getScreenSize();
                    if (isTouchClick(view)) {
                        FloatView.performClick();
                    } else {
                        popupHandler.sendEmptyMessageDelayed(0, 100);
                        // On a drag release, x is set to screenWidth plus the button width on the
                        // right side or to 0 on the left, so updateViewPosition pins the button to
                        // that edge; message 0 then docks it.
                        if (isRightFloat()) {
                            xInScreen = screenWidth + FloatView.getWidth();
                        } else {
                            xInScreen = 0;
                        }
                        updateViewPosition();
                    }
                    break;
            }
            return true;
        }
    }

    View.OnClickListener floatviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == FloatView) {
                // Rapid repeat taps, as judged by isQuickClick, are dropped before logging.
                // Message 0 at 100 ms runs before message 2 at 200 ms, which opens the menu.
                if (isQuickClick()) {
                    return;
                }
                //点击事件记录
                TZHttpManager.getInstance().sdkLog(TzSdk.getInstance().getAppContext(), LogAction.CLICK_FLOAT_BUTTON, "");

                popupHandler.sendEmptyMessageDelayed(0, 100);
                popupHandler.sendEmptyMessageDelayed(2, 200);
            }
        }
    };

    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that first calls
     * getInstance.
     */
    private final Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after the button is hidden are ignored.
            if (!isShowFloatButton) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (mContext == null || FloatView == null || wManager == null || wmParams == null) {
                        return;
                    }
                    // Slides the button half its measured width past its edge: with a measured
                    // width of 120 it moves from 0 to 60 on the right or to -60 on the left,
                    // taking 200 ms after a 3000 ms delay, and then fades. wmParams.x is set to
                    // the matching edge value.
                    if (isRightFloat()) {
                        translateAnimation = ObjectAnimator.ofFloat(FloatView,
                                "translationX", 0,
                                FloatView.getMeasuredWidth() / 2);
                        wmParams.x = screenWidth;
                    } else {
                        translateAnimation = ObjectAnimator.ofFloat(FloatView,
                                "translationX", 0,
                                -FloatView.getMeasuredWidth() / 2);
                        wmParams.x = 0;
                    }
                    // Only one dock animation is kept; one that has already started is cancelled
                    // before being replaced.
                    if (animatorSet != null && animatorSet.isStarted()) {
                        animatorSet.cancel();
                    }
                    animatorSet = new AnimatorSet();
                    animatorSet.setTarget(FloatView);
                    animatorSet.playTogether(translateAnimation);
                    animatorSet.setDuration(200);
                    animatorSet.setStartDelay(3000);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            FloatView.setAlpha(150);
                        }
                    });
                    //当前有刘海、不是右边浮标且为横屏
                    if (SDKUtils.hasNotchInScreen((Activity) mContext) && !isRightFloat() && !SDKUtils.isScreenOriatationPortrait(mContext)) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                FloatView.setAlpha(150);
                            }

                        }, 3000);
                    } else {
                        animatorSet.start();
                    }
                    isHideButton = true;

                    break;

                case 1:
                    if (mContext == null || FloatView == null || wManager == null || wmParams == null) {
                        return;
                    }
                    // Slides from the current offset back to 0 in 10 ms and raises the alpha
                    // again.
                    translateAnimationShow = ObjectAnimator.ofFloat(FloatView,
                            "translationX", FloatView.getTranslationX(),
                            0);

                    animatorSetShow = new AnimatorSet();
                    animatorSetShow.setTarget(FloatView);
                    animatorSetShow.playTogether(translateAnimationShow);
                    animatorSetShow.setDuration(10);
                    animatorSetShow.setStartDelay(1);
                    animatorSetShow.start();
                    isHideButton = false;

                    FloatView.setAlpha(200);

                    break;
                case 2:
                    //弹出窗口
                    PullWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 具体弹出的窗口内容在这里实现
     */
    protected void PullWindow() {
        if (mContext == null || FloatView == null || wManager == null || wmParams == null) {
            return;
        }

        // Builds the dialog if it is null; initView runs before every show, so the account text
        // and entries reflect the current Global state.
        if (floatDialog == null) {
            floatDialog = new FloatMenuView((Activity) mContext);
        }
        if (!floatDialog.isShowing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    floatDialog.initView();
                    floatDialog.show();
                }
            });
        }

        // The button is removed while the menu is open, and show will not add it again until the
        // dialog has closed.
        dmiss();
    }


}
