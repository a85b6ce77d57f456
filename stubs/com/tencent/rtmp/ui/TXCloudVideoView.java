// Stand-in for the Tencent TRTC / LiteAV engine (native, not served): a plain object that keeps
// the settings it is given and tells its listener about room entry and exit; no media.
package com.tencent.rtmp.ui;

import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

/**
 * The view the engine renders into; here it wraps the SurfaceView it is given.
 */
public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView mSurfaceView;

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        mSurfaceView = surfaceView;
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TXCGLSurfaceView getGLSurfaceView() {
        // This always returns null here. The SDK's view returns the GL surface it created for
        // rendering, if there is one.
        return null;
    }

    public TextureView getVideoView() {
        return null;
    }
}
