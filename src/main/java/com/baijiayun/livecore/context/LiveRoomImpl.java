/*
 * Implements the LiveRoom interface as a front for a LiveRoomSDKContext: almost every query and
 * request is passed on to that context's room info, partner config, global view model, room
 * server, web server or AV manager. A room is entered through joinRoomByCode or joinRoomBySign,
 * which fill in the context's room info and current user and then start the initial task queue in
 * launchRoom. switchRoom and reconnect first release the cached view models and then run other
 * task queues from the context, each with its own listener. When any of the three queues succeeds,
 * it reports entry to the hubble manager, runs the global view model's launch hooks, notifies the
 * launch listener and subscribes to kick-out. Feature view models are built on first request and
 * cached in fields; quitRoom tears down the view models, the context, the subscriptions and
 * logging.
 */
package com.baijiayun.livecore.context;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.LiveRoomSDKContext;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPTSModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.utils.CrashHandler;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPDualTeacherViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPLiveShowViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPPPTViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPQuizViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPStudyRoomViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPToolBoxViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPZXYBViewModel;
import com.baijiayun.livecore.viewmodels.impl.PPTVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.livecore.wrapper.impl.LPRTCRecorderImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LiveRoomImpl implements LiveRoom {

    /**
     * Holds the state for the whole room. It is created in the constructor and reused by
     * switchRoom and reconnect, which build their task queues from it.
     */
    private LiveRoomSDKContext roomCore;
    /**
     * Queue started by launchRoom. It is kept in a field so the delayed retry can call retry() on
     * this same queue after the listener callback has returned.
     */
    private LPSDKTaskQueue taskQueue;
    /**
     * Set to true by quitRoom and returned by isQuit. The constructor starts it as false.
     */
    private boolean isQuitting = false;
    /**
     * Receives room-level errors. The same object is also registered as the context's error
     * listener, and requestClassStart and requestClassEnd call it directly to report refused
     * requests. quitRoom clears it.
     */
    private OnLiveRoomListener onLiveRoomListener;

    /**
     * View models cached here are built by their getters on first request. releaseViewModels
     * destroys and nulls the ones it covers, so the next getter call builds a new instance bound
     * to the current context.
     */
    private ChatVM chatVM;
    private DocListVM docListVM;
    private CloudFileVM cloudFileVM;
    private QuizVM quizVM;
    private ToolBoxVM toolBoxVM;
    private LiveShowVM liveShowVM;
    private StudyRoomVM studyRoomVM;
    private ZXYBVM zxybVM;
    private DualTeacherVM dualTeacherVM;
    /**
     * One instance is shared by every caller of newShapeVM; each later listener is added to it.
     */
    private ShapeVM shapeVM;

    /**
     * Counts failed tasks in the initial launch queue. It goes up by one on each failed task and
     * is reset to 0 when a task completes without error. It serves as the retry delay in seconds
     * and as the give-up threshold (give up once it exceeds 3).
     */
    private int retryCount = 0;
    /**
     * Pending delayed retry of the launch queue. It is disposed when launch gives up and again in
     * quitRoom, so no retry fires after the room is left.
     */
    private Disposable retryDisposable;
    /**
     * Current kick-out subscription. It is replaced after every successful launch, switch or
     * reconnect, and disposed in quitRoom.
     */
    private Disposable kickOutDisposable;
    /**
     * Source of the local roll in requestCloudRobRedPacket.
     */
    private final Random random = new Random();


    /**
     * Creates the context with the SDK deploy type and registers this room with the hubble
     * manager. It also records time_page_open as the page-open timestamp in the enter-room
     * payload, so it is in place before any join method runs.
     */
    public LiveRoomImpl(Context context) {
        if (roomCore == null) {
            roomCore = new LiveRoomSDKContext(context, LiveSDK.getDeployType());
            isQuitting = false;
        }
        LPHubbleManager lpHubbleManager = roomCore.getHubbleManager();
        lpHubbleManager.initLiveRoom(this);
        lpHubbleManager.enterRoomPayloadPut("time_page_open", String.valueOf(System.currentTimeMillis()));
        // The log topic is set here so that every log line written by the join methods and the
        // launch callbacks carries it.
        AliYunLogHelper.getInstance().setTopic("直播");
        // Appends the host app's identity to the SDK version string. For package com.example.app
        // at versionName 2.1.0 the value is APP_com.example.app_2.1.0. If the package lookup
        // throws NameNotFoundException, the stack trace is printed and the version string is left
        // unchanged.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            String extraVer = "APP".concat("_").concat(packageInfo.packageName).concat("_").concat(packageInfo.versionName);
            LPSdkVersionUtils.setSdkVersion(extraVer);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the context for entry by join code, then calls launchRoom. The code is trimmed, so
     * " abc12 " is stored and logged as abc12. Room info starts as an empty LPRoomInfo because no
     * room id is known yet, and the user is stored with an empty replace role. A null joinCode
     * throws at the trim, before the context is touched.
     */
    public void joinRoomByCode(LPJoinCodeEnterRoomModel model, LPLaunchListener launchListener) {
        String joinCode = model.joinCode.trim();

        LPRoomInfo lpRoomInfo = new LPRoomInfo();
        roomCore.setRoomInfo(lpRoomInfo);

        LPUserModel lpUserModel = new LPUserModel(model.userName, model.userAvatar, model.userType);
        lpUserModel.customStr = model.customStr;
        roomCore.setCurrentUser(lpUserModel, "");
        roomCore.setJoinCode(joinCode);

        // A user who joins as Teacher is also stored as the room's teacher user, so getTeacherUser
        // returns the local user from the start.
        if (model.userType == LPConstants.LPUserType.Teacher) {
            roomCore.setTeacherUser(roomCore.getCurrentUser());
        }
        // These log calls read the current user back from the context, so they must come after
        // setCurrentUser. They also pass the join code to the log helper before the launch begins.
        AliYunLogHelper.getInstance().setDefaultConfig(roomCore.getContext(), roomCore.isDualTeacher());
        AliYunLogHelper.getInstance().addDebugLog("参加码进房间：" + joinCode + ", 用户信息：" + roomCore.getCurrentUser().toString());
        AliYunLogHelper.getInstance().setCode(joinCode);
        launchRoom(launchListener);
    }

    /**
     * Works like joinRoomByCode, but for entry by signature. The room id and sign are known up
     * front and stored on the context. The user also carries number, group id and replacement
     * number, and the model's replace role is passed to setCurrentUser. The room id, sign and user
     * go to the log helper before launchRoom runs.
     */
    public void joinRoomBySign(LPSignEnterRoomModel model, LPLaunchListener launchListener) {
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = model.roomId;
        roomCore.setRoomInfo(roomInfo);
        roomCore.setSignCode(model.sign);

        LPUserModel user = new LPUserModel(model.userName, model.userAvatar, model.userType);
        user.number = model.userNumber;
        user.groupId = model.groupId;
        user.replaceUserNumber = model.replaceUserNumber;
        user.customStr = model.customStr;
        roomCore.setCurrentUser(user, model.replaceUserRole);
        if (model.userType == LPConstants.LPUserType.Teacher) {
            roomCore.setTeacherUser(roomCore.getCurrentUser());
        }
        AliYunLogHelper.getInstance().setDefaultConfig(roomCore.getContext(), roomCore.isDualTeacher());
        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(model.roomId), model.sign, roomCore.getCurrentUser());
        AliYunLogHelper.getInstance().addDebugLog("签名进房间：" + model.roomId + ", 用户信息：" + roomCore.getCurrentUser().toString());

        launchRoom(launchListener);
    }

    /**
     * Stores the listener and registers the same object as the context's error listener. Passing
     * null clears both.
     */
    @Override
    public void setOnLiveRoomListener(OnLiveRoomListener onLiveRoomListener) {
        this.onLiveRoomListener = onLiveRoomListener;
        roomCore.setErrorListener(this.onLiveRoomListener);
    }

    @Override
    public void setRoomStatusListener(LPRoomStatusListener lprRoomStatusListener) {
        roomCore.setRoomStatusListener(lprRoomStatusListener);
    }

    /**
     * Runs the initial task queue built by the context. The launch listener is installed on the
     * context first, so step progress and the final result reach it. The listener is removed after
     * success or after the final failure, so later callbacks go nowhere. The queue listener logs
     * each task, retries failures after a growing delay, and completes the entry sequence when the
     * last task finishes.
     */
    private void launchRoom(LPLaunchListener launchListener) {
        roomCore.setLaunchListener(launchListener);
        taskQueue = roomCore.createInitialTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "尝试进入教室");
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(final LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem item) {
                // Any task that carries an error counts as a failure. A task with no error is a
                // completed step.
                boolean needReset = item.getError() != null;
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + item.getTaskName() + ". 进度 " + taskQueue.getIndexOfTask(item) + "/" + taskQueue.getTaskCount() + ", 是否出错=" + needReset);
                if (needReset) {
                    retryCount++;
                    // Failures are sent to the hubble manager only once retries are exhausted,
                    // classified by the failing task. The network check and both enter-room tasks
                    // report FAIL_WWW, the master server task reports FAIL_MS and the room server
                    // task reports FAIL_RS. Any other task type reports nothing.
                    if (retryCount > 3) {
                        if (item instanceof LiveRoomSDKContext.NetworkCheckTask
                                || item instanceof LiveRoomSDKContext.EnterRoomWithCodeTask
                                || item instanceof LiveRoomSDKContext.EnterRoomWithSignTask) {
                            roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_WWW);
                        } else if (item instanceof LiveRoomSDKContext.MasterServerTask) {
                            roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_MS);
                        } else if (item instanceof LiveRoomSDKContext.RoomServerTask) {
                            roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_RS);
                        }
                    }
                    AliYunLogHelper.getInstance().addErrorLog("重连次数：" + retryCount + ". 当前任务=" + item.getTaskName() + ", 错误码=" + item.getError().getCode() + ", 错误信息=" + item.getError().getMessage());
                    // 重试超过3次或致命错误时直接回调出错，不再重试
                    if (retryCount > 3 || isFatalLaunchError(item.getError())) {
                        // Giving up: any pending retry is cancelled and the error is passed to the
                        // launch listener through the context. The listener is then dropped and
                        // the queue stopped, so no further progress or result reaches the caller.
                        LPRxUtils.dispose(retryDisposable);
                        roomCore.onLaunchError(item.getError());
                        roomCore.setLaunchListener(null);
                        taskQueue.stop();
                        return true;
                    } else {
                        // The delay grows with the failure count. The first failure waits 1
                        // second, the second 2 and the third 3. A fourth failure in a row pushes
                        // the count to 4, which exceeds 3 and ends the launch above. The retry
                        // runs on the Android main thread. Failed tasks return true on both paths;
                        // completed tasks return false.
                        retryDisposable = Observable.timer(retryCount, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> retryTaskQueue(aLong));
                        roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "进入教室出错");
                    }
                    return true;
                }else {
                    // For a completed step, progress is reported as the task's index over the task
                    // count, and the failure counter is reset. The three-retry limit therefore
                    // applies to each run of consecutive failures, not to the whole launch: a
                    // success after two failures gives the next failing task a fresh 1-second
                    // delay.
                    roomCore.onLaunchSteps(taskQueue.getIndexOfTask(item),taskQueue.getTaskCount());
                    retryCount = 0;
                }
                return false;
            }

            // Called by the timer. It retries the queue held in the taskQueue field, which is the
            // one launchRoom started, and logs the current failure count.
            private void retryTaskQueue(Long aLong) throws Exception {
                AliYunLogHelper.getInstance().addErrorLog("队列重试" + ", 第 " + retryCount + "次");
                taskQueue.retry();
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                taskQueue.stop();
                roomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomCore.getHubbleManager().enterRoom();
                getOnlineUserVM();
                roomCore.getGlobalVM().onRoomLaunchSuccess();
                roomCore.onLaunchSuccess(LiveRoomImpl.this);
                roomCore.setLaunchListener(null);
                roomCore.getGlobalVM().onPostRoomLaunchSuccess();
                subscribeKickOut();
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(roomCore.getRoomInfo().roomId), roomCore.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("进房间成功");
            }
        });
        taskQueue.start();
    }

    // 出现这些错误码时不再重连，直接回调出错
    private boolean isFatalLaunchError(LPError error){
        // Four codes end the launch at once, with no retry: device not supported, WebRTC type not
        // supported, entry forbidden and the new-small-course code. Any other code goes through
        // the timed retry until the count exceeds 3.
        return error.getCode() == LPError.CODE_ERROR_DEVICE_NOT_SUPPORTED || error.getCode() == LPError.CODE_ERROR_WEBRTC_TYPE_NOT_SUPPORT ||
                error.getCode() == LPError.CODE_ERROR_ENTER_ROOM_FORBIDDEN || error.getCode() == LPError.CODE_ERROR_NEW_SMALL_COURSE;
    }

    /**
     * Re-enters through the context's room task queue after releasing this object's view models
     * and the context's resources. There is no timed retry here. A failed task is reported to the
     * hubble manager by its type, and the callback returns true. On success, the launch listener
     * passed in is called directly, rather than through the context.
     */
    @Override
    public void switchRoom(final LPLaunchListener launchListener) {
        AliYunLogHelper.getInstance().addDebugLog("大小班切换");
        releaseViewModels();
        roomCore.releaseResources();
        roomCore.setLaunchListener(launchListener);
        LPSDKTaskQueue taskQueue =
                roomCore.createRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
                    @Override
                    public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                    }

                    @Override
                    public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem item) {
                        if (roomCore.getRoomInfo() != null) {
                            roomCore.updateDebugLog(System.currentTimeMillis() + "#" + roomCore.getRoomInfo().roomId + "-" + roomCore.getCurrentUser().getUserId() + "-切换教室失败");
                            AliYunLogHelper.getInstance().addDebugLog(roomCore.getRoomInfo().roomId + "-" + roomCore.getCurrentUser().getUserId() + "-切换教室失败");
                        } else {
                            roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "切换教室失败");
                            AliYunLogHelper.getInstance().addErrorLog("切换教室失败");
                        }
                        // Unlike launchRoom, every failed task is reported to the hubble manager
                        // at once, using the same task-to-code mapping but no retry count.
                        boolean needReset = item.getError() != null;
                        if (needReset) {
                            if (item instanceof LiveRoomSDKContext.NetworkCheckTask
                                    || item instanceof LiveRoomSDKContext.EnterRoomWithCodeTask
                                    || item instanceof LiveRoomSDKContext.EnterRoomWithSignTask) {
                                roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_WWW);
                            } else if (item instanceof LiveRoomSDKContext.MasterServerTask) {
                                roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_MS);
                            } else if (item instanceof LiveRoomSDKContext.RoomServerTask) {
                                roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_RS);
                            }
                        }
                        return needReset;
                    }

                    @Override
                    public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                        taskQueue.stop();
                        roomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                        roomCore.getHubbleManager().enterRoom();
                        getOnlineUserVM();
                        roomCore.getGlobalVM().onRoomLaunchSuccess();
                        launchListener.onLaunchSuccess(LiveRoomImpl.this);
                        roomCore.setLaunchListener(null);
                        // When room info is null, the success line is logged without the room id
                        // and user id.
                        if (roomCore.getRoomInfo() != null)
                            roomCore.updateDebugLog(System.currentTimeMillis() + "#" + roomCore.getRoomInfo().roomId + "-" + roomCore.getCurrentUser().getUserId() + "-切换教室成功");
                        else
                            roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "切换教室成功");
                        roomCore.getGlobalVM().onPostRoomLaunchSuccess();
                        subscribeKickOut();
                        AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(roomCore.getRoomInfo().roomId), roomCore.getCurrentUser());
                        AliYunLogHelper.getInstance().addDebugLog("切换教室成功");
                    }
                });
        taskQueue.start();
    }

    public PublishSubject<String> getPublishSubjectOfDebugVideo() {
        return roomCore.getGlobalVM().getPublishSubjectOfDebugVideo();
    }

    public List<String> getBackupPicHosts() {
        return roomCore.getBackupPicHosts();
    }

    public String getDefaultPicHost() {
        return roomCore.getDefaultPicHost();
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return roomCore.isTeacherOrAssistant();
    }

    @Override
    public boolean isTeacher() {
        return roomCore.isTeacher();
    }

    @Override
    public boolean isGroupTeacherOrAssistant() {
        return roomCore.isGroupTeacherOrAssistant();
    }

    /**
     * Rebuilds the session in place. View models are released, the context is told to reconnect,
     * and the context's enter-room queue runs. A failed task is reported to the hubble manager
     * and, if a launch listener was given, to that listener; the listener is then cleared and the
     * queue stopped. With a null listener the queue is not stopped, but the callback still returns
     * true for the failed task.
     */
    @Override
    public void reconnect(final LPLaunchListener launchListener) {
        releaseViewModels();
        roomCore.reconnect();
        roomCore.setLaunchListener(launchListener);
        AliYunLogHelper.getInstance().addDebugLog("重连，重进房间");
        LPSDKTaskQueue taskQueue = roomCore.createEnterRoomTaskQueue(new LPSDKTaskQueue.LPTaskQueueListener() {
            @Override
            public void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue) {
                roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "尝试进入教室");
            }

            @Override
            public boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, LPSDKTaskQueue.TaskItem item) {
                AliYunLogHelper.getInstance().addDebugLog("当前任务=" + item.getTaskName() + ". 进度 " + taskQueue.getIndexOfTask(item) + "/" + taskQueue.getTaskCount());
                boolean needReset = item.getError() != null;
                if (needReset) {
                    if (item instanceof LiveRoomSDKContext.NetworkCheckTask
                            || item instanceof LiveRoomSDKContext.EnterRoomWithCodeTask
                            || item instanceof LiveRoomSDKContext.EnterRoomWithSignTask) {
                        roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_WWW);
                    } else if (item instanceof LiveRoomSDKContext.MasterServerTask) {
                        roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_MS);
                    } else if (item instanceof LiveRoomSDKContext.RoomServerTask) {
                        roomCore.getHubbleManager().onUpLoadFail(LPHubbleManager.FAIL_RS);
                    }
                    AliYunLogHelper.getInstance().addErrorLog("当前任务=" + item.getTaskName() + ", 错误码=" + item.getError().getCode() + ", 错误信息=" + item.getError().getMessage());
                    if (launchListener != null) {
                        launchListener.onLaunchError(item.getError());
                        roomCore.setLaunchListener(null);
                        taskQueue.stop();
                    }
                } else {
                    // Progress is reported only for tasks that finish without error. There is no
                    // failure counter to reset on this path.
                    roomCore.onLaunchSteps(taskQueue.getIndexOfTask(item), taskQueue.getTaskCount());
                }
                return needReset;
            }

            @Override
            public void onTaskQueueFinished(LPSDKTaskQueue taskQueue) {
                taskQueue.stop();
                roomCore.getHubbleManager().enterRoomPayloadPut("time_client_ready", String.valueOf(System.currentTimeMillis()));
                roomCore.getHubbleManager().enterRoom();
                getOnlineUserVM();
                roomCore.getGlobalVM().onRoomLaunchSuccess();
                roomCore.onLaunchSuccess(LiveRoomImpl.this);
                roomCore.setLaunchListener(null);
                roomCore.getGlobalVM().onPostRoomLaunchSuccess();
                subscribeKickOut();
                AliYunLogHelper.getInstance().setLiveRoomInfo(String.valueOf(roomCore.getRoomInfo().roomId), roomCore.getCurrentUser());
                AliYunLogHelper.getInstance().addDebugLog("重连成功");
            }
        });
        taskQueue.start();
    }

    /**
     * The previous subscription is disposed first. switchRoom and reconnect call this again after
     * every success, and without the dispose each call would add another subscriber, so a single
     * kick-out would run quitRoom several times. Kick-out errors are delivered on the Android main
     * thread.
     */
    private void subscribeKickOut() {
        LPRxUtils.dispose(kickOutDisposable);
        kickOutDisposable = getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread()).subscribe(error -> handleKickOut(error));
    }


    /**
     * Being kicked out leaves the room through the full quitRoom teardown, after the error code
     * and message are logged.
     */
    private void handleKickOut(LPError error) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("被踢出房间，错误码=" + error.getCode() + ", 错误信息=" + error.getMessage());
        quitRoom();
    }

    /**
     * This getter and the other room-info getters below read fields of the context's current
     * LPRoomInfo directly, with no null check.
     */
    @Override
    public int getMaxActiveUsers() {
        return roomCore.getRoomInfo().maxActiveUsers;
    }

    @Override
    public int getMaxBackUpUsers() {
        return roomCore.getRoomInfo().maxBackupUsers;
    }

    @Override
    public String getRoomBackgroundUrl() {
        return roomCore.getRoomInfo().roomBackgroundUrl;
    }

    @Override
    public boolean isDefaultWhiteBoard() {
        return roomCore.getRoomInfo().isDefaultWhiteboard;
    }

    @Override
    public CustomColor getCustomColor() {
        return roomCore.getRoomInfo().customColor;
    }

    @Override
    public String getWhiteboardBackgroundUrl() {
        return roomCore.getRoomInfo().whiteboardUrl;
    }

    @Override
    public void requestForbidList() {
        roomCore.getGlobalVM().requestForbidList();
    }

    /**
     * Convenience overload: it sends the same request with needFrequentFlag set to true. Both
     * overloads pass false as the middle argument.
     */
    @Override
    public void requestKickOutUser(String userNumber) {
        roomCore.getGlobalVM().requestKickOutUser(userNumber, false, true);
    }

    @Override
    public void requestKickOutUser(String userNumber, boolean needFrequentFlag) {
        roomCore.getGlobalVM().requestKickOutUser(userNumber, false, needFrequentFlag);
    }

    @Override
    public Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser() {
        return roomCore.getGlobalVM().getObservableOfBlockedUser();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate() {
        return roomCore.getGlobalVM().getPublishSubjectOfDocViewUpdate();
    }

    @Override
    public LPAwardConfig[] getAwardConfigs() {
        return roomCore.getAwardConfigs();
    }

    @Override
    public Observable<LPInteractionAwardModel> getObservableOfAward() {
        return roomCore.getGlobalVM().getPublishSubjectOfAward();
    }

    @Override
    public LPInteractionAwardModel getAwardValue() {
        return roomCore.getGlobalVM().getSubjectValueOfAward();
    }

    /**
     * An award is sent from the current user's number to the target number. This overload passes a
     * null gold value; the next one passes the given gold through.
     */
    @Override
    public void requestAward(String userNumber, HashMap<String, LPAwardUserInfo> userInfoHashMap) {
        roomCore.getRoomServer().requestAward(getCurrentUser().getNumber(), userNumber, null, userInfoHashMap);
    }

    @Override
    public void requestAward(String userNumber, String gold, HashMap<String, LPAwardUserInfo> userInfoHashMap) {
        roomCore.getRoomServer().requestAward(getCurrentUser().getNumber(), userNumber, gold, userInfoHashMap);
    }

    @Override
    public Observable<LPResRoomForbidListModel> getObservableOfForbidList() {
        return roomCore.getGlobalVM().getPublishSubjectForbidList();
    }

    public String getRoomToken() {
        return roomCore.getRoomToken();
    }

    @Override
    public LPRecorder getRecorder() {
        return roomCore.getAVManager().getRecorder();
    }

    @Override
    public LPPlayer getPlayer() {
        return roomCore.getAVManager().getPlayer();
    }

    @Override
    public IUserModel getCurrentUser() {
        return roomCore.getCurrentUser();
    }

    @Override
    public IUserModel getTeacherUser() {
        return roomCore.getTeacherUser();
    }

    @Override
    public IUserModel getPresenterUser() {
        return roomCore.getPresenterUser();
    }

    @Override
    public SpeakQueueVM getSpeakQueueVM() {
        // Returns null instead of throwing when there is no context.
        if (roomCore == null) return null;
        return roomCore.getSpeakQueueVM();
    }

    /**
     * Built on first call and reused until releaseViewModels nulls it.
     */
    @Override
    public ChatVM getChatVM() {
        if (chatVM == null) chatVM = new LPChatViewModel(roomCore);
        return chatVM;
    }

    @Override
    public DocListVM getDocListVM() {
        if (docListVM == null)
            docListVM = new LPDocListViewModel(roomCore);
        return docListVM;
    }

    @Override
    public CloudFileVM getCloudFileVM() {
        return roomCore.getCloudFileVM();
    }

    @Override
    public OnlineUserVM getOnlineUserVM() {
        if (roomCore == null) return null;
        return roomCore.getOnlineUserVM();
    }

    /**
     * Builds a new PPT view model on every call and does not keep it in a field. Each one shares
     * the cached document list view model, which getDocListVM creates here if it does not exist
     * yet.
     */
    public PPTVM createPPTVM(PPTVM.LPPPTFragmentInterface fragmentInterface) {
        return new LPPPTViewModel(fragmentInterface, roomCore, getDocListVM());
    }

    /**
     * The first call creates the shape view model with its listener. Each later call registers its
     * listener on the same instance and returns that instance, so all callers share one view model
     * until releaseViewModels destroys it.
     */
    @Override
    public ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener listener) {
        if (shapeVM == null) {
            shapeVM = new LPShapeViewModel(roomCore, listener);
        } else {
            ((LPShapeViewModel) shapeVM).addShapeReceiver(listener);
        }
        return shapeVM;
    }

    @Override
    public QuizVM getQuizVM() {
        if (quizVM == null) quizVM = new LPQuizViewModel(roomCore);
        return quizVM;
    }

    @Override
    public ToolBoxVM getToolBoxVM() {
        if (toolBoxVM == null) toolBoxVM = new LPToolBoxViewModel(roomCore);
        return toolBoxVM;
    }

    @Override
    public LiveShowVM getLiveShowVM() {
        if (liveShowVM == null) liveShowVM = new LPLiveShowViewModel(roomCore);
        return liveShowVM;
    }

    @Override
    public StudyRoomVM getStudyRoomVM() {
        if (studyRoomVM == null) studyRoomVM = new LPStudyRoomViewModel(roomCore);
        return studyRoomVM;
    }

    @Override
    public ZXYBVM getZXYBVM() {
        if (zxybVM == null) zxybVM = new LPZXYBViewModel(roomCore);
        return zxybVM;
    }

    @Override
    public DualTeacherVM getDualTeacherVM() {
        if (dualTeacherVM == null) dualTeacherVM = new LPDualTeacherViewModel(roomCore);
        return dualTeacherVM;
    }

    /**
     * Full teardown. isQuitting is set first, so isQuit returns true while the rest of the steps
     * run. View models are released, and the context's error listener is cleared before the
     * context's onDestroy. The kick-out and retry subscriptions are disposed. The static beauty
     * and whiteness levels of LPRTCRecorderImpl are reset to 0, so a later room does not inherit
     * them. The leave-room log line is added before the log helper and crash handler are
     * destroyed.
     */
    @Override
    public void quitRoom() {
        isQuitting = true;
        releaseViewModels();
        if (roomCore != null) {
            roomCore.setErrorListener(null);
            // When room info is null, the leave-room line is logged without the room id and user
            // id.
            if (roomCore.getRoomInfo() != null)
                roomCore.updateDebugLog(System.currentTimeMillis() + "#" + roomCore.getRoomInfo().roomId + "-" + roomCore.getCurrentUser().getUserId() + "-离开教室");
            else
                roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "离开教室");
            roomCore.onDestroy();
        }
        onLiveRoomListener = null;
        LPRxUtils.dispose(kickOutDisposable);
        LPRxUtils.dispose(retryDisposable);
        LPRTCRecorderImpl.beautyLevel = 0f;
        LPRTCRecorderImpl.whitenessLevel = 0f;
        AliYunLogHelper.getInstance().addDebugLog("离开房间");
        AliYunLogHelper.getInstance().onDestroy();
        CrashHandler.getInstance().destroy();
    }

    /**
     * Destroys each cached view model it covers and nulls its field, so the getters build new
     * instances on the next call. Fields that are already null are skipped, so a second call in a
     * row does nothing.
     */
    private void releaseViewModels() {
        if (chatVM != null) {
            chatVM.destroy();
            chatVM = null;
        }
        if (docListVM != null) {
            docListVM.destroy();
            docListVM = null;
        }
        if (cloudFileVM != null) {
            cloudFileVM.destroy();
            cloudFileVM = null;
        }
        if (quizVM != null) {
            quizVM.destroy();
            quizVM = null;
        }
        if (toolBoxVM != null) {
            toolBoxVM.destroy();
            toolBoxVM = null;
        }
        if (liveShowVM != null) {
            liveShowVM.destroy();
            liveShowVM = null;
        }
        if (studyRoomVM != null) {
            studyRoomVM.destroy();
            studyRoomVM = null;
        }
        if (zxybVM != null) {
            zxybVM.destroy();
            zxybVM = null;
        }
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
    }

    /**
     * Each emission passes through unchanged; the map only widens LPResRoomUserInModel to the
     * IUserInModel interface.
     */
    @Override
    public Observable<IUserInModel> getObservableOfUserIn() {
        return roomCore.getGlobalVM().getPublishSubjectUserIn().map(model -> toUserInModel(model));
    }

    private static IUserInModel toUserInModel(LPResRoomUserInModel inModel) throws Exception {
        return inModel;
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitch() {
        return roomCore.getGlobalVM().getPublishSubjectClassSwitch();
    }

    /**
     * If class has already started, an error is given to the room listener (when one is set) and
     * nothing is sent. Otherwise the recorder's video definition is turned into a number, class
     * start is requested, and the current time is broadcast under classroom_real_start_time.
     */
    @Override
    public void requestClassStart() {
        if (roomCore.getGlobalVM().isClassStarted()) {
            if (null != onLiveRoomListener) {
                onLiveRoomListener.onError(LPError.getNewError(LPError.CODE_ERROR_STATUS_ERROR, getResources().getString(R.string.lp_class_already_start_hint, getResources().getString(R.string.lp_override_class_start))));
            }
            return;
        }
        // LOW maps to 0, HIGH to 2, _720 to 4 and _1080 to 6; any other resolution type keeps -1.
        // A recorder set to _720 therefore sends 4.
        LPConstants.LPResolutionType resolutionType = getRecorder().getVideoDefinition();
        int videoDefinition = -1;
        switch (resolutionType) {
            case LOW:
                videoDefinition = 0;
                break;
            case HIGH:
                videoDefinition = 2;
                break;
            case _720:
                videoDefinition = 4;
                break;
            case _1080:
                videoDefinition = 6;
                break;
        }
        // The first argument is true only in a new group class whose switchRoomRole is not 2 (see
        // isGroupTeacherSwitchRoom). The second argument is always 0, and the large-class
        // definition comes from the partner config.
        roomCore.getRoomServer().requestClassStart(roomCore.isNewGroupClass() && !isGroupTeacherSwitchRoom(), 0, videoDefinition, roomCore.getPartnerConfig().largeClassDefinition);
        // The start time is the local clock in milliseconds, sent as a JSON object, with both
        // boolean flags of requestBroadcastSend set to true.
        LPTSModel lpTsModel = new LPTSModel();
        lpTsModel.ts = System.currentTimeMillis();
        roomCore.getRoomServer().requestBroadcastSend("classroom_real_start_time", LPJsonUtils.toJsonObject(lpTsModel), true, true);
    }


    private Resources getResources() {
        return roomCore.getContext().getResources();
    }

    @Override
    public Observable<Integer> getObservableOfClassStart() {
        return roomCore.getGlobalVM().getPublishSubjectClassStart();
    }

    /**
     * There are three cases. A one-on-one template room whose info has fromSelfStudyTeachOutside
     * set sends a plain class-end request, whatever the user's role. Otherwise, teachers and
     * assistants send class end with the new-group flag and the room's classEndOperation. The
     * exception is an assistant whose admin auth exists but lacks classStartEnd, who gets a
     * permission error. Any other role also gets a permission error. Errors go only to
     * onLiveRoomListener and are dropped when it is null.
     */
    @Override
    public void requestClassEnd() {
        if (getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                && roomCore.getRoomInfo().fromSelfStudyTeachOutside) {
            roomCore.getRoomServer().requestClassEnd();
        } else if (roomCore.getCurrentUser().type == LPConstants.LPUserType.Teacher ||
                roomCore.getCurrentUser().type == LPConstants.LPUserType.Assistant) {
            if (roomCore.getCurrentUser().type == LPConstants.LPUserType.Assistant && getAdminAuth() != null && !getAdminAuth().classStartEnd) {
                if (null != onLiveRoomListener) {
                    onLiveRoomListener.onError(LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(R.string.lp_class_start_deny)));
                }
                return;
            }
            roomCore.getRoomServer().requestClassEnd(roomCore.isNewGroupClass(), roomCore.getRoomInfo().classEndOperation);
        } else {
            if (null != onLiveRoomListener) {
                onLiveRoomListener.onError(new LPError(LPError.CODE_ERROR_PERMISSION_DENY, getResources().getString(R.string.lp_class_end_hint, getResources().getString(R.string.lp_override_role_teacher_or_assistant), getResources().getString(R.string.lp_override_class_end))));
            }
        }
    }

    @Override
    public Observable<Integer> getObservableOfClassEnd() {
        return roomCore.getGlobalVM().getPublishSubjectClassEnd();
    }

    @Override
    public Observable<LPResRoomDebugModel> getObservableOfDebug() {
        return roomCore.getGlobalVM().getPublishSubjectDebug();
    }

    @Override
    public Observable<Long> getObservableOfRealStartTime() {
        return roomCore.getGlobalVM().getPublishSubjectOfRealStartTime();
    }

    @Override
    public Observable<LPError> getObservableOfKickOut() {
        return roomCore.getGlobalVM().getObservableOfKickOut();
    }

    /**
     * Each conflict is written to the debug log as it passes. The map runs once per subscriber, so
     * with two subscribers each conflict is logged twice.
     */
    @Override
    public Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return roomCore.getGlobalVM().getPublishSubjectOfLoginConflict().map(this::onLoginConflict);
    }

    private ILoginConflictModel onLoginConflict(LPResRoomLoginConflictModel m) throws Exception {
        roomCore.updateDebugLog(System.currentTimeMillis() + "#" + "登录冲突");
        return m;
    }

    /**
     * Status emissions are dropped while isCloudRecord is false. The check runs for each emission,
     * so values start passing once the room allows cloud recording.
     */
    @Override
    public Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus() {
        return roomCore.getGlobalVM().getObservableOfCloudRecordStatus2().filter(recordValueModel -> isCloudRecordAvailable(recordValueModel));
    }

    private boolean isCloudRecordAvailable(LPCloudRecordModel.LPRecordValueModel recordValueModel) throws Exception {
        return isCloudRecord();
    }

    /**
     * Returns null when the request is sent, and a permission error otherwise. It refuses when
     * cloud recording is not available, or when the user is an assistant whose admin auth lacks
     * cloudRecord. An assistant with no admin auth yet is allowed.
     */
    @Override
    public LPError requestCloudRecord(LPConstants.CloudRecordStatus status) {
        if (!isCloudRecord()) {
            return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        if (isAssistant()) {
            LPAdminAuthModel adminAuth = getAdminAuth();
            if (adminAuth != null && !adminAuth.cloudRecord) return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        roomCore.getGlobalVM().requestCloudRecord(status);
        return null;
    }

    @Override
    public Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing() {
        // Uses the same cloud-record gate as the status stream, checked for each emission.
        return roomCore.getGlobalVM().requestCloudRecordStartProcessing().filter(model -> isCloudRecordStartAllowed(model));
    }

    private boolean isCloudRecordStartAllowed(LPResRoomCloudRecordStartProcessingModel lpResRoomCloudRecordStartProcessingModel) throws Exception {
        return isCloudRecord();
    }

    @Override
    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return roomCore.getGlobalVM().getObservableOfForbidAllChatStatus();
    }

    /**
     * An assistant whose admin auth lacks forbidAndKick is ignored silently. Unlike forbidChat,
     * nothing is returned to say the request was refused.
     */
    @Override
    public void requestForbidAllChat(boolean forbidAll) {
        if (isAssistant()) {
            LPAdminAuthModel adminAuth = getAdminAuth();
            if (adminAuth != null && !adminAuth.forbidAndKick) return;
        }
        roomCore.getGlobalVM().requestForbidAllChat(forbidAll);
    }

    @Override
    public void requestForbidAllAudio(boolean forbidAllAudio) {
        roomCore.getGlobalVM().requestForbidAllAudio(forbidAllAudio);
    }

    @Override
    public void requestDivideGroup(LPDivideGroupModel divideGroupModel) {
        roomCore.getGlobalVM().requestDivideGroup(divideGroupModel);
    }

    @Override
    public void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode roomLayoutMode) {
        roomCore.getGlobalVM().requestRoomLayoutSwitch(roomLayoutMode);
    }

    @Override
    public boolean getForbidAllAudioStatus() {
        return roomCore.getGlobalVM().getForbidAllAudioStatus();
    }

    /**
     * Reads the forbid state for the group type only; getForbidStatus below reads any type.
     */
    @Override
    public boolean getForbidAllChatStatus() {
        return roomCore.getGlobalVM().getForbidAllStatus(LPConstants.LPForbidChatType.TYPE_GROUP);
    }

    @Override
    public boolean getForbidStatus(LPConstants.LPForbidChatType forbidChatType) {
        return roomCore.getGlobalVM().getForbidAllStatus(forbidChatType);
    }

    /**
     * Falls back to a new model built with false when the context or its global view model is
     * missing, instead of throwing.
     */
    @Override
    public LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus() {
        if (roomCore == null || roomCore.getGlobalVM() == null){
            return new LPCloudRecordModel.LPRecordValueModel(false);
        }
        return roomCore.getGlobalVM().getCloudRecordStatus();
    }

    @Override
    public Observable<LPDivideGroupModel> getObservableOfDivideGroup() {
        // Divide-group events are moved to the Android main thread before delivery, as are the
        // self-forbid and forbid-all-audio streams below.
        return roomCore.getGlobalVM().getObservableOfDivideGroup().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public LPConstants.LPMediaType getRoomMediaType() {
        return roomCore.getRoomInfo().mediaType;
    }

    @Override
    public Observable<IAnnouncementModel> getObservableOfAnnouncementChange() {
        // Each announcement is logged with its content and link before it reaches the subscriber.
        return roomCore.getGlobalVM().getPublishSubjectAnnouncement().doOnNext(m -> logAnnouncement(m));
    }

    private static void logAnnouncement(IAnnouncementModel m) throws Exception {
        AliYunLogHelper.getInstance().addDebugLog("公告：" + m.getContent() + "---" + m.getLink());
    }

    @Override
    public void requestAnnouncement() {
        roomCore.getRoomServer().requestNotice();
    }

    @Override
    public void requestAnnouncement(int limiter) {
        roomCore.getRoomServer().requestNotice(limiter);
    }

    @Override
    public void requestAnnouncement(boolean fromLatest) {
        roomCore.getRoomServer().requestNotice(fromLatest);
    }

    /**
     * Checks whether the current user's type is Assistant; the admin-auth permission checks below
     * depend on it.
     */
    public boolean isAssistant() {
        return roomCore.getCurrentUser().getType() == LPConstants.LPUserType.Assistant;
    }

    /**
     * An assistant needs the notice flag in their admin auth. A refused change returns a
     * permission error; a sent change returns null. The overload with showCount below makes the
     * same check but returns nothing either way.
     */
    @Override
    public LPError changeRoomAnnouncement(String title, String text) {
        if (isAssistant()) {
            LPAdminAuthModel adminAuth = getAdminAuth();
            if (adminAuth != null && !adminAuth.notice) return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        roomCore.getRoomServer().requestNoticeChange(title, text);
        return null;
    }

    @Override
    public void changeRoomAnnouncement(int showCount, String title, String text) {
        if (isAssistant()) {
            LPAdminAuthModel adminAuth = getAdminAuth();
            if (adminAuth != null && !adminAuth.notice) return;
        }
        roomCore.getRoomServer().requestNoticeChange(showCount, title, text);
    }

    /**
     * Follows the same pattern with the forbidAndKick flag; the duration is passed to the global
     * view model unchanged.
     */
    @Override
    public LPError forbidChat(IUserModel user, long during) {
        if (isAssistant()) {
            LPAdminAuthModel adminAuth = getAdminAuth();
            if (adminAuth != null && !adminAuth.forbidAndKick) return LPError.getNewError(LPError.CODE_ERROR_PERMISSION_DENY);
        }
        roomCore.getGlobalVM().forbidSingleChat(user, during);
        return null;
    }

    @Override
    public Observable<IForbidChatModel> getObservableOfForbidChat() {
        return roomCore.getGlobalVM().getPublishSubjectForbidChatUser().map(model -> toForbidChatModel(model));
    }

    private static IForbidChatModel toForbidChatModel(LPRoomForbidChatModel lpRoomForbidChatModel) throws Exception {
        return lpRoomForbidChatModel;
    }

    @Override
    public Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return roomCore.getGlobalVM().getPublishSubjectForbidChatSelf().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> getObservableOfForbidAllAudioStatus() {
        return roomCore.getGlobalVM().getObservableOfForbidAllAudioSubscribe().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcast() {
        return roomCore.getGlobalVM().getPublishSubjectForBroadcastRev();
    }

    @Override
    public Observable<LPKVModel> getObservableOfBroadcastCache() {
        return roomCore.getGlobalVM().getPublishSubjectForBroadcastCacheRev();
    }

    @Override
    public Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch() {
        return roomCore.getGlobalVM().getObservableOfRoomLayoutSwitch();
    }

    @Override
    public LPConstants.RoomLayoutMode getCurrentRoomLayout() {
        return roomCore.getGlobalVM().getRoomLayoutSwitchSubscribe();
    }

    @Override
    public LPError sendBroadcast(String key, Object obj, boolean cache) {
        return roomCore.getGlobalVM().sendBroadCast(key, obj, cache);
    }

    @Override
    public LPError requestBroadcastCache(String key) {
        return roomCore.getGlobalVM().requestBroadcastCache(key);
    }

    @Override
    public String getRoomTitle() {
        return roomCore.getRoomInfo().title;
    }

    @Override
    public long getRoomId() {
        return roomCore.getRoomInfo().roomId;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return roomCore.getRoomInfo().roomType;
    }

    @Override
    public long getRoomStartTime() {
        return roomCore.getRoomInfo().startTime;
    }

    @Override
    public long getRoomStartTimeTs() {
        return roomCore.getRoomInfo().startTimets;
    }

    @Override
    public boolean isClassStarted() {
        return roomCore.getGlobalVM().isClassStarted();
    }

    @Override
    public boolean isQuit() {
        return isQuitting;
    }

    /**
     * Both web requests identify the room by its id converted to a string.
     */
    @Override
    public Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed() {
        return roomCore.getWebServer().checkRecordStatus(String.valueOf(roomCore.getRoomInfo().roomId));
    }

    @Override
    public Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus() {
        return roomCore.getWebServer().getPlaybackStatus(String.valueOf(roomCore.getRoomInfo().roomId));
    }

    @Override
    public boolean getForbidRaiseHandStatus() {
        // Staff, meaning teachers and assistants at room or group level, and students in
        // NewSmallGroup rooms see only the room's forbid flag. Other students are also forbidden
        // when the partner config's disableLiveSpeakRequest is 1. For them, raising a hand can be
        // off even while the room flag is false.
        if (isTeacherOrAssistant() || isGroupTeacherOrAssistant()) {
            return roomCore.getGlobalVM().getForbidRaiseHandStatus();
        } else {
            if (roomCore.getRoomInfo().roomType == LPConstants.LPRoomType.NewSmallGroup) {
                return roomCore.getGlobalVM().getForbidRaiseHandStatus();
            }
            return roomCore.getGlobalVM().getForbidRaiseHandStatus() || roomCore.getPartnerConfig().disableLiveSpeakRequest == 1;
        }
    }

    @Override
    public Observable<Boolean> getObservableOfForbidRaiseHand() {
        return roomCore.getGlobalVM().getObservableOfForbidRaiseHand();
    }

    @Override
    public void requestForbidRaiseHand(boolean isForbid) {
        roomCore.getGlobalVM().requestForbidRaiseHand(isForbid);
    }

    @Override
    public boolean getAutoOpenCameraStatus() {
        // True only when speakCameraTurnOn is exactly 1; any other value, including 0, means
        // false.
        return roomCore.getRoomInfo().speakCameraTurnOn == 1;
    }

    @Override
    public Observable<Boolean> getObservableOfShareDesktop() {
        return roomCore.getGlobalVM().getObservableOfShareDesktop();
    }

    @Override
    public Observable<Boolean> getObservableOfPlayMedia() {
        return roomCore.getGlobalVM().getObservableOfPlayMedia();
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return roomCore.getPartnerConfig();
    }

    @Override
    public LPRoomInfo getRoomInfo() {
        return roomCore.getRoomInfo();
    }

    @Override
    public LPFeatureConfig getFeatureConfig() {
        return roomCore.getFeatureConfig();
    }

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return roomCore.getGlobalVM().getPublishSubjectOfSpeakInvite();
    }

    @Override
    public Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes() {
        return roomCore.getRoomServer().getObservableOfSpeakInviteRes();
    }

    @Override
    public void sendJSCommonRoomRequest(String jsonString) {
        roomCore.getRoomServer().sendCommonRequest(jsonString);
    }

    public PublishSubject<String> getJsCommandNotifier() {
        return roomCore.getRoomServer().getObservableOfJSCommandNotifier();
    }

    @Override
    public BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange() {
        return roomCore.getRoomServer().getObservableOfPlayMode();
    }

    public LPLoginModel getMasterLoginInfo() {
        return roomCore.getMasterInfo();
    }

    public LPResRoomLoginModel getRoomLoginModel() {
        return roomCore.getRoomLoginModel();
    }

    @Override
    public String getAVLogFilePath() {
        return roomCore.getAVManager().getLivePlayer().getLogFilePath();
    }

    @Override
    public boolean isUseWebRTC() {
        return roomCore.getAVManager().isUseWebRTC();
    }

    @Override
    public Observable<LPRandomSelectValueModel> getObservableOfRandomSelect() {
        return roomCore.getRoomServer().getObservableOfRandomSelect();
    }

    @Override
    public Observable<Boolean> getObservableOfQuickMuteAllStudentMic() {
        return roomCore.getGlobalVM().getObservableOfQuickMute();
    }

    @Override
    public void quickMuteAllStudentMic(boolean isMute) {
        roomCore.getGlobalVM().requestQuickMuteAllStudentMic(isMute);
    }

    @Override
    public void requestAuthPaintColor(Map<String, String> colors) {
        roomCore.getGlobalVM().requestAuthPaintColor(colors);
    }

    @Override
    public Observable<Map<String, String>> getObservableOfAuthPaintColor() {
        return roomCore.getGlobalVM().getObservableOfAuthPaintColor();
    }

    @Override
    public Map<String, String> getAuthPaintColor() {
        return roomCore.getGlobalVM().getAuthPaintColor();
    }

    @Override
    public Observable<LPUploadScreenshotResult> uploadScreenshot(String bucket, String name, String type, String host, String dir, String preset, int width, int height, int enhance, String policy) {
        return roomCore.getWebServer().requestUploadScreenshot(bucket, name, type, host, dir, preset, width, height, enhance, policy);
    }

    @Override
    public void sendPresenterUplinkLossRate(LPPresenterLossRateModel model) {
        roomCore.getGlobalVM().sendPresenterUplinkLossRate(model);
    }

    @Override
    public void setOnWebrtcStreamStats(int updateInterval, OnWebrtcStreamStatsListener listener) {
        roomCore.getAVManager().setOnWebrtcStreamStats(updateInterval, listener);
    }

    @Override
    public void requestRedPacket(LPRedPacketModel model) {
        // Ignored unless the current user is a teacher and the model is not null.
        if (isTeacher() && model != null) roomCore.getGlobalVM().requestRedPacket(model);
    }

    /**
     * Only the red packet currently held by the global view model can be returned, and only when
     * its id equals the one given. TextUtils.equals also treats two null ids as equal.
     */
    @Override
    public LPRedPacketModel getRedPacketModel(String id) {
        LPRedPacketModel redPacket = roomCore.getGlobalVM().getRedPacket();
        return redPacket != null && TextUtils.equals(redPacket.id, id) ? redPacket : null;
    }

    @Override
    public Observable<LPRedPacketModel> getObservableOfRedPacket() {
        // The start and end of each red packet are written to the verbose log as they pass, on
        // both the start and the finish streams.
        return roomCore.getGlobalVM().getObservableOfRedPacket().doOnNext(redPacketModel -> logRedPacketStart(redPacketModel));
    }

    private static void logRedPacketStart(LPRedPacketModel redPacketModel) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨开始：" + LPJsonUtils.toString(redPacketModel));
    }

    @Override
    public Observable<String> getObservableOfRedPacketFinish() {
        return roomCore.getGlobalVM().getObservableOfRedPacketFinish().doOnNext(redPacketId -> logRedPacketFinish(redPacketId));
    }

    private static void logRedPacketFinish(String redPacketId) throws Exception {
        AliYunLogHelper.getInstance().addVerboseLog("红包雨结束：" + redPacketId);
    }

    /**
     * Checks run in order and fail as an error observable rather than by throwing: first
     * non-teachers, then bad numbers, then a partner config whose enableRedPacket is not 1. The
     * numbers require totalAmount and count to be non-negative and totalGift to be at least
     * totalAmount. For example, totalAmount 100 with totalGift 50 is rejected, while 100 with 100
     * passes.
     */
    @Override
    public Observable<LPShortResult> requestPublishRedPacket(int totalAmount, int totalGift, int count) {
        if (!isTeacher()) {
            return Observable.error(new LPException(LPError.CODE_ERROR_INVALID_USER_ROLE, "仅老师可发布红包雨"));
        } else if (totalAmount < 0 || totalGift < totalAmount || count < 0) {
            return Observable.error(new LPException(LPError.CODE_ERROR_INVALID_PARAMS, "参数错误"));
        } else if (getPartnerConfig().enableRedPacket != 1) {
            return Observable.error(new LPException(LPError.CODE_ERROR_PERMISSION_DENY, "未启用功能"));
        }
        // The sender's id, number, name and numeric type are sent as a JSON object, together with
        // the room id, partner id and room token.
        JsonObject obj = new JsonObject();
        obj.addProperty("id", roomCore.getCurrentUser().userId);
        obj.addProperty("number", roomCore.getCurrentUser().number);
        obj.addProperty("name", roomCore.getCurrentUser().name);
        obj.addProperty("type", roomCore.getCurrentUser().getType().getType());
        return roomCore.getWebServer().createRedPackage(roomCore.getRoomInfo().roomId, totalAmount, totalGift, roomCore.getPartnerId(), count, roomCore.getRoomToken(), obj);
    }

    /**
     * A local roll can stop the request. When the held red packet's id matches redPacketId and a
     * random float in [0, 1) is above its sensitivity, the attempt ends with an error and nothing
     * is sent. With sensitivity 0.3 about 70 percent of attempts stop here; with 1.0 none do. When
     * no packet is held, or it has another id, the request is sent.
     */
    @Override
    public Observable<LPShortResult> requestCloudRobRedPacket(int redPacketId) {
        LPRedPacketModel redPacketModel = roomCore.getGlobalVM().getRedPacket();
        if (redPacketModel != null && redPacketModel.id.equals(String.valueOf(redPacketId)) && random.nextFloat() > redPacketModel.sensitivity) {
            return Observable.error(new LPException(LPError.CODE_ERROR_RED_PACKET_LOW_SENSITIVITY, "大于老师的红包灵敏度"));
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("id", roomCore.getCurrentUser().userId);
        obj.addProperty("number", roomCore.getCurrentUser().number);
        obj.addProperty("name", roomCore.getCurrentUser().name);
        obj.addProperty("type", roomCore.getCurrentUser().getType().getType());
        return roomCore.getWebServer().addRedPackageRecord(roomCore.getRoomInfo().roomId, roomCore.getRoomToken(), redPacketId, obj);
    }

    @Override
    public Observable<LPShortResult> requestCloudRedPacketRankList(int groupId) {
        return roomCore.getWebServer().getRedPackageRankList(roomCore.getRoomInfo().roomId, roomCore.getRoomToken(), groupId, roomCore.getPartnerId());
    }

    @Override
    public void sendRedPacketRankListBroadcast(JsonElement obj) {
        // Sent uncached, with both boolean flags false, unlike the class start time broadcast.
        roomCore.getRoomServer().requestBroadcastSend("interaction_red_packet_ranking_list", obj, false, false);
    }

    @Override
    public Observable<RedPacketTopList> getObservableOfRedPacketRankList() {
        return roomCore.getGlobalVM().getObservableOfRedPacketRankList();
    }

    @Override
    public Observable<LPShortResult> requestRedPacketStudent() {
        return roomCore.getWebServer().exportStudentScore(roomCore.getRoomInfo().roomId, roomCore.getRoomToken(), roomCore.getCurrentUser().number, roomCore.getPartnerId());
    }

    @Override
    public boolean isOrganizationUser() {
        // Reads userData from the enter-room config without null checks.
        return roomCore.getEnterRoomConfig().userData.isOrganizationUser;
    }

    @Override
    public String getCustomizeTeacherLabel() {
        return roomCore.getPartnerConfig().teacherLabel;
    }

    @Override
    public String getCustomizeAssistantLabel() {
        return roomCore.getPartnerConfig().assistantLabel;
    }

    @Override
    public boolean isParentRoom() {
        return roomCore.isParentRoom();
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return roomCore.getTemplateType();
    }

    @Override
    public LPConstants.SmallClassTemplateType getSmallClassTemplateType() {
        // Falls back to DEFAULT when room info or its template type is missing.
        if (roomCore.getRoomInfo() != null && roomCore.getRoomInfo().templateType != null) {
            return roomCore.getRoomInfo().templateType;
        }
        return LPConstants.SmallClassTemplateType.DEFAULT;
    }

    @Override
    public String[] getAuditionTip() {
        return roomCore.getAuditionEndInfo();
    }

    @Override
    public boolean isAudition() {
        return roomCore.isAudition();
    }

    @Override
    public Observable<LPAdminAuthModel> getObservableOfAdminAuth() {
        return roomCore.getGlobalVM().getObservableOfAdminAuth();
    }

    @Override
    public LPAdminAuthModel getAdminAuth() {
        return roomCore.getGlobalVM().getAdminAuth();
    }

    @Override
    public Observable<LPExpReportTaskModel> requestExpReportTask() {
        // Uses getRoomId, so the room id comes from the current room info, alongside the room
        // token.
        return roomCore.getWebServer().getExpReportTask(getRoomId(), roomCore.getRoomToken());
    }

    @Override
    public Observable<LPExpReportProgressModel> requestExpReportProgress() {
        return roomCore.getWebServer().getExpReportProgress(getRoomId(), roomCore.getRoomToken()).map(this::appendEmotionReportUrl);
    }

    /**
     * Only progress with status 1 gets a url. It is the web host for the current deploy type
     * followed by the report path. For room 123 and token t, the result is that host plus
     * web/room/emotionReport?room_id=123&token=t. Any other status passes through untouched.
     */
    private LPExpReportProgressModel appendEmotionReportUrl(LPExpReportProgressModel model) throws Exception {
        if (model.status == 1) { // 状态为 1 时补上报告地址
            model.url = LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()].concat("web/room/emotionReport?room_id=" + getRoomId() + "&token=" + roomCore.getRoomToken());
        }
        return model;
    }

    @Override
    public boolean isGenerateCourseReport() {
        return roomCore.isGenerateCourseReport();
    }

    @Override
    public boolean isShowEvaluation() {
        // Evaluation is shown only when both the room's hasClassEndEvaluation and the partner's
        // classEndEvalutionSwitch equal 1.
        return roomCore.getRoomInfo().hasClassEndEvaluation == 1 && roomCore.getPartnerConfig().classEndEvalutionSwitch == 1;
    }

    @Override
    public List<LPExpressionModel> getExpressions() {
        return roomCore.getExpressions();
    }

    @Override
    public void requestPPTVideoSwitch(boolean enable) {
        roomCore.getGlobalVM().requestPPTVideoSwitch(enable);
    }

    @Override
    public Observable<Boolean> getObservableOfPPTVideoSwitch() {
        return roomCore.getGlobalVM().getObservableOfPPTSwitch();
    }

    @Override
    public boolean isVideoInMain() {
        return roomCore.getGlobalVM().isVideoInMain();
    }

    @Override
    public boolean isSyncPPTVideo() {
        // A missing partner config counts as off.
        return roomCore.getPartnerConfig() != null && roomCore.getPartnerConfig().liveSyncPPTVideoSwitch == 1;
    }

    @Override
    public LPMediaVM getMediaVM() {
        return roomCore.getMediaVM();
    }

    @Override
    public boolean getStudentSwitchPPTState() {
        return roomCore.getGlobalVM().getForbidStudentSwitchPPTState();
    }

    @Override
    public Observable<Boolean> getObservableOfForbidStudentSwitchPPT() {
        return roomCore.getGlobalVM().getObservableOfForbidStudentSwitchPPT();
    }

    @Override
    public void requestForbidStudentSwitchPPT(boolean forbid) {
        roomCore.getGlobalVM().requestForbidStudentSwitchPPT(forbid);
    }

    @Override
    public void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType) {
        roomCore.getAVManager().setRemoteDefaultVideoStreamType(streamType);
    }

    @Override
    public Observable<LPUserModel> getObservableOfUserUpdate() {
        return getOnlineUserVM().getObservableOfUserUpdate();
    }

    @Override
    public void requestMirrorMode(boolean localMirror, boolean remoteMirror) {
        // Mirror settings for every user go through the speak queue view model; the overload below
        // targets one user's stream.
        roomCore.getSpeakQueueVM().requestMirrorModeAllSwitch(localMirror, remoteMirror);
    }

    @Override
    public void requestMirrorMode(String userNumber, String streamId, boolean localMirror, boolean remoteMirror) {
        roomCore.getSpeakQueueVM().requestMirrorModeSwitch(userNumber, streamId, localMirror, remoteMirror);
    }

    @Override
    public boolean enablePullAudioOnly() {
        // Audio-only pulling is offered only to students, and only when the room flag is 1.
        // autoOnStage below likewise applies only to teachers.
        return roomCore.getRoomInfo().enablePullAudioOnly==1&&roomCore.getCurrentUser().getType()==LPConstants.LPUserType.Student;
    }

    @Override
    public boolean autoOnStage() {
        return roomCore.getRoomInfo().autoOnStage == 1 && roomCore.getCurrentUser().getType() == LPConstants.LPUserType.Teacher;
    }

    @Override
    public LPDisableOtherStuVideoModel getDisableOtherStudentVideoData() {
        return roomCore.getGlobalVM().getDisableOtherStudentVideo();
    }

    @Override
    public Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo() {
        return roomCore.getGlobalVM().getObservableOfDisableOtherStudentVideo();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfRoomReload() {
        return roomCore.getRoomServer().getObservableOfRoomReload();
    }

    @Override
    public Observable<LPResRoomReloadModel> getObservableOfWebrtcChange() {
        return roomCore.getRoomServer().getObservableOfWebrtcTypeChange();
    }

    @Override
    public boolean isCloudRecord() {
        return roomCore.getGlobalVM().canCloudRecord();
    }

    @Override
    public void requestH5PPTAuth(boolean isLocal) {
        roomCore.getGlobalVM().requestH5PPTAuth(isLocal);
    }

    @Override
    public Observable<Boolean> getObservableOfH5PPTAuth() {
        return roomCore.getGlobalVM().getObservableOfH5PPTAuth();
    }

    @Override
    public boolean hasH5PPTAuth() {
        // The H5 PPT auth subject's value can be null before the first update; that case counts as
        // no auth.
        Boolean hasAuth = roomCore.getGlobalVM().getObservableOfH5PPTAuth().getValue();
        return hasAuth != null && hasAuth;
    }

    @Override
    public boolean isMockLive() {
        return roomCore.isMockLive();
    }

    @Override
    public boolean isPushLive() {
        return roomCore.isPushLive();
    }

    @Override
    public boolean isLongTerm() {
        return roomCore.getRoomInfo().isLongTerm;
    }

    @Override
    public boolean isGroupClass() {
        // Reads the room's newGroupLive flag directly, whereas isNewGroupClass asks the context.
        return roomCore.getRoomInfo().newGroupLive == 1;
    }

    @Override
    public boolean isNewGroupClass() {
        return roomCore.isNewGroupClass();
    }

    @Override
    public Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice() {
        return roomCore.getGlobalVM().getObservableOfMainScreenNotice();
    }

    @Override
    public boolean enableFixChatPanel1v1() {
        // Only one-on-one template rooms can fix the chat panel; in any other template the partner
        // flag is ignored.
        if (getSmallClassTemplateType() != LPConstants.SmallClassTemplateType.ONEONONE)
            return false;
        return getPartnerConfig().enableFixChatPanel1v1;
    }

    @Override
    public boolean hasStudentRaise() {
        // When webRTCType is 0 this is always true; for other types it depends on the room's
        // hasStudentRaise flag.
        return roomCore.getRoomInfo().webRTCType == 0 || roomCore.getRoomInfo().hasStudentRaise;
    }

    @Override
    public boolean enableScreenShare() {
        // Screen share needs a webRTCType other than 0 and 1, and the partner's
        // enableUseScreenShare switch.
        return roomCore.getRoomInfo().webRTCType != 0 && roomCore.getRoomInfo().webRTCType != 1 && roomCore.getPartnerConfig().enableUseScreenShare;
    }

    /**
     * With parent room info present, the question check goes to the parent room, using the parent
     * user's token. Otherwise it goes to the current room, using the room token.
     */
    @Override
    public Observable<String> requestQuestionBeforeClass(String content) {
        String roomId, token;
        if (roomCore.getParentRoomInfo() == null) {
            roomId = String.valueOf(roomCore.getRoomInfo().roomId);
            token = roomCore.getRoomToken();
        }else {
            roomId = String.valueOf(roomCore.getParentRoomId());
            token = roomCore.getParentRoomInfo().enterRoomParentUser.token;
        }
        return roomCore.getWebServer().checkQuestionnaireNeeded(roomId, content, token);
    }

    @Override
    public boolean enableSwitchClass() {
        // Once switching is allowed, a room whose switchRoomRole is 2 can switch only when parent
        // room info exists. Any other room can switch only when there is no parent info.
        if (isSwitchClassAllowed()) {
            if (isGroupTeacherSwitchRoom())
                return roomCore.getParentRoomInfo() != null;
            else
                return roomCore.getParentRoomInfo() == null;
        }
        return false;
    }

    /**
     * Switching is allowed when the room does not set disableSwitchClass, the room is a new group
     * class or has a parent, and the user is a teacher or assistant at room or group level.
     */
    private boolean isSwitchClassAllowed() {
        return !roomCore.getRoomInfo().disableSwitchClass
                && (isNewGroupClass() || roomCore.getParentRoomInfo() != null)
                && (isTeacherOrAssistant() || isGroupTeacherOrAssistant());
    }

    @Override
    public boolean isGroupTeacherSwitchRoom() {
        return roomCore.getRoomInfo().switchRoomRole == 2;
    }

    @Override
    public boolean isAllInParentRoom() {
        // Students, and staff with parent room info, get their answer from isParentRoom. Staff
        // without parent info ask the context's all-in-parent-room state.
        if (isTeacherOrAssistant()) {
            if (roomCore.getParentRoomInfo() != null)
                return isParentRoom();
            else
                return roomCore.isAllInParentRoom();
        }else {
            return isParentRoom();
        }
    }

    @Override
    public Observable<Integer> getObservableOfClassSwitchState() {
        return roomCore.getGlobalVM().getPublishSubjectClassSwitchState();
    }

    @Override
    public void requestSwitchClass() {
        // Staff with parent room info switch with the first flag false, passing the parent id, the
        // group id and this room's id. Staff without parent info send a quick switch carrying the
        // all-in-parent state. Students send the first flag true, with the room id from the
        // enter-room config, the group id and the parent id.
        if (isTeacherOrAssistant()) {
            if (roomCore.getParentRoomInfo() != null){
                roomCore.getRoomServer().requestSwitchClass(false, roomCore.getParentRoomId(), roomCore.getGroupId(), roomCore.getRoomInfo().roomId);
            }else {
                roomCore.getRoomServer().requestQuickSwitchClass(roomCore.isAllInParentRoom(), roomCore.getRoomInfo().roomId);
            }
        }else {
            roomCore.getRoomServer().requestSwitchClass(true, roomCore.getEnterRoomConfig().roomInfo.roomId, roomCore.getGroupId(), roomCore.getParentRoomId());
        }
    }

    @Override
    public Observable<String> requestStudyReport() {
        return roomCore.getWebServer().createStudentReport(roomCore.getRoomToken(), String.valueOf(roomCore.getRoomInfo().roomId));
    }

    @Override
    public Observable<Integer> getTaskStateSegment(String taskStateSegmentId) {
        return roomCore.getWebServer().getTaskStateSegment(taskStateSegmentId);
    }

    @Override
    public Observable<List<LPStudyReportModel>> getStudyReportList() {
        return roomCore.getWebServer().getStudyReportList(String.valueOf(roomCore.getRoomInfo().roomId), roomCore.getRoomToken());
    }

    @Override
    public Observable<Boolean> uploadDeviceInfo(Map<String, String> infoParams) {
        // The user type is sent as the string form of its numeric getType() value. For example, a
        // type whose value is 1 is sent as "1", alongside the room id, token, number and name.
        return roomCore.getWebServer().saveDeviceInfo(String.valueOf(roomCore.getRoomInfo().roomId),
                roomCore.getRoomToken(),
                roomCore.getCurrentUser().number,
                roomCore.getCurrentUser().name,
                String.valueOf(roomCore.getCurrentUser().type.getType()),
                infoParams);
    }
}
