/*
 * Display lifecycle callbacks in two sets, one for a TextureView's SurfaceTexture and one for a
 * SurfaceView's holder, each with create, change and destroy.
 */
package com.baijiayun.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * 播放器显示面的回调。
 */
public interface IDisplayCallback {

    void textureCreated(SurfaceTexture surface);

    void textureChanged(SurfaceTexture surface, int width, int height);

    void textureDestoryed(SurfaceTexture surface);

    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestoryed(SurfaceHolder holder);
}
