/*
 * Mutable holder with public fields; it does nothing with the subscription on its own.
 */
package com.baijiayun.livecore.wrapper.model;

import com.baijiayun.livecore.context.LPConstants;

import io.reactivex.disposables.Disposable;

/**
 * 一个用户待完成的媒体订阅：会话、订阅类型与等待房间应答的订阅
 */
public class LPMediaSubscribeCacheModel {
    public String session;
    public LPConstants.LPMediaType type;
    /**
     * Keeping the Disposable lets the waiting subscription be disposed when it is no longer
     * needed.
     */
    public Disposable subscriptionOfMediaSubscribe;
}
