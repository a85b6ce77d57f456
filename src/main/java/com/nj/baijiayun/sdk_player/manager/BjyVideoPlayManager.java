/*
 * Moves a player from a page into a system overlay window. A page stores its player with
 * setMediaPlayer. addFloatingView then moves it from mediaPlayer to floatPlayer, adds a draggable
 * window holding a new player view and a close button, and binds and plays it. dismissFloat
 * removes the window and may release the player. All state is static, so there is at most one
 * waiting player and one open window. Because views are built and added here, calls belong on the
 * UI thread.
 */
package com.nj.baijiayun.sdk_player.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.dranevia.view.BjyVideoView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.List;

/**
 * 播放器共享与浮窗播放：页面把正在播放的播放器交给这里，浮窗打开后由浮窗持有并继续播放，
 * 关闭浮窗时释放
 */
public class BjyVideoPlayManager {

    /**
     * 下载和播放的清晰度优先级，与播放器视图的是同一份
     */
    public static List<VideoDefinition> videoDefinition = BjyVideoView.videoDefinition;

    /**
     * The player handed over by a page that is not floating yet; it becomes null once the window
     * takes it.
     */
    private static IBJYVideoPlayer mediaPlayer;
    /**
     * The player owned by the open float window, or null when no window is open.
     */
    private static IBJYVideoPlayer floatPlayer;
    private static View floatView;
    private static WindowManager windowManager;

    public static IBJYVideoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void setMediaPlayer(IBJYVideoPlayer player) {
        mediaPlayer = player;
    }

    /**
     * 释放交给这里、尚未进入浮窗的播放器
     */
    public static void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 用 setMediaPlayer 交来的播放器打开浮窗。打开成功回调 onResult(false)；
     * 没有悬浮窗权限时打开授权页并回调 onResult(true)。浮窗被关闭时回调 onDismiss
     */
    public static void addFloatingView(Activity activity, OnFloatResultListener resultListener, OnFloatDismissListener dismissListener) {
        Context appContext = activity.getApplicationContext();
        // With no player, nothing is shown and the result is true. With a player but no overlay
        // permission, the overlay-permission page for this package opens, the player stays in
        // mediaPlayer, and the result is also true.
        if (mediaPlayer == null || !PermissionUtils.checkPermission(activity)) {
            if (mediaPlayer != null) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
            }
            resultListener.onResult(true);
            return;
        }
        // Closes any window that is already open. Its player is released only if it is a different
        // object from the one about to float, so floating the same player again keeps it alive.
        dismissFloat(floatPlayer != mediaPlayer);
        floatPlayer = mediaPlayer;
        mediaPlayer = null;
        // Uses the application context, so the window is not tied to the activity that opened it.
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        // Sizes are in dp: a 240 by 135 window placed 16, 96 from the top-left. At density 2.0
        // that is 480 by 270 px at 32, 192.
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout container = new FrameLayout(appContext);
        container.setBackgroundColor(Color.BLACK);
        BJYPlayerView playerView = VideoPlayerFactory.createPlayerView(appContext);
        container.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView closeView = new TextView(appContext);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(20);
        closeView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        closeView.setOnClickListener(v -> {
            dismissFloat(true);
            dismissListener.onDismiss(true);
        });
        container.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // From Build.VERSION_CODES.O on, TYPE_APPLICATION_OVERLAY is required, with TYPE_PHONE
        // before it. FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) (240 * density), (int) (135 * density),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) (16 * density);
        params.y = (int) (96 * density);
        container.setOnTouchListener(new DragListener(params));
        // If the window cannot be added, the player goes back to mediaPlayer unreleased and the
        // result reports true.
        try {
            windowManager.addView(container, params);
        } catch (RuntimeException e) {
            mediaPlayer = floatPlayer;
            floatPlayer = null;
            resultListener.onResult(true);
            return;
        }
        // Recorded only after a successful add, so dismissFloat never removes a window that was
        // never added.
        floatView = container;
        // Bound to the new view before play, so the video renders inside the window.
        floatPlayer.bindPlayerView(playerView);
        floatPlayer.play();
        resultListener.onResult(false);
    }

    /**
     * Always ends with no window and no floatPlayer. release decides whether the player is
     * released or kept for a new owner.
     */
    private static void dismissFloat(boolean release) {
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
        }
        floatView = null;
        if (floatPlayer != null && release) {
            floatPlayer.release();
        }
        floatPlayer = null;
    }

    public interface OnFloatResultListener {
        /**
         * True means no float window was opened; false means it is showing.
         */
        void onResult(boolean isClosed);
    }

    public interface OnFloatDismissListener {
        void onDismiss(boolean dismissed);
    }

    /**
     * 拖动浮窗
     */
    private static class DragListener implements View.OnTouchListener {
        /**
         * The same LayoutParams object the window was added with; each drag moves it in place.
         */
        private final WindowManager.LayoutParams params;
        private float lastX;
        private float lastY;

        DragListener(WindowManager.LayoutParams params) {
            this.params = params;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                // Consuming DOWN is what makes the later MOVE events arrive here.
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Uses raw screen coordinates because the view itself moves. With lastX 100
                    // and a new rawX of 130, x grows by 30.
                    params.x += (int) (event.getRawX() - lastX);
                    params.y += (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    windowManager.updateViewLayout(v, params);
                    return true;
                // UP and all other actions are left unconsumed.
                default:
                    return false;
            }
        }
    }
}
