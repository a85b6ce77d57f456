/*
 * Publish request sent to the room server: user number, session, link type, proxy and CDN
 * preferences, a raw media-server config, and a list of capture settings for each definition. Each
 * definition entry pairs a video definition with size, frame rate, bitrate and audio codec, and
 * its toString gives a one-line summary.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 推流请求
 */
public class LPMediaPublishReqModel extends LPResRoomModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("session")
    public String session;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("definitions")
    public ArrayList<LPMediaPublishReqDefinitionModel> definitions;
    @SerializedName("special_customer")
    public int specialCustomer;
    @SerializedName("udp_foreign_proxy")
    public int udpForeignProxy;
    @SerializedName("tcp_foreign_proxy")
    public int tcpForeignProxy;
    /**
     * Kept as a raw JsonObject, so its contents pass through without a typed model.
     */
    @SerializedName("ms_config")
    public JsonObject msConfig;
    @SerializedName("preferred_cdn")
    public String preferredCDN;

    /**
     * 一种清晰度的采集参数
     */
    public static class LPMediaPublishReqDefinitionModel {
        @SerializedName("type")
        public LPConstants.VideoDefinition type;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("fps")
        public int fps;
        /**
         * 码率，kbps
         */
        @SerializedName("bitrate")
        public int bitrate;
        @SerializedName("audio_codec")
        public int audioCodec;

        public LPMediaPublishReqDefinitionModel(LPConstants.VideoDefinition type, int width, int height, int fps,
                                                int bitrate, int audioCodec) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
            this.audioCodec = audioCodec;
        }

        @Override
        public String toString() {
            // For example, a definition built with 1280, 720, 15 and 1000 prints its type followed
            // by "1280x720 15fps 1000kbps"; audioCodec is left out.
            return type + " " + width + "x" + height + " " + fps + "fps " + bitrate + "kbps";
        }
    }
}
