// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.graphics.Bitmap;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders nothing: it tracks the frame size and rotation, the mirror and fps settings, and
 * reports the first frame and every size change to its RendererEvents. Frame listeners get a
 * blank bitmap of the frame size scaled by their factor.
 */
public class EglRenderer implements VideoSink {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static class FrameListenerAndParams {
        final FrameListener listener;
        final float scale;

        FrameListenerAndParams(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    protected final String name;
    private final Object lock = new Object();
    private final List<FrameListenerAndParams> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private boolean hasSurface;
    private boolean isFirstFrameRendered;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameRotation;
    private boolean mirrorHorizontally;
    private boolean mirrorVertically;
    private float layoutAspectRatio;
    private long minRenderPeriodNs;
    private long nextFrameTimeNs;
    private boolean paused;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        synchronized (lock) {
            this.rendererEvents = rendererEvents;
            this.initialized = true;
            this.isFirstFrameRendered = false;
            this.rotatedFrameWidth = 0;
            this.rotatedFrameHeight = 0;
            this.frameRotation = 0;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            frameListeners.clear();
        }
    }

    public void createEglSurface(Surface surface) {
        synchronized (lock) {
            hasSurface = true;
        }
    }

    public void releaseEglSurface(Runnable completionCallback) {
        synchronized (lock) {
            hasSurface = false;
        }
        // The callback runs at once on the caller's thread, while WebRTC's EglRenderer runs it on
        // its render thread after the surface is released.
        completionCallback.run();
    }

    public void addFrameListener(FrameListener listener, float scale) {
        addFrameListener(listener, scale, null);
    }

    /**
     * drawerParam is ignored and no frame is drawn into the bitmap, while WebRTC's renderer draws
     * the frame into it with the given drawer.
     */
    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawerParam) {
        synchronized (lock) {
            frameListeners.add(new FrameListenerAndParams(listener, scale));
        }
    }

    public void removeFrameListener(FrameListener listener) {
        synchronized (lock) {
            for (int i = frameListeners.size() - 1; i >= 0; i--) {
                if (frameListeners.get(i).listener == listener) {
                    frameListeners.remove(i);
                }
            }
        }
    }

    public void setMirror(boolean mirror) {
        synchronized (lock) {
            mirrorHorizontally = mirror;
        }
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        synchronized (lock) {
            this.mirrorVertically = mirrorVertically;
        }
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        synchronized (lock) {
            this.layoutAspectRatio = layoutAspectRatio;
        }
    }

    public void setFpsReduction(float fps) {
        synchronized (lock) {
            paused = fps == 0;
            minRenderPeriodNs = fps <= 0 ? Long.MAX_VALUE : (long) (1000000000L / fps);
            nextFrameTimeNs = 0;
        }
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    public void clearImage() {
    }

    /**
     * Frames are dropped before init, while paused, and faster than the fps reduction allows.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean firstFrame;
        boolean sizeChanged;
        List<FrameListenerAndParams> listeners;
        synchronized (lock) {
            // hasSurface is not checked, so frames that arrive without a surface still count and
            // raise onFirstFrameRendered, which WebRTC's renderer fires only after drawing onto a
            // surface.
            if (!initialized || paused) {
                return;
            }
            long now = System.nanoTime();
            if (minRenderPeriodNs > 0 && now < nextFrameTimeNs) {
                return;
            }
            nextFrameTimeNs = now + minRenderPeriodNs;
            firstFrame = !isFirstFrameRendered;
            isFirstFrameRendered = true;
            sizeChanged = rotatedFrameWidth != frame.getRotatedWidth() || rotatedFrameHeight != frame.getRotatedHeight()
                    || frameRotation != frame.getRotation();
            rotatedFrameWidth = frame.getRotatedWidth();
            rotatedFrameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            events = rendererEvents;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (events != null) {
            if (firstFrame) {
                events.onFirstFrameRendered();
            }
            if (sizeChanged) {
                events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
            }
        }
        for (FrameListenerAndParams item : listeners) {
            int width = Math.max(1, (int) (frame.getRotatedWidth() * item.scale));
            int height = Math.max(1, (int) (frame.getRotatedHeight() * item.scale));
            item.listener.onFrame(item.scale == 0 ? null : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }
    }
}
