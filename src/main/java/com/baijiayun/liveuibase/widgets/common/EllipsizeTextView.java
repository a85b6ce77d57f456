/*
 * A single-line TextView that draws the text itself when it is wider than the content area and
 * saveLength is positive. It draws a head, then "...", then the last saveLength characters, so the
 * end of the text stays visible. Otherwise onDraw leaves drawing to TextView with its usual end
 * ellipsis. saveLength comes from the saveWordLength attribute, which defaults to 0 and so turns
 * the custom drawing off, or from setSaveLength.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.liveuibase.R;

public class EllipsizeTextView extends AppCompatTextView {
    private Paint mPaint;
    private int saveLength = 1;
    public EllipsizeTextView(Context context) {
        this(context,null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attrs){
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.BJYEllipsizeTextView);
            saveLength = a.getInteger(R.styleable.BJYEllipsizeTextView_saveWordLength,0);
            a.recycle();
        }
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        mPaint = getPaint();
        mPaint.setAntiAlias(true);
    }

    public void setSaveLength(int saveLength) {
        this.saveLength = saveLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawText(canvas)){
            super.onDraw(canvas);
        }
    }

    /**
     * 文字截断绘制
     */
    private boolean drawText(Canvas canvas){
        String text = getText().toString();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        String outString = text;
        float w = mPaint.measureText(text);
        if (w > width && saveLength > 0){

            int startLength = 0;
            // For example, "document_name.pdf" with saveLength 4 gives the tail "....pdf".
            // Math.max keeps the substring valid when saveLength exceeds the text length.
            String endString = "..."+text.substring(Math.max(0, text.length()-saveLength));
            float availableWidth = width - mPaint.measureText(endString);

            // The head grows one character at a time and stops at the first prefix wider than the
            // space left, keeping the characters before it. If every prefix fits, outString stays
            // the whole text.
            for (int i=0;i<text.length()-saveLength;i++){
                startLength = i+1;
                w = mPaint.measureText(text.substring(0, startLength));
                if (w > availableWidth){
                    outString = text.substring(0, i) + endString;
                    break;
                }
            }
            // The baseline is a fixed offset above the bottom padding, not a value taken from the
            // font metrics.
            int baseY = getMeasuredHeight() - getPaddingBottom() - 13;
            canvas.drawText(outString,getPaddingLeft(), baseY, mPaint);
            return true;
        }
        return false;
    }
}
