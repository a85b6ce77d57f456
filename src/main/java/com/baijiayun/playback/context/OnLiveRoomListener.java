/*
 * Flags the host supplies to turn on screen-capture blocking and the playback quiz and question
 * features.
 */
package com.baijiayun.playback.context;

public interface OnLiveRoomListener {

    /**
     * 是否阻止录屏
     *
     * @return true 阻止
     */
    boolean enablePreventScreenCapture();

    boolean enablePlaybackQuizAndAnswer();

    boolean enablePlaybackQuestionAnswer();
}
