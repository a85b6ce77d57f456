/*
 * Realm model of one download record. It holds the fields that identify the item (uid, type, item
 * id, video id, file URL), the embedded course that owns it, and the progress fields fileSize,
 * currentSize, downloadSpeed and downloadStatus. getDownloadRate turns the progress fields into a
 * whole-number percentage. Only some fields have getters; the rest are only written through this
 * class.
 */
package com.nj.baijiayun.downloader.realmbean;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

/**
 * 一个下载条目。downloadStatus：0 等待，1 已完成，2 下载中，3 已暂停，4 失败
 */
public class DownloadItem extends RealmObject {

    /**
     * uid + 下载类型 + itemId
     */
    @PrimaryKey
    private String key;
    /**
     * Indexed, like fileUrl and videoId, so Realm equality queries on these fields use an index
     * instead of scanning every record.
     */
    @Index
    private String uid;
    private int downloadType;
    private String itemId;
    private String downloadClassification;
    /**
     * Embedded object: it is stored inside this record, never on its own, and is deleted with it.
     */
    private DownloadParent parent;
    private String chapterId;
    private String chapterName;
    private String fileName;
    private String fileGenre;
    @Index
    private String fileUrl;
    @Index
    private long videoId;
    private String token;
    private String filePath;
    private long fileSize;
    /**
     * Bytes received so far; getDownloadRate reads it together with fileSize.
     */
    private long currentSize;
    private long downloadSpeed;
    /**
     * Holds the 0 to 4 codes listed on the class, but the setter accepts any int.
     */
    private int downloadStatus;
    private String extraInfo;
    private long createTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDownloadClassification() {
        return downloadClassification;
    }

    public void setDownloadClassification(String downloadClassification) {
        this.downloadClassification = downloadClassification;
    }

    public DownloadParent getParent() {
        return parent;
    }

    public void setParent(DownloadParent parent) {
        this.parent = parent;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileGenre(String fileGenre) {
        this.fileGenre = fileGenre;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 下载进度百分比，总大小未知时为 0
     */
    public int getDownloadRate() {
        // Integer arithmetic truncates. 500 of 2000 bytes gives 500*100/2000 = 25, and 1999 of
        // 2000 gives 99, so the result is 100 only once currentSize reaches fileSize. The multiply
        // comes before the divide so that small ratios are not cut to 0.
        long total = getFileSize();
        return total <= 0 ? 0 : (int) (getCurrentSize() * 100 / total);
    }
}
