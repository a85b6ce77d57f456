/*
 * Image view that draws a fixed badge bitmap at its top-left corner and centres a short page label
 * on it in white 12dp text. setPageText stores the label and triggers a redraw; nothing extra is
 * drawn while the label is null or empty.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.livecore.utils.DisplayUtils;

public class PageTextView extends AppCompatImageView {

    private int width;
    private int height;
    private String text;
    private Paint mPaint;
    private Rect textBounds;
    private Bitmap pageBitmap;
    private int offset;

    public PageTextView(Context context) {
        this(context, null);
    }

    public PageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_bg_ppt_page_title);
        // Centring uses the badge bitmap's size, not the view's measured size.
        width = pageBitmap.getWidth();
        height = pageBitmap.getHeight();
        textBounds = new Rect();
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        // offset is 1dp and shifts the label up and left to adjust centring.
        mPaint.setAlpha(225);
        mPaint.setColor(getResources().getColor(R.color.lp_ppt_white));
        mPaint.setTextSize(DisplayUtils.dip2px(getContext(), 12));
        offset = DisplayUtils.dip2px(getContext(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        canvas.drawBitmap(pageBitmap, 0, 0, null);
        // x is (badge width - text width) / 2 - offset and the baseline is (badge height + text
        // height) / 2, using integer division. A 60x24 badge with 30x10 text bounds at 1px offset
        // gives x 14 and baseline 17.
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // For the one label compared here, the baseline is also raised by offset, so the example
        // above would use 16.
        if ("白板".equals(text)) {
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2 - offset, mPaint);
        } else {
            canvas.drawText(text, (width - textBounds.width()) / 2 - offset, (height + textBounds.height()) / 2, mPaint);
        }
    }

    public void setPageText(String pageText) {
        text = pageText;
        invalidate();
    }
}
