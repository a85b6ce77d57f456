/*
 * Runs a playback room: it fetches room data and emoji lists, downloads signal files, loads them
 * into an SAEngine and hands the resulting room data to a bound video player. There are three
 * entry paths, chosen by constructor: room id plus token builds onlineRoomObservable at once; key
 * plus secret fetches merged-playback info in enterRoom and then builds a chain sized to the
 * number of sub-rooms; a DownloadModel builds offlineRoomObservable from local files. Nothing runs
 * until enterRoom subscribes, and bindPlayer must come first because the success handlers call the
 * player. In merged playback the sub-rooms form a playlist on one shared timeline, and the player
 * callbacks map global times to per-item local times, switching items on seeks and completion.
 * quitRoom releases every resource and, offline, trims the recently-used cache record kept in
 * SharedPreferences.
 */
package com.baijiayun.playback.mocklive;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.mixplayback.PBSubInfoModel;
import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.AliLogger;
import com.baijiayun.videoplayer.BJYVideoPlayerMixedImpl;
import com.baijiayun.videoplayer.ChatMessageViewModel;
import com.baijiayun.videoplayer.DocListViewModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.OfflineSignalExtractor;
import com.baijiayun.videoplayer.OnlineUserManager;
import com.baijiayun.videoplayer.PlaybackSDKContext;
import com.baijiayun.videoplayer.PlaybackSignalLoader;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.ReportSender;
import com.baijiayun.videoplayer.ShapeManager;
import com.baijiayun.videoplayer.QuestionAnswerVM;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the public room and as the room listener handed to its own sdkContext, so the SDK
 * calls back into this instance.
 */
public class PBRoomImpl implements PBRoom, OnLiveRoomListener {

    /**
     * Stays null until getObservableOfVideoStatus is first called, so video-status changes before
     * then are dropped by the null checks in the media handlers.
     */
    public PublishSubject<Boolean> videoStatusSubject;
    public LPSDKContext sdkContext;
    public OnlineUserVM onlineUserVM;
    public DocListVM docListVM;
    public ChatVM chatVM;
    public ToolBoxVM toolBoxVM;
    public IBJYVideoPlayer player;
    /**
     * Set from the media-ext stream and cleared by a mock clear-cache event; reported video status
     * is this value OR republishVideoOn.
     */
    public boolean mediaVideoOn;
    /**
     * Last video flag from the presenter's merged media/republish stream.
     */
    public boolean republishVideoOn;
    public PlayerDataLoader uaClient;
    public Observable<PBRoomData> onlineRoomObservable;
    public Observable<PBRoomData> offlineRoomObservable;
    public Disposable switchDisposable;
    public OnSwitchPlaybackListener switchPlaybackListener;
    public SAEngine saEngine;
    public LPLaunchListener launchListener;
    public PlaybackSignalLoader roomDownloader;
    /**
     * Record of offline playbacks, most recently opened first; quitRoom evicts from the tail and
     * saves the list as JSON under "playback_record".
     */
    public LinkedList<OfflineEntry> offlineEntries = new LinkedList<>();
    public SharedPreferences prefs;
    public PBRoomData roomData;
    public PBMixedInfoModel mixedInfo;
    /**
     * Sub-room data in merged order; index i matches mixedInfo.subInfo index i and signalFiles
     * index i. Empty means plain, non-merged playback, which every timeline method checks through
     * hasVideoItems.
     */
    public final List<PBRoomData> playlist = new ArrayList<>();
    /**
     * One signal directory per playlist item, appended by setupTimeline in playlist order.
     */
    public final List<File> signalFiles = new ArrayList<>();
    /**
     * Playlist item now playing; toLocalTime reads it, so it must be updated before converting
     * times for a new item.
     */
    public int currentIndex;
    /**
     * Guard so the near-end check in onPlayingTimeChanged starts only one preload at a time;
     * cleared on preload success or failure.
     */
    public boolean preloadingNext;
    /**
     * Key-value store where applyPartnerConfig saves the log URL and level.
     */
    public MMKV mmkv = MMKV.mmkvWithID("aliLog");
    /**
     * Per-instance folder for downloaded signal files, named by creation time so instances do not
     * collide; deleted in quitRoom.
     */
    public File cacheDir;
    /**
     * Only set by the offline constructor; quitRoom uses its presence to decide whether to trim
     * and save the offline record.
     */
    public File offlineDir;

    public String roomToken;
    public long roomId;
    public long sessionId;
    public boolean playbackOffline;

    public String roomKey;
    public String roomSecret;

    /**
     * Despite its name, set by whichever of the room-data or expression responses arrives first,
     * so launch step 1 of 4 is reported only once.
     */
    public boolean emojiLoaded;
    /**
     * Empty until a presenter-change event arrives; while empty, isCurrentPresenterMedia treats
     * teacher media as the presenter's.
     */
    public String currentPresenterId = "";
    /**
     * Latest video flag per user id, written in the media stream's map step, which runs before
     * observeOn and so on whatever thread the room server emits on; hence the concurrent map.
     */
    public Map<String, Boolean> userVideoOn;

    public List<String> backupPicHosts;
    public String defaultPicHost;

    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Session id 0 means no session part in the request or in offline keys.
     */
    public PBRoomImpl(Context context, long roomId, String token) {
        this(context, roomId, 0, token);
    }

    /**
     * Version -1 is passed on to the room-data request unchanged.
     */
    public PBRoomImpl(Context context, long roomId, long sessionId, String token) {
        this(context, roomId, sessionId, -1, token);
    }

    /**
     * Builds the engine, context and loader, then wires the whole online chain without subscribing
     * it; enterRoom subscribes.
     */
    public PBRoomImpl(Context context, long roomId, long sessionId, int version, String token) {
        this.roomToken = token;
        this.roomId = roomId;
        this.sessionId = sessionId;
        playbackOffline = false;
        saEngine = new SAEngine();
        sdkContext = new PlaybackSDKContext(context, saEngine);
        sdkContext.setRoomListener(this);
        uaClient = new PlayerDataLoader(PBUtils.getUAString(context));
        userVideoOn = new ConcurrentHashMap<>();

        cacheDir = new File(context.getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        cacheDir.mkdirs();

        // Opens the logging session for this room before any request logs progress.
        AliLogger.getInstance().startSession(String.valueOf(roomId), token, String.valueOf(sessionId), version).setType("回放");

        // A local loader, captured only by the final flatMap of this constructor's chain;
        // roomDownloader stays null on this path.
        PlaybackSignalLoader downloader = new PlaybackSignalLoader(saEngine);
        emojiLoaded = false;

        // Room-event subscriptions must exist before the engine replays signals, so they are set
        // up before any chain can run.
        subscribeRoomEvents();
        // Room data and expressions are fetched in parallel and zip waits for both; the combined
        // data then drives the signal download into cacheDir and the final load. Each doOnNext
        // runs on the main thread, so launch steps are reported there.
        onlineRoomObservable = Observable.zip(
                uaClient.getRoomData(String.valueOf(roomId), sessionId, version, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onPlaybackInfoLoaded),
                uaClient.getExpression(String.valueOf(roomId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onEmojiInfoLoaded),
                this::applyEmojiForPlayback)
                .observeOn(Schedulers.io())
                .flatMap(this::downloadPlaybackSignal)
                .observeOn(Schedulers.io())
                .flatMap(file -> loadRoomWithHelper(downloader, file));
    }

    /**
     * Merged-playback entry: nothing is fetched here; enterRoom requests the mixed info and
     * onMixedInfoLoaded builds onlineRoomObservable. cacheDir is left unset and only the
     * single-sub-room chain creates one.
     */
    public PBRoomImpl(Context context, String roomKey, String roomSecret) {
        this.roomKey = roomKey;
        this.roomSecret = roomSecret;
        playbackOffline = false;
        saEngine = new SAEngine();
        sdkContext = new PlaybackSDKContext(context, saEngine);
        sdkContext.setRoomListener(this);
        uaClient = new PlayerDataLoader(PBUtils.getUAString(context));
        userVideoOn = new ConcurrentHashMap<>();
        // Shared loader reused for the first load and every later playlist switch.
        roomDownloader = new PlaybackSignalLoader(saEngine);
        emojiLoaded = false;
        subscribeRoomEvents();
    }

    /**
     * Loads from the roomData field, which onSignalDownloaded set on the main thread before the
     * downstream observeOn handed control to this io-thread step; the file argument only sequences
     * the step after the download.
     */
    private ObservableSource<PBRoomData> loadRoomWithHelper(PlaybackSignalLoader downloader, File file) throws Exception {
        return downloader.load(roomData);
    }

    /**
     * Merges partner config, which also creates docListVM, then copies picture CDN hosts for
     * getDefaultPicHost and getBackupPicHosts. Reports step 1 of 4 only if the expression response
     * has not already done so.
     */
    private void onPlaybackInfoLoaded(PBRoomData pbRoomData) throws Exception {
        applyPartnerConfig(pbRoomData);
        AliLogger.getInstance().info("请求回放房间信息，进度25%");
        if (!emojiLoaded) {
            launchListener.onLaunchSteps(1, 4);
            emojiLoaded = true;
        }
        if (pbRoomData.partnerConfig != null) {
            backupPicHosts = pbRoomData.partnerConfig.cdnHostFallbacks;
            defaultPicHost = pbRoomData.partnerConfig.cdnHostDefault;
        }
    }

    /**
     * Counterpart of onPlaybackInfoLoaded for the expression response; the shared flag keeps step
     * 1 from being reported twice.
     */
    private void onEmojiInfoLoaded(ExpressionBean expressionBean) throws Exception {
        AliLogger.getInstance().info("请求emoji信息，进度25%");
        if (!emojiLoaded) {
            launchListener.onLaunchSteps(1, 4);
            emojiLoaded = true;
        }
    }

    /**
     * Zip combiner, run once both responses arrive: reports step 2, gives the chat view model the
     * expression list, or an empty list when the response has no data, and passes the room data
     * through unchanged.
     */
    private PBRoomData applyEmojiForPlayback(PBRoomData pbRoomData, ExpressionBean expressionBean) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionBean.data != null) {
            getChatVM().setExpressions(expressionBean.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        AliLogger.getInstance().info("进房间进度50%");
        return pbRoomData;
    }

    /**
     * Downloads the signal files described by the room data into cacheDir, then records progress
     * on the main thread before the next step.
     */
    private ObservableSource<File> downloadPlaybackSignal(PBRoomData pbRoomData) throws Exception {
        return uaClient.downloadSignalFiles(pbRoomData.signal, cacheDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalDownloaded(pbRoomData, file));
    }

    /**
     * Storing roomData here is what lets the following load step and getters such as getAudioUrl
     * see the loaded room.
     */
    private void onSignalDownloaded(PBRoomData pbRoomData, File file) throws Exception {
        AliLogger.getInstance().info("下载信令，进度75%");
        launchListener.onLaunchSteps(3, 4);
        this.roomData = pbRoomData;
    }

    /**
     * Final handler of the merged chains: the player gets the room's video, steps 4 of 4 and
     * success are reported, then SDK info is sent, which reads roomData.
     */
    private void onRoomEntered(PBRoomData pbRoomData) throws Exception {
        player.setupOnlineVideoWithVideoItem(pbRoomData);
        launchListener.onLaunchSteps(4,4);
        launchListener.onLaunchSuccess(PBRoomImpl.this);
        AliLogger.getInstance().info("enterRoom 4/4,enterRoom success");
        reportSdkInfo();
    }

    /**
     * Converts the error into an LPError for the launch listener and logs its code and message
     * either way.
     */
    private void onOnlineEnterError(Throwable throwable) throws Exception {
        LPError lpError = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(lpError);
        } else {
            AliLogger.getInstance().error("lpLaunchListener == null");
        }
        AliLogger.getInstance().error("enter onlineRoom fail,code:" + lpError.getCode() + " msg:" + lpError.getMessage());
    }

    /**
     * Four long-lived subscriptions, all held in disposables so quitRoom can cancel them together.
     */
    public final void subscribeRoomEvents() {

        // Media and republish events share one path: each user's video flag is recorded first, so
        // the map stays complete even for events the filter drops; then only the presenter's
        // events pass. throttleLast keeps the latest event per 200 ms window.
        disposables.add(
                sdkContext.getRoomServer().getObservableOfMedia()
                        .mergeWith(sdkContext.getRoomServer().getObservableOfMediaRepublish())
                        .map(this::recordPresenterVideo)
                        .filter(this::isCurrentPresenterMedia)
                        .throttleLast(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaChanged)
        );

        disposables.add(
                sdkContext.getRoomServer().getObservableOfMediaExt()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMediaExtChanged)
        );

        // A mock clear-cache event turns media-ext video off without emitting a new status.
        disposables.add(
                sdkContext.getGlobalVM().getMockClearCacheSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMockCacheCleared)
        );
        // The map runs before the filter, so currentPresenterId changes even when the new
        // presenter has no recorded video flag, but a status is emitted only for users already in
        // userVideoOn.
        disposables.add(
                sdkContext.getRoomServer().getObservableOfPresenterChange()
                        .throttleLast(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::updatePresenterId)
                        .filter(this::isKnownPresenter)
                        .subscribe(this::onPresenterChanged)
        );
    }

    private LPPresenterChangeModel updatePresenterId(LPPresenterChangeModel changeModel) throws Exception {
        currentPresenterId = changeModel.presenterId;
        return changeModel;
    }

    private LPMediaModel recordPresenterVideo(LPMediaModel changeModel) throws Exception {
        userVideoOn.put(changeModel.getUser().getUserId(), changeModel.videoOn);
        return changeModel;
    }

    /**
     * True for teacher media while no presenter is known, or for media from the user whose id
     * equals currentPresenterId. Example: with presenter id "12", only media from user "12"
     * passes.
     */
    private boolean isCurrentPresenterMedia(LPMediaModel lpMediaModel) throws Exception {
        return (TextUtils.isEmpty(currentPresenterId) &&
                lpMediaModel.getUser().getType() == PBConstants.LPUserType.Teacher)
                || currentPresenterId.equals(lpMediaModel.getUser().getUserId());
    }

    /**
     * Drops presenter changes for users with no media event yet, since onPresenterChanged would
     * have no video flag to report.
     */
    private boolean isKnownPresenter(LPPresenterChangeModel changeModel) throws Exception {
        return userVideoOn.containsKey(changeModel.presenterId);
    }

    private void onMockCacheCleared(LPMockClearCacheModel clear) throws Exception {
        mediaVideoOn = false;
    }

    /**
     * Reports video as on when either the presenter's media or the media-ext stream says so.
     */
    private void onMediaChanged(LPMediaModel lpMediaModel) throws Exception {
        republishVideoOn = lpMediaModel.videoOn;
        if (videoStatusSubject != null) {
            videoStatusSubject.onNext(republishVideoOn || mediaVideoOn);
        }
    }

    /**
     * Same OR rule as onMediaChanged, triggered from the media-ext side.
     */
    private void onMediaExtChanged(LPMediaModel mediaModel) throws Exception {
        mediaVideoOn = mediaModel.videoOn;
        if (videoStatusSubject != null) {
            videoStatusSubject.onNext(republishVideoOn || mediaVideoOn);
        }
    }

    /**
     * Looks up the new presenter's last known video flag and combines it with the media-ext flag.
     */
    private void onPresenterChanged(LPPresenterChangeModel changeModel) throws Exception {
        if (videoStatusSubject != null) {
            Boolean videoOn = userVideoOn.get(currentPresenterId);
            if (videoOn != null) {
                videoStatusSubject.onNext(videoOn || mediaVideoOn);
            }
        }
    }

    /**
     * Registers the four player callbacks that drive the engine position, playlist advance and
     * seek handling. Call before enterRoom, since every success path calls methods on player.
     */
    @Override
    public void bindPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.addOnPlayingTimeChangeListener(this::onPlayingTimeChanged);
        player.addOnPlayerStatusChangeListener(status -> onPlayerStatusChanged(player, status));
        player.addOnSeekCompleteListener(this::onSeekComplete);
        player.addOnSeekSwitchVideoListener((position, time) -> onSeekSwitchVideo(player, position, time));
    }

    /**
     * Room-level feature switches read from partner config; each returns false until room data has
     * loaded.
     */
    @Override
    public boolean enablePlaybackQuestionAnswer() {
        PartnerConfig partnerConfig = getPartnerConfig();
        if (partnerConfig == null) {
            return false;
        }
        // The config stores this switch as an int; only the value 1 enables it.
        return getPartnerConfig().enablePlaybackQuestionAnswer == 1;
    }

    @Override
    public boolean enablePlaybackQuizAndAnswer() {
        if (getPartnerConfig() == null) {
            return false;
        }
        return getPartnerConfig().isEnablePlaybackQuizAndAnswer();
    }

    @Override
    public boolean enablePreventScreenCapture() {
        if (getPartnerConfig() == null) {
            return false;
        }
        return getPartnerConfig().enablePreventScreenCapture;
    }

    /**
     * Picks the entry path by which constructor ran: key and secret take precedence, then offline,
     * then the room-id chain. In the merged path a response with an empty subInfo list is filtered
     * out, so neither success nor error reaches the listener.
     */
    @Override
    public void enterRoom(LPLaunchListener launchListener) {
        this.launchListener = launchListener;

        if (!TextUtils.isEmpty(roomKey) && !TextUtils.isEmpty(roomSecret)) {
            disposables.add(
                    uaClient.getMixedInfo(roomKey, roomSecret)
                            .subscribeOn(Schedulers.io())
                            .filter(pbMixedInfoModel -> !pbMixedInfoModel.subInfo.isEmpty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onMixedInfoLoaded, this::onMergeError));
        } else if (playbackOffline) {
            disposables.add(
                    offlineRoomObservable.subscribe(this::onPlaybackRoomLoaded,
                            this::onOfflineEnterError));
        } else {
            disposables.add(
                    onlineRoomObservable.onTerminateDetach()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onOnlineRoomReady, this::onEnterRoomError));
        }
    }

    /**
     * Each engine status emission triggers an outline request for the engine's current source, and
     * results go to the doc list; outline errors are only logged. The player then gets the room
     * video and launch success is reported.
     */
    private void onOnlineRoomReady(PBRoomData pbRoomData) throws Exception {
        disposables.add(saEngine.observeStatus()
                .observeOn(Schedulers.io())
                .flatMap(this::requestRoomInfo)
                .subscribe(this::onRoomOutlineReceived,
                        throwable -> {
                            AliLogger.getInstance().error("请求课件大纲出错，出错信息：" + throwable.getMessage());
                        })
        );

        player.setupOnlineVideoWithVideoItem(pbRoomData);
        launchListener.onLaunchSteps(4, 4);
        launchListener.onLaunchSuccess(PBRoomImpl.this);
        AliLogger.getInstance().info("在线进入房间成功");
        reportSdkInfo();
    }

    /**
     * The Boolean is ignored; every status emission starts a new request, and flatMap lets these
     * overlap.
     */
    private ObservableSource<? extends List> requestRoomInfo(Boolean ready) throws Exception {
        return uaClient.getRoomOutline(roomId, roomToken, saEngine.getCurrentSource());
    }

    /**
     * docListVM exists here because applyPartnerConfig created it while the room data was loading.
     */
    private void onRoomOutlineReceived(List outlineList) throws Exception {
        docListVM.handleRoomOutlineList(outlineList);
    }

    /**
     * Same error handling as onOnlineEnterError, used by the room-id path.
     */
    private void onEnterRoomError(Throwable throwable) throws Exception {
        LPError lpError = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(lpError);
        } else {
            AliLogger.getInstance().error("lpLaunchListener == null");
        }
        AliLogger.getInstance().error("进入房间失败,code:" + lpError.getCode() + " msg:" + lpError.getMessage());
    }

    @Override
    public String getAudioUrl() {
        // Null until room data has loaded.
        return roomData == null ? null : roomData.audioUrl;
    }

    @Override
    public List<String> getBackupPicHosts() {
        return backupPicHosts;
    }

    /**
     * Created on first request and destroyed in quitRoom only if it was created; the merged chains
     * also create it while setting expressions.
     */
    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) {
            chatVM = new ChatMessageViewModel(sdkContext);
        }
        return chatVM;
    }

    @Override
    public IUserModel getCurrentUser() {
        return sdkContext.getCurrentUser();
    }

    @Override
    public String getDefaultPicHost() {
        return defaultPicHost;
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null) {
            docListVM = new DocListViewModel(sdkContext);
        }
        return docListVM;
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        // Drops an announcement equal to the previous one; the identity map only widens the
        // element type to the interface.
        return sdkContext.getRoomServer().getObservableOfNoticeChange()
                .distinctUntilChanged((s, s2) -> s.equals(s2))
                .map(announcement -> announcement);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfCustomBroadcast() {
        return sdkContext.getGlobalVM().getJsonSubject();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return sdkContext.getGlobalVM().getMediaPlayingSubject();
    }

    /**
     * The subject is created once; each call returns a new view that passes on the latest status
     * per 500 ms window.
     */
    @Override
    public Observable<Boolean> getObservableOfVideoStatus() {
        if (videoStatusSubject == null) {
            videoStatusSubject = PublishSubject.create();
        }
        return videoStatusSubject.throttleLast(500, TimeUnit.MILLISECONDS);
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (onlineUserVM == null) {
            onlineUserVM = new OnlineUserManager(sdkContext, sdkContext.getGlobalVM());
        }
        return onlineUserVM;
    }

    @Override
    public String getPackageSignalFile() {
        if (roomData != null && roomData.packageSignal != null) {
            return roomData.packageSignal.packageUrl;
        }
        return null;
    }

    /**
     * Offline rooms keep config on the attached download model instead of on the room data; both
     * branches need roomData to be non-null.
     */
    @Override
    public PartnerConfig getPartnerConfig() {
        if (roomData == null) {
            return null;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.partnerConfig;
        }
        return roomData.partnerConfig;
    }

    @Override
    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    @Override
    public int getRecordType() {
        // -1 marks that room data has not loaded.
        if (roomData == null) {
            return -1;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.recordType;
        }
        return roomData.recordType;
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    public String getRoomToken() {
        return roomToken;
    }

    @Override
    public IUserModel getTeacherUser() {
        return sdkContext.getTeacherUser();
    }

    @Override
    public PBConstants.TemplateType getTemplateType() {
        if (roomData == null) {
            // Default template until room data has loaded.
            return PBConstants.TemplateType.DOUBLE_CAMERA;
        }
        if (playbackOffline) {
            return roomData.videoDownloadModel.templateName;
        }
        return roomData.templateName;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) {
            toolBoxVM = new QuestionAnswerVM(sdkContext);
        }
        return toolBoxVM;
    }

    /**
     * Requires loaded room data; it reads roomData without a null check.
     */
    @Override
    public Map<String, PBRoomData.UserVideo> getUserVideoInfo() {
        return roomData.userVideoMap;
    }

    @Override
    public boolean isPlaybackOffline() {
        return playbackOffline;
    }

    public final List<LPExpressionModel> parseExpressions(PBRoomData pbRoomData) {

        List<LPExpressionModel> expressions = new ArrayList<>();
        if (pbRoomData.signal.expression == null) {
            return expressions;
        }
        String json = PBJsonUtils.getJsonFileAsString(pbRoomData.signal.expression.localFile);

        if (!TextUtils.isEmpty(json)) {
            ExpressionBean chatFaceData = PBJsonUtils.parseString(json, ExpressionBean.class);
            expressions = chatFaceData.data.expression;

            if (playbackOffline) {
                // 处理离线文件路径
                String expressionPathPre = pbRoomData.signal.expressionDir.localFile + File.separator;
                for (LPExpressionModel expression : expressions) {
                    String originUrl = expression.url;
                    // URLs of three characters or fewer are left unchanged, since taking the last
                    // four characters needs at least four.
                    if (originUrl.length() > 3) {
                        String sb = expressionPathPre +
                                expression.key +
                                originUrl.substring(originUrl.length() - 4);
                        expression.url = "file:" + File.separator + File.separator + sb;
                    }
                }
            }
        }
        return expressions;
    }


    /**
     * Returns a new shape receiver on each call; the caller owns it.
     */
    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        return new ShapeManager(sdkContext, listener);
    }

    /**
     * Tears down in dependency order: view models, context, engine, player and requests first,
     * then the subscriptions. After disposables.dispose, anything later added to it is disposed at
     * once, so the instance cannot be entered again.
     */
    @Override
    public void quitRoom() {
        if (chatVM != null) {
            chatVM.destroy();
        }
        if (docListVM != null) {
            docListVM.destroy();
        }
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
        }
        if (onlineUserVM != null) {
            onlineUserVM.destroy();
        }
        if (sdkContext != null) {
            sdkContext.onDestroy();
        }
        if (saEngine != null) {
            saEngine.release();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (launchListener != null) {
            launchListener = null;
        }
        if (uaClient != null) {
            uaClient.cancelRequests();
            uaClient = null;
        }

        // Also ends long-lived event subscriptions and in-flight chains started by enterRoom.
        disposables.dispose();

        if (switchDisposable != null) {
            switchDisposable.dispose();
        }
        // File cleanup failures are printed and swallowed so quitting always reaches the final log
        // line.
        try {
            FileUtils.safeDeleteFile(cacheDir);
            for (File file : signalFiles) {
                FileUtils.safeDeleteFile(file);
            }
            if (offlineDir != null) {
                // Sums signal sizes over all recorded offline playbacks; above the limit, only the
                // least recently opened entry (the tail) is removed and its folder deleted, one
                // eviction per quit.
                long totalSignalSize = 0;
                for (OfflineEntry entry : offlineEntries) {
                    totalSignalSize += entry.signalSize;
                }
                if (totalSignalSize > OFFLINE_SIZE_LIMIT) {
                    OfflineEntry lruEntry = offlineEntries.removeLast();
                    FileUtils.safeDeleteFile(new File(offlineDir, lruEntry.key));
                }
                // Persists the reordered list so the next offline open sees this room as most
                // recent.
                prefs.edit().putString("playback_record", PBJsonUtils.gson.toJson(offlineEntries)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AliLogger.getInstance().info("退出房间");
    }

    @Override
    public void requestAnnouncement() {
        sdkContext.getRoomServer().requestNotice();
    }

    /**
     * Passed to the engine, which may already be released after quitRoom; the null check only
     * covers a missing engine.
     */
    @Override
    public void setMessageGroup(int groupNumber) {
        if (saEngine != null) {
            saEngine.setMessageGroup(groupNumber);
        }
    }

    @Override
    public void setMessageModeTAOnly(boolean taOnly) {
        if (saEngine != null) {
            saEngine.setTeacherOnly(taOnly);
        }
    }

    @Override
    public void setOnSwitchPlaybackListener(OnSwitchPlaybackListener switchPlaybackListener) {
        this.switchPlaybackListener = switchPlaybackListener;
    }

    /**
     * Cache record of one offline playback: key is the room id, or "roomId_sessionId" when a
     * session is set, and signalSize is what quitRoom sums.
     */
    public static class OfflineEntry {
        public String key;
        public long signalSize;

        public OfflineEntry(String key, long signalSize) {
            this.key = key;
            this.signalSize = signalSize;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashing use only the key, so indexOf finds an earlier record for the
            // same room whatever its stored size.
            return obj instanceof OfflineEntry && ((OfflineEntry) obj).key.equals(key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }

    /**
     * Config keys read from partner config and reused as keys in the mmkv store.
     */
    private static final String ALI_LOG_URL = "ali_log_url";
    private static final String ALI_LOG_LEVEL = "ali_log_level";

    /**
     * 0.5 × 1000 × 1024 × 1024 = 524,288,000 bytes of recorded signal before quitRoom evicts an
     * entry.
     */
    private static final long OFFLINE_SIZE_LIMIT = (long) (0.5 * 1000 * 1024 * 1024);

    /**
     * Offline entry: sets no uaClient or token, so online-only steps never run here. prefs must be
     * set before findOrCreateOfflineEntry, which reads it.
     */
    public PBRoomImpl(Context context, DownloadModel downloadModel, DownloadModel localCache) {
        //  初始化一些字段
        playbackOffline = true;
        saEngine = new SAEngine();
        sdkContext = new PlaybackSDKContext(context, saEngine);
        sdkContext.setRoomListener(this);
        userVideoOn = new ConcurrentHashMap<>();

        subscribeRoomEvents();

        // Unpacked offline signal folders live under this directory, one per entry key, which is
        // what quitRoom deletes on eviction.
        offlineDir = new File(context.getFilesDir() + File.separator + "baijiayun/playback/offline");
        BJLog.v("offlinePlaybackDir isCreated=" + offlineDir.mkdirs() + ", isExist=" + offlineDir.exists());

        roomId = downloadModel.roomId;
        sessionId = downloadModel.sessionId;
        // Joins folder and file name with exactly one separator whether or not the folder already
        // ends with one.
        String _tempSignalPath = localCache.targetFolder.endsWith(File.separator) ?
                localCache.targetFolder : localCache.targetFolder + File.separator;
        String localSignalPath = _tempSignalPath + localCache.targetName;

        AliLogger.getInstance().startSession(String.valueOf(roomId), "", (String.valueOf(sessionId))).setType("回放");

        prefs = context.getSharedPreferences("playback_offline_record", Context.MODE_PRIVATE);

        // Moves this room to the head of the recently-used list before unpacking starts.
        OfflineEntry offlineEntry = findOrCreateOfflineEntry(roomId, sessionId);

        // Unpacking runs on io and emits the room request; step 1 is reported on main, the signal
        // load runs on io with the download model attached, and step 2 is reported on main.
        // enterRoom subscribes and onPlaybackRoomLoaded reports step 3.
        offlineRoomObservable =
                Observable.create((ObservableEmitter<PBRoomData> emitter) ->
                        createOfflinePlayer(localSignalPath, downloadModel, offlineEntry, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onOfflineUnzipped)
                        .observeOn(Schedulers.io())
                        .flatMap(request -> loadOfflineRoom(downloadModel, request))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onOfflineProcessed);
    }

    /**
     * Attaching the download model is what makes the offline branches of getPartnerConfig,
     * getRecordType and getTemplateType work.
     */
    private ObservableSource<PBRoomData> loadOfflineRoom(DownloadModel downloadModel, PBRoomData pbRoomDataRequest) throws Exception {
        pbRoomDataRequest.videoDownloadModel = downloadModel;
        pbRoomDataRequest.partnerConfig = downloadModel.partnerConfig;

        return new PlaybackSignalLoader(saEngine)
                .load(pbRoomDataRequest);
    }

    /**
     * The extractor gets the cache entry, the offline directory and the room identity, and emits
     * the room request into the emitter.
     */
    private void createOfflinePlayer(String localSignalFile, DownloadModel downloadModel, OfflineEntry offlineEntry, ObservableEmitter<PBRoomData> roomRequestEmitter) throws Exception {
        new OfflineSignalExtractor(localSignalFile, offlineDir, roomId,
                sessionId, downloadModel.version, offlineEntry)
                .unpackAndEmit(roomRequestEmitter);
    }

    /**
     * Reloads the list from prefs, replacing the field's instance, then puts a fresh entry with
     * size 0 at the head, removing any earlier entry with the same key. Example: room 100 with
     * session 5 gives key "100_5"; with session 0 the key is "100".
     */
    public final OfflineEntry findOrCreateOfflineEntry(long roomId, long sessionId) {
        offlineEntries.clear();
        String json = prefs.getString("playback_record", "");
        if (!TextUtils.isEmpty(json)) {
            offlineEntries = PBJsonUtils.gson.fromJson(json, new TypeToken<LinkedList<OfflineEntry>>() {
            }.getType());
        }
        String key = String.valueOf(roomId);
        if (sessionId > 0) {
            key = key + "_" + sessionId;
        }
        OfflineEntry offlineEntry = new OfflineEntry(key, 0);

        int index = offlineEntries.indexOf(offlineEntry);
        if (index != -1) {
            offlineEntries.remove(index);
        }
        offlineEntries.addFirst(offlineEntry);
        return offlineEntry;
    }

    /**
     * Stores the room, points the player at local video when a download model is attached, loads
     * local expressions and reports step 3 of 3.
     */
    private void onPlaybackRoomLoaded(PBRoomData pbRoomData) throws Exception {
        roomData = pbRoomData;
        DownloadModel downloadModel = pbRoomData.videoDownloadModel;
        if (downloadModel != null) {
            player.setupLocalVideoWithDownloadModel(downloadModel);
        }
        List<LPExpressionModel> expressions = parseExpressions(roomData);
        getChatVM().setExpressions(expressions);
        launchListener.onLaunchSteps(3, 3);
        launchListener.onLaunchSuccess(PBRoomImpl.this);
        AliLogger.getInstance().info("离线回放，进房间成功100%");
    }

    /**
     * Offline counterpart of the online error handlers.
     */
    private void onOfflineEnterError(Throwable throwable) throws Exception {
        LPError lpError = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(lpError);
        } else {
            AliLogger.getInstance().error("lpLaunchListener == null");
        }
        AliLogger.getInstance().error("离线回放进房间失败,code:" + lpError.getCode() + " msg:" + lpError.getMessage());

    }

    private void onOfflineUnzipped(PBRoomData pbRoomData) throws Exception {
        launchListener.onLaunchSteps(1, 3);
        AliLogger.getInstance().info("离线回放，解压信令33%");
    }

    private void onOfflineProcessed(PBRoomData pbRoomData) throws Exception {
        launchListener.onLaunchSteps(2, 3);
        AliLogger.getInstance().info("离线回放，处理信令66%");
    }

    /**
     * playTime is on the global merged timeline. A seek inside the current item needs nothing
     * here; a seek into another item switches to it, keeping play or pause state captured before
     * the switch replaces the video.
     */
    private void onSeekSwitchVideo(IBJYVideoPlayer player, int videoIndex, int playTime) {
        int localIndex = findIndexByTime(playTime);
        if (localIndex == currentIndex) {
            return;
        }

        currentIndex = localIndex;
        boolean playing = player.isPlaying();
        switchPlayback(() -> seekAndSwitch(player, playTime, playing, videoIndex));
    }

    /**
     * Runs after the new item's video is set up: seeks, restores a paused state, then gives the
     * engine a range converted with the already-updated currentIndex.
     */
    private void seekAndSwitch(IBJYVideoPlayer player, int playTime, boolean playing, int videoIndex) {
        player.seek(playTime);
        if (!playing) {
            player.pause();
        }
        saEngine.setRange(toLocalTime(videoIndex), toLocalTime(playTime));
    }

    /**
     * Converts both seek ends to the current item's local time. Example: item starting at 600,
     * seek from 620 to 650 gives range 20 to 50.
     */
    private void onSeekComplete(int from, int to) {
        saEngine.setRange(toLocalTime(from), toLocalTime(to));
    }

    /**
     * On completion in merged playback, advances to the next item with wrap-around. Example: three
     * items and currentIndex 2 means the last item ended; currentIndex becomes 0 and the player
     * loops from that item's start if looping is supported, else pauses. Otherwise the player
     * seeks to the next item's start.
     */
    private void onPlayerStatusChanged(IBJYVideoPlayer player, PlayerStatus status) {
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            if (hasVideoItems()) {
                int size = playlist.size();
                boolean trhPlay = currentIndex == size - 1;
                currentIndex = (currentIndex + 1) % size;
                switchPlayback(
                        () -> {
                            if (trhPlay) {
                                if (player.getSupportLooping()) {
                                    player.play((int) playlist.get(currentIndex).mixedStartTime);
                                } else {
                                    player.pause();
                                }
                            } else {
                                player.seek((int) playlist.get(currentIndex).mixedStartTime);
                            }
                            saEngine.setRange(-1, -1);
                        });
            } else {
                saEngine.setRange(-1, -1);
            }
        }
    }

    /**
     * Acts only when the reported global time falls in the current item, so ticks during a switch
     * are ignored. When the current item ends within 60 (e.g. end 1800, time 1745, gap 55) and the
     * next item's signal is not loaded, that signal is downloaded into its folder in advance. The
     * engine position is given in local time.
     */
    private void onPlayingTimeChanged(int currentTime, int totalTime) {
        if (hasVideoItems()) {
            int localIndex = findIndexByTime(currentTime);
            if (localIndex == currentIndex) {
                int localCount = playlist.size();
                // Wraps to index 0 after the last item, so the first item is the preload target
                // near the end of the last one.
                int localNextIndex = (currentIndex + 1) % localCount;
                VideoItem currentVideoItem = playlist.get(currentIndex);
                PBRoomData videoItem = playlist.get(localNextIndex);
                // 当前回放剩余不足60秒时预加载下一个回放的信令
                if (!preloadingNext && !videoItem.isSignalLoadSuccess && currentVideoItem.mixedEndTime - currentTime <= 60) {
                    preloadingNext = true;
                    disposables.add(uaClient.downloadSignalFiles(videoItem.signal, signalFiles.get(localNextIndex))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(file -> onNextPreloaded(localNextIndex, videoItem, file),
                                    throwable -> {
                                        preloadingNext = false;
                                        AliLogger.getInstance().error("预加载下一个回放出错:" + throwable.getMessage());
                                    }));
                }
                saEngine.updatePosition(toLocalTime(currentTime));
            }
        } else {
            // Plain playback: the player's time is already the engine's time.
            saEngine.updatePosition(currentTime);
        }
    }

    /**
     * Marking the item loaded lets a later switchPlayback skip the download and go straight to
     * roomDownloader.load.
     */
    private void onNextPreloaded(int nextIndex, PBRoomData videoItem, File file) throws Exception {
        Log.d("PBRoom", "预加载下一个回放完成:" + signalFiles.get(nextIndex).getName());
        videoItem.isSignalLoadSuccess = true;
        preloadingNext = false;
    }

    /**
     * Reports merged-info failures to the launch listener; onMixedInfoLoaded's exceptions also
     * reach here because it runs as this subscription's success handler.
     */
    private void onMergeError(Throwable throwable) throws Exception {
        LPError lpError = PBUtils.convertException(throwable);
        if (launchListener != null) {
            launchListener.onLaunchError(lpError);
        } else {
            AliLogger.getInstance().error("lpLaunchListener == null");
        }
        AliLogger.getInstance().error("获取回放合并出错:" + throwable.getMessage() + throwable);
    }

    /**
     * The first sub-room is the main one: its token, room id and session become current, and its
     * room data and expressions are fetched in parallel. The chain then depends on the sub-room
     * count: one is plain playback, two or three build a playlist; any other count throws.
     */
    public final void onMixedInfoLoaded(PBMixedInfoModel mixedInfoModel) {
        this.mixedInfo = mixedInfoModel;
        PBSubInfoModel mainSub = mixedInfoModel.subInfo.get(0);
        roomToken = mainSub.token;
        roomId = Long.parseLong(mainSub.roomId);
        sessionId = Long.parseLong(mainSub.sessionId);
        AliLogger.getInstance().startSession(String.valueOf(roomId), roomToken, String.valueOf(sessionId), parseVersion(mainSub.playUrl)).setType("回放");

        // Only the main room's response reports step 1 and applies partner config; the extra
        // sub-room requests add no progress steps.
        Observable<PBRoomData> o1 =
                uaClient.getRoomData(String.valueOf(roomId), sessionId, parseVersion(mainSub.playUrl), roomToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onRoomInfoLoaded);
        Observable<ExpressionBean> o2 =
                uaClient.getExpression(String.valueOf(roomId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::onEmojiInfoReceived);
        // Single sub-room: applyEmojiForOnline clears the playlist and creates cacheDir, so this
        // plays like a plain room.
        if (mixedInfo.subInfo.size() == 1) {
            onlineRoomObservable =
                    Observable.zip(o1, o2, this::applyEmojiForOnline)
                            .observeOn(Schedulers.io())
                            .flatMap(this::downloadMixedSignal)
                            .observeOn(Schedulers.io())
                            .flatMap(this::loadSignalOfRoom);
        } else if (mixedInfo.subInfo.size() == 2) {
            PBSubInfoModel subInfo = mixedInfoModel.subInfo.get(1);
            Observable<PBRoomData> o3 =
                    uaClient.getRoomData(String.valueOf(subInfo.roomId), Long.parseLong(subInfo.sessionId), parseVersion(subInfo.playUrl), subInfo.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            // The combiner builds the playlist and signal folders before the download step, which
            // relies on signalFiles.get(0) existing.
            onlineRoomObservable =
                    Observable.zip(o1, o3, o2, this::applyMixedTwoRooms)
                            .observeOn(Schedulers.io())
                            .flatMap(this::downloadSignalForMixed)
                            .observeOn(Schedulers.io())
                            .flatMap(this::fetchPlaybackSignal);
        } else if (mixedInfo.subInfo.size() == 3) {
            PBSubInfoModel subInfo = mixedInfoModel.subInfo.get(1);
            Observable<PBRoomData> o3 =
                    uaClient.getRoomData(String.valueOf(subInfo.roomId), Long.parseLong(subInfo.sessionId), parseVersion(subInfo.playUrl), subInfo.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            PBSubInfoModel subInfo2 = mixedInfoModel.subInfo.get(2);
            Observable<PBRoomData> o4 =
                    uaClient.getRoomData(String.valueOf(subInfo2.roomId), Long.parseLong(subInfo2.sessionId), parseVersion(subInfo2.playUrl), subInfo2.token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
            onlineRoomObservable =
                    Observable.zip(o1, o3, o4, o2, this::applyMixedThreeRooms)
                            .observeOn(Schedulers.io())
                            .flatMap(this::downloadSignalForTriple)
                            .observeOn(Schedulers.io())
                            .flatMap(this::fetchSwitchedSignal);
        } else {
            AliLogger.getInstance().error("合并回放数量出错");
            // Thrown from the mixed-info success handler, so RxJava routes it to onMergeError.
            throw new RuntimeException("合并回放数量出错");
        }
        // Subscribes right away rather than waiting for a second enterRoom call.
        disposables.add(
                onlineRoomObservable.onTerminateDetach()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRoomEntered, this::onOnlineEnterError));
    }

    /**
     * Loads the roomData just stored by onSignalLoadedOnline; the file only orders this after the
     * download.
     */
    private ObservableSource<PBRoomData> fetchSwitchedSignal(File file) throws Exception {
        return roomDownloader.load(roomData);
    }

    /**
     * Three-room zip combiner: sets expressions, builds the playlist in sub-room order and lays
     * out the shared timeline, returning the first room so its signal is downloaded first.
     */
    private PBRoomData applyMixedThreeRooms(PBRoomData pbRoomData1, PBRoomData pbRoomData2, PBRoomData pbRoomData3, ExpressionBean expressionModel) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionModel.data != null) {
            getChatVM().setExpressions(expressionModel.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        playlist.clear();
        playlist.add(pbRoomData1);
        playlist.add(pbRoomData2);
        playlist.add(pbRoomData3);
        setupTimeline(sdkContext.getContext());
        AliLogger.getInstance().info("enterRoom 2/4");
        return pbRoomData1;
    }

    /**
     * The first item's signal goes into the folder setupTimeline created for index 0.
     */
    private ObservableSource<File> downloadSignalForTriple(PBRoomData pbRoomData) throws Exception {
        return uaClient.downloadSignalFiles(pbRoomData.signal, signalFiles.get(0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalLoadedOnline(pbRoomData, file));
    }

    /**
     * Marking the first item loaded means a later switch back to it reloads without downloading
     * again.
     */
    private void onSignalLoadedOnline(PBRoomData pbRoomItem, File file) throws Exception {
        AliLogger.getInstance().info("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        pbRoomItem.isSignalLoadSuccess = true;
        this.roomData = pbRoomItem;
    }

    /**
     * Two-room counterpart of applyMixedThreeRooms.
     */
    private PBRoomData applyMixedTwoRooms(PBRoomData pbRoomData1, PBRoomData pbRoomData2, ExpressionBean expressionModel) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionModel.data != null) {
            getChatVM().setExpressions(expressionModel.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        playlist.clear();
        playlist.add(pbRoomData1);
        playlist.add(pbRoomData2);
        setupTimeline(sdkContext.getContext());
        return pbRoomData1;
    }

    private ObservableSource<PBRoomData> fetchPlaybackSignal(File file) throws Exception {
        return roomDownloader.load(roomData);
    }

    /**
     * Downloads the first item's signal into its own folder, then records progress and the current
     * room on the main thread.
     */
    private ObservableSource<File> downloadSignalForMixed(PBRoomData pbRoomData) throws Exception {
        return uaClient.downloadSignalFiles(pbRoomData.signal, signalFiles.get(0))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalLoadedForMixed(pbRoomData, file));
    }

    private void onSignalLoadedForMixed(PBRoomData pbRoomDataTwo, File file) throws Exception {
        AliLogger.getInstance().info("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        pbRoomDataTwo.isSignalLoadSuccess = true;
        this.roomData = pbRoomDataTwo;
    }

    /**
     * Single-room load step: loads the roomData set just before by onSignalLoadedForPlayback.
     */
    private ObservableSource<PBRoomData> loadSignalOfRoom(File file) throws Exception {
        return roomDownloader.load(roomData);
    }

    /**
     * Single-room path: signals go into the cacheDir that applyEmojiForOnline just created.
     */
    private ObservableSource<File> downloadMixedSignal(PBRoomData pbRoomData) throws Exception {
        return uaClient.downloadSignalFiles(pbRoomData.signal, cacheDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> onSignalLoadedForPlayback(pbRoomData, file));
    }

    private void onSignalLoadedForPlayback(PBRoomData pbRoomData, File file) throws Exception {
        AliLogger.getInstance().info("downloadSignal enterRoom 3/4");
        launchListener.onLaunchSteps(3, 4);
        pbRoomData.isSignalLoadSuccess = true;
        this.roomData = pbRoomData;
    }

    /**
     * Combiner for one sub-room: clears the playlist so the room is treated as plain playback, and
     * creates a fresh cache folder since this constructor did not set one.
     */
    private PBRoomData applyEmojiForOnline(PBRoomData pbRoomData, ExpressionBean expressionModel) throws Exception {
        launchListener.onLaunchSteps(2, 4);
        if (expressionModel.data != null) {
            getChatVM().setExpressions(expressionModel.data.expression);
        } else {
            getChatVM().setExpressions(new ArrayList<>());
        }
        playlist.clear();
        cacheDir = new File(sdkContext.getContext().getFilesDir() + File.separator + "baijiacloud/" + System.currentTimeMillis());
        cacheDir.mkdirs();
        return pbRoomData;
    }

    /**
     * Same once-only step-1 rule as onEmojiInfoLoaded.
     */
    private void onEmojiInfoReceived(ExpressionBean expressionBean) throws Exception {
        AliLogger.getInstance().info("getEmojiInfo success,enterRoom 1/4");
        if (!emojiLoaded) {
            launchListener.onLaunchSteps(1, 4);
            emojiLoaded = true;
        }
    }

    // 当前回放的sessionId
    public String sessionIdString() {
        return String.valueOf(sessionId);
    }

    /**
     * Same work as onPlaybackInfoLoaded, used by the merged-playback chains.
     */
    private void onRoomInfoLoaded(PBRoomData pbRoomData) throws Exception {
        applyPartnerConfig(pbRoomData);
        AliLogger.getInstance().info("getRoomInfo success,enterRoom 1/4");
        if (!emojiLoaded) {
            launchListener.onLaunchSteps(1, 4);
            emojiLoaded = true;
        }
        if (pbRoomData.partnerConfig != null) {
            backupPicHosts = pbRoomData.partnerConfig.cdnHostFallbacks;
            defaultPicHost = pbRoomData.partnerConfig.cdnHostDefault;
        }
    }

    /**
     * Lays the playlist end to end on one timeline. Example: durations 600, 900, 300 give starts
     * 0, 600, 1500, ends 600, 1500, 1800, and a mixed duration of 1800 on every item. A
     * non-numeric merged id becomes 0.
     */
    public final void setupTimeline(Context context) {
        long mixedId;
        try {
            mixedId = Long.parseLong(mixedInfo.id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mixedId = 0;
        }
        long totalDuration = 0;
        for (PBRoomData videoItem : playlist) {
            videoItem.videoInfo.title = mixedInfo.title;
            totalDuration += videoItem.duration;
        }
        long accumulateTime = 0;
        for (PBRoomData videoItem : playlist) {
            videoItem.mixedId = mixedId;
            videoItem.mixedDuration = totalDuration;
            videoItem.mixedStartTime = accumulateTime;
            accumulateTime += videoItem.duration;
            videoItem.mixedEndTime = accumulateTime;
            // One signal folder per video id, appended in playlist order so signalFiles index i
            // belongs to playlist item i.
            File file = new File(context.getFilesDir() + File.separator + "baijiacloud/" + videoItem.videoId);
            file.mkdirs();
            signalFiles.add(file);
        }
    }

    /**
     * Both bounds are inclusive, so a shared boundary belongs to the earlier item: with ends at
     * 600 and starts at 600, time 600 gives index 0. A time beyond every item is logged and falls
     * back to index 0.
     */
    public final int findIndexByTime(int time) {
        for (int index = 0; index < playlist.size(); index++) {
            VideoItem videoItem = playlist.get(index);
            if (time >= videoItem.mixedStartTime && time <= videoItem.mixedEndTime) {
                return index;
            }
        }
        AliLogger.getInstance().error("没找到对应的回放");
        return 0;
    }

    /**
     * Subtracts the current item's start. Example: currentIndex 1 starting at 600, position 650
     * gives 50. Plain playback returns the position unchanged.
     */
    public final int toLocalTime(int position) {
        return hasVideoItems() ? (int) (position - playlist.get(currentIndex).mixedStartTime) : position;
    }

    public final boolean hasVideoItems() {
        return !playlist.isEmpty();
    }

    /**
     * Releases the engine, tells the listener a switch is starting, then adopts the room data and
     * the identity of the sub-room at currentIndex. A loaded item is reloaded from its signal;
     * otherwise its signal is downloaded into its folder first. Either way completeSwitch runs on
     * the main thread.
     */
    public final void switchPlayback(SwitchPlaybackCallback callback) {
        saEngine.release();
        if (switchPlaybackListener != null) {
            switchPlaybackListener.onSwitchPlaybackReady();
        }
        roomData = playlist.get(currentIndex);
        PBSubInfoModel currentSubInfo = mixedInfo.subInfo.get(currentIndex);
        roomToken = currentSubInfo.token;
        roomId = Long.parseLong(currentSubInfo.roomId);
        sessionId = Long.parseLong(currentSubInfo.sessionId);
        if (roomData.isSignalLoadSuccess) {
            // Kept separately so quitRoom can dispose a switch still in progress; a new switch
            // replaces the reference.
            switchDisposable = roomDownloader.load(roomData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> completeSwitchWithData(callback, data), this::onSwitchError);

        } else {
            // Loads roomData, which already points at the new item when this io-thread step runs.
            disposables.add(uaClient.downloadSignalFiles(roomData.signal, signalFiles.get(currentIndex))
                    .flatMap(file -> fetchOnlineSignal(file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pbRoomData -> markSignalLoadedAndSwitch(callback, pbRoomData), this::onSwitchError));
        }
    }

    /**
     * Switch failures are only logged; the listener is not told and the player keeps its previous
     * video.
     */
    private void onSwitchError(Throwable throwable) throws Exception {
        AliLogger.getInstance().error("切换回放出错:" + throwable.getMessage());
    }

    private ObservableSource<PBRoomData> fetchOnlineSignal(File file) throws Exception {
        return roomDownloader.load(roomData);
    }

    /**
     * Flags the freshly downloaded item so later switches back to it skip the download.
     */
    private void markSignalLoadedAndSwitch(SwitchPlaybackCallback callback, PBRoomData pbRoomData) throws Exception {
        pbRoomData.isSignalLoadSuccess = true;
        completeSwitch(pbRoomData, callback);
    }

    private void completeSwitchWithData(SwitchPlaybackCallback callback, PBRoomData pbRoomData) throws Exception {
        completeSwitch(pbRoomData, callback);
    }

    /**
     * Clears the chat and doc view models without destroying them, so they can hold the new item's
     * signals; turns off the mixed player's merged mode, loads the new video, then runs the
     * caller's callback (seek or pause) before notifying the listener.
     */
    public final void completeSwitch(PBRoomData pbRoomData, SwitchPlaybackCallback callback) {
        if (docListVM != null) {
            docListVM.release();
        }
        if (chatVM != null) {
            chatVM.release();
        }
        pbRoomData.isSignalLoadSuccess = true;
        if (player instanceof BJYVideoPlayerMixedImpl) {
            ((BJYVideoPlayerMixedImpl) player).disableMixedPlay();
        }
        player.setupOnlineVideoWithVideoItem(pbRoomData);
        if (callback != null) {
            callback.onSwitchPlaybackSuccess();
        }
        if (switchPlaybackListener != null) {
            switchPlaybackListener.onSwitchPlaybackSuccess();
        }
    }

    /**
     * Needs loaded room data; the report is sent only when partner config is present, to its
     * report URL plus "/sdkreport".
     */
    public final void reportSdkInfo() {
        PBSDKReportModel model = new PBSDKReportModel(sdkContext.getContext());
        model.sdkName = "BJVideoPlayerCore";
        model.sdkVersion = "3.3.0";
        model.appBuildVersion = "release-" + model.appVersion;
        model.partnerId = String.valueOf(roomData.videoInfo.partnerId);
        model.videoId = String.valueOf(roomData.videoInfo.videoId);
        model.roomId = String.valueOf(roomId);
        model.sessionId = String.valueOf(sessionId);
        model.clipVersion = roomData.version;
        if (roomData.partnerConfig != null) {
            model.roomType = roomData.partnerConfig.roomType;
            ReportSender.getInstance().sendReport(roomData.partnerConfig.reportSDKUrl + "/sdkreport", model, true);
        }
    }

    public interface SwitchPlaybackCallback {
        void onSwitchPlaybackSuccess();
    }

    /**
     * Reads the "version" query parameter of the play URL. Example: "...?version=3" gives 3; a
     * missing URL, a missing parameter or a non-numeric value gives -1.
     */
    public final int parseVersion(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        Uri uri = Uri.parse(playUrl);
        String versionString = uri.getQueryParameter("version");
        if (TextUtils.isEmpty(versionString)) {
            return -1;
        } else {
            int version = -1;
            try {
                version = Integer.parseInt(versionString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return version;
        }
    }

    /**
     * Merges the partner config, then configures the logger and saves its URL and level to mmkv.
     * Creating docListVM here ensures the outline handler has a target before the room opens.
     */
    public final void applyPartnerConfig(PBRoomData pbRoomData) {
        pbRoomData.partnerConfig.mergeConfig();
        AliLogger.getInstance().setConfig(pbRoomData.partnerConfig.getStringConfig(ALI_LOG_URL), pbRoomData.partnerConfig.getIntConfig(ALI_LOG_LEVEL));
        mmkv.encode(ALI_LOG_URL, pbRoomData.partnerConfig.getStringConfig(ALI_LOG_URL));
        mmkv.encode(ALI_LOG_LEVEL, pbRoomData.partnerConfig.getIntConfig(ALI_LOG_LEVEL));
        getDocListVM();
    }

    @Override
    public HashMap<String, String> tryLocalPPTFile() {
        // Requires loaded room data; it reads roomData without a null check.
        return roomData.pptFiles;
    }

    @Override
    public OnLiveRoomListener getPBRoomListener() {
        return this;
    }

}
