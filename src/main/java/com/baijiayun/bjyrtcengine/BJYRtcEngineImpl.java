/*
 * Picks one vendor adapter from the engine type during initEngine, then forwards nearly every call
 * to it, so callers use one API whichever backend was chosen. Initialization runs the parent setup
 * and logs device and codec data. It then builds the adapter, passes it the parameter map, and
 * finally registers a telephony call-state listener that reports calls to the adapter and the
 * observer. While no adapter exists, the forwarding methods do nothing or return -1, false, null
 * or a fixed default. dispose unregisters the listener, drops the observer, disposes the adapter
 * and clears mInit so initEngine can run again.
 */
package com.baijiayun.bjyrtcengine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.Tools.AppRTCPhoneListener;
import com.baijiayun.bjyrtcengine.Tools.DeviceInfoHelper;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class BJYRtcEngineImpl extends BJYRtcEngine {

    private static final String TAG = "bjyrtc-BJYRtcEngineImpl";

    /**
     * True while a phone call is connected, as last reported by the call-state callback. It starts
     * false, becomes true on PHONE_STATE_CONNECT and false on PHONE_STATE_HANGUP, and changes only
     * while an adapter exists.
     */
    private boolean mPhoneCallIned = false;
    /**
     * Fetched lazily in initPhoneListener; a non-null value means the call-state listener is
     * registered. dispose unregisters it and sets this to null, so the next initialization
     * registers again.
     */
    TelephonyManager telephonyManager = null;
    /**
     * The same instance passed to TelephonyManager.listen must be passed again with LISTEN_NONE in
     * dispose, or callbacks keep arriving.
     */
    private AppRTCPhoneListener callPhoneListener = null;
    private AppRTCPhoneListener.PhoneStateListener callPhoneStateListener = null;
    /**
     * Parsed from the buffer_tcp_default entry of a joinRoom map; it keeps its previous value when
     * a later map lacks that key.
     */
    private float buffer_tcp_default = 0;
	/**
	 * Set only after the adapter initialized and the phone listener was registered, and cleared by
	 * dispose. It stops initEngine from running twice and drives the ENGINE_NOT_INITIALIZED
	 * reports.
	 */
	private boolean mInit = false;

    @Override
    public boolean initEngine(Map<String, Object> params) {
        // A second call before dispose returns true at once: its params are ignored and no further
        // adapter is created.
        if (mInit) {
            LogUtil.w(TAG, "Engine had been initialized");
            return true;
        }

        // 调用父类方法初始化参数
        super.initEngine(params);

        // 打印当前设备硬件信息
        DeviceInfoHelper.printDeviceInfo();

        // 打印当前设备编解码器信息
        DeviceInfoHelper.printMediaCodecInfo();

        {
            // mEngineAdapter can be non-null here, for example after dispose, which disposes the
            // adapter but keeps the reference; the branch below replaces it.
            LogUtil.i(TAG, "begin init Engine..." +
					((mEngineAdapter == null) ? "null" : "not null")
                    + " engine type: " + getEngineType());

            // Both BRTC types share BRTCAdapter. Any type not listed returns false before mInit is
            // set, so the engine stays uninitialized.
            if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                LogUtil.i(TAG, "create BJYRtc Adapter.");

	            mEngineAdapter = new BJYRtcAdapter(mContext.get());
            } else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA) {
                LogUtil.i(TAG, "Create Agora Adapter.");
                mEngineAdapter = new AgoraAdapter(mContext.get());
            } else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT) {
                LogUtil.i(TAG, "Create Tencent Adapter.");
                mEngineAdapter = new TcAdapter(mContext.get());

            } else if (getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC ||
                    getEngineType() == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD) {
                LogUtil.i(TAG, "Create BRTC Adapter.");
                mEngineAdapter = new BRTCAdapter(mContext.get());
            } else {
                return false;
            }
        }

	    // The caller's own map is changed in place: extra_params is added or overwritten, but only
	    // when external extra parameters are non-empty.
	    if (!TextUtils.isEmpty(mExternalExtraParams)) {
		    params.put("extra_params", mExternalExtraParams);
	    }

        // When the adapter rejects the parameters, false comes back with mInit still false and no
        // phone listener registered, while the new adapter remains in mEngineAdapter.
        if (!mEngineAdapter.initEngine(params)) {
            return false;
        }

        LogUtil.i(TAG, "init Engine finished, version:" + getSdkVersion());

        // 初始化监听手机通话信息
        initPhoneListener();

	    // Set last, so a failure in any earlier step leaves initEngine free to be retried.
	    mInit = true;

        return true;
    }

	@Override
	public boolean setBlockConfig(List<Map<String, Object>> blockConfigList) {
		// Returns false only when no adapter exists. Once one does, the result is true whatever
		// the adapter makes of the list.
		if (mEngineAdapter == null) return false;

		mEngineAdapter.setBlockConfig(blockConfigList);

		return true;
    }

	/**
	 * Checks the permission for this process's own pid and uid at call time. For example, if
	 * camera access was revoked at runtime, it returns false on the next call.
	 */
	private static boolean hasPermission(Context context, String permission) {
		return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

    private void initPhoneListener() {
        LogUtil.d(TAG, "Init phone call listener.");

        // Clearing the field first makes the null check below always pass, so each call builds a
        // fresh callback and listener.
        callPhoneListener = null;

        if (null == callPhoneListener) {

            LogUtil.d(TAG, "Phone call listener is null.");

            callPhoneStateListener = new AppRTCPhoneListener.PhoneStateListener() {
                @Override
                public void onPhoneStateChanged(AppRTCPhoneListener.PHONESTATE state) {
                    LogUtil.d(TAG, "Receive phone call state changed: " + state);
                    if (mEngineAdapter != null) {
                        // Only HANGUP and CONNECT change the flag; any other state leaves it as it
                        // was. For example, CONNECT followed by another state reports true twice.
                        if (state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP) {
                            mPhoneCallIned = false;
                            mEngineAdapter.phoneStateChanged(false);
                        } else if (state == AppRTCPhoneListener.PHONESTATE.PHONE_STATE_CONNECT) {
                            mPhoneCallIned = true;
                            mEngineAdapter.phoneStateChanged(true);
                        }
                    }

                    // The observer is notified even when no adapter exists; it then receives the
                    // unchanged flag.
                    if (mObserver != null) {
                        mObserver.onPhoneStatus(mPhoneCallIned);
                    }
                }
            };

            LogUtil.d(TAG, "Create phone call listener.");
            callPhoneListener = new AppRTCPhoneListener(mContext.get(), callPhoneStateListener);
            // Registers for LISTEN_CALL_STATE only when no manager is held. dispose nulls the
            // manager, so each initialization after dispose registers afresh.
            if (null == telephonyManager) {
                telephonyManager = (TelephonyManager) mContext.get().getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    @Override
    public String getSdkVersion() {
        // Callers get this fixed text, not null, when no adapter exists; initEngine logs it only
        // after an adapter was created.
        String sdkVersion = "null EngineAdapter";
        if (mEngineAdapter != null) {
            // The adapter is asked twice, once for the log and once for the returned value.
            LogUtil.i(TAG, "SDK version:" + mEngineAdapter.getSdkVersion());
            sdkVersion = mEngineAdapter.getSdkVersion();
        } else {
            LogUtil.e(TAG, "engine Adapter is null.");
        }

        return sdkVersion;
    }

    @Override
    public void dispose() {
        LogUtil.i(TAG, "dispose BJYRtcEngine");

        // 释放电话监听器资源
        if (telephonyManager != null) {
            // LISTEN_NONE with the same listener object stops the call-state callbacks before the
            // references are dropped.
            telephonyManager.listen(callPhoneListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }

        callPhoneStateListener = null;

        callPhoneListener = null;
        // Without an observer, the ENGINE_NOT_INITIALIZED and INVALID_PARAMS checks elsewhere no
        // longer report anything until setRtcEngineObserver is called again.
        mObserver = null;
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "engine adapter dispose.");
            // Only the adapter's resources are released; mEngineAdapter keeps pointing at it, so
            // the null-guarded forwarding methods still reach it until initEngine replaces it.
            mEngineAdapter.dispose();
        }
        // Clearing the flag lets a later initEngine build a new adapter and listener.
        mInit = false;

        // Only asks the runtime to collect; it does not guarantee that anything is freed.
        System.gc();
    }

    @Override
    public String getMediaServers() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "get media servers address.");
            return mEngineAdapter.getMediaServers();
        }

        // Null means no adapter exists yet.
        return null;
    }

    @Override
    public void switchMediaServer(final String mediaUrl) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "switch media server to " + mediaUrl);
            mEngineAdapter.switchMediaServer(mediaUrl);
        }
    }

    @Override
    public int joinRoom(Map<String, Object> roomInfo) {
        LogUtil.i(TAG, "start to join room.");

        // Any value is parsed through toString. For example, the string "1.5" gives 1.5f and the
        // Integer 2 gives 2.0f, while a non-numeric value throws NumberFormatException before any
        // other check.
        Object object = roomInfo.get("buffer_tcp_default");
        if (object != null) {
            buffer_tcp_default = Float.parseFloat(object.toString());
        }
        if (roomInfo.isEmpty() && mObserver != null) {
            LogUtil.e(TAG, "roomInfo is empty.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
            return -1;
        }
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when join room.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        }

        if (mEngineAdapter != null) {
            // The adapter's own join result is returned; -1 means no adapter was available.
            return mEngineAdapter.joinRoom(roomInfo);
        }

        return -1;
    }

    @Override
    public void publish(boolean sendAudio, boolean sendVideo) {
        LogUtil.i(TAG, "publish, audio:" + sendAudio + " video:" + sendVideo+ ", The adapter is "+ (mEngineAdapter == null ? "null" : mEngineAdapter.hashCode()));
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when publish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else {
            if (mEngineAdapter != null) {
                // Skipping when already published makes a repeated publish a no-op, so the audio
                // and video flags of a second call are ignored. To change them, unpublish first.
                if (!mEngineAdapter.isPublished()) {
                    mEngineAdapter.publish(sendAudio, sendVideo);
                }
            }
        }
    }

    @Override
    public void unpublish() {
        LogUtil.d(TAG, "unpublish local stream.+"+"The adapter is "+ (mEngineAdapter == null ? "null" : mEngineAdapter.hashCode()));
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when unpublish.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else {
            if (mEngineAdapter != null) {
                // Mirrors publish: unpublish reaches the adapter only when a stream is currently
                // published.
                if (mEngineAdapter.isPublished()) {
                    mEngineAdapter.unpublish();
                }
            }
        }
    }

    @Override
    public boolean isFrontCamera() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "current camera is front:" + mEngineAdapter.isFrontCamera());
            return mEngineAdapter.isFrontCamera();
        }

        // Without an adapter this reports a front camera.
        return true;
    }

    @Override
    public boolean getRemoteStreamStatus(String streamId, int sessionType) {
        if (mEngineAdapter != null) {
            // The adapter is queried twice, once for the log and once for the result.
            LogUtil.d(TAG, "remote stream uid:" + streamId + " status:" + mEngineAdapter.getRemoteStreamStatus(streamId, sessionType));
            return mEngineAdapter.getRemoteStreamStatus(streamId, sessionType);
        }

        return false;
    }

    @Override
    public void subscribe(final String streamId, boolean audioSubscribe, boolean videoSubscribe, int sessionType) {
        LogUtil.i(TAG, "subscribe stream:" + streamId + "(a:" + audioSubscribe + ",v:" + videoSubscribe + "), session type:" + sessionType + "The adapter is "+ (mEngineAdapter == null ? "null" : mEngineAdapter.hashCode()));
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when subscribe.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
            return;
        }
        if (mEngineAdapter != null) {
            mEngineAdapter.subscribe(streamId, audioSubscribe, videoSubscribe, sessionType);
        }
    }

    @Override
    public void unsubscribe(final String streamId, int sessionType) {
        // Unlike subscribe, this has no initialization check; only the adapter's presence is
        // required.
        LogUtil.i(TAG, "unsubscribe stream:" + streamId + ", session type:" + sessionType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unsubscribe(streamId, sessionType);
        }
    }

    @Override
    public void play(final String streamId, final BJYVideoCanvas view, int sessionType) {
        LogUtil.i(TAG, "play stream:" + streamId + ", session type:" + sessionType + ", adapter is " + (mEngineAdapter == null ? "null" : mEngineAdapter.getName()));
        if (mEngineAdapter != null) {

            // Any exception from the adapter is printed and swallowed, so the caller gets no sign
            // that playback failed.
            try {
                mEngineAdapter.play(streamId, view, sessionType);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPublished() {
        if (mEngineAdapter != null) {
            LogUtil.d(TAG, "isPublished:" + mEngineAdapter.isPublished());
            return mEngineAdapter.isPublished();
        }
        return false;
    }

    @Override
    public boolean isAudioAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isAudioAttached();
        }

        return false;
    }

    @Override
    public boolean isVideoAttached() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isVideoAttached();
        }

        return false;
    }

	@Override
    public void setVideoResolution(int enumResolution) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution by level: " + enumResolution);
            // The level form and the width-height form below both go to overloads of
            // changeVideoResolutionByLevel.
            mEngineAdapter.changeVideoResolutionByLevel(enumResolution);
        }
    }

    @Override
    public void setVideoResolution(int width, int height) {
        if (mEngineAdapter != null) {
            LogUtil.i(TAG, "wanted video resolution [" + width + "x" + height + "]");
            mEngineAdapter.changeVideoResolutionByLevel(width, height);
        }
    }

    @Override
    public BJYVideoResolution getVideoResolution() {
        if (mEngineAdapter != null) {
            BJYVideoResolution videoResolution = mEngineAdapter.getVideoResolution();
            // Null is returned both when no adapter exists and when the adapter has no resolution.
            if (videoResolution != null)
                return videoResolution;
        }
        return null;
    }

    @Override
    public int muteLocalMic(boolean mute) {
        LogUtil.i(TAG, "mute local mic:" + mute);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalMic(mute);
        }

        // -1 is the no-adapter result for each int-returning call in this class.
        return -1;
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        LogUtil.i(TAG, "mute local camera:" + mute);
        if (mEngineAdapter != null) {
            return mEngineAdapter.muteLocalCamera(mute);
        }

        return -1;
    }

    @Override
    public int enableSpeakerphone(boolean enable) {
        LogUtil.i(TAG, "enable speaker phone:" + enable);
        if (mEngineAdapter != null) {
            return mEngineAdapter.enableSpeakerphone(enable);
        }

        return -1;
    }

    @Override
    public int switchCamera() {
        LogUtil.i(TAG, "switch camera.");
        if (mEngineAdapter != null) {
            return mEngineAdapter.switchCamera();
        }

        return -1;
    }

    @Override
    public boolean checkH264VideoCodecSupported() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.isH264VideoCodecSupported();
        }

        return false;
    }

    @Override
    public boolean doTest() {
        if (mEngineAdapter != null) {
            return mEngineAdapter.doTest();
        }

        return false;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        LogUtil.d(TAG, "set rtcEngine observer:" + observer);
        // The observer is stored before forwarding, so the guards here can report errors even
        // without an adapter. The adapter itself receives the observer only if it exists at this
        // moment.
        mObserver = observer;
        if (mEngineAdapter != null) {
            mEngineAdapter.setRtcEngineObserver(observer);
        }
    }

    @Override
    public void startPreview(BJYVideoCanvas videoCanvas) {
        LogUtil.i(TAG, "start preview.");
        // Checks run in order: initialization, then canvas, then camera permission. The adapter
        // starts the preview only in the final branch.
        if (!mInit && mObserver != null) {
            LogUtil.e(TAG, "engine is not initialized when start preview.");
            mObserver.onOccurError(BJYRtcErrors.ENGINE_NOT_INITIALIZED);
        } else if (videoCanvas == null && mObserver != null) {
            LogUtil.e(TAG, "canvas is null when start preview.");
            mObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
        } else if (!hasPermission(mContext.get(), Manifest.permission.CAMERA)) {
            LogUtil.e(TAG, "camera no permission.");
            if (mObserver != null) {
                mObserver.onOccurError(BJYRtcErrors.NOT_CAMERA_PERMISSION);
            }
        } else {
            if (mEngineAdapter != null) {
                mEngineAdapter.startPreview(videoCanvas);
            }
        }
    }

    @Override
    public void stopPreview() {
        LogUtil.i(TAG, "stop preview.");
        if (mEngineAdapter != null) {
            try {
                // Exceptions from stopping the preview are printed and swallowed, like in play.
                mEngineAdapter.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public BJYVideoCanvas createVideoCanvas(boolean isRemote) {
        LogUtil.d(TAG, "create video canvas.");
        if (mEngineAdapter != null) {
            // The canvas type comes from the adapter, so it matches the chosen backend; null
            // without an adapter.
            return mEngineAdapter.createVideoCanvas(isRemote);
        }

        return null;
    }

    @Override
    public void muteRemoteAudio(String streamId, boolean isMute, int sessionType) {
        LogUtil.i(TAG, "remote audio:" + streamId + " is mute:" + isMute + ", session type:" + sessionType);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteAudio(streamId, isMute, sessionType);
        }
    }

    @Override
    public void muteRemoteVideo(String streamId, boolean isMute, int sessionType) {
        LogUtil.i(TAG, "mute remote video:" + streamId + ", session type:" + sessionType + ", mute:" + isMute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteRemoteVideo(streamId, isMute, sessionType);
        }
    }

    @Override
    public void unmuteRemoteVideo(String streamId, BJYVideoCanvas videoCanvas, int sessionType) {
        LogUtil.i(TAG, "unmute remote video:" + streamId + ", session type:" + sessionType);
        if (mEngineAdapter != null) {
            mEngineAdapter.unmuteRemoteVideo(streamId, videoCanvas, sessionType);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean isMute) {
        LogUtil.i(TAG, "all remote audio is mute:" + isMute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteAudio(isMute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean isMute) {
        LogUtil.i(TAG, "all remote video is mute:" + isMute);
        if (mEngineAdapter != null) {
            mEngineAdapter.muteAllRemoteVideo(isMute);
        }
    }

    @Override
    public void saveScreenshot(String savePath, int sessionType) {
        if (mEngineAdapter != null) {
            try {
                // Only IOException is caught and printed; any other exception from the adapter
                // reaches the caller.
                mEngineAdapter.saveScreenshot(savePath, sessionType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void enableLogReport(boolean enable) {
        if (mEngineAdapter != null) {
            mEngineAdapter.enableLogReport(enable);
        }
    }

    @Override
    public void setRtcLagConfigs(int dynamicLagDegree, int dynamicLagBeginLevel, int dynamicLagEndLevel, int timerTime) {
        if (mEngineAdapter != null) {
            // Lag settings reach only TcAdapter. The BJYRtcAdapter branch does nothing, and any
            // other adapter type is not matched and also ignores the call.
            if (mEngineAdapter instanceof BJYRtcAdapter) {

            } else if (mEngineAdapter instanceof TcAdapter) {
                mEngineAdapter.setRtcLagConfigs(dynamicLagDegree, dynamicLagBeginLevel, dynamicLagEndLevel, timerTime);
            }
        }

    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
        if (mEngineAdapter!= null){
            mEngineAdapter.setLocalVideoMirror(mode);
        }
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        if (mEngineAdapter != null){
            return mEngineAdapter.enableDualStreamMode(enable);
        }
        return -1;
    }

    @Override
    public int setRemoteVideoStreamType(String streamId, int sessionType, BJYRtcCommon.DualStreamType type) {
        if (mEngineAdapter != null){
            return mEngineAdapter.setRemoteVideoStreamType(streamId,sessionType,type);
        }
        return -1;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type) {
        if (mEngineAdapter != null){
            return mEngineAdapter.setRemoteDefaultVideoStreamType(type);
        }
        return -1;
    }

    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode){
        if(mEngineAdapter!=null){
            mEngineAdapter.setEncVideoMirrorMode(mode);
        }
    }

    @Override
    public BJYRtcCommon.VideoMirrorMode getEncVideoMirrorMode(){
        if(mEngineAdapter!=null){
          return   mEngineAdapter.getEncVideoMirrorMode();
        }
        // AUTO_MIRROR is the answer when no adapter exists.
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    @Override
    public void setVideoResolutionMode(int type) {
        // This writes a static field, so it takes effect with or without an adapter and is shared
        // by every engine instance in the process.
        TcVideoEncConfig.mode = type;
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation){
        if(mEngineAdapter !=null){
            mEngineAdapter.setLocalViewRotation(rotation);
        }
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation type) {
        if(mEngineAdapter!=null){
            mEngineAdapter.setVideoEncoderRotation(type);
        }
    }

    @Override
    public void startScreenCapture(int displayId, View holderView) {
        if(mEngineAdapter !=null){
            // Screen capture calls here and below are forwarded as given and do nothing without an
            // adapter.
            mEngineAdapter.startScreenCapture(displayId,holderView);
        }
    }

    @Override
    public void stopScreenCapture() {
        if(mEngineAdapter !=null){
            mEngineAdapter.stopScreenCapture();
        }
    }

    @Override
    public void pauseScreenCapture() {
        if(mEngineAdapter !=null){
            mEngineAdapter.pauseScreenCapture();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if(mEngineAdapter !=null){
            mEngineAdapter.resumeScreenCapture();
        }
    }

    @Override
    public void setBeautyLevel(float beautyLevel){
        if(mEngineAdapter != null){
            // The beauty and whiteness levels are passed through unchanged; any range check is
            // left to the adapter.
            mEngineAdapter.setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public void setWhitenessLevel(float whiteness){
        if(mEngineAdapter !=null){
            mEngineAdapter.setWhitenessLevel(whiteness);
        }
    }
}
