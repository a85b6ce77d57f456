/*
 * Collects app, device, network and screen details for an SDK report. The constructor fills them
 * from a Context using LPReportUtil, VideoPlayerUtils, Build and LPDeviceUuidFactory. Room and
 * user fields start as empty strings or zero, and the constructor does not set them. appPlatForm
 * is fixed at 4 and systemName at Android.
 */
package com.baijiayun.playback.bean;

import android.content.Context;
import android.os.Build;

import com.baijiayun.playback.util.LPDeviceUuidFactory;
import com.baijiayun.playback.util.LPReportUtil;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

/**
 * 上报类
 */
public class PBSDKReportModel {

    // 应用来源：4：Android
    public int appPlatForm = 4;
    //所属包名，PackageName
    public String appId;
    //应用名称
    public String appName;
    //APP版本名，versionName
    public String appVersion;
    //APP构建号，versionCode
    public String appBuildVersion;
    //联网方式
    public String networkType;
    //运营商
    public String carrierName;
    //Android系统版本
    public String systemVersion;
    //设备供应商：通过Build类的相应字段获取
    public String deviceSupplier;
    //设备型号：通过Build类的相应字段获取
    public String deviceModel;
    //设备号：通过LPDeviceUuidFactory获取
    public String deviceId;
    //屏幕分辨率
    public String screenResolution;
    //屏幕大小
    public String screenSize;
    //房间ID
    public String roomId = "";
    //用户ID
    public String userId = "";
    //用户编号
    public String userNumber = "";
    //直播开播凭证
    public String sessionId = "";
    //回放clip文件的版本
    public int clipVersion = 0;
    //录制视频ID
    public String videoId = "";

    // SDK操作系统：“Android”
    public String systemName = "Android";
    // sdk版本号
    public String sdkVersion;
    // SDK类型
    public String sdkName;
    // 扩展信息
    public String extInfo = "";

    public String partnerId;

    /**
     * The constructor sets none of these, so userRole, userGroup and roomType stay 0, and
     * partnerId and deviceVersion stay null.
     */
    public int userRole;
    public int userGroup;
    public String deviceVersion; // 系统版本号
    public int roomType;

    /**
     * appBuildVersion turns the numeric version code into text with String.valueOf, so a code of
     * 12 becomes "12".
     */
    public PBSDKReportModel(Context context) {
        appId = LPReportUtil.getPackageName(context);
        appName = LPReportUtil.getAppName(context);
        appVersion = LPReportUtil.getVersionName(context);
        appBuildVersion = String.valueOf(LPReportUtil.getVersionCode(context));

        networkType = VideoPlayerUtils.getAPNType(context);
        carrierName = LPReportUtil.getCellularOperatorType(context);

        systemVersion = VideoPlayerUtils.getAndroidVersion();
        // deviceSupplier and deviceModel come straight from the Build constants MANUFACTURER and
        // MODEL.
        deviceSupplier = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        // A new LPDeviceUuidFactory is built on each construction, and toString turns its UUID
        // into the String form the report holds.
        deviceId = new LPDeviceUuidFactory(context).getDeviceUuid().toString();

        screenResolution = LPReportUtil.getScreenResolution(context);
        screenSize = LPReportUtil.getScreenPointSize(context);
    }
}
