/*
 * Callback receiving a cache event as an integer type with a text detail.
 */
package com.baijiayun.player;

/**
 * 缓存类型回调。
 */
public interface BJYCacheListener {

    void onCache(int type, String info);
}
