package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnSeekSwitchVideoListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.PlayerType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that can treat one segment of a longer mixed timeline as the current video; positions
 * it reports and accepts are on the mixed timeline, in seconds.
 */
public class BJYVideoPlayerMixedImpl extends BJYVideoPlayerImpl {
    public boolean mixedPlayDisabled = false;
    public boolean mixedPlaying = true;
    public CopyOnWriteArrayList<OnSeekSwitchVideoListener> seekSwitchListeners = new CopyOnWriteArrayList<>();

    public BJYVideoPlayerMixedImpl() {}

    public BJYVideoPlayerMixedImpl(Context context, PlayerType playerType) {
        super(context, playerType);
    }

    @Override
    public void reportPlayProgress(boolean isPlay) {
        // Progress is saved only once a video with a positive id is set; a mixed segment saves
        // under its mixedId so all segments share one memory point.
        if (playUrlProvider != null && getVideoInfo() != null && getVideoInfo().getVideoId() > 0) {
            if (isMixedVideo()) {
                playUrlProvider.saveMemoryPoint(playerModel.getVideoItem().mixedId, getCurrentPosition(), getDuration(), isPlay);
            } else {
                playUrlProvider.saveMemoryPoint(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), isPlay);
            }
        }
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener) {
        seekSwitchListeners.add(onSeekSwitchVideoListener);
    }

    // a position outside the current mixed segment needs another video
    public final boolean isInMixedRange(int offset) {
        if (!this.isMixedVideo()) {
            return true;
        }
        VideoItem videoItem = playerModel.getVideoItem();
        if (videoItem != null && videoItem.mixedEndTime != 0) {
            return videoItem.mixedStartTime <= offset && videoItem.mixedEndTime >= offset;
        } else {
            return false;
        }
    }

    @Override
    public void clearMixedListeners() {
        super.clearMixedListeners();
        this.seekSwitchListeners.clear();
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        if (definition == playerModel.getSelectedDefinition()) {
            return;
        }
        if (!playerModel.hasDefinition(definition) && playerModel.isOnlineVideo()) {
            return;
        }
        playerModel.changeSelectedDefinition(definition);

        // The seek controller gets the new definition and the play item's size, or 0 when there is
        // no play item.
        mixedSeekController.onDefinitionChanged(definition.getType(), playerModel.getPlayItem() == null ? 0 : playerModel.getPlayItem().size);

        // The position must be read before resetPlayback, which zeroes offsetPosition and resets
        // the media player.
        int offset = getCurrentPosition();
        resetPlayback();
        offsetPosition = offset;
        setupPlayItem();
        play();
    }

    @Override
    public void dispatchPlayingTime() {
        super.dispatchPlayingTime();
        if (this.isMixedVideo()) {
            for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
                listener.onPlayingTimeChange(getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void dispatchMixedPlayingTime() {
        int currentPosition, duration;
        if (this.isMixedVideo()) {
            // On completion the mixed timeline reports the segment's end time as the position;
            // outside mixed mode position and duration are both the full length.
            currentPosition = (int) playerModel.getVideoItem().mixedEndTime;
            duration = getDuration();
        } else {
            currentPosition = mediaPlayer.getDuration() / 1000;
            duration = mediaPlayer.getDuration() / 1000;
        }
        for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
            listener.onPlayingTimeChange(currentPosition, duration);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            long mixedDuration = this.playerModel.getVideoItem().mixedDuration;
            // Buffered position on the mixed timeline: percent times duration in ms over 1000,
            // plus the segment start. Example: 50% of 120000 ms gives 60, plus start 300 gives 360
            // seconds.
            long bufferProcess = (this.mediaPlayer.getBufferedPercentage() * this.mediaPlayer.getDuration()) / 1000l + this.playerModel.getVideoItem().mixedStartTime;
            // Guards the division below; the result is that position as a percent of
            // mixedDuration.
            if (mixedDuration == 0) {
                return 0;
            }
            return (int) (bufferProcess * 100.0f / mixedDuration);
        }
        return mediaPlayer.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            // Player position in ms is converted to seconds, then shifted by the segment start
            // onto the mixed timeline.
            return (int) (mediaPlayer.getCurrentPosition() / 1000 + this.playerModel.getVideoItem().mixedStartTime);
        }
        return mediaPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            return (int) this.playerModel.getVideoItem().mixedDuration;
        }
        return mediaPlayer.getDuration() / 1000;
    }

    @Override
    public boolean getSupportLooping() {
        return looping;
    }

    @Override
    public void applyPlaybackSettings() {
        // Native looping stays off; the looping flag is only stored and reported by
        // getSupportLooping.
        mediaPlayer.setLooping(false);
        mediaPlayer.setSpeed(playbackSpeed);
    }

    @Override
    public void resetPlayback() {
        pendingSeekPosition = -1;
        offsetPosition = 0;
        lastSeekPosition = 0;
        if (mediaPlayer == null) return;
        mediaPlayer.reset();
        resetFlag = true;
    }

    @Override
    public boolean isPlaying() {
        if (this.isMixedVideo()) {
            return mixedPlaying;
        }
        return super.isPlaying();
    }

    public void disableMixedPlay() {
        mixedPlayDisabled = true;
    }

    /**
     * An item counts as mixed only when mixedEndTime is nonzero.
     */
    public final boolean isMixedVideo() {
        VideoItem videoItem = playerModel.getVideoItem();
        return (videoItem != null && videoItem.mixedEndTime != 0);
    }

    @Override
    public void pause() {
        super.pause();
        mixedPlaying = false;
    }

    @Override
    public void play() {
        // With a url provider and mixed play enabled, the saved memory point wins over
        // offsetPosition.
        if (playUrlProvider != null && getVideoInfo() != null && !mixedPlayDisabled) {
            long playId = this.isMixedVideo() ? playerModel.getVideoItem().mixedId : getVideoInfo().getVideoId();
            int offset = playUrlProvider.getMemoryPoint(playId);
            play(offset);
        } else {
            play(offsetPosition);
        }
    }

    @Override
    public void seek(int offset) {
        // Offsets inside the segment seek locally after converting to segment-relative seconds,
        // then to ms for the media player.
        if (this.isInMixedRange(offset)) {
            int seekOffset;
            if (this.isMixedVideo()) {
                seekOffset = (int) (offset - playerModel.getVideoItem().mixedStartTime);
            } else {
                seekOffset = offset;
            }
            // An idle or merely initialized player cannot seekTo, so it is started at the target
            // instead.
            if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
                this.offsetPosition = offset;
                mediaPlayer.start(seekOffset * 1000);
            } else {
                lastSeekPosition = getCurrentPosition();
                mixedSeekController.onSeekStart();
                mediaPlayer.seekTo(seekOffset * 1000);
                if (this.isMixedVideo()) {
                    this.offsetPosition = offset;
                }
            }
        } else {
            // Outside the segment, listeners are asked to switch video, given the position from
            // before the last local seek and the target.
            this.offsetPosition = offset;
            for (OnSeekSwitchVideoListener listener : seekSwitchListeners) {
                listener.seekSwitchVideo(lastSeekPosition, offset);
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        mixedPlaying = false;
    }

    @Override
    public void play(int offset) {
        BJLog.d("play offset : " + offset);
        VideoItem videoItem = playerModel.getVideoItem();
        if (videoItem == null) {
            BJLog.e("videoItem == null. \u89c6\u9891\u672a\u521d\u59cb\u5316");
            return;
        }
        mixedPlaying = true;
        this.reportPlayProgress(true);
        this.offsetPosition = offset;
        int seekOffset;
        if (this.isMixedVideo()) {
            seekOffset = (int) (offset - playerModel.getVideoItem().mixedStartTime);
        } else {
            seekOffset = offset;
        }
        switch (getPlayerStatus()) {
            case STATE_PREPARED: {
                BJLog.d("STATE_PREPARED start : " + offset);
                mediaPlayer.start(seekOffset * 1000);
                // Starting at the offset is followed by a seek to it as well when offset is
                // positive.
                if (offset > 0) {
                    this.seek(offset);
                }
            }
            break;
            case STATE_STARTED: {
                BJLog.d("STATE_STARTED start : " + offset);
                this.seek(offset);
            }
            break;
            default: {
                BJLog.d("default start : " + offset);
                if (this.isInMixedRange(offset)) {
                    mediaPlayer.start(seekOffset * 1000);
                } else {
                    mediaPlayer.start(seekOffset * 1000);
                    if (offset > 0) {
                        this.seek(offset);
                    }
                }
            }
        }
        updatePlayState(true);
    }

    @Override
    public void supportLooping(boolean sLooing) {
        BJLog.d("set support looping : " + sLooing);
        mediaPlayer.setLooping(false);
        looping = sLooing;
    }

}
