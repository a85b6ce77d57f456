/*
 * Turns raw touch events into scale, drag and fling calls on a GestureCallback. Each event first
 * goes to a ScaleGestureDetector, which reports pinch scaling, and then to handleTouch, which
 * follows a single active pointer: movement turns into drags once it passes the touch slop, and on
 * release a fast enough drag becomes a fling. The active pointer's index is recomputed after every
 * handled event, and getSafeX and getSafeY use it on the next one.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureHandler {
    //matrix touch handle
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Both thresholds come from ViewConfiguration, scaled for the screen density.
     */
    private final float touchSlop;
    private final float minFlingVelocity;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragging;
    private VelocityTracker mVelocityTracker;
    /**
     * Refreshed at the end of handleTouch and read by getSafeX and getSafeY on the next event.
     */
    private int activePointerIndex = 0;
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback callback;
    private boolean ignoreTouch = false;

    TouchGestureHandler(Context context, final GestureCallback callback) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.callback = callback;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // A NaN or infinite factor is dropped without calling the callback.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                TouchGestureHandler.this.callback.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true; // Always start scale
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    private float getSafeX(MotionEvent motionEvent) {
        float x;
        try {
            // If the stored index is not valid for this event, the first pointer's coordinate is
            // used instead.
            x = motionEvent.getX(activePointerIndex);
        } catch (Exception e) {
            x = motionEvent.getX();
        }
        return x;
    }

    private float getSafeY(MotionEvent motionEvent) {
        float y;
        try {
            y = motionEvent.getY(activePointerIndex);
        } catch (Exception e) {
            y = motionEvent.getY();
        }
        return y;
    }

    public void setIgnoreTouch(boolean ignoreTouch) {
        this.ignoreTouch = ignoreTouch;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, and the scale detector does not see it
        // either.
        if (ignoreTouch) {
            return false;
        }
        try {
            // The scale detector sees every event, including those that also produce drags.
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private boolean handleTouch(MotionEvent event) {
        float x, y, dx, dy;
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = event.getPointerId(0);

                // A new tracker is obtained for each gesture and recycled on ACTION_UP or
                // ACTION_CANCEL.
                mVelocityTracker = VelocityTracker.obtain();
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                }
                lastTouchX = getSafeX(event);
                lastTouchY = getSafeY(event);

                dragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = PointerIndexHelper.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                    // Resetting the last position to the new pointer keeps the next move's delta
                    // from jumping by the distance between the fingers.
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = getSafeX(event);
                y = getSafeY(event);
                dx = x - lastTouchX;
                dy = y - lastTouchY;

                // With dx 3 and dy 4 the distance is 5, below a slop of 8, so no drag yet. Because
                // lastTouchX and lastTouchY only advance while dragging, the distance keeps
                // growing from the down point until it passes the slop.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    callback.onDrag(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                if (dragging) {
                    if (null != mVelocityTracker) {
                        lastTouchX = getSafeX(event);
                        lastTouchY = getSafeY(event);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(event);
                        // The 1000 ms unit gives velocities in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            callback.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        // After ACTION_UP or ACTION_CANCEL there is no active pointer, so pointer id 0 is looked
        // up instead.
        activePointerIndex = event.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        return true;
    }

}
