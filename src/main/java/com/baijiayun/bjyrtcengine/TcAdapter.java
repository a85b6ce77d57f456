/*
 * Adapts the shared BaseAdapter contract onto the TRTC cloud SDK. initEngine obtains the shared
 * TRTCCloud instance and stores the app id and signature; joinRoom enters as an audience member
 * with encoder parameters taken from mVideoEncConfig; publish switches to the anchor role, and
 * unpublish switches back. Remote streams are addressed by ids from Enums.convertToTencentUid(uid,
 * sType). Each subscribed id gets one StreamQualityRemoteCalculator, fed through
 * pushRemoteStreamStats, whose freeze events come back through the StreamQualityEvent methods and
 * are forwarded to mTCCloudListener. Thresholds from setBlockConfig reach a calculator only if set
 * before that calculator is created, and dispose exits the room and destroys the shared instance.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.TcEngineEventListenerImpl;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityCalculatorBase;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityLocalCalculator;
import com.baijiayun.bjyrtcengine.Tools.StreamQualityRemoteCalculator;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

 public class TcAdapter extends BaseAdapter implements StreamQualityCalculatorBase.StreamQualityEvent {


    private static final String TAG = "TcAdapter";
    /**
     * Folder name appended to the app's external files directory; saveScreenshot writes its PNG
     * files there.
     */
    private static final String mScreenShotPath = "/TXSnapshot";

    /**
     * Null until initEngine and again after dispose; most methods check it and do nothing, or
     * return -1, when it is null.
     */
    private TRTCCloud mTcEngine = null;

    /**
     * Created in the constructor and set to null by dispose; the publish, unpublish, subscribe and
     * freeze callbacks check it before use.
     */
    private TcEngineEventListenerImpl mTCCloudListener = null;

    /**
     * Stays -1 until initEngine reads "appId"; joinRoom passes it into TRTCParams.
     */
    private int mAppID = -1;
    private String mUserSig;
    /**
     * Starts true and is flipped by each switchCamera call made while an engine exists;
     * isFrontCamera reports it.
     */
    private boolean mFrontCamera = true;

    /**
     * Reported by isVideoAttached; publish and muteLocalCamera set it, and unpublish clears it.
     */
    private boolean isPublishingVideo = false;
    private boolean isPublishingAudio = false;

    /**
     * Mic state saved by phoneStateChanged(true) and restored by phoneStateChanged(false); its
     * initial false means that a call-end with no recorded start mutes the mic.
     */
    private boolean audioAttachedBeforeCall = false;
    /**
     * Last encoder parameters sent to the engine by joinRoom or updateVideoResolution;
     * stopScreenCapture applies them again to restore camera encoding.
     */
    private TRTCCloudDef.TRTCVideoEncParam encParam;


    /**
     * Canvas passed to play, mapped to its original uid. The render-mode listener treats a canvas
     * missing from this map as the local one. dispose disposes every key.
     */
    private Map<BJYRtcEngine.BJYVideoCanvas, String> mCanvasMap = new HashMap<>();

    /**
     * Converted ids that already own a calculator, so a repeated subscribe does not build a second
     * one; only dispose clears it.
     */
    private List<String> mRemoteStreamUids = new ArrayList<String>();

    /**
     * Keyed by the converted Tencent id, not the original uid, so pushRemoteStreamStats,
     * updateRemoteStreamDimension and EnableCheckFreezed must be given converted ids.
     */
    private ConcurrentHashMap<String, StreamQualityCalculatorBase> mRemoteCalculator = new ConcurrentHashMap<String, StreamQualityCalculatorBase>();

    /**
     * Created on the first publish and reused afterwards, so it keeps the index-0 thresholds that
     * applied at that moment.
     */
    private StreamQualityCalculatorBase mLocalCalculator;

    private int mLossDomain = 10;

    private int mFrameDomain = 10;

    private int mFrame = 5;

    private int mLoss = 20;

    /**
     * Stream type of the last config entry read by setBlockConfig; it is reset to 0 when parsing
     * that entry fails.
     */
    private int mStreamType = 0;
    private int mWebrtcType = 1;
    /**
     * Each threshold array has two slots: slot 0 comes from entries with streamType 1 and slot 1
     * from streamType 2. publish reads slot 0, and subscribe reads slot 1 only for session type 2.
     */
    private int[] mVideoLossRate = new int[]{20, 20};
    private int[] mAudioLossRate = new int[]{30, 30};
    private int[] mPubFps = new int[]{5, 5};
    private int[] mSubFps = new int[]{5, 5};
    private int[] mWin = new int[]{6, 6};
    /**
     * Last mute values passed to muteRemoteVideo and muteRemoteAudio for any user. They are shared
     * by all remote streams and handed to startCheck in EnableCheckFreezed.
     */
    private boolean mMuteVideo = false;
    private boolean mMuteAudio = false;
    /**
     * View remembered by startPreview so that stopScreenCapture can restart the camera preview in
     * the same place.
     */
    private TXCloudVideoView localView;
    /**
     * Created in initEngine with message delivery enabled in its play config.
     */
    private TXLivePlayer mTXLivePlayer;

    private int mResolutionMode = 0;
    /**
     * Zero means no override. Any other value replaces the bitrate of every encoder profile
     * applied by joinRoom and updateVideoResolution.
     */
    private int mForcedVideoSendBps = 0;


    public TcAdapter(Context context) {
        super(context);
        // The listener keeps a reference back to this adapter; initEngine sets that reference
        // again through setTcAdapter.
        mTCCloudListener = new TcEngineEventListenerImpl(this);
        adapterName = "TRTCAdapter";
    }

    /**
     * Each value goes through String.valueOf and then Double.parseDouble, so both 20.0 and "20"
     * parse, and the int cast truncates (12.7 becomes 12). Only entries with webrtcType 3 and
     * streamType 1 or 2 change thresholds, and later entries overwrite earlier ones for the same
     * slot. A missing key becomes "null" and throws NumberFormatException. That exception is
     * caught per entry, so fields assigned before the failure keep their new values and the loop
     * goes on. The method always returns true.
     */
    @Override
    public boolean setBlockConfig(List<Map<String, Object>> configList) {
        for (int i = 0; i < configList.size(); i++) {
            Map<String, Object> config = configList.get(i);
            try {
                // mStreamType and mWebrtcType are overwritten by every entry, so after the loop
                // they hold the last entry's values.
                mStreamType = (int)Double.parseDouble(String.valueOf(config.get("streamType")));
                mWebrtcType = (int)Double.parseDouble(String.valueOf(config.get("webrtcType")));
                if (mWebrtcType == 3) {
                    if(mStreamType == 1){
                        mVideoLossRate[0] = (int)Double.parseDouble(String.valueOf(config.get("videoLossRate")));
                        mAudioLossRate[0] = (int)Double.parseDouble(String.valueOf(config.get("audioLossRate")));
                        mPubFps[0] = (int)Double.parseDouble(String.valueOf(config.get("pubFps")));
                        mSubFps[0] = (int)Double.parseDouble(String.valueOf(config.get("subFps")));
                        mWin[0] = (int)Double.parseDouble(String.valueOf(config.get("win")));
                    } else if(mStreamType == 2) {
                        mVideoLossRate[1] = (int) Double.parseDouble(String.valueOf(config.get("videoLossRate")));
                        mAudioLossRate[1] = (int) Double.parseDouble(String.valueOf(config.get("audioLossRate")));
                        mPubFps[1] = (int) Double.parseDouble(String.valueOf(config.get("pubFps")));
                        mSubFps[1] = (int) Double.parseDouble(String.valueOf(config.get("subFps")));
                        mWin[1] = (int) Double.parseDouble(String.valueOf(config.get("win")));
                    }
                }
            } catch (NumberFormatException e) {
                mStreamType = 0;
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Returns false when "appId" is absent or when any step inside the try throws. The shared
     * engine and listener may already be set by then. The log directory is configured before the
     * shared instance is requested.
     */
    @Override
    public boolean initEngine(Map<String, Object> params) {

        LogUtil.d(TAG, "init TcAdapter.");

        Object appId = params.get("appId");
        if (appId == null) {
            LogUtil.e(TAG, "Not set AppId, cannot init RtcEngine");
            return false;
        }

        // A "DemoUI" value that is not a Boolean throws ClassCastException here, outside the try,
        // so it reaches the caller instead of producing false.
        boolean isDemoUI = params.get("DemoUI") == null ? false : (boolean) params.get("DemoUI");

        try {

            setLogPath();
            mVideoEncConfig = new TcVideoEncConfig();

            mTcEngine = TRTCCloud.sharedInstance(mContext);

            mTcEngine.setListener(mTCCloudListener);

            mTXLivePlayer = new TXLivePlayer(mContext);
            TXLivePlayConfig config = new TXLivePlayConfig();
            config.setEnableMessage(true);
            mTXLivePlayer.setConfig(config);

            mTCCloudListener.setTcAdapter(this);

            // In demo mode appId must be an Integer; a Double there throws ClassCastException, and
            // initEngine returns false. Otherwise it must be a Double, for example 12345.0, which
            // becomes 12345.
            if (isDemoUI) {
                mAppID = (int) appId;
            } else {
                mAppID = ((Double) params.get("appId")).intValue();
            }

            mUserSig = (String) params.get("token");

            LogUtil.d(TAG, "AppID id [" + mAppID + "], UserSig is [***]" + ".initEngine done.");

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing until the first publish has created the local calculator.
     */
    public void pushLoaclStreamStats(BJYRtcEventObserver.LocalStreamStats st) {
        if(mLocalCalculator != null){
            mLocalCalculator.addLocalStats(st, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false);
        }
    }

    /**
     * Looks up the calculator by converted id; a stream that was never subscribed is ignored.
     * addRemoteStats takes the audio flag before the video flag.
     */
    public void pushRemoteStreamStats(String uid, BJYRtcEventObserver.RemoteStreamStats st, boolean hasVideo, boolean hasAudio) {
        StreamQualityCalculatorBase calculator = mRemoteCalculator.get(uid);
        if(calculator != null){
            calculator.addRemoteStats(st, hasAudio, hasVideo, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, false, false);
        }
    }

    /**
     * Returns false when no calculator exists for the id; otherwise it returns whatever the
     * calculator reports for the new size.
     */
    public boolean updateRemoteStreamDimension(String uid, int width, int height) {
        StreamQualityCalculatorBase calculator = mRemoteCalculator.get(uid);
        if(calculator != null){
            return calculator.updateVideoDimension(width, height);
        }
        return false;
    }

    /**
     * Uses the app-specific external files directory when it exists, and otherwise falls back to
     * shared external storage. A single mkdir creates "bjyLogFile". If that fails, setLogDirPath
     * is not called, and the SDK's log directory is left unchanged.
     */
    private void setLogPath() {
        String SDCardPath;
        File externalFilesDir = mContext.getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            SDCardPath = externalFilesDir.getPath();
        } else {
            SDCardPath = Environment.getExternalStorageDirectory().getPath();
        }
        File logFile = new File(SDCardPath + "/bjyLogFile");
        if (!logFile.exists()) {
            boolean created = logFile.mkdir();
            if (!created) {
                LogUtil.d(TAG, "Log File can not create, save local log in  /app私有目录/files/log/tencent/liteav/");
                return;
            }
        }
        TRTCCloud.setLogDirPath(SDCardPath + "/bjyLogFile");
    }

    /**
     * Calculators are stopped and reset but left in mRemoteCalculator. Because mRemoteStreamUids
     * is cleared, a later subscribe to the same id creates a new calculator that replaces the old
     * entry. The room is exited before the shared instance is destroyed.
     */
    @Override
    public void dispose() {

        LogUtil.d(TAG, "dispose TcAdapter");

        if (mRemoteStreamUids != null) {
            mRemoteStreamUids.clear();
        }

        if(mRemoteCalculator != null){
            for (ConcurrentHashMap.Entry<String, StreamQualityCalculatorBase> entry : mRemoteCalculator.entrySet()) {
                StreamQualityCalculatorBase calculator = entry.getValue();
                calculator.toggleCheck(false);
                calculator.reset();
            }
        }


        // Every canvas that play registered is disposed before the map is emptied.
        for (Map.Entry<BJYRtcEngine.BJYVideoCanvas, String> entry : mCanvasMap.entrySet()) {
            entry.getKey().dispose();
        }
        mCanvasMap.clear();

        if (mTcEngine != null) {
            mTcEngine.exitRoom();
            mTcEngine.destroySharedInstance();
            mTcEngine = null;
        }

        mTCCloudListener = null;
    }

    /**
     * Always returns 0. The room is joined only if initEngine created an engine. Entry uses the
     * audience role, so nothing is sent until publish switches the role.
     */
    @Override
    public int joinRoom(Map<String, Object> params) {

        LogUtil.d(TAG, "Begine to join room");

        mLocalUserId = (String) params.get("uid");

        // String.valueOf accepts a number or a string as the room id; the result is sent as
        // "strGroupId" inside a JSON string.
        String roomId = String.valueOf(params.get("roomid"));

        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("strGroupId", roomId);
            // The unchecked casts expect "webrtc_info" and its "webrtc_ext" entry to be maps;
            // parseWebrtcExt runs only when both are present.
            Map<String, Object> webrtcInfo = (Map<String, Object>) params.get("webrtc_info");
            if (webrtcInfo != null) {
                Map<String, Object> webrtcExt = (Map<String, Object>) webrtcInfo.get("webrtc_ext");
                if (webrtcExt != null) {
                    parseWebrtcExt(webrtcExt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The small-stream encoder profile is replaced only when both keys are present. Each value
        // must be integer text such as "360"; "360.0" throws NumberFormatException, which is not
        // caught here.
        Object sSRatio = params.get("small_stream_ratio");
        Object sSHeight = params.get("small_stream_height");
        if (sSRatio != null && sSHeight != null) {
            mSmallStreamRatio = Integer.parseInt(String.valueOf(sSRatio));
            mSmallStreamHeight = Integer.parseInt(String.valueOf(sSHeight));
            VideoBaseProps.VideoResolution videoResolution = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
            TcVideoEncConfig.TcVideoProps prop = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(videoResolution.width, videoResolution.height);
            if (prop != null) {
                smallVideoParam = prop.encParam;
            }
        }

        // The room id travels in the JSON built above; the numeric room id argument is fixed at -1
        // and the fourth string argument is empty.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(mAppID, mLocalUserId, mUserSig,
                -1, "", mJSONObject.toString());
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;

        mTCCloudListener.setLocalUserId(mLocalUserId);

        // The forced bitrate is read before the selected profile is applied, so a "video_send_bps"
        // of 800 is written into that profile's encParam and sent to the engine.
        if(mVideoEncConfig != null) {
            if(params.get("video_send_bps") != null) {
                mForcedVideoSendBps = Integer.parseInt(params.get("video_send_bps").toString());
            }

            TcVideoEncConfig.TcVideoProps trtcProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
            if (trtcProp != null) {
                if (mForcedVideoSendBps != 0) {
                    LogUtil.d(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
                    trtcProp.encParam.videoBitrate = mForcedVideoSendBps;
                }
                encParam = trtcProp.encParam;
                mTcEngine.setVideoEncoderParam(encParam);
            }
        }

        if (mTcEngine != null) {
            mTcEngine.enterRoom(trtcParams, 1);
            LogUtil.d(TAG, "Enter room done, mLocalUser id is " + mLocalUserId + ", roomId is " + roomId);
        }

        return 0;
    }


    /**
     * The quality report is made right after the engine calls are issued, without waiting for any
     * engine callback. The local calculator is re-armed on every publish with the current audio
     * and video flags.
     */
    @Override
    public void publish(boolean hasAudio, boolean hasVideo) {
        LogUtil.d(TAG, "Begine to publish");
        mSelfPublished = true;
        if (mLocalCalculator == null) {
            mLocalCalculator = new StreamQualityLocalCalculator();
            mLocalCalculator.setConfigurations( mPubFps[0], mVideoLossRate[0], mAudioLossRate[0], mWin[0]);
            mLocalCalculator.addStreamQualityEvent(this);
        }
        mLocalCalculator.toggleCheck(true);
        mLocalCalculator.startCheck(hasAudio, hasVideo);

        if (mTcEngine != null) {
            // Switching to the anchor role is what starts sending; the mute calls then hide
            // whichever of audio or video was not requested.
            mTcEngine.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            mTcEngine.startLocalAudio();
            mTcEngine.muteLocalVideo(!hasVideo);
            mTcEngine.muteLocalAudio(!hasAudio);
        }

        isAudioAttached = hasAudio;
        isPublishingVideo = hasVideo;

        if(mTCCloudListener != null) {
            mTCCloudListener.onPublishResult(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    @Override
    public void publish(boolean hasAudio, boolean hasVideo, boolean islookback) {

    }

    /**
     * Reverses publish: the calculator stops, the role drops to audience, and audio and video are
     * muted before local audio stops. The state flags are then cleared and the result is reported.
     */
    @Override
    public void unpublish() {

        LogUtil.d(TAG, "unpublish called !");
        if (mLocalCalculator != null) {
            mLocalCalculator.toggleCheck(false);
            mLocalCalculator.reset();
        }

        if (mTcEngine != null) {
            mTcEngine.switchRole(TRTCCloudDef.TRTCRoleAudience);
            mTcEngine.muteLocalAudio(true);
            mTcEngine.muteLocalVideo(true);
            mTcEngine.stopLocalAudio();
        }

        mSelfPublished = false;
        isPublishingVideo = false;
        isAudioAttached = false;
        if(mTCCloudListener != null){
            mTCCloudListener.onUnpublishReslut(Enums.SessionTypeToInteger(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER), mLocalUserId);
        }
    }

    /**
     * Returns -1 without changing isAudioAttached when there is no engine; otherwise it records
     * the new state, which phoneStateChanged later saves, and returns 0.
     */
    @Override
    public int muteLocalMic(boolean mute) {

        LogUtil.d(TAG, "muteLocalMic: " + (mute ? "true" : "false"));

        if (mTcEngine == null) {
            return -1;
        }

        isAudioAttached = !mute;
        mTcEngine.muteLocalAudio(mute);
        return 0;
    }

    /**
     * Returns -1 without touching isPublishingVideo when there is no engine; otherwise
     * isVideoAttached reflects the new state.
     */
    @Override
    public int muteLocalCamera(boolean mute) {

        LogUtil.d(TAG, "muteLocalCamera: " + (mute ? "true" : "false"));

        if (mTcEngine == null) {
            return -1;
        }

        isPublishingVideo = !mute;
        mTcEngine.muteLocalVideo(mute);
        return 0;
    }

    /**
     * The calculator is constructed with the original uid but stored under the converted id. A
     * repeated subscribe skips creation and only applies the new audio and video mute flags again.
     * Listener callbacks always receive the original uid.
     */
    @Override
    public void subscribe(String uid, boolean hasAudio, boolean hasVideo, final int sType) {

        String mUidTencent = Enums.convertToTencentUid(uid, sType);
        LogUtil.d(TAG, "[remote stream] subscribe " + " subscribe Begine to subscribe, call remote VideoAvailable."
                + "The Uid :[" + uid + "] type： " + sType + " tencentId：" + mUidTencent);
        int mFps, mVLoss, mALoss, mWinSize;
        // session type 2 uses the second set of thresholds
        if(sType == 2){
            mFps = mSubFps[1];
            mVLoss = mVideoLossRate[1];
            mALoss = mAudioLossRate[1];
            mWinSize = mWin[1];
        } else {
            mFps = mSubFps[0];
            mVLoss = mVideoLossRate[0];
            mALoss = mAudioLossRate[0];
            mWinSize = mWin[0];
        }

        if (!mRemoteStreamUids.contains(mUidTencent)) {
            StreamQualityRemoteCalculator calculator = new StreamQualityRemoteCalculator(uid);
            calculator.setConfigurations(mFps, mVLoss, mALoss, mWinSize);
            calculator.addStreamQualityEvent(this);
            mRemoteCalculator.put(mUidTencent, calculator);
            mRemoteStreamUids.add(mUidTencent);
            LogUtil.d(TAG, "[remote stream] subscribe uid add:" + uid);
        }

        if (mTcEngine != null) {
            mTcEngine.muteRemoteAudio(mUidTencent, !hasAudio);
            mTcEngine.muteRemoteVideoStream(mUidTencent, !hasVideo);
        }

        if(mTCCloudListener != null) {
            mTCCloudListener.onSubscribedResult(sType, uid);
            mTCCloudListener.onRemoteVideoAvailable(uid, sType);
        }
    }

    /**
     * The calculator and the id in mRemoteStreamUids are kept, so a later subscribe reuses that
     * calculator. The view stopped is the big or small stream, chosen by the one dualStreamType
     * shared by all users.
     */
    @Override
    public void unsubscribe(String uid, int sType) {

        LogUtil.d(TAG, "[remote stream] Unsubscribe remote stream : uid is [" + uid + "] sessionType is ["+ sType + "]");

        String mUidTencent = Enums.convertToTencentUid(uid, sType);

        if (mTcEngine != null) {
            mTcEngine.muteRemoteVideoStream(mUidTencent, true);
            mTcEngine.muteRemoteAudio(mUidTencent, true);
            int streamType = dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTCVideoStreamTypeBig : TRTCCloudDef.TRTCVideoStreamTypeSmall;
            mTcEngine.stopRemoteView(mUidTencent, streamType);
            // The listener is told only when an engine exists, because this call sits inside the
            // engine check.
            mTCCloudListener.unsubscribed(sType, uid);
        }
    }

    /**
     * The canvas records its session type and is mapped to the original uid, so later render-mode
     * changes can rebuild the converted id. The fill mode is set before rendering starts.
     */
    @Override
    public void play(String uid, BJYRtcEngine.BJYVideoCanvas mRemoteCanvas, int sType)
    {
        LogUtil.d(TAG, "playRemoteVideo, uid is [" + uid + "] and the sType is " + (getVideoType(sType)==0));
        String mUidTencent = Enums.convertToTencentUid(uid, sType);
        mRemoteCanvas.setSessionType(sType);
        mCanvasMap.put(mRemoteCanvas, uid);

        if (mTcEngine != null) {
            LogUtil.d(TAG,"startRemoteView");
            mTcEngine.setRemoteViewFillMode(mUidTencent, gettingRenderModeThroughType(sType, mRemoteCanvas));
            mTcEngine.startRemoteView(mUidTencent, mRemoteCanvas.getTXCloudVideoView());
        }
    }

     /**
      * Fill maps to TRTC fill, and every other mode, including Fit, maps to TRTC fit.
      */
     private int bjyRenderModeToTencentMode(BJYRtcCommon.BJYRtcRenderMode mode) {
         return mode == BJYRtcCommon.BJYRtcRenderMode.BJYRtcRenderModeFill ?
                 TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
     }

     /**
      * For other types, a canvas with no render mode gets fill. For example, type 0 with Fit set
      * on the canvas gives fit.
      */
     private int gettingRenderModeThroughType(int type, BJYRtcEngine.BJYVideoCanvas canvas) {
         // session types 2 and 3 always fit, type 1 always fills, others follow the canvas
         if (type == 2 ||
                 type == 3 ){
             return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
         } else if (type == 1){
             return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
         } else {
             BJYRtcCommon.BJYRtcRenderMode mode = canvas.getRenderMode();
             return (mode != null ? bjyRenderModeToTencentMode(mode) : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
         }
     }

    /**
     * Always opens the front camera. The view is stored only when an engine exists, so
     * stopScreenCapture can restart the preview in it.
     */
    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas mLocalCanvas) {
        LogUtil.d(TAG, "startPreview : canvas is " + mLocalCanvas);
        if(mTcEngine != null){
            localView = mLocalCanvas.getTXCloudVideoView();
            mTcEngine.startLocalPreview(true, localView);
        }
   }

    @Override
    public void stopPreview() {
        LogUtil.d(TAG, "stopPreview");
        if(mTcEngine != null) {
            mTcEngine.stopLocalPreview();
        }
    }

    /**
     * The observer is stored both on the listener and on this adapter; saveScreenshot reports
     * through the adapter's copy.
     */
    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver mRtcEventObserver) {
        this.mTCCloudListener.setEngineObserver(mRtcEventObserver);
        this.mRtcEventObserver = mRtcEventObserver;
    }


    @Override
    public String getSdkVersion(){
        // Static SDK call, so it works before initEngine.
        return TRTCCloud.getSDKVersion();
    }

    /**
     * Always returns 0; the front-camera flag changes only when an engine exists.
     */
    @Override
    public int switchCamera() {
        LogUtil.d(TAG, "switchCamera");
        if (mTcEngine != null) {
            mFrontCamera = !mFrontCamera;
            mTcEngine.switchCamera();
        }
        return 0;
    }

    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(boolean isLocal) {
        LogUtil.d(TAG, "create Video canvas.");
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(mContext, isLocal, BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT);
        // A canvas that is not in mCanvasMap has never been passed to play and is treated as the
        // local preview. Otherwise the remote id is rebuilt from the mapped uid and the session
        // type that play stored on the canvas.
        canvas.addVideoRenderModeChangedListener(new BJYRtcEngine.BJYVideoCanvas.onVideoRenderModeChangedListener() {
            @Override
            public void onRenderModeChanged(BJYRtcEngine.BJYVideoCanvas videoCanvas, BJYRtcCommon.BJYRtcRenderMode renderMode) {
                String uid = mCanvasMap.get(videoCanvas);
                if (uid == null) {
                    // local canvas
                    if (mTcEngine != null)
                        mTcEngine.setLocalViewFillMode(bjyRenderModeToTencentMode(renderMode));
                }
                else {
                    // remote canvas
                    String uidTencent = Enums.convertToTencentUid(uid, videoCanvas.getSessionType());
                    if (mTcEngine != null)
                        mTcEngine.setRemoteViewFillMode(uidTencent, bjyRenderModeToTencentMode(renderMode));
                }
            }
        });

        return canvas;
    }

    /**
     * mMuteAudio keeps only the last value for any user, not a per-user state.
     */
    @Override
    public void muteRemoteAudio(String uid, boolean mute, int sType) {
        mMuteAudio = mute;
        LogUtil.d(TAG,"muteRemoteAudio :" + mute);
        String uidTencent = Enums.convertToTencentUid(uid, sType);
        if (mTcEngine != null){
            mTcEngine.muteRemoteAudio(uidTencent, mute);
        }
    }

    @Override
    public void muteRemoteVideo(String uid, boolean mute, int sType) {
        LogUtil.d(TAG,"muteRemoteVideo :" + mute);
        mMuteVideo = mute;
        String uidTencent = Enums.convertToTencentUid(uid, sType);
        if(mTcEngine != null){
            mTcEngine.muteRemoteVideoStream(uidTencent, mute);
        }
    }

    /**
     * Only restarts rendering into the canvas view. It neither unmutes the remote video stream nor
     * changes mMuteVideo.
     */
    @Override
    public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas canvas, int sType) {

        LogUtil.d(TAG, "unMuteRemoteVideo, uid is [" + uid + "]" + " type is [" + sType +"]");
        String uidTencent = Enums.convertToTencentUid(uid, sType);
        if (mTcEngine != null) {
            mTcEngine.startRemoteView(uidTencent, canvas.getTXCloudVideoView());
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        LogUtil.d(TAG,"muteAllRemoteAudio :" + mute);
        if(mTcEngine != null){
            mTcEngine.muteAllRemoteAudio(mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        LogUtil.d(TAG,"muteAllRemoteVideo :" + mute);
        if(mTcEngine != null){
            mTcEngine.muteAllRemoteVideoStreams(mute);
        }
    }

    /**
     * Returns early when no encoder config exists or when selectVideoByResolution finds no match
     * for the size. Otherwise the newly selected profile, with any forced bitrate applied, is sent
     * to the engine and kept in encParam.
     */
    private void updateVideoResolution(int width, int height) {
        if (mVideoEncConfig == null) {
            return;
        }
        if (!mVideoEncConfig.selectVideoByResolution(width, height)) {
            return;
        }
        TcVideoEncConfig.TcVideoProps trtcProp = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();

        if (trtcProp != null && mTcEngine != null) {
            LogUtil.i(TAG, "updateVideoResolution to [" + trtcProp.encParam.videoResolution + ", " + trtcProp.encParam.videoBitrate + "kbps"
                    + ", fps:" + trtcProp.encParam.videoFps + "]");

            if (mForcedVideoSendBps != 0) {
                LogUtil.d(TAG, "##### use forced video send bps: " + mForcedVideoSendBps);
                trtcProp.encParam.videoBitrate = mForcedVideoSendBps;
            }
            encParam = trtcProp.encParam;
            mTcEngine.setVideoEncoderParam(encParam);
        }
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        // The level is turned into a width and height by Utility and then follows the same path as
        // the size-based overload.
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
        updateVideoResolution(resolution.width, resolution.height);
    }

    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        updateVideoResolution(width, height);
    }

    /**
     * The file is named after the local user id, not the snapshot uid. For a local user "u1" at
     * millisecond 1000 it is "u11000.png" in the TXSnapshot folder. A null bitmap still produces
     * an empty file, and the observer gets the path whether or not writing succeeded.
     */
    @Override
    public void saveScreenshot(String uid, int sType) throws IOException {

        String mUid = Enums.convertToTencentUid(uid, sType);
        mTcEngine.snapshotVideo(mUid, sType, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bmp) {
                LogUtil.d(TAG, "onSnapshot complete," + (mContext.getExternalCacheDir()) + "bitmap == null?" + (bmp == null ? "true" : "false"));
                String path = mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath + "/" + (mLocalUserId) + System.currentTimeMillis() + ".png";
                File dir = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + mScreenShotPath);
                // A single mkdir creates TXSnapshot directly under the external files directory.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                File mImageFile = new File(path);
                try {
                    FileOutputStream out = new FileOutputStream(mImageFile);
                    if (bmp != null) {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mRtcEventObserver.onScreenshotReady(uid, path);
            }
        });
    }

    @Override
    public boolean getRemoteStreamStatus(String uid, int sessionType) {
        return false;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    @Override
    public boolean switchMediaServer(String host) {
        return false;
    }

    /**
     * Reports H.264 support without asking the device or the SDK.
     */
    @Override
    public boolean isH264VideoCodecSupported() {
        return true;
    }

    @Override
    public boolean isVideoAttached() {
        return isPublishingVideo;
    }

    /**
     * flag true means a call has started. The current mic state is saved, and all local and remote
     * audio is muted. When the call ends, local audio is restored to the mic state saved when the
     * call started, and remote audio is unmuted. The RTMP engine is also told to stop or
     * restart its streams.
     */
    @Override
    public void phoneStateChanged(boolean flag) {


        // Saving isAudioAttached instead of querying the engine means the restore uses the state
        // that muteLocalMic and publish last set.
        if (flag) {
            audioAttachedBeforeCall = isAudioAttached;
            if (mTcEngine != null) {
                mTcEngine.muteLocalAudio(true);
                mTcEngine.muteAllRemoteAudio(true);
            }
        } else {
            if (mTcEngine != null) {
                mTcEngine.muteLocalAudio(!audioAttachedBeforeCall);
                mTcEngine.muteAllRemoteAudio(false);
            }
        }

        // The RTMP engine is told about the call even when no TRTC engine exists.
        BJYRtmpEngine.getInstance(mContext).stopOrRestartAvStream(flag, null);
    }


    /**
     * The uid must be a converted Tencent id, since it is compared with the map keys. Disabling
     * resets the matching calculator; enabling restarts it with the shared remote mute flags.
     */
    public void EnableCheckFreezed(boolean bEnble, String uid) {

        Log.d(TAG, "[callback] EnableCheckFreezed enter bEnble:" + bEnble + " uid: " + uid);

        if(mRemoteCalculator != null) {
            for (ConcurrentHashMap.Entry<String, StreamQualityCalculatorBase> item : mRemoteCalculator.entrySet()) {

                StreamQualityCalculatorBase mCalculator = item.getValue();
                if (uid.equals(item.getKey())) {
                    mCalculator.toggleCheck(bEnble);
                    if (!bEnble) {
                        mCalculator.reset();
                    } else {
                        mCalculator.startCheck(mMuteVideo, mMuteAudio);
                    }
                    LogUtil.i(TAG, "EnableCheckFreezed user id: " + item.getKey() + " bEnble: " + bEnble);
                }
            }
        }

    }

    /**
     * Does nothing and reports success.
     */
    @Override
    public int enableSpeakerphone(boolean enable) {
        return 0;
    }

    /**
     * Only stores the four values; no other method shown here reads them.
     */
    @Override
    public void setRtcLagConfigs(int frame, int lossRate, int frameDomain, int lossDomain) {
        mFrame = frame;
        mLoss = lossRate;
        mFrameDomain = frameDomain;
        mLossDomain = lossDomain;
    }

    @Override
    public boolean doTest() {
        return false;
    }

    /**
     * "token" gives 0, "screen_token" gives 2, and any other session string also gives 0.
     */
    private int getVideoType(int sType) {
        String mVideoType = Enums.SessionIntegerTypeToString(sType);
        if (mVideoType.equals("token")) {
            return 0;
        } else if (mVideoType.equals("screen_token")) {
            return 2;
        }
        return 0;
    }

    /**
     * Upload and download freezes both go to onPublishFreeze; the final flag is true for upload
     * and false for download.
     */
    @Override
    public void onUploadFreeze() {
        LogUtil.w(TAG,"[callback] :onPublishFreeze");
        if(mTCCloudListener != null) {
            mTCCloudListener.onPublishFreeze(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", true);
        }
    }

    @Override
    public void onDownLoadFreeze() {
        LogUtil.w(TAG,"[callback] :onDownLoadFreeze");
        if(mTCCloudListener != null) {
            mTCCloudListener.onPublishFreeze(BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT, "TencentAdapter", false);
        }
    }

    /**
     * A remote calculator's freeze for uid is forwarded to the listener as onRtcLag.
     */
    @Override
    public void onRemoteFrameFreeze(String uid) {
        LogUtil.i(TAG, "tc [onRemoteFrameFreeze] .............");
        if(mTCCloudListener != null) {
            mTCCloudListener.onRtcLag(uid);
        }
    }

    @Override
    public void onRemoteReportFreeze(String uid) {

    }

    /**
     * The defaults equal horizontal mirror, so any other mode keeps mirroring on at rotation 0. A
     * 180-degree rotation flips both axes, so rotation alone gives the combined mirror, and
     * rotation plus a horizontal mirror leaves only a vertical flip.
     */
    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
        if(mTcEngine == null) return;
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
            renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
            renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        } else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
            renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
            renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        } else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
            renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
            renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        }
        mTcEngine.setLocalRenderParams(renderParams);
    }

    /**
     * Default encoder parameters until joinRoom finds a small-stream profile; enableDualStreamMode
     * sends them.
     */
    private TRTCCloudDef.TRTCVideoEncParam smallVideoParam = new TRTCCloudDef.TRTCVideoEncParam();
    @Override
    public int enableDualStreamMode(boolean enable) {
        // The engine's return code is passed through; -1 means no engine exists.
        if(mTcEngine != null){
            LogUtil.w(TAG,"Dual stream mode only support Windows, macOS or high performance iPad");
            int ret = mTcEngine.enableEncSmallVideoStream(enable, smallVideoParam);
            return ret;
        }

        return -1;
    }

    /**
     * One stream choice shared by every remote user; the last call to either setter wins, and
     * unsubscribe reads it to pick the view to stop.
     */
    private BJYRtcCommon.DualStreamType dualStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH;
    @Override
    public int setRemoteVideoStreamType(String uid, int sType, BJYRtcCommon.DualStreamType streamType) {
        if(mTcEngine != null){
            dualStreamType = streamType;
            String uidTencent = Enums.convertToTencentUid(uid, sType);
            LogUtil.v(TAG, "setRemoteVideoStreamType, [" + uid + ", " + uidTencent + ", " + sType + ", " + streamType +"]");
            mTcEngine.setRemoteVideoStreamType(uidTencent, dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTCVideoStreamTypeBig : TRTCCloudDef.TRTCVideoStreamTypeSmall);
        }
        return 0;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        if(mTcEngine != null) {
            dualStreamType = streamType;
            LogUtil.v(TAG, "setRemoteDefaultVideoStreamType, [" + streamType +"]");
            mTcEngine.setPriorRemoteVideoStreamType(dualStreamType == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? TRTCCloudDef.TRTCVideoStreamTypeBig : TRTCCloudDef.TRTCVideoStreamTypeSmall);
        }
        return 0;
    }

    /**
     * Returns without change when the mode equals the current one or no profile is selected.
     * mVideoEncMirrorMode is updated only when an engine exists, so a call made without one can be
     * repeated later.
     */
    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        if (mode == mVideoEncMirrorMode || mVideoEncConfig == null)
            return;

        TcVideoEncConfig.TcVideoProps prop = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getSelectedVideoProp();
        if (prop == null)
            return;

        if (mTcEngine != null) {
            LogUtil.v(TAG, "Success set encode video mirror mode to " + mode);
            mVideoEncMirrorMode = mode;
            int rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
            boolean mirror = false;
            // G-sensor rotation is turned off before the fixed rotation is set. The
            // mode-to-rotation mapping matches setLocalVideoMirror, and any other mode gives no
            // mirror and no rotation.
            mTcEngine.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
            if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR) {
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
                mirror = true;
            }
            else if (mode == BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR) {
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                mirror = true;
            }
            else if (mode == BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR) {
                rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                mirror = false;
            }
            mTcEngine.setVideoEncoderMirror(mirror);
            mTcEngine.setVideoEncoderRotation(rotation);
        }
    }

    @Override
    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mTcEngine != null) {
            // Passes the enum ordinal, so the order of VideoRotation constants must match TRTC's
            // rotation values.
            mTcEngine.setLocalViewRotation(rotation.ordinal());
        }
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        if (mTcEngine != null) {
            mTcEngine.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
            mTcEngine.setVideoEncoderRotation(rotation.ordinal());
        }
    }

    /**
     * Does nothing when no profile matches the level's resolution, and the camera preview keeps
     * running in that case. encParam is not replaced, so stopScreenCapture can restore camera
     * encoding.
     */
    @Override
    public void startScreenCapture(int level, View floatingView) {
        if (mTcEngine != null) {
            VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
            TcVideoEncConfig.TcVideoProps prop = (TcVideoEncConfig.TcVideoProps) mVideoEncConfig.getVideoProp(resolution.width, resolution.height);
            if (prop != null) {
                TRTCCloudDef.TRTCVideoEncParam trtcParams = prop.encParam;
                TRTCCloudDef.TRTCScreenShareParams params = new TRTCCloudDef.TRTCScreenShareParams();
                params.floatingView = floatingView;
                mTcEngine.stopLocalPreview();
                mTcEngine.startScreenCapture(trtcParams, params);
            }
        }
    }

    /**
     * Restores the camera path in order: capture stops, the saved camera encoder parameters are
     * sent again, and the preview restarts in the view that startPreview remembered.
     */
    @Override
    public void stopScreenCapture() {
        if (mTcEngine != null) {
            mTcEngine.stopScreenCapture();
        }

        if (encParam != null && mTcEngine != null) {
            mTcEngine.setVideoEncoderParam(encParam);
        }

        if (localView != null && mTcEngine != null) {
            mTcEngine.startLocalPreview(true, localView);
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mTcEngine != null) {
            mTcEngine.pauseScreenCapture();
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mTcEngine != null) {
            mTcEngine.resumeScreenCapture();
        }
    }

    /**
     * Clamps to 0..1, caps at 0.9 and scales by 10. For example, 0.5 becomes 5, 1.2 becomes 9, and
     * -1 becomes 0.
     */
    @Override
    public void setBeautyLevel(float beautyLevel) {
        if (mTcEngine != null) {
            float level = beautyLevel < 0 ? 0 : (beautyLevel > 1 ? 1 : beautyLevel);
            level = Math.min(0.9f, level);
            level *= 10;
            mTcEngine.getBeautyManager().setBeautyLevel(level);
        }
    }

    /**
     * Uses the same clamping as setBeautyLevel. For example, 0.3 becomes 3, and anything at 0.9 or
     * above becomes 9.
     */
    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        if (mTcEngine != null) {
            float level = whitenessLevel < 0 ? 0 : (whitenessLevel > 1 ? 1 : whitenessLevel);
            level = Math.min(0.9f, level);
            level *= 10;
            mTcEngine.getBeautyManager().setWhitenessLevel(level);
        }
    }
}
