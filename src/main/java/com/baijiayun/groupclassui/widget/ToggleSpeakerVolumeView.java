/*
 * Draws the voice-call stream volume as a horizontal bar and lets the user change it by dragging
 * or with the volume keys. The range and the starting level come from AudioManager at
 * construction; after that, current changes only through this view. A drag maps the finger's x to
 * a level, sets the system volume and tells the listener. A key press steps both the system volume
 * and the bar by one without telling the listener.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class ToggleSpeakerVolumeView extends View {
    private AudioManager mAudioManager;
    private Paint paint;
    /**
     * Level shown in the bar, kept between min and max.
     */
    private int current;
    private int max;
    private int min;
    private int bgColor;
    private int curColor;
    private RectF rect;

    public ToggleSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private OnTouchSpeakVolumeChangeListener listener;

    public void setListener(OnTouchSpeakVolumeChangeListener listener) {
        this.listener = listener;
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, paint);
        bgColor = ContextCompat.getColor(getContext(), R.color.bjysc_half_black);
        curColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Without an audio service, max and current stay 0.
            max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);//最大值
            min = 0;
            current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);//当前值
        }
        rect = new RectF();
        rect.top = 0;
        rect.left = 0;
        paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔的锯齿效果
        paint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置填充
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        rect.right = width;
        rect.bottom = height;
        paint.setColor(bgColor);
        // Half the height, found by integer division, gives fully round ends.
        float radius = height / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);//画背景圆角矩形

        // The fill width is current's share of max. Example: width 200, current 3, max 7 gives
        // about 85.7 px.
        rect.right = current * 1f / max * width;
        paint.setColor(curColor);
        canvas.drawRoundRect(rect, radius, radius, paint);//画圆角矩形

        // Between the ends, a square-cornered rect from radius to the fill's end covers the fill's
        // rounded right end, so only its left end stays round; at max the fill keeps both round
        // ends.
        if (current > min && current < max) {
            canvas.drawRect(radius, 0, rect.right, height, paint);//画直角矩形
        }
    }

    /**
     * MotionEvent.ACTION_MOVE旧的方式需要 return true，否则接受不到ACTION_MOVE
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Example: width 200, max 7, x 100 gives 3.5, truncated to 3; an x past either
                // edge is clamped to 0 or to max.
                int newCur = (int) (x / getWidth() * max);
                newCur = Math.max(min, Math.min(max, newCur));
                // The system volume and the listener are touched only when the level changes.
                if (current != newCur) {
                    current = newCur;
                    invalidate();
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, current, 0);
                    }
                    if (listener != null) {
                        listener.onVolumeChange(current, min, max);
                    }
                }
                return true;
        }
        // Up, cancel and the down are claimed without changing the level.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an audio service the keys get the default handling.
        if (mAudioManager == null) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, 0);
                // The local level is stepped by hand, not reread from AudioManager, and the
                // listener is not called.
                current = Math.min(max, current + 1);
                invalidate();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, 0);
                current = Math.max(min, current - 1);
                invalidate();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @FunctionalInterface
    public interface OnTouchSpeakVolumeChangeListener {
        /**
         * Gets the new level together with the bounds it was clamped to.
         */
        void onVolumeChange(int cur, int min, int max);
    }
}
