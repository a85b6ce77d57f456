/*
 * Creates players and player views. createDefaultVideoPlayer builds a plain player with a null
 * context and the IJK player type. Builder collects options, then build chooses the mixed or the
 * plain implementation with BJYPlayerSDK.PLAYER_TYPE and applies the options to it. A context is
 * required, so setContext must be called before build.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.player.PlayerType;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;
import java.util.Objects;

public class VideoPlayerFactory {

    public static IBJYVideoPlayer createDefaultVideoPlayer() {
        // The context is null and the player type is fixed, unlike in Builder.build.
        return new BJYVideoPlayerImpl(null, PlayerType.IJKPlayer);
    }

    public static BJYPlayerView createPlayerView(Context context) {
        return new BJYPlayerView(context);
    }

    public static class Builder {
        private List<VideoDefinition> preferredDefinitionList;
        private boolean supportBackgroundAudio = false;
        private Context mContext;
        private boolean supportLooping = false;
        private boolean supportBreakPointPlay = false;
        private Lifecycle lifecycle;
        private boolean isMixedPlayback = false;
        private String userName;
        private String userIdentity;

        /**
         * Throws NullPointerException with the given tip when obj is null.
         */
        private static <T> T checkNotNull(T obj, String tip) {
            return Objects.requireNonNull(obj, tip);
        }

        public Builder setMixedPlayback(boolean mixedPlayback) {
            isMixedPlayback = mixedPlayback;
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public Builder setContext(Context context) {
            // Keeps the application context. A null argument throws NullPointerException here.
            mContext = context.getApplicationContext();
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> preferredDefinitionList) {
            this.preferredDefinitionList = preferredDefinitionList;
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            this.supportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            this.supportLooping = supportLooping;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay) {
            this.supportBreakPointPlay = supportBreakPointPlay;
            return this;
        }

        public Builder setUserInfo(String name, String identity) {
            this.userName = name;
            this.userIdentity = identity;
            return this;
        }

        public IBJYVideoPlayer build() {
            BJYVideoPlayerImpl videoPlayer;
            if (isMixedPlayback) {
                // Mixed playback selects the implementation that maps segment offsets onto a
                // longer timeline.
                videoPlayer = new BJYVideoPlayerMixedImpl(checkNotNull(mContext, "context == null, please call setContext first."), BJYPlayerSDK.PLAYER_TYPE);
            } else {
                videoPlayer = new BJYVideoPlayerImpl(checkNotNull(mContext, "context == null, please call setContext first."), BJYPlayerSDK.PLAYER_TYPE);
            }
            videoPlayer.supportBackgroundAudio(supportBackgroundAudio);
            // Always applied, so looping is explicitly false unless it was requested.
            videoPlayer.supportLooping(supportLooping);
            if (preferredDefinitionList != null) {
                videoPlayer.setPreferredDefinitions(preferredDefinitionList);
            }
            if (lifecycle != null) {
                // Registers the player so it receives the lifecycle events of the given owner.
                lifecycle.addObserver(videoPlayer);
            }
            if (supportBreakPointPlay) {
                // With the mixed implementation, this makes play() resume from the stored point
                // unless mixed play is disabled.
                videoPlayer.enableBreakPointMemory(checkNotNull(mContext, "context == null"));
            }
            // User info is set when either the name or the identity is non-empty.
            if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userIdentity)) {
                videoPlayer.setUserInfo(userName, userIdentity);
            }
            return videoPlayer;
        }
    }
}
