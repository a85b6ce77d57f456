/*
 * Entry point that keeps process-wide settings in static fields and starts a room. Each enterRoom
 * stores the application context, creates a LiveRoomImpl, starts its join by code or by sign with
 * the launch listener, and returns the room. The link variant reads the query parameters and hands
 * off to one of the two model variants.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.LiveRoomImpl;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.playback.util.LPDeviceUuidFactory;

/**
 * 直播 SDK 入口：进入教室，以及全局设置。
 * The host settings below build the web hosts (LiveRoomSDKContext): with no environment prefix the
 * API prefix names the host, with one the prefix, infix and suffix do.
 */
public class LiveSDK {
    public static String customEnvironmentPrefix;
    public static String customEnvironmentInfix = "at";
    public static String customEnvironmentSuffix;
    public static String customAPIPrefix = "www";

    /**
     * These are public static switches, so a change applies to the whole process from that point
     * on.
     */
    public static boolean checkTeacherUnique = true;
    public static boolean USE_IJK_PULL_STREAM = false;
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;
    public static boolean ENABLE_AUTO_LOAD_AWARD_DRAWABLE = true;
    public static boolean IS_TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = true;

    /**
     * By default the deployment is Product, which is index 2 of LPConstants.HOSTS_WEB, and audio
     * goes out in media mode.
     */
    private static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;
    private static LPConstants.VoiceType audioOutput = LPConstants.VoiceType.VOICE_MEDIA;
    /**
     * Stored by enterRoom; it holds the application context rather than the passed one, so no
     * activity is kept alive.
     */
    private static Context appContext;

    public static LPConstants.LPDeployType getDeployType() {
        return deployType;
    }

    public static LPConstants.VoiceType getAudioOutput() {
        return audioOutput;
    }

    /**
     * The device's id, kept in the app's preferences; empty before a room was entered.
     */
    public static String getDeviceUnique() {
        if (appContext == null) {
            return "";
        }
        return new LPDeviceUuidFactory(appContext).getDeviceUuid().toString();
    }

    public static void getWebRTCZipLog(Context context, LogUtil.ZipFileListener listener) {
        LogUtil.getZipLogFile(context, listener);
    }

    public static LiveRoom enterRoom(Context context, LPJoinCodeEnterRoomModel model, LPLaunchListener launchListener) {
        // Set before the join starts, so getDeviceUnique returns an id from here on.
        appContext = context.getApplicationContext();
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.joinRoomByCode(model, launchListener);
        return liveRoom;
    }

    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel model, LPLaunchListener launchListener) {
        appContext = context.getApplicationContext();
        LiveRoomImpl liveRoom = new LiveRoomImpl(context);
        liveRoom.joinRoomBySign(model, launchListener);
        return liveRoom;
    }

    /**
     * Enters from a room link: one with a code parameter enters by join code, else by the signed
     * parameters room_id, sign, user_number, user_name, user_avatar, user_role and group_id.
     */
    public static LiveRoom enterRoom(Context context, String url, LPLaunchListener launchListener) {
        Uri uri = Uri.parse(url);
        // A non-empty code wins over any signed parameters in the same link. Example:
        // ?code=x&room_id=5 enters by code, taking the name from user_name.
        String code = uri.getQueryParameter("code");
        if (!TextUtils.isEmpty(code)) {
            return enterRoom(context, new LPJoinCodeEnterRoomModel(code, uri.getQueryParameter("user_name")), launchListener);
        }
        // Missing or non-numeric numbers become 0, so a link without user_role enters as Student
        // and one without room_id asks for room 0.
        LPSignEnterRoomModel model = new LPSignEnterRoomModel(parseLong(uri.getQueryParameter("room_id")),
                uri.getQueryParameter("user_name"),
                uri.getQueryParameter("user_number"),
                uri.getQueryParameter("user_avatar"),
                (int) parseLong(uri.getQueryParameter("group_id")),
                LPConstants.LPUserType.from((int) parseLong(uri.getQueryParameter("user_role"))),
                uri.getQueryParameter("sign"));
        // an as-camera address names the user whose camera this device stands in for
        model.replaceUserNumber = uri.getQueryParameter("replace_user_number");
        model.replaceUserRole = uri.getQueryParameter("replace_user_role");
        return enterRoom(context, model, launchListener);
    }

    /**
     * Null, empty or non-numeric text gives 0 instead of an exception. Example: "42" gives 42 and
     * "12a" gives 0.
     */
    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
