/*
 * Integrator hooks: supply the share targets, fetch share data for a room id and share type, and
 * react to a target being clicked.
 */
package com.baijiayun.liveuibase.listeners.share;

import android.content.Context;

import java.util.ArrayList;

/**
 * 直播间分享回调，由接入方实现
 */
public interface LPShareListener {

    /**
     * 分享面板展示的分享目标
     */
    ArrayList<? extends LPShareModel> setShareList();

    void getShareData(Context context, long roomId, int shareType);

    void onShareClicked(Context context, int shareType);
}
