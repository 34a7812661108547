/*
 * Provides a full-width strip at the bottom of the screen that serves as a drop target for hiding
 * the floating ball. getInstance lazily builds one shared instance, whose constructor inflates the
 * layout and, through init, adds it to the window manager right away but invisible. show makes it
 * visible, and setStatus switches between the idle look and the release-to-hide look. hide makes
 * it invisible, removes it from the window and clears the shared instance, so the next getInstance
 * builds and adds a fresh view. The IBttomViewStatus methods forward to these.
 */
package com.ralvenor.sdk.module.floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.sdk.R;
import com.ralvenor.sdk.utils.SDKUtils;
import com.ralvenor.sdk.utils.SpanUtil;

public class HideFloatView extends LinearLayout implements IBttomViewStatus{
    private Context pluginContext; // 插件context
    private ImageView statusImageView;
    private TextView statusTextView;
    private static final Object LOCK = new Object();
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams floatLayoutParams;
    /**
     * Shared instance, cleared by hideBottomDeleteView and setNull, after which getInstance
     * creates a new view.
     */
    private static HideFloatView hideFloatView;

    public static HideFloatView getInstance(Context context) {
        if (hideFloatView == null) {
            synchronized (LOCK) {
                if (hideFloatView == null) {
                    hideFloatView = new HideFloatView(context);
                }
            }
        }
        return hideFloatView;
    }

    public HideFloatView(Context context) {
        super(context);
        Context pluginCtx = RePlugin.getPluginContext();
        this.pluginContext = (pluginCtx != null) ? pluginCtx : context;
        // Inflating with the plugin context resolves the layout and ids from the plugin's
        // resources. The view itself keeps the host context given to super, and init uses that
        // context for the window manager.
        LayoutInflater.from(pluginContext).inflate(R.layout.view_bottom_delete, this);
        statusImageView = (ImageView) findViewById(R.id.iv_status);
        statusTextView = (TextView) findViewById(R.id.tv_status);
        init();
    }

    /**
     * Adds this view to the window each time it runs, so it must not run again while the view is
     * attached, because WindowManager rejects adding the same view twice.
     */
    public void init() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // The type given here is replaced below by TYPE_APPLICATION_SUB_PANEL, and the later
        // BOTTOM gravity replaces TOP|LEFT, so the window spans the width, is 80 dp tall and sits
        // at the bottom.
        floatLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                1000,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.RGBA_8888);
        floatLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        floatLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        floatLayoutParams.height = SDKUtils.dp2px(getContext(), 80);
        floatLayoutParams.gravity = Gravity.BOTTOM;
        mWindowManager.addView(this, floatLayoutParams);
        setVisibility(INVISIBLE);

    }

    /**
     * Selected means the ball is over the strip: the icon is selected and the text reads release
     * to hide in orange. Otherwise the text reads drag here to hide in white, and both use a size
     * of 15 dp.
     */
    public void setStatus(boolean isSlected) {
        statusImageView.setSelected(isSlected);
        int dp15 = SDKUtils.dp2px(getContext(), 15);
        if (isSlected) {
            SpannableString spannableString = SpanUtil.getFontString("释放隐藏", dp15, Color.parseColor("#fff57900"));
            statusTextView.setText(spannableString);
        } else {
            SpannableString spannableString = SpanUtil.getFontString("拖动到此处隐藏", dp15, Color.WHITE);
            statusTextView.setText(spannableString);
        }
    }

    public void showBottomDeleteView() {
        Log.e("HideFloatView", "showBottomDeleteView called, isAttachedToWindow=" + isAttachedToWindow() + ", visibility=" + getVisibility());
        // Does nothing when detached; a view removed by hideBottomDeleteView is never re-added, so
        // callers need a new instance from getInstance to show the strip again.
        if (isAttachedToWindow()) {
            if (getVisibility() == View.VISIBLE) {
                Log.e("HideFloatView", "already visible, return");
                return;
            }
            setVisibility(View.VISIBLE);
            update();
            Log.e("HideFloatView", "set to visible, width=" + getWidth() + ", height=" + getHeight() + ", x=" + floatLayoutParams.x + ", y=" + floatLayoutParams.y);
        } else {
            Log.e("HideFloatView", "not attached to window");
        }
    }

    public void hideBottomDeleteView() {
        Log.e("HideFloatView", "hideBottomDeleteView called, isAttachedToWindow=" + isAttachedToWindow() + ", visibility=" + getVisibility());
        if (isAttachedToWindow()) {
            if (getVisibility() == View.INVISIBLE) {
                Log.e("HideFloatView", "already invisible, return");
                return;
            }
            setVisibility(View.INVISIBLE);
            update();
            Log.e("HideFloatView", "set to invisible");
            // A removal failure is only logged, and the shared instance is cleared either way.
            try {
                mWindowManager.removeView(this);
                Log.e("HideFloatView", "removed from window");
            } catch (Exception e) {
                Log.e("HideFloatView", "remove view exception: " + e.getMessage());
            }
            hideFloatView = null;
            Log.e("HideFloatView", "singleton object reset to null");
        } else {
            Log.e("HideFloatView", "not attached to window");
        }
    }

    public void update() {
        // Skips the update when detached, since updateViewLayout only accepts a view currently
        // added to the window manager.
        if (isAttachedToWindow() && mWindowManager != null && floatLayoutParams != null) {
            mWindowManager.updateViewLayout(this, floatLayoutParams);
        }
    }

    @Override
    public void hide() {
        hideBottomDeleteView();
    }

    @Override
    public void show() {
        showBottomDeleteView();
    }

    @Override
    public void status(boolean status) {
        setStatus(status);
    }

    /**
     * Clears only the shared reference without detaching; RoundView removes the view from the
     * window before calling this.
     */
    public void setNull() {
        hideFloatView = null;
    }
}
