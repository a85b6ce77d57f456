/*
 * Selects which kind of content a download task fetches: plain video, or a playback.
 */
package com.baijiayun.download.constant;

/**
 * 下载类型：点播视频，或带信令的回放
 */
public enum DownloadType {
    Video, Playback
}
