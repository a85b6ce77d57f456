/*
 * A download task fires these callbacks when its state changes. Each callback receives the task
 * itself, so one listener can serve several tasks, and onError also receives the HTTP failure.
 */
package com.baijiayun.download;

import com.baijiahulian.common.networkv2.HttpException;

/**
 * 下载任务的状态回调。
 */
public interface DownloadListener {

    void onProgress(DownloadTask task);

    void onError(DownloadTask task, HttpException e);

    void onPaused(DownloadTask task);

    void onStarted(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
