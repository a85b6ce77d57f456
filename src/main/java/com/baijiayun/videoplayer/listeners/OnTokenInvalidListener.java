/*
 * The listener receives the affected videoId and can answer later by calling onNewToken on the
 * given callback.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * token 失效时回调，调用方通过 callback 给出新的 token 重试。
 */
public interface OnTokenInvalidListener {
    void onTokenInvalid(long videoId, TokenCallback callback);

    interface TokenCallback {
        void onNewToken(String token);
    }
}
