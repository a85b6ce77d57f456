/*
 * Combines a user with the stream that user publishes, so an instance acts both as an LPUserModel
 * and as an IMediaModel. Gson fills the serialized fields from the stage user list. The transient
 * flags are never read from or written to JSON and are set locally after parsing. getMediaModel
 * copies the stream fields into a fresh LPMediaModel on every call, and getRealMediaId and
 * getMediaSourceType go through that copy, so they follow the current field values. Extra streams
 * of the same user are nested instances of this class in extMedia.
 */
package com.baijiayun.livecore.models.roomresponse;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 台上的用户及其音视频流，ext_media 为同一用户的其他流
 */
public class LPResRoomActiveUserModel extends LPUserModel implements IMediaModel {
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("media_source")
    public LPConstants.MediaSource mediaSource;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("publish_index")
    public int publishIndex;
    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> definitions;
    @SerializedName("ext_media")
    public List<LPResRoomActiveUserModel> extMedia;
    /**
     * Copied into the media model by getMediaModel, so set it before building one.
     */
    public transient boolean screenShareFlag;
    public transient boolean isHandUp;
    /**
     * 合流后的虚拟流
     */
    public transient boolean isMixedStream;
    public transient boolean isWarmingUpVideo;

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isKeepAlive() {
        return keepAlive;
    }

    @Override
    public boolean isHandUp() {
        return isHandUp;
    }

    @Override
    public boolean isScreenShare() {
        return screenShareFlag;
    }

    @Override
    public void setScreenShareFlag(boolean screenShareFlag) {
        this.screenShareFlag = screenShareFlag;
    }

    @Override
    public String getMediaId() {
        // Falls back to the user id when media_id is null or empty: userId "12" with mediaId ""
        // gives "12". getMediaModel still copies the raw mediaId.
        return TextUtils.isEmpty(mediaId) ? userId : mediaId;
    }

    @Override
    public String getRealMediaId() {
        // Builds a new LPMediaModel on each call and asks it, so the answer comes from that
        // class's logic applied to the copied fields.
        return getMediaModel().getRealMediaId();
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        return getMediaModel().getMediaSourceType();
    }

    @Override
    public boolean hasExtraStreams() {
        return extMedia != null && !extMedia.isEmpty();
    }

    @Override
    public List<IMediaModel> getExtraStreams() {
        // Returns a new list on each call, so adding to or removing from it leaves extMedia
        // unchanged, though the elements are the same objects. It returns null, not an empty list,
        // when ext_media is absent.
        return extMedia == null ? null : new ArrayList<IMediaModel>(extMedia);
    }

    /**
     * 这路流的发布信息，user 为这个用户
     */
    public LPMediaModel getMediaModel() {
        LPMediaModel mediaModel = new LPMediaModel();
        // user points back to this object, so later changes to the user show through
        // mediaModel.user but not through the stream fields copied below.
        mediaModel.user = this;
        mediaModel.userId = userId;
        mediaModel.videoOn = videoOn;
        mediaModel.audioOn = audioOn;
        mediaModel.keepAlive = keepAlive;
        mediaModel.mediaId = mediaId;
        mediaModel.mediaSource = mediaSource;
        mediaModel.link_type = linkType;
        mediaModel.publishIndex = publishIndex;
        mediaModel.publishServer = publishServer;
        mediaModel.videoDefinitions = definitions;
        mediaModel.screenShareFlag = screenShareFlag;
        return mediaModel;
    }
}
