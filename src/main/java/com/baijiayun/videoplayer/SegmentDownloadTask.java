/*
 * Downloads a chain of DownloadModel items, linked through nextModel, as one task: a single model
 * counts as Video, and a longer chain counts as Playback. start runs the first unfinished model on
 * the executor through a DownloadTask2, which reports back through the DownloadCallback methods.
 * onFinished then launches the next model until the chain ends. status and starting are shared
 * between user calls and callbacks, so a pause or start requested while a part is launching takes
 * effect at the next callback. Totals, progress and file lookups walk the same chain.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.util.FileUtils;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class SegmentDownloadTask implements DownloadTask, DownloadCallback {

    public DownloadModel rootModel;
    public DownloadStateListener stateListener;
    public DownloadListener listener;
    public ExecutorService executor;
    /**
     * Set when a part is launched or a cancel for pause is issued, and cleared by the next
     * callback; while set, a second launch or cancel is blocked.
     */
    public boolean starting;
    public DownloadTask2 downloadTask;
    /**
     * The status last requested or reached by the task; it may differ from rootModel.status, and
     * getTaskStatus reports it when it does.
     */
    public TaskStatus status;

    public SegmentDownloadTask(DownloadModel downloadModel) {
        rootModel = downloadModel;
        starting = false;
        status = rootModel.status;
    }

    public void setStateListener(DownloadStateListener downloadStateListener) {
        stateListener = downloadStateListener;
    }


    @Override
    public void onPaused(DownloadModel downloadModel) {
        starting = false;
        // If start was requested again before this pause callback arrived, the download restarts
        // at once; otherwise the pause stays.
        if (status == TaskStatus.Downloading) {
            start();
        } else {
            status = TaskStatus.Pause;
        }
    }

    @Override
    public void onProgress(DownloadModel downloadModel) {
        if (listener != null) {
            listener.onProgress(this);
        }
        starting = false;
        // If pause was requested while a part was starting, pause returned early, and this
        // progress callback is where the cancel is finally issued.
        if (status == TaskStatus.Pause) {
            pause();
        } else {
            status = TaskStatus.Downloading;
        }
    }

    @Override
    public void cancel() {
        if (downloadTask != null) {
            // Only the part held in downloadTask is cancelled, and nothing happens if no part has
            // been launched yet.
            downloadTask.setStopAsCancel(true);
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onFinished(DownloadModel downloadModel) {
        // Each finished model launches the next one, so parts download one after another, and
        // status becomes Finish only after the last part.
        if (downloadModel.nextModel != null) {
            downloadTask = new DownloadTask2(downloadModel.nextModel, this);
            downloadTask.executeOnExecutor(executor);
        } else {
            status = TaskStatus.Finish;
            if (listener != null) {
                listener.onFinish(this);
            }
            starting = false;
        }
    }

    @Override
    public void deleteFiles() {
        // delete subtitle
        FileUtils.safeDeleteFile(new File(rootModel.targetFolder, "/subtitle/" + rootModel.videoId));
        // delete download files
        DownloadModel start = rootModel;
        // For each part still New or Downloading, the running task is cancelled; the part's file
        // is then removed when it has both a folder and a name.
        while (start != null) {
            if (start.status == TaskStatus.Downloading || start.status == TaskStatus.New) {
                cancel();
            }
            if (TextUtils.isEmpty(start.targetFolder) || TextUtils.isEmpty(start.targetName)) {
                start = start.nextModel;
                continue;
            }
            FileUtils.safeDeleteFile(new File(start.targetFolder, start.targetName));
            start = start.nextModel;
        }

        // Only the root's length and status are reset, and the other models keep theirs;
        // stateListener must already be set because it is called without a null check.
        rootModel.downloadLength = 0;
        rootModel.status = TaskStatus.New;
        stateListener.onReset(rootModel);
        if (listener != null) {
            listener.onDeleted(this);
        }
    }

    @Override
    public void onReset(DownloadModel downloadModel) {
        stateListener.onReset(downloadModel);
    }

    public final boolean isMediaFile(DownloadModel model) {
        return model.fileType == FileType.Video || model.fileType == FileType.Audio;
    }

    @Override
    public DownloadType getDownloadType() {
        return rootModel.nextModel == null ? DownloadType.Video : DownloadType.Playback;
    }

    @Override
    public long getDownloadedLength() {
        DownloadModel start = rootModel;
        long length = 0;
        while (start != null) {
            length += start.downloadLength;
            start = start.nextModel;
        }
        return length;
    }

    @Override
    public float getProgress() {
        // Percentage over the whole chain: for example, 30 of 120 bytes gives 25.0. With a total
        // of zero, float division gives NaN or infinity.
        return getDownloadedLength() * 100.0f / getTotalLength();
    }

    @Override
    public DownloadModel getSignalDownloadInfo() {
        // Returns the root when no Signal part exists.
        DownloadModel start = rootModel;
        while (start != null) {
            if (start.fileType == FileType.Signal) {
                return start;
            }
            start = start.nextModel;
        }
        return rootModel;
    }

    @Override
    public String getSignalFileName() {
        DownloadModel start = rootModel;
        while (start != null) {
            if (start.fileType == FileType.Signal) {
                return start.targetName;
            }
            start = start.nextModel;
        }
        return "";
    }

    @Override
    public String getSignalFilePath() {
        String name = getSignalFileName();
        if (TextUtils.isEmpty(name)) {
            // Thrown when the chain has no Signal part or that part's name is empty.
            throw new NullPointerException("点播下载没有信令文件");
        }
        // Folder and name are joined without a separator, so targetFolder has to end with one.
        return rootModel.targetFolder + name;
    }

    @Override
    public long getSpeed() {
        DownloadModel start = rootModel;
        while (start != null) {
            // Returns the speed of the first part, in chain order, whose speed is not zero.
            if (start.speed != 0) {
                return start.speed;
            }
            start = start.nextModel;
        }
        return 0;
    }

    @Override
    public TaskStatus getTaskStatus() {
        // A status requested by start or pause wins while it differs from the root's. Otherwise
        // the status of the first unfinished part is returned, or Finish when every part is done.
        if (status != rootModel.status) {
            return status;
        }
        DownloadModel start = rootModel;
        while (start != null) {
            if (start.status != TaskStatus.Finish) {
                return start.status;
            }
            start = start.nextModel;
        }
        return TaskStatus.Finish;
    }

    @Override
    public long getTotalLength() {
        DownloadModel start = rootModel;
        long length = 0;
        while (start != null) {
            length += start.totalLength;
            start = start.nextModel;
        }
        return length;
    }

    @Override
    public DownloadModel getVideoDownloadInfo() {
        DownloadModel start = rootModel;
        while (start != null) {
            if (isMediaFile(start)) {
                return start;
            }
            start = start.nextModel;
        }
        return rootModel;
    }

    @Override
    public long getVideoDuration() {
        DownloadModel start = rootModel;
        while (start != null) {
            if (isMediaFile(start)) {
                return start.videoDuration;
            }
            start = start.nextModel;
        }
        return 0;
    }

    @Override
    public String getVideoFileName() {
        DownloadModel start = rootModel;
        while (start != null) {
            if (isMediaFile(start)) {
                return start.targetName;
            }
            start = start.nextModel;
        }
        return "";
    }

    @Override
    public String getVideoFilePath() {
        // When no Video or Audio part exists, the file name is empty and only the folder is
        // returned.
        return rootModel.targetFolder + getVideoFileName();
    }

    @Override
    public void pause() {
        // Status and listener are updated first, even when nothing ends up being cancelled.
        status = TaskStatus.Pause;
        if (listener != null) {
            listener.onPaused(this);
        }
        DownloadModel start = rootModel;
        // If no part is New or Downloading, there is nothing to cancel.
        while (start != null) {
            if (start.status == TaskStatus.Downloading || start.status == TaskStatus.New) {
                break;
            }
            start = start.nextModel;
        }
        if (start == null) {
            return;
        }
        // While a launch or an earlier cancel is in flight, the pause is left to the next
        // onProgress or onPaused callback, which checks status.
        if (starting) {
            return;
        }
        starting = true;
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    @Override
    public void start() {
        DownloadModel start = rootModel;
        // Finds the first unfinished part; on a fully finished chain, start does nothing and does
        // not notify the listener.
        while (start != null) {
            if (start.status != TaskStatus.Finish) {
                break;
            }
            start = start.nextModel;
        }
        if (start == null) {
            return;
        }

        status = TaskStatus.Downloading;
        if (listener != null) {
            listener.onStarted(this);
        }
        // A part already marked Downloading is not launched twice; only status and the listener
        // are updated.
        if (start.status == TaskStatus.Downloading) {
            return;
        }
        if (starting) {
            return;
        }
        starting = true;

        // The part is marked Downloading before launch, so a repeated start stops at the check
        // above.
        start.status = TaskStatus.Downloading;
        downloadTask = new DownloadTask2(start, this);
        downloadTask.executeOnExecutor(executor);
    }

    @Override
    public void onStateChanged(DownloadModel downloadModel) {
        // Reports the root model whichever part changed, so listeners see the whole task as one
        // item.
        stateListener.onStateChanged(rootModel);
    }

    @Override
    public void onError(DownloadModel downloadModel, HttpException e) {
        starting = false;
        // give up on 403, unknown errors or when no other CDN address is left; otherwise retry
        if ((e.getCode() == 403
                || e.getCode() == -1)
                || (downloadModel.playItem == null || downloadModel.availableCDN.isEmpty())) {
            BJLog.e("onError2 " + downloadModel.availableCDN.size() + ", " + downloadModel.url);
            status = TaskStatus.Error;
            if (listener != null) {
                listener.onError(this, e);
            }
            // On giving up, the CDN list is refilled for a later retry: Signal and Audio parts get
            // their current URL back, and other parts get every CDN address from the play item.
            // The URL is then reset to the first CDN entry.
            if (downloadModel.fileType == FileType.Signal || downloadModel.fileType == FileType.Audio) {
                downloadModel.availableCDN.add(downloadModel.url);
            } else if (downloadModel.playItem != null){
                for (CDNInfo it : downloadModel.playItem.cdnList) {
                    downloadModel.availableCDN.add(VideoPlayerUtils.decodeUrl(it.enc_url));
                }
            }
            if (downloadModel.playItem != null) {
                if (downloadModel.fileType == FileType.Audio) {
                    downloadModel.url = downloadModel.playItem.cdnList[0].url;
                } else {
                    downloadModel.url = VideoPlayerUtils.decodeUrl(downloadModel.playItem.cdnList[0].enc_url);
                }
            }
        } else {
            // Switches to the first address in availableCDN and calls start again, which
            // relaunches only if that part is no longer marked Downloading.
            downloadModel.url = downloadModel.availableCDN.getFirst();
            BJLog.e("onError " + downloadModel.availableCDN.size() + ", " + downloadModel.url);
            start();
        }
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }
}
