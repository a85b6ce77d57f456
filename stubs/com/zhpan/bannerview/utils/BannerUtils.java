// Stand-in for the banner's utilities (com.zhpan.bannerview.utils): density-independent pixels to
// pixels, rounded to the nearest pixel, at the system's display density.
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public class BannerUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
