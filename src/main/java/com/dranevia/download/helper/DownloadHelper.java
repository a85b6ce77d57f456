/*
 * Static helpers for the download screens: they map show types and classification keys to download
 * types and folder labels, and pick an icon per download type. They also read and rewrite the JSON
 * extra info stored on each Realm DownloadItem. syncCourseValidEndTime asks the server for each
 * course's validity end time and writes it into that JSON, and isValid later compares that stored
 * time with the server clock. The two meet only through the extra info string, so both sides must
 * agree on the DownloadExtraInfoBean shape.
 */
package com.dranevia.download.helper;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dranevia.R;
import com.dranevia.base.BaseObserver;
import com.dranevia.base.BaseResponse;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.download.api.DownloadService;
import com.dranevia.download.bean.CourseValidBean;
import com.dranevia.helper.GsonHelper;
import com.dranevia.helper.RxJavaHelper;
import com.dranevia.helper.TimeManager;
import com.nj.baijiayun.basic.rxlife.RxLife;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.RealmManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.lib_http.retrofit.NetMgr;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.List;

public class DownloadHelper {
    /**
     * Show type 1 returns the four playable and custom types, 2 returns the library type, and any
     * other value returns null, so callers must pass 1 or 2. DownloadClassificationFragment uses
     * 1.
     */
    public static DownloadManager.DownloadType[] getDownloadTypeByShowType(int showType) {
        switch (showType) {
            case 1:
                return new DownloadManager.DownloadType[]{
                        DownloadManager.DownloadType.TYPE_PLAY_BACK,
                        DownloadManager.DownloadType.TYPE_VIDEO,
                        DownloadManager.DownloadType.TYPE_VIDEO_AUDIO,
                        DownloadManager.DownloadType.TYPE_CUSTOM
                };
            case 2:
                return new DownloadManager.DownloadType[]{
                        DownloadManager.DownloadType.TYPE_LIBRARY
                };
        }
        return null;
    }

    /**
     * Maps a classification key to its folder display label, and unknown keys give an empty
     * string. A null argument throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static String convertClassificationFolderName(String BJYClassification) {
        switch (BJYClassification) {
            case "BJYCoursePackageFile":
                return "课时包排课下载";
            case "BJYOTOCourseWareFile":
                return "一对一约课课件下载";
            case "BJYClassWareFile":
                return "班级课件下载";
            case "BJYCommonFile":
                return "课程点播回放下载";
        }
        return "";
    }

    /**
     * Always returns a bean: an empty one when no extra info is stored, so callers such as
     * syncCourseValidEndTime can set fields on it without a null check.
     */
    public static DownloadExtraInfoBean getDownloadExtraInfo(DownloadItem downloadItem) {
        String customInfo = downloadItem.getExtraInfo();
        if (TextUtils.isEmpty(customInfo)) {
            return new DownloadExtraInfoBean();
        }
        return GsonHelper.getGsonInstance().fromJson(customInfo, DownloadExtraInfoBean.class);
    }

    public static boolean isValid(DownloadItem downloadItem) {
        String customInfo = downloadItem.getExtraInfo();
        // Gson returns null for null or empty JSON, so an item with no extra info falls into the
        // branch below.
        DownloadExtraInfoBean downloadExtraInfo = GsonHelper.getGsonInstance().fromJson(customInfo, DownloadExtraInfoBean.class);
        if (downloadExtraInfo == null) {
            return true;
        }
        // 0 means no end time was recorded, so the item never expires.
        if (downloadExtraInfo.getValidEndTime() == 0) {
            return true;
        }
        // Strictly later than server time: with validEndTime 1000 and server time 1000 the item is
        // already invalid.
        return downloadExtraInfo.getValidEndTime() > TimeManager.getInstance().getServiceTimeSecond();
    }

    /**
     * Judges a whole list by its last element only, and an empty or null list counts as valid.
     */
    public static boolean isValid(List<DownloadItem> downloadItems) {
        if (downloadItems == null || downloadItems.size() == 0) {
            return true;
        }
        return isValid(downloadItems.get(downloadItems.size() - 1));
    }

    /**
     * 同步本地视频的过期时间
     * 请求有权限的课程基础信息id列表
     */
    public static void syncCourseValidEndTime(AppCompatActivity appCompatActivity, List<DownloadItem> downloadItems) {
        // Null or empty lists make no request at all.
        if (downloadItems != null && downloadItems.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < downloadItems.size(); i++) {
                // Each item's parent id is appended with a trailing comma, so ids 12 and 34 build
                // "12,34,".
                stringBuilder.append(downloadItems.get(i).getParent().getParentId()).append(",");
            }
            Log.d("DownloadHelper", "syncCourseValidEndTime: " + stringBuilder);
            // The anchored regex strips only the final comma, turning "12,34," into "12,34".
            String parentIds = stringBuilder.toString().replaceFirst(",$", "");
            // Work runs on the IO scheduler and results are delivered on the main thread. RxLife
            // ties the subscription to the activity, so a callback does not arrive after it is
            // gone.
            NetMgr.getInstance().getDefaultRetrofit().create(DownloadService.class).getDownloadCourseValid(parentIds).compose(RxJavaHelper.subscribeOnIoObserveOnMain())
                    .as(RxLife.as(appCompatActivity))
                    .subscribe(new BaseObserver<BaseResponse<List<CourseValidBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onPreRequest() {

                        }

                        @Override
                        public void onSuccess(BaseResponse<List<CourseValidBean>> response) {
                            // Compares every returned record with every item. Several items that
                            // share a parent id all receive the same end time.
                            List<CourseValidBean> courseValidBeans = response.getData();
                            for (int i = 0; i < courseValidBeans.size(); i++) {
                                for (int j = 0; j < downloadItems.size(); j++) {
                                    if (courseValidBeans.get(i).getCourseBasisId().equals(downloadItems.get(j).getParent().getParentId())) {
                                        DownloadItem downloadItem = downloadItems.get(j);
                                        int endTime = courseValidBeans.get(i).getValidEndTime();
                                        // Reuses the item's other extra info fields and replaces
                                        // only the end time before serialising back to JSON.
                                        DownloadExtraInfoBean downloadExtraInfoBean = getDownloadExtraInfo(downloadItem);
                                        downloadExtraInfoBean.setValidEndTime(endTime);
                                        String json = GsonHelper.getGsonInstance().toJson(downloadExtraInfoBean);
                                        // The DownloadItem is a Realm object, and Realm only
                                        // allows changes to it inside a write transaction. Each
                                        // matching item is written in a transaction of its own.
                                        RealmManager.getRealmInstance().executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                downloadItem.setExtraInfo(json);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception exception) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Codes 4 and 6 give the video icon, 7 and 41 the audio icon, and 2 and 5 the file icon. Any
     * other code returns 0, meaning no drawable.
     */
    public static int getTypeImg(int downloadType) {
        switch (downloadType) {
            case 4:
            case 6:
                return R.drawable.download_type_video;
            case 7:
            case 41:
                return R.drawable.download_type_audio;
            case 2:
            case 5:
                return R.drawable.download_type_file;
            default:
        }
        return 0;
    }
}
