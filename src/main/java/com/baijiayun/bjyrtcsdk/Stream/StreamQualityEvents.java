/*
 * Callbacks the quality checks invoke. Freeze reports come in two overloads, one carrying an
 * explicit freeze flag. Switch counts and audio or video media changes are reported as well.
 */
package com.baijiayun.bjyrtcsdk.Stream;

/**
 * Events of the stream quality checks (StreamQualityPublisher, StreamQualitySubscriber).
 */
public interface StreamQualityEvents {
    void onVideoFreeze(String from, String trackId);

    void onVideoFreeze(String from, String trackId, boolean freeze);

    void onSetSwitchCount(int count, String trackId);

    void onMediaChanged(boolean audio, boolean video);
}
