/*
 * Room user mapped by Gson and exposed through IUserModel. Identity, profile, state, group and
 * media fields come from JSON. Transient fields such as extraInfo, customStr, the audition and
 * chat-ban flags and groupItem are local only, so Gson skips them. equals and hashCode use userId
 * alone, so instances with the same id count as one user in sets and maps.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

/**
 * 教室里的用户，以 userId 区分
 */
public class LPUserModel extends LPDataModel implements IUserModel {

    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("type")
    public LPConstants.LPUserType type;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
    @SerializedName("status")
    public LPConstants.LPUserState status;
    @SerializedName("group")
    public int groupId;
    @SerializedName("audio_state")
    public LPConstants.MediaState audioState;
    @SerializedName("video_state")
    public LPConstants.MediaState videoState;
    @SerializedName("camera_cover")
    public String cameraCover;
    /**
     * 发布流的会话
     */
    @SerializedName("session")
    public String session;
    @SerializedName("replace_user_number")
    public String replaceUserNumber;
    @SerializedName("user_number_replace_me")
    public String userNumberReplaceMe;
    @SerializedName("ip")
    public String ip;
    /**
     * Gson fills this map with its default types, so JSON numbers arrive as Double.
     */
    @SerializedName("webrtc_info")
    public HashMap<String, Object> webRTCInfo;
    @SerializedName("audition_duration")
    public int audition_duration;
    /**
     * Not transient, so Gson includes it under the key joinTime; nothing in this class sets it.
     */
    public Date joinTime;
    /**
     * 登录 room server 时另作 ext_info 发送
     */
    public transient String extraInfo;
    /**
     * 进教室时带给 web 接口的自定义参数
     */
    public transient String customStr;
    public transient boolean isAudition;
    public transient boolean isForbidChat;
    /**
     * 所在分组的信息，仅界面使用
     */
    public transient LPResRoomGroupInfoModel.GroupItem groupItem;

    /**
     * When present, Gson uses this no-arg constructor, so the field defaults apply.
     */
    public LPUserModel() {
    }

    public LPUserModel(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves userId null, so equals matches any other model whose id is also null.
     */
    public LPUserModel(String name, String avatar, LPConstants.LPUserType type) {
        this.name = name;
        this.avatar = avatar;
        this.type = type;
    }

    /**
     * 复制 id、身份与资料，状态和分组保持默认
     */
    public static LPUserModel newLPUserModel(IUserModel userModel) {
        // A null userModel throws NullPointerException before anything is copied.
        LPUserModel user = new LPUserModel(userModel.getUserId());
        user.type = userModel.getType();
        user.name = userModel.getName();
        user.number = userModel.getNumber();
        user.avatar = userModel.getAvatar();
        user.endType = userModel.getEndType();
        return user;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public String getReplaceNumber() {
        return replaceUserNumber;
    }

    @Override
    public boolean canReplaceOtherUser(IUserModel user) {
        // True only when this user has a non-empty replaceUserNumber equal to the other user's
        // number. For example, "A1" against a number of "A1" gives true, while an empty value or a
        // null user gives false.
        return user != null && !TextUtils.isEmpty(replaceUserNumber) && replaceUserNumber.equals(user.getNumber());
    }

    /**
     * 用另一个用户的 id、身份与资料覆盖自身，加入时间与分组不变
     */
    public void setUser(LPUserModel user) {
        // Replaces userId and with it equals and hashCode, so take this instance out of hash-based
        // collections before the call. Media states, session and transient fields stay as they
        // are.
        this.userId = user.userId;
        this.number = user.number;
        this.type = user.type;
        this.name = user.name;
        this.avatar = user.avatar;
        this.endType = user.endType;
        this.status = user.status;
    }

    /**
     * 返回自身，不是副本
     */
    public LPUserModel getUser() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPUserModel) {
            // TextUtils.equals treats two null ids as equal, so two models without ids compare
            // equal.
            return TextUtils.equals(userId, ((LPUserModel) obj).userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals on null ids. Otherwise the result is the String
        // hash times 31; for example, "a" gives 97 * 31 = 3007.
        return userId == null ? 0 : userId.hashCode() * 31;
    }
}
