/*
 * Downloads one file on an AsyncTask background thread, first fetching any http subtitle files the
 * model lists. It resumes from model.downloadLength with an HTTP Range request. doInBackground
 * sets model.status and the error field, then calls publishProgress. onProgressUpdate, which
 * AsyncTask runs on the main thread, maps the status to listener calls; Finish is reported by
 * onPostExecute instead. Writes go through DownloadFileWriter, which updates downloadLength and
 * speed and publishes progress at most every 200 ms. On cancel, stopAsCancel decides whether the
 * model ends as Cancel with callbacks silenced, or as Pause.
 */
package com.baijiayun.videoplayer;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.bean.SubtitleItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;

/**
 * 下载任务
 *
 */
public class DownloadTask2 extends AsyncTask<Void, DownloadModel, DownloadModel> {

    /**
     * This model is shared with the caller and changed here: status, lengths, speed, availableCDN
     * and subtitle urls.
     */
    private DownloadModel model;
    private DownloadCallback listener;
    private long            startTime;
    /**
     * Holds the last error. It is reset to a generic unknown-error value at the start of each run
     * and is what onError receives.
     */
    private HttpException   error;
    /**
     * When true, a cancel marks the model Cancel and onProgressUpdate stops calling the listener.
     * When false, a cancel is reported as Pause.
     */
    private boolean         stopAsCancel = false;

    public DownloadTask2(DownloadModel model, DownloadCallback listener) {
        super();
        this.model    = model;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(DownloadModel model) {
        super.onPostExecute(model);

        // Only Finish is reported here; every other status goes through onProgressUpdate. The
        // field model is the same object that doInBackground returns.
        if (listener != null && this.model.status == TaskStatus.Finish) {
            listener.onStateChanged(this.model);
            listener.onFinished(model);
        }
    }

    @Override
    protected DownloadModel doInBackground(Void... voids) {

        error = new HttpException(new Exception("未知错误"));

        // If the task was cancelled before it started, nothing is fetched. The status changes from
        // New to Pause, unless stopAsCancel is set, in which case it becomes Cancel.
        if (isCancelled()) {
            if (stopAsCancel) {
                model.status = TaskStatus.Cancel;
            } else {
                if (model.status == TaskStatus.New) {
                    model.status = TaskStatus.Pause;
                }
            }
            this.publishProgress(model);
            return model;
        }

        startTime = System.currentTimeMillis();

        // The resume point is the byte count already on disk according to the model. The request
        // asks for everything from this offset on.
        long startPosition = model.downloadLength;
        model.speed = 0;

        /******** 开启下载字幕的逻辑 **********/
        downloadSubtitles();

        Response response;
        try {
            Request requestP = new Request.Builder()
                    .url(model.url)
                    .header("RANGE", "bytes=" + startPosition + "-")
                    .build();
            response = NetManagerProvider.getOkHttpClient().newCall(requestP).execute();

            // Total length is read from the response only on a fresh start. When resuming,
            // contentLength covers only the remaining range, so the saved total is kept.
            if (startPosition == 0 && response.body() != null) {
                model.totalLength = response.body().contentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
            model.status = TaskStatus.Error;
            error        = new HttpException(1000, e.getMessage());
            this.publishProgress(model);
            return model;
        } finally {
            // The URL is removed from availableCDN whether or not the request succeeded.
            // copyStream adds it back once a read has returned.
            model.availableCDN.remove(model.url);
        }

        int code = response.code();
        // Other non-2xx codes go on to the file checks first, so a completed file can still be
        // marked Finish; they are treated as errors after those checks.
        if (code == 403 || code == 404 || code >= 500) {
            model.status = TaskStatus.Error;
            error        = new HttpException(code, "服务器内部错误");
            this.publishProgress(model);
            return model;
        }

        if (TextUtils.isEmpty(model.targetFolder)) {
            model.status = TaskStatus.Error;
            error        = new HttpException(new Exception("文件路径异常"));
            this.publishProgress(model);
            return model;
        }

        File targetFolder = new File(model.targetFolder);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        // A saved length larger than the total means the partial file cannot be resumed.
        if (startPosition > model.totalLength) {
            model.status = TaskStatus.Error;
            error        = new HttpException(new Exception("断点文件异常，需要删除后重新下载"));
            this.publishProgress(model);
            return model;
        }

        if (startPosition == model.totalLength && startPosition > 0) {
            // The file is already complete. It is marked Finish without reading the body or
            // publishing progress, so only onPostExecute reports it.
            model.status = TaskStatus.Finish;
            return model;
        }

        if (code < 200 || code >= 300) {
            model.status = TaskStatus.Error;
            error        = new HttpException(code, response.message());
            this.publishProgress(model);
            return model;
        }

        // The server ignored the range and sent the whole file, so writing starts again at 0.
        if (startPosition > 0 && code != 206) {
            // For example, resuming at 500 bytes and getting a 200 reply rewinds to 0 and takes
            // totalLength from the full body.
            startPosition        = 0;
            model.downloadLength = 0;
            if (response.body() != null) {
                model.totalLength = response.body().contentLength();
            }
        }

        File            targetFile = new File(model.targetFolder, model.targetName);
        RandomAccessFile file;
        try {
            // The writer starts counting at startPosition, so downloadLength continues from the
            // resume point.
            file = new DownloadFileWriter(targetFile, "rw", startPosition);
            // The seek makes new bytes overwrite from the resume point instead of from the start
            // of the file.
            file.seek(startPosition);
        } catch (Exception e) {
            e.printStackTrace();
            model.status = TaskStatus.Error;
            error        = new HttpException(e);
            this.publishProgress(model);
            return model;
        }

        InputStream inputStream = response.body().byteStream();
        try {
            model.status = TaskStatus.Downloading;
            // This state change is sent directly from the background thread, not through
            // publishProgress.
            listener.onStateChanged(model);
            copyStream(inputStream, file);
        } catch (Exception e) {
            e.printStackTrace();
            model.speed  = 0;
            model.status = TaskStatus.Error;
            this.error   = new HttpException(1001, e.getMessage());
            this.publishProgress(model);
            return model;
        }

        // A cancel during the copy leaves a partial file and Pause status, so downloadLength marks
        // where a later task can resume.
        if (isCancelled()) {
            model.speed  = 0;
            model.status = TaskStatus.Pause;
        } else {
            // Finish needs the file size to equal the expected total. A size that also differs
            // from downloadLength is an error. A size equal to downloadLength but short of the
            // total leaves the status as Downloading.
            if (targetFile.length() == model.totalLength && model.status == TaskStatus.Downloading) {
                model.speed  = 0;
                model.status = TaskStatus.Finish;
            } else if (targetFile.length() != model.downloadLength) {
                model.speed  = 0;
                model.status = TaskStatus.Error;
                Log.e("由于不明原因，文件保存有误", model.targetName);
                error = new HttpException(new Exception("由于不明原因，文件保存有误"));
            }
        }

        // Finish has no case in onProgressUpdate, so a finished download is reported only through
        // onPostExecute.
        this.publishProgress(model);
        return model;
    }

    @Override
    protected void onCancelled(DownloadModel model) {
        // AsyncTask calls this instead of onPostExecute after a cancel. The result is set to Pause
        // and handed straight to onProgressUpdate, which ignores it when stopAsCancel is set.
        super.onCancelled(model);

        if (model != null) {
            model.status = TaskStatus.Pause;
            this.onProgressUpdate(model);
        }
    }

    public void setStopAsCancel(boolean stopAsCancel) {
        this.stopAsCancel = stopAsCancel;
    }

    @Override
    protected void onProgressUpdate(DownloadModel... values) {
        // A cancel with stopAsCancel set reports nothing, including the call made from
        // onCancelled.
        if (isCancelled() && stopAsCancel) {
            return;
        }
        super.onProgressUpdate(values);
        if (listener != null) {
            // Downloading reports progress only. New, Pause and Error send a state change first,
            // and Finish and Cancel fall to default.
            switch (values[0].status) {
                case New:
                    listener.onStateChanged(values[0]);
                    listener.onProgress(values[0]);
                    break;
                case Pause:
                    listener.onStateChanged(values[0]);
                    listener.onPaused(values[0]);
                    break;
                case Downloading:
                    listener.onProgress(values[0]);
                    break;
                case Error:
                    listener.onStateChanged(values[0]);
                    listener.onError(values[0], error);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Copies until end of stream or until cancelled. The file and both streams are closed on every
     * exit, including exceptions.
     */
    private void copyStream(InputStream is, RandomAccessFile os) throws Exception {
        if (is == null || os == null) {
            return;
        }
        // bytes_read keeps the last read result for the finally block: -1 after a full read, a
        // positive count after a cancel or a later failed read, and 0 only if no read returned.
        int     bytes_read     = 0;
        byte[]  buffer         = new byte[8192];
        BufferedInputStream input = new BufferedInputStream(is, 8192); // 8k
        try {
            while ((bytes_read = input.read(buffer, 0, buffer.length)) != -1) {
                // 取消暂停任务
                if (isCancelled()) {
                    return;
                }
                os.write(buffer, 0, bytes_read);
            }
        } finally {
            os.close();
            input.close();
            is.close();
            // The URL goes back into availableCDN unless no read ever returned, for example when
            // the first read failed.
            if (bytes_read > 0 || bytes_read == -1) {
                // 把当前地址重新加入可用 CDN 列表的末尾
                BJLog.e("download addLast " + model.availableCDN.size() + ", " + model.url);
                model.availableCDN.addLast(model.url);
            }
        }
    }


    /**
     * A RandomAccessFile that tracks its position and the bytes written in this run, so progress
     * and speed update on every write.
     */
    private final class DownloadFileWriter extends RandomAccessFile {

        private long lastPublishTime;
        private long position = 0;
        /**
         * This counter covers only this run's writes, so speed ignores the part resumed from disk.
         */
        private long bytes    = 0;

        DownloadFileWriter(File file, String mode, long startPosition) throws FileNotFoundException {
            super(file, mode);
            position        = startPosition;
            lastPublishTime = System.currentTimeMillis();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            position += count;
            bytes += count;
            model.downloadLength = position;
            // Elapsed whole seconds since startTime, kept at least 1 to avoid dividing by zero;
            // 3,000,000 bytes after 1.5 s gives s = 1 and a speed of 3,000,000 bytes per second.
            // startTime is set before the subtitles are fetched, so that time counts too.
            long s = (System.currentTimeMillis() - startTime) / 1000;
            if (s == 0) {
                s++;
            }
            model.speed = bytes / s;
            // Progress is published at most once per 200 ms, although downloadLength and speed
            // change on every write.
            if (System.currentTimeMillis() - lastPublishTime >= 200) {
                model.status = TaskStatus.Downloading;
                publishProgress(model);
                lastPublishTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Saves each http subtitle under targetFolder/subtitle/videoId. On success, it rewrites the
     * item's url to the local absolute path.
     */
    private void downloadSubtitles() {
        // 没有字幕时无需下载
        if (VideoPlayerUtils.isEmptyList(model.subtitleItems)) {
            return;
        }
        File subtitleDir = new File(model.targetFolder + "/subtitle/" + model.videoId);
        subtitleDir.mkdirs();

        for (SubtitleItem subtitleItem : model.subtitleItems) {
            // 外部字幕url可能不是网络地址
            if (!subtitleItem.url.startsWith("http")){
                continue;
            }
            File subtitleFile = new File(subtitleDir, VideoPlayerUtils.getUrlFileName(subtitleItem.url));
            NetManagerProvider.getNetRequestManager().newDownloadCall(subtitleItem.url, subtitleFile);
            BJNetRequestManager requestManager = NetManagerProvider.getNetRequestManager();
            BJResponse          response       = null;
            BufferedSink        sink           = null;
            try {
                BJNetCall bjNetCall = requestManager.newDownloadCall(subtitleItem.url, subtitleFile, null);
                // The call runs synchronously on this background thread, so the main download
                // waits for each subtitle in turn.
                response = bjNetCall.executeSync(this);
                if (response != null && response.getResponse() != null && response.getResponse().body() != null) {
                    // An unsuccessful response leaves the item's url unchanged and moves on to the
                    // next subtitle.
                    if (response.isSuccessful()) {
                        sink = Okio.buffer(Okio.sink(subtitleFile));
                        sink.writeAll(response.getResponse().body().source());
                        subtitleItem.url = subtitleFile.getAbsolutePath();
                    }
                } else {
                    // 没有响应内容时停止下载剩余字幕
                    return;
                }
            } catch (IOException e) {
                // An IO error on one subtitle is only logged, and the remaining subtitles are
                // still tried.
                e.printStackTrace();
            } finally {
                Util.closeQuietly(sink);
            }
        }
        // The state is reported once after all subtitles, from the background thread. This line is
        // not reached when the loop returns early.
        listener.onStateChanged(this.model);
    }
}
