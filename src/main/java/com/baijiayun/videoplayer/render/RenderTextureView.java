/*
 * TextureView render target whose player draws into a Surface built on a SurfaceTexture. With
 * takeOverSurfaceTexture set, the destroy callback returns false so the texture survives. The next
 * onSurfaceTextureAvailable then puts that kept texture back on the view, so the player's Surface
 * stays usable across detach and reattach. Without takeover, the texture and Surface are dropped
 * on destroy. TextureRenderHolder builds the Surface lazily and reuses it for later binds, and
 * release frees both.
 */
package com.baijiayun.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.baijiayun.videoplayer.VideoSizeHelper;
import com.baijiayun.videoplayer.player.IPlayer;

/**
 * 基于 TextureView 的渲染视图。接管 SurfaceTexture 时，视图离开窗口后保留它，重新显示时接回，画面不断。
 */
public class RenderTextureView extends TextureView implements IRender {

    private final VideoSizeHelper sizeHelper = new VideoSizeHelper();
    private IRenderCallback renderCallback;
    /**
     * Read on every texture callback, so it must be set before the view leaves its window to keep
     * the texture.
     */
    private boolean takeOverSurfaceTexture;
    /**
     * The texture the player's Surface wraps; kept across detach under takeover, and null after a
     * destroy without takeover or after release.
     */
    private SurfaceTexture ownSurfaceTexture;
    private Surface surface;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // When a kept texture differs from the newly created one, the view switches back
                // to the kept texture so the existing Surface keeps showing; otherwise the new
                // texture is adopted.
                if (takeOverSurfaceTexture && ownSurfaceTexture != null && ownSurfaceTexture != texture) {
                    setSurfaceTexture(ownSurfaceTexture);
                } else {
                    ownSurfaceTexture = texture;
                }
                if (renderCallback != null) {
                    // Reported after the texture choice, so a bind made from this callback wraps
                    // the texture now on the view.
                    renderCallback.onSurfaceCreated(new TextureRenderHolder(), width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceChanged(new TextureRenderHolder(), 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroy(new TextureRenderHolder());
                }
                if (!takeOverSurfaceTexture) {
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    ownSurfaceTexture = null;
                }
                // Returning true lets the TextureView release the texture itself; false keeps it
                // alive for reuse, and then only release frees it.
                return !takeOverSurfaceTexture;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setTakeOverSurfaceTexture(boolean takeOver) {
        takeOverSurfaceTexture = takeOver;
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
        requestLayout();
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        renderCallback = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (ownSurfaceTexture != null) {
            ownSurfaceTexture.release();
            ownSurfaceTexture = null;
        }
    }

    private final class TextureRenderHolder implements IRenderHolder {
        @Override
        public void bindPlayer(IPlayer player) {
            if (player == null || ownSurfaceTexture == null) {
                return;
            }
            if (surface == null) {
                // Created once and reused, so rebinding after a reattach hands the player the same
                // Surface; with no texture yet, binding does nothing.
                surface = new Surface(ownSurfaceTexture);
            }
            player.setSurface(surface);
        }
    }
}
