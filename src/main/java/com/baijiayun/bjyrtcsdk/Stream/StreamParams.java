/*
 * Holds per-stream settings: whether audio and video are attached, the local and subscriber user
 * ids and numbers, the media server name, and the simulcast layer count. The publisher flag is
 * fixed at construction and decides which identity toString() prints.
 */
package com.baijiayun.bjyrtcsdk.Stream;

public class StreamParams {
    private boolean isVideoAttach;
    private boolean isAudioAttach;
    private String mMediaServerName;
    private String mLocalUserId;
    private String mLocalUserNumber;
    private String mSubscriberUserId;
    private String mSubscriberUserNumber;
    private int mVideoLayerCount;
    private boolean mIsPublisher;

    /**
     * Strings start as empty rather than null and the layer count starts at 1. The default
     * true/false assignments are immediately overwritten by the arguments.
     */
    public StreamParams(boolean videoAttach, boolean audioAttach, boolean isPublisher) {
        isVideoAttach = true;
        isAudioAttach = true;
        this.mMediaServerName = "";
        this.mLocalUserId = "";
        this.mLocalUserNumber = "";
        this.mSubscriberUserId = "";
        this.mSubscriberUserNumber = "";
        this.mVideoLayerCount = 1;
        this.mIsPublisher = false;

        isVideoAttach = videoAttach;
        isAudioAttach = audioAttach;
        mIsPublisher = isPublisher;
    }

    public void setVideoLayerCount(int count) {
        mVideoLayerCount = count;
    }

    public int getVideoLayerCount() {
        return mVideoLayerCount;
    }

    /**
     * False with the default count of 1; after setVideoLayerCount(3) it returns true.
     */
    public boolean hasSimulcastLayers() {
        return mVideoLayerCount > 1;
    }

    public boolean isVideoAttach() {
        return isVideoAttach;
    }

    public boolean isAudioAttach() {
        return isAudioAttach;
    }

    public void setVideoAttach(boolean isVideoAttach) {
        this.isVideoAttach = isVideoAttach;
    }

    public void setAudioAttach(boolean isAudioAttach) {
        this.isAudioAttach = isAudioAttach;
    }

    public void setLocalUserID(String uid) {
        mLocalUserId = uid;
    }

    public String getLocalUserId() {
        return mLocalUserId;
    }

    public void setSubscriberUserId(String uid) {
        mSubscriberUserId = uid;
    }

    public String getSubscriberUserId() {
        return mSubscriberUserId;
    }

    public void setLocalUserNumber(String unum) {
        mLocalUserNumber = unum;
    }

    public String getLocalUserNumber() {
        return mLocalUserNumber;
    }

    public void setSubscriberUserNumber(String unum) {
        mSubscriberUserNumber = unum;
    }

    public String getSubscriberUserNumber() {
        return mSubscriberUserNumber;
    }

    public void setMediaServerName(String mediaServerName) {
        mMediaServerName = mediaServerName;
    }

    public String getMediaServerName() {
        return mMediaServerName;
    }

    /**
     * Example: for a publisher with uid "a", unum "1" and server "s", this returns "Stream
     * properties: local(uid=a, unum=1), mediaServer:s". Subscriber streams print remote(...) with
     * the subscriber fields instead.
     */
    public String toString() {
        String str = "";

        if (mIsPublisher) {
            str += "local(uid=" + mLocalUserId + ", unum=" + mLocalUserNumber + ")";
        } else {
            str += "remote(uid=" + mSubscriberUserId + ", unum=" + mSubscriberUserNumber + ")";
        }

        str += ", mediaServer:" + mMediaServerName;

        return "Stream properties: " + str;
    }
}
