/*
 * Shows a watermark image in one corner of the displayed video area inside its container. Callers
 * supply the video size, sample aspect ratio, aspect ratio, container size and watermark, then
 * call loadWatermark. loadWatermark measures the video rectangle with VideoSizeHelper, limited by
 * the container, and loads the bitmap once through Glide. layoutWatermark then sizes the view and
 * places it with margins and gravity. The watermark and the container size must be set before
 * loadWatermark, because both steps read them.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

public class WaterMarkView extends AppCompatImageView {

    /**
     * Cached after the first load. Later loadWatermark calls reuse it without reloading, even if
     * the watermark was changed.
     */
    public Bitmap bitmap;
    public int superContainerWidth;
    public int superContainerHeight;
    /**
     * Measured video width and height; a zero value means no measured size, and the margins then
     * ignore the letterbox.
     */
    public int width;
    public int height;
    public FrameLayout.LayoutParams layoutParams;
    public VideoItem.WaterMark watermark;
    public VideoSizeHelper measureHelper = new VideoSizeHelper();

    public WaterMarkView(Context context) {
        super(context);
    }

    public void setLayoutSize(int videoWidth, int videoHeight) {
        measureHelper.setVideoSize(videoWidth, videoHeight);
    }

    public void setMeasuredSize(int sarNum, int sarDen) {
        measureHelper.setVideoSampleAspectRatio(sarNum, sarDen);
    }

    public void setWatermark(VideoItem.WaterMark watermark) {
        this.watermark = watermark;
    }

    public void setAspectRatio(AspectRatio videoSar) {
        measureHelper.setAspectRatio(videoSar);
    }

    public void setContainerSize(int superContainerWidth, int superContainerHeight) {
        this.superContainerWidth = superContainerWidth;
        this.superContainerHeight = superContainerHeight;
    }

    public void loadWatermark() {
        // AT_MOST limits the measured video to the container size.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(superContainerWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(superContainerHeight, MeasureSpec.AT_MOST);

        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);

        width = measureHelper.getMeasuredWidth();
        height = measureHelper.getMeasuredHeight();

        if (bitmap == null) {
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    bitmap = resource;
                    layoutWatermark();
                }
            };
            // Loading is asynchronous, so the layout happens in the callback once the bitmap
            // arrives.
            Glide.with(this).asBitmap().load(watermark.url).into(simpleTarget);
        } else {
            layoutWatermark();
        }
    }

    public final void layoutWatermark() {
        // The size limit is 1/20 of the container dimension or the bitmap dimension, whichever is
        // smaller, treated as dp. A 1920 container with a 200-wide bitmap gives 96 dp.
        int maxWidth = Math.min(superContainerWidth / 20, bitmap.getWidth());
        int maxHeight = Math.min(superContainerHeight / 20, bitmap.getHeight());
        BJLog.d("watermark", "superContainerWidth=" + superContainerWidth + ", superContainerHeight=" + superContainerHeight + ", dpWidth=" + maxWidth + ", dpHeight=" + maxHeight);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(VideoPlayerUtils.dip2px(getContext(), maxWidth), VideoPlayerUtils.dip2px(getContext(), maxHeight));
        } else {
            layoutParams.width = VideoPlayerUtils.dip2px(getContext(), maxWidth);
            layoutParams.height = VideoPlayerUtils.dip2px(getContext(), maxHeight);
        }
        // 画面大于视频的时候要加上padding
        int ltRightPadding = superContainerWidth / 32;
        int ltBottomPadding = superContainerHeight / 32;
        if (height > 0 && width > 0) {
            // Adds half the gap around the video. A 1920 container with a 1440 video gives 480 / 2
            // + 60 = 300.
            ltRightPadding = (superContainerWidth - width) / 2 + superContainerWidth / 32;
            ltBottomPadding = (superContainerHeight - height) / 2 + superContainerHeight / 32;
        }

        // Any other position value returns before the image or the layout params are set, so
        // nothing is shown.
        switch (watermark.pos) {
            case "1"://左上
                layoutParams.setMargins(ltRightPadding, ltBottomPadding, 0, 0);
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                break;
            case "2"://右上
                layoutParams.setMargins(0, ltBottomPadding, ltRightPadding, 0);
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                break;
            case "3"://右下
                layoutParams.setMargins(0, 0, ltRightPadding, ltBottomPadding);
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case "4"://左下
                layoutParams.setMargins(ltRightPadding, 0, 0, ltBottomPadding);
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            default:
                return;
        }
        setImageBitmap(bitmap);
        setLayoutParams(layoutParams);
        // Applies the same params again on a later turn of the message queue.
        post(this::applyLayoutParams);
    }

    private void applyLayoutParams() {
        setLayoutParams(layoutParams);
    }
}
