/*
 * Read-only holder of the parameters one player call receives: room and user fields, sign, token
 * and videoId. Nothing in this class assigns the fields, so whatever builds the object, such as
 * JSON parsing, supplies them.
 */
package com.dranevia.module.bean;

/**
 * liveModule 各播放方法的 JSON 参数
 */
public class BjyBean {

    private String roomId;
    private String code;
    private String userName;
    private String userNumber;
    private String userAvatar;
    /**
     * groupId and userRole read as 0 when they are never set, and the String fields read as null.
     */
    private int groupId;
    private int userRole;
    private String sign;
    private String token;
    private String videoId;

    public String getRoomId() {
        return roomId;
    }

    public String getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public String getVideoId() {
        return videoId;
    }
}
