/*
 * Callbacks from the player core; BJYMediaPlayer implements them and turns prepare, completion,
 * buffering, size, error and first-frame callbacks into player events, leaving the rest empty.
 */
package com.baijiayun.player;

/**
 * 播放器内核事件回调。
 */
public interface BJYMediaPlayerListener {

    void onPrepared();

    void onComplete();

    void onBufferingStart();

    void onBufferingUpdate(int percent, int speed);

    void onVideoSizeChanged(int width, int height);

    void onUpdateDuration(int duration);

    void onUpdatePlayPosition(int position);

    void onErrorReport(int what, int extra);

    void onDecodeTypeChange(int decodeType);

    void onDLNANewVideoUrl(String url);

    void onEncodeGifComplete(int result);

    void onRecvAudioData(byte[] data);

    void onFirstFrame(int result);

    void onDecoderStatusReport(int status, String info);

    void onCatonAnalysis(String info);
}
