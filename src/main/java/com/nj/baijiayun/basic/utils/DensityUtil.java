/*
 * Keeps only the size bits of screenLayout and compares them: LARGE and XLARGE count as tablet,
 * while SMALL, NORMAL and UNDEFINED do not.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DensityUtil {

    /**
     * 屏幕尺寸为 large 及以上视为平板
     */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
