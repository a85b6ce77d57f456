/*
 * A mutable BJYVideoInfo whose setters fill plain fields and whose getters hand the stored values
 * and list references straight back; until a setter runs, objects read as null and numbers as 0.
 * It also keeps a playback path that the interface does not expose.
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class RuntimeVideoInfo implements BJYVideoInfo {

    private long videoId;
    private int duration;
    private String title;
    private VideoDefinition definition;
    private String path;
    /**
     * Returned by getSupportedDefinitionList; the current definition is stored separately and is
     * not checked against this list.
     */
    private List<VideoDefinition> definitions;
    private List<SubtitleItem> subtitleItemList;

    @Override
    public VideoDefinition getDefinition() {
        return definition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public List<SubtitleItem> getSubtitleItemList() {
        return subtitleItemList;
    }

    @Override
    public List<VideoDefinition> getSupportedDefinitionList() {
        return definitions;
    }

    @Override
    public long getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    public void setDefinition(VideoDefinition definition) {
        this.definition = definition;
    }

    /**
     * The list reference is kept as given, so later changes by the caller show through the getter.
     */
    public void setDefinitions(List<VideoDefinition> definitions) {
        this.definitions = definitions;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubtitleItemList(List<SubtitleItem> subtitleItemList) {
        this.subtitleItemList = subtitleItemList;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setVideoTitle(String title) {
        this.title = title;
    }
}
