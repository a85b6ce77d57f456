/*
 * Groups stateless helpers used across the live SDK: string masking and encoding, app and view
 * state queries, theme lookups, and mapping of user, media and mirror flags to errors or enum
 * values. getEncodePhoneNumber relies on isMobileNumber. The two-argument getMediaState delegates
 * to the four-argument one with both media types checked.
 */
package com.baijiayun.livecore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.R;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Empty or null input yields "". A matching string is masked only when it is exactly eleven
     * digits, so "13912345678" becomes "139****5678". A landline form such as "010-12345678"
     * passes the check but is returned unchanged.
     */
    public static String getEncodePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        } else if (isMobileNumber(phoneNumber)) {
            return phoneNumber.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
        }
        return phoneNumber;
    }

    public static String encodeUTF8(String str) {
        try {
            // Spaces become "+" and reserved characters are percent-encoded; if the encoding
            // throws, the input is returned unencoded.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isMobileNumber(String mobileNum) {
        // matches() requires the whole string to fit one branch. The branches are eleven digits,
        // seven or eight digits, a three- or four-digit area code and a dash before them, or such
        // a number followed by a dash and one to four digits. A twelve-digit string fails every
        // branch.
        Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
        Matcher m = p.matcher(mobileNum);
        return m.matches();
    }

    /**
     * Prints a masked mobile-style number, another eleven-digit number that is also masked because
     * the check only counts digits, and a twelve-digit number returned as is.
     */
    public static void main(String[] args) {
        System.out.println(getEncodePhoneNumber("13912345678"));
        System.out.println(getEncodePhoneNumber("23912345678"));
        System.out.println(getEncodePhoneNumber("139123456789"));
    }

    /**
     * 判断是否在前台；分屏模式下返回 false
     */
    public static boolean isFocus(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isInMultiWindowMode exists only from API 24, so older versions go straight to the
            // process check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                return false;
            }
        }
        return isAppForeground(context);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> currentPid = am.getRunningAppProcesses();
        if (currentPid == null || currentPid.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : currentPid) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // Only a foreground-importance process named exactly like the package counts, so
                // the app's other named processes do not.
                if (process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void startActivityByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !TextUtils.isEmpty(url)) {
            url = "http://" + url;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            // Failures such as no app being able to handle the intent are logged instead of
            // thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            AliYunLogHelper.getInstance().addErrorLog("打开网址出错:" + url);
            e.printStackTrace();
        }
    }

    public static LPError getMediaState(Context context, LPUserModel user, boolean video, boolean audio) {
        // The flags decide which states are checked; with both false the list stays empty and the
        // method returns null.
        List<LPConstants.MediaState> states = new ArrayList<>();
        if (video && audio) {
            states.add(user.videoState);
            states.add(user.audioState);
        } else if (audio) {
            states.add(user.audioState);
        } else if (video) {
            states.add(user.videoState);
        }
        // Checks run in a fixed priority, so a user whose video is Occupied and audio Unavailable
        // gets the unavailable error; user.name fills the message.
        if (states.contains(LPConstants.MediaState.Unavailable)) {
            return LPError.getNewError(LPError.CODE_ERROR_STUDENT_UNAVAILABLE, context.getString(R.string.live_app_unavailable, user.name));
        }
        if (states.contains(LPConstants.MediaState.Occupied)) {
            //已结被占用
            return LPError.getNewError(LPError.CODE_ERROR_STUDENT_OCCUPIED, context.getString(R.string.live_app_occupied, user.name));
        }
        if (states.contains(LPConstants.MediaState.Backstage)) {
            //后台管理暂时关闭此权限
            return LPError.getNewError(LPError.CODE_ERROR_STUDENT_BACKSTAGE, context.getString(R.string.live_app_backstage, user.name));
        }
        return null;
    }


    public static LPError getMediaState(Context context, LPUserModel user) {
        return getMediaState(context, user, true, true);
    }

    public static String getTransFormUrl(String url) {
        // Rewrites only the first occurrence of the www host to the api host; other URLs pass
        // through, and a null url throws NullPointerException.
        return url.contains("www.vendor.example") ? url.replaceFirst("www.vendor.example", "api.vendor.example") : url;
    }

    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Views without a parent, or whose parent is not a ViewGroup, are left alone.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static String encodeChineseToUTF_8(String query) {
        try {
            // Encodes the same way as encodeUTF8, but an encoding exception is dropped without a
            // trace.
            return java.net.URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return query;
    }

    public static int getColorByAttributeId(Context context, int attributeId) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows references to the final value; data carries the color when the
        // attribute resolves to a color.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.data;
    }

    public static int getResourceIdByAttributeId(Context context, int attributeId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        // resourceId is 0 when the attribute resolves to a literal value rather than a resource.
        return typedValue.resourceId;
    }

    public static <V> boolean isEmptyList(List<V> vList) {
        // Null and empty are treated alike.
        return vList == null || vList.size() == 0;
    }

    public static <V> boolean isEmptySet(Set<V> vList) {
        return vList == null || vList.size() == 0;
    }

    public static boolean isTeacherOrAssistant(LPConstants.LPUserType userType) {
        return userType == LPConstants.LPUserType.Teacher || userType == LPConstants.LPUserType.Assistant;
    }


    public static BJYRtcCommon.VideoMirrorMode transfer2MirrorModeEnum(boolean horizontal, boolean vertical) {
        // Both flags give the combined mode; with neither flag set the result is AUTO_MIRROR
        // rather than a no-mirror mode.
        if (horizontal && vertical) {
            return BJYRtcCommon.VideoMirrorMode.HORIZONTAL_VERTICAL_MIRROR;
        } else if (horizontal) {
            return BJYRtcCommon.VideoMirrorMode.HORIZONTAL_MIRROR;
        } else if (vertical) {
            return BJYRtcCommon.VideoMirrorMode.VERTICAL_MIRROR;
        }
        return BJYRtcCommon.VideoMirrorMode.AUTO_MIRROR;
    }

    public static void checkNotNull(Object object) {
        // Throws NullPointerException for null and otherwise does nothing.
        Objects.requireNonNull(object);
    }


    public static String getChannel(Context context) {
        // Returned whenever the package lookup fails or the key is missing.
        String channel = "default";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Keeps the default if the manifest has no meta-data block or the key is absent.
            if (appInfo.metaData != null) {
                channel = appInfo.metaData.getString("BJ_APP_CHANNEL", channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
