/*
 * Queues downloads through the downloader library and looks up records that are already queued or
 * finished. Handouts and other files go through downloadHandout as custom downloads. Course media
 * goes through downloadVideo as a replay, audio or video download. Both methods first ask for
 * write-storage permission on the context, cast to an Activity, and build and start a
 * DownloadRequest inside the permission callback. The two lookups query the Realm DownloadItem
 * table by videoId or by fileUrl.
 */
package com.dranevia.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.dranevia.bean.BjyTokenData;
import com.dranevia.bean.BjyVideoInfoBean;
import com.dranevia.bean.DownloadExtraInfoBean;
import com.dranevia.bean.file.IFileInfo;
import com.dranevia.consts.ConstsCouseType;
import com.dranevia.utils.FileUtils;
import com.nj.baijiayun.basic.permissions.PerMissionsManager;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.RealmManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.downloader.request.DownloadRequest;
import com.nj.baijiayun.sdk_player.manager.BjyVideoPlayManager;

public class BJYDownloadHelper {
    /**
     * The context must be an Activity or the cast throws. The item id joins the file name and URL,
     * so name "notes" and URL "x/notes.pdf" give "notesx/notes.pdf". The file genre is the URL's
     * extension, and the bean's extra info is stored as Gson JSON.
     */
    public static void downloadHandout(final Context context, final IFileInfo bean) {
        PerMissionsManager.newInstance().getUserPerMissions((Activity) context, granted -> {
            DownloadRequest request = DownloadManager.downloadFile(DownloadManager.DownloadType.TYPE_CUSTOM);

            request
                    .downloadClassification(bean.getDownloadClassification())
                    .parentType(DownloadManager.DownloadType.TYPE_CUSTOM.value())
                    .parentName(bean.getParentName())
                    .parentId(bean.getParentId())
                    .itemId(bean.getFileName() + bean.getFileUrl())
                    .fileName(bean.getFileName())
                    .fileGenre(FileUtils.getFileExt(bean.getFileUrl()))
                    .url(bean.getFileUrl())
                    .setExtraInfo(GsonHelper.getGsonInstance().toJson(bean.getDownloadExtraInfo()));


            // Start only after every field above is set, because the request is queued with
            // whatever it holds at this point.
            request.start();
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * The permission result is handled on the UI thread so the toasts can be shown. Token type "1"
     * or "4" becomes a replay keyed by room id, and any other type becomes an on-demand download
     * keyed by video id.
     */
    public static void downloadVideo(final Context context, final BjyTokenData mBjyTokenData, final BjyVideoInfoBean bjyVideoInfoBean) {
        PerMissionsManager.newInstance().getUserPerMissions((Activity) context, granted -> {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (granted) {
                        DownloadRequest request = null;
                        if ("1".equals(mBjyTokenData.getType()) || "4".equals(mBjyTokenData.getType())) {    // 回放
                            // A replay with no room is reported to the user and nothing is queued.
                            if (mBjyTokenData.isRoomEmpty()) {
                                ToastUtil.shortShow(context, "暂无回放");
                                return;
                            }
                            String subType = mBjyTokenData.getSub_type();
                            // Any sub type other than "huifang" returns without a toast, so
                            // nothing visible happens.
                            if (!"huifang".equals(subType)) {
                                return;
                            }
                            request = DownloadManager.downloadFile(DownloadManager.DownloadType.TYPE_PLAY_BACK);
                            // Replays take the video id from the room id; a value that is not
                            // numeric makes parseLong throw NumberFormatException.
                            request.videoId(Long.parseLong(mBjyTokenData.getRoom_id()));
                        } else {    //其他课都是点播
                            // The on-demand branch checks the video id, and the request is keyed
                            // by it below.
                            if (StringUtils.isEmpty(mBjyTokenData.getVideo_id())) {
                                ToastUtil.shortShow(context, "未获取到下载资源");
                                return;
                            }
                            // Audio courses get TYPE_VIDEO_AUDIO instead of TYPE_VIDEO, and that
                            // decides how the downloader stores the item.
                            int courseType = bjyVideoInfoBean.getBJYCourseType();
                            DownloadManager.DownloadType type = ConstsCouseType.isAudio(courseType) ?
                                    DownloadManager.DownloadType.TYPE_VIDEO_AUDIO : DownloadManager.DownloadType.TYPE_VIDEO;//获取播放类型(音频&视频)
                            request = DownloadManager.downloadFile(type);
                            // The emptiness check above does not guard against a non-numeric id,
                            // which makes parseLong throw NumberFormatException.
                            request.videoId(Long.parseLong(mBjyTokenData.getVideo_id()));
                        }
                        // The only extra info kept for media is the course validity end time,
                        // serialized as JSON like the handout extra info.
                        DownloadExtraInfoBean downloadExtraInfoBean = new DownloadExtraInfoBean();
                        downloadExtraInfoBean.setValidEndTime(bjyVideoInfoBean.getBJYCourseValiabeTime());

                        String title = "";
                        // Course-package files are grouped under the package file name and
                        // everything else under the course title, and this becomes the parentName.
                        if ("BJYCoursePackageFile".equals(bjyVideoInfoBean.getBJYFileClassify())) {
                            title = bjyVideoInfoBean.getbJYCoursePackageFileName();
                        } else {
                            title = bjyVideoInfoBean.getBJYCourseTitle();
                        }
                        // Course and chapter ids are turned into strings by appending "". The
                        // period title serves as both chapter name and file name, and definitions
                        // come from the player's shared static setting.
                        request
                                .setVideoDefinitions(BjyVideoPlayManager.videoDefinition)
                                .downloadClassification(bjyVideoInfoBean.getBJYFileClassify())
                                .parentType(bjyVideoInfoBean.getBJYCourseType())
                                .parentName(title)
                                .parentId(bjyVideoInfoBean.getBJYCourseID() + "")
                                .chapterName(bjyVideoInfoBean.getBJYCoursePeriodTitle())
                                .chapterId(bjyVideoInfoBean.getBJYChapterId() + "")
                                .itemId(bjyVideoInfoBean.getBJYDownloadVideoId())
                                .fileName(bjyVideoInfoBean.getBJYCoursePeriodTitle())
                                .setExtraInfo(GsonHelper.getGsonInstance().toJson(downloadExtraInfoBean))
                                .token(mBjyTokenData.getToken());

                        request.start();
                    } else {
                        // A refused permission only shows a toast, and no request is built.
                        ToastUtil.shortShow(context, "您需要打开存储权限");
                    }
                }
            });
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    //根据videoid获取已下载列表中或者正在下载列表中是否有该视频
    public static DownloadItem getDownloadItemWithVideoId(long videoId) {
        // findFirst returns null when no item has this videoId, so callers must null-check.
        return RealmManager.getRealmInstance().where(DownloadItem.class)
                .equalTo("videoId", videoId)
                .findFirst();
    }

    //根据地址获取已下载列表中或者正在下载列表中是否有该视频
    public static DownloadItem getDownloadItemWithFileUrl(String url) {
        // The match is an exact fileUrl comparison, and the result is null when nothing matches.
        return RealmManager.getRealmInstance().where(DownloadItem.class)
                .equalTo("fileUrl", url)
                .findFirst();
    }

}
