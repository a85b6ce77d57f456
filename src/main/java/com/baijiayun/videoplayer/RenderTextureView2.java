/*
 * A TextureView that acts as both the player's render view and its display callback. After
 * bindPlayer, texture size changes and destruction are passed to the registered render callback.
 * Video size, sample aspect ratio and aspect ratio mode go to a VideoSizeHelper, whose result
 * becomes the measured size on the next layout pass. The SurfaceHolder callbacks have empty
 * bodies.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.player.IDisplayCallback;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.render.IRender;

public class RenderTextureView2 extends TextureView implements IRender, IRender.IRenderHolder, IDisplayCallback {

    public IRenderCallback renderCallback;
    public VideoSizeHelper sizeHelper = new VideoSizeHelper();

    public RenderTextureView2(Context context) {
        super(context);
    }

    //use the interface provided by bjy mediaplayer.

    @Override
    public void bindPlayer(IPlayer player) {
        // A null player is ignored. A non-null one must be the concrete player class cast to
        // below, or the cast throws ClassCastException.
        if (player != null) {
            player.setDisplayForBJYMediaPlayer(this);
            ((BJYMediaPlayer) player).setDisplayCallback(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first to meet the measure contract, then its dimensions are replaced
        // by the helper's size computed from the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sizeHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeHelper.getWidth(), sizeHelper.getHeight());
    }

    @Override
    public void release() {
        if (renderCallback != null) {
            renderCallback = null;
        }
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        renderCallback = callback;
    }

    @Override
    public void setVideoSampleAspectRatio(int sampleAspectRatioNum, int sampleAspectRatioDen) {
        // Zero or negative parts are ignored, so 0:1 keeps the previous ratio and skips the
        // relayout.
        if (sampleAspectRatioNum <= 0 || sampleAspectRatioDen <= 0) return;
        sizeHelper.setSampleAspectRatio(sampleAspectRatioNum, sampleAspectRatioDen);
        requestLayout();
    }

    @Override
    public void textureCreated(SurfaceTexture surface) { }

    @Override
    public void textureChanged(SurfaceTexture surface, int width, int height) {
        BJLog.d("BJYRenderTextureView", "onSurfaceTextureSizeChanged : width = " + width + " height = " + height);
        if (renderCallback != null) {
            // Passes 0 as the format, since the texture callback supplies none.
            renderCallback.onSurfaceChanged(this, 0, width, height);
        }
    }

    @Override
    public void textureDestoryed(SurfaceTexture surface) {
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroy(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestoryed(SurfaceHolder holder) { }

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
}
