/*
 * Wraps text in a SpannableString whose whole length carries an absolute pixel size and a
 * foreground color. The exclusive-exclusive flag keeps text inserted later at either end out of
 * both styles.
 */
package com.ralvenor.sdk.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式工具
 */
public class SpanUtil {

    public static SpannableString getFontString(String text, int sizePx, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(sizePx), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
