/*
 * Gives SDK parts one shared entry point to the Android context, the room and chat servers, the
 * SAEngine, the current and teacher users, and the room broadcast module. A listener is stored
 * with setRoomListener and read back through getRoomListener, alongside onDestroy.
 */
package com.baijiayun.playback.context;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.RoomBroadcastModule;

public interface LPSDKContext {

    Context getContext();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    SAEngine getSAEngine();

    LPUserModel getCurrentUser();

    LPUserModel getTeacherUser();

    boolean isTeacherOrAssistant();

    RoomBroadcastModule getGlobalVM();

    String getVersion();

    void onDestroy();

    void setRoomListener(OnLiveRoomListener listener);

    OnLiveRoomListener getRoomListener();
}
