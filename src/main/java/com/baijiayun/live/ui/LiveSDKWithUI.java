/*
 * Opens the live room from either kind of enter-room model, putting the model into the intent as a
 * serializable extra under a key that tells the room which kind it got. Also keeps one
 * process-wide exit listener, which the room reads back through getRoomExitListener.
 */
package com.baijiayun.live.ui;

import android.content.Context;
import android.content.Intent;

import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.io.Serializable;

/**
 * 大班课入口：带参码或签名打开直播间。平板用三分屏界面，手机用单屏界面。
 */
public class LiveSDKWithUI {

    static final String EXTRA_JOIN_CODE_MODEL = "join_code_model";
    static final String EXTRA_SIGN_MODEL = "sign_model";

    /**
     * 退到后台时是否继续播放声音，进程内全局
     */
    public static boolean isAudioBackOpen = false;

    /**
     * Static, so one listener serves every room opened in the process; it stays null until
     * setRoomExitListener is called.
     */
    private static LPRoomExitListener roomExitListener;

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback exitCallback);
    }

    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        start(context, EXTRA_JOIN_CODE_MODEL, model);
    }

    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        start(context, EXTRA_SIGN_MODEL, model);
    }

    private static void start(Context context, String key, Serializable model) {
        // Tablets get the triple-pane activity; every other device gets the single-screen one.
        Class<?> activity = DisplayUtils.isPad(context) ? LiveRoomTripleActivity.class : LiveRoomSingleActivity.class;
        Intent intent = new Intent(context, activity);
        intent.putExtra(key, model);
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        roomExitListener = listener;
    }

    static LPRoomExitListener getRoomExitListener() {
        return roomExitListener;
    }
}
