/*
 * Holds one on/off flag. start sets it and always returns true, stop clears it, and both can be
 * called repeatedly in any order.
 */
package com.baijiayun.bjyrtcsdk.Util;

/**
 * Switch for saving the recorded microphone audio to a file, a debugging aid of LivePlayer. The
 * audio device stand-in delivers no samples, so nothing is written while it is on.
 */
public class RecordedAudioToFileController {
    private boolean mRecording;

    public boolean start() {
        mRecording = true;
        return true;
    }

    public void stop() {
        mRecording = false;
    }
}
