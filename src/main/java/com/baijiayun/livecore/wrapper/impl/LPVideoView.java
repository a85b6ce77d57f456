/*
 * Hosts a video rendering child (the holder view) at index 0 and, over it, an optional watermark
 * ImageView, on a black background. setWaterMark records a position and URL and starts a Glide
 * bitmap load into a WaterMarkTarget, which stores the bitmap and posts attachWaterMark to add the
 * image view. setWaterMarkParams sizes and places the watermark from the view size and the last
 * known encoded video size, shifting it past letterbox or pillarbox bars unless the aspect ratio
 * is Fill. onSizeChanged and resizeWaterMark rerun that layout. The z-order setters act only when
 * the holder wraps a SurfaceView.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.livecore.SurfaceViewUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class LPVideoView extends FrameLayout {

    /**
     * Static, so shared by every instance: the four size fields below are converted from dp to
     * pixels once per process, on the first setWaterMarkParams call, and hold pixel values from
     * then on.
     */
    private static boolean sizeHasBeenInit;

    /**
     * Start as dp values and are overwritten in place with pixels, using the density of whichever
     * context reaches setWaterMarkParams first.
     */
    private static int FILL_TYPE_WATER_MARK_MAX_MARGIN = 12;
    private static int FILL_TYPE_WATER_MARK_MIN_MARGIN = 4;
    private static int FILL_TYPE_WATER_MARK_MAX_HEIGHT = 56;
    private static int FILL_TYPE_WATER_MARK_MIN_HEIGHT = 12;

    /**
     * Added at index 0 by setHolderView, so the watermark, added later with addView, draws above
     * it.
     */
    protected View holderView;
    protected ImageView ivWaterMark;
    private String waterMarkUrl;
    protected WaterMarkTarget target;
    protected Bitmap waterMark;
    /**
     * Position code handled by the switch in setWaterMarkParams; a value outside 1 to 4 leaves the
     * margins and gravity as they were.
     */
    private int waterMarkPosition = 1;
    /**
     * Last non-zero encoded video size; while either is 0, setWaterMarkParams computes no bar
     * offset.
     */
    private int videoHeight, videoWidth;

    /**
     * Kept so that a holder attached later by setHolderView gets the same setting.
     */
    private boolean zOrderMediaOverlay = false;

    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPAspectRatio mixModeAspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPVideoViewType viewType = LPConstants.LPVideoViewType.TEXTURE_VIEW;

    public LPVideoView(Context context) {
        this(context, null);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LPVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0以下使用SurfaceView
            viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;
        }
    }

    /**
     * Position and URL are stored on every non-null call, but the image view is created and the
     * load started only while target is null, so later calls with a different URL change no image.
     * Null clears the URL and target and hides the image view without removing it.
     */
    public void setWaterMark(LPEnterRoomNative.LPWaterMark waterMark) {
        if (waterMark != null) {
            waterMarkPosition = waterMark.pos;
            waterMarkUrl = waterMark.url;
            if (target != null || TextUtils.isEmpty(waterMarkUrl))
                return;
            target = new WaterMarkTarget(this);
            ivWaterMark = new ImageView(getContext());
            ivWaterMark.setVisibility(VISIBLE);
            if (DisplayUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
            }
        } else {
            waterMarkUrl = null;
            target = null;
            if (ivWaterMark != null) {
                ivWaterMark.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * With a URL and no target this builds a hidden image view and starts the load; otherwise it
     * re-lays out the existing watermark for the new size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (TextUtils.isEmpty(waterMarkUrl)) {
            return;
        }
        if (target == null && !TextUtils.isEmpty(waterMarkUrl)) {
            target = new WaterMarkTarget(this);
            ivWaterMark = new ImageView(getContext());
            ivWaterMark.setVisibility(INVISIBLE);
            if (DisplayUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
            }
        } else {
            // Posted, so the child's layout params change after the current layout pass instead of
            // during it.
            post(() -> resizeWaterMark(videoHeight, videoWidth, h, w));
        }
    }

    public void setWaterMarkVisibility(int visibility) {
        if (ivWaterMark != null)
            ivWaterMark.setVisibility(visibility);
    }

    /**
     * Uses the last measured size of this view; a 0 width or height keeps the recorded video size.
     */
    void resizeWaterMark(int videoEncHeight, int videoEncWidth) {
        resizeWaterMark(videoEncHeight, videoEncWidth, getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * Records the video size even before the bitmap arrives, so the later attachWaterMark layout
     * can account for the bars.
     */
    void resizeWaterMark(int videoEncHeight, int videoEncWidth, int viewHeight, int viewWidth) {
        if (ivWaterMark == null)
            return;
        if (videoEncHeight != 0 && videoEncWidth != 0) {
            videoHeight = videoEncHeight;
            videoWidth = videoEncWidth;
        }
        if (waterMark == null) {
            return;
        }
        setWaterMarkParams(viewHeight, viewWidth);
    }

    void setWaterMarkParams(int viewHeight, int viewWidth) {
        if (!sizeHasBeenInit) {
            FILL_TYPE_WATER_MARK_MAX_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_HEIGHT);
            FILL_TYPE_WATER_MARK_MIN_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_HEIGHT);
            FILL_TYPE_WATER_MARK_MAX_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_MARGIN);
            FILL_TYPE_WATER_MARK_MIN_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_MARGIN);
            sizeHasBeenInit = true;
        }

        // Default watermark height is one sixth of the view height, replaced below by one sixth of
        // the picture height when the video is letterboxed.
        int defaultHeight = viewHeight / 6;
        // letterbox offset: negative for top/bottom bars, positive for left/right bars
        int offset;
        int heightMargin;
        int widthMargin;

        //计算水印宽高
        if (videoWidth != 0 && videoHeight != 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            float viewRatio = (float) viewWidth / viewHeight;
            // Example: view 1000x1000, video 1280x720. videoRatio 1.78 > 1, so the picture is
            // 1000*720/1280 = 562 px tall and defaultHeight = 562/6 = 93.
            if (videoRatio > viewRatio) {
                defaultHeight = viewWidth * videoHeight / videoWidth / 6;
            }
            if (aspectRatio != LPConstants.LPAspectRatio.Fill) {
                if (videoRatio > viewRatio) {
                    // Negative offset is half the height of one top or bottom bar; with the
                    // numbers above, -(1000 - 562)/2 = -219, widthMargin 41, heightMargin 562/24 =
                    // 23, before clamping.
                    offset = -Math.abs((viewHeight - videoHeight * viewWidth / videoWidth) / 2);
                    widthMargin = viewWidth / 24;
                    heightMargin = viewWidth * videoHeight / videoWidth / 24;
                } else {
                    // Taller video than view: a positive offset equal to half the width of one
                    // side bar, with the height margin taken from the view and the width margin
                    // from the picture width.
                    offset = Math.abs((viewWidth - videoWidth * viewHeight / videoHeight) / 2);
                    heightMargin = viewHeight / 24;
                    widthMargin = viewHeight * videoWidth / videoHeight / 24;
                }
            } else {
                // Fill crops to the whole view, so there are no bars and margins come straight
                // from the view size.
                offset = 0;
                widthMargin = viewWidth / 24;
                heightMargin = viewHeight / 24;
            }
        } else {
            offset = 0;
            widthMargin = viewWidth / 24;
            heightMargin = viewHeight / 24;
        }
        // Clamp margins and height to the pixel range fixed in the static fields, so tiny or huge
        // views still get a readable, bounded watermark.
        widthMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, widthMargin));
        heightMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, heightMargin));
        defaultHeight = Math.min(FILL_TYPE_WATER_MARK_MAX_HEIGHT, Math.max(FILL_TYPE_WATER_MARK_MIN_HEIGHT, defaultHeight));

        //设置宽高和位置
        LayoutParams layoutParams = (LayoutParams) ivWaterMark.getLayoutParams();
        if (layoutParams == null) {
            // Width spans the whole view; the FIT_START or FIT_END scale type set below aligns the
            // bitmap to the left or right inside it, and the height bounds its size.
            layoutParams = new LayoutParams(viewWidth, defaultHeight);
        } else {
            layoutParams.width = viewWidth;
            layoutParams.height = defaultHeight;
        }

        // 1: top-left, 2: top-right, 3: bottom-right, 4: bottom-left
        switch (waterMarkPosition) {
            case 1:
                // max(offset, 0) adds only a side-bar offset and -min(offset, 0) only a
                // top/bottom-bar offset; for the example, the top margin becomes the clamped
                // heightMargin + 219, placing the mark just inside the picture.
                layoutParams.leftMargin = widthMargin + Math.max(offset, 0);
                layoutParams.topMargin = heightMargin - Math.min(offset, 0);
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 2:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = heightMargin - Math.min(offset, 0);
                layoutParams.rightMargin = widthMargin + Math.max(offset, 0);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 3:
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = widthMargin + Math.max(offset, 0);
                layoutParams.bottomMargin = heightMargin - Math.min(offset, 0);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 4:
                layoutParams.leftMargin = widthMargin + Math.max(offset, 0);
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = heightMargin - Math.min(offset, 0);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }
        // Setting the params requests a new layout of the image view.
        ivWaterMark.setLayoutParams(layoutParams);
    }

    /**
     * Holds the view weakly, so a pending Glide request does not keep a discarded view alive; a
     * cleared reference makes the result a no-op.
     */
    static class WaterMarkTarget extends SimpleTarget<Bitmap> {

        private WeakReference<LPVideoView> viewRef;

        WaterMarkTarget(LPVideoView videoView) {
            viewRef = new WeakReference<>(videoView);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            LPVideoView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Stored at once, so resizeWaterMark calls arriving before the posted attach already
            // pass its bitmap check.
            view.waterMark = bitmap;
            // Attach runs on the view's message queue rather than inside the Glide callback.
            view.post(() -> attachWaterMark(view));
        }

        /**
         * Detaches the image view from any current parent first, since Android's addView throws
         * for a child that already has one, then lays it out and adds it last so it sits above the
         * holder.
         */
        private static void attachWaterMark(LPVideoView view) {
            view.ivWaterMark.setImageBitmap(view.waterMark);
            view.ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
            if (view.ivWaterMark.getParent() != null && view.ivWaterMark.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.ivWaterMark.getParent()).removeView(view.ivWaterMark);
            }
            view.setWaterMarkParams(view.getMeasuredHeight(), view.getMeasuredWidth());
            view.addView(view.ivWaterMark);
        }
    }

    /**
     * Removes the holder from whatever parent it has, not only this view, and forgets it.
     */
    void clearHolderView() {
        if (holderView != null && holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        holderView = null;
    }

    /**
     * Detaches the incoming view from any parent and removes the current holder, then applies the
     * remembered media-overlay flag before adding, because a SurfaceView's z-order is read when it
     * is attached to a window.
     */
    void setHolderView(View holderView) {
        if (holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        //先移除已有的View。
        if (this.holderView != null && this.holderView.getParent() != null && this.holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.holderView.getParent()).removeView(this.holderView);
        }
        this.holderView = holderView;
        //自己创建的判断具体类型
        if (SurfaceViewUtils.isSurfaceView(this.holderView)) {
            SurfaceViewUtils.getSurfaceView(this.holderView).setZOrderMediaOverlay(zOrderMediaOverlay);
        }

        // Index 0 with MATCH_PARENT keeps the holder under the watermark and filling this view.
        addView(this.holderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getHolderView() {
        return holderView;
    }

    /**
     * With a holder, reports its actual kind; without one, the preferred type.
     */
    public LPConstants.LPVideoViewType getViewType() {
        if (holderView == null) {
            return viewType;
        }
        return SurfaceViewUtils.isSurfaceView(holderView) ? LPConstants.LPVideoViewType.SURFACE_VIEW : LPConstants.LPVideoViewType.TEXTURE_VIEW;
    }

    /**
     * 设置播放视图的类型
     */
    public void setViewType(LPConstants.LPVideoViewType type) {
        // Only records a preference; an existing holder is not replaced.
        this.viewType = type;
    }

    /**
     * Returns the preference even when a holder of the other kind is attached.
     */
    LPConstants.LPVideoViewType getPreferredViewType() {
        return viewType;
    }

    /**
     * Stores the flag, then returns if the holder is not a child of this view (a null holder also
     * gives -1). Otherwise it removes the holder, sets the flag on its SurfaceView if it has one,
     * and re-adds it at the same index so the new z-order applies on reattach; both branches
     * differ only in the boolean.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        this.zOrderMediaOverlay = isMediaOverlay;
        final int index = indexOfChild(holderView);
        if (index == -1) {
            return;
        }
        if (isMediaOverlay) {
            removeView(holderView);
            SurfaceView surfaceView = SurfaceViewUtils.getSurfaceView(holderView);
            if (surfaceView != null) {
                surfaceView.setZOrderMediaOverlay(true);
            }
        } else {
            removeView(holderView);
            SurfaceView surfaceView = SurfaceViewUtils.getSurfaceView(holderView);
            if (surfaceView != null) {
                surfaceView.setZOrderMediaOverlay(false);
            }
        }
        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
        addView(holderView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike setZOrderMediaOverlay, the value is not stored for later holders and the holder is
     * not re-added; only a holder with a SurfaceView is affected.
     */
    public void setZOrderOnTop(boolean onTop) {
        SurfaceView surfaceView = SurfaceViewUtils.getSurfaceView(holderView);
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
        }
        if (holderView != null && ViewCompat.isAttachedToWindow(holderView)) {
            holderView.invalidate();
        }
    }

    /**
     * 设置画面显示的拉伸方式，默认为按一定比例居中显示。
     *
     * @param aspectRatio 拉伸方式
     */
    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        // Only stored; setWaterMarkParams reads it on the next watermark layout, and nothing is
        // re-laid out now.
        this.aspectRatio = aspectRatio;
    }

    /**
     * @return 画面显示的拉伸方式
     */
    public LPConstants.LPAspectRatio getAspectRatio() {
        return this.aspectRatio;
    }

    /**
     * 设置混合模式时，视频固定容器的画面的拉伸显示方式
     *
     * @param mixModeAspectRatio aspectRatio 拉伸方式
     */
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio mixModeAspectRatio) {
        // Only stored and returned by the getter; no code in this class reads it.
        this.mixModeAspectRatio = mixModeAspectRatio;
    }

    /**
     * @return 混合模式时，视频固定容器的画面的拉伸显示方式
     */
    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        return this.mixModeAspectRatio;
    }
}
