/*
 * Collects everything needed to create a download record and passes itself to
 * DownloadManager.start. The type is fixed by the constructor. Every other value is set through
 * chained calls that return this, and unset values stay null, or 0 for parentType and videoId.
 * DownloadManager receives this very object, so every value should be set before start.
 */
package com.nj.baijiayun.downloader.request;

import com.baijiayun.constant.VideoDefinition;
import com.nj.baijiayun.downloader.DownloadManager;

import java.util.List;

/**
 * 一次下载请求：设置条目信息后调用 start 加入下载
 */
public class DownloadRequest {

    /**
     * Final and given to the constructor, so a request never changes its type. Nothing here checks
     * it for null.
     */
    private final DownloadManager.DownloadType type;
    private String downloadClassification;
    private int parentType;
    private String parentName;
    private String parentId;
    private String chapterName;
    private String chapterId;
    private String itemId;
    private String fileName;
    private String fileGenre;
    private String url;
    private String extraInfo;
    private long videoId;
    private String token;
    private List<VideoDefinition> videoDefinitions;

    public DownloadRequest(DownloadManager.DownloadType type) {
        this.type = type;
    }

    /**
     * Each setter below overwrites one field and returns this, so calls chain in any order and a
     * repeated call keeps the last value.
     */
    public DownloadRequest downloadClassification(String downloadClassification) {
        this.downloadClassification = downloadClassification;
        return this;
    }

    public DownloadRequest parentType(int parentType) {
        this.parentType = parentType;
        return this;
    }

    public DownloadRequest parentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public DownloadRequest parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public DownloadRequest chapterName(String chapterName) {
        this.chapterName = chapterName;
        return this;
    }

    public DownloadRequest chapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public DownloadRequest itemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public DownloadRequest fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest fileGenre(String fileGenre) {
        this.fileGenre = fileGenre;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public DownloadRequest videoId(long videoId) {
        this.videoId = videoId;
        return this;
    }

    public DownloadRequest token(String token) {
        this.token = token;
        return this;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getVideoDefinitions.
     */
    public DownloadRequest setVideoDefinitions(List<VideoDefinition> videoDefinitions) {
        this.videoDefinitions = videoDefinitions;
        return this;
    }

    /**
     * The getters return exactly what was set, including null or 0 for values that were never set.
     */
    public DownloadManager.DownloadType getType() {
        return type;
    }

    public String getDownloadClassification() {
        return downloadClassification;
    }

    public int getParentType() {
        return parentType;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileGenre() {
        return fileGenre;
    }

    public String getUrl() {
        return url;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getVideoId() {
        return videoId;
    }

    public String getToken() {
        return token;
    }

    public List<VideoDefinition> getVideoDefinitions() {
        return videoDefinitions;
    }

    /**
     * 记录条目并开始下载，已完成的同一条目不会重复下载
     */
    public void start() {
        // Passes this same object on, so all chained values must be in place before this call.
        DownloadManager.start(this);
    }
}
