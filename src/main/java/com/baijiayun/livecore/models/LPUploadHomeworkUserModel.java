/*
 * Homework uploader identity with number, name and role under Gson names. copyData builds one from
 * any IUserModel, and the getters expose fields that are also public.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * 作业的上传者
 */
public class LPUploadHomeworkUserModel extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_role")
    public LPConstants.LPUserType userType;

    /**
     * Number comes before name here, unlike LPUploadDocumentUserModel.
     */
    public LPUploadHomeworkUserModel(String userNumber, String userName, LPConstants.LPUserType userType) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.userType = userType;
    }

    /**
     * Copies only number, name and type, dropping id, avatar and group. A null userModel throws
     * NullPointerException.
     */
    public static LPUploadHomeworkUserModel copyData(IUserModel userModel) {
        return new LPUploadHomeworkUserModel(userModel.getNumber(), userModel.getName(), userModel.getType());
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }
}
