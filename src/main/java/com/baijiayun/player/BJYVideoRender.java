/*
 * Keeps renderer flags and a hardware-decode output surface without drawing anything.
 * enableRender(true) forwards to the render thread's requestRender, and reset clears the
 * per-playback flags. uninit also releases the surface pair, so a later
 * enableHardwareSurface(true) builds a fresh one.
 */
package com.baijiayun.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * GL 渲染器的状态：硬解输出面、360 模型、截屏和录屏标记。不做绘制。
 */
public class BJYVideoRender {

    public int handle;
    private BJYRenderThread renderCallback;
    private boolean hardwareSurface;
    private boolean renderEnabled;
    private boolean model360;
    private float[] angleXYZ = new float[16];
    private boolean screenShotPending;
    private boolean recording;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public void setRenderCallback(BJYRenderThread callback) {
        renderCallback = callback;
    }

    public void enableHardwareSurface(boolean enable) {
        hardwareSurface = enable;
        // The Surface is built once and reused; turning the flag off keeps it until uninit.
        if (enable && surface == null) {
            surfaceTexture = new SurfaceTexture(0);
            surface = new Surface(surfaceTexture);
        }
    }

    public boolean isHardwareSurface() {
        return hardwareSurface;
    }

    public Surface getSurface() {
        return surface;
    }

    public void enableRender(boolean enable) {
        renderEnabled = enable;
        if (enable && renderCallback != null) {
            renderCallback.requestRender();
        }
    }

    public void set360Model(boolean enable) {
        model360 = enable;
    }

    public void setAngleXYZ(float[] matrix) {
        if (matrix != null) {
            // Cloned so later edits to the caller's array do not change the stored angles; null is
            // ignored and keeps the previous matrix.
            angleXYZ = matrix.clone();
        }
    }

    public void setScreenShot() {
        screenShotPending = true;
    }

    public void starScreenRecord(BJYInternalMediaPlayer player, int width, int height, int framerate) {
        recording = true;
    }

    public void stopScreenRecord(int playerHandle) {
        recording = false;
    }

    /**
     * Leaves the 360 flag, the angles and the surfaces untouched.
     */
    public void reset() {
        renderEnabled = false;
        screenShotPending = false;
        recording = false;
    }

    public void uninit() {
        reset();
        // The Surface is released before the SurfaceTexture it wraps; both are nulled so the
        // surface == null check in enableHardwareSurface rebuilds them.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
