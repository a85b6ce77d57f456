/*
 * Hands touch handling and the draw matrix to a PhotoViewAttacher and keeps the ImageView in
 * MATRIX scale type, so the attacher's matrix alone decides where the image appears. Size and
 * drawable changes call attacher.update, and the zoom, scale and listener setters pass straight
 * through to the attacher.
 */
package com.baijiayun.livecore.ppt.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.livecore.PhotoViewAttacher;

/**
 * 可缩放的图片控件：双指缩放、拖动、双击缩放，由 PhotoViewAttacher 计算显示矩阵。
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
        // super is called directly because the override below never changes the view's own scale
        // type; requested types go to the attacher instead.
        super.setScaleType(ScaleType.MATRIX);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    /**
     * The matrix the image is drawn with: the fit to the view, then the user's zoom and pan.
     */
    @Override
    public Matrix getImageMatrix() {
        // The null check covers calls made while the superclass constructor runs, before attacher
        // is assigned.
        return attacher == null ? super.getImageMatrix() : attacher.getDrawMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Never calls super, so the view itself stays in MATRIX.
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the attacher, and its return value decides whether this view keeps
        // the gesture.
        return attacher.onTouch(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The attacher recomputes its fit after super has stored the new size.
        attacher.update();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        // This needs the same constructor-time null check as getImageMatrix.
        if (attacher != null) {
            attacher.update();
        }
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        attacher.setScale(scale, focusX, focusY);
    }

    /**
     * Turns double-tap zooming on or off.
     */
    public void isDoubleTapScaleEnable(boolean enable) {
        attacher.setDoubleTapScaleEnable(enable);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        attacher.setOnScaleChangeListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }
}
