// Stand-in for the WebRTC-style native audio device module of the RTC SDK: it keeps its
// settings and error callbacks, records and plays nothing.
package com.baijiayun.audio;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

public class JavaAudioDeviceModule implements AudioDeviceModule {

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION,
        AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackRun();
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = isBuiltInAcousticEchoCancelerSupported();
        private boolean useHardwareNoiseSuppressor = isBuiltInNoiseSuppressorSupported();
        private AudioRecordErrorCallback audioRecordErrorCallback;
        private AudioTrackErrorCallback audioTrackErrorCallback;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Hardware effects are only used where the device has them.
         */
        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            this.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler && isBuiltInAcousticEchoCancelerSupported();
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            this.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor && isBuiltInNoiseSuppressorSupported();
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback audioRecordErrorCallback) {
            this.audioRecordErrorCallback = audioRecordErrorCallback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback audioTrackErrorCallback) {
            this.audioTrackErrorCallback = audioTrackErrorCallback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private final boolean mHardwareAec;
    private final boolean mHardwareNs;
    private final AudioRecordErrorCallback mAudioRecordErrorCallback;
    private final AudioTrackErrorCallback mAudioTrackErrorCallback;

    private JavaAudioDeviceModule(Builder builder) {
        mHardwareAec = builder.useHardwareAcousticEchoCanceler;
        mHardwareNs = builder.useHardwareNoiseSuppressor;
        mAudioRecordErrorCallback = builder.audioRecordErrorCallback;
        // The error callbacks are only stored and nothing here calls them; in WebRTC the recorder
        // and player report init, start and runtime errors through them.
        mAudioTrackErrorCallback = builder.audioTrackErrorCallback;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        // Only isAvailable() is asked here, for this check and the noise suppressor one; WebRTC
        // also passes over the platform's own AOSP software effect when it looks for a hardware
        // one.
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * This stub's release is empty; WebRTC's release frees the native module it holds.
     */
    @Override
    public void release() {
    }

    @Override
    public String toString() {
        return "JavaAudioDeviceModule{hardwareAEC=" + mHardwareAec + ", hardwareNS=" + mHardwareNs + "}";
    }
}
