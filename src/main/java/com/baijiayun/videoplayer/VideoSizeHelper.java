/*
 * Computes a render view's size from the video size, the sample aspect ratio and the chosen
 * AspectRatio, given the parent's measure specs. The setters only store values and never
 * re-measure, so callers request a new layout after changing them. A view calls doMeasure from
 * onMeasure and reads the result through getMeasuredWidth and getMeasuredHeight; getWidth and
 * getHeight return the same values.
 */
package com.baijiayun.videoplayer;

import android.view.View;

import com.baijiayun.videoplayer.render.AspectRatio;

/**
 * 按视频尺寸、采样宽高比和画面比例计算视图尺寸。
 */
public class VideoSizeHelper {

    private int videoWidth;
    private int videoHeight;
    /**
     * A sarNum or sarDen of 0 or less means no sample aspect ratio, and doMeasure then ignores
     * both.
     */
    private int sarNum;
    private int sarDen;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setSampleAspectRatio(int sarNum, int sarDen) {
        setVideoSampleAspectRatio(sarNum, sarDen);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        doMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 没有视频尺寸时按容器大小；FILL 和 MATCH 铺满容器；其余按比例放进容器。
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY specs and the video size only
        // for UNSPECIFIED; these are the final sizes for MATCH, FILL or a missing video size.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == AspectRatio.AspectRatio_MATCH_PARENT || aspectRatio == AspectRatio.AspectRatio_FILL_PARENT
                || videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        float displayRatio;
        switch (aspectRatio) {
            case AspectRatio_16_9:
                displayRatio = 16f / 9f;
                break;
            case AspectRatio_4_3:
                displayRatio = 4f / 3f;
                break;
            default:
                // Original and fit modes use the pixel ratio widened by the sample aspect ratio;
                // for example 720x576 with SAR 16:15 gives 1.25 * 16 / 15 ≈ 1.333.
                displayRatio = (float) videoWidth / videoHeight;
                if (sarNum > 0 && sarDen > 0) {
                    displayRatio = displayRatio * sarNum / sarDen;
                }
                break;
        }
        // Origin mode never enlarges: it caps each side at both video and container size, then
        // shrinks one side to the ratio, so a 640x360 video in a 1080x1920 container stays
        // 640x360.
        if (aspectRatio == AspectRatio.AspectRatio_ORIGIN) {
            width = Math.min(videoWidth, widthSize);
            height = Math.min(videoHeight, heightSize);
            if (width / displayRatio > height) {
                width = (int) (height * displayRatio);
            } else {
                height = (int) (width / displayRatio);
            }
        } else if (widthSize / displayRatio > heightSize) {
            height = heightSize;
            width = (int) (heightSize * displayRatio);
        } else {
            width = widthSize;
            height = (int) (widthSize / displayRatio);
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getWidth() {
        return measuredWidth;
    }

    public int getHeight() {
        return measuredHeight;
    }
}
