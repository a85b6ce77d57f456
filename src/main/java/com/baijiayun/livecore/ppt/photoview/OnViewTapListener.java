/*
 * A single-method interface that can be a lambda; PhotoView passes it on to its attacher.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.view.View;

/**
 * A single tap on the view, at x and y in view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
