/*
 * Turns raw touch events into drag, pinch-scale and fling callbacks on a GestureListener. onTouch
 * first feeds each event to a ScaleGestureDetector, whose scale callbacks go straight to the
 * listener, and then to handleTouch. handleTouch tracks one active pointer, its last position,
 * whether movement has passed the slop distance, and a VelocityTracker across a gesture. After
 * every event the active pointer's index is looked up again, and setBlocked turns all handling
 * off.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {
    /**
     * Both thresholds come from ViewConfiguration scaled to screen density: pixels per second for
     * fling and pixels for slop.
     */
    public final float minFlingVelocity;
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;

    public float lastX;
    public float lastY;
    public boolean dragging;
    public int activePointerId = -1;
    public int activePointerIndex = 0;
    public GestureListener listener;

    public VelocityTracker velocityTracker;

    public boolean blocked = false;


    public TouchGestureDetector(Context context, GestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is not passed on, and the event counts as unhandled.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                TouchGestureDetector.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    public final float getPointerX(MotionEvent e) {
        try {
            // activePointerIndex is -1 when the active pointer is missing from this event, which
            // makes getX(int) throw; the primary pointer's X is used instead.
            return e.getX(activePointerIndex);
        } catch (Exception exception) {
            return e.getX();
        }
    }


    public final float getPointerY(MotionEvent e) {
        try {
            return e.getY(activePointerIndex);
        } catch (Exception exception) {
            return e.getY();
        }


    }

    public boolean onTouch(MotionEvent ev) {

        // While blocked, neither detector sees the event, and false tells the caller it was not
        // consumed.
        if (blocked) {
            return false;
        }

        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouch(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public final boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getPointerX(ev);
                lastY = getPointerY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getPointerX(ev);
                final float y = getPointerY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!dragging) {
                    // Dragging latches once the distance from the down point reaches touchSlop:
                    // with a slop of 8, dx 6 and dy 6 give about 8.49, so dragging starts. lastX
                    // and lastY only move while dragging, so small moves add up from the down
                    // point, and the first drag delta includes that whole distance.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only drag moves feed the tracker, besides the down and up events, so the
                    // fling velocity reflects the drag itself.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                // dragging is not cleared on up, so isDragging stays true until the next down.
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getPointerX(ev);
                        lastY = getPointerY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated before the callback. For example, vX -1200
                            // and vY 300 with a minimum of 50 give onFling(x, y, 1200, -300),
                            // since 1200 reaches the minimum.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = MotionUtils.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                // When the lifted pointer was the active one, the other of the first two pointers
                // takes over and the last position moves to it, so the next move's delta does not
                // jump between fingers.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, the pointer with id 0 is looked up instead; an absent id yields
        // -1, which the position getters handle.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);

        return true;
    }

    /**
     * Return whether a scale gesture is in progress
     *
     * @return true if currently scaling
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }


    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isDragging() {
        return dragging;
    }
}
