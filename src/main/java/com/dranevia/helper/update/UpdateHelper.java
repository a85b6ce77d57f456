/*
 * Reads the installed app's version name and code from the package manager. It also sets the
 * update plugin's global UpdateConfig to a check URL, with a parser that turns the server's
 * wrapped JSON reply into the plugin's Update model. configUpdateInfo must run before either
 * checkUpdate, because checkUpdate itself sets no URL or parser.
 */
package com.dranevia.helper.update;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dranevia.base.BaseResponse;
import com.dranevia.helper.GsonHelper;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

/**
 * 版本信息与检查更新：更新接口返回最新版本，由更新插件比较版本号
 */
public class UpdateHelper {

    public static String getApkVersion(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionName;
    }

    public static int getApkCode(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 request only the basic package fields, which already include versionName and
        // versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 配置检查更新的接口地址和返回数据的解析
     */
    public static void configUpdateInfo(String url, Application application) {
        UpdateConfig.getConfig()
                .init(application)
                .url(url)
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String response) throws Exception {
                        // The reply is a BaseResponse envelope whose data field holds the version.
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds a VersionBean rather than a plain map.
                        BaseResponse<VersionBean> versionResponse = GsonHelper.getGsonInstance()
                                .fromJson(response, new TypeToken<BaseResponse<VersionBean>>() {
                                }.getType());
                        // A reply without data leaves version null, and the next line throws;
                        // parse declares Exception, so that failure goes to the plugin.
                        VersionBean version = versionResponse.getData();
                        Update update = new Update();
                        update.setVersionCode(version.versionCode);
                        update.setVersionName(version.versionName);
                        update.setUpdateUrl(version.downloadUrl);
                        update.setUpdateContent(version.updateContent);
                        return update;
                    }
                });
    }

    public static void checkUpdate() {
        UpdateBuilder.create().check();
    }

    public static void checkUpdate(UpdateCheckCB checkCB) {
        // Same check, with the given callback told of its outcome.
        UpdateBuilder.create().checkCB(checkCB).check();
    }

    /**
     * 更新接口返回的最新版本
     */
    private static class VersionBean {
        /**
         * The JSON keys are snake_case and mapped onto these fields; versionCode is an int, so a
         * non-numeric version_code makes Gson fail the parse.
         */
        @SerializedName("version_code")
        int versionCode;
        @SerializedName("version_name")
        String versionName;
        @SerializedName("download_url")
        String downloadUrl;
        @SerializedName("update_content")
        String updateContent;
    }
}
