/*
 * Runs a Runnable on the next animation frame: View.postOnAnimation from API 16, otherwise a plain
 * post delayed by about one 16 ms frame.
 */
package com.baijiayun.livecore;

import android.os.Build;
import android.view.View;

class AnimationCompat {

    private static final int FRAME_DELAY_MS = 16;

    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            postViewAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, FRAME_DELAY_MS);
        }
    }

    private static void postViewAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
