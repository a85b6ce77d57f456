/*
 * Publish state of one audio/video stream: publisher, audio and video switches, media id and
 * source, link type, server, definitions, size and nested extra streams, exposed through
 * IMediaModel. Media id and source type are resolved with fallbacks: an explicit media_id wins;
 * otherwise the publisher's user id is used, and getRealMediaId also adds a source-type suffix.
 * Screen-share and hand-up state combine JSON fields with transient flags that are set locally.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一路音视频流的发布信息
 */
public class LPMediaModel extends LPResRoomModel implements IMediaModel {

    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    /**
     * 流 id，不是主摄像头时带来源后缀，例如 "1000_2"
     */
    @SerializedName("media_id")
    public String mediaId;
    @SerializedName("media_source")
    public LPConstants.MediaSource mediaSource;
    @SerializedName("link_type")
    public LPConstants.LPLinkType link_type;
    @SerializedName("publish_index")
    public int publishIndex;
    @SerializedName("publish_server")
    public LPIpAddress publishServer;
    @SerializedName("definitions")
    public ArrayList<LPConstants.VideoDefinition> videoDefinitions;
    @SerializedName("has_low_stream")
    public int hasLowStream;
    /**
     * 1 时流不随发布者退出释放
     */
    @SerializedName("skip_release")
    public int skipRelease;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("is_screen_share")
    public boolean isScreenShare;
    @SerializedName("extra_streams")
    public List<LPMediaModel> extraStreams;
    /**
     * Local screen-share marker set through setScreenShareFlag; it is transient, so JSON parsing
     * never fills it.
     */
    public transient boolean screenShareFlag;
    public transient boolean isHandUp;

    @Override
    public IUserModel getUser() {
        return user;
    }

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
        // True when either the server field or the local flag is set.
        return isScreenShare || screenShareFlag;
    }

    @Override
    public void setScreenShareFlag(boolean screenShareFlag) {
        this.screenShareFlag = screenShareFlag;
    }

    /**
     * 没有 media_id 时为发布者的 id
     */
    @Override
    public String getMediaId() {
        if (!TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        // Falls back to the user's id when a user object exists, and to the inherited userId field
        // otherwise. No source suffix is added here, so a screen stream without media_id returns
        // the bare publisher id.
        return user == null ? userId : user.userId;
    }

    /**
     * 没有 media_id 时由发布者 id 与来源拼成，主摄像头不带后缀
     */
    @Override
    public String getRealMediaId() {
        if (!TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        String publisherId = user == null ? userId : user.userId;
        LPConstants.MediaSourceType sourceType = getMediaSourceType();
        if (sourceType == LPConstants.MediaSourceType.MainCamera) {
            return publisherId;
        }
        // Reached only with an empty mediaId, so the source type comes from media_source or
        // defaults to main camera; e.g. publisher "1000" with a source whose value is 2 yields
        // "1000_2".
        return publisherId + "_" + sourceType.getValue();
    }

    /**
     * 优先取 media_source，没有时按 media_id 的后缀
     */
    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        if (mediaSource != null) {
            return LPConstants.MediaSourceType.from(mediaSource.getSourceType());
        }
        // Takes everything after the first underscore: "1000_2" parses 2, while "1000_cam" and
        // "1000_2_3" both fail to parse and fall back to main camera.
        if (!TextUtils.isEmpty(mediaId) && mediaId.contains("_")) {
            try {
                return LPConstants.MediaSourceType.from(Integer.parseInt(mediaId.substring(mediaId.indexOf("_") + 1)));
            } catch (NumberFormatException e) {
                return LPConstants.MediaSourceType.MainCamera;
            }
        }
        return LPConstants.MediaSourceType.MainCamera;
    }

    @Override
    public boolean hasExtraStreams() {
        return extraStreams != null && !extraStreams.isEmpty();
    }

    @Override
    public List<IMediaModel> getExtraStreams() {
        // Returns a new list on each call, so adding or removing items does not change
        // extraStreams, though the stream objects themselves are shared.
        return extraStreams == null ? null : new ArrayList<IMediaModel>(extraStreams);
    }

    public void setVideoResolution(LPMediaResolutionModel resolutionModel) {
        // resolutionModel must be non-null; only its width and height are copied.
        width = resolutionModel.width;
        height = resolutionModel.height;
    }
}
