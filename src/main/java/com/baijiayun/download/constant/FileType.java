/*
 * Classifies each file of a download as video, audio or signal data.
 */
package com.baijiayun.download.constant;

/**
 * 下载文件类型
 */
public enum FileType {
    Video, Audio, Signal
}
