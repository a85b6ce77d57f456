/*
 * Limits text input to a fixed number of UTF-16 chars. Each edit is measured against the room left
 * after the replaced range, then accepted whole, trimmed from the end, or rejected with a toast
 * showing the custom tip or a default string. Trimming never leaves half of a surrogate pair, so
 * an emoji is kept or dropped as one unit.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.utils.ToastCompat;

/**
 * 实现从后面按字符截取的类（支持中文和表情）
 */
public class LengthFilter implements InputFilter {

    /**
     * 最大字符串长度
     */
    private final int mMax;
    private Context context;
    private String tip;


    public LengthFilter (Context context, int max) {
        this.context = context;
        mMax = max;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Nullable
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is gone; e.g. max 10, dest length 8 with 2 chars being
        // replaced gives keep = 10 - 6 = 4.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (TextUtils.isEmpty(tip)) {
                ToastCompat.showToast(context, context.getString(R.string.chat_input_text_beyond_tips), Toast.LENGTH_SHORT);
            } else {
                ToastCompat.showToast(context, tip, Toast.LENGTH_SHORT);
            }
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            // keep becomes an end index in source: with start 0 and keep 4 the cut is at index 4,
            // or at 3 when index 3 holds a high surrogate.
            keep += start;
            //查看是否为高代理
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {

                //为了保证是在字符（一个表情算一个字符）截取，往前移一位
                --keep;

                //往前移一位后若已回到start，则不保留任何字符
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }


    public int getMax() {
        return mMax;
    }

}
