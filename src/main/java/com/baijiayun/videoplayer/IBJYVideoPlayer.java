/*
 * Defines the player contract: binding a view, choosing a source (a local download, an online
 * item, or an online id with a sign and an optional type), registering listeners, controlling
 * playback, and configuring it. The contract extends LifecycleObserver so the factory can attach a
 * player to a Lifecycle. VideoPlayerFactory returns both BJYVideoPlayerImpl and
 * BJYVideoPlayerMixedImpl through this type.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.constant.MediaPlayerDebugInfo;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnBufferedUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekCompleteListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

public interface IBJYVideoPlayer extends LifecycleObserver {

    void bindPlayerView(BJYPlayerView playerView);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void setupOnlineVideoWithVideoItem(VideoItem videoItem);

    void setupOnlineVideoWithId(long videoId, String sign);

    void setupOnlineVideoWithId(long videoId, String sign, String type);

    void supportLooping(boolean sLooping);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener playerStateChangeListener);

    /**
     * In the mixed implementation, these listeners are called when a seek target lies outside the
     * current segment, instead of the player seeking.
     */
    void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener);

    void addOnBufferUpdateListener(OnBufferedUpdateListener onBufferUpdateListener);

    void addOnBufferingListener(OnBufferingListener onBufferingListener);

    void addOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void addOnPlayerErrorListener(OnPlayerErrorListener onPlayerErrorListener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener onPlayingTimeChangeListener);

    void addReportListener(OnPlayerReportListener onPlayerReportListener);

    void addCubChangeListener(OnCubChangeListener onCubChangeListener);

    void play();

    void pause();

    boolean isPlaying();

    /**
     * In the mixed implementation, the offset is in timeline seconds and is converted to
     * milliseconds inside the segment.
     */
    void seek(int offset);

    /**
     * In the mixed implementation, this starts, seeks or triggers a video switch depending on the
     * player status.
     */
    void play(int offset);

    void changeDefinition(VideoDefinition definition);

    void enableBreakPointMemory(Context context);

    void setPlayRate(float playRate);

    float getPlayRate();

    PlayerStatus getPlayerStatus();

    void supportBackgroundAudio(boolean support);

    void toggleSubtitleEngine(boolean show);

    BJYVideoInfo getVideoInfo();

    void setAutoPlay(boolean autoPlay);

    void changeSubtitlePath(String path);

    void supportAdvertisement(boolean support);

    void setPreferredDefinitions(Iterable<VideoDefinition> definitions);

    int getVideoMarqueeInterval();

    int getVideoMarqueeDuration();

    void setOnTokenInvalidListener(OnTokenInvalidListener listener);

    /**
     * Returns the stored resume point for the id.
     */
    int getVideoMemoryPoint(long videoId);

    void stop();

    void release();

    /**
     * The mixed implementation returns the requested flag even though its player never loops.
     */
    boolean getSupportLooping();

    /**
     * The mixed implementation returns the timeline duration in seconds for a mixed item.
     */
    int getDuration();

    /**
     * The mixed implementation returns seconds, shifted by the segment start for a mixed item.
     */
    int getCurrentPosition();

    int getBufferPercentage();

    /**
     * The factory builder calls this only when the name or the identity is non-empty.
     */
    void setUserInfo(String name, String identity);

    boolean isPlayLocalVideo();

    boolean isEnablePreventScreenCapture();

    boolean isDisableMarquee();

    MediaPlayerDebugInfo getMediaPlayerDebugInfo();

    void rePlay();
}
