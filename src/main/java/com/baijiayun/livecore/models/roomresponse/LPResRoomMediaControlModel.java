/*
 * Carries a remote change to a user's microphone and camera. The changed states and the speak
 * decision are exposed through IMediaControlModel. The target is given both as the user object and
 * as the id in sendTo.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.google.gson.annotations.SerializedName;

/**
 * 远程控制用户的音视频，speak_state 0 为同意发言
 */
public class LPResRoomMediaControlModel extends LPResRoomModel implements IMediaControlModel {
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("audio_on")
    public boolean audio_on;
    @SerializedName("video_on")
    public boolean video_on;
    @SerializedName("speak_state")
    public int speak_state;
    /**
     * 被控制用户的 id
     */
    @SerializedName("send_to")
    public String sendTo;

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isApplyAgreed() {
        // Only speak_state 0 counts as agreed, and every other value returns false. A missing key
        // also reads as 0 and so returns true.
        return speak_state == 0;
    }

    @Override
    public boolean isAudioOn() {
        return audio_on;
    }

    @Override
    public boolean isVideoOn() {
        return video_on;
    }

    /**
     * 信令里的 user_id 为发出控制的用户
     */
    @Override
    public String getSenderUserId() {
        // Reads the inherited userId field, not the id inside the user field.
        return userId;
    }
}
