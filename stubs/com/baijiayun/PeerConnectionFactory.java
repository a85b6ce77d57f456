// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.content.Context;

import com.baijiayun.audio.AudioDeviceModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes peer connections, sources, tracks and streams. Each factory has one signalling thread
 * on which its peer connections call their observers.
 */
public class PeerConnectionFactory {

    public static class InitializationOptions {
        final Context applicationContext;
        final String nativeLibraryName;
        final String fieldTrials;
        final boolean enableInternalTracer;
        final Loggable injectableLogger;
        final Logging.Severity injectableLoggerSeverity;

        private InitializationOptions(Builder builder) {
            applicationContext = builder.applicationContext;
            nativeLibraryName = builder.nativeLibraryName;
            fieldTrials = builder.fieldTrials;
            enableInternalTracer = builder.enableInternalTracer;
            injectableLogger = builder.injectableLogger;
            injectableLoggerSeverity = builder.injectableLoggerSeverity;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String nativeLibraryName = "";
            private String fieldTrials = "";
            private boolean enableInternalTracer;
            private Loggable injectableLogger;
            private Logging.Severity injectableLoggerSeverity;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setNativeLibraryName(String nativeLibraryName) {
                this.nativeLibraryName = nativeLibraryName;
                return this;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public Builder setInjectableLogger(Loggable injectableLogger, Logging.Severity severity) {
                this.injectableLogger = injectableLogger;
                this.injectableLoggerSeverity = severity;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(this);
            }
        }
    }

    public static class Options {
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory videoEncoderFactory;
        private VideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        /**
         * Null until initialize has been called, as with the native engine.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (sInitializationOptions == null) {
                return null;
            }
            return new PeerConnectionFactory(this);
        }
    }

    private static InitializationOptions sInitializationOptions;
    private static boolean sTracing;

    private final ExecutorService mSignalingThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private final Options mOptions;
    private final VideoEncoderFactory mVideoEncoderFactory;
    private boolean mRotationSwitch = true;

    /**
     * The audio device module and video decoder factory are set on the builder but never read
     * here. WebRTC hands them to the native factory it creates.
     */
    private PeerConnectionFactory(Builder builder) {
        mOptions = builder.options == null ? new Options() : builder.options;
        mVideoEncoderFactory = builder.videoEncoderFactory;
    }

    /**
     * No native library is loaded and no field trials are applied here. WebRTC loads the library
     * named in the options and passes the field trials to the native engine.
     */
    public static void initialize(InitializationOptions options) {
        ContextUtils.initialize(options.applicationContext);
        sInitializationOptions = options;
        sTracing = options.enableInternalTracer;
        Logging.injectLoggable(options.injectableLogger, options.injectableLoggerSeverity == null
                ? Logging.Severity.LS_NONE : options.injectableLoggerSeverity);
    }

    /**
     * This stub only clears the flag. WebRTC stops the native trace capture.
     */
    public static void stopInternalTracingCapture() {
        sTracing = false;
    }

    public static void shutdownInternalTracer() {
        sTracing = false;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        if (mSignalingThread.isShutdown()) {
            return null;
        }
        return new PeerConnection(rtcConfig, observer, mSignalingThread);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    /**
     * The source is ignored here. WebRTC binds the new audio track to the given source.
     */
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * Whether captured frames are rotated upright before encoding.
     */
    public void setRotationSwitch(boolean enable) {
        mRotationSwitch = enable;
    }

    public void dispose() {
        mSignalingThread.shutdown();
    }
}
