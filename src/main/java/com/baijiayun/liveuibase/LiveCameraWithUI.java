/*
 * Public entry point that checks a room URL, launches AsCameraActivity, and passes exit and
 * login-conflict listeners on to that activity's companion. enterRoom validates the URL and its
 * replacement-user-number query parameter and reports problems through
 * LiveSDKEnterRoomListener.onError. It then installs a default conflict listener before starting
 * the activity. A conflict or exit listener is handed an LPRoomExitCallback offering exit and
 * cancel.
 */
package com.baijiayun.liveuibase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.ascamera.AsCameraActivity;

public class LiveCameraWithUI {

    public interface RoomEnterConflictListener {
        void onConflict(Context activity, LPConstants.LPEndType accessEndType, LPRoomExitCallback exitCallback);
    }

    public interface LPRoomExitCallback {
        void cancel();

        void exit();
    }

    public interface LPRoomExitListener {
        void onRoomExit(Context activity, LiveCameraWithUI.LPRoomExitCallback callback);
    }

    /**
     * Shared, mutable default resolution; it stays LOW until a caller assigns another value.
     */
    public static LPConstants.LPResolutionType defaultResolution = LPConstants.LPResolutionType.LOW;

    public interface LiveSDKEnterRoomListener {
        void onError(String message);
    }

    /**
     * The listener may be null, in which case validation errors are dropped without notice. On
     * success the URL is passed on unchanged as the "url" extra.
     */
    public static void enterRoom(final Context context, String url, final LiveSDKEnterRoomListener enterRoomListener) {

        if (TextUtils.isEmpty(url)) {
            if (enterRoomListener != null) {
                enterRoomListener.onError("url is empty");
            }
            return;
        }
        Uri uri = Uri.parse(url);
        // Both spellings of the parameter are accepted, and the snake_case one wins when both are
        // non-empty. For example, "?replaceUserNumber=42" passes the check through the fallback
        // read.
        String replaceUserId = uri.getQueryParameter("replace_user_number");
        if (TextUtils.isEmpty(replaceUserId)) {
            replaceUserId = uri.getQueryParameter("replaceUserNumber");
        }
        if (TextUtils.isEmpty(replaceUserId)) {
            if (enterRoomListener != null) {
                enterRoomListener.onError("replace_user_number is empty");
            }
            return;
        }

        // This runs on every entry, so the default dialog listener is passed to the companion
        // setter again after any earlier setEnterRoomConflictListener call.
        addDefaultLoginConflictCallback(context);
        Intent intent = new Intent(context, AsCameraActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static boolean isPad(Context activity) {
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setRoomExitListener(LPRoomExitListener listener) {
        AsCameraActivity.Companion.setRoomExitListener(listener);
    }

    public static void setEnterRoomConflictListener(RoomEnterConflictListener listener) {
        AsCameraActivity.Companion.setEnterRoomConflictListener(listener);
    }

    /**
     * The default conflict handling shows a dialog naming the other client type, and touching
     * outside the dialog does not dismiss it. Confirming calls exitCallback.exit(), and cancel is
     * never called from here. The text is resolved from the context given to enterRoom, while the
     * dialog is built on the activity passed to the listener.
     */
    private static void addDefaultLoginConflictCallback(final Context context) {
        setEnterRoomConflictListener((activity, accessEndType, exitCallback) -> {
            String endType;
            switch (accessEndType) {
                case PC_Client:
                    endType = "PC客户";
                    break;
                case PC_MAC_Client:
                    endType = "MAC客户";
                    break;
                case iOS:
                    endType = "iOS";
                    break;
                case Android:
                    endType = "Android";
                    break;
                // The H5 and HTML web clients share one label.
                case PC_H5:
                case PC_HTML:
                    endType = "PC网页";
                    break;
                // Any end type without its own label falls back to its enum constant name.
                default:
                    endType = accessEndType.name();
            }
            new MaterialDialog.Builder(activity).
                    content(String.format(context.getString(R.string.base_live_login_conflict), endType)).
                    positiveText(R.string.base_live_confirm).
                    canceledOnTouchOutside(false).
                    onPositive((dialog, which) -> exitCallback.exit()).show();
        });
    }
}
