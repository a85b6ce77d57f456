/*
 * Maps one cloud-disk entry, either a file or a folder, from JSON and exposes it through
 * IFileModel so it can become courseware. Folders form a tree through finderId and parentFinderId.
 * Video info holds a nested list of playable URLs. After parsing, only parentFinderId and the
 * transient searchKey can change.
 */
package com.baijiayun.livecore.models.file.cloudfile;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDataModel;
import com.baijiayun.livecore.models.file.IFileModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 云盘里的文件或文件夹
 */
public class LPCloudFileModel extends LPDataModel implements IFileModel {
    @SerializedName("fid")
    private String fileId;
    @SerializedName("name")
    private String name;
    @SerializedName("fext")
    private String fExt;
    @SerializedName("size")
    private long size;
    @SerializedName("file_type")
    private LPConstants.LPFileType fileType;
    @SerializedName("is_dir")
    private boolean isDirectory;
    @SerializedName("is_public")
    private boolean isPublicFile;
    /**
     * 创建时间，秒
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("finder_id")
    private String finderId;
    @SerializedName("parent_finder_id")
    private String parentFinderId;
    /**
     * Public rather than behind a getter. LPMediaCoursewareModel copies this reference as it is.
     */
    @SerializedName("video_info")
    public LPVideoInfo videoInfo;
    /**
     * 搜索结果目录显示的文字
     */
    private transient String searchKey;

    @Override
    public String getFileId() {
        return fileId;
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

    public LPConstants.LPFileType getFileType() {
        return fileType;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isPublicFile() {
        return isPublicFile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFinderId() {
        return finderId;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    /**
     * The only setter among the parsed fields, letting code move an entry under a different parent
     * after parsing.
     */
    public void setParentFinderId(String parentFinderId) {
        this.parentFinderId = parentFinderId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * 音视频文件的播放信息
     */
    public static class LPVideoInfo {
        @SerializedName("fid")
        public String fid;
        @SerializedName("urls")
        public List<LPVideoUrl> urls;
    }

    /**
     * One element of the urls array, holding only its address.
     */
    public static class LPVideoUrl {
        @SerializedName("url")
        public String url;
    }
}
