/*
 * Full-screen player screen driven entirely by Intent extras. onCreate may switch to landscape,
 * then builds a player into a new video view and sets the viewer's identity. It either plays a
 * downloaded copy found by video id or streams the video online by id and token. onDestroy
 * releases the player.
 */
package com.dranevia.module;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.dranevia.helper.BJYDownloadHelper;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.sdk_player.manager.BjyVideoPlayManager;
import com.nj.baijiayun.sdk_player.widget.NjVideoView;

/**
 * 全屏播放点播视频：参数 videoId、token、userName、userId、isOffline、isLandscape。
 * 离线时播放已下载的视频，否则按 videoId 和 token 在线播放
 */
public class VideoPlayWrapperActivity extends AppCompatActivity {

    private NjVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and landscape are applied before the content view is set, and only when
        // isLandscape is true; otherwise the activity keeps its default orientation.
        if (getIntent().getBooleanExtra("isLandscape", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        videoView = new NjVideoView(this);
        setContentView(videoView);
        // Looping and background audio are off, resuming from the last position is on, and the
        // preferred definitions come from the shared player manager's setting.
        videoView.initPlayer(new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true)
                .setContext(this)
                .setPreferredDefinitions(BjyVideoPlayManager.videoDefinition)
                .build());
        IBJYVideoPlayer player = videoView.getPlayer();
        player.setUserInfo(getIntent().getStringExtra("userName"), getIntent().getStringExtra("userId"));
        // A missing videoId extra defaults to 0.
        long videoId = getIntent().getLongExtra("videoId", 0);
        if (getIntent().getBooleanExtra("isOffline", false)) {
            DownloadItem downloadItem = BJYDownloadHelper.getDownloadItemWithVideoId(videoId);
            DownloadTask task = downloadItem == null ? null : DownloadManager.getPlayBackDownloadTask(downloadItem);
            // With no download record, or no task for it, the screen shows a toast and closes; the
            // return keeps play() from running on a player with no video set.
            if (task == null) {
                ToastUtil.shortShow(this, "未找到下载的视频");
                finish();
                return;
            }
            player.setupLocalVideoWithDownloadModel(task.getVideoDownloadInfo());
        } else {
            // The token extra is read only on this online path.
            player.setupOnlineVideoWithId(videoId, getIntent().getStringExtra("token"));
        }
        player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null && videoView.getPlayer() != null) {
            videoView.getPlayer().release();
        }
    }
}
