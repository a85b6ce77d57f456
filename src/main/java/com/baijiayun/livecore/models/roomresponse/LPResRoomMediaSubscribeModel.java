/*
 * Asks to pull a user's stream, named by playUserId and userNumber, over the given link type.
 * isRetry and preferredCdn shape a repeated attempt. definition asks for a video quality.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 拉流请求
 */
public class LPResRoomMediaSubscribeModel extends LPResRoomModel {
    @SerializedName("play_user_id")
    public String playUserId;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("session")
    public String session;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("is_retry")
    public boolean isRetry;
    @SerializedName("preferred_cdn")
    public String preferredCdn;
    /**
     * Nested object, so the JSON shape is {"definition":{"type":...}}, with type matched against
     * the VideoDefinition constants and null when it matches none.
     */
    @SerializedName("definition")
    public LPResRoomMediaSubscribeDefinitionModel definition;

    public static class LPResRoomMediaSubscribeDefinitionModel {
        @SerializedName("type")
        public LPConstants.VideoDefinition type;
    }
}
