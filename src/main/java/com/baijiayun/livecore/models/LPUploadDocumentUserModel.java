/*
 * Uploader identity built directly from name, number and role. The role is held in userType but
 * serialized under user_role.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 课件的上传者
 */
public class LPUploadDocumentUserModel extends LPDataModel {
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_role")
    public LPConstants.LPUserType userType;

    /**
     * Argument order is name then number, the reverse of LPUploadHomeworkUserModel.
     */
    public LPUploadDocumentUserModel(String userName, String userNumber, LPConstants.LPUserType userType) {
        this.userName = userName;
        this.userNumber = userNumber;
        this.userType = userType;
    }
}
