/*
 * Callback interface that receives room errors as LPError values through its one method.
 */
package com.baijiayun.livecore.context;

/**
 * 教室错误回调
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
