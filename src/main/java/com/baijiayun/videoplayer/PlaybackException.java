/*
 * A checked IOException subtype that carries only a message.
 */
package com.baijiayun.videoplayer;

import java.io.IOException;

public class PlaybackException extends IOException {
    public PlaybackException(String s) {
        super(s);
    }
}
