// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the room, role, mute and view state; enterRoom and exitRoom are answered through the
 * listener. No stream is sent or received.
 */
public class TRTCCloud {
    private static TRTCCloud sInstance;
    private static String sLogDirPath;

    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, Boolean> mRemoteVideoMuted = new HashMap<>();
    private final Map<String, Boolean> mRemoteAudioMuted = new HashMap<>();
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private TRTCCloudDef.TRTCRenderParams mLocalRenderParams;
    private TXCloudVideoView mLocalView;
    private boolean mFrontCamera = true;
    private boolean mInRoom;
    private boolean mLocalAudio;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private boolean mAllRemoteAudioMuted;
    private boolean mAllRemoteVideoMuted;
    private boolean mScreenCapturing;
    private int mRole = TRTCCloudDef.TRTCRoleAnchor;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public static String getSDKVersion() {
        // A fixed string; no engine is linked, so it is not the version of a real TRTC build.
        return "0.0.0";
    }

    public static void setLogDirPath(String path) {
        sLogDirPath = path;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mParams = params;
        mRole = params.role;
        mInRoom = true;
        if (mListener != null) {
            // Always reports 0 at once, with no server contact and no check of params; real TRTC
            // reports a positive elapsed time in ms on success and a negative error code on
            // failure, so code that tests result > 0 for success sees neither here.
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

    public void switchRole(int role) {
        mRole = role;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mEncParam = param;
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        // Returns 0 without keeping the setting or sending any small stream.
        return 0;
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startLocalAudio() {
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

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId, int streamType) {
        mRemoteViews.remove(userId);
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

    public void setLocalViewFillMode(int mode) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        mLocalRenderParams = params;
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setGSensorMode(int mode) {
    }

    /**
     * Nothing is rendered, so the snapshot is an empty bitmap (null).
     */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener listener) {
        if (listener != null) {
            listener.onSnapshotComplete(null);
        }
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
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
                mListener.onScreenCaptureStopped(0);
            }
        }
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }
}
