// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that takes frames for an EglRenderer, which tracks them and reports first frame
 * and size changes to the events given in init.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final SurfaceEglRenderer eglRenderer;
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    private boolean enableFixedSize;

    public SurfaceViewRenderer(Context context) {
        super(context);
        eglRenderer = new SurfaceEglRenderer(getClass().getSimpleName());
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        eglRenderer = new SurfaceEglRenderer(getClass().getSimpleName());
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        eglRenderer.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    public void release() {
        eglRenderer.release();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        eglRenderer.addFrameListener(listener, scale);
    }

    public void setEnableHardwareScaler(boolean enabled) {
        // This only stores the flag; WebRTC's version also resizes the surface to the frame size.
        enableFixedSize = enabled;
    }

    public void setMirror(boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        eglRenderer.setMirrorVertically(mirrorVertically);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        videoLayoutMeasure.setScalingType(scalingType);
        // With no onMeasure in this stub, the scaling type never changes the view's size; WebRTC
        // measures through videoLayoutMeasure.
        requestLayout();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
    }
}
