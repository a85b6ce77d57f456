/*
 * Keeps the room's audio/video signalling in step with the local recorder and remote players, and
 * gathers playback quality statistics for reporting. On construction, start() routes room-server
 * media streams through main-thread filters into publish subjects for other code to subscribe to.
 * It also installs an LPAVListener on the shared LPAVManager that turns player callbacks into lag
 * counters, per-user report maps and room errors, and schedules a 30-second heartbeat, a 2-second
 * sampler and a 60-second reporter that flushes and resets those counters and maps. Every outgoing
 * publish message is built by createLocalMediaModel from the recorder's state, with a keep-alive
 * rule that reads speakEnabled. stop() calls destroy(), detaches the listener, nulls avManager and
 * completes every subject.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.StreamUrls;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.models.LPHeartBeatModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.broadcast.LPPlayCloudVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPMediaIdUtils;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.wrapper.LPAVManager;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.exception.NotInitializedException;
import com.baijiayun.livecore.wrapper.impl.LPRTCPlayerReplaceImpl;
import com.baijiayun.livecore.wrapper.impl.LPRecorderImpl;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPAVMediaModel;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LPMediaViewModel extends LPBaseViewModel implements LPMediaVM {

    /**
     * Fed from two inbound streams, regular media from other users and media-ext, and only while
     * WebRTC is not in use.
     */
    private PublishSubject<LPMediaModel> playMediaSubject;
    /**
     * Receives other users' media updates after the media id is translated, whether or not WebRTC
     * is used, plus other users' republish updates while WebRTC is off.
     */
    private PublishSubject<LPMediaModel> mediaSubject;
    /**
     * Receives every media-ext update after id translation regardless of WebRTC, plus
     * republish-ext updates while WebRTC is off.
     */
    private PublishSubject<LPMediaModel> mediaExtSubject;
    /**
     * Receives republish and republish-ext updates, both only while WebRTC is off; regular
     * republishes are further limited to other users.
     */
    private PublishSubject<LPMediaModel> republishSubject;
    /**
     * The same subject is handed out read-only by getObservableOfCloudVideo and as the raw
     * PublishSubject by getPlayCloudVideoPublishSubject.
     */
    private PublishSubject<IMediaModel> cloudVideoSubject;

    // 卡顿计数变量
    private int selfLagCount = 0;       // 上行卡顿
    /**
     * Bumped by onPlayLag for any user other than the current one and by every onRtmpLag event;
     * like the other counters it is zeroed only after a successful 60-second report.
     */
    private int otherLagCount = 0;      // 下行卡顿
    /**
     * Bumped by onPlayLagV1 for the current user; the packet-loss rate passed in is not stored,
     * only the event count.
     */
    private int selfLagV1Count = 0;     // 上行丢包
    private int otherLagV1Count = 0;    // 下行丢包
    /**
     * Each 2-second sample adds 0 or 1, so a window where the local user publishes throughout sums
     * to about 30; in mix mode samples add 0.
     */
    private int selfPublishCount = 0;   // 每 2 秒累加的本地推流状态之和
    /**
     * Each sample adds the current number of remote users with audio or video on, e.g. three such
     * users for a whole minute sum to about 90.
     */
    private int activeUserCount = 0;    // 每 2 秒累加的远端开启音视频人数之和
    // 上报卡顿模块变量
    private HashMap<String, String> userLagFlagMap = new HashMap<>();
    /**
     * Per-user values are kept as strings so they can be comma-joined for the report; like the
     * lag-flag map above (0 self, 1 other), entries are keyed by user id, with "-1" reserved for
     * the RTMP lag entry. Here "-1" means no media, "0" audio only and 1 to 5 a video definition
     * level; the RTMP entry holds the lag time instead.
     */
    private HashMap<String, String> userVideoDefinitionMap = new HashMap<>();
    /**
     * "1" for TCP, "0" for any other link type, "-1" when the user has neither audio nor video;
     * the RTMP entry is always "1".
     */
    private HashMap<String, String> userLinkTypeMap = new HashMap<>();
    /**
     * Stream tag or "" per user; the RTMP entry holds the pull URL when the player is an
     * LPRTCPlayerReplaceImpl.
     */
    private HashMap<String, String> userTagMap = new HashMap<>();
    /**
     * Only written for the current user, holding the recorder's up-link server tag at the moment
     * of lag.
     */
    private HashMap<String, String> uplinkTagMap = new HashMap<>();

    /**
     * start() runs immediately, so the context must already supply an AV manager and room server
     * at construction time.
     */
    public LPMediaViewModel(LPSDKContext context) {
        super(context);
        start();
    }

    /**
     * The levels come from onAVSpeechLevelReport, which buckets raw speech levels into NONE, LOW,
     * MIDDLE and HIGH.
     */
    public Flowable<LPConstants.VolumeLevel> getObservableOfVolumeLevel() {
        return volumeLevelSubject.newObservableOfParameterChanged();
    }

    /**
     * The constructor creates the subject, so it is non-null after construction; after stop() it
     * is completed and emits nothing more.
     */
    public PublishSubject<LPMediaModel> getPlayMediaSubject() {
        return playMediaSubject;
    }

    public PublishSubject<LPMediaModel> getMediaSubject() {
        return mediaSubject;
    }

    public PublishSubject<LPMediaModel> getRepublishSubject() {
        return republishSubject;
    }

    public PublishSubject<LPMediaModel> getMediaExtSubject() {
        return mediaExtSubject;
    }

    /**
     * Cached from the context in start() and set to null by stop(); several listener callbacks
     * return early when it is null.
     */
    private LPAVManager avManager;

    /**
     * Read by createLocalMediaModel for keepAlive and by updateRecorderAudio for the publish
     * decision. It is set by updateSpeakStatus, by speak-apply responses for the current user and
     * by remote control (true when audio or video is on), and cleared at class end.
     */
    private boolean speakEnabled = false;

    /**
     * One model per file id, created on first use and then mutated, so each broadcast carries the
     * latest speed, status and time together.
     */
    private HashMap<String, LPPlayCloudVideoModel> cloudVideoModelMap = new HashMap<>();

    /**
     * Recreates all subjects first, because the stream pipelines below emit into them.
     */
    public void start() {
        playMediaSubject = PublishSubject.create();
        mediaSubject = PublishSubject.create();
        republishSubject = PublishSubject.create();
        mediaExtSubject = PublishSubject.create();
        cloudVideoSubject = PublishSubject.create();

        avManager = getLPSDKContext().getAVManager();
        // The recorder's link-type stream is only observed when a recorder exists at start time.
        if (avManager.getRecorder() != null) {
            compositeDisposable.add(avManager.getRecorder().getObservableOfLinkType()
                    .subscribe(this::onRecorderLinkTypeChanged));
        }

        // The manager is fetched from the context for each item, so a change of WebRTC mode takes
        // effect without resubscribing.
        Predicate<LPMediaModel> isNotUseWebRTC = (LPMediaModel m) -> !getLPSDKContext().getAVManager().isUseWebRTC();

        // Order matters here. observeOn precedes the filters, so filtering, id translation and
        // emission all run on the main thread. Translation and the mediaSubject emission happen
        // before the WebRTC filter, so mediaSubject still sees updates under WebRTC while
        // playMediaSubject does not.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isOtherUser)
                .doOnNext(this::onMediaTransferred)
                .filter(isNotUseWebRTC)
                .subscribe(this::emitPlayMedia));

        // Media-ext updates reach the same playMediaSubject as regular media, after going to
        // mediaExtSubject ahead of the WebRTC filter.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onMediaExtTransferred)
                .filter(isNotUseWebRTC)
                .subscribe(this::emitPlayMediaExt));

        // Both filters run before any emission, so under WebRTC a republish reaches neither
        // mediaSubject nor republishSubject. Ids are not translated on this path.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRepublish()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isOtherRepublishUser)
                .filter(isNotUseWebRTC)
                .doOnNext(this::emitMediaRepublish)
                .subscribe(this::emitRepublish));

        // Unlike the other streams, this one is not filtered by user; like them, it is delivered
        // on the main thread.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRepublishExt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(isNotUseWebRTC)
                .doOnNext(this::emitMediaExtRepublish)
                .subscribe(this::emitRemoteRepublish));

        // First heartbeat after 10 seconds, then every 30 seconds.
        compositeDisposable.add(Observable.interval(10L, 30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendHeartbeat));

        // Runs in step with the 60-second reporter, so each report window holds about 30 samples.
        compositeDisposable.add(Observable.interval(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::accumulateSpeakCounts));

        // When its guards fail the counters are not reset, so they roll into the next window.
        compositeDisposable.add(Observable.interval(60L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::reportNetworkStats));

        // Callbacks update the counters and maps that reportNetworkStats flushes; user-facing
        // errors are posted to the main looper.
        avManager.setLPPlayerListener(new LPAVListener() {
            @Override
            public void onPlayLag(String userId, int lagCount) {
                if (avManager == null) {
                    return;
                }
                // Lag is only counted while the network is up. The current user's lag records flag
                // "0" plus the up-link tag; anyone else's records flag "1".
                if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
                    if (getLPSDKContext().getCurrentUser() != null
                            && TextUtils.equals(getLPSDKContext().getCurrentUser().userId, userId)) {
                        userLagFlagMap.put(userId, "0");
                        String uplinkTag = avManager.getRecorder().getUpLinkServer().tag;
                        uplinkTagMap.put(userId, uplinkTag);
                        selfLagCount++;
                    } else {
                        userLagFlagMap.put(userId, "1");
                        otherLagCount++;
                    }
                    // The counters are already bumped here. When the player holds no stream for
                    // this user, only the flag (and, for self, the up-link tag) is stored for this
                    // event.
                    LPAVMediaModel lpAVMediaModel = avManager.getPlayer().getChmUserStream().get(userId);
                    if (lpAVMediaModel == null) {
                        return;
                    }

                    String tag = lpAVMediaModel.tag;
                    if (!TextUtils.isEmpty(tag)) {
                        userTagMap.put(userId, tag);
                    } else {
                        userTagMap.put(userId, "");
                    }
                    // Under WebRTC the player's media model decides the values; when the user has
                    // media on, the link-type map is not written for them.
                    if (avManager.isUseWebRTC()) {
                        LPMediaModel lpMediaModel = avManager.getPlayer().getChmUserMediaModel().get(userId);
                        if (lpMediaModel != null && (lpMediaModel.videoOn || lpMediaModel.audioOn)) {
                            userVideoDefinitionMap.put(userId, String.valueOf(getVideoDefinitionLevel(userId)));
                        } else { // 用户未开启音视频
                            userVideoDefinitionMap.put(userId, "-1");
                            userLinkTypeMap.put(userId, "-1");
                        }
                    } else {
                        // The nested ternary yields an Integer or a String, turned into text by
                        // String.valueOf: video on at High gives "2", audio only gives "0",
                        // neither gives "-1".
                        userVideoDefinitionMap.put(userId, String.valueOf(lpAVMediaModel.isVideoOn ? getVideoDefinitionLevel(userId) : lpAVMediaModel.isAudioOn ? 0 : "-1"));
                        if (!lpAVMediaModel.isVideoOn && !lpAVMediaModel.isAudioOn) {
                            userLinkTypeMap.put(userId, "-1");
                        } else {
                            LPConstants.LPLinkType linkType = lpAVMediaModel.userLinkType;
                            userLinkTypeMap.put(userId, String.valueOf(linkType == LPConstants.LPLinkType.TCP ? 1 : 0));
                        }
                    }

                    // The lag warning is raised through the room error listener with the user id
                    // as its message.
                    if (avManager != null && !avManager.isUseWebRTC()) // 仅非 WebRTC 时向用户提示卡顿
                        new Handler(Looper.getMainLooper()).post(() -> showLagError(userId));

                    // Only lag on the teacher's stream goes to the hubble manager, with an
                    // audio-only flag, the stream's address string, the lag count and the link
                    // type.
                    if (null != getLPSDKContext().getTeacherUser() &&
                            getLPSDKContext().getTeacherUser().getUserId().equals(userId)) {
                        getLPSDKContext().getHubbleManager().onUDPDownBlock(lpAVMediaModel.mediaType == LPConstants.LPMediaType.Audio, new LPIpAddress(lpAVMediaModel.userIpAddr, lpAVMediaModel.userPort).getAll(), userId, lagCount, lpAVMediaModel.userLinkType);
                    }
                }
            }

            private void showLagError(String userId) {
                LPError error = new LPError(LPError.CODE_WARNING_PLAYER_LAG, userId);
                getLPSDKContext().getRoomErrorListener().onError(error);
            }

            // Every RTMP lag writes the single "-1" key, so three events in one window add 3 to
            // otherLagCount while the maps keep only the last lag time and URL.
            @Override
            public void onRtmpLag(int lagTime) {
                if (avManager == null || avManager.getPlayer() == null) {
                    return;
                }
                if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
                    userLagFlagMap.put("-1", "1");
                    otherLagCount++;
                    LPPlayer player = avManager.getPlayer();
                    if (player instanceof LPRTCPlayerReplaceImpl) {
                        String playUrl = ((LPRTCPlayerReplaceImpl) player).buildPullUrl();
                        userTagMap.put("-1", playUrl);
                    }
                    userVideoDefinitionMap.put("-1", String.valueOf(lagTime)); // 放上实际卡顿时长方便排查
                    userLinkTypeMap.put("-1", "1");
                }
            }

            @Override
            public void onPlayLagV1(String userId, int packetLossRate) {
                if (getLPSDKContext().getCurrentUser() != null
                        && TextUtils.equals(getLPSDKContext().getCurrentUser().userId, userId)) {
                    selfLagV1Count++;
                } else {
                    otherLagV1Count++;
                }
            }

            // The same current address is passed as both the old and the new server in the switch
            // report.
            @Override
            public void onPlaySwitch(String userId, LPConstants.LPLinkType lpLinkType, LPConstants.LPMediaType lpMediaType, int switchCount) {
                LPAVMediaModel lpAVMediaModel = avManager.getPlayer().getChmUserStream().get(userId);
                if (lpAVMediaModel == null) {
                    return;
                }
                String ipAddr = new LPIpAddress(lpAVMediaModel.userIpAddr, lpAVMediaModel.userPort).getAll();
                getLPSDKContext().getHubbleManager().onMediaServerChange(1, lpMediaType == LPConstants.LPMediaType.Audio, ipAddr, ipAddr, switchCount, lpLinkType);
            }

            @Override
            public void onOpenAudioRecordFailed(boolean fromMainThread) {
                if (fromMainThread)
                    new Handler(Looper.getMainLooper()).post(() -> showMicFailedError());
                else {
                    try {
                        avManager.getLivePlayer().detachAudio();
                        avManager.getLivePlayer().attachAudio();
                    } catch (NullPointerException ignored) {
                    }
                }
            }

            private void showMicFailedError() {
                LPError error = new LPError(LPError.CODE_ERROR_OPEN_AUDIO_RECORD_FAILED, "打开麦克风失败");
                getLPSDKContext().getRoomErrorListener().onError(error);
            }

            @Override
            public void onOpenCameraFailed(boolean fromMainThread) {
                if (fromMainThread)
                    new Handler(Looper.getMainLooper()).post(() -> showCameraFailedError());
            }

            private void showCameraFailedError() {
                LPError error = new LPError(LPError.CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED, "打开摄像头失败");
                getLPSDKContext().getRoomErrorListener().onError(error);
            }

            @Override
            public void onAVSpeechLevelReport(int level) {
                if (level > 6) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.HIGH);
                } else if (level > 3) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.MIDDLE);
                } else if (level > 0) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.LOW);
                } else if (level == 0) {
                    volumeLevelSubject.setParameter(LPConstants.VolumeLevel.NONE);
                }
            }

            @Override
            public void onAVPublishFailed(String userId) {
                reportUpLoadFail(LPHubbleManager.FAIL_MEDIA_PUBLISH, userId);
            }

            @Override
            public void onAVPlayFailed(String userId) {
                reportUpLoadFail(LPHubbleManager.FAIL_AV_PLAY, userId);
                if (avManager != null && !avManager.isUseWebRTC()) // 仅非 WebRTC 时向用户提示播放错误
                    new Handler(Looper.getMainLooper()).post(() -> showPlayFailedError());
            }

            private void showPlayFailedError() {
                LPError error = new LPError(LPError.CODE_ERROR_MEDIA_PLAY_FAILED, "音视频播放失败");
                getLPSDKContext().getRoomErrorListener().onError(error);
            }

            @Override
            public void onAVConnectFailed(String userId) {
                reportUpLoadFail(LPHubbleManager.FAIL_MEDIA_CONNECT, userId);
                if (avManager != null && !avManager.isUseWebRTC()) // 仅非 WebRTC 时向用户提示连接错误
                    new Handler(Looper.getMainLooper()).post(() -> showConnectFailedError());
            }

            private void showConnectFailedError() {
                LPError error = new LPError(LPError.CODE_ERROR_MEDIA_SERVER_CONNECT_FAILED, "音视频服务器连接错误");
                getLPSDKContext().getRoomErrorListener().onError(error);
            }

            @Override
            public void onAVDownDisconnect(String userId) {
                reportUpLoadFail(LPHubbleManager.FAIL_MEDIA_CONNECT, userId);
            }

            // The cast requires the recorder to be an LPRecorderImpl; the raw audio bytes are
            // republished through its audioDataSubject.
            @Override
            public void onAVAudioData(byte[] data) {
                ((LPRecorderImpl) avManager.getRecorder()).audioDataSubject.setParameter(data);
            }

        });

        // The filter runs on the emitting thread, before observeOn, and ignores the mute value; it
        // passes only when the current user is a student.
        compositeDisposable.add(getLPSDKContext().getGlobalVM().getObservableOfQuickMute()
                .filter(this::isStudent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateRecorderAudio));

        // Updates speakEnabled when the response concerns the current user.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfSpeakApplyRes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpeakApplyAgreed));

        // Sets speakEnabled from the audio and video switches in each remote-control message.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfMediaRemoteControl()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaRemoteControl));

        // Runs the class-end teardown of the recorder and notifies class-end subscribers.
        compositeDisposable.add(getLPSDKContext().getRoomServer().getObservableOfClassEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClassEnd));
    }

    /**
     * The linkType argument is not read; sendMediaPublish rebuilds the model from the recorder's
     * own link type.
     */
    private void onRecorderLinkTypeChanged(LPConstants.LPLinkType linkType) throws Exception {
        if (avManager.getRecorder().isPublishing() &&
                (avManager.getRecorder().isAudioAttached() || avManager.getRecorder().isVideoAttached())) {
            sendMediaPublish(true);
        }
    }

    /**
     * Drops the local user's own media echoes by comparing user ids.
     */
    private boolean isOtherUser(LPMediaModel mediaModel) throws Exception {
        return !mediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    /**
     * mediaId is replaced in place, so every later stage and subscriber sees the translated id.
     */
    private void onMediaTransferred(LPMediaModel mediaModel) throws Exception {
        mediaModel.mediaId = LPMediaIdUtils.transferMediaId(mediaModel.mediaId);
        mediaSubject.onNext(mediaModel);
    }

    private void emitPlayMedia(LPMediaModel mediaModel) throws Exception {
        playMediaSubject.onNext(mediaModel);
    }

    private void onMediaExtTransferred(LPMediaModel mediaModel) throws Exception {
        mediaModel.mediaId = LPMediaIdUtils.transferMediaId(mediaModel.mediaId);
        mediaExtSubject.onNext(mediaModel);
    }

    private void emitPlayMediaExt(LPMediaModel mediaModel) throws Exception {
        playMediaSubject.onNext(mediaModel);
    }

    /**
     * The same own-user check as isOtherUser, applied to republish updates.
     */
    private boolean isOtherRepublishUser(LPMediaModel mediaModel) throws Exception {
        return !mediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId());
    }

    private void emitMediaRepublish(LPMediaModel mediaModel) throws Exception {
        mediaSubject.onNext(mediaModel);
    }

    private void emitRepublish(LPMediaModel mediaModel) throws Exception {
        republishSubject.onNext(mediaModel);
    }

    private void emitMediaExtRepublish(LPMediaModel mediaModel) throws Exception {
        mediaExtSubject.onNext(mediaModel);
    }

    private void emitRemoteRepublish(LPMediaModel mediaModel) throws Exception {
        republishSubject.onNext(mediaModel);
    }

    /**
     * Skips the heartbeat until the class has started and the room socket is connected. The
     * publish count starts at 1 if the local recorder has audio or video attached.
     */
    private void sendHeartbeat(Long aLong) throws Exception {
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((LPRoomServer) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJWebSocketClient.State.Connected) {
            return;
        }

        LPMediaModel localModel = createLocalMediaModel();
        int publishCount = 0;
        if (localModel != null && (localModel.audioOn || localModel.videoOn)) {
            publishCount = 1;
        }

        // Without a teacher id or an initialized player, only the count is sent, with a null
        // heartbeat model.
        if (getLPSDKContext().getTeacherUser() == null) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, publishCount);
            return;
        }

        String teacherUserId;
        try {
            teacherUserId = getLPSDKContext().getTeacherUser().getUserId();
        } catch (Exception e) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, publishCount);
            return;
        }

        LPPlayer player;
        try {
            player = avManager.getPlayer();
        } catch (NotInitializedException e) {
            getLPSDKContext().getHubbleManager().onHeartbeat(null, publishCount);
            return;
        }

        LPHeartBeatModel heartBeatModel = null;
        // Every remote stream adds 1 to the count, even one with no media model: local publishing
        // plus three remote streams gives 4. A heartbeat model is built only for the teacher's
        // stream, and only when it also has a media model.
        for (String otherUserId : player.getChmUserStream().keySet()) {
            publishCount++;
            if (!player.getChmUserMediaModel().containsKey(otherUserId)) {
                continue;
            }
            if (otherUserId.equals(teacherUserId)) {
                LPAVMediaModel avMediaModel = player.getChmUserStream().get(otherUserId);
                LPMediaModel mediaModel = player.getChmUserMediaModel().get(otherUserId);

                heartBeatModel = new LPHeartBeatModel();
                heartBeatModel.audioOnly = avMediaModel.mediaType == LPConstants.LPMediaType.Audio;
                heartBeatModel.upOrDownLink = 1;
                heartBeatModel.userId = otherUserId;
                heartBeatModel.userNumber = mediaModel.getUser().getNumber();
                heartBeatModel.userType = mediaModel.getUser().getType();
                heartBeatModel.ls = avMediaModel.playUrl;
                heartBeatModel.linkType = avMediaModel.userLinkType;
            }
        }

        // 老师自己不上报拉流信息
        if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            // A teacher sends the count but never a pull-stream model.
            getLPSDKContext().getHubbleManager().onHeartbeat(null, publishCount);
        } else {
            getLPSDKContext().getHubbleManager().onHeartbeat(heartBeatModel, publishCount);
        }
    }

    /**
     * The same three guards as the heartbeat, so samples are skipped before class starts or while
     * the socket is down.
     */
    private void accumulateSpeakCounts(Long aLong) throws Exception {
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((LPRoomServer) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJWebSocketClient.State.Connected) {
            return;
        }

        int[] counts = getMediaStatusCounts();
        selfPublishCount += counts[0];
        activeUserCount += counts[1];
    }

    /**
     * A window with any lag entry is sent as a block report with the joined maps; otherwise a
     * plain heartbeat carries the same counters. counts gives an instant snapshot beside the
     * 2-second sums.
     */
    private void reportNetworkStats(Long aLong) throws Exception {
        if (getLPSDKContext() == null || getLPSDKContext().getGlobalVM() == null) {
            return;
        }
        if (!getLPSDKContext().getGlobalVM().isClassStarted()) {
            return;
        }
        if (((LPRoomServer) getLPSDKContext().getRoomServer()).getWSConnectionState() != BJWebSocketClient.State.Connected) {
            return;
        }

        int[] counts = getMediaStatusCounts();
        if (!userLagFlagMap.isEmpty()) {
            getLPSDKContext().getHubbleManager().onUpLoadBlock(
                    joinMapValues(userLagFlagMap),
                    joinMapValues(userVideoDefinitionMap),
                    joinMapValues(userLinkTypeMap),
                    joinMapValues(userTagMap),
                    joinMapValues(uplinkTagMap),
                    selfLagCount,
                    otherLagCount,
                    counts[0],
                    counts[1],
                    selfLagV1Count,
                    otherLagV1Count,
                    selfPublishCount,
                    activeUserCount);
        } else {
            getLPSDKContext().getHubbleManager().onNewHeartbeat(
                    selfLagCount,
                    otherLagCount,
                    counts[0],
                    counts[1],
                    selfLagV1Count,
                    otherLagV1Count,
                    selfPublishCount,
                    activeUserCount);
        }
        // Counters and maps are reset only after a report has actually been sent.
        selfLagCount = 0;
        otherLagCount = 0;
        selfLagV1Count = 0;
        otherLagV1Count = 0;
        selfPublishCount = 0;
        activeUserCount = 0;
        userLagFlagMap.clear();
        userVideoDefinitionMap.clear();
        userLinkTypeMap.clear();
        userTagMap.clear();
        uplinkTagMap.clear();
    }

    /**
     * The emitted mute value is ignored; only the current user's type decides.
     */
    private boolean isStudent(Boolean aBoolean) throws Exception {
        return getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Student;
    }

    /**
     * Muting detaches audio. On unmute, the computed disableKeepAlive flag follows active-user
     * status in NewSmallGroup rooms and speakEnabled elsewhere. When that flag is true the
     * recorder starts publishing before audio is attached.
     */
    private void updateRecorderAudio(Boolean isQuiet) throws Exception {
        LPRecorder recorder = avManager.getRecorder();
        if (isQuiet) {
            if (recorder.isAudioAttached()) {
                recorder.detachAudio();
            }
        } else {
            boolean disableKeepAlive = getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup
                    ? getLPSDKContext().getOnlineUserVM().isActiveUser(getLPSDKContext().getCurrentUser())
                    : speakEnabled;
            if (disableKeepAlive && !recorder.isPublishing()) {
                recorder.publish();
            }
            if (!recorder.isAudioAttached()) {
                recorder.attachAudio();
            }
        }
    }

    /**
     * Only a response about the current user changes speakEnabled.
     */
    private void onSpeakApplyAgreed(LPResRoomMediaControlModel mediaModel) throws Exception {
        if (mediaModel.getUser().getUserId().equals(getLPSDKContext().getCurrentUser().getUserId())) {
            speakEnabled = mediaModel.isApplyAgreed();
        }
    }

    /**
     * No user-id check is made here; speakEnabled becomes true when the message turns either audio
     * or video on.
     */
    private void onMediaRemoteControl(LPResRoomMediaControlModel model) throws Exception {
        LPLogger.d("getObservableOfMediaRemoteControl isApplyAgreed " + model.isApplyAgreed() + ", audioOn=" + model.audio_on + ", videoOn=" + model.video_on);
        speakEnabled = model.audio_on || model.video_on;
    }

    /**
     * The class is marked ended first. Video is detached and publishing stopped, and when
     * keep-alive is not disabled and the user was speaking, speakEnabled is cleared before
     * sendMediaPublish, so the fallback keepAlive branch sends false. Subscribers are then told
     * with 0.
     */
    private void onClassEnd(LPResRoomClassEndModel mediaModel) throws Exception {
        getLPSDKContext().getGlobalVM().setClassEnd();
        if (getLPSDKContext().getAVManager().getRecorder().isVideoAttached()) {
            getLPSDKContext().getAVManager().getRecorder().detachVideo();
        }
        if (getLPSDKContext().getAVManager().getRecorder().isPublishing()) {
            getLPSDKContext().getAVManager().getRecorder().stopPublishing();
        }
        if (!getLPSDKContext().getPartnerConfig().disableKeepAlive && speakEnabled) {
            speakEnabled = false;
            sendMediaPublish(true);
        }
        getLPSDKContext().getGlobalVM().getPublishSubjectClassEnd().onNext(0);
    }

    /**
     * Skipped when offline or when the player has no stream for the user. The current cumulative
     * counters are sent without being reset, so the next 60-second report still includes them.
     */
    private void reportUpLoadFail(int lagReason, String userId) {
        if (getLPSDKContext().getGlobalVM().isNetworkConnected()) {
            LPAVMediaModel avMediaModel = avManager.getPlayer().getChmUserStream().get(userId);
            if (avMediaModel != null) {
                String tag = avMediaModel.tag;
                if (TextUtils.isEmpty(tag)) {
                    tag = "";
                }
                String videoDefinitionLevel = "-1";
                String linkType = "-1";
                // Without WebRTC, values follow the same rules as onPlayLag: "1"/"0" by TCP or
                // not, "-1" with no media. Under WebRTC, link type "2" and a definition level are
                // sent only when the user's media model has media on.
                if (!avManager.isUseWebRTC()) {
                    videoDefinitionLevel = String.valueOf(avMediaModel.isVideoOn ? getVideoDefinitionLevel(userId) : avMediaModel.isAudioOn ? 0 : "-1");
                    if (!avMediaModel.isVideoOn && !avMediaModel.isAudioOn) {
                        linkType = "-1";
                    } else {
                        linkType = String.valueOf(avManager.isUseWebRTC() ? 2 : (avMediaModel.userLinkType == LPConstants.LPLinkType.TCP ? 1 : 0));
                    }
                } else {
                    LPMediaModel mediaModel = avManager.getPlayer().getChmUserMediaModel().get(userId);
                    if (mediaModel != null && (mediaModel.videoOn || mediaModel.audioOn)) {
                        videoDefinitionLevel = String.valueOf(getVideoDefinitionLevel(userId));
                        linkType = "2";
                    }
                }
                int[] counts = getMediaStatusCounts();
                getLPSDKContext().getHubbleManager().onUpLoadFail(
                        lagReason,
                        videoDefinitionLevel,
                        linkType,
                        tag,
                        selfLagCount,
                        otherLagCount,
                        counts[0],
                        counts[1],
                        selfLagV1Count,
                        otherLagV1Count,
                        selfPublishCount,
                        activeUserCount);
            }
        }
    }

    /**
     * In mix mode the result is {0, 1 if a presenter is known from either the presenter user or
     * the speak queue, else 0}. Otherwise it is {1 if the local recorder has media attached,
     * number of remote media models with audio or video on}; local publishing with 2 of 4 remote
     * users on gives {1, 2}.
     */
    private int[] getMediaStatusCounts() {
        if (getLPSDKContext().getSpeakQueueVM().isMixModeOn()) {
            return new int[]{
                    0,
                    getLPSDKContext().getPresenterUser() == null
                            && TextUtils.isEmpty(getLPSDKContext().getSpeakQueueVM().getPresenter()) ? 0 : 1
            };
        }

        LPMediaModel localMediaModel = createLocalMediaModel();
        int publishCount = localMediaModel != null && (localMediaModel.audioOn || localMediaModel.videoOn) ? 1 : 0;
        int activeCount = 0;
        LPPlayer player = avManager.getPlayer();
        if (player != null && player.getChmUserMediaModel() != null) {
            for (Map.Entry<String, LPMediaModel> entry : player.getChmUserMediaModel().entrySet()) {
                LPMediaModel mediaModel = entry.getValue();
                if (mediaModel != null && (mediaModel.audioOn || mediaModel.videoOn)) {
                    activeCount++;
                }
            }
        }
        return new int[]{publishCount, activeCount};
    }

    /**
     * Only values are joined, with commas and in HashMap iteration order, so two entries with
     * values "1" and "0" give "1,0" or "0,1". Entries with an empty key are skipped. An empty map
     * gives "".
     */
    private String joinMapValues(HashMap<String, String> map) {
        StringBuilder b = new StringBuilder();
        int mapSize = map.size(), curIndex = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            b.append(entry.getValue());
            if (mapSize > 1 && curIndex < mapSize - 1) {
                b.append(",");
            }
            curIndex++;
        }
        return !TextUtils.isEmpty(b.toString()) ? b.toString() : "";
    }

    /**
     * 获取当前播放的视频清晰度
     *
     * @param userId 播放的用户
     * @return 对应的level值
     */
    private int getVideoDefinitionLevel(String userId) {
        // Without a player the level is -1, and an unknown definition is 0. Low and Std both give
        // 1, High 2, Super 3, 720P 4 and 1080P 5.
        LPPlayer player = avManager.getPlayer();
        if (player == null) {
            return -1;
        }
        LPConstants.VideoDefinition videoDefinition = player.getVideoDefinition(userId);
        if (videoDefinition == null) return 0;
        switch (videoDefinition) {
            case Low:
            case Std:
                return 1;
            case High:
                return 2;
            case Super:
                return 3;
            case _720P:
                return 4;
            case _1080P:
                return 5;
        }
        return 0;
    }

    @Override
    public Observable<IMediaModel> getObservableOfCloudVideo() {
        return cloudVideoSubject;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoSpeed(String fid, float playbackRate) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel lpPlayCloudVideoModel = cloudVideoModelMap.get(fid);
        if (lpPlayCloudVideoModel == null) {
            lpPlayCloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, lpPlayCloudVideoModel);
        }
        lpPlayCloudVideoModel.playbackRate = playbackRate;
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(lpPlayCloudVideoModel), true, true);
        return null;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoStatus(String fid, LPConstants.LPCloudVideoStatus status) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel lpPlayCloudVideoModel = cloudVideoModelMap.get(fid);
        if (lpPlayCloudVideoModel == null) {
            lpPlayCloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, lpPlayCloudVideoModel);
        }
        lpPlayCloudVideoModel.status = status.getStatus();
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(lpPlayCloudVideoModel), true, true);
        return null;
    }

    @Override
    public LPError sendBroadcastOfCloudVideoTime(String fid, int time) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, "老师或助教才有权限");
        }
        LPPlayCloudVideoModel lpPlayCloudVideoModel = cloudVideoModelMap.get(fid);
        if (lpPlayCloudVideoModel == null) {
            lpPlayCloudVideoModel = createCloudVideoModel(fid);
            cloudVideoModelMap.put(fid, lpPlayCloudVideoModel);
        }
        if (Math.abs(lpPlayCloudVideoModel.currentTime - time) < 5) {
            return LPError.getNewError(LPError.CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH, "发送频率过快");
        }
        lpPlayCloudVideoModel.currentTime = time;
        getLPSDKContext().getRoomServer().requestBroadcastSend("play_cloud_video", LPJsonUtils.toJsonObject(lpPlayCloudVideoModel), true, true);
        return null;
    }

    @Override
    public void requestPlayerViewUpdate(LPPlayerViewUpdateModel model) {
        getLPSDKContext().getGlobalVM().requestPlayerViewUpdate(model);
    }

    @Override
    public Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfPlayerViewUpdate();
    }

    @Override
    public LPPlayerViewUpdateModel getPlayerViewUpdate() {
        return getLPSDKContext().getGlobalVM().getPlayerViewUpdate();
    }

    @Override
    public Observable<String> getObservableOfTerminateExtraStream() {
        return getLPSDKContext().getGlobalVM().getObservableOfTerminateExtraStream();
    }

    @Override
    public LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType type) {
        if (!getLPSDKContext().isTeacherOrAssistant()) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, "老师或助教才有权限");
        }
        JsonObject object = new JsonObject();
        object.addProperty("type", LPMediaIdUtils.transferBackMediaId(String.valueOf(type.getValue())));
        getLPSDKContext().getRoomServer().requestBroadcastSend("terminate_extra_stream", object, false, true);
        return null;
    }

    /**
     * New models start at playback rate 1.0, sent from the current user, with a single "mp4" URL
     * that is "" when no courseware or cloud file matches.
     */
    private LPPlayCloudVideoModel createCloudVideoModel(String fid) {
        LPPlayCloudVideoModel lpPlayCloudVideoModel = new LPPlayCloudVideoModel();
        lpPlayCloudVideoModel.fid = fid;
        lpPlayCloudVideoModel.fromId = getLPSDKContext().getCurrentUser().userId;
        lpPlayCloudVideoModel.playbackRate = 1.0f;
        HashMap<String, String> map = new HashMap<>();
        map.put("mp4", getMediaCoursewareUrl(fid));
        lpPlayCloudVideoModel.urlList = map;
        return lpPlayCloudVideoModel;
    }

    @Override
    public String getMediaCoursewareUrl(String fid) {
        String url = "";
        for (LPMediaCoursewareModel model : getLPSDKContext().getGlobalVM().getMediaCoursewareList()) {
            if (fid.equals(model.videoInfo.fid)) {
                url = model.videoInfo.urls.get(0).url;
                break;
            }
        }
        if (TextUtils.isEmpty(url) && getLPSDKContext().getEnterRoomConfig().userData.isOrganizationUser) {
            for (LPCloudFileModel model : getLPSDKContext().getCloudFileVM().getCloudFileList()) {
                if (model.videoInfo != null && fid.equals(model.videoInfo.fid)) {
                    url = model.videoInfo.urls.get(0).url;
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Exposes the raw subject so cloud-video models can be emitted to subscribers of
     * getObservableOfCloudVideo.
     */
    public PublishSubject<IMediaModel> getPlayCloudVideoPublishSubject() {
        return cloudVideoSubject;
    }

    @Override
    public void sendMediaPublish(boolean skipRelease) {
        LPMediaModel lpMediaModel = createLocalMediaModel();
        if (null == lpMediaModel) {
            return;
        }
        lpMediaModel.skipRelease = skipRelease ? 0 : 1;
        lpMediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(lpMediaModel);
    }

    /**
     * Tells the room whether the local camera stream now carries a screen share.
     */
    public void notifyScreenShare(boolean isScreenShare) {
        // Sends the normal local model with the screen-share flag set, skipRelease 0 and the
        // dual-stream flag.
        LPMediaModel lpMediaModel = createLocalMediaModel();
        if (null == lpMediaModel) {
            return;
        }
        lpMediaModel.isScreenShare = isScreenShare;
        lpMediaModel.skipRelease = 0;
        lpMediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(lpMediaModel);
    }

    /**
     * Only the outgoing message's videoOn is overridden; the recorder's attach state is left
     * unchanged.
     */
    public void setVideoOnAndPublish(boolean videOn) {
        LPMediaModel lpMediaModel = createLocalMediaModel();
        if (null == lpMediaModel) {
            return;
        }
        lpMediaModel.videoOn = videOn;
        lpMediaModel.skipRelease = 0;
        lpMediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaPublish(lpMediaModel);
    }

    /**
     * Builds the same model as a publish but sends it as a republish request, with skipRelease 0.
     */
    public void republishMedia() {
        LPMediaModel lpMediaModel = createLocalMediaModel();
        if (null == lpMediaModel) {
            return;
        }
        lpMediaModel.skipRelease = 0;
        lpMediaModel.hasLowStream = getLPSDKContext().isDualStreamModelEnabled() ? 1 : 0;
        getLPSDKContext().getRoomServer().requestMediaRepublish(lpMediaModel);
    }

    @Override
    public void updateSpeakStatus(boolean enabled) {
        speakEnabled = enabled;
        if (!enabled && !avManager.getRecorder().isPublishing()) {
            sendMediaPublish(true);
        }
    }

    /**
     * Mutates and returns the passed user object. In the background both states become Backstage;
     * in the foreground each becomes PermissionDeny or Normal according to the camera and
     * record-audio permissions.
     */
    private LPUserModel fillUserPermissionState(LPUserModel user) {
        if (!CommonUtils.isAppForeground(getLPSDKContext().getContext())) {
            user.videoState = LPConstants.MediaState.Backstage;
            user.audioState = LPConstants.MediaState.Backstage;
        } else {
            if (ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                user.videoState = LPConstants.MediaState.PermissionDeny;
            } else {
                user.videoState = LPConstants.MediaState.Normal;
            }

            if (ContextCompat.checkSelfPermission(getLPSDKContext().getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                user.audioState = LPConstants.MediaState.PermissionDeny;
            } else {
                user.audioState = LPConstants.MediaState.Normal;
            }
        }
        return user;
    }

    /**
     * Returns null without a recorder. The model's user is the current user object itself, with
     * permission states and publish session written into it. For TCP the up-link address is paired
     * with the RTMP port, for UDP the up-link server object is used as is, and any other link type
     * leaves publishServer unset.
     */
    private LPMediaModel createLocalMediaModel() {
        LPRecorder recorder = avManager.getRecorder();
        if (recorder == null) {
            return null;
        }
        LPMediaModel lpMediaModel = new LPMediaModel();
        lpMediaModel.user = fillUserPermissionState(getLPSDKContext().getCurrentUser());
        lpMediaModel.user.session = recorder.getPublishSession();
        lpMediaModel.publishIndex = recorder.getPublishIndex();
        lpMediaModel.link_type = recorder.getLinkType();
        if (lpMediaModel.link_type == LPConstants.LPLinkType.TCP) {
            lpMediaModel.publishServer = new LPIpAddress();
            lpMediaModel.publishServer.ipAddr = recorder.getUpLinkServer().ipAddr;
            lpMediaModel.publishServer.port = StreamUrls.RTMP_PORT;
        } else if (lpMediaModel.link_type == LPConstants.LPLinkType.UDP) {
            lpMediaModel.publishServer = recorder.getUpLinkServer();
        }
        // videoOn 和 audioOn 字段的实际意义为是否打开
        lpMediaModel.videoOn = recorder.isVideoAttached();
        lpMediaModel.audioOn = recorder.isAudioAttached();

        //keep alive
        if (!TextUtils.isEmpty(getLPSDKContext().getCurrentUser().replaceUserNumber)) {
            // The branches apply in order of precedence: a replacement user number forces true;
            // NewSmallGroup rooms follow active-user status; partner config can force false;
            // otherwise speakEnabled decides.
            lpMediaModel.keepAlive = true;
        } else if (getLPSDKContext().getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
            lpMediaModel.keepAlive = getLPSDKContext().getOnlineUserVM().isActiveUser(getLPSDKContext().getCurrentUser());
        } else if (getLPSDKContext().getPartnerConfig().disableKeepAlive) {
            lpMediaModel.keepAlive = false;
        } else {
            lpMediaModel.keepAlive = speakEnabled;
        }

        // Width and height are copied from the recorder's resolution, and the resolution model is
        // also stored on the message.
        LPMediaResolutionModel resolutionModel = recorder.getResolution();
        lpMediaModel.width = resolutionModel.width;
        lpMediaModel.height = resolutionModel.height;
        lpMediaModel.setVideoResolution(resolutionModel);
        return lpMediaModel;
    }

    /**
     * 设置音量大小检测的 subject。
     */
    private LPKVOSubject<LPConstants.VolumeLevel> volumeLevelSubject = new LPKVOSubject<>(LPConstants.VolumeLevel.NONE);


    /**
     * destroy() runs first, then the listener is detached before avManager is nulled, and finally
     * every subject is completed. The getters afterwards return completed subjects until start()
     * creates new ones.
     */
    public void stop() {
        destroy();
        if (avManager != null) {
            avManager.setLPPlayerListener(null);
        }
        avManager = null;
        playMediaSubject.onComplete();
        mediaSubject.onComplete();
        republishSubject.onComplete();
        mediaExtSubject.onComplete();
        cloudVideoSubject.onComplete();
    }
}
