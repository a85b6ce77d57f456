package com.baijiayun.download;

import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;

/**
 * 下载任务接口，定义基本操作。
 *
 */
public interface DownloadTask {

    /**
     * The root model of the task. Managers compare tasks through its equals.
     */
    DownloadModel getVideoDownloadInfo();

    /**
     * For playback tasks, the signal model linked after the video model.
     */
    DownloadModel getSignalDownloadInfo();

    /**
     * 获取当前下载状态。
     *
     * @return 下载状态
     * @see TaskStatus
     */
    TaskStatus getTaskStatus();

    /**
     * 获取当前下载进度
     *
     * @return 已下载的字节数
     * @see #getTotalLength()
     */
    long getDownloadedLength();

    /**
     * 获取下载总字节数
     *
     * @return 目标总字节数
     * @see #getDownloadedLength()
     */
    long getTotalLength();

    float getProgress();

    /**
     * 获取下载速度
     *
     * @return 当前速度
     * @see #getDownloadedLength()
     */
    long getSpeed();


    String getVideoFilePath();
    String getSignalFilePath();
    String getVideoFileName();
    String getSignalFileName();
    /**
     * 获取视频时长
     */
    long getVideoDuration();


    /**
     * 获取下载类型
     *
     * @return 类型
     * @see DownloadType
     */
    DownloadType getDownloadType();

    /**
     * 开始下载。
     */
    void start();

    /**
     * 暂停下载。
     */
    void pause();

    /**
     * 取消下载。
     */
    void cancel();

    /**
     * 删除下载文件
     */
    void deleteFiles();

    /**
     * 注册下载状态监听
     *
     * @param listener 监听对象
     */
    void setDownloadListener(DownloadListener listener);
}
