/*
 * Contract for a view that shows video. The player side sets a render callback, feeds in video
 * size, sample aspect ratio and aspect mode, and places getRenderView in its layout. On surface
 * creation the callback receives an IRenderHolder, whose bindPlayer attaches a player to that
 * surface.
 */
package com.baijiayun.videoplayer.render;

import android.view.View;

import com.baijiayun.videoplayer.player.IPlayer;

/**
 * 视频渲染视图。
 */
public interface IRender {

    void setRenderCallback(IRenderCallback callback);

    void setVideoSampleAspectRatio(int sampleAspectRatioNum, int sampleAspectRatioDen);

    void updateAspectRatio(AspectRatio aspectRatio);

    void updateVideoSize(int videoWidth, int videoHeight);

    View getRenderView();

    void release();

    interface IRenderHolder {
        void bindPlayer(IPlayer player);
    }

    interface IRenderCallback {
        void onSurfaceCreated(IRenderHolder renderHolder, int width, int height);

        void onSurfaceChanged(IRenderHolder renderHolder, int format, int width, int height);

        void onSurfaceDestroy(IRenderHolder renderHolder);
    }
}
