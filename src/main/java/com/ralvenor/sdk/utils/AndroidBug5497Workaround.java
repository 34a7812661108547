/*
 * Keeps the first child of the activity's content frame above the soft keyboard by resizing it to
 * the visible window height. assistActivity builds an instance whose global layout listener calls
 * possiblyResizeChildOfContent on every layout pass. That method measures the visible frame
 * through computeUsableHeight and acts only when the height has changed since the last pass, which
 * is remembered in usableHeightPrevious.
 */
package com.ralvenor.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时遮挡输入框的处理：根据可见区域高度调整内容布局高度。
 * 示例：
 * public class MainActivity extends Activity {
 * @Override protected void onCreate(Bundle savedInstanceState) {
 * super.onCreate(savedInstanceState);
 * setContentView(R.layout.activity_main);
 * AndroidBug5497Workaround.assistActivity(this);
 * }
 * }
 * 在有输入框页面onCreate中进行添加即可！
 */


public class AndroidBug5497Workaround {

    /**
     * 创建AndroidBug5497Workaround对象，用于键盘遮挡
     *
     * @param activity 此处为键盘遮挡的那个Activity对象
     */
    public static void assistActivity(Activity activity) {
        // The caller keeps no reference; the instance stays alive through the listener registered
        // on the view tree.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent; //当前布局
    private int usableHeightPrevious;//布局变化之前的可用高度
    private FrameLayout.LayoutParams frameLayoutParams;//当前activity的布局参数

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // There is a child at index 0 only after setContentView has run, so this must be called
        // after it.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The params object is kept and edited in place; changing its height and then requesting
        // layout resizes the view.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 可用高度变化时重新计算布局高度
     */
    private void possiblyResizeChildOfContent() {
        //获取当前可用高度
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            //获取根布局的高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            //根布局高度与当前可用高度的差值，即为键盘占用高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the root height is taken as the keyboard. Example: a 2000 px
            // root and a 1200 px visible frame give a gap of 800 > 500, so the child becomes 1200
            // px. A 100 px gap stays under 500 and restores 2000 px.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 获取当前可见区域的高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the visible frame height, which shrinks when the keyboard covers part of the
        // window.
        return (r.bottom - r.top);
    }

}
