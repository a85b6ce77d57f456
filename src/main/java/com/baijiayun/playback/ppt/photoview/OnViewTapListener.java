/*
 * Callback for a confirmed single tap on a view.
 */
package com.baijiayun.playback.ppt.photoview;

import android.view.View;

/**
 * 单击回调，x、y 为视图内的坐标。
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
