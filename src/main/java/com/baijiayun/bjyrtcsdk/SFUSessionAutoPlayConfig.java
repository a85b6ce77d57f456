/*
 * Holds the subscription state kept for one peer: a video player, the peer ID, flags for
 * auto-play, resubscription and connection failure, and a count of automatic subscriptions. All
 * accessors read or write fields directly, and dispose releases the player and resets the ID and
 * counter.
 */
package com.baijiayun.bjyrtcsdk;

public class SFUSessionAutoPlayConfig {
    private VideoPlayer mVideoPlayer;
    // 被订阅者的用户ID
    private String mPeerId;
    // 是否需要自动订阅
    private boolean mAutoPlay;
    // 被标识自动重新订阅
    private boolean mResubscribe;
    private boolean mIsConnectionFailed;
    // 被自动订阅的次数
    private int mAutoSwitchCount;

    /**
     * Binds a player and an ID; the counter starts at 0 and all flags start false.
     */
    SFUSessionAutoPlayConfig(VideoPlayer videoPlayer, String localUserID) {
        mVideoPlayer = videoPlayer;
        mPeerId = localUserID;
    }

    /**
     * The counter starts at -1, so the first increaseAutoSwitchCount brings it to 0.
     */
    SFUSessionAutoPlayConfig(String peerId) {
        mPeerId = peerId;
        mAutoSwitchCount = -1;
    }

    VideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    void setVideoPlayer(VideoPlayer mVideoPlayer) {
        this.mVideoPlayer = mVideoPlayer;
    }

    /**
     * Returns the same field that either constructor sets as the peer ID.
     */
    public String getLocalSubscriberID() {
        return mPeerId;
    }

    void setLocalSubscriberID(String peerId) {
        mPeerId = peerId;
    }

    public int getAutoSwitchCount() {

        return mAutoSwitchCount;
    }

    public void setAutoSwitchCount(int autoSwitchCount) {
        mAutoSwitchCount = autoSwitchCount;
    }

    void decreaseAutoSwitchCount() {
        --mAutoSwitchCount;
    }

    void increaseAutoSwitchCount() {
        ++mAutoSwitchCount;
    }

    boolean needAutoPlay() {
        return mAutoPlay;
    }

    void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    boolean needResubscribe() {
        return mResubscribe;
    }

    void setResubscribe(boolean mResubscribe) {
        this.mResubscribe = mResubscribe;
    }

    @Deprecated
    public void dispose() {
        mVideoPlayer.dispose();
        mPeerId = null;
        mAutoSwitchCount = 0;
    }

    public boolean isConnectionFailed() {
        return mIsConnectionFailed;
    }

    public void setConnectionFailed(boolean isConnectionFailed) {
        this.mIsConnectionFailed = isConnectionFailed;
    }
}
