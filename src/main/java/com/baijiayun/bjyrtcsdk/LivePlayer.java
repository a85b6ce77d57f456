/*
 * LivePlayer holds the media context shared across the SDK: a WebRTC PeerConnectionFactory, a root
 * EGL context, an audio manager, at most one local camera stream and the preview view that renders
 * it. The constructor only prepares the EGL base and the audio manager. init() builds the factory,
 * starts the audio manager, marks the player ready and notifies the observer, and it replays any
 * preview that was requested too early. Preview, mute, mirror and codec calls are routed to the
 * LocalStream, and publish() hands off to an SFUSession once the stream exists. dispose() stops
 * stats reporting and the audio manager at once, then tears down the stream, sessions, EGL and
 * factory on a static single-thread executor.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.PeerConnectionFactory;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.StatsReport;
import com.baijiayun.VideoCodecInfo;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager2;
import com.baijiayun.bjyrtcsdk.Common.Configs;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReporter;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.LocalStreamObserver;
import com.baijiayun.bjyrtcsdk.Stream.ScreenStream;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.RecordedAudioToFileController;
import com.baijiayun.bjyrtcsdk.Util.Util;
import com.baijiayun.voiceengine.WebRtcAudioUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LivePlayer {
  private static final String TAG = "bjyrtc-LivePlayer";
  private static final String NATIVE_TAG = "bjyrtc-native";



  // Each constant's toString returns the name given to its constructor, which matches the constant
  // itself. setVideoCodec compares that name, ignoring case, against the codec names the encoder
  // factory reports.
  public enum CodecSupported {
    VP8("VP8"),
    H264("H264"),
    VP9("VP9");

    private String name;

    CodecSupported(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return this.name;
    }
  }

  private PeerConnectionFactory peerConnectionFactory = null;
  // This executor is static, so every LivePlayer instance shares one worker thread and its tasks
  // run in submission order. closeInternal and anything submitted through getExecutor therefore
  // never run concurrently with each other.
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final EglBase rootEglBase;
  private int mCameraNum = 0;
  private CodecSupported mFinalVideoCodec;
  // The preferred and final codecs both start as VP8. The final codec changes only in
  // setVideoCodec, and only when the encoder factory lists the preferred codec.
  private CodecSupported mPreferedVideoCodec = mFinalVideoCodec= CodecSupported.VP8;
  private AppRTCAudioManager2 audioManager = null;
  private LivePlayerObserver livePlayerObserver;
  private boolean simulcastEnabled = false;
  private Context mAppContext;
  private LocalStream mLocalStream = null;
  private ScreenStream mScreenStream = null;
  private Handler mMainHandler;
  private VideoPlayer mPreviewView;
  private boolean mIsFrontCamera = true;
  private boolean mAutoMuteRemoteStreamAudio = false;
  private boolean mIsDisposing = false;
  // Starts true, drops to false while startPreview runs, and becomes true again only when a
  // preview actually attaches its renderer.
  private boolean mPreviewReady = true;
  // Set true only after the factory is built in createPeerConnectionFactoryInternal, and cleared
  // in closeInternal. startPreview uses it to decide whether to defer.
  private boolean mLivePlayReady = false;
  // Records that startPreview was called before the factory was ready, so that factory creation
  // can replay the preview with the stored view and events.
  private boolean mRestartPreview = false;
  @Nullable
  private RecordedAudioToFileController saveRecordedAudioToFile;
  private boolean mEnableHWAcceleration;
  private boolean mEnableNativeDebugLog;
  private boolean mEnableLogReport;
  private boolean mDisableFrameDropper;
  private PeerStatsReporter mPeerStatsReporter;
  private boolean isPubVideo;
  private boolean isPubAudio;
  private MediaProjectionManager mediaProjectionManager;
  // Read only when ensureLocalStreamReady creates a new stream, so setDefaultCameraFacing affects
  // streams created afterwards and not an existing one.
  private Enums.CameraFacing mCameraFacing = Enums.CameraFacing.FRONT;
  // 0: 自动, 1: 镜像, 2: 不镜像
  private int mLocalVideoMirrorMode = 0;
  // Horizontal and vertical modes use the same codes as mLocalVideoMirrorMode. In auto mode
  // horizontal mirroring follows the front camera, while vertical mirroring is off.
  private int mLocalHorizontalMirror = 0;
  private int mLocalVerticalMirror = 0;
  private boolean mRotateEnable = true;
  private boolean mUseUnifiedPlan = true;

  private VideoEncoderFactory encoderFactory;
  private VideoDecoderFactory decoderFactory;

  /**
   * 强制使用 WebRTC 的软件回声消除，不使用硬件回声消除模块。
   */
  @SuppressWarnings("WeakerAccess")
  private boolean mForceSoftwareAEC = false;

  /**
   * 强制使用 WebRTC 的软件噪音抑制，不使用硬件噪音抑制模块。
   */
  @SuppressWarnings("WeakerAccess")
  private boolean mForceSofwareNS = false;

  /**
   * 是否启用 DAAec
   */
  @SuppressWarnings("WeakerAccess")
  private boolean mEnableDAAec = false;

  public EglBase getRootEglBase() {
    return rootEglBase;
  }
  public EglBase.Context getEglBaseCtx() {
    return rootEglBase.getEglBaseContext();
  }
  public boolean useUnifiedPlan() {
    return mUseUnifiedPlan;
  }

  public Handler getMainHandler() {
    // The handler is created lazily on the first call and bound to the main looper, so posted work
    // runs on the UI thread whatever thread the caller is on.
    if (mMainHandler == null) {
      mMainHandler = new Handler(Looper.getMainLooper());
    }
    return mMainHandler;
  }

  public boolean isFrontCamera() {
    return mIsFrontCamera;
  }

  public void toggleAudioSave(boolean en_) {

    // With no recorder controller this method does nothing, whatever the flag.
    if(saveRecordedAudioToFile == null) {
        return;
    }
    if(en_) {
      saveRecordedAudioToFile.start();
    } else {
      saveRecordedAudioToFile.stop();
    }
  }

  public boolean isPreviewReady() {
    return mPreviewReady;
  }

  @SuppressWarnings("WeakerAccess")
  private VideoEncConfig mVideoEncConfig;


  public void setVideoEncConfig(VideoEncConfig videoEncConfig) {
    this.mVideoEncConfig = videoEncConfig;
  }
  public VideoEncConfig getVideoEncConfig() {
    return mVideoEncConfig;
  }

  public LivePlayer(Context appContext) {
    // Delegates with hardware acceleration requested, the audio manager not bound to the main
    // thread, the earpiece as default device and VP8 preferred. init() must still be called before
    // media work.
    this(appContext, true, false, AppRTCAudioManager.AudioDevice.EARPIECE, CodecSupported.VP8);
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isDisposing() {
    return mIsDisposing;
  }

  public void enableLogReport(boolean enable) {
    mEnableLogReport = enable;
  }

  public boolean isLogReportEnabled() {
    return mEnableLogReport;
  }

  public void setDefaultCameraFacing(Enums.CameraFacing facing) {
    mCameraFacing = facing;
  }

  public void setAudioEnabled(boolean enabled) {
    if (mLocalStream != null) {
      mLocalStream.setAudioEnabled(enabled);
    }
  }

  public boolean isAutoMuteRemoteStreamAudio() {
    return mAutoMuteRemoteStreamAudio;
  }

  public void setAudioMuteRemoteStreamAudio(boolean mAutoMuteRemoteStreamAudio) {
    this.mAutoMuteRemoteStreamAudio = mAutoMuteRemoteStreamAudio;
  }

  public void setEnableHWAcceleration(boolean enableHWAcceleration) {
    mEnableHWAcceleration = enableHWAcceleration;
  }

  @SuppressWarnings("WeakerAccess")
  public void setDisableFrameDropper(boolean disable) {
    mDisableFrameDropper = disable;
  }

  public void setForceSoftwareAEC(boolean force) {
    mForceSoftwareAEC = force;
  }

  public void setForceSoftwareNS(boolean force) {
    mForceSofwareNS = force;
  }

  public void setEnableDAAec(boolean enable) {
    mEnableDAAec = enable;
  }

  public boolean isDAAecEnabled() {
    return mEnableDAAec;
  }

  private LivePlayer(
          Context context,
          boolean enableHWAcceleration,
          boolean bindToMainThread,
          AppRTCAudioManager.AudioDevice defaultAudioDevice,
          CodecSupported prefer) {

    mAppContext = context;
    rootEglBase = EglBase.create();
    audioManager = new AppRTCAudioManager2(context, bindToMainThread);
    audioManager.setDefaultAudioDevice(defaultAudioDevice);

    // Only when VP8 is preferred with hardware acceleration on, Build.BOARD is compared
    // case-insensitively with each entry in Configs.VP8_HW_EXCEPTION_BOARDS. Any match turns
    // acceleration off; for example a list entry "abc" and a board reported as "ABC" yield false.
    if (prefer.equals(CodecSupported.VP8) && enableHWAcceleration) {
      for (int i = 0; i < Configs.VP8_HW_EXCEPTION_BOARDS.length; i++) {
        if (Configs.VP8_HW_EXCEPTION_BOARDS[i].equalsIgnoreCase(Build.BOARD)) {
          enableHWAcceleration = false;
        }
      }
    }

    mEnableHWAcceleration = enableHWAcceleration;

    // MediaProjectionManager exists from API 21. On older devices the field stays null.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    LogUtil.i(TAG, "ctor" + Util.getThreadInfo());
  }

  public void init() {
    // The factory is built before the audio manager starts. Flags such as frame dropper, native
    // debug log, forced software AEC/NS and hardware acceleration are read during this call, so
    // they must be set before init().
    createPeerConnectionFactoryInternal(mAppContext, mEnableHWAcceleration);
    // The device-change callback is empty, so route changes are not forwarded from here.
    audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
      @Override
      public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {

      }
    });
  }

  public void startPeerLogReport(PeerStatsReportParams params) {

    // Any previous reporter is stopped first so at most one runs. If the token is empty the method
    // returns with none running.
    if (mPeerStatsReporter != null) {
      mPeerStatsReporter.stop();
      mPeerStatsReporter = null;
    }

    if (params.mToken.isEmpty()) {
      LogUtil.e(TAG, "Not set token, cannot start peer log report module");
      return;
    }
    mPeerStatsReporter = new PeerStatsReporter(params);
    mPeerStatsReporter.start();
  }

  public void sendPeerStatsLog(Enums.LogReportType type, ArrayList<StatsReport> statsReports, String r_id, String uid) {
    // Reports are silently dropped when no reporter was started or after dispose.
    if (mPeerStatsReporter != null) {
      mPeerStatsReporter.report(type, statsReports, r_id, uid);
    }
  }

  public void addObserver(LivePlayerObserver observer) {
    // Only a single observer is kept; each call replaces the previous one.
    livePlayerObserver = observer;
  }

  // Builds the Java audio device module that the factory uses. The error callbacks only log, so
  // audio record and playback failures never reach the LivePlayer observer.
  AudioDeviceModule createJavaAudioDevice() {
    // Set audio record error callbacks.
    JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
      @Override
      public void onWebRtcAudioRecordInitError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordInitError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioRecordStartError(
          JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordStartError, code="
            + errorCode + ", " + errorMessage);
      }

      @Override
      public void onWebRtcAudioRecordError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioRecordError: " + errorMessage);
      }
    };
    // Set audio track error callbacks.
    JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
      @Override
      public void onWebRtcAudioTrackInitError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackInitError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackStartError(
          JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackStartError, code="
            + errorCode + ", " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackError(String errorMessage) {
        LogUtil.e(TAG, "##### onWebRtcAudioTrackError: " + errorMessage);
      }

      @Override
      public void onWebRtcAudioTrackRun() {
      }
    };

    LogUtil.i(TAG, "HW AEC: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported() + ", " +
        "HW NS: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported() + ", " +
        "ForceSoftwareAEC: " + mForceSoftwareAEC + ", ForceSoftwareNS: " + mForceSofwareNS);
    // Hardware echo cancellation and noise suppression are requested unless the matching
    // force-software flag is set. Those flags are read here, at factory creation time.
    return JavaAudioDeviceModule.builder(mAppContext)
        .setUseHardwareAcousticEchoCanceler(!mForceSoftwareAEC)
        .setUseHardwareNoiseSuppressor(!mForceSofwareNS)
        .setAudioRecordErrorCallback(audioRecordErrorCallback)
        .setAudioTrackErrorCallback(audioTrackErrorCallback)
        .createAudioDeviceModule();
  }

  // 只转发这些源文件输出的 native 日志
  private final String[] nativeTagWhitelist = new String[] {
      "webrtc_voice_engine.cc", "audio_processing_impl.cc", "apm_helpers.cc"};
  // A native message is forwarded only when its source tag starts with a whitelisted file name. No
  // whitelist entry is a prefix of another, so each message is logged at most once.
  private Loggable nativeLogObserver = new Loggable() {
    @Override
    public void onLogMessage(String s, Logging.Severity severity, String s1) {
      for (String tag : nativeTagWhitelist) {
        if (s1.startsWith(tag)) {
          LogUtil.i(NATIVE_TAG, "[" + s1 + "]" + s);
        }
      }
    }
  };

  private void createPeerConnectionFactoryInternal(Context context, boolean enableHwAcceleration) {
    LogUtil.d(TAG, "Initialize WebRTC. Enable video HW acceleration: "
        + enableHwAcceleration);
    // Trials are concatenated with no separator, each in WebRTC's "Name/State/" form, which is the
    // layout its field-trial parser expects.
    String fieldTrials_ = "";

    fieldTrials_ += "WebRTC-MediaTekH264/Enabled/";
    fieldTrials_ += "WebRTC-MediaTekVP8/Enabled/";
    fieldTrials_ += "WebRTC-IntelVP8/Enabled/";
    // 第二路各流超时判定，以控制发帧率
    fieldTrials_ += "Vloud-SimulcastFramerateControl/Disabled/";

    if (mDisableFrameDropper) {
      //不打开 FrameDropper
      fieldTrials_ += "WebRTC-FrameDropper/Disabled/";
    }
    LogUtil.i(TAG, "FieldTrails: " + fieldTrials_);

    PeerConnectionFactory.InitializationOptions.Builder builder =
    PeerConnectionFactory.InitializationOptions.builder(context);
    builder.setNativeLibraryName("vloud_so")
      .setFieldTrials(fieldTrials_)
      .setEnableInternalTracer(true);

    // When native debug logging is off, native logs go through the filtered observer at INFO
    // level. When it is on, verbose debug output is enabled after factory creation instead.
    if (!mEnableNativeDebugLog) {
      builder.setInjectableLogger(nativeLogObserver, Logging.Severity.LS_INFO);
    }

    // PeerConnectionFactory.initialize must run before the factory builder, because it loads the
    // native library and applies the field trials.
    PeerConnectionFactory.initialize(builder.createInitializationOptions());

    // With acceleration on, the default factory combines hardware encoders (using the shared EGL
    // context) with software fallback; its two flags enable the Intel VP8 encoder and disable H264
    // High Profile. Without acceleration only software encoders are offered.
    encoderFactory = enableHwAcceleration
        ? new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, false)
        : new SoftwareVideoEncoderFactory();
    decoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

    // 打印当前设备所支持的编码器
    VideoCodecInfo[] codecInfos = encoderFactory.getSupportedCodecs();
    for (VideoCodecInfo codecInfo : codecInfos) {
      // Each codec's parameters are flattened as "key:value " pairs; for example the map {a=1,
      // b=2} logs as "a:1 b:2 ".
      String params = "";
      for (Map.Entry<String, String> en : codecInfo.params.entrySet()) {
        params += (en.getKey() + ":" + en.getValue() + " ");
      }
      LogUtil.v(TAG, "DefaultVideoEncoderFactory support: " + codecInfo.name + ", " + params);
    }


    final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
    // Disabling the network monitor stops the factory from watching Android network changes
    // itself.
    options.disableNetworkMonitor = true;
    WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
    AudioDeviceModule adm = createJavaAudioDevice();
    LogUtil.i(TAG, adm.toString());

    // The camera count is taken once here through the Camera1 enumerator and is not refreshed
    // later.
    mCameraNum = new Camera1Enumerator().getDeviceNames().length;
    peerConnectionFactory = PeerConnectionFactory.builder()
        .setOptions(options)
        .setAudioDeviceModule(adm)
        .setVideoEncoderFactory(encoderFactory)
        .setVideoDecoderFactory(decoderFactory)
        .createPeerConnectionFactory();
    // The factory keeps its own reference to the audio module, so releasing it here drops only the
    // local reference.
    adm.release();
    if (peerConnectionFactory == null) {
      LogUtil.e(TAG, "Fatal error: failed to create PeerConnectionFactory");
      if (livePlayerObserver != null) {
        livePlayerObserver.error(Errors.E11010);
        return;
      }
    }
    if (mEnableNativeDebugLog) Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);

    // The ready flag is set before the observer is told, so an observer that calls startPreview
    // from ready() is not deferred again.
    mLivePlayReady = true;
    livePlayerObserver.ready();
    // A preview requested before the factory existed is replayed here with the view and events
    // stored at that time.
    if ( mRestartPreview && mPreviewView != null)
    {
      LogUtil.w(TAG, "PCF ready, restart preview");
      startPreview(mPreviewView, mPreviewEvents);
    }
  }

  public Context getContext() {
    return mAppContext;
  }

  // Runs on the shared executor. The local stream goes first, then the observer's sessions, then
  // EGL and the factory, so that stream and session objects are released before the factory that
  // created them.
  private void closeInternal() {
    LogUtil.i(TAG, "---===" + Util.getThreadInfo() + "LivePlayer closeInternal in");

    if (mLocalStream != null) {
      LogUtil.v(TAG, "---=== dipose LocalStream");
      mLocalStream.dispose();
      mLocalStream = null;
    }

    if (livePlayerObserver != null) {
      LogUtil.v(TAG, "---=== dipose all SFUSessions");
      livePlayerObserver.dispose();
    }

    if (rootEglBase != null) {
      LogUtil.w(TAG, "---=== release EglBase");
      rootEglBase.release();
    }
    if (peerConnectionFactory != null) {
      LogUtil.v(TAG, "---=== " + Util.getThreadInfo() + "LivePlayer dispose PeerConnectionFactory");
      peerConnectionFactory.dispose();
      peerConnectionFactory = null;
    }
    mLivePlayReady = false;
    PeerConnectionFactory.stopInternalTracingCapture();
    PeerConnectionFactory.shutdownInternalTracer();

    // Both log utilities are disposed last, so teardown steps can still log before this point.
    LogUtil.dispose();
    com.baijiayun.utils.LogUtil.dispose();
  }

  public void dispose() {
    // Set synchronously so that callers can see the player is going away before the asynchronous
    // teardown finishes.
    mIsDisposing = true;
    if (mPeerStatsReporter != null) {
      mPeerStatsReporter.stop();
      mPeerStatsReporter = null;
    }

    LogUtil.v(TAG, "---=== call LivePlayer::closeInternal asynchronously");
    executor.execute(() -> {
      closeInternal();
    });

    // The audio manager stops on the caller's thread, possibly before closeInternal runs.
    // Afterwards the audio device getters return null.
    if (audioManager != null) {
      LogUtil.v(TAG, "---=== stop audio manager");
      audioManager.stop();
      audioManager = null;
    }
  }

  @Nullable
  public LocalStream getLocalStream() {
    return mLocalStream;
  }

  public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
    if (audioManager != null) {
      // The device becomes the default and is also selected immediately.
      audioManager.setDefaultAudioDevice(device);
      audioManager.selectAudioDevice(device);
    }
  }

  public Set<AppRTCAudioManager.AudioDevice> getAudioDevice() {
    return audioManager != null ? audioManager.getAudioDevices() : null;
  }

  public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
    return audioManager != null ? audioManager.getSelectedAudioDevice() : null;
  }

  public void setMicrophoneMute(boolean enable) {
    if (audioManager!= null) {
      audioManager.setMicrophoneMute(enable);
    }
  }

  public static boolean isVp8HwEncodeSupported() {
    // Static checks against the MediaCodec-based encoder; they need no LivePlayer instance or
    // factory.
    return MediaCodecVideoEncoder.isVp8HwSupported();
  }

  public static boolean isH264HwEncodeSupported() {
    return MediaCodecVideoEncoder.isH264HwSupported();
  }

  public boolean isAECSupported() {
    // These report whether the Android platform audio effect exists on the device, not whether it
    // is currently in use.
    return AcousticEchoCanceler.isAvailable();
  }

  public boolean isAGCSupported() {
    return AutomaticGainControl.isAvailable();
  }

  public boolean isNSSupported() {
    return NoiseSuppressor.isAvailable();
  }

  private CodecSupported checkCodecSupported(CodecSupported prefer) {
    String codecType = prefer.toString();
    boolean vp8HwEncoderSupported = isVp8HwEncodeSupported();
    boolean h264HwEncoderSupported = isH264HwEncodeSupported();
    LogUtil.v(TAG, "Current device video codec capability: hw_encoder_vp8:" + vp8HwEncoderSupported +
        ", hw_encoder_h264: " + h264HwEncoderSupported);

    if (mEnableHWAcceleration) {
      if (codecType.equals(CodecSupported.VP8.toString())) {
        if (!vp8HwEncoderSupported) {
          LogUtil.w(TAG, "### Want to use hw vp8, but the device does not support it.");
        }
      } else if (codecType.equals(CodecSupported.H264.toString())) {
        if (!h264HwEncoderSupported) {
          LogUtil.w(TAG, "### Want to use hw h264, but the device does not support it. Use vp8 instead.");
          prefer = CodecSupported.VP8;
        }
      }
    }
    LogUtil.w(TAG, "Finally, use " + prefer.toString());
    return prefer;
  }

  public PeerConnectionFactory getPeerConnectionFactory() {
    return peerConnectionFactory;
  }

  public ExecutorService getExecutor() {
    return executor;
  }

  public int getCameraNum() {
    return mCameraNum;
  }

  public CodecSupported getVideoCodec() {
    return mFinalVideoCodec;
  }

  // Example: prefer H264 when the factory lists VP8 and H264, and the final codec becomes H264. If
  // only VP8 is listed, the final codec keeps its previous value. Before init() the encoder
  // factory is null, so only the preference is stored.
  public void setVideoCodec(CodecSupported prefer) {
    LogUtil.v(TAG, "want use video codec: " + prefer.toString() +
        ", current default codec:" + mFinalVideoCodec);

    mPreferedVideoCodec = prefer;
    if (encoderFactory != null) {
      VideoCodecInfo[] supportedCodecs = encoderFactory.getSupportedCodecs();
      for (VideoCodecInfo codecinfo : supportedCodecs) {
        if (codecinfo.name.compareToIgnoreCase(prefer.name) == 0) {
          mFinalVideoCodec = mPreferedVideoCodec;
        }
      }
    }

    LogUtil.v(TAG, "Final video codec: " + mFinalVideoCodec);
  }

  public boolean isSimulcastEnabled() {
    return simulcastEnabled;
  }

  public boolean isPubVideo() { return isPubVideo; }

  public boolean isPubAudio() { return isPubAudio; }

  // The flag is only stored here; other code reads it through isSimulcastEnabled.
  public void setSimulcastEnabled(boolean enable) {
    LogUtil.w(TAG, "### " + (enable ? "Enable" : "Disable") + " simulcast");

    simulcastEnabled = enable;
  }

  // The publish intent is recorded even when no stream exists, so a later republish uses it.
  // Returns 0 when applied to the stream and -1 when there is no stream.
  public int muteLocalVideo(boolean mute) {
    isPubVideo = !mute;
    if (mLocalStream != null) {
      mLocalStream.setVideoEnabled(!mute);
      return 0;
    }
    return -1;

  }

  public void muteLocalAudio(boolean mute) {
    // The recorded audio intent is what noticeAdapterRepublish forwards; the stream is updated
    // only if one exists.
    isPubAudio = !mute;
    setAudioEnabled(!mute);
  }

  // Returns as soon as the switch is requested. The outcome arrives through the stream observer's
  // afterSwitch, which updates mirroring and calls cameraSwitchDone.
  public int switchCamera() {
    if (mLocalStream != null) {
      mLocalStream.switchCamera();
      return 0;
    }
    return -1;
  }

  public VideoPlayer getPreviewView() {
    return mPreviewView;
  }

  // Mode 0 mirrors only the front camera, mode 1 always mirrors, and mode 2 or any other value
  // never does. For example, the back camera in mode 0 gives false.
  public boolean shouldMirror() {
    boolean ret = false;
    if (mLocalVideoMirrorMode == 0) {
        ret = mIsFrontCamera ? true : false;
    } else if (mLocalVideoMirrorMode == 1) {
        ret = true;
    }

    LogUtil.d(TAG, "shouldMirror:" + ret);

    return ret;
  }

  // Uses the same rule as shouldMirror but reads mLocalHorizontalMirror. This value is the one
  // applied to the preview view.
  public boolean shouldHorizontalMirror() {
    boolean ret = false;
    if (mLocalHorizontalMirror == 0) {
        ret = mIsFrontCamera ? true : false;
    } else if (mLocalHorizontalMirror == 1) {
        ret = true;
    }

    LogUtil.d(TAG, "shouldHorizontalMirror:" + ret);

    return ret;
  }

  // Only mode 1 gives true. Auto mode 0, like mode 2, leaves the image unflipped vertically.
  public boolean shouldVerticalMirror() {
    boolean ret = false;
    if (mLocalVerticalMirror == 0) {
        ret = false;
    } else if (mLocalVerticalMirror == 1) {
        ret = true;
    }

    LogUtil.d(TAG, "shouldVerticalMirror:" + ret);
    
    return ret;
  }

  // Kept so that a preview deferred until the factory is ready can be replayed with the same
  // callbacks.
  private AsyncTaskEvents mPreviewEvents;

  public void startPreview(final VideoPlayer previewView, AsyncTaskEvents previewEvents) {
    LogUtil.v(TAG, "start preview..." + previewView);
    mPreviewReady = false;
    mRestartPreview = false;
    mPreviewView = previewView;
    mPreviewEvents = previewEvents;

    // Mirroring is applied to the view before any stream work, so it holds even if the preview is
    // deferred.
    if (mPreviewView != null) {
        mPreviewView.setMirror(shouldHorizontalMirror());
        mPreviewView.setMirrorVertically(shouldVerticalMirror());
    }
    // The local stream is created even before the factory is ready; only its init and rendering
    // wait until that point.
    if (mLocalStream == null) {
        // 预创建本地流
       if (!ensureLocalStreamReady(true, true)) {
        LogUtil.e(TAG, "Failed to create local stream!");
        if (mPreviewEvents != null) {
          mPreviewEvents.onFinished();
        }
        return;
      }
    }

    // Every early-exit path still calls onFinished, so callers always get exactly one completion
    // per call.
    if (!mLivePlayReady) {
      mRestartPreview = true;
      LogUtil.w(TAG, "LivePlayer is not ready, start preview later");
      if (mPreviewEvents != null) {
        mPreviewEvents.onFinished();
      }
      return;
    }

    // An init failure is reported as E11011, but the renderer is still attached and preview is
    // marked ready.
    if (!mLocalStream.init(true)) {
      LogUtil.e(TAG, "want to start preview but init local stream return false");
      if (livePlayerObserver != null) livePlayerObserver.error(Errors.E11011);
    }
    mLocalStream.setEncRotateEnable(mRotateEnable);
    mLocalStream.updateVideoRenderer(previewView, true);

    LogUtil.i(TAG, "start preview finished");
    mPreviewReady = true;
    if (mPreviewEvents != null) {
      mPreviewEvents.onFinished();
    }
  }

  public void stopPreview(AsyncTaskEvents stopEvents) {

      // Only the video source is stopped; the stream itself is kept for a later startPreview. The
      // callback fires synchronously.
      if (mLocalStream != null) {
        mLocalStream.stopVideoSource();
      }

      if (stopEvents != null) {
        stopEvents.onFinished();
      }
  }

  public void changeVideoResolutionByLevel(int level, int nParam, SFUSession currentSession) {

    if (mLocalStream == null || mVideoEncConfig == null) {
      return;
    }

    // The capture size and rate come from the currently selected encoder property. After the
    // capture changes, the session recalculates its publisher bitrate range.
    VideoBaseProps videoBaseProps = mVideoEncConfig.getSelectedVideoProp();
    if (videoBaseProps == null) {
      return;
    }

    LogUtil.v(TAG, "change video resolution to [" + videoBaseProps.resolution.width + "x" + videoBaseProps.resolution.height + "," + videoBaseProps.frameRate + "fps]");
    mLocalStream.changeCapture(videoBaseProps.resolution.width, videoBaseProps.resolution.height,videoBaseProps.frameRate);
    if (currentSession != null) {
      currentSession.updatePublisherBitrateRange();
    }
  }

  // With is_preview_ true any existing stream is disposed and rebuilt. With false an existing
  // stream is reused unchanged, and the arguments only matter when no stream exists. Returns
  // whether a stream is present afterwards.
  private boolean createLocalStream(boolean is_preview_, int frame_rate_, int width_, int height_, Enums.CameraFacing facing) {
    if (is_preview_ && (mLocalStream != null)) {
      LogUtil.w(TAG, "##### Dispose old local stream then create new one");
      mLocalStream.dispose();
      mLocalStream = null;
    }

    if (mLocalStream == null) {
      LogUtil.v(TAG, "Create local stream with "
          + width_ + "x" + height_ + ", "
          + frame_rate_ + "fps" + ", facing:"
          + facing);
      // The front-camera flag is set before construction, because the mirror helpers read it.
      mIsFrontCamera = facing == Enums.CameraFacing.FRONT;

      mLocalStream = new LocalStream(
          this,
          true, true, frame_rate_,
          width_,
          height_,
          facing);
      mLocalStream.addObserver(new LocalStreamObserver() {
        @Override
        public void played() {
          livePlayerObserver.played();
        }

        @Override
        public void videoCaptureStart() {

        }

        @Override
        public void videoCaptureStop() {

        }

        @Override
        public void error(Errors type) {
          if (livePlayerObserver != null) {
            livePlayerObserver.error(type);
          }
        }

        @Override
        public void afterSwitch(boolean isFrontCamera) {
          // The camera flag is updated first, since auto mirror modes depend on it, and then both
          // mirror settings are reapplied to the preview.
          mIsFrontCamera = isFrontCamera;
          if (mPreviewView != null) {
              mPreviewView.setMirror(shouldHorizontalMirror());
              mPreviewView.setMirrorVertically(shouldVerticalMirror());
          }
          if (livePlayerObserver != null) livePlayerObserver.cameraSwitchDone(isFrontCamera);
        }
      });
    }
    return mLocalStream != null;
  }

  // Without an encoder config the stream defaults to 320x240 at 15 fps. It passes false, so an
  // existing stream is reused. Synchronized so that concurrent callers cannot create two streams.
  private synchronized boolean ensureLocalStreamReady(boolean config_simulcast_, boolean config_sfu_) {
    int frame_rate = 15, width = 320, height = 240;
    if (mVideoEncConfig != null) {
      VideoBaseProps videoBaseProps = mVideoEncConfig.getSelectedVideoProp();
      width = videoBaseProps.resolution.width;
      height = videoBaseProps.resolution.height;
      frame_rate = videoBaseProps.frameRate;
    }

    boolean ret = createLocalStream(false, frame_rate, width, height, mCameraFacing);

    LogUtil.v(TAG, "ensureLocalStreamReady return:" + ret);

    return ret;
  }

  /**
   * 开始推流
   *
   * @param audio           发布音频
   * @param video           发布视频
   * @param attributes      流属性
   * @param userId          流用户标识
   * @param currentSFUSession 处理推流的 SFUSession
   * @param events          Async回调返回异步结果
   */
  public void publish(boolean audio, boolean video, boolean attributes, String userId, final SFUSession currentSFUSession, final AsyncTaskEvents events) {
    if (!ensureLocalStreamReady(audio, video)) {
      LogUtil.e(TAG, "Fatal error: Local Stream not available, cannot publish!");
      livePlayerObserver.error(Errors.E11003);
      return;
    }
    // The user id is set on the shared local stream before the session publishes it. The audio and
    // video flags are forwarded to the session unchanged.
    mLocalStream.setUserId(userId);
    currentSFUSession.publish(audio, video, attributes, events);
  }


  public void sharescreen(final SFUSession currentSFUSession) {
    // The screen stream is created lazily and at most once per LivePlayer.
    if (mScreenStream == null) {
      mScreenStream = new ScreenStream(this);
    }

  }

  /**
   * 重新发布流
   *
   * @param userId 用户标识
   */
  @SuppressWarnings("WeakerAccess")
  public void noticeAdapterRepublish(String userId) {
    // Republishes with the audio and video intent last recorded by muteLocalAudio and
    // muteLocalVideo.
    livePlayerObserver.republish(isPubAudio, isPubVideo, userId);
  }

  public void enableNativeDebugLog(boolean enable) {
    mEnableNativeDebugLog = enable;
  }

  // Uses the codes 0 (auto), 1 (mirror) and 2 (no mirror). This mode feeds shouldMirror, not the
  // horizontal and vertical modes the preview uses.
  public void setLocalVideoMirrorMode(int value) {
      mLocalVideoMirrorMode = value;
  }

  public void setLocalVideoMirror(boolean enable) {
    // The mode is updated only when a preview view exists; otherwise the call changes nothing.
    if (mPreviewView != null) {
      LogUtil.d(TAG, "setLocalVideoMirror:" + enable);
      mPreviewView.setMirror(enable);
      mLocalVideoMirrorMode = enable ? 1 : 2;
    }
  }

  public void setLocalVideoMirror(boolean mirror, boolean mirrorVertical) {
      if (mPreviewView != null) {
          LogUtil.d(TAG, "setLocalVideoMirror: horizontalMirror: " + mirror + ", verticalMirror" + mirrorVertical);
          mPreviewView.setMirror(mirror);
          mPreviewView.setMirrorVertically(mirrorVertical);
      }
      // Both preferences are stored even without a preview view, so the next startPreview or
      // camera switch applies them.
      mLocalHorizontalMirror = mirror ? 1 : 2;
      mLocalVerticalMirror = mirrorVertical ? 1 : 2;
  }

  @SuppressWarnings("unused")
  public boolean setEncVideoMirrorMode(int mode) {
        if (mLocalStream != null) {
            return mLocalStream.setEncVideoMirrorMode(mode);
        }

        return false;
  }


  @SuppressWarnings("WeakerAccess")
  public void setVideoMirror(VideoPlayer player, boolean mirror, boolean mirrorVertically) {
    if (player != null) {
      player.setMirror(mirror);
      player.setMirrorVertically(mirrorVertically);
    }
  }

  public void setEncRotateEnable(boolean enable) {
    // Stored only; it reaches the stream at the next startPreview.
    mRotateEnable = enable;
  }


  public static class RTCCaptureFormat extends CameraEnumerationAndroid.CaptureFormat {

    public RTCCaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
      super(width, height, minFramerate, maxFramerate);
    }

    /**
     * Copies width, height and the min/max framerate range from an enumerated capture format.
     */
    public RTCCaptureFormat(CameraEnumerationAndroid.CaptureFormat origin) {
      super(origin.width, origin.height, origin.framerate.min, origin.framerate.max);
    }

  }

  public static String getVersion() {
    return "2.1.41";
  }

  // The callback shape matches the audio manager's device-change event: the selected device
  // together with all available devices.
  public interface AudioDeviceObserver {
    void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices);
  }
}
