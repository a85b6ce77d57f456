/*
 * Tracks one local file being uploaded. The path and kind flags are fixed at construction. fileId
 * and the uploader model are attached later through setters, and homeworkId is only read here.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * 正在上传的文件，以本地路径区分；上传云盘文件时需要上传者
 */
public class LPUploadingDocumentModel {
    private String filePath;
    private boolean isAnimPPT;
    private boolean isHomework;
    private boolean isCloudFile;
    /**
     * Null until setFileId runs.
     */
    private String fileId;
    private String homeworkId;
    /**
     * Null until setSelf runs; the reference is stored, not copied.
     */
    private IUserModel self;

    /**
     * The three flags are independent booleans, and the constructor does not check their
     * combination.
     */
    public LPUploadingDocumentModel(String filePath, boolean isAnimPPT, boolean isHomework, boolean isCloudFile) {
        this.filePath = filePath;
        this.isAnimPPT = isAnimPPT;
        this.isHomework = isHomework;
        this.isCloudFile = isCloudFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnimPPT() {
        return isAnimPPT;
    }

    public boolean isHomework() {
        return isHomework;
    }

    public boolean isCloudFile() {
        return isCloudFile;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public IUserModel getSelf() {
        return self;
    }

    public void setSelf(IUserModel self) {
        this.self = self;
    }
}
