/*
 * Draws a segmented selector on top of a CompoundButton: options holds the labels, checkedPosition
 * holds the chosen segment, and onDraw paints a rounded track with a thumb over that segment. With
 * two options and no text it acts as an on/off switch, where position 0 means checked and a tap
 * anywhere toggles. In every other mode the touch's x position picks the segment. User choices go
 * through selectByUser, which keeps the inherited checked flag in step and notifies the position
 * listener. setCheckedPosition and setChecked only change what is drawn.
 */
package com.baijiayun.liveuibase.widgets.SwitchCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多段开关：若干选项并排，点击一段即选中该段。两段时即普通开关，第 0 段表示"开"（checked）。
 */
public class MultiSwitchCompat extends CompoundButton {

    /**
     * Separate from CompoundButton's own listener; this one reports the segment index instead of a
     * boolean.
     */
    public interface OnCheckedChangeListener {
        /**
         * @param position 选中的段，从 0 开始
         */
        void onCheckedChanged(View view, int position);
    }

    /**
     * Never null or empty after construction, because setSubOptionList substitutes two blank
     * labels for a null or empty list.
     */
    private List<String> options;
    private int checkedPosition;
    /**
     * Also changes the layout mode: with text on, each segment is sized to fit its label, and the
     * two-option tap-to-toggle behaviour is off.
     */
    private boolean showText;
    private OnCheckedChangeListener onPositionChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default colors. They are read only in onDraw, so a subclass constructor can overwrite them.
     */
    protected int trackColor = Color.parseColor("#E4E4E4");
    protected int thumbColor = Color.parseColor("#1795FF");
    protected int textColor = Color.parseColor("#333333");
    protected int checkedTextColor = Color.WHITE;

    public MultiSwitchCompat(Context context) {
        this(context, null);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The CompoundButton constructor runs before this line and can call setChecked while
        // options is still null, which is why setChecked and isChecked check for null.
        options = new ArrayList<>(Arrays.asList("", ""));
        // Maps the inherited checked flag, for example one set from XML, onto a segment: checked
        // becomes 0, otherwise 1.
        checkedPosition = super.isChecked() ? 0 : 1;
        setClickable(true);
        // Removes the default check mark and background, since onDraw paints everything itself.
        setButtonDrawable(null);
        setBackground(null);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        requestLayout();
        invalidate();
    }

    public void setSubOptionList(List<String> subOptionList) {
        // The list is copied, so later changes to the caller's list do not show. If the list
        // shrinks, the selection is clamped to the last segment; for example, position 3 with a
        // new two-item list becomes 1.
        options = subOptionList == null || subOptionList.isEmpty() ? new ArrayList<>(Arrays.asList("", "")) : new ArrayList<>(subOptionList);
        if (checkedPosition >= options.size()) {
            checkedPosition = options.size() - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * 只改显示，不回调监听；越界的位置被忽略
     */
    public void setCheckedPosition(int position) {
        // An out-of-range position such as -1 or options.size() leaves the current selection
        // unchanged.
        if (options == null || position < 0 || position >= options.size()) {
            return;
        }
        checkedPosition = position;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onPositionChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (options != null) {
            // Unchecked maps to the last segment, not to 1, so with three options
            // setChecked(false) selects position 2. The position listener is not called.
            checkedPosition = checked ? 0 : options.size() - 1;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        // Only segment 0 counts as checked. While options is null during super construction, the
        // inherited flag is used instead.
        return options == null ? super.isChecked() : checkedPosition == 0;
    }

    @Override
    public void toggle() {
        // 两段且不显示文字时，点击即切换；其余由触摸位置决定，见 onTouchEvent
        if (options.size() == 2 && !showText) {
            // performClick calls toggle, so in switch mode a tap flips between 0 and 1 through 1 -
            // position. In every other mode toggle does nothing, and onTouchEvent chooses the
            // segment.
            selectByUser(1 - checkedPosition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so no segment changes.
        if (!isEnabled()) {
            return false;
        }
        // Down and move events are consumed by returning true, so the up event still arrives here;
        // only ACTION_UP acts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (options.size() == 2 && !showText) {
                performClick();
            } else {
                // Maps x to a segment. With width 300 and three options, x = 250 gives 2.5,
                // truncated to 2. A release past the right edge gives 3 and is clamped to 2, and a
                // negative x clamps to 0. The Math.max guard avoids dividing by zero before
                // layout.
                int position = (int) (event.getX() / Math.max(1, getWidth()) * options.size());
                // Fires click listeners and accessibility events; the toggle it triggers does
                // nothing in this mode.
                performClick();
                selectByUser(Math.max(0, Math.min(options.size() - 1, position)));
            }
        }
        return true;
    }

    /**
     * The only path that notifies the listener. super.setChecked keeps the inherited checked flag
     * equal to position == 0. This path runs even when the position does not change, so tapping
     * the selected segment again notifies again.
     */
    private void selectByUser(int position) {
        checkedPosition = position;
        super.setChecked(position == 0);
        invalidate();
        if (onPositionChangeListener != null) {
            onPositionChangeListener.onCheckedChanged(this, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The height is a fixed 24 dp, but resolveSize still lets an exact or smaller measure spec
        // from the parent win.
        int height = (int) (24 * density);
        int width;
        if (showText) {
            paint.setTextSize(12 * density);
            float maxText = 0;
            for (String option : options) {
                maxText = Math.max(maxText, paint.measureText(option == null ? "" : option));
            }
            // Every segment gets the widest label plus 16 dp. For example, labels 20 px and 40 px
            // wide with two options at density 2 give (40 + 32) * 2 = 144 px.
            width = (int) ((maxText + 16 * density) * options.size());
        } else {
            width = (int) (44 * density);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When disabled, every layer is dimmed to alpha 100 out of 255. setAlpha follows each
        // setColor because setColor replaces the alpha.
        int alpha = isEnabled() ? 255 : 100;
        // Half the height makes the ends fully round, like a pill.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(trackColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float segment = getWidth() / (float) options.size();
        // In switch mode, "on" fills the whole track with thumbColor and puts the knob at the
        // right, while "off" keeps the track color and puts the knob at the left.
        if (!showText && options.size() == 2) {
            // 开关样式：开时整条为主色，滑块在右；关时滑块在左
            if (checkedPosition == 0) {
                paint.setColor(thumbColor);
                paint.setAlpha(alpha);
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            float cx = checkedPosition == 0 ? getWidth() - radius : radius;
            // The knob is inset 2 dp from the track edge on every side.
            canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
            return;
        }
        // The thumb covers exactly the selected segment; for example, with width 300 and three
        // options, position 1 spans 100 to 200.
        rect.set(segment * checkedPosition, 0, segment * (checkedPosition + 1), getHeight());
        paint.setColor(thumbColor);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (showText) {
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the text vertically. Because ascent is negative, subtracting the mean of
            // ascent and descent puts the baseline below the midline by half the glyph height.
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            for (int i = 0; i < options.size(); i++) {
                paint.setColor(i == checkedPosition ? checkedTextColor : textColor);
                paint.setAlpha(alpha);
                canvas.drawText(options.get(i) == null ? "" : options.get(i), segment * i + segment / 2f, baseline, paint);
            }
        }
    }
}
