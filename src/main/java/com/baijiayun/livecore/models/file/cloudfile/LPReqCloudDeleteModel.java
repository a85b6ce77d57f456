/*
 * Immutable bundle of the file id, token, user number and room id needed to delete a cloud-disk
 * file. Every value is fixed in the constructor and only read afterwards.
 */
package com.baijiayun.livecore.models.file.cloudfile;

/**
 * 删除云盘文件的请求参数
 */
public class LPReqCloudDeleteModel {
    private String fileId;
    private String token;
    private String userNumber;
    private String roomId;

    public LPReqCloudDeleteModel(String fileId, String token, String userNumber, String roomId) {
        this.fileId = fileId;
        this.token = token;
        this.userNumber = userNumber;
        this.roomId = roomId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getToken() {
        return token;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getRoomId() {
        return roomId;
    }
}
