package com.baijiayun.videoplayer.bean;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

/**
 * 点播视频信息
 */
public interface BJYVideoInfo {
    /**
     * 当前清晰度
     */
    VideoDefinition getDefinition();

    /**
     * 视频总时长
     */
    int getDuration();

    /**
     * 获取字幕列表
     */
    List<SubtitleItem> getSubtitleItemList();

    /**
     * @return 支持的全部清晰度
     */
    List<VideoDefinition> getSupportedDefinitionList();

    /**
     * @return 视频id
     */
    long getVideoId();

    /**
     * @return 视频标题
     */
    String getVideoTitle();
}
