/*
 * Keeps an ImageView's picture zoomed and panned by touch. update fits the drawable into the
 * padded view by the scale type and stores that in the base matrix, while the support matrix holds
 * the user's scale and offset and is reset only when zooming is switched off. Every change to the
 * support matrix ends in applyMatrix, which maps the drawable's bounds through base then support,
 * shifts the support matrix so the image stays in place, and sets the product on the view. onTouch
 * must receive the view's events: on a down it stops a running fling, decides whether the parent
 * may intercept, and then feeds both detectors.
 */
package com.baijiayun.livecore;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnScaleChangedListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;

/**
 * The gestures of a PhotoView. The base matrix fits the image to the view by the scale type; the
 * support matrix holds the user's zoom (1 to 3 times) and pan, kept inside the image's bounds.
 * Drags, pinches and flings come from TouchGestureHandler, taps from a GestureDetector. While the
 * image is not zoomed, and flipping is on, the parent (a pager) may take horizontal drags.
 */
public class PhotoViewAttacher implements GestureCallback {
    /**
     * Scale bounds of the support matrix, relative to the fitted image: pinches and setScale are
     * clamped to 1..3, and a double tap toggles between 1.75 and 1.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array reused by every getScale call.
     */
    private final float[] values = new float[9];
    private final TouchGestureHandler touchHandler;
    private final GestureDetector gestureDetector;
    /**
     * The fling started last, kept so a touch-down can stop it; it is set back to null only when a
     * touch-down cancels it.
     */
    private FlingRunnable currentFling;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private boolean doubleTapScaleEnable = true;
    private boolean flipEnable = true;
    private boolean editing;
    private OnScaleChangedListener onScaleChangeListener;
    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        touchHandler = new TouchGestureHandler(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapScaleEnable && zoomable) {
                    // From any scale below 1.75 this zooms in to 1.75 around the tap, otherwise
                    // back to 1; e.g. at 2.4 a double tap returns to 1.
                    setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                }
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is ignored and the current type kept; setting the same type again does no refit.
        if (scaleType == ImageView.ScaleType.MATRIX || scaleType == this.scaleType) {
            return;
        }
        this.scaleType = scaleType;
        update();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // Dropping zoom and pan returns the image to its plain fit, so zooming again starts
            // from scale 1.
            suppMatrix.reset();
        }
        update();
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        doubleTapScaleEnable = enable;
    }

    public void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
    }

    /**
     * True while the board is edited (drawn on): drags and pinches are ignored and the parent may
     * not take the touch.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        touchHandler.setIgnoreTouch(editing);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        onScaleChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        onDoubleTapListener = listener;
    }

    public float getScale() {
        // The X scale stands for both axes, because the support matrix is only ever scaled by the
        // same factor on both.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Turns the wanted absolute scale into a factor relative to the current one: asking for 5
        // at scale 1.5 clamps to 3 and posts 3 / 1.5 = 2 around the focus point.
        float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // Base first, then support, so the user's zoom acts in view pixels on the already fitted
        // image and focus points are view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (!zoomable) {
            return;
        }
        // The pinch factor is applied to the current scale, clamped, and turned back into a
        // factor, so a pinch stops at a bound: at 2.8 a factor of 1.5 becomes 3 / 2.8, about 1.07.
        float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor)) / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
        if (onScaleChangeListener != null) {
            // Listeners receive the clamped factor, which is 1 once a bound is reached.
            onScaleChangeListener.onScaleChange(factor, focusX, focusY);
        }
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch runs, the movement of its fingers is not also applied as a pan.
        if (touchHandler.isScaling()) {
            return;
        }
        // The drag is applied at any scale; applyMatrix then takes back whatever would move the
        // image from its allowed place, so an image that fits the view does not move.
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // No fling at scale 1 or below.
        if (getScale() <= MIN_SCALE) {
            return;
        }
        // Kept so the next touch-down can cancel this fling.
        currentFling = new FlingRunnable(velocityX, velocityY);
        AnimationCompat.postOnAnimation(imageView, currentFling);
    }

    public boolean onTouch(MotionEvent event) {
        ViewParent parent = imageView.getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger landing stops the fling so the image stays under it.
            if (currentFling != null) {
                currentFling.cancel();
                currentFling = null;
            }
            if (parent != null) {
                // An edited or zoomed image keeps its drags; an unzoomed one lets the pager flip when allowed.
                parent.requestDisallowInterceptTouchEvent(editing || getScale() > MIN_SCALE || !flipEnable);
            }
        }
        // Using |= evaluates both sides, so the tap detector is fed every event even when the
        // gesture handler has already handled it.
        boolean handled = touchHandler.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    /**
     * Recomputes the fit of the image to the view.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The base matrix is cleared first, so without a drawable or before layout gives a size it
        // stays identity and only the support matrix applies.
        baseMatrix.reset();
        // The fit area excludes padding; e.g. a 300 wide view with 10 padding on each side fits
        // the image into 280.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Centred at its own size, covering the view, or fitted only when larger than the view.
                float widthScale = viewWidth / src.width();
                float heightScale = viewHeight / src.height();
                // Example, an 800x400 image in a 400x400 view: width scale 0.5, height scale 1, so
                // CENTER_CROP uses 1 and CENTER_INSIDE 0.5, each then centred by half the leftover
                // space.
                float scale = scaleType == ImageView.ScaleType.CENTER ? 1f : scaleType == ImageView.ScaleType.CENTER_CROP
                        ? Math.max(widthScale, heightScale) : Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - src.width() * scale) / 2, (viewHeight - src.height() * scale) / 2);
            } else {
                // All other types, FIT_CENTER included, keep the image's ratio inside the view,
                // except FIT_XY which stretches it to fill.
                baseMatrix.setRectToRect(src, dst, scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                        : scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER);
            }
        }
        // The current zoom is kept but clamped again against the new fit.
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view (or, when smaller, placed as the scale type places
     * it) and shows it.
     */
    private void applyMatrix() {
        // Bounds of the drawable as now drawn, in view coordinates.
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The shift goes into the support matrix, so the correction persists and later
            // gestures start from the clamped position.
            suppMatrix.postTranslate(correction(rect.left, rect.right, imageView.getWidth()),
                    correction(rect.top, rect.bottom, imageView.getHeight()));
        }
        // getDrawMatrix is taken after the shift, so the view receives the corrected product.
        imageView.setImageMatrix(getDrawMatrix());
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect gives the axis-aligned bounds after the base and support matrices.
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private float correction(float start, float end, int size) {
        float length = end - start;
        // No longer than the view on this axis: placed by the scale type, start edge at 0, end
        // edge at size, otherwise centred; e.g. start 30, end 230, size 400 gives (400 - 200) / 2
        // - 30 = 70, moving it to 100..300.
        if (length <= size) {
            return scaleType == ImageView.ScaleType.FIT_START ? -start
                    : scaleType == ImageView.ScaleType.FIT_END ? size - end : (size - length) / 2 - start;
        }
        // Longer than the view: a gap at the start edge is closed first, else one at the end edge,
        // so the image covers the view on this axis.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Moves the zoomed image on after a fling, one frame at a time, until the scroller stops.
     */
    private class FlingRunnable implements Runnable {
        /**
         * The scroller runs from 0,0 with no bounds; the edges are enforced by applyMatrix on each
         * frame.
         */
        private final OverScroller scroller = new OverScroller(imageView.getContext());
        private int currentX;
        private int currentY;

        FlingRunnable(float velocityX, float velocityY) {
            scroller.fling(0, 0, (int) velocityX, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        void cancel() {
            // Ends the scroller, so the next run returns without reposting.
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time; once it reports the
            // end, the runnable stops reposting itself.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The handler hands velocities negated, so the image moves against the scroll.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            applyMatrix();
            // Positions are stored so the next frame moves only by the distance covered since this
            // one; e.g. from 120 to 150 posts a shift of -30.
            currentX = newX;
            currentY = newY;
            // Reposted for the next animation frame until the scroller finishes or is cancelled.
            AnimationCompat.postOnAnimation(imageView, this);
        }
    }
}
