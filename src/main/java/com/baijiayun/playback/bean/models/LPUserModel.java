/*
 * User record mapped from JSON, whose identity is its userId: equals and hashCode both use only
 * that field. newLPUserModel builds a copy from any IUserModel, and setUser overwrites this
 * instance in place from another LPUserModel.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LPUserModel implements IUserModel {

    @SerializedName("number")
    public String number;
    @SerializedName("type")
    public PBConstants.LPUserType type;
    @SerializedName("id")
    public String userId;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("end_type")
    public PBConstants.LPEndType endType;
    @SerializedName("status")
    public PBConstants.LPUserState status;
    public Date joinTime;
    @SerializedName("group")
    public int groupId;

    public LPUserModel() {

    }

    /**
     * Copies id, type, name, number, avatar and end type; status, joinTime and groupId stay at
     * their defaults (null, null, 0).
     */
    public static LPUserModel newLPUserModel(IUserModel userModel) {
        LPUserModel user = new LPUserModel(userModel.getUserId());
        user.type = userModel.getType();
        user.name = userModel.getName();
        user.number = userModel.getNumber();
        user.avatar = userModel.getAvatar();
        user.endType = userModel.getEndType();
        return user;
    }

    public LPUserModel(String userId) {
        this.userId = userId;
    }

    /**
     * Users are equal when their userIds match; this object's userId must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPUserModel) {
            LPUserModel user = (LPUserModel) obj;
            return this.userId.equals(user.userId);
        }
        return false;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public PBConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public PBConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Derived from userId alone, in line with equals; a null userId throws here. For example, an
     * id hashing to 2 gives 62.
     */
    @Override
    public int hashCode() {
        return this.userId.hashCode() * 31;
    }

    /**
     * Copies every field except joinTime and groupId into this same object, so any holder of this
     * reference sees the new values.
     */
    public void setUser(LPUserModel user) {
        this.userId = user.userId;
        this.number = user.number;
        this.type = user.type;
        this.name = user.name;
        this.avatar = user.avatar;
        this.endType = user.endType;
        this.status = user.status;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public LPUserModel getUser() {
        return this;
    }
}
