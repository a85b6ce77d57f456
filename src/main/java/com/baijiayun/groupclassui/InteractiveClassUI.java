/*
 * Starts the group class screen by launching GroupClassActivity with the room login model attached
 * as an Intent extra. A join-code login goes under the key "code" and a sign login under "sign",
 * so the activity can tell which one it received. A process-wide default resolution is also kept
 * in a public static field; it starts at LOW until setDefaultResolution replaces it.
 */
package com.baijiayun.groupclassui;

import android.content.Context;
import android.content.Intent;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

import java.util.ArrayList;

public final class InteractiveClassUI {
    public interface OnShareListener {
        ArrayList<? extends ShareGroupClassModel> getShareList();
    }
    public static LPConstants.LPResolutionType defaultResolution = LPConstants.LPResolutionType.LOW;
    /**
     * 使用加入房间码登录直播间
     * @param context
     * @param loginModel 加入房间码进入房间的配置信息
     */
    public static void enterRoom(Context context, LPJoinCodeEnterRoomModel loginModel) {
        Intent intent = new Intent(context, GroupClassActivity.class);
        // The putExtra overload that accepts this model needs it to be Parcelable or Serializable.
        // The key string must match the one the activity reads.
        intent.putExtra("code", loginModel);
        context.startActivity(intent);
    }

    /**
     * 使用sign登录直播间
     * @param context
     * @param loginModel 使用sign进入房间的配置信息
     */
    public static void enterRoom(Context context, LPSignEnterRoomModel loginModel) {
        Intent intent = new Intent(context, GroupClassActivity.class);
        // Same launch path as the join-code overload, but under the "sign" key.
        intent.putExtra("sign", loginModel);
        context.startActivity(intent);
    }


    public static void setDefaultResolution(LPConstants.LPResolutionType defaultResolution) {
        InteractiveClassUI.defaultResolution = defaultResolution;
    }
}
