/*
 * Media courseware entry that always tags itself MEDIA. It can be built from a cloud-disk file by
 * copying the file's id, name, extension, size and video info.
 */
package com.baijiayun.livecore.models.courseware;

import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.google.gson.annotations.SerializedName;

/**
 * 音视频课件
 */
public class LPMediaCoursewareModel extends LPCoursewareModel {
    @SerializedName("video_info")
    public LPCloudFileModel.LPVideoInfo videoInfo;

    public LPMediaCoursewareModel() {
        coursewareType = LPCoursewareType.MEDIA;
    }

    public LPMediaCoursewareModel(LPCloudFileModel cloudFileModel) {
        // The no-arg constructor runs first, so coursewareType is MEDIA before the copied fields
        // are set.
        this();
        number = cloudFileModel.getFileId();
        name = cloudFileModel.getName();
        ext = cloudFileModel.getFExt();
        size = cloudFileModel.getSize();
        videoInfo = cloudFileModel.videoInfo;
    }
}
