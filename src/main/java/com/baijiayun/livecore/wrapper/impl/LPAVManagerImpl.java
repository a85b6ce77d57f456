/*
 * Runs the audio and video side of a live room along one of two paths, chosen by `rtcType` in
 * `init`. When it is nonzero, it builds an RTC engine, an RTMP engine, and a recorder and player
 * bound to the RTC engine. It then joins or leaves the RTC room each time a mode stream from the
 * speak-queue view model changes. When it is zero, a single `LivePlayer` is shared by an
 * `LPRecorderImpl` and an `LPPlayerImpl`, and the RTMP engine is added only for TCP playback.
 * Three anonymous observers turn RTC, `LivePlayer` and RTMP callbacks into calls on the current
 * player, the recorder and the external `LPAVListener`, and many of these calls are posted to the
 * main looper first. `init` must run before the other calls. `destroy` releases the player, the
 * recorder, the engines, the debug log and the subscription, and sets `destroyed` so that late
 * disconnect or error callbacks no longer report room errors.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.BJYRtmpEngine;
import com.baijiayun.bjyrtcengine.BJYRtmpEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.WebrtcDebugLog;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class LPAVManagerImpl implements LPAVManager {
    private static final String TAG = "LPAVManagerImpl";

    private WebrtcDebugLog webrtcDebugLog;
    /**
     * Stays true until `init` sets it from `rtcType`. It selects the RTC path and decides in
     * `destroy` whether `livePlayer` is released.
     */
    private boolean useWebRtc = true;
    private BJYRtcEngine rtcEngine;
    private BJYRtmpEngine rtmpEngine;
    private LivePlayer livePlayer;
    private LPPlayer player;
    private LPRecorder recorder;
    /**
     * Only stored here. `initWebrtcEngine` applies it when it creates an engine, so a value set
     * through `setRemoteDefaultVideoStreamType` takes effect on the next engine built by
     * `joinRoom` after `leaveRoom` has disposed the old one.
     */
    private BJYRtcCommon.DualStreamType remoteDefaultStreamType = BJYRtcCommon.DualStreamType.VIDEO_STREAM_LOW;
    /**
     * Makes `joinRoom` and `leaveRoom` idempotent: a second join without a leave, or a leave
     * without a join, returns at once.
     */
    private boolean joinedRoom;
    private Disposable subscription;
    private LPAVListener avListener;
    /**
     * Filled by `initWebrtcEngine` and passed to `rtcEngine.joinRoom`. The map is reused across
     * engine re-creations, so each put overwrites the earlier value for that key, and keys that
     * were put once stay even when a later build skips them.
     */
    private Map<String, Object> engineParams = new HashMap<>();
    private LPMediaServerInfoModel mediaServerInfo;


    private LPSDKContext sdkContext;
    /**
     * Read by the disconnect and error handlers, which run later on the main looper, so callbacks
     * already queued before `destroy` see the flag when they run.
     */
    private boolean destroyed = false;
    @Override
    public LivePlayer getLivePlayer() {
        return livePlayer;
    }

    @Override
    public boolean isUseWebRTC() {
        return useWebRtc;
    }

    @Override
    public LPRecorder getRecorder() {
        return recorder;
    }

    @Override
    public LPPlayer getPlayer() {
        return player;
    }

    /**
     * Callbacks that touch player or recorder state are posted here, so they run on the main
     * looper in the order they were posted. The player and recorder fields are read when each task
     * runs, not when the callback arrived.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public LPAVManagerImpl(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /**
     * A single instance is reused for every retry, and `setMediaId` overwrites the previous id, so
     * only the most recently failed media id is ever retried.
     */
    class RtmpRetryRunnable implements Runnable {
        private String mediaId;

        private RtmpRetryRunnable() {}

        public void setMediaId(String userId) {
            mediaId = userId;
        }
        @Override
        public void run() {
            // Only RTC players can switch to the warming-up video. With a non-RTC player, or with
            // an empty id, the retry does nothing.
            if (player instanceof LPRTCPlayerBase && !TextUtils.isEmpty(mediaId)) {
                ((LPRTCPlayerBase) player).switchWarmingUpVideo(mediaId);
            }
        }
    };
    private final RtmpRetryRunnable rtmpRetryRunnable = new RtmpRetryRunnable();

    @Override
    public void init(int nativeUid, LPMediaServerInfoModel mediaServerInfoModel) {
        // Must be stored before `initWebrtcEngine` runs, because that method reads `webRTCInfo`,
        // `rtcType` and `webRTCSignalUrl` from this field.
        this.mediaServerInfo = mediaServerInfoModel;
        // `rtcType` 0 selects the `LivePlayer` path; any other value, including negatives, selects
        // the RTC path.
        useWebRtc = mediaServerInfoModel.rtcType != 0;
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl初始化， webrtc类型:"+mediaServerInfoModel.rtcType);
        if (useWebRtc) {
            // The RTC engine is set up first, so the recorder and player exist and are bound to
            // it. The subscription then drives `joinRoom` and `leaveRoom` on every mode change.
            initWebrtcEngine();
            initRtmpEngine();
            subscribe();
        } else {
            // The `LivePlayer` is created only once. A repeated `init` reuses it but still updates
            // its local uid and audio mode.
            if (livePlayer == null) {
                LivePlayer.setUpstreamSupportUdp(true);
                livePlayer = new LivePlayer(sdkContext.getContext());
            }
            livePlayer.setLocalUserId(nativeUid);
            livePlayer.setAudioMode(LiveSDK.getAudioOutput().getVoiceType());

            // 非助教用户设置麦克风音量
            if (sdkContext.getCurrentUser() != null && sdkContext.getCurrentUser().getType() != LPConstants.LPUserType.Assistant) {
                livePlayer.setVolumeLevel(sdkContext.getMicVolumeLevel());
            }

            // The recorder and player are created only when absent, so a repeated `init` keeps the
            // existing objects and their state.
            if (recorder == null) {
                recorder = new LPRecorderImpl(livePlayer, mediaServerInfoModel, sdkContext);
            }

            if (player == null) {
                player = new LPPlayerImpl(livePlayer, mediaServerInfoModel, sdkContext);

                // 是否播放Rtmp流
                boolean isPlayRtmpStream = sdkContext.getRoomInfo().isMockLive ||
                        sdkContext.getRoomInfo().isPushLive ||
                        (20211105L > sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion && sdkContext.getPartnerConfig().disablePlayTcpWithIjkLtVersion != 0);

                // The flag is true for mock-live or push-live rooms, or when the partner's
                // `disablePlayTcpWithIjkLtVersion` is nonzero and below 20211105. For example, a
                // value of 0 gives false and a value of 1 gives true. The check runs only when the
                // player is first created.
                if (isPlayRtmpStream) {
                    // 播放rtmp流，初始化rtmpEngine
                    initRtmpEngine();
                    // 使用ijk以tcp方式播放
                    player.setPlayTcpWitIjk(true);
                }
            }

            // Registered on every `init`. `destroy` clears it again before releasing the
            // `LivePlayer`.
            livePlayer.setLivePlayerListener(livePlayerListener);
        }
    }

    @Override
    public void setLPPlayerListener(LPAVListener listener) {
        this.avListener = listener;
    }

    @Override
    public void destroy() {
        AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl 销毁");
        // Set before anything is released, so handlers that were posted earlier and run afterwards
        // skip their room-error reporting.
        destroyed = true;
        // Cleared first so that no listener call reaches the caller while the components below are
        // torn down.
        avListener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // The player and recorder are already null at this point, so the `setWebrtcEngine(null)`
        // calls inside this method are skipped during `destroy`. Those calls only act when other
        // callers use this method.
        destroyWebrtcEngine();
        if (webrtcDebugLog != null) {
            webrtcDebugLog.setListener(0, null);
            webrtcDebugLog.release();
            webrtcDebugLog = null;
        }
        // The `LivePlayer` exists only on the non-RTC path, so it is released only there, after
        // its listener is detached.
        if (!useWebRtc && livePlayer != null) {
            livePlayer.setLivePlayerListener(null);
            livePlayer.release();
            livePlayer = null;
        }
        LPRxUtils.dispose(subscription);
    }

    /**
     * Disposes the RTC engine and detaches it from the player and recorder. It also disposes the
     * RTMP engine and cancels any pending RTMP retry, so the runnable cannot fire against a
     * disposed engine.
     */
    private void destroyWebrtcEngine() {
        LPLogger.d(TAG, "destroyWebrtcEngine");
        if (rtcEngine != null) {
            rtcEngine.dispose();
            rtcEngine = null;
        }
        if (player != null) {
            player.setWebrtcEngine(null);
        }
        if (recorder != null) {
            recorder.setWebrtcEngine(null);
        }
        if (rtmpEngine != null) {
            rtmpEngine.dispose();
            mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
        }
    }

    /**
     * Returns the current user's id first, then the id of each user in the player's media map
     * whose audio or video is on. For example, the map {A: audio on, B: both off} yields [self,
     * A]. The order after self follows the map's iteration order.
     */
    private List<String> getAvailableUserIds() {
        List<String> userIds = new ArrayList<>();
        userIds.add(sdkContext.getCurrentUser().userId);
        if (player != null && player.getChmUserMediaModel() != null) {
            Set<Map.Entry<String, LPMediaModel>> entrys = player.getChmUserMediaModel().entrySet();
            for (Map.Entry<String, LPMediaModel> entry : entrys) {
                LPMediaModel model = entry.getValue();
                if (model != null && (model.audioOn || model.videoOn)) {
                    userIds.add(entry.getKey());
                }
            }
        }
        return userIds;
    }

    @Override
    public void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener) {
        // Returns without effect when the RTC path is off, when no engine exists (for example
        // after `leaveRoom` set it to null), or when `interval` is 0 or negative.
        if (!isUseWebRTC() || rtcEngine == null || interval <= 0) {
            return;
        }
        // Created lazily once. Later calls only replace the interval and listener on the same
        // instance.
        if (webrtcDebugLog == null) {
            webrtcDebugLog = new WebrtcDebugLog();
        }
        webrtcDebugLog.setListener(interval, listener);
    }



    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        this.remoteDefaultStreamType = streamType;
    }

    /**
     * Receives RTC engine events. Most handlers check that `player` and `rtcEngine` are non-null
     * before casting, and the casts rely on `initWebrtcEngine` having created the RTC player and
     * recorder types. The `rtcEngine` check drops callbacks that arrive after `leaveRoom` or
     * `destroy`.
     */
    private BJYRtcEventObserver rtcEventObserver = new BJYRtcEventObserver() {
        @Override
        public void onJoinRoomResult(int code) {
            AliYunLogHelper.getInstance().addDebugLog("onJoinRoomResult 加入房间成功");
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).onJoinRoomResult(code);
            }
        }

        @Override
        public void onLocalStreamStats(LocalStreamStats localStreamStats) {
            // Stats with an unknown session type are not sent to the recorder's packet-loss
            // subject, but they still reach the debug log below.
            if (localStreamStats.sessionType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN) {
                if (recorder != null && rtcEngine != null) {
                    ((LPRTCRecorderImpl) recorder).getUpPacketLossSubject().setParameter(localStreamStats);
                }
            }
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putLocalStreamState(localStreamStats);
            }
        }

        @Override
        public void onFrameResolutionChanged(int width, int height, int emToAndroidCodeVideoRotation, int bjySessionType, String id) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).notifyVideoSize(id, bjySessionType, width, height);
            }
        }

        @Override
        public void onUnsubscribeResult(int bjyRtcErrorCode, String uid) {
            mainThreadHandler.post(() -> handleUnsubscribeResult(uid, bjyRtcErrorCode));
        }

        private void handleUnsubscribeResult(String uid, int errorCode) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).handleUnsubscribeResult(uid, errorCode);
            }
        }

        @Override
        public void onRemoteVideoAvailable(String uid, int bjySessionType) {
            mainThreadHandler.post(() -> handleRemoteVideo(uid, bjySessionType));
        }


        private void handleRemoteVideo(String uid, int bjySessionType) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onRemoteVideoAvailable(uid, bjySessionType);
            }
        }

        @Override
        public void onRemoteAudioAvailable(String uid, int bjySessionType) {
            mainThreadHandler.post(() -> handleRemoteAudio(uid, bjySessionType));
        }

        private void handleRemoteAudio(String uid, int bjySessionType) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onRemoteAudioAvailable(uid, bjySessionType);
            }
        }

        @Override
        public void onFirstFrameAvailable(String uid, int bjySessionType) {
            // If the uid belongs to the user shown as the camera, the first frame is reported
            // under the replaced user's id. When there is no replaced user, the original uid is
            // kept.
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(uid, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    uid = replacedUser.getUserId();
                }
            }

            // The uid may have been reassigned above, so it is copied to an effectively final
            // local that the lambda can capture.
            String finalUid = uid;
            mainThreadHandler.post(() -> handleFirstFrame(finalUid, bjySessionType));
        }

        private void handleFirstFrame(String uid, int bjySessionType) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onFirstFrameAvailable(uid, bjySessionType);
            }

        }

        @Override
        public void onRemoteStreamStats(String uid, RemoteStreamStats remoteStreamStats) {
            if (remoteStreamStats.sessType != BJYRtcCommon.BJYSessionType.BJY_SESSION_TYPE_UNKNOWN) {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).setRemoteStreamStats(remoteStreamStats);
                }
            }
            if (webrtcDebugLog != null) {
                webrtcDebugLog.putRemoteStreamState(remoteStreamStats);
            }
        }

        @Override
        public void onOccurError(BJYRtcErrors errors) {
            mainThreadHandler.post(() -> handleOccurError(errors));
        }


        @Override
        public void onDisconnected(int code, String message) {
            if (avListener != null) {
                // Every available user is reported as connect-failed on each disconnect, even
                // inside the throttle window. Only the room-error prompt below is throttled.
                for (String userId : getAvailableUserIds()) {
                    avListener.onAVConnectFailed(userId);
                }
            }
            // webrtc底层偶尔频繁调用disconnect，2秒内只提示一次
            final long now = System.currentTimeMillis();
            // The prompt is posted only if more than 2000 ms have passed since the previous
            // disconnect. `lastDisconnectTime` is updated on every call, so disconnects at 0, 1500
            // and 3000 ms produce one prompt: 3000 minus 1500 is not greater than 2000.
            if (now - lastDisconnectTime > 2000) {
                mainThreadHandler.post(() -> handleDisconnect(message));
            }
            lastDisconnectTime = now;
        }

        // Starts at 0, so the first disconnect always passes the 2000 ms check.
        private long lastDisconnectTime = 0L;

        private void handleDisconnect(String msg) {
            // Checked when the task runs, so a disconnect queued just before `destroy` does not
            // raise a room error afterwards, although it is still logged.
            if (!destroyed) {
                sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_WEBRTC_SERVER_DISCONNECTED, "音视频服务器连接已断开"));
            }
            AliYunLogHelper.getInstance().addErrorLog("onDisconnected 断开连接："+ msg);
        }

        private void handleOccurError(BJYRtcErrors errors) {
            // Errors that arrive after `destroy`, or after the engine was disposed by `leaveRoom`,
            // are dropped before logging.
            if (errors == null || destroyed || rtcEngine == null) {
                return;
            }

            LPLogger.e(TAG, "onOccurError " + errors.getErrCode() + ", msg:" + errors.getErrDescription());
            AliYunLogHelper.getInstance().addErrorLog("onOccurError webrtc出错 " + errors.getErrCode() + ", msg:" + errors.getErrDescription());

            // Three codes go to the recorder's screen-capture error handler, one raises the
            // no-camera-permission room error, one is passed to the recorder, and one raises the
            // max-stream-number room error. Any other code is only logged.
            switch (errors.getErrCode()) {
                case -7001:
                case -1308:
                case -1309:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onScreenCaptureError();
                    }
                    break;
                case 11003:
                    sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_NO_CAMERA_PERMISSION, "无摄像头权限"));
                    break;
                case 20004:
                    if (recorder != null) {
                        ((LPRTCRecorderImpl) recorder).onOccurError(errors);
                    }
                    break;
                case 20006:
                    sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_EXCEED_MAX_STREAM_NUMBER, "超过当前设备支持最大渲染路数"));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSubscribeResult(final int bjyRtcErrorCode, final String uid, final String errormsg) {
            mainThreadHandler.post(() -> handleSubscribeResult(uid, bjyRtcErrorCode, errormsg));
        }

        private void handleSubscribeResult(String uid, int errorCode, String message) {
            // Without a player or an engine, the subscribe result is discarded.
            if (player == null || rtcEngine == null) {
                return;
            }
            ((LPRTCPlayerBase) player).onSubscribeResult(uid, errorCode, message);
        }

        @Override
        public void onPublishResult(final int bjyRtcErrorCode, final String uid) {
            mainThreadHandler.post(() -> handlePublishResult(uid, bjyRtcErrorCode));
        }

        // Routes by uid: the current user's own publish result goes to the recorder, and any other
        // uid goes to the player. Only the player branch also requires a live engine.
        private void handlePublishResult(String uid, int errorCode) {
            if (sdkContext == null) {
                return;
            }

            // A null uid does not equal the current user id, so it falls to the player branch.
            if (sdkContext.getCurrentUser().getUserId().equals(uid)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onPublishResult(errorCode, uid);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onPublishResult(errorCode, uid);
                }
            }
        }

        @Override
        public void onUnpublishResult(final int bjyRtcErrorCode, final String uid) {
            mainThreadHandler.post(() -> handleUnpublishResult(uid, bjyRtcErrorCode));
        }

        private void handleUnpublishResult(String uid, int errorCode) {
            if (sdkContext == null) {
                return;
            }

            // Uses the same uid routing as publish results: the current user goes to the recorder,
            // others go to the player.
            if (sdkContext.getCurrentUser().getUserId().equals(uid)) {
                if (recorder != null) {
                    ((LPRTCRecorderImpl) recorder).onUnpublishResult(errorCode, uid);
                }
            } else {
                if (player != null && rtcEngine != null) {
                    ((LPRTCPlayerBase) player).onUnPublishResult(errorCode, uid);
                }
            }
        }

        @Override
        public void onStreamConnectionChange(final int bjyRtcErrorCode, final String uid, final BJYRtcCommon.BJYStreamState bjyStreamState) {
            mainThreadHandler.post(() -> handleStreamState(uid, bjyRtcErrorCode, bjyStreamState));
        }

        private void handleStreamState(String uid, int errorCode, BJYRtcCommon.BJYStreamState state) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).onStreamStateChanged(uid, errorCode, state);
            }
        }

        @Override
        public void onVideoResolution(int emToAndroidCodeVideoRotation, String uid) {
            mainThreadHandler.post(() -> handleVideoResolution(uid, emToAndroidCodeVideoRotation));

        }

        private void handleVideoResolution(String uid, int emToAndroidCodeVideoRotation) {
            if (player != null && rtcEngine != null) {
                ((LPRTCPlayerBase) player).setStreamDefinition(uid, emToAndroidCodeVideoRotation);
            }
        }

        @Override
        public void onRtcLag(String uid) {
            if (avListener != null) {
                // The RTC path always reports lag with a fixed level of 1.
                avListener.onPlayLag(uid, 1);
            }
        }

        @Override
        public void onRtcLagV1(String uid) {
            if (avListener != null) {
                avListener.onPlayLagV1(uid, 1);
            }
        }

        // The Agora-specific callbacks in this group are ignored.
        @Override
        public void onTokenExpired_Agora() {

        }

        @Override
        public void onUserJoined_Agora(String s) {

        }

        @Override
        public void onUserOffline_Agora(String s, int i) {

        }

        @Override
        public void onPublishServerReceived(String upStreamAddress) {
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).setUpLinkServerInfo(upStreamAddress);
            }
        }

        @Override
        public void onStreamInfo(HashMap<String, String> info) {
            ((LPRTCRecorderImpl) recorder).onStreamInfo(info);
        }

        @Override
        public void onScreenshotReady(String id, String imagePath) {
            // The screenshot model is built even when there is no recorder to receive it.
            LPVideoScreenshot screenshot = new LPVideoScreenshot();
            screenshot.setUserId(id);
            screenshot.setPath(imagePath);
            if (recorder != null) {
                ((LPRTCRecorderImpl) recorder).getScreenshotSubject().setParameter(screenshot);
            }
        }

        @Override
        public void onPublishFailed(int errorCode, String errorMsg, String serverAddress) {
            if (avListener != null) {
                // An error code of -1 is reported as a connection failure for the current user,
                // and any other code as a publish failure.
                if (errorCode == -1) {
                    avListener.onAVConnectFailed(sdkContext.getCurrentUser().userId);
                } else {
                    avListener.onAVPublishFailed(sdkContext.getCurrentUser().userId);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onPublishFailed 推流失败 errorCode="+errorCode+", errorMsg="+ errorMsg + ", serverAddress="+serverAddress);
        }

        @Override
        public void onPublishFreeze(BJYRtcCommon.BJYEngineType bjyEngineType, String s, boolean b) {
            // A publish freeze is reported to the caller as a play lag of the current user, at
            // level 1.
            LPLogger.d("onPublishFreeze");
            if (avListener != null) {
                avListener.onPlayLag(sdkContext.getCurrentUser().userId, 1);
            }
        }

        @Override
        public void onSubscribeFailed(String uid, int errorCode, String errorMsg, String serverAddress) {
            if (avListener != null) {
                // As with publishing, -1 means a connection failure. Otherwise it is a play
                // failure for uid.
                if (errorCode == -1) {
                    avListener.onAVConnectFailed(uid);
                } else {
                    avListener.onAVPlayFailed(uid);
                }
            }
            AliYunLogHelper.getInstance().addErrorLog("onSubscribeFailed 订阅失败 errorCode="+errorCode+", errorMsg="+ errorMsg + ", serverAddress="+serverAddress);
        }

        @Override
        public void onScreenCaptureStarted() {
            LPLogger.d("onScreenCaptureStarted");
            // Screen-capture events are posted to the main looper. The `instanceof` checks in the
            // handlers also skip the event when the recorder is null.
            mainThreadHandler.post(() -> handleScreenCaptureStarted());
        }

        private void handleScreenCaptureStarted() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStarted();
            }
        }

        @Override
        public void onScreenCapturePaused() {
            LPLogger.d("onScreenCapturePaused");
            mainThreadHandler.post(() -> handleScreenCapturePaused());
        }

        private void handleScreenCapturePaused() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCapturePaused();
            }
        }

        @Override
        public void onScreenCaptureResumed() {
            LPLogger.d("onScreenCaptureResumed");
            mainThreadHandler.post(() -> handleScreenCaptureResumed());
        }

        private void handleScreenCaptureResumed() {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureResumed();
            }
        }

        @Override
        public void onScreenCaptureStoped(int err) {
            LPLogger.d("onScreenCaptureStoped");
            mainThreadHandler.post(() -> handleScreenCaptureStopped(err));
        }

        private void handleScreenCaptureStopped(int err) {
            if (recorder instanceof LPRTCRecorderImpl) {
                ((LPRTCRecorderImpl) recorder).onScreenCaptureStoped(err);
            }
        }

        // The callbacks in this group are accepted and ignored.
        @Override public void onNetworkQuality(String s, int up, int down) {}

        @Override @Deprecated public void onStreamLost(double lost, double total) {}

        @Override @Deprecated public void onRemoteStreamLost(String name, double lost, double total) {}

        @Override public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode bjyStateCode, Object extra) {}

        @Override
        public void onAbnormalDisconnect(String errorCode, String errorMsg) {
        }

        @Override
        public void onPhoneStatus(boolean status) {
        }

        @Override
        public void onKickout(String streamName) {
        }

        @Override
        public void onGetServersResult(Map<String, JSONArray> map) {
        }

        @Override
        public void onAudioVolumeIndication(HashMap<String, String> map) {
            for (String key : map.keySet()) {
                // Each value is parsed as an int and bucketed: above 160 is HIGH, 86 to 160 is
                // MIDDLE, 1 to 85 is LOW, and 0 or less is NONE. For example, "120" gives MIDDLE
                // and "0" gives NONE.
                int value = Integer.parseInt(map.get(key));
                LPConstants.VolumeLevel level;
                if (value > 0) {
                    if(value > 160){
                        level = LPConstants.VolumeLevel.HIGH;
                    }else if(value > 85) {
                        level = LPConstants.VolumeLevel.MIDDLE;
                    }else {
                        level = LPConstants.VolumeLevel.LOW;
                    }
                } else {
                    level = LPConstants.VolumeLevel.NONE;
                }

                // 0：本地用户
                if (key.equals("0")) {
                    // `continue` skips only this key, so the volumes of other keys are still
                    // delivered.
                    if (recorder == null || ((LPRTCRecorderImpl) recorder).getVolumeLevelSubject() == null) {
                        continue;
                    }
                    ((LPRTCRecorderImpl) recorder).getVolumeLevelSubject().setParameter(level);

                } else {

                    // Every key other than "0" is treated as a remote user id and passed to the
                    // player.
                    if (player == null || rtcEngine == null) {
                        continue;
                    }
                    ((LPRTCPlayerBase) player).setVolumeLevel(key, level);
                }

            }
        }

    };

    /**
     * Handles `LivePlayer` events on the non-RTC path, where streams are identified by int ids.
     * The `instanceof` checks forward events only to `LPPlayerImpl` and `LPRecorderImpl`, so they
     * also skip the event when the player or recorder is null.
     */
    private LivePlayer.LivePlayerListener livePlayerListener = new LivePlayer.LivePlayerListener() {
        @Override
        public void onAVConnectSuccess(int streamId) {

        }

        @Override
        public void onAVConnectFailed(int streamId) {
            LPLogger.d(TAG, "onAVConnectFailed : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).notifyAVConnectFailed(streamId, avListener);
            }
        }

        @Override
        public void onAVPlaySuccess(int streamId) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onAVPlaySuccess(streamId);
            }
        }

        @Override
        public void onAVPlayFailed(int streamId) {
            LPLogger.d(TAG, "onAVPlayFailed : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).notifyAVPlayFailed(streamId, avListener);
            }
        }

        @Override
        public void onAVPlayLag(int streamId, int percent) {
            //  推流SDK
            if (streamId == recorder.getStreamId()) {
                if (recorder instanceof LPRecorderImpl) {
                    ((LPRecorderImpl) recorder).notifyPlayLag(streamId, percent, avListener);
                }
            } else {    //  播放SDK
                if (player instanceof LPPlayerImpl) {
                    ((LPPlayerImpl) player).onPlayLag(streamId, percent, avListener);
                }
            }
        }

        @Override
        public void onAVPlaySwitch(int streamId) {
            LPLogger.e(TAG, "onAVPlaySwitch " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onPlaySwitch(streamId, avListener);
            }
        }

        @Override
        public void onAVAudioData(byte[] bytes) {
            if (avListener != null) {
                avListener.onAVAudioData(bytes);
            }
        }

        @Override
        public void onAVSpeechLevelReport(int level) {
            if (avListener != null) {
                avListener.onAVSpeechLevelReport(level);
            }
        }

        @Override
        public void onOpenAudioRecordSuccess() {

        }

        @Override
        public void onOpenAudioRecordFailed(boolean failed) {
            LPLogger.e(TAG, "onOpenAudioRecordFailed " + failed);
            if (avListener != null) {
                avListener.onOpenAudioRecordFailed(failed);
            }
        }

        @Override
        public void onOpenCameraSuccess() {

        }

        @Override
        public void onOpenCameraFailed(boolean failed) {
            LPLogger.e(TAG, "onOpenCameraFailed " + failed);
            if (avListener != null) {
                avListener.onOpenCameraFailed(failed);
            }
        }

        @Override
        public void onStreamVideoSizeChanged(int streamId, int width, int height) {
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).onStreamVideoSizeChanged(streamId, width, height);
            }
        }

        @Override
        public void onUpserverDisconnect(int streamId) {
            // An up-server disconnect is handled exactly like a connection failure on that stream.
            onAVConnectFailed(streamId);
        }

        @Override
        public void onDownserverDisconnect(int streamId) {
            // A down-server disconnect first notifies the player, then runs the same path as a
            // play switch for that stream.
            LPLogger.e(TAG, "onDownserverDisconnect : " + streamId);
            if (player instanceof LPPlayerImpl) {
                ((LPPlayerImpl) player).notifyAVDownDisconnect(streamId, avListener);
            }
            onAVPlaySwitch(streamId);
        }
    };

    /**
     * Receives RTMP engine events on both paths. Ids are strings, so for `LPPlayerImpl` they are
     * parsed into int stream ids.
     */
    private BJYRtmpEventObserver rtmpEventObserver = new BJYRtmpEventObserver() {

        @Override
        public void onRemoteVideoAvailable(String s, int i) {

        }

        @Override
        public void onFirstFrameAvailable(String uid, int sessionType) {
            AliYunLogHelper.getInstance().addDebugLog("LPAVManagerImpl", "ijk onFirstFrameAvailable uid="+uid+", sessionType="+sessionType);
            if (sdkContext.getSpeakQueueVM().hasAsCameraUser() && TextUtils.equals(uid, sdkContext.getSpeakQueueVM().getAsCameraModel().getUser().getUserId())) {
                IUserModel replacedUser = sdkContext.getSpeakQueueVM().getReplacedUser();
                if (replacedUser != null) {
                    uid = replacedUser.getUserId();
                }
            }
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onFirstFrameAvailable(uid, sessionType);
            } else if (player instanceof LPPlayerImpl) {
                // If the id does not parse as an int, the stack trace is printed and stream id 0
                // is used. For example, "abc" reports play success for stream 0.
                int streamId = 0;
                try {
                    streamId = Integer.parseInt(uid);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                ((LPPlayerImpl) player).onAVPlaySuccess(streamId);
            }
        }

        @Override
        public void onFrameResolutionChanged(int width, int height, int deg, int sessionType, String id) {
            // The last frame height is stored even when there is no player, because `onRtmpLag`
            // derives its level from it.
            videoHeight = height;
            if (player != null) {
                if (player instanceof LPRTCPlayerBase) {
                    ((LPRTCPlayerBase) player).notifyVideoSize(id, sessionType, width, height);
                } else if (player instanceof LPPlayerImpl) {
                    int streamId = 0;
                    try {
                        streamId = Integer.parseInt(id);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    ((LPPlayerImpl) player).onStreamVideoSizeChanged(streamId, width, height);
                }
            }
        }

        @Override
        public void onCompletion(String playerId, int index) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onCompletion(playerId, index);
            }
        }

        @Override
        public void onSeekComplete(String playerId, int index) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onSeekComplete(playerId, index);
            }
        }

        @Override
        public void onBufferingUpdate(String playerId, int index, int percent) {
            if (player instanceof LPRTCPlayerBase) {
                ((LPRTCPlayerBase) player).onBufferingUpdate(playerId, index, percent);
            }
        }

        @Override
        public void onOccurError(BJYRtcErrors bjyRtcErrors, String id) {
            // Only `PLAY_ERROR` on an RTC player schedules a retry. The pending retry is removed
            // first, so errors for A at 0 s and for B at 3 s leave a single retry for B at 8 s.
            if (bjyRtcErrors == BJYRtcErrors.PLAY_ERROR && player instanceof LPRTCPlayerBase) {
                // 5秒后重连
                mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
                rtmpRetryRunnable.setMediaId(id);
                mainThreadHandler.postDelayed(rtmpRetryRunnable,  5000);
            }
            // Every RTMP error is logged, whether or not a retry was scheduled.
            AliYunLogHelper.getInstance().addErrorLog("ijk error " + bjyRtcErrors.getErrDescription());
        }

        @Override
        public void onRtmpLag(String s) {
            if (avListener != null) {
                avListener.onRtmpLag(levelForHeight(videoHeight));
            }
        }

        private int videoHeight;

        // Maps a frame height to a level: 1080 and above gives 5, 720 gives 4, 719 gives 3, 360
        // gives 2, and 180 gives 1. Anything below 180 gives -1, including 0 before any frame has
        // arrived.
        int levelForHeight(int height) {
            if (height >= 1080) {
                return 5;
            } else if (height >= 720) {
                return 4;
            } else if (height >= 540) {
                return 3;
            } else if (height >= 360) {
                return 2;
            } else if (height >= 180) {
                return 1;
            }
            return -1;
        }
    };

    /**
     * Fetches the RTMP engine and registers the observer on every call, so the observer is
     * attached again each time this runs.
     */
    private void initRtmpEngine() {
        rtmpEngine = BJYRtmpEngine.getInstance(sdkContext.getContext());
        rtmpEngine.setRtmpEngineObserver(rtmpEventObserver);
    }

    /**
     * Does nothing while an engine exists. Otherwise it creates the engine, creates or rebinds the
     * recorder and player, fills `engineParams`, builds the init config and initializes the
     * engine. It runs from `init` and again from each `joinRoom` after `leaveRoom` has set the
     * engine to null.
     */
    private void initWebrtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = BJYRtcEngine.getInstance(sdkContext.getContext());
            // A live-sell flag of 1 selects resolution mode 1, and any other value selects 0. The
            // same flag sets `enable_enc_rotate` below.
            rtcEngine.setVideoResolutionMode(sdkContext.getRoomInfo().enableLiveSell == 1 ? 1 : 0);

            if (recorder == null) {
                recorder = new LPRTCRecorderImpl(rtcEngine, sdkContext);
            } else {
                recorder.setWebrtcEngine(rtcEngine);
            }

            if (player == null) {
                // The static flag is read only when the player is first created, so changing it
                // later does not replace an existing player.
                if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA) {
                    player = new LPRTCPlayerReplaceImpl(rtcEngine, sdkContext);
                } else {
                    player = new LPRTCPlayerMultiImpl(rtcEngine, sdkContext);
                }
            } else {
                player.setWebrtcEngine(rtcEngine);
            }

            String videoCodec = sdkContext.getPartnerConfig().webRTCCodec;
            // Only the exact string "h264" becomes "H264". Values such as "H264", "vp8" or null
            // pass through unchanged.
            if ("h264".equals(videoCodec)) {
                videoCodec = "H264";
            }

            engineParams.put("roomid", sdkContext.getRoomInfo().roomId);
            engineParams.put("username", sdkContext.getCurrentUser().getName());
            engineParams.put("uid", sdkContext.getCurrentUser().getUserId());
            engineParams.put("usernumber", sdkContext.getCurrentUser().getNumber());
            engineParams.put("video_codec", videoCodec);
            // This stores the same map object that is upper-cased below, so the `webrtc_info`
            // entry also shows the normalized `video_codec`.
            engineParams.put("webrtc_info", mediaServerInfo.webRTCInfo);
            engineParams.put("buffer_tcp_default", sdkContext.getPartnerConfig().avConfig.bufferTcpDefault);
            // The small-stream height and ratio are added only when a positive height is
            // configured.
            if (sdkContext.getPartnerConfig().videoStreamLowHeight > 0) {
                engineParams.put("small_stream_height", sdkContext.getPartnerConfig().videoStreamLowHeight);
                engineParams.put("small_stream_ratio", sdkContext.getPartnerConfig().videoStreamLowRatio);
            }
            engineParams.put("enable_enc_rotate", sdkContext.getRoomInfo().enableLiveSell == 1);

            // Defaults to the BJY engine. `rtcType` values 2 to 5 select the other engine types,
            // and any other value, such as 1, stays BJY. For example, 3 selects TENCENT.
            BJYRtcCommon.BJYEngineType engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY;
            switch (mediaServerInfo.rtcType) {
                case 2: //agora
                    engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_AGORA;
                    break;
                case 3: //tencent trtc
                    engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_TENCENT;
                    break;
                case 4: //brtc_trtc
                    engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_TRTC;
                    break;
                case 5: //brtc_vloud
                    engineType = BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BRTC_VLOUD;
                    break;
            }
            Map<String, Object> config = new HashMap<>();
            config.put("engine_type", engineType);

            if (mediaServerInfo.webRTCInfo.get("video_codec") != null) {
                String videoCodecFromRemote = (String) mediaServerInfo.webRTCInfo.get("video_codec");
                if (!TextUtils.isEmpty(videoCodecFromRemote)) {
                    // 服务端下发的编码名转为大写, h264 => H264
                    mediaServerInfo.webRTCInfo.put("video_codec", videoCodecFromRemote.toUpperCase());
                }
            }
            // The server entries are copied after `engine_type`, so a server key with the same
            // name would replace it. `disable_frame_dropper` is put afterwards and always wins.
            config.putAll(mediaServerInfo.webRTCInfo);
            config.put("disable_frame_dropper", true);

            // The signal server address goes into `engineParams` for `joinRoom`, not into the init
            // config, and is set only for the BJY engine type.
            if (engineType == BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY) {
                engineParams.put("bjy_signal_server", "wss://" + mediaServerInfo.webRTCSignalUrl);
            }

            // 设置rtcExtConfig参数
            config.put("extra_params", sdkContext.getRoomInfo().rtcExtConfig);

            // The engine is initialized before the observer, the default remote stream type and
            // the speakerphone are applied to it.
            rtcEngine.initEngine(config);
            rtcEngine.setRtcEngineObserver(rtcEventObserver);
            rtcEngine.setRemoteDefaultVideoStreamType(remoteDefaultStreamType);
            rtcEngine.enableSpeakerphone(true);
            List<Map<String, Object>> lpMediaBlockConfig = sdkContext.getPartnerConfig().lpMediaBlockConfig;
            // The block config is sent only when it is present and non-empty.
            if (lpMediaBlockConfig != null && !lpMediaBlockConfig.isEmpty()) {
                rtcEngine.setBlockConfig(lpMediaBlockConfig);
            }
        }
    }

    /**
     * `distinctUntilChanged` prevents repeated equal mode values from re-running join or leave,
     * and `observeOn` makes `joinRoom` and `leaveRoom` run on the Android main thread.
     */
    private void subscribe() {
        subscription = sdkContext.getSpeakQueueVM()
                .getObservableOfWebrtcMode()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWebrtcModeChanged);
    }

    private void onWebrtcModeChanged(Boolean aBoolean) throws Exception {
        // Stream volumes are adjusted on every mode change, before joining or leaving.
        adjustStreamVolume();
        if (aBoolean) {
            joinRoom();
        } else {
            leaveRoom();
        }
    }

    private void joinRoom() {
        if (joinedRoom) {
            return;
        }

        // Any pending RTMP retry is cancelled so that it does not fire once the room is joined.
        mainThreadHandler.removeCallbacks(rtmpRetryRunnable);
        initWebrtcEngine();
        // `initWebrtcEngine` runs first, so after a previous leave the engine is rebuilt before
        // joining.
        int ret = rtcEngine.joinRoom(engineParams);
        // 设置编码旋转角度
        if (sdkContext.isDualTeacher() && sdkContext.getRoomInfo().webRTCType == 4) {
            rtcEngine.setVideoEncoderRotation(BJYRtcCommon.VideoRotation.Rotation_270);
        }

        LPLogger.d(TAG, "joinRoom");
        if (ret == -2) {
            sdkContext.getRoomErrorListener().onError(new LPError(LPError.CODE_ERROR_DEVICE_NOT_SUPPORTED, "暂不支持您的设备"));
        }
        // Becomes true whatever `ret` is, including -2, so a later false mode value still runs
        // `leaveRoom`.
        joinedRoom = true;
    }

    private void leaveRoom() {
        if (!joinedRoom) {
            return;
        }

        LPLogger.d(TAG, "leaveRoom");
        releaseRoomResources();
        joinedRoom = false;
    }

    /**
     * The player and recorder leave the room before the engine is disposed. The engine is then set
     * to null, so callbacks guarded by `rtcEngine != null` are dropped until the next `joinRoom`
     * rebuilds it.
     */
    private void releaseRoomResources() {
        if (player != null) {
            player.leaveRoom();
        }
        if (recorder != null) {
            recorder.leaveRoom();
        }
        if (rtcEngine != null) {
            rtcEngine.dispose();
        }
        rtcEngine = null;
    }

    /**
     * Runs only when mix streaming is supported. It copies the volume proportion from one stream
     * to the other: from voice-call to music when mix mode is on, and from music to voice-call
     * when it is off. For example, voice-call at 3 of 5 gives 0.6, and with a music maximum of 15
     * the music volume is set to round(9.0), which is 9.
     */
    private void adjustStreamVolume() {
        if (sdkContext.getSpeakQueueVM().isSupportMixStreaming()) {
            AudioManager audioManager = (AudioManager) sdkContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (sdkContext.getSpeakQueueVM().isMixModeOn()) {
                float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volumeRatio * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            } else {
                float volumeRatio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, Math.round(volumeRatio * audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    }
}
