/*
 * An image view that reports taps, long presses and the end of a long press to one listener. Every
 * touch event goes to a gesture detector whose listener reports single taps and long presses and
 * flags each long press. On up or cancel, if the flag is set and the view is visible, the flag is
 * cleared and the listener hears of the cancel.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;

/**
 * 长按 view
 */
public class LongPressImageView extends AppCompatImageView {

    /**
     * The listener is used by both the detector callbacks and the release handling; a null
     * listener silences all three callbacks.
     */
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    private OnLongPressListener onLongPressListener;
    private LongPressGesture longPressGesture;
    private GestureDetectorCompat gestureDetectorCompat;

    public LongPressImageView(Context context) {
        this(context, null);
    }

    public LongPressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // One gesture listener instance is kept so onTouchEvent can read and clear its long-press
        // flag.
        longPressGesture = new LongPressGesture();
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), longPressGesture);
        //设置点击监听使 view 可点击，super.onTouchEvent 才会消耗事件
        setOnClickListener(view -> {
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action goes here first so tap and long-press detection see the whole gesture; the
        // return value is ignored.
        gestureDetectorCompat.onTouchEvent(event);//会处理点击事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //不可见时直接交给父类处理
                if (getVisibility() != View.VISIBLE) {
                    // While the view is not visible the long-press flag stays set, so the cancel
                    // is reported on the next visible release.
                    return super.onTouchEvent(event);
                }
                // The cancel callback fires on ACTION_UP and on ACTION_CANCEL, clearing the flag.
                if (longPressGesture.isLongPressed) {
                    longPressGesture.isLongPressed = false;
                    if (onLongPressListener != null) {
                        onLongPressListener.onCancelLongPress(this);
                    }
                }
                break;
        }
        // Super returns true because the view is clickable, which keeps the later events of the
        // gesture coming.
        return super.onTouchEvent(event);
    }

    public interface OnLongPressListener {
        void onLongPress(View view);

        void onCancelLongPress(View view);

        void onClick(View view);
    }

    class LongPressGesture extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set after onLongPress notifies the listener; read and cleared by onTouchEvent.
         */
        boolean isLongPressed;

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (onLongPressListener != null) {
                onLongPressListener.onClick(LongPressImageView.this);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (onLongPressListener != null) {
                onLongPressListener.onLongPress(LongPressImageView.this);
            }
            isLongPressed = true;
        }
    }
}
