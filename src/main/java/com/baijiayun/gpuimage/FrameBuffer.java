/*
 * Wraps an offscreen render target made of a width-by-height RGBA texture attached as colour
 * attachment 0 of a GL framebuffer object. The constructor only stores the size. init must run on
 * a thread with a current GL context before the ids are read. destroy deletes both GL objects and
 * resets each id to -1.
 */
package com.baijiayun.gpuimage;

import android.opengl.GLES20;

import com.baijiayun.utils.LogUtil;

public class FrameBuffer {
    private static final String TAG = "FrameBuffer";
    private final int width, height;
    private int textureId;
    private int frameBufferId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        textureId = OpenGlUtils.loadTexture(GLES20.GL_RGBA, null, width, height, -1);
        frameBufferId = OpenGlUtils.generateFrameBufferId();
        LogUtil.i(TAG, String.format("Initialize a framebuffer(texture id:%d, frame buffer id:%d", textureId, frameBufferId));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // Both bindings are cleared so that later GL calls do not draw into this target or change
        // this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public void destroy() {
        LogUtil.i(TAG, String.format("Destroy framebuffer(texture id:%d, frame buffer id:%d", textureId, frameBufferId));
        OpenGlUtils.deleteTexture(textureId);
        // After destroy, both getters return -1 instead of ids of deleted objects.
        textureId = -1;
        OpenGlUtils.deleteFrameBuffer(frameBufferId);
        frameBufferId = -1;
    }
}
