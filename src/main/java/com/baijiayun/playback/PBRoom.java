/*
 * Declares the playback room contract: entering and quitting a room, binding the video player that
 * drives playback, and exposing room data plus view models for documents, chat, online users,
 * toolbox and shapes. Room events reach callers as RxJava Observables for custom broadcasts, media
 * playback, video status and announcement changes. newShapeVM is the only view-model accessor that
 * takes an argument, a shape receiver listener; the others take none.
 */
package com.baijiayun.playback;

import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.OnlineUserVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.ToolBoxVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.bean.PartnerConfig;
import com.baijiayun.videoplayer.listeners.OnSwitchPlaybackListener;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回放Room类
 */

public interface PBRoom {

    // 进入房间
    void enterRoom(LPLaunchListener launchListener);

    // 获取roomId
    long getRoomId();

    // 退出房间
    void quitRoom();

    // 绑定player
    void bindPlayer(IBJYVideoPlayer player);

    // 获取player
    IBJYVideoPlayer getPlayer();

    // 回放类型
    int getRecordType();

    // 播放器切换监听
    void setOnSwitchPlaybackListener(OnSwitchPlaybackListener listener);

    // 切换消息组
    void setMessageGroup(int messageGroup);

    void setMessageModeTAOnly(boolean messageModeTAOnly);

    String getPackageSignalFile();

    // 是否是本地，脱网回放
    boolean isPlaybackOffline();

    OnLiveRoomListener getPBRoomListener();

    Observable<LPJsonModel> getObservableOfCustomBroadcast();

    Observable<Boolean> getObservableOfPlayMedia();

    Observable<Boolean> getObservableOfVideoStatus();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    void requestAnnouncement();

    IUserModel getCurrentUser();

    IUserModel getTeacherUser();

    DocListVM getDocListVM();

    ToolBoxVM getToolBoxVM();

    OnlineUserVM getOnlineUserVM();

    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener shapeReceiverListener);

    ChatVM getChatVM();

    List<String> getBackupPicHosts();

    String getDefaultPicHost();

    String getAudioUrl();

    /**
     * Same type as PBRoomData.templateName, which Gson reads from the template key.
     */
    PBConstants.TemplateType getTemplateType();

    /**
     * Same map type as PBRoomData.pptFiles.
     */
    HashMap<String, String> tryLocalPPTFile();

    PartnerConfig getPartnerConfig();

    /**
     * Uses the same UserVideo value type as PBRoomData.userVideoMap, keyed by String.
     */
    Map<String, PBRoomData.UserVideo> getUserVideoInfo();

    String getRoomToken();
}
