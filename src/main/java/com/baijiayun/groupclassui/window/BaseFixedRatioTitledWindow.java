/*
 * Resizes a titled window while keeping the width-to-height ratio taken from its layout params.
 * setWindowLayoutParams must run first to fill minSize, otherSizeRatio and y2x_ratio.
 * handleScaleTouchEvent records the start size on down, derives the height change from the
 * horizontal drag on move, limits it by the parent and the minimum size, then scales the window
 * and notifies the listener.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * {@link BaseTitledWindow} 的增强类，缩放时保持固定的宽高比
 */

public abstract class BaseFixedRatioTitledWindow extends BaseTitledWindow {

    /**
     * Height divided by width in both orientations: 400 by 300 gives 0.75, 300 by 400 gives about
     * 1.33.
     */
    private float y2x_ratio;

    protected BaseFixedRatioTitledWindow(Context context) {
        super(context);
    }

    public void setWindowLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // minSize bounds the shorter side: the landscape default when wider than tall, 150 dp
        // otherwise.
        minSize = DisplayUtils.dip2px(context, layoutParams.width > layoutParams.height ? DEFAULT_MIN_SIZE : 150f);

        // The sign records orientation and the magnitude is long side over short side: 400 by 300
        // gives 1.33, 300 by 400 gives -1.33, and a square gives -1.
        otherSizeRatio = layoutParams.width > layoutParams.height ? ((float) layoutParams.width) / layoutParams.height : -(((float) layoutParams.height) / layoutParams.width);

        this.y2x_ratio = otherSizeRatio < 0 ? -otherSizeRatio : 1.f / otherSizeRatio;
    }

    @Override
    protected void handleScaleTouchEvent(View v, MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;

                ViewGroup.LayoutParams layoutParams = dragScaleRelativeLayout.getLayoutParams();
                downWidth = layoutParams.width;
                downHeight = layoutParams.height;
                if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = (x - downX);
                // Only horizontal movement drives the resize; the vertical change follows from
                // y2x_ratio so the shape is kept.
                int diffY = Math.round((x - downX) * y2x_ratio);
                // When the grown window would reach the parent's right or bottom edge, the step is
                // cut to the smaller room on either side, measured in x: 100 px room right and 100
                // px below at ratio 0.75 gives min(100, 133) = 100 and a height change of 75.
                if ((v.getLeft() + downWidth + diffX) < measuredParentWidth && (v.getTop() + downHeight + diffY) < measuredParentHeight) {
                } else {
                    diffX = Math.min(measuredParentWidth - v.getLeft() - downWidth, Math.round((measuredParentHeight - v.getTop() - downHeight) / y2x_ratio));
                    diffY = Math.round(diffX * y2x_ratio);
                }
                int scaleWidth, scaleHeight;
                // The shorter side is floored at minSize and the longer at minSize times the
                // ratio, so even the minimum size keeps the shape.
                if (otherSizeRatio > 0) {
                    scaleHeight = Math.max(downHeight + diffY, minSize);
                    scaleWidth = Math.max(downWidth + diffX, (int) (minSize * otherSizeRatio));
                } else {
                    scaleHeight = Math.max(downHeight + diffY, (int) (minSize * -otherSizeRatio));
                    scaleWidth = Math.max(downWidth + diffX, minSize);
                }
                scaleTo(scaleWidth, scaleHeight);
                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(scaleWidth, scaleHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the touch ends the scaling state.
                scaling = false;
                break;
        }

    }
}
