/*
 * SurfaceView render target for the BJYMediaPlayer engine. bindPlayer hands this view to the
 * engine and registers it as the engine's display callback. Surface lifecycle events therefore
 * arrive through the IDisplayCallback methods and are forwarded to the IRenderCallback, with this
 * view as the holder. Sizing is delegated to a VideoSizeHelper, and each setter is followed by
 * requestLayout so onMeasure recomputes the size.
 */
package com.baijiayun.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.player.IDisplayCallback;
import com.baijiayun.videoplayer.BJYMediaPlayer;
import com.baijiayun.videoplayer.VideoSizeHelper;
import com.baijiayun.videoplayer.player.IPlayer;

/**
 * 百家云播放器的 SurfaceView 渲染视图：视图交给播放器内核，显示面的变化经 IDisplayCallback 回来。
 */
public class BJYRenderSurfaceView extends SurfaceView implements IRender, IRender.IRenderHolder, IDisplayCallback {

    private final VideoSizeHelper sizeHelper = new VideoSizeHelper();
    private IRenderCallback renderCallback;

    public BJYRenderSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void bindPlayer(IPlayer player) {
        if (player != null) {
            // The player must be a BJYMediaPlayer, because the next step casts it in order to
            // register this view as its display callback.
            player.setDisplayForBJYMediaPlayer(this);
            ((BJYMediaPlayer) player).setDisplayCallback(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        sizeHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeHelper.getMeasuredWidth(), sizeHelper.getMeasuredHeight());
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        renderCallback = callback;
    }

    @Override
    public void setVideoSampleAspectRatio(int sampleAspectRatioNum, int sampleAspectRatioDen) {
        // Non-positive values are ignored, so an unknown sample aspect ratio keeps the previous
        // one and triggers no relayout.
        if (sampleAspectRatioNum > 0 && sampleAspectRatioDen > 0) {
            sizeHelper.setVideoSampleAspectRatio(sampleAspectRatioNum, sampleAspectRatioDen);
            requestLayout();
        }
    }

    @Override
    public void updateAspectRatio(AspectRatio aspectRatio) {
        sizeHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void updateVideoSize(int videoWidth, int videoHeight) {
        sizeHelper.setVideoSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        // Only drops the callback, so surface events arriving after this are no longer forwarded.
        renderCallback = null;
    }

    /**
     * Texture events need no handling here; only the surface events below are forwarded.
     */
    @Override
    public void textureCreated(SurfaceTexture surface) {
    }

    @Override
    public void textureChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void textureDestoryed(SurfaceTexture surface) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderCallback != null) {
            // Reports this view's current layout size, which is 0 if the view has not been laid
            // out yet.
            renderCallback.onSurfaceCreated(this, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void surfaceDestoryed(SurfaceHolder holder) {
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroy(this);
        }
    }
}
