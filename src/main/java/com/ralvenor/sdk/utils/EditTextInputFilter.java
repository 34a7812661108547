/*
 * Installs input filters on an EditText that reject a typed space or newline and stop input beyond
 * a length; one variant also rejects Chinese characters. Each method replaces every filter already
 * on the field, including any maxLength set in XML.
 */
package com.ralvenor.sdk.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextInputFilter {
    private static final String mPattern = "[\\u4E00-\\u9FA5]";

    /**
     * 输入限制
     *
     * @param editText
     */
    public static void inputFilter11(EditText editText) {
        // Returning "" drops the insertion and returning null keeps it. Length is checked through
        // dend. With 10 characters and the cursor at the end, dend is 10, so an 11th character is
        // accepted. Then dend is 11, and further typing at the end is refused.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //过滤 空格跟回车
                if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || (dend > 10)) {
                    return "";
                }
                return null;
            }
        }});
    }

    public static void inputFilter16(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //过滤 空格跟回车
                if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || (dend > 15)) {
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * 需要额外处理过滤中文
     */
    public static void inputFiltervivo16(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern covers the CJK range U+4E00 to U+9FA5, and it is compiled again on
                // every call.
                Pattern pattern = Pattern.compile(mPattern);
                //过滤 空格跟回车
                if (" ".equals(source.toString()) || source.toString().contentEquals("\n") || (dend > 15)) {
                    // Reached only when the insertion is exactly one space or one newline, or when
                    // it replaces text past position 15; pasted text such as "a b" passes this
                    // test.
                    return "";
                }

                //过滤中文
                for (int i = start; i < end; i++) {
                    // One matching character rejects the whole inserted text, so pasting "ab中"
                    // inserts nothing.
                    String s = Character.toString(source.charAt(i));
                    Matcher matcher = pattern.matcher(s);
                    if (matcher.find()) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }
}
