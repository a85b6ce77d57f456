/*
 * Hosts a video render view for an IPlayer and an optional watermark overlay inside a FrameLayout.
 * XML attributes set the starting aspect ratio and render type, but no render exists until
 * setVideoPlayer calls init, which builds it through setRenderType. The render callback binds each
 * new surface holder to the player and passes surface sizes to the watermark and the size
 * listener. Video size and sample aspect ratio from onVideoSizeChange are cached in fields, so a
 * render rebuilt later, or a watermark shown later, starts from the last known values.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.WaterMarkView;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.core.R;
import com.baijiayun.videoplayer.BJYMediaPlayer;
import com.baijiayun.videoplayer.listeners.OnVideoSizeChangedListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.RenderTextureView2;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.render.BJYRenderSurfaceView;
import com.baijiayun.videoplayer.render.IRender;
import com.baijiayun.videoplayer.render.RenderSurfaceView;
import com.baijiayun.videoplayer.render.RenderTextureView;

public class BJYPlayerView extends FrameLayout {

    private static final String TAG = "BJYPlayerView";
    private IPlayer internalPlayer;


    // 0 = texture view, 1 = surface view
    private int mRenderType = 1;
    /**
     * Stored as an ordinal; init turns it back into a constant with
     * AspectRatio.values()[mAspectRatio].
     */
    private int mAspectRatio = AspectRatio.AspectRatio_16_9.ordinal();
    private IRender mRender;
    private IRender.IRenderHolder mRenderHolder;


    /**
     * The width, height and sample aspect ratio fields stay 0 until onVideoSizeChange first runs;
     * setRenderType and showWaterMark read them from here.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;

    private OnVideoSizeChangedListener videoSizeChangedListener;


    private WaterMarkView watermarkView;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only reads the styled attributes; the render type is forced to 1 below Lollipop only when
     * the attribute is set, otherwise the field default of 1 already applies.
     */
    public BJYPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.getTheme().
                obtainStyledAttributes(attrs, R.styleable.BJVideoView, 0, 0);
        if (array.hasValue(R.styleable.BJVideoView_bjy_aspect_ratio)) {
            mAspectRatio = array.getInt(R.styleable.BJVideoView_bjy_aspect_ratio, AspectRatio.AspectRatio_16_9.ordinal());
        }
        if (array.hasValue(R.styleable.BJVideoView_bjy_render_type)) {
            mRenderType = array.getInt(R.styleable.BJVideoView_bjy_render_type, 1);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mRenderType = 1;
            }
        }
        // The TypedArray must be recycled once read; the values live on in the fields.
        array.recycle();
    }


    /**
     * Shared by every render that setRenderType creates, so surface events from whichever render
     * is current land here.
     */
    private IRender.IRenderCallback mRenderCallback = new IRender.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRender.IRenderHolder holder, int format, int width, int height) {
            // The width and height passed here are the surface size, which the watermark uses as
            // its container, while the cached video size becomes its layout size.
            if (null != watermarkView) {
                watermarkView.setContainerSize(width, height);
                watermarkView.setLayoutSize(mVideoWidth, mVideoHeight);
                watermarkView.setMeasuredSize(mVideoSarNum, mVideoSarDen);
                watermarkView.loadWatermark();
            }
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSurfaceCreated(IRender.IRenderHolder holder, int width, int height) {
            BJLog.d(TAG, "onSurfaceCreated : width = " + width + ", height = " + height);
            // Kept so bindRender can bind the same surface again later without waiting for a new
            // surface.
            mRenderHolder = holder;
            bindRenderHolder(mRenderHolder);
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSurfaceDestroy(IRender.IRenderHolder holder) {
            BJLog.d(TAG, "onSurfaceDestroy...");
            // With the holder cleared, bindRender does nothing until the next onSurfaceCreated.
            mRenderHolder = null;
        }
    };

    /**
     * Binds the current internalPlayer; a null holder, meaning no surface yet, is skipped.
     */
    private void bindRenderHolder(IRender.IRenderHolder renderHolder) {
        if (renderHolder != null) {
            renderHolder.bindPlayer(internalPlayer);
        }
    }

    /**
     * The render is built before the aspect ratio is applied, because setAspectRatio only reaches
     * the render when mRender is not null.
     */
    private void init() {
        setRenderType(mRenderType);
        setAspectRatio(AspectRatio.values()[mAspectRatio]);
    }

    /**
     * Drops the size listener as well as the render, which is why setRenderType saves and restores
     * it.
     */
    private void releaseRender() {
        if (mRender != null) {
            mRender.release();
            mRender = null;
        }
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener = null;
        }
    }

    /**
     * Binds the current surface to the player again; nothing happens when no surface exists.
     */
    public void bindRender() {
        bindRenderHolder(mRenderHolder);
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Caches the values first so a render or watermark created later gets them, then pushes them
     * to the current render and watermark if they exist.
     */
    public void onVideoSizeChange(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mVideoSarNum = videoSarNum;
        mVideoSarDen = videoSarDen;
        if (mRender != null) {
            mRender.updateVideoSize(videoWidth, videoHeight);
            mRender.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
        }
        if (null != watermarkView) {
            watermarkView.setLayoutSize(videoWidth, videoHeight);
            watermarkView.setMeasuredSize(videoSarNum, videoSarDen);
            watermarkView.loadWatermark();
        }
    }

    /**
     * Applies only to the current render and watermark; the mAspectRatio field is left unchanged.
     */
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (mRender != null) {
            mRender.updateAspectRatio(aspectRatio);
        }
        if (null != watermarkView) {
            watermarkView.setAspectRatio(aspectRatio);
        }
    }

    public void setOnVideoSizeListener(OnVideoSizeChangedListener videoSizeListener) {
        this.videoSizeChangedListener = videoSizeListener;
    }

    public void setRenderType(int type) {
        setRenderType(type, false);
    }


    /**
     * The player has to be stored before init, since setRenderType binds and configures this
     * player.
     */
    public void setVideoPlayer(IPlayer player) {
        internalPlayer = player;
        BJYPlayerView.this.init();
    }


    /**
     * Rebuilds when the type changes, when no render exists yet, or when forced; for example
     * setRenderType(1) while a type 1 render already exists does nothing.
     */
    public void setRenderType(final int type, boolean force) {
        if (mRenderType != type || mRender == null || force) {
            // Releasing the render also clears the video size listener, so it is kept across the
            // render switch.
            OnVideoSizeChangedListener sizeListener = videoSizeChangedListener;
            releaseRender();
            videoSizeChangedListener = sizeListener;
            mRenderType = type;
            IRender renderView;
            // BJYMediaPlayer gets its own render classes bound to it directly; other players get
            // the generic texture view, which takes over the surface texture, or the surface view.
            if (internalPlayer instanceof BJYMediaPlayer) {
                if (type == 0) {
                    renderView = new RenderTextureView2(getContext());
                    ((RenderTextureView2) renderView).bindPlayer(internalPlayer);
                } else {
                    renderView = new BJYRenderSurfaceView(getContext());
                    ((BJYRenderSurfaceView) renderView).bindPlayer(internalPlayer);
                }
            } else {
                if (type == 0) {
                    renderView = new RenderTextureView(getContext());
                    ((RenderTextureView) renderView).setTakeOverSurfaceTexture(true);
                } else if (type == 1) {
                    renderView = new RenderSurfaceView(getContext());
                } else {
                    renderView = null;
                }
            }
            mRender = renderView;
            // The old holder belonged to the released render, so the player's surface is cleared
            // until the new render's onSurfaceCreated binds a new one.
            mRenderHolder = null;
            internalPlayer.setSurface(null);
            renderView.setRenderCallback(mRenderCallback);
            // Seeds the new render with the cached video size so it can lay out correctly before
            // the next size change arrives.
            renderView.updateVideoSize(mVideoWidth, mVideoHeight);
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

            //加载的时候，需要把其他的view都移除掉才行
            this.removeAllViews();
            // The render view is centered at wrap-content size rather than filling the container.
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(mRender.getRenderView(), layoutParams);

            // The watermark is added after the render so it sits on top, and uses FIT_PARENT here
            // rather than the ratio given to setAspectRatio.
            if (null != watermarkView) {
                watermarkView.setLayoutSize(mVideoWidth, mVideoHeight);
                watermarkView.setMeasuredSize(mVideoSarNum, mVideoSarDen);
                watermarkView.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                watermarkView.loadWatermark();
                addView(watermarkView);
            }
        }
    }


    /**
     * A watermark is shown only when it is non-null, has a url and a pos, and pos is not "0"; any
     * other input removes the current watermark.
     */
    public void showWaterMark(VideoItem.WaterMark waterMark) {
        if (null != waterMark
                && !TextUtils.isEmpty(waterMark.url)
                && !TextUtils.isEmpty(waterMark.pos)
                && !waterMark.pos.equals("0")) {
            if (watermarkView == null) {
                this.watermarkView = new WaterMarkView(getContext());
            } else {
                // An existing watermark is detached first so the addView below puts it back on top
                // without adding it twice.
                this.removeView(watermarkView);
            }
            watermarkView.setWatermark(waterMark);
            // Uses this view's current size, which is 0 by 0 before the first layout;
            // onSurfaceChanged later sets the container size again.
            watermarkView.setContainerSize(this.getWidth(), this.getHeight());
            watermarkView.setLayoutSize(mVideoWidth, mVideoHeight);
            watermarkView.setMeasuredSize(mVideoSarNum, mVideoSarDen);
            watermarkView.loadWatermark();
            this.addView(watermarkView);
        } else {
            if (watermarkView != null) {
                // Removes it only when it is attached here before dropping the reference.
                if (this == watermarkView.getParent()) {
                    this.removeView(watermarkView);
                }
                watermarkView = null;
            }
        }
    }


}
