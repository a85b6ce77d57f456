/*
 * Callbacks a download reports through: an error with its HttpException, a pause, progress and
 * finish, on top of the inherited state-change callback.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadModel;

public interface DownloadCallback extends DownloadStateListener {

    void onError(DownloadModel model, HttpException error);

    void onPaused(DownloadModel model);

    /**
     * 下载进度
     *
     * @param model 下载模型
     */
    void onProgress(DownloadModel model);

    /**
     * 下载成功
     *
     * @param model 下载模型
     */
    void onFinished(DownloadModel model);
}
