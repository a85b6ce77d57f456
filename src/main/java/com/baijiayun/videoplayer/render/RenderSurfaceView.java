/*
 * SurfaceView render target for engines that draw on a SurfaceHolder. It listens to its own holder
 * and forwards create, change and destroy to the IRenderCallback, each time wrapping the holder in
 * a new SurfaceRenderHolder whose bindPlayer calls setDisplay. Sizing goes through a
 * VideoSizeHelper, and updateVideoSize also fixes the surface buffer to the video size.
 */
package com.baijiayun.videoplayer.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.videoplayer.VideoSizeHelper;
import com.baijiayun.videoplayer.player.IPlayer;

/**
 * 基于 SurfaceView 的渲染视图，播放器画在它的 SurfaceHolder 上。
 */
public class RenderSurfaceView extends SurfaceView implements IRender {

    private final VideoSizeHelper sizeHelper = new VideoSizeHelper();
    private IRenderCallback renderCallback;

    public RenderSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (renderCallback != null) {
                    // The created event reports 0,0; the real size arrives with the surfaceChanged
                    // that Android sends after surfaceCreated.
                    renderCallback.onSurfaceCreated(new SurfaceRenderHolder(holder), 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (renderCallback != null) {
                    // Each event gets a fresh wrapper around the same SurfaceHolder, so holders
                    // from two events are never the same object.
                    renderCallback.onSurfaceChanged(new SurfaceRenderHolder(holder), format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroy(new SurfaceRenderHolder(holder));
                }
            }
        });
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
        // setFixedSize makes the surface buffer match the video's pixel size and leaves scaling to
        // the view; Math.max keeps both sides at least 1 while the size is still 0.
        getHolder().setFixedSize(Math.max(1, videoWidth), Math.max(1, videoHeight));
        requestLayout();
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        // Stops forwarding surface events; the holder callback added in the constructor stays
        // registered.
        renderCallback = null;
    }

    private static final class SurfaceRenderHolder implements IRenderHolder {
        private final SurfaceHolder holder;

        SurfaceRenderHolder(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void bindPlayer(IPlayer player) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }
    }
}
