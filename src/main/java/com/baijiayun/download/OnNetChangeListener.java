/*
 * Callbacks for connectivity changes: Wi-Fi, mobile data, disconnection, or no usable network.
 */
package com.baijiayun.download;

/**
 * 网络变化回调。
 */
public interface OnNetChangeListener {

    void onWifi();

    void onMobile();

    void onDisConnect();

    void onNoAvailable();
}
