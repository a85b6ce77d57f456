/*
 * Camera view that inherits all of LPVideoView's rendering and keeps the inherited mix-mode
 * aspect-ratio getter, but ignores attempts to set that ratio.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livecore.context.LPConstants;

public class LPCameraView extends LPVideoView {
    /**
     * The shorter constructors pass a null attribute set and a zero default style down to the
     * three-argument constructor.
     */
    public LPCameraView(Context context) {
        this(context, null);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LPCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        return super.getMixModeAspectRatio();
    }

    /**
     * Calls are ignored, so getMixModeAspectRatio keeps returning whatever the superclass holds.
     */
    @Override
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) {

    }
}
