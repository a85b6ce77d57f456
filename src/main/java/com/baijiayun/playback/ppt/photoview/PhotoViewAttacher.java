/*
 * Attaching to an ImageView takes over its touch listener, watches its layout and switches it to
 * matrix scaling, so from then on only this class sets the image matrix. Every change to the base
 * or support matrix ends in checkAndDisplayMatrix, which multiplies them, shifts the support
 * matrix so the image stays placed, and sets the product on the view. Layout changes call update,
 * which refits the image and throws away the zoom. Touches go first to the TouchGestureDetector,
 * which calls back onDrag and onScale, and reach the tap detector only while no pinch runs.
 */
package com.baijiayun.playback.ppt.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baijiayun.videoplayer.GestureListener;
import com.baijiayun.videoplayer.TouchGestureDetector;

/**
 * 给 ImageView 加上缩放和拖动：图片先按 scaleType 放进视图（基础矩阵），
 * 双指缩放和拖动（由 TouchGestureDetector 识别）记在附加矩阵里，两者相乘后设给 ImageView。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, GestureListener {

    /**
     * Scale limits of the support matrix: pinches stay within 1..3, and a double tap toggles
     * between 1.75 and 1.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final TouchGestureDetector touchDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean doubleTapScaleEnable = true;
    private OnViewTapListener viewTapListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private OnScaleChangedListener scaleChangeListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any touch listener the view had.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Without MATRIX the view would not use the matrix set in checkAndDisplayMatrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A supplied double-tap listener may consume the single tap; otherwise the view
                // tap listener is told and false is returned.
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e)) {
                    return true;
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A listener that returns true takes the place of the built-in zoom toggle.
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                if (doubleTapScaleEnable) {
                    float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                    // The target is turned into a factor; e.g. at 1.2 the factor is 1.75 / 1.2,
                    // about 1.46.
                    scale(target / getScale(), e.getX(), e.getY());
                }
                return true;
            }
        });
        touchDetector = new TouchGestureDetector(imageView.getContext(), this);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags move the image only while it is zoomed past 1.
        if (getScale() > MIN_SCALE) {
            suppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float factor = scaleFactor;
        float scale = getScale();
        // Clamp: at 2.5 a pinch factor of 1.5 would give 3.75, so 3 / 2.5 = 1.2 is used instead.
        if (scale * factor < MIN_SCALE) {
            factor = MIN_SCALE / scale;
        } else if (scale * factor > MAX_SCALE) {
            factor = MAX_SCALE / scale;
        }
        scale(factor, focusX, focusY);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    private void scale(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
        // The listener gets the clamped factor.
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    public float getScale() {
        // X scale stands for both axes, since the support matrix is only ever scaled equally on
        // both.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        doubleTapScaleEnable = enable;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == ImageView.ScaleType.MATRIX || this.scaleType == scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    /**
     * 图片或视图尺寸变化后重算基础矩阵，缩放复位。
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Unlike a plain refit, zoom and pan are discarded, so the image returns to scale 1.
        suppMatrix.reset();
        // With no drawable, a zero-sized drawable or no room inside the padding, both matrices
        // stay identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Centred at its own size, covering the view, or fitted only when larger than the view.
                float widthScale = viewWidth / src.width();
                float heightScale = viewHeight / src.height();
                // Example, a 200x100 image in a 400x400 view: width scale 2, height scale 4, so
                // CENTER_CROP uses 4, CENTER_INSIDE caps at 1 and CENTER keeps 1.
                float scale = scaleType == ImageView.ScaleType.CENTER ? 1f : scaleType == ImageView.ScaleType.CENTER_CROP
                        ? Math.max(widthScale, heightScale) : Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - src.width() * scale) / 2, (viewHeight - src.height() * scale) / 2);
            } else {
                // Other types keep the ratio inside the view, except FIT_XY which stretches to
                // fill.
                baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                        : scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER);
            }
        }
        checkAndDisplayMatrix();
    }

    /**
     * 放大后拖动时不让图片离开视图；比视图小时按缩放类型摆放。
     */
    private void checkAndDisplayMatrix() {
        // The product is computed first only to find where the image lands.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0, dy = 0;
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            // Narrower than the view: placed per scale type, centred by default; e.g. left 50,
            // width 100 in 400 gives (400 - 100) / 2 - 50 = 100.
            if (rect.width() <= width) {
                dx = scaleType == ImageView.ScaleType.FIT_START ? -rect.left
                        : scaleType == ImageView.ScaleType.FIT_END ? width - rect.right : (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = scaleType == ImageView.ScaleType.FIT_START ? -rect.top
                        : scaleType == ImageView.ScaleType.FIT_END ? height - rect.bottom : (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction stays in the support matrix so the next gesture starts from the
            // clamped place, and the product is recomputed for display.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event; the tap detector is skipped while a pinch runs,
        // so pinch fingers are not read as taps.
        boolean handled = touchDetector.onTouch(event);
        if (!touchDetector.isScaling()) {
            // The tap detector is called first in the || so it still runs when handled is already
            // true.
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, because update also resets the zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }
}
