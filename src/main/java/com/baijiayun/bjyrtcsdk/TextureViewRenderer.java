package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.baijiayun.EglBase;
import com.baijiayun.EglRenderer;
import com.baijiayun.GlRectDrawer;
import com.baijiayun.RendererCommon;
import com.baijiayun.SurfaceEglRenderer;
import com.baijiayun.ThreadUtils;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.util.concurrent.CountDownLatch;

/**
 * A TextureView that renders VideoFrames through a SurfaceEglRenderer. Layout work, surface sizing
 * and surface-texture callbacks must run on the main thread, which checkIsOnMainThread enforces.
 */
public class TextureViewRenderer extends TextureView
        implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, VideoSink, RendererCommon.RendererEvents {
    private static final String TAG = "TextureViewRenderer";
    // Cached resource name.
    private final String resourceName = getResourceName();
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    private final SurfaceEglRenderer eglRenderer;
    // Callback for reporting renderer events. Read-only after initilization so no lock required.
    private RendererCommon.RendererEvents rendererEvents;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private boolean enableFixedSize;
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureViewRenderer(Context context) {
        super(context);
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        setSurfaceTextureListener(this);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.eglRenderer = new SurfaceEglRenderer(this.resourceName);
        setSurfaceTextureListener(this);
    }

    /**
     * Initialize this class, sharing resources with |sharedContext|. It is allowed to call init() to reinitialize the
     * renderer after a previous init()/release() cycle.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * Initialize this class, sharing resources with |sharedContext|. The custom |drawer| will be used for drawing frames
     * on the EGLSurface. This class is responsible for calling release() on |drawer|. It is allowed to call init() to
     * reinitialize the renderer after a previous init()/release() cycle.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        // init must run on the main thread. It resets the frame size to 0x0, which keeps
        // fixed-size scaling off until the first resolution report.
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        this.rotatedFrameWidth = 0;
        this.rotatedFrameHeight = 0;
        this.eglRenderer.init(sharedContext, this, configAttributes, drawer);
    }

    /**
     * Block until any pending frame is returned and all GL resources released, even if an interrupt occurs. If an
     * interrupt occurs during release(), the interrupt flag will be set. This function should be called before the
     * Activity is destroyed and the EGLContext is still valid. If you don't call this function, the GL resources might
     * leak.
     */
    public void release() {
        this.eglRenderer.release();
    }

    /**
     * Register a callback to be invoked when a new video frame has been received. This version uses the drawer of the
     * EglRenderer that was passed in init.
     *
     * @param listener The callback to be invoked. The callback will be invoked on the render thread. It should be lightweight and must not
     *                 call removeFrameListener.
     * @param scale    The scale of the Bitmap passed to the callback, or 0 if no Bitmap is
     *                 required.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        this.eglRenderer.addFrameListener(listener, scale);
    }

    /**
     * Register a callback to be invoked when a new video frame has been received.
     *
     * @param listener The callback to be invoked. The callback will be invoked on the render thread. It should be lightweight and must not
     *                 call removeFrameListener.
     * @param scale    The scale of the Bitmap passed to the callback, or 0 if no Bitmap is
     *                 required.
     * @param     drawerParam Custom drawer to use for this frame listener or null to use the default one.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawerParam) {
        this.eglRenderer.addFrameListener(listener, scale, drawerParam);
    }

    /**
     * Remove any pending callback that was added earlier by addFrameListener.
     */
    public void removeFrameListener(EglRenderer.FrameListener listener) {
        this.eglRenderer.removeFrameListener(listener);
    }

    // Enables fixed size for the surface. By default this is turned off.
    public void setEnableHardwareScaler(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        this.enableFixedSize = enabled;
        this.updateSurfaceSize();
    }

    // Set if the video stream should be mirrored or not.
    public void setMirror(boolean mirror) {
        this.eglRenderer.setMirror(mirror);
    }

    // Set if the video stream should be mirrored vertically or not.
    public void setMirrorVertically(boolean mirrorVertically) {
        this.eglRenderer.setMirrorVertically(mirrorVertically);
    }

    /**
     * Set how the video will fill the allowed layout area.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        this.videoLayoutMeasure.setScalingType(scalingType);
        this.requestLayout();
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation,
                               RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        ThreadUtils.checkIsOnMainThread();
        this.videoLayoutMeasure.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        this.requestLayout();
    }

    // Limit render framerate.
    public void setFpsReduction(float fps) {
        this.eglRenderer.setFpsReduction(fps);
    }

    public void disableFpsReduction() {
        this.eglRenderer.disableFpsReduction();
    }

    public void pauseVideo() {
        this.eglRenderer.pauseVideo();
    }

    // VideoSink interface.
    @Override
    public void onFrame(VideoFrame frame) {
        this.eglRenderer.onFrame(frame);
    }

    // View layout interface.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ThreadUtils.checkIsOnMainThread();
        Point size = this.videoLayoutMeasure.measure(widthMeasureSpec, heightMeasureSpec, this.rotatedFrameWidth,
                this.rotatedFrameHeight);
        this.setMeasuredDimension(size.x, size.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ThreadUtils.checkIsOnMainThread();
        // Zero height makes the ratio infinite or NaN. The float division does not throw.
        this.eglRenderer.setLayoutAspectRatio((float) (right - left) / (float) (bottom - top));
        this.updateSurfaceSize();
    }

    /**
     * Fixed size applies only when the feature is enabled and both the frame and the view have
     * non-zero sizes. Otherwise the cached surface size is cleared to 0x0.
     */
    private void updateSurfaceSize() {
        ThreadUtils.checkIsOnMainThread();
        if (this.enableFixedSize && this.rotatedFrameWidth != 0 && this.rotatedFrameHeight != 0 && this.getWidth() != 0 && this.getHeight() != 0) {
            final float layoutAspectRatio = (float) this.getWidth() / (float) this.getHeight();
            final float frameAspectRatio = (float) this.rotatedFrameWidth / (float) this.rotatedFrameHeight;
            final int drawnFrameWidth;
            final int drawnFrameHeight;
            // Crops the frame to the view's aspect ratio. Example: a 1280x720 frame in a 400x400
            // view has a ratio of 1.78 > 1.0, so the drawn area is 720x720.
            if (frameAspectRatio > layoutAspectRatio) {
                drawnFrameWidth = (int) ((float) this.rotatedFrameHeight * layoutAspectRatio);
                drawnFrameHeight = this.rotatedFrameHeight;
            } else {
                drawnFrameWidth = this.rotatedFrameWidth;
                drawnFrameHeight = (int) ((float) this.rotatedFrameWidth / layoutAspectRatio);
            }
            // The surface is never made larger than the view. For the example above, min(400, 720)
            // gives 400x400.
            final int width =
                    Math.min(this.getWidth(), drawnFrameWidth);
            final int height =
                    Math.min(this.getHeight(), drawnFrameHeight);
            // Skips resetting the transform when the computed size is unchanged.
            if (width != this.surfaceWidth || height != this.surfaceHeight) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                adjustAdpectRatio(this.surfaceWidth, this.surfaceHeight);
            }
        } else {
            this.surfaceHeight = this.surfaceWidth = 0;
        }

    }

    // 调整图像比例适配surface尺寸。
    private void adjustAdpectRatio(int surfaceWidth, int surfaceHeight) {
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        int scaleViewWidth;
        int scaleViewHeight;
        // Compares view height with the surface height rescaled at the same width. If the view is
        // taller, width is the limit; otherwise height is.
        if (viewHeight > (int) (surfaceWidth * ((double) surfaceHeight / (double) surfaceWidth))) {
            scaleViewWidth = viewWidth;
            scaleViewHeight = (int) (viewWidth * ((double) surfaceHeight / (double) surfaceWidth));
        } else {
            scaleViewWidth = (int) (viewHeight / ((double) surfaceHeight / (double) surfaceWidth));
            scaleViewHeight = viewHeight;
        }
        // 计算需要偏移的差距
        int xoff = (viewWidth - scaleViewWidth) / 2;
        int yoff = (viewHeight - scaleViewHeight) / 2;
        Matrix txform = new Matrix();
        this.getTransform(txform);
        // setScale replaces whatever getTransform loaded, so any earlier matrix is discarded, not
        // combined.
        txform.setScale((float) scaleViewWidth / viewWidth, (float) scaleViewHeight / viewHeight);
        txform.postTranslate(xoff, yoff);
        this.setTransform(txform);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ThreadUtils.checkIsOnMainThread();
        // Clearing the cache forces updateSurfaceSize to recompute and reapply the transform even
        // if the size matches the old one.
        this.surfaceHeight = this.surfaceWidth = 0;
        this.updateSurfaceSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Called from a field initializer, before any id is set. Returns "" if no resource entry is
     * found.
     */
    private String getResourceName() {
        try {
            return this.getResources().getResourceEntryName(this.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public void clearImage() {
        this.eglRenderer.clearImage();
    }

    @Override
    public void onFirstFrameRendered() {
        if (this.rendererEvents != null) {
            this.rendererEvents.onFirstFrameRendered();
        }

    }

    /**
     * Can arrive off the main thread. Size fields are therefore written via postOrRun so that
     * measurement and layout see them only on the main thread.
     */
    @Override
    public void onFrameResolutionChanged(final int videoWidth, final int videoHeight, int rotation) {
        if (this.rendererEvents != null) {
            this.rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }

        // For 90 or 270 rotation, width and height are swapped. Example: 640x480 at 90 degrees
        // becomes 480x640.
        final int rotatedWidth = rotation != 0 && rotation != 180 ? videoHeight : videoWidth;
        final int rotatedHeight = rotation != 0 && rotation != 180 ? videoWidth : videoHeight;
        this.postOrRun(() -> {
            TextureViewRenderer.this.rotatedFrameWidth = rotatedWidth;
            TextureViewRenderer.this.rotatedFrameHeight = rotatedHeight;
            TextureViewRenderer.this.updateSurfaceSize();
            requestLayout();
        });
    }

    private void postOrRun(Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            this.post(r);
        }

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        // Wraps the new SurfaceTexture in a Surface for the renderer, then resets the cache so the
        // transform is reapplied.
        this.eglRenderer.createEglSurface(new Surface(surface));
        this.surfaceHeight = this.surfaceWidth = 0;
        this.updateSurfaceSize();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        ThreadUtils.checkIsOnMainThread();
        // Blocks the main thread until the render thread has released the EGL surface. This stops
        // GL from drawing into a texture that is being destroyed.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        this.eglRenderer.releaseEglSurface(new Runnable() {
            @Override
            public void run() {
                completionLatch.countDown();
            }
        });
        ThreadUtils.awaitUninterruptibly(completionLatch);
        // Returning true tells TextureView the SurfaceTexture may be released now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
