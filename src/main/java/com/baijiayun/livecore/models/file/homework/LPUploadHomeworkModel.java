/*
 * Adapts a homework record to IFileModel so it can become courseware. It keeps the homework id and
 * uploader alongside the file fields.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.IFileModel;

/**
 * 要转成课件的作业文件
 */
public class LPUploadHomeworkModel implements IFileModel {
    private String fileId;
    private String homeworkId;
    private String name;
    private String fExt;
    private long size;
    private LPUploadHomeworkUserModel userModel;

    /**
     * The only way to fill the fields. fid becomes fileId, fext becomes fExt, and the user model
     * reference is shared rather than copied. A null homeworkModel throws NullPointerException at
     * the first getter call.
     */
    public static LPUploadHomeworkModel copyData(LPHomeworkModel homeworkModel) {
        LPUploadHomeworkModel model = new LPUploadHomeworkModel();
        model.fileId = homeworkModel.getFid();
        model.homeworkId = homeworkModel.getHomeworkId();
        model.name = homeworkModel.getName();
        model.fExt = homeworkModel.getFext();
        model.size = homeworkModel.getSize();
        model.userModel = homeworkModel.getUserModel();
        return model;
    }

    @Override
    public String getFileId() {
        return fileId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFExt() {
        return fExt;
    }

    @Override
    public long getSize() {
        return size;
    }

    public LPUploadHomeworkUserModel getUserModel() {
        return userModel;
    }
}
