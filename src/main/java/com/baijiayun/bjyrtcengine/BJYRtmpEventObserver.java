/*
 * Receives stream events from BJYRtmpEngine: first frame, completion, seek, freeze lag and play
 * errors. Some methods carry buffering, resolution and availability events, which the engine shown
 * here never raises.
 */
package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

/**
 * Callbacks of BJYRtmpEngine; the id is the media id given to playAV and the int the stream
 * index.
 */
public interface BJYRtmpEventObserver {
    void onRemoteVideoAvailable(String id, int streamIndex);

    void onFirstFrameAvailable(String id, int streamIndex);

    /**
     * Unlike the other methods, the id comes last here, after the stream index.
     */
    void onFrameResolutionChanged(int width, int height, int rotation, int streamIndex, String id);

    void onCompletion(String id, int streamIndex);

    void onSeekComplete(String id, int streamIndex);

    void onBufferingUpdate(String id, int streamIndex, int percent);

    /**
     * Receives a shared BJYRtcErrors constant, such as PLAY_ERROR for a missing url, together with
     * the media id.
     */
    void onOccurError(BJYRtcErrors errors, String id);

    void onRtmpLag(String id);
}
