/*
 * Implements the engine's adapter API over the BJY RTC SDK. initEngine creates the LivePlayer and
 * starts the task queue. joinRoom then reads the join parameters, builds SFUSessionOptions and a
 * JRPCRouter, and gives the router one event handler per token name. Calls bound to a session look
 * their SFUSession up through the router, so they do nothing before joinRoom. Remote streams
 * arrive through remoteStreamAvailable and updateBJYRemoteStream, and canvases arrive through
 * play; the two are matched by one key of session type and uid, in whichever order they come.
 * dispose stops the queue, drops the router and player, and clears both maps.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcengine.Task.ApiTask;
import com.baijiayun.bjyrtcengine.Task.ApiTaskQueue;
import com.baijiayun.bjyrtcengine.Task.TaskEvents;
import com.baijiayun.bjyrtcengine.Tools.Utility;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.AsyncTaskEvents;
import com.baijiayun.bjyrtcsdk.BJYVideoEncConfig;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.JRPCRouter;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.SFUSessionOptions;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.bjyrtcsdk.VideoBaseProps;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter of the BJY engine: the SDK's LivePlayer for capture and rendering, and one JRPCRouter
 * that carries an SFUSession per token of the join parameters. Preview, publish and unpublish run
 * one after another on an ApiTaskQueue, each finishing when the SDK reports it done.
 */
public class BJYRtcAdapter extends BaseAdapter implements LivePlayerObserver {

    private static final String TAG = "bjyrtc-BJYRtcAdapter";
    /**
     * Passed to initSessionGroup as the connect timeout, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Resolved under the app's external files directory; saveScreenshot creates it when it is
     * missing.
     */
    private static final String SCREENSHOT_DIR = "/bjyLogFile/screenshot";

    private LivePlayer mLivePlayer;
    private JRPCRouter mRouter;
    private SFUSessionOptions mOptions;
    /**
     * Started in initEngine and stopped in dispose. republish uses containsTask on it to avoid
     * queuing a second republish.
     */
    private final ApiTaskQueue mTaskQueue = new ApiTaskQueue();
    /**
     * One handler per entry of Enums.BJYTokenNameGroup, created on the first joinRoom and reused
     * by later joins. Keeping them here lets setRtcEngineObserver reach every one.
     */
    private final Map<String, BJYRtcSDKEventHandler> mEventHandlers = new HashMap<>();
    // Remote streams and the canvases they are played on, keyed by session type and user id.
    private final Map<String, RemoteStream> mRemoteStreams = new ConcurrentHashMap<>();
    private final Map<String, BJYRtcEngine.BJYVideoCanvas> mRemoteCanvases = new ConcurrentHashMap<>();
    private String mSignalServer;
    private String mRoomId;
    /**
     * Set by dispose and cleared by initEngine; republish checks it so that no publish is queued
     * during teardown.
     */
    private boolean mDisposing;
    /**
     * Remembered so that streams arriving later through remoteStreamAvailable start muted, and so
     * that phoneStateChanged does not turn on audio that was muted for all.
     */
    private boolean mMuteAllRemoteAudio;
    private boolean mMuteAllRemoteVideo;

    protected BJYRtcAdapter(Context context) {
        super(context);
        adapterName = "BJYRtcAdapter";
    }

    @Override
    public boolean initEngine(Map<String, Object> extensionConfig) {
        // Cleared so that an adapter initialised again accepts republish requests.
        mDisposing = false;
        mLivePlayer = new LivePlayer(mContext);
        if (extensionConfig.get("disable_frame_dropper") != null) {
            // The value is parsed through its string form, so a Boolean true and the text "true"
            // in any letter case both enable it. Any other value disables it.
            mLivePlayer.setDisableFrameDropper(Boolean.parseBoolean(String.valueOf(extensionConfig.get("disable_frame_dropper"))));
        }
        // Kept in the base-class field so that joinRoom and changeVideoResolutionByLevel use the
        // same config the player encodes with.
        mVideoEncConfig = new BJYVideoEncConfig();
        mLivePlayer.setVideoEncConfig(mVideoEncConfig);
        mLivePlayer.addObserver(this);
        mLivePlayer.init();
        mTaskQueue.start();
        return true;
    }

    @Override
    public String getSdkVersion() {
        return LivePlayer.getVersion();
    }

    /**
     * The flag is handed to the canvas as is; the canvas is bound to the player's EGL context.
     */
    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(boolean isPreview) {
        BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas(mContext, isPreview,
                BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY);
        // Without a player (before initEngine or after dispose) the canvas is returned, but its
        // video player is not bound to an EGL context.
        if (mLivePlayer != null && canvas.mVideoPlayer != null) {
            canvas.mVideoPlayer.init(mLivePlayer.getEglBaseCtx(), null);
        }
        return canvas;
    }

    @Override
    public void startPreview(final BJYRtcEngine.BJYVideoCanvas canvas) {
        // A null canvas or a missing player drops the request without queuing anything.
        if (mLivePlayer == null || canvas == null) {
            return;
        }
        mTaskQueue.addTask(new ApiTask("startPreview") {
            @Override
            public void processTask(TaskEvents events) {
                mLivePlayer.startPreview(canvas.mVideoPlayer, toAsyncEvents(events));
            }
        });
    }

    @Override
    public void stopPreview() {
        if (mLivePlayer == null) {
            return;
        }
        mTaskQueue.addTask(new ApiTask("stopPreview") {
            @Override
            public void processTask(TaskEvents events) {
                mLivePlayer.stopPreview(toAsyncEvents(events));
            }
        });
    }

    @Override
    public int switchCamera() {
        // -1 means there is no player; otherwise the player's own result is returned.
        return mLivePlayer == null ? -1 : mLivePlayer.switchCamera();
    }

    /**
     * The BJY engine turns the encoded video with the device; a fixed view rotation is not
     * supported.
     */
    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        LogUtil.w(TAG, "setLocalViewRotation is not supported: " + rotation);
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mode) {
        if (mLivePlayer == null) {
            return;
        }
        // AUTO_MIRROR hands control back to the player with mode 0. The other cases set the
        // horizontal and vertical flags explicitly; for example, HORIZONTAL_VERTICAL_MIRROR sets
        // both to true.
        switch (mode) {
            case AUTO_MIRROR:
                mLivePlayer.setLocalVideoMirrorMode(0);
                break;
            case HORIZONTAL_MIRROR:
                mLivePlayer.setLocalVideoMirror(true, false);
                break;
            case VERTICAL_MIRROR:
                mLivePlayer.setLocalVideoMirror(false, true);
                break;
            case HORIZONTAL_VERTICAL_MIRROR:
                mLivePlayer.setLocalVideoMirror(true, true);
                break;
        }
    }

    /**
     * AUTO_MIRROR encodes unmirrored; the others map in order to the encoder's modes 1 to 3.
     */
    @Override
    public void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode) {
        // Stored even without a player, so the base class keeps the chosen mode.
        mVideoEncMirrorMode = mode;
        if (mLivePlayer != null) {
            mLivePlayer.setEncVideoMirrorMode(mode.ordinal());
        }
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        LogUtil.w(TAG, "setVideoEncoderRotation is not supported: " + rotation);
    }

    /**
     * Needs uid (numeric), usernumber, roomid, bjy_signal_server and webrtc_info with the session
     * tokens. Returns 0 when the router is started, -1 without a player or tokens.
     */
    @Override
    public int joinRoom(Map<String, Object> extParams) {
        if (mLivePlayer == null) {
            return -1;
        }
        Object webrtcInfoObj = extParams.get("webrtc_info");
        if (!(webrtcInfoObj instanceof Map)) {
            LogUtil.e(TAG, "joinRoom without webrtc_info");
            return -1;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> webrtcInfo = (Map<String, Object>) webrtcInfoObj;
        // String.valueOf turns a missing key into the text "null", so these four values are never
        // null.
        mLocalUserId = String.valueOf(extParams.get("uid"));
        mUserNumber = String.valueOf(extParams.get("usernumber"));
        mRoomId = String.valueOf(extParams.get("roomid"));
        mToken = String.valueOf(webrtcInfo.get(Enums.BJYRTCENGINE_ROOMINFO_TOKEN));

        // Parsed before mWebRTCExtParams is read further down, when the options are built.
        Object webrtcExt = webrtcInfo.get(Enums.BJYRTCENGINE_ROOMINFO_WEBRTC_EXT);
        if (webrtcExt instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> ext = (Map<String, Object>) webrtcExt;
            parseWebrtcExt(ext);
        }
        if (extParams.get("video_codec") != null) {
            String codec = String.valueOf(extParams.get("video_codec"));
            // Compared with each enum value's string form, ignoring case. A codec that matches
            // none leaves the player's codec unchanged.
            for (LivePlayer.CodecSupported supported : LivePlayer.CodecSupported.values()) {
                if (supported.toString().equalsIgnoreCase(codec)) {
                    mLivePlayer.setVideoCodec(supported);
                }
            }
        }
        if (extParams.get("enable_enc_rotate") != null) {
            mLivePlayer.setEncRotateEnable(Boolean.parseBoolean(String.valueOf(extParams.get("enable_enc_rotate"))));
        }
        Object ratio = extParams.get("small_stream_ratio");
        Object height = extParams.get("small_stream_height");
        // Both keys must be present, or the earlier values stay. Integer.parseInt throws
        // NumberFormatException out of joinRoom on a non-integer such as "0.5".
        if (ratio != null && height != null) {
            mSmallStreamRatio = Integer.parseInt(String.valueOf(ratio));
            mSmallStreamHeight = Integer.parseInt(String.valueOf(height));
        }

        // A fresh options object is built on each join, so anything set earlier by setBlockConfig
        // or switchMediaServer on the old object is replaced.
        mOptions = new SFUSessionOptions();
        if (extParams.get("bjy_signal_server") != null) {
            mSignalServer = String.valueOf(extParams.get("bjy_signal_server"));
            mOptions.setSignalServerUrl(mSignalServer);
        } else {
            // Without an explicit server, the options' default URL is recorded, so getSignalServer
            // returns the URL the options hold.
            mSignalServer = mOptions.getSignalServerUrl();
        }
        mOptions.setLocalUserNumber(mUserNumber);
        if (webrtcInfo.get(Enums.BJYRTCENGINE_ROOMINFO_AREA) != null) {
            mOptions.setArea(String.valueOf(webrtcInfo.get(Enums.BJYRTCENGINE_ROOMINFO_AREA)));
        }
        // An interval of zero or less leaves the options' own default in place.
        if (mWebRTCExtParams.videoKeyframeInterval > 0) {
            mOptions.setKeyframeInterval(mWebRTCExtParams.videoKeyframeInterval);
        }
        mOptions.setAutoSwitchEnabled(mWebRTCExtParams.enableAutoSwitch);
        mOptions.setAutoSwitchThresholds(mWebRTCExtParams.autoSwitchThreshold);
        // The small simulcast layer is sized from mSmallStreamRatio and mSmallStreamHeight, which
        // keep their earlier values when the join parameters lack either key.
        VideoBaseProps.VideoResolution small = Utility.getSmallVideoResolution(mSmallStreamRatio, mSmallStreamHeight);
        mOptions.setSmallStreamProps(mVideoEncConfig.getVideoProp(small.width, small.height));

        // Peer stats are reported only when log servers are listed; the list is copied into a new
        // ArrayList for the report.
        if (!mWebRTCExtParams.mLogServersUrl.isEmpty()) {
            mLivePlayer.startPeerLogReport(new PeerStatsReportParams(new ArrayList<>(mWebRTCExtParams.mLogServersUrl),
                    mRoomId, mLocalUserId, mToken, String.valueOf(extParams.get("username")), getSdkVersion()));
        }

        // Any router from an earlier join is disposed before the new one takes its place.
        if (mRouter != null) {
            mRouter.dispose();
        }
        mRouter = new JRPCRouter(mToken, mLocalUserId);
        // Handlers are reused across joins but get the new local user id and the current observer
        // each time.
        for (String key : Enums.BJYTokenNameGroup) {
            BJYRtcSDKEventHandler handler = mEventHandlers.get(key);
            if (handler == null) {
                handler = new BJYRtcSDKEventHandler(this, Enums.StringToSessionType(key));
                mEventHandlers.put(key, handler);
            }
            handler.setLocalUserId(mLocalUserId);
            handler.setRtcEngineObserver(mRtcEventObserver);
            mRouter.setEventHandler(handler, key);
        }
        // The return value of 0 means only that session setup was handed to the router, not that a
        // connection exists.
        mRouter.initSessionGroup(webrtcInfo, mOptions, CONNECT_TIMEOUT_MS, mLivePlayer, mRoomId);
        return 0;
    }

    @Override
    public void publish(final boolean useVideo, final boolean muteVideo, final boolean muteAudio) {
        // Maps the three-flag form onto audio and video. For example, useVideo=true,
        // muteVideo=false, muteAudio=true gives publish(false, true).
        publish(!muteAudio, useVideo && !muteVideo);
    }

    /**
     * Publishes the camera session; the task ends when the server answers the publish.
     */
    @Override
    public void publish(final boolean useAudio, final boolean useVideo) {
        // The session is resolved at call time and captured by the task, so a joinRoom between
        // queuing and running does not change which session is published.
        final SFUSession session = getSession(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
        if (mLivePlayer == null || session == null) {
            LogUtil.e(TAG, "publish before joinRoom");
            return;
        }
        // Recorded before the task runs, so isVideoAttached reflects the request at once.
        isAudioAttached = useAudio;
        isVideoAttached = useVideo;
        mTaskQueue.addTask(new ApiTask("publish") {
            @Override
            public void processTask(TaskEvents events) {
                // Local tracks are muted to match the flags before publishing. The third argument
                // is false here, while republish passes true.
                mLivePlayer.muteLocalAudio(!useAudio);
                mLivePlayer.muteLocalVideo(!useVideo);
                mLivePlayer.publish(useAudio, useVideo, false, mLocalUserId, session, toAsyncEvents(events));
            }
        });
    }

    @Override
    public void unpublish() {
        final SFUSession session = getSession(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
        if (session == null) {
            return;
        }
        mTaskQueue.addTask(new ApiTask("unpublish") {
            @Override
            public void processTask(TaskEvents events) {
                // Checked when the task runs. Without a connected WebSocket the task reports an
                // error at once, so the queue moves on instead of waiting for an answer.
                if (mRouter == null || !mRouter.isWebSocketConnected()) {
                    events.onError();
                    return;
                }
                session.unpublish(toAsyncEvents(events));
            }
        });
    }

    /**
     * The SDK's LivePlayer shares the screen for the screen session; the observer hears that capture
     * started, paused, resumed and stopped, as the other engines report it.
     */
    @Override
    public void startScreenCapture(int localUid, View view) {
        if (mLivePlayer == null) {
            return;
        }
        // The screen session is null before joinRoom and is passed as is. sharescreen returns
        // nothing, so onScreenCaptureStarted follows whatever the outcome.
        mLivePlayer.sharescreen(getSession(Enums.BJYSessionType.BJY_SESSION_SCREEN_MASTER));
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStarted();
        }
    }

    @Override
    public void stopScreenCapture() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureStoped(0);
        }
    }

    @Override
    public void resumeScreenCapture() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCaptureResumed();
        }
    }

    @Override
    public void pauseScreenCapture() {
        if (mRtcEventObserver != null) {
            mRtcEventObserver.onScreenCapturePaused();
        }
    }

    /**
     * The canvas is kept for the user and takes the stream at once if it is there, or when it
     * becomes available.
     */
    @Override
    public void play(final String remoteUid, final BJYRtcEngine.BJYVideoCanvas videoCanvas, final int streamType) {
        if (videoCanvas == null) {
            return;
        }
        // streamType is the integer form of the session type; the same value keys both the canvas
        // and the stream.
        Enums.BJYSessionType type = Enums.IntegerToSessionType(streamType);
        String key = streamKey(remoteUid, type);
        mRemoteCanvases.put(key, videoCanvas);
        SFUSession session = getSession(type);
        // setAutoPlayConfig gives the session this user's player; the direct update below covers a
        // stream that is already stored.
        if (session != null) {
            session.setAutoPlayConfig(remoteUid, videoCanvas.mVideoPlayer);
        }
        RemoteStream stream = mRemoteStreams.get(key);
        if (stream != null) {
            stream.updateVideoRenderer(videoCanvas.mVideoPlayer, false);
        }
    }

    @Override
    public void unsubscribe(String remoteUid, int streamType) {
        Enums.BJYSessionType type = Enums.IntegerToSessionType(streamType);
        // The canvas is removed first, so a stream arriving afterwards is not attached to it. The
        // stream entry stays until updateBJYRemoteStream removes it or dispose clears the map.
        mRemoteCanvases.remove(streamKey(remoteUid, type));
        SFUSession session = getSession(type);
        if (session != null) {
            session.unsubscribe(remoteUid);
        }
    }

    @Override
    public int enableSpeakerphone(boolean isUseSpeaker) {
        if (mLivePlayer == null) {
            return -1;
        }
        // false routes audio to the earpiece.
        mLivePlayer.setAudioDevice(isUseSpeaker ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTCAudioManager.AudioDevice.EARPIECE);
        return 0;
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        mMuteAllRemoteAudio = mute;
        // Applies to the streams present now; streams that arrive later are muted in
        // remoteStreamAvailable through the saved flag.
        for (RemoteStream stream : mRemoteStreams.values()) {
            stream.setAudioEnabled(!mute);
        }
    }

    @Override
    public void muteAllRemoteVideo(boolean mute) {
        mMuteAllRemoteVideo = mute;
        for (RemoteStream stream : mRemoteStreams.values()) {
            stream.setVideoEnabled(!mute);
        }
    }

    @Override
    public int muteLocalCamera(boolean mute) {
        if (mLivePlayer == null) {
            return -1;
        }
        isVideoAttached = !mute;
        // Unlike muteLocalMic, this returns the player's own result.
        return mLivePlayer.muteLocalVideo(mute);
    }

    @Override
    public int muteLocalMic(boolean mute) {
        if (mLivePlayer == null) {
            return -1;
        }
        isAudioAttached = !mute;
        mLivePlayer.muteLocalAudio(mute);
        return 0;
    }

    @Override
    public boolean isVideoAttached() {
        return isVideoAttached;
    }

    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        mRtcEventObserver = observer;
        // Forwarded to the existing handlers; handlers created later in joinRoom receive it there.
        for (BJYRtcSDKEventHandler handler : mEventHandlers.values()) {
            handler.setRtcEngineObserver(observer);
        }
    }

    @Deprecated
    @Override
    public void unmuteRemoteVideo(String remoteUid, BJYRtcEngine.BJYVideoCanvas videoCanvas, int streamType) {
        // Attaches the canvas first, then turns video on for a stream that already exists. Without
        // a stream, only the canvas is remembered.
        play(remoteUid, videoCanvas, streamType);
        muteRemoteVideo(remoteUid, false, streamType);
    }

    @Override
    public void muteRemoteVideo(String remoteUid, boolean mute, int streamType) {
        // With no stream under the key nothing changes, and the mute is not remembered for a
        // stream that arrives later.
        RemoteStream stream = mRemoteStreams.get(streamKey(remoteUid, Enums.IntegerToSessionType(streamType)));
        if (stream != null) {
            stream.setVideoEnabled(!mute);
        }
    }

    @Override
    public void muteRemoteAudio(String remoteUid, boolean mute, int streamType) {
        RemoteStream stream = mRemoteStreams.get(streamKey(remoteUid, Enums.IntegerToSessionType(streamType)));
        if (stream != null) {
            stream.setAudioEnabled(!mute);
        }
    }

    @Override
    public boolean getRemoteStreamStatus(String remoteUid, int streamType) {
        // True from when remoteStreamAvailable or updateBJYRemoteStream stores a stream until it
        // is removed or dispose clears the map.
        return mRemoteStreams.containsKey(streamKey(remoteUid, Enums.IntegerToSessionType(streamType)));
    }

    @Override
    public boolean isFrontCamera() {
        // Without a player this reports true.
        return mLivePlayer == null || mLivePlayer.isFrontCamera();
    }

    /**
     * The second and third arguments are audio then video, in the order the engine passes them.
     */
    @Override
    public void subscribe(final String remoteUid, final boolean subAudio, final boolean subVideo, final int subStreamMode) {
        // subStreamMode is the session type's integer, as in play.
        SFUSession session = getSession(Enums.IntegerToSessionType(subStreamMode));
        if (session == null) {
            LogUtil.e(TAG, "subscribe " + remoteUid + " without a session of type " + subStreamMode);
            return;
        }
        session.subscribe(remoteUid, subAudio, subVideo);
    }

    @Override
    public String getMediaServers() {
        SFUSession session = getSession(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER);
        return session == null ? null : session.getmMediaServersAddress();
    }

    /**
     * Later publishes and subscriptions go to this media server.
     */
    @Override
    public boolean switchMediaServer(String media_server) {
        if (mOptions == null) {
            return false;
        }
        // Changes only the current options object. joinRoom builds a new one, so the choice lasts
        // until the next join.
        mOptions.setMediaServer(media_server);
        return true;
    }

    @Override
    public void setRtcLagConfigs(int detectionTime, int joinChannelTimeout, int video_lag_score, int rejoin_deadline) {
    }

    /**
     * Entries with webrtcType 1 tune the quality checks of the sessions: subFps, pubFps,
     * videoLossRate, audioLossRate, win and frameDelay.
     */
    @Override
    public boolean setBlockConfig(List<Map<String, Object>> block_config_list) {
        if (mOptions == null) {
            // Options made here before joinRoom are replaced when joinRoom builds its own.
            mOptions = new SFUSessionOptions();
        }
        for (Map<String, Object> config : block_config_list) {
            try {
                // Values are parsed as doubles and truncated, so 1.0 gives webrtcType 1 and 12.7
                // gives 12. A missing key becomes "null", which fails to parse, and that entry is
                // logged and skipped.
                int webrtcType = (int) Double.parseDouble(String.valueOf(config.get("webrtcType")));
                if (webrtcType != 1) {
                    continue;
                }
                mOptions.setConfigurations(
                        (int) Double.parseDouble(String.valueOf(config.get("subFps"))),
                        (int) Double.parseDouble(String.valueOf(config.get("pubFps"))),
                        (int) Double.parseDouble(String.valueOf(config.get("videoLossRate"))),
                        (int) Double.parseDouble(String.valueOf(config.get("audioLossRate"))),
                        (int) Double.parseDouble(String.valueOf(config.get("win"))),
                        config.get("frameDelay") == null ? mOptions.getVideoFrameDelay()
                                : (int) Double.parseDouble(String.valueOf(config.get("frameDelay"))));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "bad block config: " + config);
            }
        }
        // Returns true whatever the entries held.
        return true;
    }

    @Override
    public void enableLogReport(boolean enable) {
        if (mLivePlayer != null) {
            mLivePlayer.enableLogReport(enable);
        }
    }

    /**
     * During a call the microphone is muted and remote audio is silenced; both come back after it.
     */
    @Override
    public void phoneStateChanged(boolean inPhone) {
        if (mLivePlayer != null) {
            mLivePlayer.setMicrophoneMute(inPhone);
        }
        for (RemoteStream stream : mRemoteStreams.values()) {
            // After the call ends, audio comes back only if muteAllRemoteAudio is off.
            stream.setAudioEnabled(!inPhone && !mMuteAllRemoteAudio);
        }
    }

    /**
     * The BJY engine has no beauty filter.
     */
    @Override
    public void setBeautyLevel(float beautyLevel) {
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
    }

    @Override
    public boolean isH264VideoCodecSupported() {
        // Static check of hardware H.264 encoding, which works without a player.
        return LivePlayer.isH264HwEncodeSupported();
    }

    /**
     * Saves the last frame of the user's stream (the local one for the local user) as a PNG and
     * reports the file through onScreenshotReady.
     */
    @Override
    public void saveScreenshot(final String uid, int sessionType) throws IOException {
        AbstractStream stream;
        // The local stream is used only when a player exists; otherwise a local uid is looked up
        // in the remote map.
        if (uid != null && uid.equals(mLocalUserId) && mLivePlayer != null) {
            stream = mLivePlayer.getLocalStream();
        } else {
            stream = mRemoteStreams.get(streamKey(uid, Enums.IntegerToSessionType(sessionType)));
        }
        if (stream == null) {
            throw new IOException("No stream of " + uid + " to take a screenshot from");
        }
        // The missing-stream and directory checks both throw before any capture is requested.
        final File dir = new File(mContext.getExternalFilesDir(null), SCREENSHOT_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can not create " + dir);
        }
        // The file is written in the callback, so when the file appears depends on the stream.
        stream.saveScreenshot(new AbstractStream.CaptureCallback() {
            @Override
            public void onCapture(Bitmap bitmap) {
                File file = new File(dir, mLocalUserId + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // A null bitmap still leaves an empty file, and the observer is still given
                    // its path; an I/O failure is only logged.
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "failed to save screenshot: " + e.getMessage());
                }
                if (mRtcEventObserver != null) {
                    mRtcEventObserver.onScreenshotReady(uid, file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Also LivePlayerObserver.dispose, which the player no longer calls once it is detached here.
     */
    @Override
    public void dispose() {
        // an engine that is not initialised (never, or disposed by another room) has nothing to stop
        if (mLivePlayer == null) {
            return;
        }
        // Set first, so republish requests raised during teardown are ignored.
        mDisposing = true;
        // Stopped before the router and player are released.
        mTaskQueue.stop();
        if (mRouter != null) {
            mRouter.dispose();
            mRouter = null;
        }
        mRemoteStreams.clear();
        mRemoteCanvases.clear();
        if (mLivePlayer != null) {
            // The sessions are closed above, so the player's own call back to dispose() is not
            // wanted.
            mLivePlayer.addObserver(null);
            mLivePlayer.dispose();
            mLivePlayer = null;
        }
        // Cleared so that a later initEngine starts unpublished.
        mSelfPublished = false;
    }

    @Override
    public int enableDualStreamMode(boolean enable) {
        if (mLivePlayer == null) {
            return -1;
        }
        mLivePlayer.setSimulcastEnabled(enable);
        return 0;
    }

    /**
     * The high stream is spatial layer 1 of a simulcast feed, the low one layer 0.
     */
    @Override
    public int setRemoteVideoStreamType(String userId, int streamType, BJYRtcCommon.DualStreamType type) {
        SFUSession session = getSession(Enums.IntegerToSessionType(streamType));
        if (session == null) {
            // -1 when there is no session for the type, for example before joinRoom.
            return -1;
        }
        session.switchDualStreamLayer(userId, type == BJYRtcCommon.DualStreamType.VIDEO_STREAM_HIGH ? 1 : 0);
        return 0;
    }

    @Override
    public void changeVideoResolutionByLevel(int level) {
        // Utility turns the level into a width and height, which the two-argument form then
        // handles.
        VideoBaseProps.VideoResolution resolution = Utility.getVideoResolutionByLevel(level);
        changeVideoResolutionByLevel(resolution.width, resolution.height);
    }

    /**
     * Called with width and height by the engine.
     */
    @Override
    public void changeVideoResolutionByLevel(int width, int height) {
        // selectVideoByResolution must accept the size first. If it returns false, the player is
        // not called and the encoder keeps its current resolution.
        if (mLivePlayer == null || mVideoEncConfig == null || !mVideoEncConfig.selectVideoByResolution(width, height)) {
            return;
        }
        mLivePlayer.changeVideoResolutionByLevel(0, 0, getSession(Enums.BJYSessionType.BJY_SESSION_CAMERA_MASTER));
    }

    public String getSignalServer() {
        return mSignalServer;
    }

    public boolean isDisposing() {
        return mDisposing;
    }

    /**
     * A null stream removes the user's stream of that session.
     */
    public void updateBJYRemoteStream(String uid, RemoteStream stream, Enums.BJYSessionType type) {
        // Unlike remoteStreamAvailable, this applies no mutes and attaches no canvas.
        String key = streamKey(uid, type);
        if (stream == null) {
            mRemoteStreams.remove(key);
        } else {
            mRemoteStreams.put(key, stream);
        }
    }

    /**
     * Applies the global mutes and a canvas already given to play.
     */
    public void remoteStreamAvailable(String uid, RemoteStream stream, Enums.BJYSessionType type) {
        if (stream == null) {
            return;
        }
        String key = streamKey(uid, type);
        // Replaces any earlier stream stored under the same key.
        mRemoteStreams.put(key, stream);
        if (mMuteAllRemoteAudio) {
            stream.setAudioEnabled(false);
        }
        if (mMuteAllRemoteVideo) {
            stream.setVideoEnabled(false);
        }
        // Covers the case where play was called before the stream arrived.
        BJYRtcEngine.BJYVideoCanvas canvas = mRemoteCanvases.get(key);
        if (canvas != null) {
            stream.updateVideoRenderer(canvas.mVideoPlayer, false);
        }
    }

    // LivePlayerObserver

    @Override
    public void ready() {
        LogUtil.i(TAG, "LivePlayer ready");
    }

    @Override
    public void played() {
        LogUtil.i(TAG, "local stream played");
    }

    @Override
    public void error(Errors error) {
        // The error goes to the handler stored under the token key, if there is one.
        BJYRtcSDKEventHandler handler = mEventHandlers.get(Enums.BJYRTCENGINE_ROOMINFO_TOKEN);
        if (handler != null) {
            handler.error(error);
        }
    }

    @Override
    public void cameraSwitchDone(boolean isFrontCamera) {
        LogUtil.i(TAG, "camera switched, front: " + isFrontCamera);
    }

    /**
     * Unpublishes and publishes again the session that lost its publisher.
     */
    @Override
    public void republish(final boolean audio, final boolean video, String sessionType) {
        // Only one republish is queued at a time, and none during disposal.
        if (mDisposing || mTaskQueue.containsTask("republish")) {
            return;
        }
        // sessionType is the string key of the router's session group, unlike the integer types
        // the public methods take.
        final SFUSession session = mRouter == null ? null : mRouter.getSFUSessionGroup().get(sessionType);
        if (session == null) {
            return;
        }
        mTaskQueue.addTask(new ApiTask("republish") {
            @Override
            public void processTask(TaskEvents events) {
                // The third argument is true here, where publish() passes false.
                mLivePlayer.publish(audio, video, true, mLocalUserId, session, toAsyncEvents(events));
            }
        });
    }

    private SFUSession getSession(Enums.BJYSessionType type) {
        if (mRouter == null || type == null) {
            return null;
        }
        // Converts the enum to the router's string key. Returns null before joinRoom, after
        // dispose, or for a null type.
        return mRouter.getSFUSessionGroup().get(Enums.SessionTypeToString(type));
    }

    private static String streamKey(String uid, Enums.BJYSessionType type) {
        // The type comes first, then a colon and the uid, so the same uid in two session types
        // gives two keys. A null uid becomes "null" in the key.
        return type + ":" + uid;
    }

    private static AsyncTaskEvents toAsyncEvents(final TaskEvents events) {
        // Bridges the SDK's completion callbacks to the queue's task events, so a queued task ends
        // when the SDK reports it finished or failed.
        return new AsyncTaskEvents() {
            @Override
            public void onFinished() {
                events.onFinished();
            }

            @Override
            public void onError() {
                events.onError();
            }
        };
    }
}
