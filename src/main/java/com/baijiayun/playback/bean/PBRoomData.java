/*
 * Gson-mapped playback room parameters, extending VideoItem with signal file locations, a packaged
 * signal archive, the template, per-user video info and the recording type. Fields marked
 * @SerializedName bind to the snake_case JSON keys named there.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 获取房间参数实体类
 */

public class PBRoomData extends VideoItem {
    /**
     * Describes one packaged signal download by its checksum, URL and size, read from package_md5,
     * package_url and package_size.
     */
    public static class PackageSignal {
        @SerializedName("package_md5")
        public String packageMD5;
        @SerializedName("package_url")
        public String packageUrl;
        @SerializedName("package_size")
        public long packageSize;
    }

    /**
     * Holds a FileUrl for each signal kind. chat is an array, so chat signals can span several
     * files, while each other kind has one.
     */
    public static class PBSignal {
        public FileUrl all;
        public FileUrl[] chat;//聊天消息
        public FileUrl chatFileInfo;
        public FileUrl command;
        public FileUrl expression; //表情
        public FileUrl expressionDir;
        public FileUrl user;
    }

    /**
     * Pairs a remote url and name with a local File for the same signal entry.
     */
    public static class FileUrl {
        public String url;
        public String name;
        public File localFile;
    }

    @Expose
    public DownloadModel videoDownloadModel;

    public boolean isSignalLoadSuccess;
    @SerializedName("signal")
    public PBSignal signal;

    @SerializedName("package_signal")
    public PackageSignal packageSignal;

    @SerializedName("template")
    public PBConstants.TemplateType templateName;

    public HashMap<String, String> pptFiles;

    public int version;

    /**
     * Per-user video description read from keys such as video_id, play_info and audio_url.
     * definition lists the available DefinitionItem entries.
     */
    public static class UserVideo {

        @SerializedName("vod_default_definition")
        public String vodDefaultDefinition; // 点播默认清晰度
        @SerializedName("playback_default_definition")
        public String playbackDefDefinition; // 回放默认清晰度
        @SerializedName("init_pic")
        public String initPicture; // 初始图片
        @SerializedName("video_id")
        public long videoId;
        public List<DefinitionItem> definition;
        @SerializedName("play_info")
        public PlayInfo playInfo;
        public String format; // 视频格式
        public long duration; //视频的总时长
        @SerializedName("audio_url")
        public String audioUrl;
        @SerializedName("audio_size")
        public long audioSize;
    }

    /**
     * Keyed by String. PBRoom.getUserVideoInfo returns a map with the same UserVideo value type.
     */
    @SerializedName("user_video")
    public HashMap<String, UserVideo> userVideoMap;

    @SerializedName("record_type")
    public int recordType;
}
