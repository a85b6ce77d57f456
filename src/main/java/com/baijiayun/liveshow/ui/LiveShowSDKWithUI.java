/*
 * Both enterRoom overloads put their model into an Intent extra under its own key and start
 * LiveShowActivity. The setters store the share listener, shop fragment and exit listener in
 * static fields of LiveRoomBaseActivity. Those values are therefore shared by the whole process
 * rather than tied to a single launch.
 */
package com.baijiayun.liveshow.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.listeners.share.LPShareListener;

import java.io.Serializable;

/**
 * 直播带货入口：设置分享、商品面板、退出与登录冲突回调后打开 LiveShowActivity
 */
public class LiveShowSDKWithUI {

    /**
     * Distinct keys let the two model types be told apart in the Intent extras.
     */
    public static final String EXTRA_JOIN_CODE_MODEL = "join_code_model";
    public static final String EXTRA_SIGN_MODEL = "sign_model";

    public interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback exitCallback);
    }

    /**
     * Handed to the exit and conflict listeners; calling exit or cancel reports the host's
     * decision back.
     */
    public interface LPRoomExitCallback {
        void exit();

        void cancel();
    }

    public interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType endType, LPRoomExitCallback exitCallback);
    }

    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel model) {
        start(context, EXTRA_JOIN_CODE_MODEL, model);
    }

    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        start(context, EXTRA_SIGN_MODEL, model);
    }

    /**
     * The model is Serializable so it can travel in the Intent extras.
     */
    private static void start(Context context, String key, Serializable model) {
        Intent intent = new Intent(context, LiveShowActivity.class);
        intent.putExtra(key, model);
        // A non-Activity Context such as the Application has no task of its own, so Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setOnShareClickListener(LPShareListener listener) {
        LiveRoomBaseActivity.lpRoomShareClickListener = listener;
    }

    /**
     * Stores the given Fragment instance itself in a static field, where it stays referenced after
     * this call returns.
     */
    public static void setShopFragment(Fragment fragment) {
        LiveRoomBaseActivity.shopFragment = fragment;
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        LiveRoomBaseActivity.exitListener = listener;
    }
}
