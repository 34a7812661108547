/*
 * Shows a toast, long when isError is true and short otherwise.
 */
package com.ralvenor.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：错误提示显示时间更长
 */
public class ToastUtils {

    public static void showToast(Context context, String msg, boolean isError) {
        Toast.makeText(context, msg, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
