/*
 * Single callback that signals an update through onCounterUpdated without carrying any data.
 */
package com.baijiayun.videoplayer.event;

public interface OnCounterListener {
    void onCounterUpdated();
}
