/*
 * Tracks one Disposable per target file in a ConcurrentHashMap. downloadFile first disposes any
 * earlier entry, then runs download synchronously inside a Completable on the io scheduler. A
 * DisposableAwareCallback checks the emitter's disposed flag before every callback, and disposing
 * runs the cancellable that cancels the network call.
 */
package com.baijiayun.livecore.network.request;

import android.content.Context;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * 文件下载：每个目标文件一个下载，在 io 线程写入文件，进度、完成与失败回调都在该线程。
 * A second download into the same file replaces the first; release stops it.
 */
public class DownLoadManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile DownLoadManager instance;

    private final BJNetRequestManager requestManager;
    private final Map<File, Disposable> downloads = new ConcurrentHashMap<>();

    private DownLoadManager() {
        requestManager = new BJNetRequestManager(new BJNetworkClient.Builder()
                .setUnCheckCertificate(false)
                .build());
    }

    /**
     * The first caller creates the instance under the class lock; later calls return it without
     * locking.
     */
    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownLoadManager.class) {
                if (instance == null) {
                    instance = new DownLoadManager();
                }
            }
        }
        return instance;
    }

    public void downloadFile(String url, File file, BJDownloadCallback callback) {
        release(file);
        BJNetCall call = requestManager.newDownloadCall(url, file, null);
        // Disposing this Completable runs call::cancel and sets isDisposed, which the wrapper
        // reads to drop any callbacks still to come.
        Disposable disposable = Completable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            download(call, file, new DisposableAwareCallback(emitter::isDisposed, callback));
            // Reached after download returns, because IOExceptions are turned into onFailure calls
            // rather than thrown.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
        // Stored after subscribing, under the same file key that release(file) removed above.
        downloads.put(file, disposable);
    }

    private void download(BJNetCall call, File file, BJDownloadCallback callback) {
        BJResponse response;
        try {
            // The file is passed to executeSync, and the body is then copied into that same file
            // below.
            response = call.executeSync(file);
        } catch (IOException e) {
            callback.onFailure(new HttpException(e));
            return;
        }
        ResponseBody body = response.getResponse().body();
        // A non-success status or a missing body ends in onFailure; a present body is closed
        // first.
        if (!response.isSuccessful() || body == null) {
            if (body != null) {
                body.close();
            }
            callback.onFailure(new HttpException(response));
            return;
        }
        // OkHttp gives -1 when the length is unknown, and that -1 is then passed as total to every
        // onProgress.
        long total = body.contentLength();
        long current = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Each read returns at most 8192 bytes, so a 20000-byte body gives at least three
            // onProgress calls, the last with current 20000.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                callback.onProgress(current, total);
            }
        } catch (IOException e) {
            // Both streams have already been closed by try-with-resources when this runs.
            callback.onFailure(new HttpException(e));
            return;
        }
        // Called only after the whole body has been copied and both streams have been closed.
        callback.onDownloadFinish(response, file);
    }

    /**
     * Stops the download into the file, if one runs; no callback follows.
     */
    public void release(File file) {
        Disposable disposable = downloads.remove(file);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Drops the callbacks once the download was released.
     */
    private static class DisposableAwareCallback implements BJDownloadCallback {
        private final Callable<Boolean> disposed;
        private final BJDownloadCallback callback;

        DisposableAwareCallback(Callable<Boolean> disposed, BJDownloadCallback callback) {
            this.disposed = disposed;
            this.callback = callback;
        }

        /**
         * If asking the emitter throws, the download counts as released and the callback is
         * dropped.
         */
        private boolean isReleased() {
            try {
                return disposed.call();
            } catch (Exception e) {
                return true;
            }
        }

        @Override
        public void onProgress(long current, long total) {
            if (!isReleased()) {
                callback.onProgress(current, total);
            }
        }

        @Override
        public void onDownloadFinish(BJResponse response, File file) {
            if (!isReleased()) {
                callback.onDownloadFinish(response, file);
            }
        }

        @Override
        public void onFailure(HttpException e) {
            if (!isReleased()) {
                callback.onFailure(e);
            }
        }
    }

    public void releaseAll() {
        // ConcurrentHashMap allows entries to be removed while its key set is being iterated, so
        // release can run inside this loop.
        for (File file : downloads.keySet()) {
            release(file);
        }
    }
}
