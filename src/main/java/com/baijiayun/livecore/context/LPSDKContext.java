/*
 * Declares the shared session context of a live room: listeners, room and user information,
 * network servers, view models, configuration, and factories for task queues. Because it extends
 * LPLaunchListener, an implementation can also receive launch callbacks itself, while
 * setLaunchListener registers a separate launch listener. Error reporting uses its own listener
 * pair, setErrorListener and getRoomErrorListener, separate from the room status listener.
 * Implementations end the context's lifecycle through onDestroy.
 */
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livecore.hubble.LPHubbleManager;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPLoginModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.chatresponse.LPResChatLoginModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginModel;
import com.baijiayun.livecore.network.ChatServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.RoomServer;
import com.baijiayun.livecore.utils.LPSDKTaskQueue;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiayun.livecore.viewmodels.impl.LPMediaViewModel;
import com.baijiayun.livecore.wrapper.LPAVManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK全局上下文环境
 */
public interface LPSDKContext extends LPLaunchListener {

    /**
     * 设置LPRoomStatusListener
     *
     * @param listener 房间状态监听
     */
    void setRoomStatusListener(LPRoomStatusListener listener);

    /**
     * 设置LPLaunchListener
     *
     * @param launchListener 进房监听
     */
    void setLaunchListener(LPLaunchListener launchListener);

    /**
     * 获取房间信息
     */

    LPRoomInfo getRoomInfo();

    /**
     * 获取当前用户角色
     */

    LPConstants.LPUserType getRole();

    /**
     * 获取当前用户信息
     */

    LPUserModel getCurrentUser();

    /**
     * 获取主讲人信息
     */

    IUserModel getPresenterUser();

    /**
     * 获取当前授课老师信息
     */
    LPUserModel getTeacherUser();

    /**
     * 设置当前授课老师信息
     */
    void setTeacherUser(LPUserModel user);

    /**
     * 获取聊天服务器返回的信息
     */

    LPResChatLoginModel getChatLoginModel();

    /**
     * 获取房间服务器返回的信息
     */

    LPResRoomLoginModel getRoomLoginModel();

    /**
     * 获取调试日志信息
     */

    ArrayList<String> getDebugLog();

    /**
     * The chat, room and web server accessors expose the network connection objects held by the
     * context to components that receive it.
     */
    ChatServer getChatServer();

    RoomServer getRoomServer();

    LPWebServer getWebServer();

    /**
     * 是否是老师或助教
     */
    boolean isTeacherOrAssistant();

    /**
     * 是否是主讲人
     */
    boolean isPresenter();

    /**
     * 是否是分组直播
     */
    boolean isGroupLive();

    /**
     * 是否是伪直播
     */
    boolean isMockLive();

    /**
     * Returns a plain boolean; getAuditionEndInfo is the separate accessor that returns
     * audition-end details as strings.
     */
    boolean isAudition();

    /**
     * 是否展示总人数
     *
     * @return 布尔值
     */
    boolean getDisplayAccumulateUserSrc();

    /**
     * The whiteboard and group-user flags are exposed as booleans, so callers read them as on or
     * off switches.
     */
    boolean enableMultiWhiteboard();

    boolean enableGroupUsersPublic();

    Context getContext();

    /**
     * 获取进房配置
     */
    LPEnterRoomNative getEnterRoomConfig();

    LPMediaModel getMediaInfo();

    /**
     * Backup picture hosts come as a list, while getDefaultPicHost returns a single host string.
     */
    List<String> getBackupPicHosts();

    String getDefaultPicHost();

    String getCurrentPPTUrl();

    void setCurrentPPTUrl(String currentPPTUrl);

    /**
     * The map is keyed by PPT URL with an Integer value per URL. addPPTLoadFailUrl is the declared
     * way to record a failed URL in it.
     */
    HashMap<String, Integer> getPPTLoadFailRecord();

    /**
     * 记录加载失败的PPT地址
     */
    void addPPTLoadFailUrl(String fileNotExitUrl);

    /**
     * 获取master地址
     */
    LPIpAddress getMasterServerIpAddress();

    /**
     * 获取master信息
     */
    LPLoginModel getMasterInfo();

    /**
     * The three queue factories each take an LPTaskQueueListener and return a new LPSDKTaskQueue.
     * The initial, chat and room queues are created through separate calls.
     */
    LPSDKTaskQueue createInitialTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createChatTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    LPSDKTaskQueue createRoomTaskQueue(LPSDKTaskQueue.LPTaskQueueListener listener);

    String getRoomToken();

    /**
     * Registers the OnLiveRoomListener that getRoomErrorListener later returns. It is separate
     * from the listener given to setRoomStatusListener.
     */
    void setErrorListener(OnLiveRoomListener listener);

    OnLiveRoomListener getRoomErrorListener();

    LPAVManager getAVManager();

    OnlineUserVM getOnlineUserVM();

    SpeakQueueVM getSpeakQueueVM();

    CloudFileVM getCloudFileVM();

    LPGlobalViewModel getGlobalVM();

    LPMediaViewModel getMediaVM();

    /**
     * The interface fixes only the array type, not its length or element order.
     */
    String[] getAuditionEndInfo();

    /**
     * 获取分组id
     */
    int getGroupId();

    /**
     * 设置分组id
     */
    void setGroupId(int groupId);

    /**
     * The lifecycle end of the context, declared next to getters for servers and view models that
     * callers reach through it.
     */
    void onDestroy();

    String getPartnerId();

    List<LPExpressionModel> getExpressions();

    /**
     * 拉流端是否支持双流模式
     */
    boolean isDualStreamModelEnabled();

    /**
     * 设置拉流端是否支持双流模式
     */
    void setDualStreamModeEnabled(boolean dualStreamModeEnabled);

    /**
     * 是否是双师课
     */
    boolean isDualTeacher();

    /**
     * 获取麦克风音量
     */
    float getMicVolumeLevel();

    /**
     * 获取缓冲时长
     */
    float getBufferTime();

    /**
     * Partner and feature settings come back as typed config objects rather than individual flags.
     */
    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    LPFeatureConfig getFeatureConfig();

    /**
     * 是否混流模式
     */
    boolean isMixModeOn();

    /**
     * 是否是分组老师或助教
     */
    boolean isGroupTeacherOrAssistant();

    boolean isGenerateCourseReport();

    /**
     * The deploy type and link type come from LPConstants enums, so callers switch on enum values
     * rather than strings.
     */
    LPConstants.LPDeployType getDeployType();

    boolean enableMyGroupUsersPublish();

    /**
     * 记录debug日志
     */
    void updateDebugLog(String log);

    /**
     * Returns the LPHubbleManager held by the context.
     */
    LPHubbleManager getHubbleManager();

    LPConstants.LPLinkType getLinkType();

    boolean isPushLive();

    /**
     * The version is returned as a String.
     */
    String getVersion();
}
