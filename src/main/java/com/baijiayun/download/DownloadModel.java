/*
 * Describes one downloadable file and the metadata needed to play it offline; a playback download
 * is a two-link chain through nextModel, a video or audio root followed by a signal package.
 * availableCDN is transient, so Java serialization and Gson's default settings skip it. Equality
 * is based on identity fields rather than object identity, which lets a model rebuilt from fresh
 * metadata find the existing task.
 */
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线下载实体
 */

public class DownloadModel implements Serializable {
    /**
     * 视频信息
     */
    public long videoId;
    /**
     * 回放信息
     */
    public long sessionId;
    /**
     * 版本号
     */
    public int version = -1;

    public long videoDuration;
    /**
     * 课程信息
     */
    public long roomId;

    public long partnerId;

    public int roomType;
    /**
     * 下载任务本身信息
     */
    public String url;
    /**
     * The definition chosen from the priority list when the model was built.
     */
    public VideoDefinition definition;

    public FileType fileType;
    /**
     * 文件名
     */
    public String targetName;
    /**
     * New by default; the manager turns a stored Downloading status into Pause when it reloads.
     */
    public TaskStatus status = TaskStatus.New;

    /**
     * When set through the manager, this ends with a file separator, so targetFolder + targetName
     * forms the path.
     */
    public String targetFolder;

    /**
     * 下载进度
     */
    public long totalLength;
    /**
     * On reload, unfinished links get this value from the file's size on disk.
     */
    public long downloadLength;
    public long speed;

    /**
     * Decoded URLs of every CDN in the chosen play item.
     */
    transient public LinkedList<String> availableCDN = new LinkedList<>();

    /**
     * 一些备用字段，全局保存
     */
    public Serializable data;

    public String coverUrl;

    public PlayItem playItem;

    public boolean isEncrypt;
    /**
     * 额外信息
     */
    public String videoToken;
    public String extraInfo;

    /**
     * 命名相关
     */
    public String videoName;

    public int recordType;
    /**
     * 直播模版名称
     */
    @SerializedName("template")
    public PBConstants.TemplateType templateName;
    /**
     * 课程GUID/课件 GUID
     */
    public String guid;

    /**
     * 合作方配置
     */
    public PartnerConfig partnerConfig;

    /**
     * 链表处理
     */
    public DownloadModel nextModel;

    /**
     * 字幕
     */
    public List<SubtitleItem> subtitleItems;

    /**
     * A public no-argument constructor, so JSON parsing can create instances.
     */
    public DownloadModel(){
    }

    /**
     * For example, models with videoId 7 and 8 and both roomId 0 are not equal, while videoIds 7
     * and 9 with roomId 5, session 1 and version 2 on both sides are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadModel) {
            DownloadModel model = (DownloadModel) obj;
            // Two models are equal when their videoIds match. When videoIds differ, they are still
            // equal if roomId is non-zero and roomId, sessionId and version all match. hashCode
            // is constant, so equal models always produce the same hash.
            return (videoId != model.videoId && (roomId == 0 || roomId != model.roomId || sessionId != model.sessionId || version != model.version)) ? false : true;
        }
        return false;
    }


    /**
     * Every model falls into one hash bucket, so hash-based collections compare each entry with
     * equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * nextModel is printed recursively, so a chain prints as nested models.
     */
    @Override
    public String toString() {
        return "DownloadModel{" +
                "videoId=" + videoId +
                ", sessionId=" + sessionId +
                ", version=" + version +
                ", roomId=" + roomId +
                ", url='" + url + '\'' +
                ", definition=" + definition +
                ", videoDuration=" + videoDuration +
                ", fileType=" + fileType +
                ", targetName='" + targetName + '\'' +
                ", status=" + status +
                ", targetFolder='" + targetFolder + '\'' +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", speed=" + speed +
                ", data=" + data +
                ", coverUrl=" + coverUrl + '\'' +
                ", isEncrypt=" + isEncrypt +
                ", videoToken='" + videoToken + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", nextModel=" + nextModel +
                '}';
    }
}
