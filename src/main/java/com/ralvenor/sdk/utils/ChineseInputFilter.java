package com.ralvenor.sdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseInputFilter implements InputFilter {
    private final String mPattern;

    public ChineseInputFilter() {
        mPattern = "[\\u4E00-\\u9FA5]";
    }

    /**
     * @param source 要添加的字符串
     * @param start  source 中新增内容的开始位置
     * @param end    source 中新增内容的结束位置
     * @param dest   目标字符串 就是已经输入在输入框的字符串
     * @param dstart 被替换区域的开始位置
     * @param dend   被替换区域的结束位置
     * @return 经过处理之后要添加字符串的真正内容，返回null的话则代表不对 source 做任何处理，直接全部添加
     */

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern pattern = Pattern.compile(mPattern);
        //过滤 空格跟回车，并限制长度
        if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || (dend > 15)) {
            return "";
        }
        //过滤中文
        for (int i = start; i < end; i++) {
            String s = Character.toString(source.charAt(i));
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {
                return "";
            }
        }
        return null;
    }
}
