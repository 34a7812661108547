/*
 * Rejects clicks less than 500 ms apart, using one process-wide static timestamp.
 */
package com.ralvenor.sdk.utils;

public class QuickClickCheckUtil {
    // 防暴击时差
    private static final int FAST_CLICK_DELAY_TIME = 500;
    // 最后一次点击事件的时间
    public static long lastClickTime = 0;

    /**
     * 判断点击事件是否是快速点击
     */
    public static boolean isQuickClick() {
        long curClickTime = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so clicks at 0, 400 and 600 ms give false,
        // true, false.
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }
}
