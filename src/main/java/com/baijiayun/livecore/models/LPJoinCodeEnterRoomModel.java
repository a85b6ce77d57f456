/*
 * Serializable bundle of parameters for entering a room by join code; only the code and user name
 * are required, and userType defaults to Student.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.io.Serializable;

/**
 * 用参加码进教室的参数
 */
public class LPJoinCodeEnterRoomModel implements Serializable {
    public String joinCode;
    public String userName;
    public String userAvatar;
    public LPConstants.LPUserType userType = LPConstants.LPUserType.Student;
    public String customStr;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this.joinCode = joinCode;
        this.userName = userName;
    }
}
