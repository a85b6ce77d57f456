/*
 * Wraps the base player so one video item can stand for a segment, from mixedStartTime to
 * mixedEndTime, of a longer mixed timeline. An item counts as mixed whenever its mixedEndTime is
 * nonzero. Callers see positions and durations in seconds on that timeline, while the underlying
 * player works in milliseconds inside the segment. seek and play subtract mixedStartTime to map a
 * timeline offset into the segment. A target outside the segment is not played: it is stored in
 * playOffset and passed to the seek-switch listeners. Breakpoints are keyed by mixedId for mixed
 * items and by video id otherwise, and mixedPlaying stands in for the player's own playing state.
 */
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

public class BJYVideoPlayerMixedImpl extends BJYVideoPlayerImpl {
    /**
     * Set only by disableMixedPlay and never cleared here; once set, play() ignores breakpoint
     * memory and resumes from playOffset.
     */
    public boolean mixedPlayDisabled = false;
    /**
     * Reported by isPlaying for mixed items. play(int) sets it to true, and pause and stop set it
     * to false.
     */
    public boolean mixedPlaying = true;
    /**
     * A copy-on-write list, so seek can iterate over it while listeners are added or cleared.
     */
    public CopyOnWriteArrayList<OnSeekSwitchVideoListener> seekSwitchListeners = new CopyOnWriteArrayList<>();

    public BJYVideoPlayerMixedImpl() {}

    public BJYVideoPlayerMixedImpl(Context context, PlayerType playerType) {
        super(context, playerType);
    }

    @Override
    public void saveBreakPoint(boolean isPlay) {
        // Records nothing unless breakpoint memory is enabled and the video id is positive. For
        // mixed items the stored position is in timeline seconds, because getCurrentPosition adds
        // mixedStartTime.
        if (breakPointMemory != null && getVideoInfo() != null && getVideoInfo().getVideoId() > 0) {
            if (isMixedVideo()) {
                breakPointMemory.recordBreakPoint(dataSourceHelper.getVideoItem().mixedId, getCurrentPosition(), getDuration(), isPlay);
            } else {
                breakPointMemory.recordBreakPoint(getVideoInfo().getVideoId(), getCurrentPosition(), getDuration(), isPlay);
            }
        }
    }

    @Override
    public void addOnSeekSwitchVideoListener(OnSeekSwitchVideoListener onSeekSwitchVideoListener) {
        seekSwitchListeners.add(onSeekSwitchVideoListener);
    }

    // a position outside the current mixed segment needs another video
    public final boolean isInMixedRange(int offset) {
        // Non-mixed videos accept every offset, so seek never switches videos for them.
        if (!this.isMixedVideo()) {
            return true;
        }
        VideoItem videoItem = dataSourceHelper.getVideoItem();
        if (videoItem != null && videoItem.mixedEndTime != 0) {
            // Both bounds are inclusive. With start 300 and end 420, offset 420 is in range and
            // 421 is not.
            return videoItem.mixedStartTime <= offset && videoItem.mixedEndTime >= offset;
        } else {
            return false;
        }
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        this.seekSwitchListeners.clear();
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        BJLog.d("changeDefinition : " + definition);
        // Picking the definition that is already selected does nothing.
        if (definition == dataSourceHelper.getSelectedDefinition()) {
            return;
        }
        // An online video without the requested definition is left unchanged; a local video
        // accepts any definition.
        if (!dataSourceHelper.hasDefinition(definition) && dataSourceHelper.isOnlineVideo()) {
            return;
        }
        dataSourceHelper.changeSelectedDefinition(definition);

        statisticsHelper.setVideoType(definition.getType(), dataSourceHelper.getPlayItem() == null ? 0 : dataSourceHelper.getPlayItem().size);

        // The position must be read before resetPlayer, which zeroes playOffset and resets
        // the media player.
        int offset = getCurrentPosition();
        resetPlayer();
        // Restores the position that resetPlayer cleared. play() resumes from it unless breakpoint
        // memory is enabled, in which case the stored point is used.
        playOffset = offset;
        prepareDataSource();
        play();
    }

    @Override
    public void dispatchPlayingTime() {
        super.dispatchPlayingTime();
        // After the base dispatch, listeners of a mixed item get a second call with the timeline
        // position and the mixed duration.
        if (this.isMixedVideo()) {
            for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
                listener.onPlayingTimeChange(getCurrentPosition(), getDuration());
            }
        }
    }

    @Override
    public void notifyPlayingTimeChange() {
        int currentPosition, duration;
        // Reports the end of playback. A mixed item uses its segment end time; otherwise position
        // and duration are equal, for example 125400 ms gives 125 for both.
        if (this.isMixedVideo()) {
            currentPosition = (int) dataSourceHelper.getVideoItem().mixedEndTime;
            duration = getDuration();
        } else {
            currentPosition = player.getDuration() / 1000;
            duration = player.getDuration() / 1000;
        }
        for (OnPlayingTimeChangeListener listener : playingTimeListeners) {
            listener.onPlayingTimeChange(currentPosition, duration);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (player == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            long mixedDuration = this.dataSourceHelper.getVideoItem().mixedDuration;
            // Buffered position on the mixed timeline: percent times duration in ms over 100000,
            // plus the segment start. Example: 50% of 120000 ms gives 60, plus start 300 gives 360
            // seconds.
            long bufferProcess = (this.player.getBufferedPercentage() * this.player.getDuration()) / 100000l + this.dataSourceHelper.getVideoItem().mixedStartTime;
            // A zero mixed duration returns 0 instead of dividing by zero.
            if (mixedDuration == 0) {
                return 0;
            }
            // Continuing the example, 360 * 100 / 720 gives 50 percent of a 720-second timeline.
            return (int) (bufferProcess * 100.0f / mixedDuration);
        }
        return player.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            // Milliseconds are truncated to seconds and then shifted. For example, 65500 ms with
            // start 300 gives 365.
            return (int) (player.getCurrentPosition() / 1000 + this.dataSourceHelper.getVideoItem().mixedStartTime);
        }
        return player.getCurrentPosition() / 1000;
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        if (this.isMixedVideo()) {
            // This is the length of the whole timeline, not the length of the segment's media.
            return (int) this.dataSourceHelper.getVideoItem().mixedDuration;
        }
        return player.getDuration() / 1000;
    }

    @Override
    public boolean getSupportLooping() {
        // Returns the requested flag. The underlying player is always kept non-looping here, by
        // supportLooping and restoreSettings.
        return looping;
    }

    @Override
    public void restoreSettings() {
        player.setLooping(false);
        player.setSpeed(playRate);
    }

    @Override
    public void resetPlayer() {
        // The offsets are cleared before the null check, so they reset even with no player.
        // needRestoreSettings is set only when a player was actually reset.
        pendingSeekPosition = -1;
        playOffset = 0;
        seekStartPosition = 0;
        if (player == null) return;
        player.reset();
        needRestoreSettings = true;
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

    public final boolean isMixedVideo() {
        VideoItem videoItem = dataSourceHelper.getVideoItem();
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
        // playOffset.
        if (breakPointMemory != null && getVideoInfo() != null && !mixedPlayDisabled) {
            // Uses the same key that saveBreakPoint records under, so a mixed item resumes from
            // its mixedId entry.
            long playId = this.isMixedVideo() ? dataSourceHelper.getVideoItem().mixedId : getVideoInfo().getVideoId();
            int offset = breakPointMemory.getBreakPointPos(playId);
            // Stored points are timeline seconds, which play(int) maps into the segment.
            play(offset);
        } else {
            play(playOffset);
        }
    }

    @Override
    public void seek(int offset) {
        if (this.isInMixedRange(offset)) {
            int seekOffset;
            if (this.isMixedVideo()) {
                // For example, offset 360 with start 300 gives 60, which becomes 60000 ms.
                seekOffset = (int) (offset - dataSourceHelper.getVideoItem().mixedStartTime);
            } else {
                seekOffset = offset;
            }
            // A player that has not started yet is started at the target position instead of being
            // asked to seek.
            if (getPlayerStatus() == PlayerStatus.STATE_IDLE || getPlayerStatus() == PlayerStatus.STATE_INITIALIZED) {
                this.playOffset = offset;
                player.start(seekOffset * 1000);
            } else {
                // Remembers where the seek began, in timeline seconds, so a later out-of-range
                // seek can report it.
                seekStartPosition = getCurrentPosition();
                statisticsHelper.markSeekPending();
                player.seekTo(seekOffset * 1000);
                // After a seek, only mixed items update playOffset.
                if (this.isMixedVideo()) {
                    this.playOffset = offset;
                }
            }
        } else {
            // Out of range: the player is not touched. Listeners get the last recorded
            // seekStartPosition, which is 0 after a reset, together with the target.
            this.playOffset = offset;
            for (OnSeekSwitchVideoListener listener : seekSwitchListeners) {
                listener.seekSwitchVideo(seekStartPosition, offset);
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
        VideoItem videoItem = dataSourceHelper.getVideoItem();
        // Without a video item there is nothing to start, so the call is logged and ignored.
        if (videoItem == null) {
            BJLog.e("videoItem == null. \u89c6\u9891\u672a\u521d\u59cb\u5316");
            return;
        }
        mixedPlaying = true;
        // Saves the current position before playOffset is overwritten by the new offset.
        this.saveBreakPoint(true);
        this.playOffset = offset;
        int seekOffset;
        if (this.isMixedVideo()) {
            seekOffset = (int) (offset - dataSourceHelper.getVideoItem().mixedStartTime);
        } else {
            seekOffset = offset;
        }
        // PREPARED starts inside the segment and then also seeks to positive offsets. STARTED only
        // seeks, which can switch videos. Other states start directly, and out-of-range positive
        // offsets are also routed through seek so that listeners are notified.
        switch (getPlayerStatus()) {
            case STATE_PREPARED: {
                BJLog.d("STATE_PREPARED start : " + offset);
                player.start(seekOffset * 1000);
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
                    player.start(seekOffset * 1000);
                } else {
                    player.start(seekOffset * 1000);
                    if (offset > 0) {
                        this.seek(offset);
                    }
                }
            }
        }
        keepScreenOn(true);
    }

    @Override
    public void supportLooping(boolean sLooing) {
        BJLog.d("set support looping : " + sLooing);
        // Looping is always off on the player itself; only the flag is stored.
        player.setLooping(false);
        looping = sLooing;
    }

}
