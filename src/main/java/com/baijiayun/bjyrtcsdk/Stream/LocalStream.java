/*
 * Runs local camera and microphone capture for a LivePlayer. init() moves a state machine from
 * INIT or CLOSED through CREATING to CREATED: it picks a camera enumerator, builds a capturer for
 * the requested facing, and gathers that camera's supported sizes after removing duplicates and
 * sorting by area. It then starts capture at the closest supported size and wraps the video and
 * audio sources into a local media stream. startVideoSource, stopVideoSource and switchCamera run
 * on the player's executor, while init, dispose and changeCapture run on the caller's thread and
 * use the same fields. Observer callbacks report capture start and stop, camera switches,
 * readiness and errors, and dispose() sets CLOSED so that a later init() rebuilds everything.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.Manifest;
import android.os.Build;

import com.baijiayun.AudioSource;
import com.baijiayun.Camera1Enumerator;
import com.baijiayun.Camera2Capturer;
import com.baijiayun.Camera2Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraEnumerator;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.MediaConstraints;
import com.baijiayun.Size;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.VideoCapturer;
import com.baijiayun.VideoSource;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LocalStream extends AbstractStream {

    private static final String TAG = "bjyrtc-BJYLocalStream";
    private static final String AUDIO_TRACK_ID = "RTCatAudio";
    private static final String VIDEO_TRACK_ID = "RTCatVideo";
    private static final int MAX_VIDEO_WIDTH = 1920;
    private static final int MAX_VIDEO_HEIGHT = 1080;

    /**
     * Keys for the mandatory audio constraints built in initLocalStreamInternal, each paired with
     * the value "true".
     */
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_DELAY_AGNOSTIC_ECHO_CANCELLATION = "googDAEchoCancellation";

    // 这些设备型号使用 Camera1 时不采集到纹理
    private static final String DEVICE_MODEL_MR_UT12 = "Hi3798MV200";
    private static final String DEVICE_MODEL_MR_UT33 = "MRUT33";

    /**
     * Created on first use by getCameraCount or initLocalStreamInternal. The camera error,
     * disconnect and close callbacks set it back to null, and so does dispose, so the next use
     * builds a new enumerator.
     */
    private CameraEnumerator mCameraEnumerator;
    private VideoCapturer mVideoCapture;
    private AudioSource mAudioSource;
    private VideoSource mVideoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Supported formats of the selected camera. createCameraCapturer appends to it, and it is then
     * deduplicated and sorted by area. getSupportedFormats returns this same object.
     */
    private Vector<LivePlayer.RTCCaptureFormat> formatList = new Vector<LivePlayer.RTCCaptureFormat>() {
    };
    /**
     * Sizes copied from formatList, smallest area first. When this list is empty, the size that
     * was asked for is passed to startCapture unchanged.
     */
    private List<Size> cameraSize = new ArrayList<>();

    private LocalStreamObserver mObserver;
    /**
     * Set after a start request and cleared by stop and dispose. startVideoSource checks it so
     * that it does not start capture twice.
     */
    private boolean mIsVideoCapturing;
    private STREAM_STATE mState;
    /**
     * The capture format that was asked for. Width and height are snapped to the closest supported
     * size when capture starts, but the frame rate is passed through as is. changeCapture replaces
     * all three.
     */
    private int mFps;
    private int mWidth;
    private int mHeight;
    private Enums.CameraFacing mFacing;
    private VideoSource.EncMirrorMode mEncMirrorMode;

    /**
     * Passes a null media stream to the base class and only stores the parameters. No camera or
     * source is touched until init().
     */
    public LocalStream(LivePlayer livePlayer, boolean is_video, boolean is_audio, int videoFps, int width, int height,
                       Enums.CameraFacing facing) {
        super(livePlayer, null);
        mIsVideoCapturing = false;
        mState = STREAM_STATE.INIT;
        mEncMirrorMode = VideoSource.EncMirrorMode.NO_MIRROR;
        mFps = videoFps;
        mWidth = width;
        mHeight = height;
        mFacing = facing;
        LogUtil.v(TAG, "ctor" + Util.getThreadInfo());
        LogUtil.i(TAG, "Initial camera params: " + mWidth + "x" + mHeight + "," + mFps + "fps, facing:" + mFacing);
    }

    /**
     * Errors are dropped without notice when no observer is registered, including errors raised
     * during init() before addObserver is called.
     */
    private void reportError(Errors errors) {
        if (mObserver != null) {
            mObserver.error(errors);
        }
    }

    /**
     * Returns false only when the media stream cannot be built. In CREATED it rebuilds the stream
     * if it is not alive and then queues startVideoSource. In INIT or CLOSED it runs the full
     * creation and falls back to INIT on failure. In CREATING it does nothing and returns true.
     */
    public boolean init(boolean enableLog) {
        boolean renderLocalPrivilege = true;
        LogUtil.v(TAG, "Current LocalStream state: " + mState);
        if (mState == STREAM_STATE.CREATED) {
            LogUtil.w(TAG, "### Local Stream has been created, ensure MediaStream alive and start video capture");
            if (!isMediaStreamAlive()) {
                LogUtil.w(TAG, "### Local stream MediaStream not alive, create it.");
                renderLocalPrivilege = ensureLocalMediaStreamReady();
                if (!renderLocalPrivilege) {
                    LogUtil.e(TAG, "ensureLocalMediaStreamReady return false");
                    return renderLocalPrivilege;
                }
            }

            startVideoSource();
        } else if (mState == STREAM_STATE.INIT || mState == STREAM_STATE.CLOSED) {
            LogUtil.v(TAG, "Local stream has not been created, create it");
            // Marks creation as in progress, so a second init() during this call does nothing
            // instead of creating a second capturer.
            mState = STREAM_STATE.CREATING;
            renderLocalPrivilege = initLocalStreamInternal();
            if (!renderLocalPrivilege) {
                mState = STREAM_STATE.INIT;
                return renderLocalPrivilege;
            }
        }

        return renderLocalPrivilege;
    }


    /**
     * Holds a single observer and replaces any earlier one. An observer registered after init()
     * has missed the played() callback.
     */
    public void addObserver(LocalStreamObserver observer) {
        mObserver = observer;
    }

    /**
     * Runs on the player's executor, so the switch is queued in order with start and stop
     * requests.
     */
    public void switchCamera() {
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal();
            }
        });
    }

    /**
     * Both conditions must hold: after unpublished() the flag may still be true while the stream
     * is no longer alive.
     */
    public boolean isVideoCapturing() {
        return mIsVideoCapturing && isMediaStreamAlive();
    }


    public void startVideoSource() {
        mLivePlayer.getExecutor().execute(() -> {
            LogUtil.v(TAG, "### startVideoSource in, is_capturing:" + mIsVideoCapturing);
            try {
                // Does nothing if capture is already running or if there is no video source
                // (before init or after dispose).
                if (!mIsVideoCapturing && mVideoSource != null) {
                    Size size = new Size(mWidth, mHeight);
                    // Snapping is skipped when no sizes are known or when either dimension is 0,
                    // so the raw request is passed on.
                    if (cameraSize != null && !cameraSize.isEmpty() && mWidth != 0 && mHeight != 0) {
                        // 选择最接近的支持尺寸
                        size = CameraEnumerationAndroid.getClosestSupportedSize(cameraSize, mWidth, mHeight);
                    }
                    LogUtil.v(TAG, "startVideoSource()::StartVideoCapture(), startCapture with [" + size.width + "x" + size.height + "," + mFps + "]");

                    if (mVideoCapture != null) {
                        mVideoCapture.startCapture(size.width, size.height, mFps);
                    }
                    // Set even when there is no capturer, so later start requests are skipped
                    // until a stop clears the flag. If startCapture throws, this line is not
                    // reached and the flag stays false.
                    mIsVideoCapturing = true;
                    if (mObserver != null) {
                        mObserver.videoCaptureStart();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Queued after any earlier start request on the executor. videoCaptureStop fires only when a
     * capturer exists. An interruption is rethrown unchecked on the executor thread.
     */
    public void stopVideoSource() {
        mLivePlayer.getExecutor().execute(() -> {
            // Cleared on the executor, after any startVideoSource queued before this stop.
            mIsVideoCapturing = false;
            if (mVideoSource != null) {
                try {
                    LogUtil.v(TAG, "stopVideoSource()::stopCapture()");
                    if (mVideoCapture != null) {
                        mVideoCapture.stopCapture();

                        if (mObserver != null) {
                            mObserver.videoCaptureStop();
                        }
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Returns the field itself rather than a copy, so callers see later appends made by another
     * initialization.
     */
    public List<LivePlayer.RTCCaptureFormat> getSupportedFormats() {
        return formatList;
    }

    /**
     * The observer is cleared first so no callbacks fire during teardown. Capture is stopped
     * before the capturer is disposed, and the stream is marked not alive before the video source
     * it uses is disposed. The texture helper the capturer was initialized with is released last,
     * and the CLOSED state lets init() create everything again.
     */
    public void dispose() {
        mObserver = null;
        mCameraEnumerator = null;
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
            LogUtil.v(TAG, "--== Audio source dispose done");
        }

        if (mVideoSource != null) {
            if (mVideoCapture != null) {
                try {
                    LogUtil.v(TAG, "--== StopCapture");
                    mVideoCapture.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mIsVideoCapturing = false;
                mVideoCapture.dispose();
                mVideoCapture = null;
            }
            setMediaStreamAlive(false);
            mVideoSource.dispose();
            mVideoSource = null;
            LogUtil.v(TAG, "--== Video source dispose done");
        }

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        mState = STREAM_STATE.CLOSED;
        LogUtil.v(TAG, "--== Dispose local stream done");
    }

    /**
     * 独立改变摄像头的参数
     *
     * @param width  宽
     * @param height 高
     * @param fps    帧率
     */
    public void changeCapture(int width, int height, int fps) {
        // Does nothing without a capturer. The values go to changeCaptureFormat without snapping
        // to a supported size, and they are stored so that a later startVideoSource uses them.
        if (mVideoCapture != null) {
            mVideoCapture.changeCaptureFormat(width, height, fps);
            this.mWidth = width;
            this.mHeight = height;
            this.mFps = fps;
        }
    }

    /**
     * 创建摄像头枚举器，支持 Camera2 时优先使用 Camera2
     */
    private void createCameraEnumeratorInternal() {
        // Camera2 is used when the device supports it. Otherwise Camera1 is used, with texture
        // capture turned off for the two listed models.
        if (Camera2Enumerator.isSupported(mLivePlayer.getContext())) {
            mCameraEnumerator = new Camera2Enumerator(mLivePlayer.getContext());
            LogUtil.i(TAG, "Support Camera2 API.");
        } else {
            boolean captureToTexture = !Build.MODEL.equals(DEVICE_MODEL_MR_UT12) && !Build.MODEL.equals(DEVICE_MODEL_MR_UT33);
            mCameraEnumerator = new Camera1Enumerator(captureToTexture);
            LogUtil.i(TAG, "Does not support Camera2 API, use Camera1 instead");
        }
    }

    /**
     * 切换摄像头
     */
    private void switchCameraInternal() {
        // Returns with no callback when fewer than two cameras exist.
        int cameraCount = getCameraCount();
        if (cameraCount <= 1) {
            return;
        }

        if (mVideoCapture != null && mVideoCapture instanceof CameraVideoCapturer) {
            final CameraVideoCapturer capturer = (CameraVideoCapturer) mVideoCapture;
            // On success the handler's boolean is passed to afterSwitch and then played() is sent.
            // A switch failure is reported as E11002.
            capturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    if (mObserver != null) {
                        mObserver.afterSwitch(b);
                        mObserver.played();
                    }
                }

                @Override
                public void onCameraSwitchError(String s) {
                    reportError(Errors.E11002);
                }
            });
        }
    }

    /**
     * Drops the references to the stream and its tracks without disposing them here, and clears
     * the alive flag that init() checks before rebuilding the stream.
     */
    public void unpublished(){
        mMediaStream = null;
        mVideoTrack = null;
        mAudioTrack = null;
        setMediaStreamAlive(false);
    }

    /**
     * Maps 0 to 3 onto the four mirror modes. It returns false for any other value, and also when
     * no video source exists yet. In that second case the mode is still stored in mEncMirrorMode.
     */
    public boolean setEncVideoMirrorMode(int encMirrorMode) {
        switch (encMirrorMode) {
            case 0:
                mEncMirrorMode = VideoSource.EncMirrorMode.NO_MIRROR;
                break;
            case 1:
                mEncMirrorMode = VideoSource.EncMirrorMode.HORIZON_MIRROR;
                break;
            case 2:
                mEncMirrorMode = VideoSource.EncMirrorMode.VERTICAL_MIRROR;
                break;
            case 3:
                mEncMirrorMode = VideoSource.EncMirrorMode.HORIZON_VERTICAL_MIRROR;
                break;
            default:
                LogUtil.w(TAG, "Don't support this encode mirror mode:" + encMirrorMode);
                return false;
        }

        if (mVideoSource != null) {
            mVideoSource.setEncMirrorMode(mEncMirrorMode);
            return true;
        }

        return false;
    }

    /**
     * Forwards to the factory's rotation switch and does nothing when there is no player.
     */
    public void setEncRotateEnable(boolean enable) {
        if (mLivePlayer != null) {
            mLivePlayer.getPeerConnectionFactory().setRotationSwitch(enable);
        }
    }

    /**
     * Closes any existing stream first, so calling it again replaces the stream instead of
     * stacking a second one. It fails only when the factory is missing or stream creation returns
     * null; a track that is not created does not cause failure. The stream counts as alive when at
     * least one track exists.
     */
    private synchronized boolean ensureLocalMediaStreamReady() {
        closeMediaStream();
        if (mLivePlayer == null || mLivePlayer.getPeerConnectionFactory() == null) {
            LogUtil.w(TAG, "LivePlayer or PeerConnectionFactory is null, cannot create media stream etc.");
            return false;
        }

        mMediaStream = mLivePlayer.getPeerConnectionFactory().createLocalMediaStream("ARDAMS");
        if (mMediaStream == null) {
            return false;
        }

        //Create and add VideoTrack into MediaStream
        mVideoTrack = mLivePlayer.getPeerConnectionFactory().createVideoTrack(VIDEO_TRACK_ID, mVideoSource);
        if (mVideoTrack != null) {
            mVideoTrack.setEnabled(true);
            if (mMediaStream.addTrack(mVideoTrack)) {
                LogUtil.v(TAG, "Local MediaStream success to add VideoTrack.");
            }
        }

        //Create and add AudioTrack into MediaStream
        mAudioTrack = mLivePlayer.getPeerConnectionFactory().createAudioTrack(AUDIO_TRACK_ID, mAudioSource);
        if (mAudioTrack != null) {
            mAudioTrack.setEnabled(true);
            if (mMediaStream.addTrack(mAudioTrack)) {
                LogUtil.v(TAG, "Local MediaStream success to add AudioTrack.");
            }
        }

        setMediaStreamAlive(mVideoTrack != null || mAudioTrack != null);

        return true;
    }

    /**
     * 初始化本地视频版块的逻辑
     *
     * @return true or false，成功与否的结果标记。
     */
    private boolean initLocalStreamInternal() {
        // An early return inside the try (no capturer or no factory) gives false. Exceptions are
        // only printed, after which audio and the media stream are still built and the state can
        // still reach CREATED.
        LogUtil.v(TAG, "LocalStream initLocalStreamInternal in");

        if (mCameraEnumerator == null) {
            createCameraEnumeratorInternal();
        }

        // With no cameras, E11004 is reported and false is returned, and init() then resets the
        // state to INIT.
        int number = mCameraEnumerator.getDeviceNames().length;
        if (number == 0) {
            LogUtil.e(TAG, "##### Not found camera, cannot initialize local stream");
            reportError(Errors.E11004);
            return false;
        }

        try {
            mVideoCapture = createVideoCaptureInternal();
            if (mVideoCapture == null) {
                LogUtil.e(TAG, "##### Failed to create video capture!");
                return false;
            }

            if (mLivePlayer.getPeerConnectionFactory() == null) {
                LogUtil.e(TAG, "Null peer connection factory, cannot initialize local stream");
                return false;
            }

            // The capturer must be initialized with the texture helper and the source's capturer
            // observer before startCapture, so these three steps come first.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", mLivePlayer.getEglBaseCtx());
            mVideoSource = mLivePlayer.getPeerConnectionFactory().createVideoSource(mVideoCapture.isScreencast());
            mVideoCapture.initialize(surfaceTextureHelper, mLivePlayer.getContext(), mVideoSource.getCapturerObserver());

            LogUtil.v(TAG, "initLocalStreamInternal, want capture format:[" + mWidth + "x" + mHeight + "," + mFps + "]");

            Size size = new Size(mWidth, mHeight);
            if (cameraSize != null && !cameraSize.isEmpty() && mWidth != 0 && mHeight != 0) {
                size = CameraEnumerationAndroid.getClosestSupportedSize(cameraSize, mWidth, mHeight);
            }

            LogUtil.v(TAG, "initLocalStreamInternal, startCapture with [" + size.width + "x" + size.height + "," + mFps + "]");

            // The flag is set only after startCapture returns normally; an exception skips it.
            mVideoCapture.startCapture(size.width, size.height, mFps);
            mIsVideoCapturing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Echo cancellation, automatic gain control and noise suppression are always requested.
        // Delay-agnostic echo cancellation is added only when the player enables it.
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
        if (mLivePlayer != null && mLivePlayer.isDAAecEnabled()) {
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_DELAY_AGNOSTIC_ECHO_CANCELLATION, "true"));
        }
        mAudioSource = mLivePlayer.getPeerConnectionFactory().createAudioSource(audioConstraints);
        boolean b = ensureLocalMediaStreamReady();
        if (!b) {
            LogUtil.e(TAG, "ensureLocalMediaStreamReady return false");
            return b;
        }

        // CREATED is set only after the media stream is ready, and observers get played() once per
        // successful creation.
        mState = STREAM_STATE.CREATED;
        if (mObserver != null) {
            mObserver.played();
        }

        return true;
    }


    /**
     * Builds the enumerator if one of the camera callbacks or dispose has cleared it, so the count
     * always reflects a fresh enumerator.
     */
    private int getCameraCount() {
        if (mCameraEnumerator == null) {
            createCameraEnumeratorInternal();
        }
        return mCameraEnumerator.getDeviceNames().length;
    }


    /**
     * Without the camera permission it reports E11012 and returns null, which
     * initLocalStreamInternal treats as failure. Otherwise it post-processes formatList, so
     * cameraSize is filled before capture starts.
     */
    private VideoCapturer createVideoCaptureInternal() {
        if (!Util.hasPermission(mLivePlayer.getContext(), Manifest.permission.CAMERA)){
            LogUtil.w(TAG, "Camera error: " + Errors.E11012.message);
            reportError(Errors.E11012);
            return null;
        }

        mVideoCapture = createCameraCapturer(mCameraEnumerator);
        //去除相同的分辨率
        removeRepeat();
        //根据面积排序
        sortFormatList();
        formatCameraSize(formatList);

        return mVideoCapture;
    }

    /**
     * Copies width and height of each format into cameraSize in the sorted order, so the smallest
     * area comes first. It appends rather than replaces.
     */
    private List<Size> formatCameraSize(Vector<LivePlayer.RTCCaptureFormat> vector) {

        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                Size size = new Size(0, 0);
                LivePlayer.RTCCaptureFormat rtcCaptureFormat = vector.get(i);
                size.width = rtcCaptureFormat.width;
                size.height = rtcCaptureFormat.height;
                LogUtil.v(TAG, "Camera size: [" + size.width + "x" + size.height + "], framerate range:[" + rtcCaptureFormat.framerate.min + "~" + rtcCaptureFormat.framerate.max + "]");
                cameraSize.add(size);
            }
        }
        return cameraSize;
    }

    /**
     * 创建摄像头更新类
     *
     * @param enumerator 传入摄像头列表对象
     * @return 返回VideoCapturer对象
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Facing is checked only when more than one camera exists. initLocalStreamInternal has
        // already rejected an empty device list, so deviceNames[0] exists for the fallback.
        final String[] deviceNames = enumerator.getDeviceNames();
        // First, try to find a camera with the requested facing
        String selectedDeviceName = null;
        if (deviceNames.length > 1) {
            for (String deviceName : deviceNames) {
                boolean fetch = false;
                if (mFacing == Enums.CameraFacing.FRONT) {
                    fetch = enumerator.isFrontFacing(deviceName);
                } else if (mFacing == Enums.CameraFacing.BACK) {
                    fetch = enumerator.isBackFacing(deviceName);
                }

                if (fetch) {
                    selectedDeviceName = deviceName;
                    break;
                }
            }
        }

        // Otherwise fall back to the first camera
        if (selectedDeviceName == null) {
            selectedDeviceName = deviceNames[0];
        }

        LogUtil.i(TAG, "Using camera: " + selectedDeviceName);
        // Error, disconnect and close set the enumerator to null so it is rebuilt later. Only an
        // error is reported to the observer, as E11003.
        final CameraVideoCapturer videoCapturer = enumerator.createCapturer(selectedDeviceName, new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String s) {
                LogUtil.e(TAG, "##### Camera error: " + s);
                mCameraEnumerator = null;
                reportError(Errors.E11003);
            }

            @Override
            public void onCameraDisconnected() {
                mCameraEnumerator = null;
                LogUtil.w(TAG, "Camera disconnected");
            }

            @Override
            public void onCameraFreezed(String s) {
                LogUtil.w(TAG, "Camera freezed!");
            }

            @Override
            public void onCameraOpening(String s) {

            }

            @Override
            public void onFirstFrameAvailable() {
                LogUtil.i(TAG, "Camera 1st frame available");
            }

            @Override
            public void onCameraClosed() {
                mCameraEnumerator = null;
                LogUtil.w(TAG, "Camera closed");
            }
        });


        // Each supported format of the chosen device is wrapped and appended to formatList.
        List<CameraEnumerationAndroid.CaptureFormat> formats = enumerator.getSupportedFormats(selectedDeviceName);
        for (CameraEnumerationAndroid.CaptureFormat captureFormat : formats) {
            LogUtil.i(TAG, "Found supported formats: " + captureFormat.toString());
            formatList.add(new LivePlayer.RTCCaptureFormat(captureFormat));
        }

        if (videoCapturer instanceof Camera2Capturer) {
            LogUtil.i(TAG, "Create new camera 2 capturer");
            ((Camera2Capturer) videoCapturer).setCaptureRequestType(1);
        }

        return videoCapturer;
    }

    /**
     * 去除重复的分辨率
     */
    private void removeRepeat() {
        // Treats WxH and HxW as the same size and keeps the first occurrence. For example, with
        // [640x480, 1280x720, 480x640], i=0 matches j=2 swapped, so 480x640 is removed. After each
        // removal the pass restarts through recursion.
        for (int i = 0; i < formatList.size(); i++) {
            for (int j = i + 1; j < formatList.size(); j++) {
                if ((formatList.get(i).width == formatList.get(j).width && formatList.get(i).height == formatList.get(j).height) ||
                        (formatList.get(i).width == formatList.get(j).height && formatList.get(i).height == formatList.get(j).width)) {
                    formatList.remove(j);
                    removeRepeat();
                }
            }
        }
    }

    /**
     * 去除超过 MAX_VIDEO_WIDTH、MAX_VIDEO_HEIGHT 的分辨率
     */
    private void removeToBig() {
        // Removes every format wider than 1920 or taller than 1080, and restarts through recursion
        // after each removal so that shifted indices are not skipped.
        for (int j = 0; j < formatList.size(); j++) {
            if (formatList.get(j).width > MAX_VIDEO_WIDTH || formatList.get(j).height > MAX_VIDEO_HEIGHT) {
                formatList.remove(j);
                removeToBig();
            }
        }
    }

    /**
     * 分辨率按照宽*高 的面积从小到大排序
     */
    private void sortFormatList() {
        // Exchange sort by width*height, smallest first. For example, [1280x720, 640x480,
        // 320x240]: i=0 swaps twice to give [320x240, 1280x720, 640x480], then i=1 swaps once to
        // give [320x240, 640x480, 1280x720].
        for (int i = 0; i < formatList.size(); i++) {
            for (int j = i + 1; j < formatList.size(); j++) {
                if (formatList.get(i).width * formatList.get(i).height > formatList.get(j).width * formatList.get(j).height) {
                    LivePlayer.RTCCaptureFormat temp;
                    temp = formatList.get(i);
                    formatList.set(i, formatList.get(j));
                    formatList.set(j, temp);
                }
            }
        }
    }

}
