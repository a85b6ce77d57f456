/*
 * Declares the operations a live-room host offers to the rest of the UI. They cover role and
 * private-chat queries, PPT view and whiteboard page control, red packets, dialogs and toasts,
 * attaching and detaching local audio and video, and moving Switchable views between the main,
 * max, full-screen and speaker-list positions. The interface holds no state itself, so any shared
 * state and any required call order come from the implementer.
 */
package com.baijiayun.live.ui.activity;

import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.live.ui.speakerlist.item.Switchable;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.widgets.toolbar.ShapeChangeData;

public interface LiveRoomRouterListener {
    PPTView getPPTView();

    boolean enableAnimPPTView(boolean enable);

    void setPPTShowType(LPConstants.LPPPTShowWay showWay);

    void notifyPageCurrent(int page);

    void changePage(String pageId, int index);

    boolean isGroupTeacherOrAssistant();

    boolean canStudentDraw();

    void showDebugBtn();


    IUserModel getPrivateChatUser();

    boolean isPrivateChat();

    boolean isTeacherOrAssistant();

    boolean isCurrentUserTeacher();

    void onPrivateChatUserChange(IUserModel item);

    void switchRedPacketUI(boolean show, LPRedPacketModel mRedPacketModel);

    void onRepublishRedPacket();

    void navigateToPPTDrawing(boolean canDraw);

    /**
     * Overload of the boolean variant; which one runs is fixed at compile time by the argument
     * type, a ShapeChangeData here.
     */
    void navigateToPPTDrawing(ShapeChangeData bean);

    void addPPTWhiteboardPage();

    void deletePPTWhiteboardPage(int currentPosition);

    void sendImageMessage(String picturePath);

    void showError(LPError error);

    void showToast(String msg);

    void setRemarksEnable(boolean enable);

    void showBleDialog();

    void dismissEvaDialog();

    void dismissQuizDlg();

    void showSavePicDialog(byte[] bitmap);

    void realSaveBmpToFile(byte[] data);


    void attachLocalVideo();

    void closeTimer();

    void detachLocalVideo();

    void attachLocalAVideo();

    //不暂用摄像头音频
    void attachLocalAudio();

    void requestAward(IUserModel mClickUser);

    /**
     * Same as the single-argument form but passes an explicit count, given as a String.
     */
    void requestAward(IUserModel mClickUser, String count);

    void dismissCustomWebpage();

    void handleUserCloseAction(RemoteItem remoteItem);

    LiveRoom getLiveRoom();

    int getSpeakApplyStatus();

    /**
     * @param switchable 被切换的view
     */
    void switchToFullScreen(Switchable switchable, boolean enable);

    /**
     * @param switchable 被切换的view
     */
    void switchToMainScreen(Switchable switchable);

    /**
     * Speaker-list counterpart of the screen-switching methods around it.
     */
    void switchToSpeakList(Switchable switchable);

    /**
     * @param switchable 被切换的view
     */
    void switchToMaxScreen(Switchable switchable);

    /**
     * Returns the Switchable the implementer holds for the main screen position, with
     * getMaxScreenItem doing the same for the max position.
     */
    Switchable getMainScreenItem();

    Switchable getMaxScreenItem();
}
