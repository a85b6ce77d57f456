/*
 * Mutable query for listing cloud-disk files. The room token, room id and user number are fixed at
 * construction. The folder, search keyword and paging are set afterwards and can be changed
 * between requests.
 */
package com.baijiayun.livecore.models.file.cloudfile;

/**
 * 查询云盘文件的请求参数，按目录或关键字分页
 */
public class LPReqCloudFileAllModel {
    private String roomToken;
    private String roomId;
    private String userNumber;
    private String parentFinderId;
    private String searchKey;
    private int nowPage;
    private int pageSize;

    /**
     * Leaves parentFinderId and searchKey null, and nowPage and pageSize at 0, until their setters
     * are called.
     */
    public LPReqCloudFileAllModel(String roomToken, String roomId, String userNumber) {
        this.roomToken = roomToken;
        this.roomId = roomId;
        this.userNumber = userNumber;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public void setParentFinderId(String parentFinderId) {
        this.parentFinderId = parentFinderId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getNowPage() {
        return nowPage;
    }

    /**
     * No range check is made, so zero or negative page numbers are stored as given.
     */
    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
