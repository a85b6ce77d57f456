/*
 * Checks the arguments in a fixed order, numeric ids first and then the token. The first failure
 * is reported once through the optional listener. Otherwise it starts PBRoomActivity with the
 * values as typed extras.
 */
package com.baijiayun.videoplayer.ui.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

/**
 * 回放入口：检查参数后打开回放房间。
 */
public class PBRoomUI {

    public static final String EXTRA_ROOM_ID = "pb_room_id";
    public static final String EXTRA_ROOM_TOKEN = "pb_room_token";
    public static final String EXTRA_SESSION_ID = "pb_room_session_id";
    public static final String EXTRA_CONFIG = "pb_room_config";

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String message);
    }

    /**
     * roomId 与 sessionId 为数字；sessionId 为 "-1" 或空时不指定场次。
     */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId,
                                   VideoPlayerConfig config, OnEnterPBRoomFailedListener listener) {
        // A null context returns without telling the listener.
        if (context == null) {
            return;
        }
        long room;
        long session;
        try {
            // A null or non-numeric roomId or sessionId throws NumberFormatException, and both
            // report the same room-number message; an empty sessionId becomes -1, the same value
            // "-1" parses to.
            room = Long.parseLong(roomId);
            session = TextUtils.isEmpty(sessionId) ? -1 : Long.parseLong(sessionId);
        } catch (NumberFormatException e) {
            if (listener != null) {
                listener.onEnterPBRoomFailed("房间号错误");
            }
            return;
        }
        // Checked after the ids, so roomId "abc" with an empty token reports only the room-number
        // error.
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onEnterPBRoomFailed("token 不能为空");
            }
            return;
        }
        Intent intent = new Intent(context, PBRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, room);
        intent.putExtra(EXTRA_ROOM_TOKEN, token);
        intent.putExtra(EXTRA_SESSION_ID, session);
        // The ids go in as long extras, so the reader must use getLongExtra; a null config is
        // replaced by defaults.
        intent.putExtra(EXTRA_CONFIG, config == null ? new VideoPlayerConfig() : config);
        if (!(context instanceof Activity)) {
            // Android throws when startActivity is called from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
