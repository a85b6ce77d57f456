/*
 * Tracks render-surface state for one display, either a TextureView with its SurfaceTexture or a
 * SurfaceView, chosen by constructor, and counts render requests. The surface lifecycle calls
 * toggle surfaceReady. Requests count only while a surface exists and the thread has not exited.
 * Exit is one-way: after requestExitAndWait no request counts again, even if surfaceCreated is
 * called later.
 */
package com.baijiayun.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * 渲染线程的状态：显示面是否存在、尺寸、渲染模式。不创建 EGL 环境。
 */
public class BJYRenderThread {

    private final TextureView textureView;
    private final SurfaceTexture surfaceTexture;
    private final SurfaceView surfaceView;
    private BJYVideoRender renderer;
    private int renderMode;
    private boolean surfaceReady;
    private int width;
    private int height;
    private int renderRequests;
    private boolean exited;

    public BJYRenderThread(TextureView textureView, SurfaceTexture surfaceTexture) {
        this.textureView = textureView;
        this.surfaceTexture = surfaceTexture;
        this.surfaceView = null;
    }

    public BJYRenderThread(SurfaceView surfaceView) {
        this.textureView = null;
        this.surfaceTexture = null;
        this.surfaceView = surfaceView;
    }

    public void setRenderer(BJYVideoRender renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public boolean enableGLES20() {
        return true;
    }

    public void surfaceCreated() {
        surfaceReady = true;
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void surfaceDestroyed() {
        surfaceReady = false;
    }

    /**
     * The renderer's enableRender(true) lands here, so requests made before surfaceCreated are
     * dropped, not queued.
     */
    public void requestRender() {
        if (surfaceReady && !exited) {
            renderRequests++;
        }
    }

    public void requestExitAndWait() {
        exited = true;
        surfaceReady = false;
        // enableRender(false) does not call back into requestRender, so this cannot re-enter.
        if (renderer != null) {
            renderer.enableRender(false);
        }
    }
}
