/*
 * Wraps one swappable IPlayer core behind the IBJYVideoPlayer interface: it loads video metadata,
 * feeds it to the core and passes core callbacks on to the registered listener lists. Setup calls
 * reset the core and fill the VideoDataSourceHelper from a network load, a given VideoItem or a
 * download model. Each then ends in loadDataSourceAndTryToPlay, which sets the data source, starts
 * at a break point or stored offset and loads the default subtitle. Three internal listeners on
 * the core convert millisecond positions to seconds, hold back progress during seeks, save break
 * points, reapply looping and speed after a reset, and recover from errors by reloading, switching
 * CDN or switching core type. release nulls the core and helpers, so it is meant to be the last
 * call.
 */
package com.baijiayun.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.player.BJYMediaPlayerConstants;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnCounterListener;
import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.PlayerType;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BJYVideoPlayerImpl implements IBJYVideoPlayer {

    /**
     * Handed to each new core, to PBSDKReportModel and to BreakPointMemory; the no-argument
     * constructor leaves it null.
     */
    public Context context;
    /**
     * The active core, replaced by switchPlayer and set to null by release, which is why the
     * getters check it for null.
     */
    public IPlayer player;

    // region Listeners
    public CopyOnWriteArrayList<OnPlayerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let a callback add or remove listeners while a dispatch loop is
     * iterating, since each loop walks a snapshot.
     */
    public CopyOnWriteArrayList<OnPlayerStatusChangeListener> statusChangeListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnPlayingTimeChangeListener> playingTimeListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnBufferedUpdateListener> bufferedUpdateListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnBufferingListener> bufferingListeners = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<OnSeekCompleteListener> seekCompleteListeners = new CopyOnWriteArrayList<>();
    // endregion

    public PlayerStatisticsHelper statisticsHelper;
    public OnCubChangeListener cubChangeListener;
    /**
     * Exists only after enableBreakPointMemory; while null, play() falls back to playOffset and
     * saveBreakPoint does nothing.
     */
    public BreakPointMemory breakPointMemory;
    /**
     * Created lazily in loadDataSourceAndTryToPlay only when the video item has subtitles;
     * toggleSubtitleEngine and changeSubtitlePath use it without a null check, so they require
     * that step first.
     */
    public SubtitleController subtitleController;
    /**
     * When set, token errors 5101 to 5103 from the metadata load go to it along with a retry
     * callback; otherwise they reach the error listeners.
     */
    public OnTokenInvalidListener tokenInvalidListener;
    /**
     * Holds the current video item, selected definition, CDN and URI, and is the only source of
     * what the core plays.
     */
    public VideoDataSourceHelper dataSourceHelper;
    public PlayerDataLoader videoItemLoader;
    public BJYPlayerView playerView;

    /**
     * Kept from setupOnlineVideoWithId so a 403 reload and rePlay can request metadata again.
     */
    public String token;
    public String legacyToken;

    /**
     * When false, onPause pauses a playing video and onResume restarts it.
     */
    public boolean backgroundAudioSupported = true;
    public boolean wasPlayingBeforePause = false;   // 记录应用进入后台前的播放状态
    public boolean looping = false;                 // 当前视频是否支持循环播放，默认不支持
    // 是否需要重新设置播放器的参数。播放器reset 之后时，需要置为 true
    // 等到播放器重新设置数据源开始播放后（STATE_STARTED），如果此时 needRestoreSettings = true，则立即应用之前的设置并将needRestoreSettings = false
    public boolean needRestoreSettings = false;

    /**
     * Subscription of the latest metadata load, disposed in release.
     */
    public Disposable loadDisposable;
    /**
     * Ticks counterListener once per delay; the delay starts at 1000 ms and setPlayRate divides it
     * by the rate.
     */
    public CounterTimer counterTimer;
    /**
     * Runs delayed retries on the main looper; the network-error path clears it first so retries
     * don't stack.
     */
    public Handler mainHandler;
    /**
     * When false, the core is paused as soon as it reports event -99018.
     */
    public boolean autoPlay = true;
    /**
     * Last accepted rate, always within 0.5 to 2, reapplied by restoreSettings after a reset.
     */
    public float playRate = 1.0f;
    /**
     * Start position in seconds used by play() when break-point memory is off; set before resets
     * and reloads so playback resumes where it stopped.
     */
    public int playOffset = 0;
    /**
     * Target seconds of an in-flight seek and buffer, -1 meaning none; while either is set,
     * counterListener holds back time callbacks until the position catches up.
     */
    public int pendingSeekPosition = -1, pendingBufferPosition = -1;
    /**
     * Last valid tick position in seconds; the network-error path resumes from it.
     */
    public int lastPosition;
    /**
     * Position in seconds where the last seek began, reported to seek-complete listeners.
     */
    public int seekStartPosition = 0;

    /**
     * Persists the remote log URL and level from the last online load so local playback can reuse
     * them.
     */
    public MMKV mmkv = MMKV.mmkvWithID("aliLog");

    /**
     * Runs on each counter tick: reads position and duration in seconds, filters the time
     * callback, reports buffer percentage and saves the break point while playing.
     */
    public OnCounterListener counterListener = () -> {
        int position = getCurrentPosition();
        int duration = getDuration();
        int bufferPercent = getBufferPercentage();

        // Skips ticks before the core knows its duration, or with a negative position, so
        // listeners never receive a zero duration.
        if (duration <= 0 || position < 0) {
            return;
        }

        // Recorded even when the time callback below is held back.
        lastPosition = position;

        // Example: after a seek to 120 s, pendingSeekPosition is 120, so a tick at 40 s is held
        // back and one at 121 s passes; with pendingBufferPosition 122 as well, 121 to 124 pass
        // and 125 does not.
        if (position > pendingSeekPosition &&
                (pendingBufferPosition < 0 || Math.abs(position - pendingBufferPosition) <= 2)) {
            // A passing tick means the seek or buffer has caught up, so its target is cleared and
            // later ticks are no longer filtered; reaching the end clears both as well.
            if (pendingSeekPosition >= 0 || position == duration) {
                pendingSeekPosition = -1;
            }
            if (pendingBufferPosition >= 0 || position == duration) {
                pendingBufferPosition = -1;
            }

            for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
                listener.onPlayingTimeChange(position, duration);
            }
        }
        // Buffer progress goes out on every valid tick, even when the time callback was held back.
        for (OnBufferedUpdateListener listener : bufferedUpdateListeners) {
            listener.onBufferedPercentageChange(bufferPercent);
        }

        // 保存断点
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED) {
            // Periodic ticks pass immediately=false; seek completion, pause and play pass true.
            saveBreakPoint(false);
        }
    };

    /**
     * Statistics see the status first, and settings are restored before the app's listeners run,
     * so those listeners observe the core already at the stored rate and looping.
     */
    public OnPlayerStatusChangeListener statusChangeListener = status -> {
        statisticsHelper.onStatusChanged(status);
        // resetPlayer sets the flag; the first STATE_STARTED after it reapplies looping and speed
        // once, then clears the flag.
        if (needRestoreSettings && status == PlayerStatus.STATE_STARTED) {
            needRestoreSettings = false;
            restoreSettings();
        }
        for (OnPlayerStatusChangeListener listener : statusChangeListeners) {
            listener.onStatusChange(status);
        }
    };

    //错误信息处理
    public OnErrorEventListener errorListener = new OnErrorEventListener() {
        // Each error first goes to the counter timer and statistics, then is handled by code; the
        // bundle is cleared at the end, so handlers read it before returning.
        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            BJLog.e("BJYVideoPlayerImpl", "onError : code = " + eventCode + ", Message = " + (bundle == null ? "no message" : bundle.toString()));
            counterTimer.onPlayerEvent(eventCode, bundle);
            statisticsHelper.onPlayerEvent(eventCode, bundle);

            switch (eventCode) {
                case -88011: // 播放出错，网络断开
                    // Takes the last good tick position so play() resumes there during the reload
                    // when break-point memory is off.
                    playOffset = lastPosition;//记录一下上次没播放的时间
                    // Drops any retry already queued so only the one chosen below runs.
                    mainHandler.removeCallbacksAndMessages(null);
                    // Default when no bundle arrives; it matches neither -10001 nor -10000, so it
                    // leads to CDN switching or to a reported error.
                    int errorCode = 0x7FFFFFFF;
                    if (bundle != null) {
                        errorCode = bundle.getInt("int_arg1");
                    }
                    // -10001 reloads the same source at once, without changing CDN.
                    if (errorCode == -10001) {
                        loadDataSourceAndTryToPlay();
                    } else {
                        // When switchCDN moves to another CDN, the core is reset, statistics
                        // restart with the new URI and the reload runs one second later.
                        if (dataSourceHelper.switchCDN()) {
                            BJLog.e("BJYVideoPlayerImpl", "switchCDN=" + dataSourceHelper.getVideoUri());
                            resetPlayer();
                            statisticsHelper.startPlayback(dataSourceHelper.getVideoUri(), dataSourceHelper.getVideoCDN());
                            mainHandler.postDelayed(this::reloadSource, 1000);
                        } else if (errorCode == -10000 && player instanceof IjkVideoPlayer) {

                            // Reached only on IjkVideoPlayer with -10000 and no CDN left; non-.ev2
                            // sources retry on the other core after one second, while .ev2 sources
                            // are reported, since prepareDataSource would move them back to
                            // IjkVideoPlayer.
                            if (!VideoPlayerUtils.isTargetUrl(dataSourceHelper.getVideoUri(), ".ev2")) {
                                // 尝试换内核播放
                                mainHandler.postDelayed(this::switchToBjyPlayer, 1000);
                            } else {
                                // getErrorMessage gives an empty string for codes it does not map.
                                notifyError(errorCode, getErrorMessage(errorCode));
                                BJLog.e("BJYVideoPlayerImpl", "showError " + eventCode + ", msg=" + getErrorMessage(errorCode));
                                AliLogger.getInstance().logError("播放器报错，是否为ijk=" + (player instanceof IjkVideoPlayer) +
                                        ", errorCode=" + eventCode + ", msg=" + getErrorMessage(errorCode));
                            }

                        } else {
                            notifyError(errorCode, getErrorMessage(errorCode));
                            BJLog.e("BJYVideoPlayerImpl", "showError " + eventCode + ", msg=" + getErrorMessage(errorCode));
                            AliLogger.getInstance().logError("播放器报错，是否为ijk=" + (player instanceof IjkVideoPlayer) +
                                    ", errorCode=" + eventCode + ", msg=" + getErrorMessage(errorCode));
                        }
                    }
                    break;
                case -88019: // http 返回不可用，如403
                    // 由于http状态码403时，cdn地址访问失败。重新load video获取新的cdn地址
                    int httpCode = 0;
                    if (bundle != null) {
                        httpCode = bundle.getInt("int_arg1", 0);
                    }
                    // Other HTTP codes are only logged and never reach the error listeners.
                    if (httpCode == 403) {
                        long videoId = dataSourceHelper.getRuntimeVideoInfo().getVideoId();
                        PlayerStatus lastStatus = getPlayerStatus();
                        // Saved before the load so the play() in onVideoItemLoaded resumes at this
                        // second when break-point memory is off.
                        playOffset = getCurrentPosition();
                        loadVideoItem(videoId, token, legacyToken);
                        // The load is asynchronous, so this play() acts on the current item and
                        // core, before the new metadata arrives.
                        if (lastStatus == PlayerStatus.STATE_STARTED) {
                            play();
                        }
                    }
                    AliLogger.getInstance().logError("播放器报错，http error " + httpCode);
                    break;
                default:
                    // Unmapped codes reach error listeners with the bundle's text, read here
                    // before the bundle is cleared below.
                    notifyError(eventCode, bundle == null ? "no message" : bundle.toString());
                    String errorMsg = "播放器报错，eventCode=" + eventCode + ", msg=" + (bundle != null ? bundle.toString() : "no message");
                    AliLogger.getInstance().logError(errorMsg);
                    break;
            }
            // Clearing happens after every case, so any bundle values must be read above.
            if (bundle != null) {
                bundle.clear();
            }
        }

        // Target of the delayed retry, so postDelayed can take a method reference.
        private void reloadSource() {
            loadDataSourceAndTryToPlay();
        }

        // Replaces the core with BJYMediaPlayer, or with IjkVideoPlayer again when the native
        // library flag is off, and loads the same source into it.
        private void switchToBjyPlayer() {
            BJLog.e("BJYVideoPlayerImpl", "-10000 hotSwitch");
            AliLogger.getInstance().logInfo("-10000 切换到百家云播放器");
            switchPlayer(PlayerType.BJYPlayer);
            loadDataSourceAndTryToPlay();
        }
    };

    public OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {
        // Events first go to the counter and statistics; a few codes then update the view, the
        // buffering listeners or the seek bookkeeping, and the bundle is cleared afterwards.
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            counterTimer.onPlayerEvent(eventCode, bundle);
            statisticsHelper.onPlayerEvent(eventCode, bundle);
            switch (eventCode) {
                case -99018:
                    // Binds the render surface and watermark; pausing here when autoPlay is off is
                    // how setAutoPlay(false) takes effect.
                    if (playerView != null) {
                        playerView.bindRender();
                        playerView.showWaterMark(dataSourceHelper.getWatermark());
                    }
                    if (!autoPlay) {
                        pauseInternal();
                    }
                    break;
                //播放视频size变化事件
                case -99017:
                    if (bundle != null) {
                        // Four integer arguments passed to the view unchanged.
                        int intArg1 = bundle.getInt("int_arg1");
                        int intArg2 = bundle.getInt("int_arg2");
                        int intArg3 = bundle.getInt("int_arg3");
                        int intArg4 = bundle.getInt("int_arg4");
                        if (playerView != null) {
                            playerView.onVideoSizeChange(intArg1, intArg2, intArg3, intArg4);
                        }
                    }
                    break;
                case -99010:
                    // Buffering start and end are only relayed; no state here changes.
                    for (OnBufferingListener listener : bufferingListeners) {
                        listener.onBufferingStart();
                    }
                    break;
                case -99011:
                    for (OnBufferingListener listener : bufferingListeners) {
                        listener.onBufferingEnd();
                    }
                    break;
                case -99013:
                    // Stores the seek target in seconds from milliseconds, e.g. 90500 becomes 90;
                    // counterListener holds progress until the position passes it.
                    pendingSeekPosition = bundle.getInt("int_data") / 1000;
                    break;
                case -99014:
                    for (OnSeekCompleteListener listener : seekCompleteListeners) {
                        // Reports where the seek began and where the core is now, both in seconds.
                        listener.onSeekComplete(seekStartPosition, getCurrentPosition());
                    }

                    dispatchPlayingTime();
                    // Immediate save so the new position is kept right after the seek.
                    saveBreakPoint(true);
                    BJLog.d("seek complete " + getCurrentPosition());
                    break;
                case -99016:
                    // Sends the duration as both position and duration, then clears both targets
                    // so later ticks are not held back.
                    notifyPlayingTimeChange();
                    pendingSeekPosition = -1;
                    pendingBufferPosition = -1;
                    break;
                case -99005:
                    // Buffer target in seconds from milliseconds; ticks must come within 2 s of it
                    // before time callbacks resume.
                    pendingBufferPosition = bundle.getInt("int_arg1") / 1000;
                    break;
            }
            if (bundle != null) {
                bundle.clear();
            }
        }
    };

    /**
     * Drops every listener the app registered; the listeners this class attaches to the core stay
     * in place.
     */
    public void clearListeners() {
        tokenInvalidListener = null;
        errorListeners.clear();
        playingTimeListeners.clear();
        bufferedUpdateListeners.clear();
        bufferingListeners.clear();
        seekCompleteListeners.clear();
        statusChangeListeners.clear();
    }

    /**
     * counterTimer must exist before initPlayer, because attachPlayerListeners sets its listener.
     */
    public BJYVideoPlayerImpl(Context context, PlayerType playerType) {
        videoItemLoader = new PlayerDataLoader(PBUtils.getUAString(context));
        dataSourceHelper = new VideoDataSourceHelper();
        counterTimer = new CounterTimer(1000);

        // init player & listeners
        initPlayer(context, playerType);
        mainHandler = new Handler(Looper.getMainLooper());

        AliLogger.getInstance().setUserAgent(PBUtils.getUAString(context));
    }

    /**
     * Uses a null context and IjkVideoPlayer, so cores and reports get a null Context.
     */
    public BJYVideoPlayerImpl() {
        this(null, PlayerType.IJKPlayer);
    }

    /**
     * BJYMediaPlayer is used only when requested and the native library flag is set, otherwise
     * IjkVideoPlayer; a new statistics helper is bound to the new core.
     */
    public final void initPlayer(Context context, PlayerType playerType) {
        this.context = context;
        if (playerType == PlayerType.BJYPlayer && BJYMediaPlayerConstants.MultiPlayerConfig.isLoadSo){
            player = new BJYMediaPlayer(context);
        }else {
            player = new IjkVideoPlayer(context);
        }
        attachPlayerListeners();
        statisticsHelper = new PlayerStatisticsHelper();
        statisticsHelper.setPlayer(player);
    }

    /**
     * 加载视频置后开始缓冲视频资源，准备视频播放。
     */
    public void prepareDataSource() {
        // An empty URI leaves the core without a source.
        final String uri = dataSourceHelper.getVideoUri();
        if (!TextUtils.isEmpty(uri)) {
            if (VideoPlayerUtils.isTargetUrl(uri, ".ev2")) {
                // .ev2 sources play only on IjkVideoPlayer; on the other core this switches and
                // restarts the whole load, then returns so the source is not set twice.
                if (player instanceof BJYMediaPlayer) {
                    switchPlayer(PlayerType.IJKPlayer);
                    loadDataSourceAndTryToPlay();
                    BJLog.d("BJYVideoPlayerImpl", "switch IjkPlayer");
                    return;
                }
                // File data from readEv2FileData is cached under the URL without parameters, so
                // each file is read once.
                String url = VideoPlayerUtils.getUrlWithoutParams(uri);
                if (dataSourceHelper.getXorSourceData(url) == null) {
                    PBEv2FileData ev2Data = videoItemLoader.readEv2FileData(uri);
                    dataSourceHelper.setXorSourceData(url, ev2Data);
                }
            }
            player.setDataSource(dataSourceHelper);
        }
    }

    /**
     * Called after each new core is created; it also connects the counter's tick listener.
     */
    public final void attachPlayerListeners() {
        counterTimer.setCounterListener(counterListener);
        if (player != null) {
            player.setOnPlayerStatusChangeListener(statusChangeListener);
            player.setOnPlayerEventListener(playerEventListener);
            player.setOnErrorEventListener(errorListener);
        }
    }

    /**
     * Run before a core is stopped or replaced so its late callbacks don't reach this object.
     */
    public final void detachPlayerListeners() {
        counterTimer.setCounterListener(null);
        if (player != null) {
            player.setOnPlayerStatusChangeListener(null);
            player.setOnPlayerEventListener(null);
            player.setOnErrorEventListener(null);
        }
    }

    /**
     * Builds a fresh PlayerError for each listener.
     */
    public final void notifyError(int errorCode, String message) {
        for (OnPlayerErrorListener listener : errorListeners) {
            listener.onError(new PlayerError(errorCode, message));
        }
    }

    /**
     * 加载DataSource，然后开始播放
     */
    public final void loadDataSourceAndTryToPlay() {
        BJLog.d("loadDataSourceAndTryToPlay");
        // The source is set before play(), which picks its start path from the core's status.
        prepareDataSource();
        play();
        // Without an item there are no subtitles or log settings to set up.
        if (dataSourceHelper.getVideoItem() == null) {
            return;
        }
        List<SubtitleItem> subtitleItems = dataSourceHelper.getVideoItem().subtitleItems;
        if (!VideoPlayerUtils.isEmptyList(subtitleItems)) {
            // The controller is created once and kept across videos; only the first item marked
            // default is loaded.
            if (subtitleController == null) {
                subtitleController = new SubtitleController(this);
                subtitleController.setCubChangeListener(cubChangeListener);
            }
            for (SubtitleItem item : subtitleItems) {
                if (item.isDefault) {
                    subtitleController.loadSubtitle(item.url);
                    break;
                }
            }
        }

        // Local playback reuses the log settings saved by the last online load, since no partner
        // config is fetched for it.
        if (!dataSourceHelper.isOnlineVideo()) {
            AliLogger.getInstance().setLogConfig(mmkv.decodeString("ali_log_url"), mmkv.decodeInt("ali_log_level"));
        } else {
            PBSDKReportModel userInfo = new PBSDKReportModel(context);
            userInfo.sdkName = "点播";
            userInfo.sdkVersion = "3.3.0";
            userInfo.appBuildVersion = "release-" + userInfo.appVersion;
            userInfo.partnerId = String.valueOf(dataSourceHelper.getVideoItem().videoInfo.partnerId);
            userInfo.videoId = String.valueOf(dataSourceHelper.getVideoItem().videoId);
        }
    }

    /**
     * Reports position equal to duration, in seconds.
     */
    public void notifyPlayingTimeChange() {
        for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
            listener.onPlayingTimeChange(player.getDuration() / 1000, player.getDuration() / 1000);
        }
    }

    /**
     * Pauses without saving a break point; pause() adds the save, while the lifecycle and autoPlay
     * paths call this directly.
     */
    public final void pauseInternal() {
        BJLog.d("pause");
        player.pause();
        keepScreenOn(false);
    }

    /**
     * Pushes the stored looping and rate onto the core; runs once after the first start that
     * follows a reset.
     */
    public void restoreSettings() {
        player.setLooping(looping);
        player.setSpeed(playRate);
    }

    /**
     * Seek and buffer targets are cleared even without a core; the restore flag is set only when a
     * core was actually reset.
     */
    public void resetPlayer() {
        pendingSeekPosition = -1;
        pendingBufferPosition = -1;

        if (player == null) {
            return;
        }
        player.reset();
        needRestoreSettings = true;
    }

    /**
     * Fetches metadata on the IO scheduler and handles the result on the main thread; success
     * leads to playback, failure to error handling.
     */
    public final void loadVideoItem(long videoId, String token, String legacyToken) {
        BJLog.d("load video item");
        loadDisposable = videoItemLoader.getVideoInfo(videoId, token, legacyToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideoItemLoaded, error -> onVideoItemLoadError(videoId, legacyToken, error));
    }

    /**
     * Online success path: stores the item, lets the helper choose the play item, persists the log
     * settings, primes statistics, sends the SDK report and starts playback.
     */
    private void onVideoItemLoaded(VideoItem item) throws Exception {
        dataSourceHelper.setVideoItem(item);
        dataSourceHelper.makeOnlineVideoItem();
        // mergeConfig runs before any value is read from the partner config.
        if (item.partnerConfig != null) {
            item.partnerConfig.mergeConfig();
            AliLogger.getInstance().setLogConfig(item.partnerConfig.getStringConfig("ali_log_url"), item.partnerConfig.getIntConfig("ali_log_level"));
            mmkv.encode("ali_log_url", item.partnerConfig.getStringConfig("ali_log_url"));
            mmkv.encode("ali_log_level", item.partnerConfig.getIntConfig("ali_log_level"));
        }
        BJLog.d("load video success " + dataSourceHelper.getVideoUri());
        // The size passed is 0 when no play item was chosen.
        statisticsHelper.prepareVideo(
                dataSourceHelper.getVideoUri(),
                item,
                dataSourceHelper.getSelectedDefinition(),
                dataSourceHelper.getVideoCDN(),
                dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
        AliLogger.getInstance().logInfo("加载完成，准备播放 url=" + dataSourceHelper.getVideoUri());
        reportSdkInfo(item);
        loadDataSourceAndTryToPlay();
    }

    /**
     * The token parameter receives the caller's legacyToken.
     */
    private void onVideoItemLoadError(long videoId, String token, Throwable throwable) throws Exception {
        BJLog.d("load video item fail: " + throwable.getMessage());
        AliLogger.getInstance().logError("请求视频信息失败: " + throwable.getMessage());
        LPError error = PBUtils.convertException(throwable);
        // Codes 5101 to 5103 count as token problems; e.g. 5102 with a listener set calls
        // onTokenInvalid, while 5104 goes straight to the error listeners.
        if (error.getCode() >= 5101 &&
                error.getCode() <= 5103) {
            if (tokenInvalidListener == null) {
                notifyError(error.getCode(), error.getMessage());
            } else {
                // The callback reloads with the new token, passing the earlier token as the legacy
                // one.
                tokenInvalidListener.onTokenInvalid(dataSourceHelper.getRuntimeVideoInfo().getVideoId(),
                        newToken -> retryLoadVideoItem(videoId, token, newToken));
            }
        } else {
            notifyError(error.getCode(), error.getMessage());
        }
    }

    /**
     * The report is sent only when a partner config exists, to its reportSDKUrl with /sdkreport
     * appended.
     */
    public final void reportSdkInfo(VideoItem videoItem) {
        PBSDKReportModel userInfo = new PBSDKReportModel(context);
        userInfo.sdkName = "BJVideoPlayerCore";
        userInfo.sdkVersion = "3.3.0";
        userInfo.appBuildVersion = "release-" + userInfo.appVersion;
        userInfo.partnerId = String.valueOf(videoItem.videoInfo.partnerId);
        userInfo.videoId = String.valueOf(videoItem.videoId);
        if (videoItem.partnerConfig != null) {
            ReportSender.getInstance().sendReport(videoItem.partnerConfig.reportSDKUrl + "/sdkreport", userInfo, false);
        }
    }

    /**
     * The previous token moves into the legacy slot.
     */
    private void retryLoadVideoItem(long videoId, String prevToken, String newToken) {
        loadVideoItem(videoId, newToken, prevToken);
    }

    /**
     * Needs break-point memory, a runtime video info and a positive id; positions are in seconds.
     */
    public void saveBreakPoint(boolean immediately) {
        if (breakPointMemory != null && getVideoInfo() != null && getVideoInfo().getVideoId() > 0) {
            breakPointMemory.recordBreakPoint(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), immediately);
        }
    }

    /**
     * Listeners come off first, then the old core is stopped and destroyed, and the new core is
     * attached and given to the view with render type 0; bindPlayerView must already have run.
     */
    public final void switchPlayer(PlayerType playerType) {
        detachPlayerListeners();
        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }
        if (playerType == PlayerType.BJYPlayer && BJYMediaPlayerConstants.MultiPlayerConfig.isLoadSo){
            player = new BJYMediaPlayer(context);
        }else {
            player = new IjkVideoPlayer(context);
        }
        attachPlayerListeners();
        playerView.setVideoPlayer(player);
        playerView.setRenderType(0, true);
    }

    // region Player Event Handler

    /**
     * 根据错误码返回错误信息
     *
     * @param errorCode
     * @return
     */
    public final String getErrorMessage(int errorCode) {
        // Unmapped codes give an empty string; 10087 continues into default, which only breaks, so
        // its text is kept.
        String errorMsg = "";
        switch (errorCode) {
            case -10000:
                errorMsg = "播放器内部错误";
                break;
            case 10080:
            case 10081:
                errorMsg = "播放错误";
                break;
            case 10088:
                errorMsg = "网络错误";
                break;
            case 10087:
                errorMsg = "视频文件错误";
            default:
                break;
        }
        return errorMsg;
    }

    public void dispatchPlayingTime() {

    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        // Resets the core, builds a local item from the download, primes statistics with no CDN
        // and plays.
        AliLogger.getInstance().logInfo("离线播放视频 setupLocalVideoWithDownloadModel " + downloadModel.toString());
        resetPlayer();
        dataSourceHelper.makeLocalVideoItem(downloadModel);
        statisticsHelper.prepareVideo(
                dataSourceHelper.getVideoUri(),
                dataSourceHelper.makeVideoItem(downloadModel),
                downloadModel.definition,
                "",
                downloadModel.totalLength);
        // Marks statistics as offline after prepareVideo has run.
        statisticsHelper.online = false;
        loadDataSourceAndTryToPlay();
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        BJLog.d("setupOnlineVideoWithId play offset : " + playOffset);
        // Delegates with an empty legacy token.
        setupOnlineVideoWithId(videoId, token, "");
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token, @Deprecated String legacyToken) {
        AliLogger.getInstance().logInfo("在线播放视频 setupOnlineVideoWithId videoId=" + videoId);
        // Resets first so the previous video stops while metadata loads; playback starts later in
        // onVideoItemLoaded.
        resetPlayer();
        dataSourceHelper.setRuntimeVideoId(videoId);
        AliLogger.getInstance().setVideoId(String.valueOf(videoId)).setSdkName("点播");
        this.token = token;
        this.legacyToken = legacyToken;
        loadVideoItem(videoId, token, legacyToken);
    }

    @Override
    public void setupOnlineVideoWithVideoItem(VideoItem videoItem) {
        // Same steps as the online success path, without the fetch, log settings or SDK report.
        resetPlayer();
        dataSourceHelper.setVideoItem(videoItem);
        dataSourceHelper.makeOnlineVideoItem();
        statisticsHelper.prepareVideo(
                dataSourceHelper.getVideoUri(),
                videoItem,
                dataSourceHelper.getSelectedDefinition(),
                dataSourceHelper.getVideoCDN(),
                dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
        loadDataSourceAndTryToPlay();
    }


    // endregion

    // region interface:: BJYVideoPlayerImpl

    @Override
    public void bindPlayerView(BJYPlayerView view) {
        // Must be called before play, pause or stop, because keepScreenOn throws without a view.
        playerView = view;
        playerView.setVideoPlayer(player);
        statisticsHelper.init(view.getContext());
    }

    @Override
    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    @Override
    public void setUserInfo(String userName, String userNumber) {
        AliLogger.getInstance().setUserInfo(userName, userNumber);
        statisticsHelper.setUserInfo(userName, userNumber);
    }

    @Override
    public void enableBreakPointMemory(Context context) {
        BJLog.d("enable break point memory");
        // Repeated calls keep the first instance.
        if (breakPointMemory == null) {
            breakPointMemory = new BreakPointMemory(context);
        }
    }

    @Override
    public void toggleSubtitleEngine(boolean enable) {
        // Works only after a video with subtitles has created the controller.
        subtitleController.toggleEngine(enable);
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            // The core counts milliseconds and this API whole seconds, e.g. 61999 ms gives 61.
            return player.getCurrentPosition() / 1000;
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration() / 1000;
        } else {
            return 0;
        }
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        if (player == null) {
            return PlayerStatus.STATE_IDLE;
        }
        return player.getPlayerState();
    }

    @Override
    public BJYVideoInfo getVideoInfo() {
        return dataSourceHelper.getRuntimeVideoInfo();
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public boolean getSupportLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public boolean isPlayLocalVideo() {
        return !dataSourceHelper.isOnlineVideo();
    }

    @Override
    public void supportAdvertisement(boolean isSupportAdvertisement) {
        // 这里什么也不做。
    }

    @Override
    public boolean isEnablePreventScreenCapture() {
        // Needs a loaded video item; it returns false when that item has no partner config.
        return dataSourceHelper.getVideoItem().partnerConfig != null ?
                dataSourceHelper.getVideoItem().partnerConfig.enablePreventScreenCapture : false;
    }

    @Override
    public boolean isDisableMarquee() {
        return dataSourceHelper.isDisableMarquee();
    }

    @Override
    public int getVideoMarqueeDuration() {
        // The defaults of 10 and 120 apply only once release has nulled the helper.
        if (dataSourceHelper == null) {
            return 10;
        } else {
            return dataSourceHelper.getVideoMarqueeDuration();
        }
    }

    @Override
    public int getVideoMarqueeInterval() {
        if (dataSourceHelper == null) {
            return 120;
        } else {
            return dataSourceHelper.getVideoMarqueeInterval();
        }
    }

    @Override
    public int getVideoMemoryPoint(long videoId) {
        // Without enabled memory, a temporary instance is opened to read the point and released at
        // once.
        if (breakPointMemory == null) {
            BreakPointMemory memory = new BreakPointMemory(context);
            int breakPointPos = memory.getBreakPointPos(videoId);
            memory.release();
            return breakPointPos;
        } else {
            return breakPointMemory.getBreakPointPos(videoId);
        }
    }

    @Override
    public MediaPlayerDebugInfo getMediaPlayerDebugInfo() {
        return new MediaPlayerDebugInfo(player.getMediaPlayer());
    }

    @Override
    public void supportBackgroundAudio(boolean isBackgroundAudio) {
        this.backgroundAudioSupported = isBackgroundAudio;
    }

    @Override
    public void supportLooping(boolean isLooping) {
        BJLog.d("set support looping : " + isLooping);
        // The core is touched only when its value differs, while the field always takes the
        // argument.
        if (isLooping != player.isLooping()) {
            player.setLooping(isLooping);
        }
        this.looping = isLooping;
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener l) {
        errorListeners.add(l);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener l) {
        statusChangeListeners.add(l);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener l) {
        playingTimeListeners.add(l);
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferedUpdateListener l) {
        bufferedUpdateListeners.add(l);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener l) {
        bufferingListeners.add(l);
    }

    @Override
    public void addOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListeners.add(l);
    }

    @Override
    public void addReportListener(OnPlayerReportListener l) {
        // Only one report listener is kept; a new one replaces the old.
        statisticsHelper.setReportListener(l);
    }

    //region PlayControl

    @Override
    public void play() {
        // A recorded break point takes priority, so playOffset is ignored while memory is enabled.
        if (breakPointMemory != null && getVideoInfo() != null) {
            play(breakPointMemory.getBreakPointPos(getVideoInfo().getVideoId()));
        } else {
            play(playOffset);
        }
    }

    @Override
    public void play(int offset) {
        BJLog.d("play offset : " + offset);
        // Nothing plays before an item is set.
        if (dataSourceHelper.getVideoItem() == null) {
            BJLog.e("videoItem == null. 视频未初始化");
            return;
        }
        // Saves the current position before the offset changes.
        saveBreakPoint(true);
        playOffset = offset;
        // Example: offset 30 in STATE_PREPARED starts at 30000 ms and also seeks to 30; in
        // STATE_STARTED it only seeks; any other state starts at 30000 ms.
        switch (getPlayerStatus()) {
            case STATE_PREPARED:  //第一次设置资源开始播放前，播放器状态为STATE_PREPARED
                BJLog.d("STATE_PREPARED start : " + offset);
                player.start(offset * 1000);  //进行偏移设置，bjplayer内核单位为毫秒
                if (offset > 0) {
                    seek(offset);
                }
                break;
            case STATE_STARTED:
                BJLog.d("STATE_STARTED start : " + offset);
                seek(offset);
                break;
            default:
                BJLog.d("default start : " + offset);
                player.start(offset * 1000);  //进行偏移设置，bjplayer内核单位为毫秒
                break;
        }
        keepScreenOn(true);
    }

    @Override
    public void rePlay() {
        // Online videos are set up again from the cached item, or fetched by id when only a token
        // is kept; local videos just play.
        if (!isPlayLocalVideo()) {
            if (dataSourceHelper.getVideoItem() != null) {
                setupOnlineVideoWithVideoItem(dataSourceHelper.getVideoItem());
            } else if (!TextUtils.isEmpty(token)) {
                setupOnlineVideoWithId(dataSourceHelper.getRuntimeVideoInfo().getVideoId(), token);
            }
        }else {
            play();
        }
    }

    @Override
    public void stop() {
        BJLog.d("stop");
        player.stop();
        keepScreenOn(false);
    }

    @Override
    public void pause() {
        pauseInternal();  //暂停
        saveBreakPoint(true);  //保存断点
    }

    @Override
    public void seek(int second) {
        // 如果此刻处于IDLE或者INITIALIZED状态，此刻调用 seek 没有意义（底层会无响应），因此需要将参数记录下来
        // 并直接以该偏移开始播放
        if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
            playOffset = second;
            player.start(second * 1000);  //进行偏移设置，bjplayer内核单位为毫秒
        } else {
            // The position before the seek is kept for the completion callback, and statistics are
            // told a seek is pending.
            seekStartPosition = getCurrentPosition();
            statisticsHelper.markSeekPending();
            player.seekTo(second * 1000);
        }
    }


    @Override
    public void setPlayRate(float rate) {
        BJLog.d("setPlayRate : " + rate);
        // Rates outside 0.5 to 2 change nothing; e.g. 1.5 sets the counter delay to
        // (int)(1000/1.5) = 666 ms, so ticks stay about one per second of media.
        if (rate < 0.5f || rate > 2) {
            return;
        }
        player.setSpeed(rate);
        playRate = rate;
        counterTimer.setDelay((int) (1000 / rate));
    }

    @Override
    public void changeSubtitlePath(String subtitlePath) {
        // Marks only the matching URL as default, so later loads pick it, then loads that path.
        List<SubtitleItem> subtitleItems = dataSourceHelper.getVideoItem().subtitleItems;
        if (!VideoPlayerUtils.isEmptyList(subtitleItems)) {
            for (SubtitleItem item : subtitleItems) {
                item.isDefault = item.url.equals(subtitlePath);
            }
        }
        subtitleController.loadSubtitle(subtitlePath);
    }

    @Override
    public void changeDefinition(VideoDefinition videoDefinition) {
        BJLog.d("changeDefinition : " + videoDefinition);
        // The same definition is ignored; online videos need it to exist, local videos accept any.
        if (videoDefinition == dataSourceHelper.getSelectedDefinition()) {
            return;
        }
        if (dataSourceHelper.hasDefinition(videoDefinition) || !dataSourceHelper.isOnlineVideo()) {
            dataSourceHelper.changeSelectedDefinition(videoDefinition);
            statisticsHelper.setVideoType(videoDefinition.getType(), dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);
            // The current position becomes playOffset before the reset so play() resumes there
            // when break-point memory is off.
            playOffset = getCurrentPosition();
            resetPlayer();
            prepareDataSource();
            play();
        }
    }

    @Override
    public void setPreferredDefinitions(Iterable<VideoDefinition> iterable) {
        dataSourceHelper.setPreferredDefinitions(iterable);
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    @Override
    public void addCubChangeListener(OnCubChangeListener onCubChangeListener) {
        cubChangeListener = onCubChangeListener;
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener) {
        // 这里什么也不做。
    }


    //region lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Recorded even when background audio is on, but read only when it is off.
        wasPlayingBeforePause = getPlayerStatus() == PlayerStatus.STATE_STARTED;    // 记录应用进入后台前的播放状态
        if (getPlayerStatus() == PlayerStatus.STATE_STARTED && !backgroundAudioSupported) {
            pauseInternal();
            AliLogger.getInstance().logInfo("播放器退到后台，暂停播放");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resumes only if it was playing before onPause and is still paused; play() starts from
        // the break point or playOffset.
        if (getPlayerStatus() == PlayerStatus.STATE_PAUSED && !backgroundAudioSupported && wasPlayingBeforePause) {
            play();
            AliLogger.getInstance().logInfo("播放器回到前台，继续播放");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        AliLogger.getInstance().logInfo("播放器销毁");
        release();
    }

    public void keepScreenOn(boolean needScreenOn) {
        // Throws instead of skipping; a view whose context is not an Activity leaves the window
        // flag alone.
        if (playerView == null) {
            throw new IllegalStateException("playerView is null, call bindPlayerView first!");
        }
        if (playerView.getContext() instanceof Activity) {
            Activity motherActivity = (Activity) playerView.getContext();
            if (needScreenOn) {
                motherActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                motherActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void release() {
        // Listeners come off first so the core being stopped below cannot call handlers whose
        // state is being released.
        detachPlayerListeners();
        clearListeners();
        if (videoItemLoader != null) {
            videoItemLoader.cancelRequests();
            videoItemLoader = null;
        }

        if (statisticsHelper != null) {
            statisticsHelper.release();
            statisticsHelper = null;
        }

        if (breakPointMemory != null) {
            breakPointMemory.release();
            breakPointMemory = null;
        }

        if (dataSourceHelper != null) {
            dataSourceHelper.release();
            dataSourceHelper = null;
        }

        if (player != null) {
            player.stop();
            player.destroy();
            player = null;
        }

        if (subtitleController != null) {
            subtitleController.release();
            subtitleController = null;
        }
        cubChangeListener = null;

        // Disposes the pending metadata load so its callbacks don't run against released state.
        LPRxUtils.dispose(loadDisposable);

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // The log instance is released only when a view had been bound.
        if (playerView != null){
            AliLogger.getInstance().release();
        }
        playerView= null;

    }

    //endregion
}
