// Stand-in for the BRTC RTC vendor engine (native, not served): a plain object that keeps the
// settings it is given and tells its listener about room entry and exit; no media.
package org.brtc.sdk;

import android.content.Context;

import org.boom.webrtc.sdk.VloudBeautyManager;
import org.boom.webrtc.sdk.VloudClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the room, mute and view state; enterRoom and exitRoom are answered through the
 * listener. No stream is sent or received.
 */
public class BRTC {

    public static class DeviceManager {
        private boolean mFrontCamera = true;

        public void switchCamera(boolean frontCamera) {
            mFrontCamera = frontCamera;
        }
    }

    private static BRTC sInstance;

    private final DeviceManager mDeviceManager = new DeviceManager();
    private final Map<String, BRTCVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, Boolean> mRemoteVideoMuted = new HashMap<>();
    private final Map<String, Boolean> mRemoteAudioMuted = new HashMap<>();
    private BRTCListener mListener;
    private BRTCDef.BRTCParams mParams;
    private BRTCDef.BRTCVideoEncParam mEncParam;
    private BRTCDef.BRTCRenderParams mLocalRenderParams;
    private BRTCDef.BRTCVideoRotation mEncoderRotation = BRTCDef.BRTCVideoRotation.BRTCVideoRotation_0;
    private BRTCDef.BRTCLogLevel mLogLevel = BRTCDef.BRTCLogLevel.BRTCLogLevelInfo;
    private BRTCVideoView mLocalView;
    private String mLogDirPath;
    private String mExperimentalParams;
    private boolean mConsoleEnabled;
    private boolean mInRoom;
    private boolean mLocalAudio;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private boolean mScreenCapturing;

    public static synchronized BRTC sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BRTC();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public String getSDKVersion() {
        return "0.0.0";
    }

    public void setListener(BRTCListener listener) {
        mListener = listener;
    }

    public void setConsoleEnabled(boolean enabled) {
        mConsoleEnabled = enabled;
    }

    public void setLogLevel(BRTCDef.BRTCLogLevel level) {
        mLogLevel = level;
    }

    public void setLogDirPath(String path) {
        mLogDirPath = path;
    }

    public void callExperimentalAPI(String jsonParams) {
        mExperimentalParams = jsonParams;
    }

    /**
     * The listener hears onEnterRoom(0) at once, inside this call and with no server contacted,
     * whereas the engine answers only after it has joined the room.
     */
    public void enterRoom(BRTCDef.BRTCParams params) {
        mParams = params;
        mInRoom = true;
        if (mListener != null) {
            mListener.onEnterRoom(0);
        }
    }

    public void exitRoom() {
        if (!mInRoom) {
            return;
        }
        mInRoom = false;
        mRemoteViews.clear();
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    public void setVideoEncoderParam(BRTCDef.BRTCVideoEncParam param) {
        mEncParam = param;
    }

    /**
     * Both arguments are ignored and 0 is always returned, so no second, smaller stream is encoded
     * as the engine would.
     */
    public int enableEncSmallVideoStream(boolean enable, BRTCDef.BRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    public void setVideoEncoderRotation(BRTCDef.BRTCVideoRotation rotation) {
        mEncoderRotation = rotation;
    }

    /**
     * frontCamera is ignored and the view is only kept; the engine starts the camera and draws the
     * preview into it.
     */
    public void startLocalPreview(boolean frontCamera, BRTCVideoView view) {
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void setLocalRenderParams(BRTCDef.BRTCRenderParams params) {
        mLocalRenderParams = params;
    }

    /**
     * Empty here, so the params are dropped; the engine applies them to that user's remote
     * picture.
     */
    public void setRemoteRenderParams(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCDef.BRTCRenderParams params) {
    }

    public void startLocalAudio(BRTCDef.BRTCAudioQuality quality) {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        mLocalAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        mLocalVideoMuted = mute;
    }

    public void startRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType, BRTCVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, BRTCDef.BRTCVideoStreamType streamType) {
        mRemoteViews.remove(userId);
    }

    /**
     * Empty here; the engine switches which of that user's streams it receives.
     */
    public void setRemoteVideoStreamType(String userId, BRTCDef.BRTCVideoStreamType streamType) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mRemoteAudioMuted.put(userId, mute);
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        mRemoteVideoMuted.put(userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        mAllRemoteVideoMuted = mute;
    }

    public void startScreenCapture(BRTCDef.BRTCVideoEncParam encParam, BRTCDef.BRTCScreenShareParams shareParams) {
        mScreenCapturing = true;
        if (mListener != null) {
            mListener.onScreenCaptureStarted();
        }
    }

    public void pauseScreenCapture() {
        if (mScreenCapturing && mListener != null) {
            mListener.onScreenCapturePaused();
        }
    }

    public void resumeScreenCapture() {
        if (mScreenCapturing && mListener != null) {
            mListener.onScreenCaptureResumed();
        }
    }

    public void stopScreenCapture() {
        if (mScreenCapturing) {
            mScreenCapturing = false;
            if (mListener != null) {
                mListener.onScreenCaptureStoped(0);
            }
        }
    }

    /**
     * The beauty settings are the Vloud client's, which the capture filters read.
     */
    public VloudBeautyManager getBeautyManager() {
        return VloudClient.getVloudBeautyManager();
    }

    public DeviceManager getDeviceManager() {
        return mDeviceManager;
    }
}
