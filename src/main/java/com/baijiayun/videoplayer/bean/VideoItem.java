/*
 * Maps a video description response through Gson: play entries per definition in PlayInfo,
 * definition names, start and end ad lists, watermark, sections, subtitles and a nested
 * PartnerConfig. Nested static classes mirror the JSON sub-objects, and fields without an
 * annotation are matched by their Java names.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoItem {

    public String guid;
    @SerializedName("video_id")
    public long videoId;
    public long duration;
    public String url;
    @SerializedName("audio_url")
    public String audioUrl;
    @SerializedName("audio_size")
    public long audioSize;
    public List<DefinitionItem> definition;
    public AdInfo ad;
    @SerializedName("play_info")
    public PlayInfo playInfo;
    @SerializedName("report_interval")
    public int reportInterval;
    @SerializedName("start_video")
    public String startVideo;
    @SerializedName("end_video")
    public String endVideo;

    /**
     * The implicit no-arg constructor lets Gson keep 120 and 10 when the JSON omits these keys.
     */
    @SerializedName("video_marquee_interval")
    public int videoMarqueInterval = 120;

    @SerializedName("video_marquee_duration")
    public int videoMarqueeDuration = 10;

    @SerializedName("vod_default_definition")
    public String vodDefaultDefinition;

    @SerializedName("init_pic")
    public String initPicture;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("video_watermark")
    public WaterMark waterMark;

    /**
     * Kept as an array, unlike the list fields; a missing key leaves it null.
     */
    @SerializedName("section_list")
    public SectionItem[] sectionList;

    @SerializedName("playback_default_definition")
    public String playbackDefDefinition;

    @SerializedName("video_info")
    public SectionItem videoInfo;

    @SerializedName("partner_config")
    public PartnerConfig partnerConfig;

    @SerializedName("disable_marquee")
    public boolean disableMarquee;

    @SerializedName("subtitles")
    public List<SubtitleItem> subtitleItems;

    /**
     * These four fields have no annotation, so they are read only from keys spelled exactly as
     * their names.
     */
    public long mixedId;
    public long mixedStartTime;
    public long mixedEndTime;
    public long mixedDuration;

    /**
     * Each field holds one definition's play entry; a definition absent from the JSON leaves its
     * field null.
     */
    public static class PlayInfo {
        @SerializedName("high")
        public PlayItem high;
        @SerializedName("low")
        public PlayItem low;
        @SerializedName("audio")
        public PlayItem audio;
        @SerializedName("720p")
        public PlayItem _720p;
        /**
         * Lacks an annotation, so it binds to the key "superHD" rather than a snake-case name.
         */
        public PlayItem superHD;
        @SerializedName("1080p")
        public PlayItem _1080p;
    }

    public static class DefinitionItem {
        public String name;
        public String type;
    }

    /**
     * The skip and timer settings are int fields, so their flags hold numbers rather than
     * booleans.
     */
    public static class AdItemInfo {
        @SerializedName("ad_type")
        public int adType;
        @SerializedName("ad_id")
        public long adId;
        @SerializedName("img_url")
        public String imageUrl;
        public int height;
        public int width;
        public String description;
        @SerializedName("click_jump_url")
        public String jumpUrl;
        public int duration;
        @SerializedName("skip_ad_seconds")
        public int skipAdSeconds;
        @SerializedName("skip_ad")
        public int skipAd;
        @SerializedName("show_timer")
        public int showTimer;
    }

    /**
     * Ads are split into arrays for the start and the end of playback; either may be null.
     */
    public static class AdInfo {
        public AdItemInfo[] start;
        public AdItemInfo[] end;
    }

    public static class WaterMark {
        public String url;
        public String pos;
    }
}
