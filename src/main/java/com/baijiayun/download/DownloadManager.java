/*
 * Keeps one process-wide registry of offline download tasks and persists each task's root
 * DownloadModel as JSON in an MMKV store, keyed by video id. Call setTargetFolder first, then
 * loadDownloadInfo, then the new-task methods: loadDownloadInfo creates the data loader and the
 * store, and rebuilds taskList from stored models. The new-task methods fetch room or video
 * metadata on an IO thread and pick the first available definition from a priority list. They
 * build a DownloadModel (a playback model also links to a signal model) and reuse any existing
 * task whose model is equal. Each task built here reports to a single ModelRecordListener, which
 * copies its state into modelList and the store.
 */
package com.baijiayun.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.FileType;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.DownloadStateListener;
import com.baijiayun.videoplayer.SegmentDownloadTask;
import com.baijiayun.videoplayer.VideoItemUtils;
import com.baijiayun.videoplayer.PlayerDataLoader;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理类<br/>
 *
 */
public class DownloadManager {

    // mmkv数据交换
    private static final String MMKV_BAIJIAYUN = "mmkv_baijiayun";
    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * on to an Activity or another short-lived context.
     */
    private DownloadManager(Context context) {
        JsonUtils.init(); // 初始化 JsonUtils，不要删除
        this.context = context.getApplicationContext();
    }

    private Context context;
    private static DownloadManager instance;
    /**
     * Null until loadDownloadInfo runs; it is then a CopyOnWriteArrayList, so listener callbacks
     * from worker threads can change it while other threads iterate over it.
     */
    private List<DownloadModel> modelList; // 缓存任务列表
    /**
     * Opened by loadDownloadInfo; each entry maps String.valueOf(videoId) of a root model to that
     * model's JSON, apart from the need_transfer key, which loading skips.
     */
    private MMKV kv;
    /**
     * Created only in loadDownloadInfo, with isDownload set to 1; both new-task paths call it
     * directly, so they need a prior load.
     */
    private PlayerDataLoader mDataLoader;
    /**
     * Handed to each task when that task is created, so setExecutorService affects only tasks
     * created afterwards.
     */
    private ExecutorService defaultThreadPool = Executors.newCachedThreadPool();
    // 仅建立一个监听，用于任务列表的状态记录
    private ModelRecordListener globalInternalListener = new ModelRecordListener();

    /**
     * The context is used only by the first call that creates the instance; later calls ignore the
     * argument and return the same object.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Writes task callbacks through to memory and storage: onStateChanged inserts or replaces the
     * model in modelList and rewrites its MMKV entry, and onReset removes it from modelList,
     * taskList and the store. All lookups use DownloadModel.equals, so a model matches by videoId,
     * or by a non-zero roomId with the same session and version.
     */
    public class ModelRecordListener implements DownloadStateListener {
        @Override
        public void onStateChanged(DownloadModel model) {
            // contains and indexOf use equals, so an updated model replaces the stored entry in
            // place instead of being added a second time.
            if (modelList.contains(model)) {
                modelList.set(modelList.indexOf(model), model);
            } else {
                modelList.add(model);
            }
            // Rewriting on every state change keeps the stored JSON in step with the latest status
            // and lengths, which loadDownloadInfo reads back after a restart.
            kv.encode(String.valueOf(model.videoId),JsonUtils.toJson(model));
        }

        @Override
        public void onReset(DownloadModel model) {
            modelList.remove(model);
            // Removes only the first task whose root model equals the reset one; the break leaves
            // the loop right after the removal, so the loop does not keep iterating over a list it
            // has just changed.
            for (DownloadTask task : taskList) {
                if (task.getVideoDownloadInfo().equals(model)) {
                    taskList.remove(task);
                    break;
                }
            }
            kv.remove(String.valueOf(model.videoId));
        }
    }

    private boolean isDownloadInfoLoaded = false;
    private String targetFolder;
    /**
     * Default priority order for definition selection, with earlier entries taking precedence; the
     * overloads that take no explicit list use it.
     */
    private List<VideoDefinition> preferredDefinitionList = new ArrayList<>(Arrays.asList(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P, VideoDefinition.Audio));

    ///////////////////////////////////////////////////////////////////////////
    //  数据加载
    ///////////////////////////////////////////////////////////////////////////

    private List<DownloadTask> taskList = Collections.synchronizedList(new ArrayList<DownloadTask>()); // 下载任务列表

    /**
     * 直接加载所有下载信息。一般为应用启动调用
     */
    public void loadDownloadInfo() {
        // Same as loadDownloadInfo("", "", false): the default store id, no encryption key, and no
        // reload if loading has already happened.
        loadDownloadInfo(false);
    }

    /**
     * 加载所有下载信息。一般为应用启动调用
     */
    public void loadDownloadInfo(boolean forceReload) {
        loadDownloadInfo("", forceReload);
    }

    public void loadDownloadInfo(String mmkvId,boolean forceReload) {
        loadDownloadInfo(mmkvId,"",forceReload);
    }

    /**
     * 加载所有下载信息。一般为应用启动调用
     * @param mmkvId mmkvId
     * @param cryptKey mmkv加密key
     */
    public void loadDownloadInfo(String mmkvId,String cryptKey,boolean forceReload) {
        // Without forceReload, a second call does nothing. With forceReload, the store is reopened
        // and taskList and modelList are rebuilt from storage, which drops any tasks held only in
        // memory.
        if (isDownloadInfoLoaded && !forceReload) {
            return;
        }
        // The flag is set before the folder check, so a call that throws because targetFolder is
        // empty still counts as loaded for later calls without forceReload.
        isDownloadInfoLoaded = true;
        // setTargetFolder must have been called already; new tasks and the on-disk size check
        // below build their paths from this folder.
        if (TextUtils.isEmpty(targetFolder)) {
            throw new RuntimeException("targetFolder is null");
        }
        if(TextUtils.isEmpty(mmkvId)){
            // An empty id falls back to the shared default store name, so callers that pass "" all
            // share one store.
            mmkvId=MMKV_BAIJIAYUN;
        }
        mDataLoader = new PlayerDataLoader(PBUtils.getUAString(context));
        mDataLoader.setIsDownload(1);
        // A non-empty cryptKey opens the store encrypted with that key; the same id and key must
        // be used on every load to read the entries back.
        if(!TextUtils.isEmpty(cryptKey)){
            kv = MMKV.mmkvWithID(mmkvId, cryptKey);
        }else{
            kv = MMKV.mmkvWithID(mmkvId);
        }

        // Both lists are reset before refilling, so a forced reload does not leave duplicate tasks
        // behind.
        taskList.clear();
        modelList = new CopyOnWriteArrayList<>();
        String[] keys = kv.allKeys();
        // An empty or unreadable key set leaves both lists empty and skips building tasks.
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            // This key holds no model JSON, so parsing it as a DownloadModel would be wrong.
            if(key.equals("need_transfer")) { continue; }
            modelList.add(JsonUtils.fromJson(kv.getString(key,""),DownloadModel.class));
        }

        for (DownloadModel downloadModel : modelList) {
            // Cancelled models stay in modelList but get no task, so they do not appear in
            // getAllTasks.
            if (downloadModel.status == TaskStatus.Cancel) { continue; }
            resumeStatusFromProcessKilled(downloadModel);
            SegmentDownloadTask task = new SegmentDownloadTask(downloadModel);
            // Restored tasks start idle; nothing resumes a download until a caller starts the
            // task.
            task.starting = false;
            task.setExecutor(defaultThreadPool);
            task.setStateListener(globalInternalListener);

            // For each unfinished link in the chain, progress is reset to the file's actual size
            // on disk. For example, a stored downloadLength of 5,000,000 with a 4,200,000-byte
            // file resumes from 4,200,000. File.length() returns 0 for a missing file, and
            // finished links keep their stored value.
            DownloadModel current = downloadModel;
            while (current != null) {
                if (current.status != TaskStatus.Finish) {
                    File file = new File(current.targetFolder, current.targetName);
                    current.downloadLength = file.length();
                }
                current = current.nextModel;
            }
            taskList.add(task);
        }
    }

    /**
     * A process kill can leave a status of Downloading with no thread serving it. Only the first
     * Downloading link in the chain is turned into Pause, and the loop stops there, so the task
     * reads as paused after a restart.
     */
    private void resumeStatusFromProcessKilled(DownloadModel model) {
        DownloadModel temp = model;
        while (temp != null) {
            if (temp.status == TaskStatus.Downloading) {
                temp.status = TaskStatus.Pause;
                break;
            }
            temp = temp.nextModel;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //  Getter & Setter
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取所有下载任务
     *
     * @return 当前任务列表
     */
    public List<DownloadTask> getAllTasks() {
        // Returns the live synchronized list, not a copy; under the Collections.synchronizedList
        // contract, callers that iterate it should hold its lock.
        return taskList;
    }

    /**
     * Keeps tasks whose root model has no nextModel. In the creation paths shown here, these are
     * the ones from newVideoDownloadTask, because playback tasks always chain a signal model.
     */
    public List<DownloadTask> getSingleTaskList() {
        List<DownloadTask> singleTasks = new ArrayList<>();
        for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().nextModel == null) {
                singleTasks.add(task);
            }
        }
        return singleTasks;
    }

    /**
     * 根据课程ID查询下载任务。
     *
     * @param roomId    课程ID
     * @param sessionID 节次ID
     * @return 下载任务
     */
    public DownloadTask getTaskByRoom(long roomId, long sessionID) {
        // Returns the first task whose root model has both ids, or null. Video tasks built here
        // leave roomId and sessionId at 0, so a query for (0, 0) can match them.
        for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().roomId == roomId && task.getVideoDownloadInfo().sessionId == sessionID) {
                return task;
            }
        }
        return null;
    }

    /**
     * 根据视频ID，获取下载任务
     *
     * @param videoId 视频ID
     * @return 下载任务
     */
    public DownloadTask getTaskByVideoId(long videoId) {
        // Compares only the root model's videoId and returns the first match, or null when none is
        // registered.
        for (DownloadTask task : taskList) {
            if (task.getVideoDownloadInfo().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        // Appends the separator when it is missing, so "/data/dl" becomes "/data/dl/". Paths and
        // file names can then be concatenated directly. A null argument throws here.
        targetFolder = targetFolder.endsWith(File.separator) ? targetFolder : targetFolder + File.separator;
        this.targetFolder = targetFolder;
    }

    /**
     * 设置下载的清晰度优先级。
     * 默认为 720p、超清、高清、标清、1080p、音频。
     *
     * @param preferredDefinitionList 优先弹出的清晰度数组
     */
    public void setPreferredDefinitionList(List<VideoDefinition> preferredDefinitionList) {
        // Stores the caller's list as given, so later changes to that list change the order that
        // subsequent tasks use.
        this.preferredDefinitionList = preferredDefinitionList;
    }

    /**
     * 设置下载控制线程池，默认为CachedThreadPool
     *
     * @param executorService 线程池
     */
    public void setExecutorService(ExecutorService executorService) {
        this.defaultThreadPool = executorService;
    }

    ///////////////////////////////////////////////////////////////////////////
    //  下载列表管理
    ///////////////////////////////////////////////////////////////////////////


    private static final String CACHE_SUB_FOLDER = "cache_info";
    public static final String DEFAULT_CACHE_KEY = "default";
    /**
     * 获取一个下载任务，推荐使用
     *
     * @param name      用户指定的班级名称，可选
     * @param roomId    课程ID，必填
     * @param sessionId 课程节次ID，必填
     * @param token     校验信息，必填
     * @param extraInfo 校验信息，必填
     * @return 任务信息
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo) {
        // Uses BJYPlayerSDK.IS_ENCRYPT and the current preferredDefinitionList, and reaches the
        // full overload with partnerId -1.
        return this
                .newPlaybackDownloadTask(name, roomId, sessionId, token, extraInfo, BJYPlayerSDK.IS_ENCRYPT);
    }


    /**
     * 获取一个下载任务，推荐使用
     *
     * @param name        用户指定的班级名称，可选
     * @param roomId      课程ID，必填
     * @param sessionId   课程节次ID，必填
     * @param token       校验信息，必填
     * @param extraInfo   校验信息，必填
     * @return 任务信息
     */
    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo, int partnerId) {
        // Same as the shorter overload, but forwards the given partnerId to the room-data request.
        return this
                .newPlaybackDownloadTask(name, roomId, sessionId, token, extraInfo, BJYPlayerSDK.IS_ENCRYPT, preferredDefinitionList, partnerId);
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo, boolean isEncrypt) {
        return this
                .newPlaybackDownloadTask(name, roomId, sessionId, token, extraInfo, isEncrypt, preferredDefinitionList);
    }


    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo, boolean isEncrypt, List<VideoDefinition> definitions) {
        // Passes -1 as partnerId to the data loader.
        return newPlaybackDownloadTask(name, roomId, sessionId, token, extraInfo, isEncrypt, definitions, -1);
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(final String name, long roomId, final long sessionId, final String token,
                                                            final String userParam , final boolean isEncrypt,
                                                            final List<VideoDefinition> definitions, int partnerId) {
        // Nothing runs until the Observable is subscribed. subscribeOn(Schedulers.io()) then moves
        // the room-data request, model building and task registration off the caller's thread.
        return mDataLoader.getRoomData(String.valueOf(roomId), sessionId, partnerId, token)
                .map(roomData -> {
                    // Takes the first definition in priority order that the room actually offers.
                    // Audio counts only when audioUrl is non-empty. For example, with the default
                    // list and a room offering HD and SD, HD is chosen because it comes before SD.
                    VideoDefinition definition = null; // 按优先级找第一个存在的清晰度
                    for (VideoDefinition item : definitions) {
                        if (item == VideoDefinition.Audio && !TextUtils.isEmpty(roomData.audioUrl)) {
                            definition = item;
                            break;
                        }
                        if (VideoItemUtils.hasDefinition(roomData, item)) {
                            definition = item;
                            break;
                        }
                    }
                    if (definition == null) { // 如果不存在指定清晰度
                        // An exception thrown inside map reaches the subscriber as onError, so no
                        // task is created or persisted.
                        throw new Exception("没有找到对应清晰度");
                    }
                    // A playback download needs the signal package as its second file; without it
                    // the whole request fails.
                    if (roomData.packageSignal == null) { // 如果不存在信令包,抛异常
                        throw new Exception("没有收到离线下载信令");
                    }
                    // The playback info has no audio entry, so a single-entry cdnList is built
                    // from audioUrl and audioSize before the CDN lookup below.
                    if (definition == VideoDefinition.Audio) {
                        roomData.playInfo.audio = new PlayItem();
                        roomData.playInfo.audio.cdnList = new CDNInfo[1];

                        //region 实例化 audio
                        CDNInfo audio = new CDNInfo();
                        audio.url = roomData.audioUrl;
                        audio.size = roomData.audioSize;
                        roomData.playInfo.audio.cdnList[0] = audio;
                        //endregion

                    }
                    //region 转换cdn
                    DownloadModel downloadModel = new DownloadModel();
                    CDNInfo cdnItem = VideoItemUtils.selectCdn(roomData, definition);
                    downloadModel.playItem = new VideoDataSourceHelper().getPlayInfoByDefinition(roomData, definition);
                    // Audio keeps the plain url, while video decodes enc_url. availableCDN
                    // collects the decoded URL of every CDN in the chosen play item, not just the
                    // selected one.
                    if (definition == VideoDefinition.Audio) {
                        downloadModel.url = cdnItem.url;
                        downloadModel.fileType = FileType.Audio;
                        downloadModel.availableCDN.add(cdnItem.url);
                    } else {
                        downloadModel.url = VideoPlayerUtils.decodeUrl(cdnItem.enc_url);
                        downloadModel.fileType = FileType.Video;
                        for (CDNInfo cdn : downloadModel.playItem.cdnList) {
                            downloadModel.availableCDN.add(VideoPlayerUtils.decodeUrl(cdn.enc_url));
                        }
                    }
                    //endregion
                    downloadModel.definition = definition;
                    downloadModel.videoId = roomData.videoId;
                    downloadModel.sessionId = sessionId;
                    downloadModel.version = roomData.version;
                    downloadModel.videoDuration = roomData.duration;
                    downloadModel.roomId = roomId;
                    final String legalName = VideoPlayerUtils.replaceIllegalChar(name);
                    // The file name is the cleaned name, an underscore, the videoId, and the URL's
                    // extension. For example, name "Lesson", videoId 42 and a .mp4 URL give
                    // "Lesson_42.mp4". When the URL has no extension, the name ends in a bare dot.
                    StringBuilder downName = new StringBuilder(legalName).append("_").append(roomData.videoId).append(".").append(MimeTypeMap.getFileExtensionFromUrl(downloadModel.url));
                    downloadModel.targetName = downName.toString();
                    downloadModel.videoName = legalName;
                    downloadModel.isEncrypt = isEncrypt;
                    downloadModel.videoToken = token;
                    downloadModel.extraInfo = userParam;
                    downloadModel.totalLength = cdnItem.size;
                    downloadModel.targetFolder = getTargetFolder();
                    downloadModel.recordType = roomData.recordType;
                    downloadModel.templateName = roomData.templateName;
                    downloadModel.partnerId = roomData.videoInfo.partnerId;
                    downloadModel.guid = roomData.guid;
                    downloadModel.partnerConfig = roomData.partnerConfig;

                    // The signal model copies the root's identity fields (videoId, roomId,
                    // sessionId, version), is named "s_" + name + "_" + videoId without an
                    // extension, and takes its size from the package.
                    DownloadModel signalModel = new DownloadModel();
                    signalModel.url = roomData.packageSignal.packageUrl;
                    signalModel.extraInfo = userParam;
                    signalModel.videoId = roomData.videoId;
                    signalModel.sessionId = sessionId;
                    signalModel.version = roomData.version;
                    signalModel.roomId = roomId;
                    signalModel.fileType = FileType.Signal;
                    signalModel.targetName = "s_" + legalName + "_" + roomData.videoId;
                    signalModel.videoName = "s_" + legalName;
                    signalModel.isEncrypt = isEncrypt;
                    signalModel.videoToken = token;
                    signalModel.totalLength = roomData.packageSignal.packageSize;
                    signalModel.targetFolder = getTargetFolder();
                    signalModel.recordType = roomData.recordType;
                    signalModel.templateName = roomData.templateName;
                    signalModel.partnerId = roomData.videoInfo.partnerId;
                    signalModel.guid = roomData.guid;
                    signalModel.partnerConfig = roomData.partnerConfig;
                    // Linking the signal model as nextModel puts both files into one task and into
                    // one stored entry under the root's videoId.
                    downloadModel.nextModel = signalModel;
                    return downloadModel;
                }).map(this::newPlayBackTask)
                .subscribeOn(Schedulers.io());
    }

    /**
     * If taskList already holds a task whose root model equals the new one, that task is reused,
     * keeping its status and progress, and only each link's url and targetFolder are refreshed
     * from the new chain. Otherwise every link is moved to the current targetFolder and wrapped in
     * a new task. In both cases the shared listener is attached and the chain is saved right away.
     */
    private DownloadTask newPlayBackTask(DownloadModel model) {
        DownloadTask task = null;
        // Iterating a synchronized list requires holding its lock, otherwise a concurrent add or
        // remove can break the loop.
        synchronized (taskList) {
            for (DownloadTask query : taskList) {
                if (query.getVideoDownloadInfo().equals(model)) {
                    task = query;
                    SegmentDownloadTask segmentDownloadTask = ((SegmentDownloadTask) query);
                    DownloadModel originModel = model;
                    DownloadModel queryModel = segmentDownloadTask.rootModel;
                    // Links are paired by position, and the walk stops at the end of the shorter
                    // chain.
                    while (queryModel != null && originModel != null) {
                        queryModel.url = originModel.url;
                        queryModel.targetFolder = targetFolder;
                        queryModel = queryModel.nextModel;
                        originModel = originModel.nextModel;
                    }
                    // From here on, model refers to the existing chain, so that chain, not the
                    // newly built copy, is what gets persisted.
                    model = segmentDownloadTask.rootModel;
                    break;
                }
            }
        }
        // 如果队列中不存在，新建
        if (task == null) {
            DownloadModel tmp = model;
            while (tmp != null) {
                tmp.targetFolder = targetFolder;
                tmp = tmp.nextModel;
            }
            task = new SegmentDownloadTask(model);
            ((SegmentDownloadTask) task).setExecutor(defaultThreadPool);
            taskList.add(task);
        }
        ((SegmentDownloadTask) task).setStateListener(globalInternalListener);
        // Saving immediately means the task survives a restart even if it was never started.
        globalInternalListener.onStateChanged(model);
        return task;
    }

    /**
     * 推荐使用，下载点播视频
     *
     * @param name     用户指定的班级名称，可选
     * @param videoId  视频ID，如果你需要根据课程下载，建议使用 newPlaybackDownloadTask 方法
     * @param token    校验信息，必填
     * @param extraInfo 校验信息，必填
     * @return 任务信息
     */
    public Observable<DownloadTask> newVideoDownloadTask(String name, long videoId, String token, String extraInfo) {
        // Uses an empty partnerUid.
        return this
                .newVideoDownloadTask(name, videoId, token, extraInfo, "");
    }

    /**
     * 获取一个下载任务，推荐使用
     *
     * @param name       用户指定的班级名称，可选
     * @param videoId    视频ID，如果你需要根据课程下载，建议使用 newPlaybackDownloadTask 方法
     * @param token      校验信息，必填
     * @param extraInfo  校验信息，必填
     * @param partnerUid 校验信息，可选
     * @return 任务信息
     */
    public Observable<DownloadTask> newVideoDownloadTask(String name, long videoId, String token, String extraInfo, String partnerUid) {
        // Uses BJYPlayerSDK.IS_ENCRYPT for encrypted storage.
        return this
                .newVideoDownloadTask(name, videoId, token, extraInfo, partnerUid, BJYPlayerSDK.IS_ENCRYPT);
    }

    /**
     * 获取一个下载任务，使用自己的清晰度优先级
     *
     * @param name       用户指定的班级名称，可选
     * @param videoId    视频ID，如果你需要根据课程下载，建议使用 newPlaybackDownloadTask 方法
     * @param token      校验信息，必填
     * @param userParam  校验信息，必填
     * @param partnerUid 校验信息，可选
     * @param isEncrypt  是否加密存储
     * @return 任务信息
     */
    public Observable<DownloadTask> newVideoDownloadTask(final String name, final long videoId, final String token
            , final String userParam, final String partnerUid, final boolean isEncrypt) {
        // Uses the manager's current preferredDefinitionList.
        return this.newVideoDownloadTask(name, videoId, token, userParam, partnerUid, isEncrypt, preferredDefinitionList);
    }

    /**
     * 获取一个下载任务，使用自己的清晰度优先级
     *
     * @param name        用户指定的班级名称，可选
     * @param videoId     视频ID，如果你需要根据课程下载，建议使用 newPlaybackDownloadTask 方法
     * @param token       校验信息，必填
     * @param userParam   校验信息，必填
     * @param partnerUid  校验信息，可选
     * @param isEncrypt   是否加密存储
     * @param definitions 视频清晰度优先列表(优先级从大到小)
     * @return 任务信息
     */
    public Observable<DownloadTask> newVideoDownloadTask(final String name, final long videoId, final String token
            , final String userParam, final String partnerUid, final boolean isEncrypt, final List<VideoDefinition> definitions) {
        // Same flow as the playback path, but each step reports through an emitter: exactly one
        // onNext then onComplete on success, or a single onError.
        return mDataLoader
                .getVideoInfo(videoId, token, partnerUid)
                .flatMap(videoItem -> Observable.<DownloadTask>create(emitter -> {
                    VideoDefinition definition = null;
                    for (VideoDefinition definitionItem : definitions) {
                        if (definitionItem == VideoDefinition.Audio && !TextUtils.isEmpty(videoItem.audioUrl)) {
                            definition = definitionItem;
                            break;
                        }
                        if (VideoItemUtils.hasDefinition(videoItem, definitionItem)) {
                            definition = definitionItem;
                            break;
                        }
                    }
                    if (definition == null) { // 如果不存在指定清晰度
                        // The error goes to the subscriber, and return stops building, so nothing
                        // is registered.
                        emitter.onError(new Throwable("definition not found"));
                        return;
                    }
                    if (definition == VideoDefinition.Audio) {
                        videoItem.playInfo.audio = new PlayItem();
                        videoItem.playInfo.audio.cdnList = new CDNInfo[1];

                        //region 实例化 audio
                        CDNInfo audio = new CDNInfo();
                        audio.url = videoItem.audioUrl;
                        audio.size = videoItem.audioSize;
                        videoItem.playInfo.audio.cdnList[0] = audio;
                        //endregion
                    }
                    DownloadModel downloadModel = new DownloadModel();
                    CDNInfo cdnItem = VideoItemUtils.selectCdn(videoItem, definition);

                    if (definition == VideoDefinition.Audio) {
                        downloadModel.url = cdnItem.url;
                        downloadModel.fileType = FileType.Audio;
                        downloadModel.availableCDN.add(cdnItem.url);
                    } else {
                        downloadModel.url = VideoPlayerUtils.decodeUrl(cdnItem.enc_url);
                        downloadModel.fileType = FileType.Video;
                        for (CDNInfo cdn : new VideoDataSourceHelper().getPlayInfoByDefinition(videoItem, definition).cdnList) {
                            downloadModel.availableCDN.add(VideoPlayerUtils.decodeUrl(cdn.enc_url));
                        }
                    }

                    // The size comes from the selected CDN entry, so progress is measured against
                    // that one file.
                    downloadModel.totalLength = cdnItem.size;
                    downloadModel.definition = definition;
                    downloadModel.videoId = videoItem.videoId;
                    downloadModel.videoToken = token;
                    downloadModel.extraInfo = userParam;
                    downloadModel.playItem = new VideoDataSourceHelper().getPlayInfoByDefinition(videoItem, definition);
                    downloadModel.partnerId = videoItem.videoInfo.partnerId;
                    downloadModel.guid = videoItem.guid;
                    // Subtitles are copied only in this video path.
                    downloadModel.subtitleItems = videoItem.subtitleItems;

                    SegmentDownloadTask task = null;
                    synchronized (taskList) {
                        for (DownloadTask query : taskList) {
                            // Matching also requires a SegmentDownloadTask, because the reuse
                            // branch reads rootModel.
                            if (query.getVideoDownloadInfo().equals(downloadModel) && query instanceof SegmentDownloadTask) {
                                task = (SegmentDownloadTask) query;
                                DownloadModel rootModel = task.rootModel;
                                // Only url, videoToken and targetFolder are refreshed on an
                                // existing task; its name, status and downloaded length stay as
                                // they were.
                                rootModel.url = downloadModel.url;
                                rootModel.videoToken = downloadModel.videoToken;
                                rootModel.targetFolder = targetFolder;
                                // From here on the existing root is the model that gets persisted.
                                downloadModel = rootModel;
                                break;
                            }
                        }
                    }
                    // 如果队列中不存在，新建
                    if (task == null) {
                        // Only a new task gets a file name, a zero downloadLength and the New
                        // status.
                        final String legalName = VideoPlayerUtils.replaceIllegalChar(name);
                        StringBuilder downFile = new StringBuilder(legalName).append("_").append(videoId).append(".").append(MimeTypeMap.getFileExtensionFromUrl(downloadModel.url));
                        downloadModel.targetName = downFile.toString();
                        downloadModel.videoName = legalName;
                        downloadModel.fileType = FileType.Video;

                        downloadModel.videoDuration = videoItem.duration;
                        downloadModel.targetFolder = getTargetFolder();
                        downloadModel.downloadLength = 0;
                        downloadModel.isEncrypt = isEncrypt;
                        downloadModel.status = TaskStatus.New;
                        downloadModel.videoToken = token;
                        downloadModel.extraInfo = userParam;
                        task = new SegmentDownloadTask(downloadModel);
                        (task).setExecutor(defaultThreadPool);
                        taskList.add(task);

                    }
                    // Attaching the listener on both branches means a reused task also reports
                    // through the shared listener.
                    task.setStateListener(globalInternalListener);
                    globalInternalListener.onStateChanged(downloadModel);
                    emitter.onNext(task);
                    emitter.onComplete();
                }))
                .subscribeOn(Schedulers.io());
    }

    ///////////////////////////////////////////////////////////////////////////
    //  网络变动接受
    ///////////////////////////////////////////////////////////////////////////

    private NetChangeReceiver netChangeReceiver;
    /**
     * Holds only one listener; each registerNetReceiver call replaces it.
     */
    private OnNetChangeListener onNetChangeListener;

    /**
     * 注册网络变动监听
     *
     * @param onNetChangeListener 网络变动监听
     */
    public void registerNetReceiver(OnNetChangeListener onNetChangeListener) {
        // The receiver is registered at most once, so repeated calls only swap the listener.
        if (netChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            netChangeReceiver = new NetChangeReceiver();
            context.registerReceiver(netChangeReceiver, intentFilter);
        }
        this.onNetChangeListener = onNetChangeListener;
    }

    /**
     * 注销网络变动监听
     */
    public void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            context.unregisterReceiver(netChangeReceiver);
            // Clearing the field lets a later registerNetReceiver call register a fresh receiver.
            netChangeReceiver = null;
        }
        onNetChangeListener = null;
    }

    /**
     * Classifies the network with NetUtils.getNetworkType and calls exactly one method on the
     * current onNetChangeListener; any value not caught by the first three branches falls through
     * to onNoAvailable.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int netWorkState = NetUtils.getNetworkType(context);
            // 3: wifi，2/4: 移动网络，不大于1: 无连接
            if (netWorkState == NetUtils.NETWORK_WIFI) {
                onNetChangeListener.onWifi();
            } else if (netWorkState == NetUtils.NETWORK_2G || netWorkState == NetUtils.NETWORK_3G) {
                onNetChangeListener.onMobile();
            } else if (netWorkState <= NetUtils.NETWORK_NONE) {
                onNetChangeListener.onDisConnect();
            } else {
                onNetChangeListener.onNoAvailable();
            }
        }
    }

    /**
     * Only a Downloading task is cancelled before its files are deleted and it is dropped from
     * taskList. This method does not touch modelList or the MMKV store itself.
     */
    public void deleteTask(DownloadTask task) {
        if (task.getTaskStatus() == TaskStatus.Downloading) {
            task.cancel();
        }
        task.deleteFiles();
        taskList.remove(task);
    }

}
