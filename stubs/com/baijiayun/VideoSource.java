// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the frames its capturer hands to getCapturerObserver() and passes them to its tracks.
 */
public class VideoSource {

    public enum EncMirrorMode {
        NO_MIRROR,
        HORIZON_MIRROR,
        VERTICAL_MIRROR,
        HORIZON_VERTICAL_MIRROR
    }

    private final boolean mIsScreencast;
    private final List<VideoTrack> mTracks = new CopyOnWriteArrayList<>();
    private EncMirrorMode mEncMirrorMode = EncMirrorMode.NO_MIRROR;
    private boolean mCapturerRunning;
    private final CapturerObserver mCapturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            mCapturerRunning = success;
        }

        @Override
        public void onCapturerStopped() {
            mCapturerRunning = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : mTracks) {
                track.deliverFrame(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        mIsScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return mCapturerObserver;
    }

    public void setEncMirrorMode(EncMirrorMode mode) {
        mEncMirrorMode = mode;
    }

    void addTrack(VideoTrack track) {
        mTracks.add(track);
    }

    void removeTrack(VideoTrack track) {
        mTracks.remove(track);
    }

    public void dispose() {
        mTracks.clear();
        mCapturerRunning = false;
    }
}
