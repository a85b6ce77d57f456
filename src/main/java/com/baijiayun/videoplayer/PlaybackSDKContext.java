/*
 * Supplies the playback room's shared services: one PBRoomServer built on the signal engine serves
 * as both room and chat server, the broadcast module is created on first request, and a fixed
 * online student represents the viewer. From construction it listens to the server's user-list
 * stream and keeps the last teacher who entered, so getTeacherUser reflects the signals replayed
 * so far. onDestroy ends that subscription and the broadcast module's subscriptions.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.PBRoomServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPRxUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 回放房间的上下文：信令引擎驱动的房间服务器、全局广播模块，以及观看者和老师。
 * 观看者是一个在线的学生；老师取自信令中进入房间的老师。
 */
public class PlaybackSDKContext implements LPSDKContext {

    private final Context context;
    private final SAEngine saEngine;
    private final PBRoomServer roomServer;
    private final LPUserModel currentUser;
    private LPUserModel teacherUser;
    private RoomBroadcastModule globalVM;
    private OnLiveRoomListener roomListener;
    private final Disposable teacherDisposable;

    public PlaybackSDKContext(Context context, SAEngine saEngine) {
        this.context = context;
        this.saEngine = saEngine;
        roomServer = new PBRoomServer(saEngine);
        // The viewer always has id -1 and student type, so isTeacherOrAssistant is false unless
        // currentUser.type is changed elsewhere.
        currentUser = new LPUserModel("-1");
        currentUser.type = PBConstants.LPUserType.Student;
        currentUser.status = PBConstants.LPUserState.Online;
        currentUser.name = "";
        // Subscribed in the constructor so teacher changes are caught from the first user-list
        // emission; errors are only printed.
        teacherDisposable = roomServer.getObservableOfUserList().subscribe(this::recordTeacher, Throwable::printStackTrace);
    }

    private void recordTeacher(List<LPResRoomUserListModel> models) {
        for (LPResRoomUserListModel model : models) {
            // Only teacher entries matter; entries without a user are skipped.
            if (model.user == null || model.user.type != PBConstants.LPUserType.Teacher) {
                continue;
            }
            if ("user_in".equals(model.messageType)) {
                teacherUser = model.user;
            } else if ("user_out".equals(model.messageType) && model.user.equals(teacherUser)) {
                teacherUser = null;
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public RoomServer getRoomServer() {
        return roomServer;
    }

    @Override
    public ChatServer getChatServer() {
        return roomServer;
    }

    @Override
    public SAEngine getSAEngine() {
        return saEngine;
    }

    @Override
    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    @Override
    public LPUserModel getTeacherUser() {
        return teacherUser;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return currentUser.type == PBConstants.LPUserType.Teacher || currentUser.type == PBConstants.LPUserType.Assistant;
    }

    @Override
    public synchronized RoomBroadcastModule getGlobalVM() {
        // Synchronized so concurrent first calls create only one module.
        if (globalVM == null) {
            globalVM = new RoomBroadcastModule(this);
        }
        return globalVM;
    }

    @Override
    public String getVersion() {
        return "3.3.0";
    }

    @Override
    public void onDestroy() {
        LPRxUtils.dispose(teacherDisposable);
        // Only a module that was actually created is destroyed.
        if (globalVM != null) {
            globalVM.onDestroy();
        }
    }

    @Override
    public void setRoomListener(OnLiveRoomListener listener) {
        roomListener = listener;
    }

    @Override
    public OnLiveRoomListener getRoomListener() {
        return roomListener;
    }
}
