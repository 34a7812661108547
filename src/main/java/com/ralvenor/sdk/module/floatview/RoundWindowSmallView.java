/*
 * Floating ball shown in its own window; onTouchEvent tells a tap from a drag using the touch
 * slop. A drag moves the window and shows HideFloatView, marked when the finger reaches the bar.
 * On release the bar goes, the ball snaps to the nearer edge, recorded in RoundView.isNearLeft,
 * and then either HideFloatDialog asks whether to hide it or the delayed half-hide is scheduled. A
 * tap opens FloatMenuView beside the ball. setParams must receive the window's layout params;
 * until then touches get LinearLayout's default handling.
 */
package com.ralvenor.sdk.module.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.base.config.LogAction;
import com.ralvenor.sdk.base.http.api.TZHttpManager;

/**
 * The floating ball window. A drag moves it and shows the bottom hide bar; a release snaps it to
 * the nearer edge, or over the bar asks whether to hide it; a tap opens the float menu.
 */
public class RoundWindowSmallView extends LinearLayout implements HideFloatDialog.IresultListener {
    /**
     * Milliseconds after a touch ends before the ball slides half off its edge and dims.
     */
    private static final long HIDE_DELAY = 3000;

    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private final View contentView;
    private final int touchSlop;
    /**
     * Bound to the main looper, so hideRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FloatMenuView floatMenuView;
    private HideFloatView hideFloatView;

    // 按下时手指和窗口的位置
    private float downRawX;
    private float downRawY;
    /**
     * Window position at the down event; each move adds the total finger offset to these values
     * rather than stepping from the last move.
     */
    private int downParamX;
    private int downParamY;
    private boolean isDrag = false;

    /**
     * 贴边后半隐藏并变暗
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The ball moves half its width past the edge it sits on: a 120 px view shifts 60 px
            // left when near the left, and right otherwise, and fades to 0.5 over 200 ms.
            int half = contentView.getWidth() / 2;
            contentView.animate().translationX(RoundView.isNearLeft ? -half : half)
                    .alpha(0.5f).setDuration(200).start();
        }
    };

    public RoundWindowSmallView(Context context) {
        super(context);
        Context pluginContext = RePlugin.getPluginContext();
        LayoutInflater.from(pluginContext != null ? pluginContext : context).inflate(R.layout.tzsdk_float_view, this);
        contentView = findViewById(R.id.tzsdk_float_view_rl_content);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 延时隐藏一半
     */
    public void timehide() {
        // Clearing the pending post first keeps a single hide scheduled.
        stopDelayed();
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void stopDelayed() {
        handler.removeCallbacks(hideRunnable);
        // Also stops a running slide, so ACTION_DOWN can reset translation and alpha without an
        // animation overriding them.
        contentView.animate().cancel();
    }

    /**
     * Never null: RoundView.hideRoundView dismisses it without a check.
     */
    public FloatMenuView getFloatMenuView() {
        // Created on first use and kept; the cast requires the ball to be built with an Activity
        // context.
        if (floatMenuView == null) {
            floatMenuView = new FloatMenuView((Activity) getContext());
            floatMenuView.initView();
        }
        return floatMenuView;
    }

    /**
     * 底部隐藏栏，未显示时为 null
     */
    public HideFloatView getHideFloatView() {
        return hideFloatView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParams == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopDelayed();
                // Undoes the half-hide at once, so the whole ball is under the finger.
                contentView.setTranslationX(0);
                contentView.setAlpha(1f);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downParamX = mParams.x;
                downParamY = mParams.y;
                isDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Until the finger leaves the slop square, the touch stays a possible tap. With a
                // slop of 24 px, a 10 px move is ignored, but once a drag starts every move
                // applies.
                if (!isDrag && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                isDrag = true;
                // Example: down with the window at x 0 and the finger 200 px to the right gives x
                // 200.
                mParams.x = downParamX + (int) dx;
                mParams.y = downParamY + (int) dy;
                updateLayout();
                hideFloatView = HideFloatView.getInstance(getContext());
                hideFloatView.show();
                // The bar is marked while the finger is at or below its top.
                hideFloatView.status(isOverHideView(event.getRawY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch without a drag opens no menu and only schedules the hide
                // again.
                if (!isDrag) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        openMenu();
                    }
                    timehide();
                    break;
                }
                // Read before the bar is cleared, because isOverHideView returns false once
                // hideFloatView is null.
                boolean overHideView = isOverHideView(event.getRawY());
                if (hideFloatView != null) {
                    hideFloatView.hide();
                    hideFloatView = null;
                }
                snapToEdge();
                // Only a real release over the bar asks to hide; a cancel there just snaps and
                // schedules the hide.
                if (overHideView && event.getAction() == MotionEvent.ACTION_UP) {
                    new HideFloatDialog((Activity) getContext(), this).show();
                } else {
                    timehide();
                }
                break;
        }
        return true;
    }

    /**
     * HideFloatDialog 确定：隐藏悬浮球
     */
    @Override
    public void hide() {
        // Confirmation from HideFloatDialog; the pending half-hide is dropped before RoundView
        // hides the ball.
        stopDelayed();
        RoundView.getInstance().hideRoundView();
    }

    /**
     * 点击打开菜单，菜单放在小球旁边
     */
    private void openMenu() {
        TZHttpManager.getInstance().sdkLog(getContext(), LogAction.CLICK_FLOAT_BUTTON, "");
        // While the menu is open, a tap only logs the click.
        if (floatMenuView != null && floatMenuView.isShowing()) {
            return;
        }
        // Clearing the field makes getFloatMenuView build a new menu placed at the ball's current
        // spot.
        floatMenuView = null;
        FloatMenuView menu = getFloatMenuView();
        if (RoundView.isNearLeft) {
            // Near the left edge the menu starts at the ball's right side. Near the right edge it
            // gets its distance from the screen's right edge: on a 1080 px screen with the ball at
            // x 960 that is 120.
            menu.setLeftXY(mParams.x + getWidth(), mParams.y);
        } else {
            menu.setRightXY(getScreenWidth() - mParams.x, mParams.y);
        }
        menu.show();
    }

    /**
     * 松手后贴到较近的一边
     */
    private void snapToEdge() {
        int screenWidth = getScreenWidth();
        // Example: screen 1080, ball width 120, x 500: the centre 560 is not left of 540, so the
        // ball docks right at x 960.
        RoundView.isNearLeft = mParams.x + getWidth() / 2 < screenWidth / 2;
        mParams.x = RoundView.isNearLeft ? 0 : screenWidth - getWidth();
        updateLayout();
    }

    private boolean isOverHideView(float rawY) {
        // Zero height means the bar is not laid out yet, so nothing counts as over it.
        if (hideFloatView == null || hideFloatView.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        hideFloatView.getLocationOnScreen(location);
        return rawY >= location[1];
    }

    /**
     * Full screen width, as RoundView measures it for the right edge.
     */
    private int getScreenWidth() {
        Point point = new Point();
        // getRealSize includes the system bar areas, matching how RoundView measures the right
        // edge.
        mWindowManager.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    private void updateLayout() {
        // updateViewLayout needs the view attached to the window manager, so a detached ball only
        // keeps the new params.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }
}
