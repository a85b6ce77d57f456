package com.baijiayun.playback.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
