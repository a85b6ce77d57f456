/*
 * Static coordinator that keeps download records per user in Realm. init must run first: it stores
 * the config and uid, initializes Realm and the player SDK, and points the SDK at the download
 * folder. start creates or refreshes a DownloadItem whose key joins the uid, the type code and the
 * item id, then sends library and custom types to an OkHttp file download and all other types to
 * player SDK video tasks. Both paths report through updateItem, which overwrites the status and
 * sizes of the item with that key. getAllDownloadInfo queries the current user's items, and
 * DownloadInfo streams their changes.
 */
package com.nj.baijiayun.downloader;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadTask;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.downloader.realmbean.DownloadParent;
import com.nj.baijiayun.downloader.request.DownloadRequest;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理：文件由本库下载，点播和回放视频交给播放器 SDK 的下载管理；
 * 下载记录按用户保存在 Realm 中
 */
public class DownloadManager {

    /**
     * 下载类型，value 为保存在记录中的类型代码
     */
    public enum DownloadType {
        /**
         * These codes are stored in records and are part of each key, so changing one makes
         * existing records stop matching queries and keys.
         */
        TYPE_LIBRARY(2),
        TYPE_VIDEO(4),
        TYPE_CUSTOM(5),
        TYPE_PLAY_BACK(6),
        TYPE_VIDEO_AUDIO(7);

        private final int value;

        DownloadType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Status codes stored on items: WAIT is set by start, DOWNLOADING while progress arrives, then
     * FINISH, PAUSE or ERROR.
     */
    private static final int STATUS_WAIT = 0;
    private static final int STATUS_FINISH = 1;
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_PAUSE = 3;
    private static final int STATUS_ERROR = 4;

    /**
     * Static state set by init; config is null before init, and getSdkManager and downloadFile
     * dereference it.
     */
    private static DownConfig config;
    private static String uid;
    /**
     * Created lazily under the class lock in downloadFile and shared by every file download.
     */
    private static OkHttpClient fileClient;

    public static synchronized void init(DownConfig downConfig) {
        config = downConfig;
        uid = downConfig.getUid();
        RealmManager.init(downConfig.getContext());
        new BJYPlayerSDK.Builder((Application) downConfig.getContext())
                .setCustomDomain(downConfig.getVideoCustomDomain())
                .build();
        com.baijiayun.download.DownloadManager sdkManager = getSdkManager();
        sdkManager.setTargetFolder(downConfig.getFilePath());
        sdkManager.loadDownloadInfo(uid, true);
    }

    /**
     * 切换用户：之后的下载和查询都属于新用户
     */
    public static synchronized void updateUid(String newUid) {
        // A null uid or the same uid is ignored; before init, config is null, so only the stored
        // uid changes.
        if (newUid == null || newUid.equals(uid)) {
            return;
        }
        uid = newUid;
        if (config != null) {
            getSdkManager().loadDownloadInfo(uid, true);
        }
    }

    /**
     * Synchronized like updateUid, so readers on other threads see the latest uid.
     */
    private static synchronized String getUid() {
        return uid;
    }

    private static com.baijiayun.download.DownloadManager getSdkManager() {
        return com.baijiayun.download.DownloadManager.getInstance(config.getContext());
    }

    public static DownloadRequest downloadFile(DownloadType type) {
        return new DownloadRequest(type);
    }

    /**
     * 记录条目并开始下载；同一用户的同一条目已完成时不再下载
     */
    public static void start(DownloadRequest request) {
        // For example, uid "u1", TYPE_VIDEO (4) and item id 9 give the key "u1_4_9", so the same
        // item saved by another user or under another type becomes a separate record.
        String key = getUid() + "_" + request.getType().value() + "_" + request.getItemId();
        try (Realm realm = RealmManager.getRealmInstance()) {
            DownloadItem existing = realm.where(DownloadItem.class).equalTo("key", key).findFirst();
            // Only a finished item is skipped; an item that is waiting, paused or in error is
            // rewritten and started again.
            if (existing != null && existing.getDownloadStatus() == STATUS_FINISH) {
                return;
            }
            // executeTransaction commits when the lambda returns and rolls back if it throws.
            realm.executeTransaction(r -> {
                DownloadItem item = r.where(DownloadItem.class).equalTo("key", key).findFirst();
                if (item == null) {
                    item = r.createObject(DownloadItem.class, key);
                    // createTime is set only when the record is new, so a restarted item keeps its
                    // place in queries sorted by createTime.
                    item.setCreateTime(System.currentTimeMillis());
                }
                item.setUid(getUid());
                item.setDownloadType(request.getType().value());
                item.setItemId(request.getItemId());
                item.setDownloadClassification(request.getDownloadClassification());
                item.setChapterId(request.getChapterId());
                item.setChapterName(request.getChapterName());
                item.setFileName(request.getFileName());
                item.setFileGenre(request.getFileGenre());
                item.setFileUrl(request.getUrl());
                item.setVideoId(request.getVideoId());
                item.setToken(request.getToken());
                item.setExtraInfo(request.getExtraInfo());
                // A restart resets the status to WAIT but leaves the previous sizes until the
                // first progress update.
                item.setDownloadStatus(STATUS_WAIT);
                // The parent is rebuilt from the request each time, so it reflects the latest
                // start call.
                DownloadParent parent = r.createEmbeddedObject(DownloadParent.class, item, "parent");
                parent.setParentId(request.getParentId());
                parent.setParentName(request.getParentName());
                parent.setParentType(request.getParentType());
            });
        }
        if (request.getType() == DownloadType.TYPE_CUSTOM || request.getType() == DownloadType.TYPE_LIBRARY) {
            downloadFile(key, request);
        } else {
            downloadVideo(key, request);
        }
    }

    /**
     * 视频交给播放器 SDK 下载，任务状态同步到条目
     */
    private static void downloadVideo(String key, DownloadRequest request) {
        Observable<DownloadTask> taskObservable;
        // TYPE_PLAY_BACK uses the SDK's playback task builder; TYPE_VIDEO and TYPE_VIDEO_AUDIO use
        // the video task builder.
        if (request.getType() == DownloadType.TYPE_PLAY_BACK) {
            taskObservable = getSdkManager().newPlaybackDownloadTask(request.getFileName(), request.getVideoId(), 0,
                    request.getToken(), request.getExtraInfo(), BJYPlayerSDK.IS_ENCRYPT, request.getVideoDefinitions());
        } else {
            taskObservable = getSdkManager().newVideoDownloadTask(request.getFileName(), request.getVideoId(),
                    request.getToken(), request.getExtraInfo(), "", BJYPlayerSDK.IS_ENCRYPT, request.getVideoDefinitions());
        }
        // The listener is attached before start so that no task events are missed; if the task
        // cannot be created, the item is marked as an error with zero sizes.
        taskObservable.subscribe(task -> {
            task.setDownloadListener(new DownloadListener() {
                @Override
                public void onProgress(DownloadTask downloadTask) {
                    updateItem(key, STATUS_DOWNLOADING, downloadTask.getTotalLength(), downloadTask.getDownloadedLength(), downloadTask.getSpeed());
                }

                @Override
                public void onError(DownloadTask downloadTask, HttpException e) {
                    updateItem(key, STATUS_ERROR, downloadTask.getTotalLength(), downloadTask.getDownloadedLength(), 0);
                }

                @Override
                public void onPaused(DownloadTask downloadTask) {
                    updateItem(key, STATUS_PAUSE, downloadTask.getTotalLength(), downloadTask.getDownloadedLength(), 0);
                }

                @Override
                public void onStarted(DownloadTask downloadTask) {
                    updateItem(key, STATUS_DOWNLOADING, downloadTask.getTotalLength(), downloadTask.getDownloadedLength(), 0);
                }

                @Override
                public void onFinish(DownloadTask downloadTask) {
                    // The total is written as the current size too, so a finished item always
                    // shows full progress.
                    updateItem(key, STATUS_FINISH, downloadTask.getTotalLength(), downloadTask.getTotalLength(), 0);
                }

                @Override
                public void onDeleted(DownloadTask downloadTask) {
                    // When the SDK deletes the task, the record is removed as well, so it drops
                    // out of getAllDownloadInfo results.
                    try (Realm realm = RealmManager.getRealmInstance()) {
                        realm.executeTransaction(r -> {
                            DownloadItem item = r.where(DownloadItem.class).equalTo("key", key).findFirst();
                            if (item != null) {
                                item.deleteFromRealm();
                            }
                        });
                    }
                }
            });
            task.start();
        }, throwable -> updateItem(key, STATUS_ERROR, 0, 0, 0));
    }

    /**
     * 文件直接下载到 下载目录/uid/ 下，进度每 500ms 写一次
     */
    private static void downloadFile(String key, DownloadRequest request) {
        // Files go under filePath/uid; the result of mkdirs is not checked, so a failure shows up
        // later as an open error.
        File dir = new File(config.getFilePath(), getUid());
        dir.mkdirs();
        String name = request.getFileName();
        // The extension is appended only when the genre is non-empty, for example "notes" and
        // "pdf" give "notes.pdf". Two items for the same user with the same name and genre write
        // to the same file.
        if (request.getFileGenre() != null && request.getFileGenre().length() > 0) {
            name = name + "." + request.getFileGenre();
        }
        File target = new File(dir, name);
        synchronized (DownloadManager.class) {
            if (fileClient == null) {
                fileClient = new OkHttpClient();
            }
        }
        // enqueue runs the callbacks on an OkHttp background thread; updateItem opens its own
        // Realm on each call, so it works from that thread.
        fileClient.newCall(new Request.Builder().url(request.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateItem(key, STATUS_ERROR, 0, 0, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response or a missing body marks the item as an error; the response is
                // closed here because the stream below is never opened.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    updateItem(key, STATUS_ERROR, 0, 0, 0);
                    return;
                }
                // contentLength is -1 when the server sends no length, and that value is stored as
                // the file size.
                long total = response.body().contentLength();
                long current = 0;
                long lastTime = System.currentTimeMillis();
                long lastSize = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        long now = System.currentTimeMillis();
                        // Progress is written at most once every 500 ms. Speed is in bytes per
                        // second: for example, 262144 bytes in 512 ms gives 262144 * 1000 / 512 =
                        // 512000.
                        if (now - lastTime >= 500) {
                            updateItem(key, STATUS_DOWNLOADING, total, current, (current - lastSize) * 1000 / (now - lastTime));
                            lastTime = now;
                            lastSize = current;
                        }
                    }
                } catch (IOException e) {
                    // On a read or write failure, the item records the bytes received so far with
                    // an error status, and the partial file is left in place.
                    updateItem(key, STATUS_ERROR, total, current, 0);
                    return;
                }
                // The path is saved before the FINISH status, so an observer that sees FINISH
                // already finds the file path.
                try (Realm realm = RealmManager.getRealmInstance()) {
                    realm.executeTransaction(r -> {
                        DownloadItem item = r.where(DownloadItem.class).equalTo("key", key).findFirst();
                        if (item != null) {
                            item.setFilePath(target.getAbsolutePath());
                        }
                    });
                }
                // Both sizes use the bytes actually read, which replaces a total of -1 with the
                // real size.
                updateItem(key, STATUS_FINISH, current, current, 0);
            }
        });
    }

    /**
     * A key with no record, for example one deleted meanwhile, is skipped; each call opens and
     * closes its own Realm, so it can run on any thread.
     */
    private static void updateItem(String key, int status, long fileSize, long currentSize, long speed) {
        try (Realm realm = RealmManager.getRealmInstance()) {
            realm.executeTransaction(r -> {
                DownloadItem item = r.where(DownloadItem.class).equalTo("key", key).findFirst();
                if (item != null) {
                    item.setDownloadStatus(status);
                    item.setFileSize(fileSize);
                    item.setCurrentSize(currentSize);
                    item.setDownloadSpeed(speed);
                }
            });
        }
    }

    /**
     * 视频条目在播放器 SDK 中的下载任务，回放按房间号查找，点播按视频 id 查找
     */
    public static DownloadTask getPlayBackDownloadTask(DownloadItem downloadItem) {
        // Playback items are looked up by room with the video id; every other type is looked up by
        // video id.
        if (downloadItem.getDownloadType() == DownloadType.TYPE_PLAY_BACK.value()) {
            return getSdkManager().getTaskByRoom(downloadItem.getVideoId(), 0);
        }
        return getSdkManager().getTaskByVideoId(downloadItem.getVideoId());
    }

    /**
     * 当前用户指定类型的全部下载条目，按加入时间排序；owner 销毁时关闭查询所用的 Realm
     */
    public static DownloadInfo getAllDownloadInfo(LifecycleOwner owner, DownloadType[] types) {
        // Realm's in() takes a boxed array, so the codes are copied into Integer values.
        Integer[] typeValues = new Integer[types.length];
        for (int i = 0; i < types.length; i++) {
            typeValues[i] = types[i].value();
        }
        // This Realm must stay open while the async results are in use, so it is not closed here;
        // it is closed when the owner is destroyed. findAllAsync needs a thread with a Looper.
        Realm realm = RealmManager.getRealmInstance();
        // The uid is read once, so a later updateUid does not change what this query returns.
        RealmResults<DownloadItem> results = realm.where(DownloadItem.class)
                .equalTo("uid", getUid())
                .in("downloadType", typeValues)
                .sort("createTime", Sort.ASCENDING)
                .findAllAsync();
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && !realm.isClosed()) {
                realm.close();
            }
        });
        return new DownloadInfo(results);
    }

    /**
     * 一次查询的结果，数据变化时重新发送
     */
    public static class DownloadInfo {
        private final RealmResults<DownloadItem> results;

        DownloadInfo(RealmResults<DownloadItem> results) {
            this.results = results;
        }

        /**
         * asFlowable emits the results again on every change; the filter drops emissions from
         * before the async query has loaded, and map only widens the element type to List.
         */
        public Flowable<List<DownloadItem>> getAsFlow() {
            return results.asFlowable()
                    .filter(RealmResults::isLoaded)
                    .<List<DownloadItem>>map(items -> items);
        }
    }
}
