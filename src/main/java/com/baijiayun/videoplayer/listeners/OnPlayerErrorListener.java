/*
 * Receives a PlayerError that carries a numeric code and a message.
 */
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.error.PlayerError;

public interface OnPlayerErrorListener {
    void onError(PlayerError error);
}
