// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the sinks it is given; frames from the source reach every sink while the track is
 * enabled.
 */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();
    private final VideoSource mSource;

    VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        mSource = source;
        if (source != null) {
            source.addTrack(this);
        }
    }

    public void addSink(VideoSink sink) {
        // A null sink is ignored here; WebRTC's addSink throws IllegalArgumentException.
        if (sink != null && !mSinks.contains(sink)) {
            mSinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        mSinks.remove(sink);
    }

    void deliverFrame(VideoFrame frame) {
        // WebRTC sends black frames to the sinks of a disabled video track rather than none.
        if (!enabled() || !isNativeTrackExists()) {
            return;
        }
        for (VideoSink sink : mSinks) {
            sink.onFrame(frame);
        }
    }

    @Override
    public void dispose() {
        mSinks.clear();
        if (mSource != null) {
            mSource.removeTrack(this);
        }
        super.dispose();
    }
}
