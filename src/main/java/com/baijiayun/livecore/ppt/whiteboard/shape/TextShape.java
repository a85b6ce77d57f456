/*
 * Renders a text string as a whiteboard shape and keeps the sizes it measured for hit testing.
 * onDraw first scales the font by the matrix's X scale. It then wraps the text in a StaticLayout
 * limited by the maximum line width, maps the source point through the matrix and draws the layout
 * there. Each draw caches the on-screen position and size, which isInBoundary and
 * isBoundaryOverlap use. It also caches the board-space size, which getBoundary and the change
 * listener use. Until the first draw with non-null text, these cached values stay zero.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;

public class TextShape extends Shape {

    public interface IOnTextShapeChangeLister {
        void onTextShapeChange(Canvas canvas, float width, float height);
    }

    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    /**
     * Screen-space top-left of the text from the last draw, written by onDraw and read by the hit
     * tests.
     */
    private final float[] mPoints = new float[2];
    /**
     * On-screen size in pixels from the last draw; minWidth and minHeight hold the same sizes
     * divided by the matrix scale, in board units.
     */
    private float width;
    private float height;
    private float minHeight;
    private float minWidth;
    private float textSize;
    private float maxLineWidth;
    private boolean isFontWeight = false;
    private boolean isFontItalic = false;
    private final TextPaint textPaint;
    StaticLayout layout;
    /**
     * Called once after the next draw, then cleared in onDraw, so it must be set again for every
     * notification.
     */
    private IOnTextShapeChangeLister mOnShapeChangeListener;

    public TextShape(Paint paint) {
        super(paint);
        textPaint = new TextPaint(paint);
        textSize = textPaint.getTextSize();
    }

    public void setTextSize(int size) {
        textSize = size;
        textPaint.setTextSize(textSize);
    }

    public void setMaxLineWidth(float width) {
        // Floors the wrap width at the current text size, so setMaxLineWidth(10) with textSize 24
        // stores 24; set the size first for the floor to use it.
        this.maxLineWidth = Math.max(width, textSize);
    }

    public void setOnShapeChangeListener(IOnTextShapeChangeLister listener) {
        this.mOnShapeChangeListener = listener;
    }

    public float getMaxLineWidth() {
        return maxLineWidth;
    }

    public void setTextBold(boolean bold) {
        isFontWeight = bold;
    }

    public void setTextItalic(boolean italic) {
        isFontItalic = italic;
    }

    public boolean getFontWeight() {
        return isFontWeight;
    }

    public boolean getFontItalic() {
        return isFontItalic;
    }

    @Override
    public void copyShape(Shape srcShape) {
        // Throws ClassCastException for any other shape type; only the text, both style flags and
        // the wrap width are copied, while size and position stay.
        TextShape textShape = (TextShape) srcShape;
        mText = textShape.getText();
        isFontItalic = textShape.getFontItalic();
        isFontWeight = textShape.getFontWeight();
        maxLineWidth = textShape.getMaxLineWidth();
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix) {
        onDraw(canvas, matrix, null);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix matrix, ShapeRegionInfo shapeRegionInfo) {
        // Null text draws nothing and leaves the cached position and sizes as they were.
        if (mText == null) {
            return;
        }

        float[] matrixValues = new float[10];
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Only the X scale sizes the font, e.g. textSize 20 under scale 1.5 draws at 30 px;
        // textSize itself stays in board units.
        textPaint.setTextSize(textSize * matrixValues[Matrix.MSCALE_X]);
        textPaint.setFakeBoldText(isFontWeight);
        textPaint.setStyle(Paint.Style.FILL);
        if (isFontItalic) {
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        } else {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }
        // A width of zero or less means no wrap limit; the float-to-int cast saturates at
        // Integer.MAX_VALUE and abs keeps a negative scale positive. Example: maxLineWidth 200 at
        // scaleX 0.5 gives 100 px.
        int widthLimit = Math.abs((int) (((maxLineWidth <= 0) ? Integer.MAX_VALUE : maxLineWidth) * scaleX));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), textPaint, widthLimit).build();
        } else {
            layout = new StaticLayout(mText, textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        canvas.save();
        // The source point is in board coordinates; mapping it gives the screen point the layout
        // is drawn from and the hit tests compare against.
        float[] points = new float[]{mSourcePoint.x, mSourcePoint.y};
        matrix.mapPoints(points);
        mPoints[0] = points[0];
        mPoints[1] = points[1];
        if (shapeRegionInfo != null) {
            // The clip region is shifted by the matrix translation only, not scaled.
            canvas.clipRect(shapeRegionInfo.left + transX, shapeRegionInfo.top + transY, shapeRegionInfo.right + transX,
                    shapeRegionInfo.bottom + transY);
        }

        // Puts the layout's top-left on the mapped point; save and restore keep the clip and
        // translation from affecting later drawing.
        canvas.translate(mPoints[0], mPoints[1]);
        layout.draw(canvas);
        canvas.restore();
        // Short text keeps its own width instead of the wrap limit: text measuring 80 px with a
        // 200 px limit gives 80, while text measuring 500 px wraps and gives 200.
        width = Math.min(textPaint.measureText(mText), layout.getWidth());
        height = layout.getHeight();
        // Converts back to board units, e.g. 80 px at scale 2 gives 40.
        minWidth = width / scaleX;
        minHeight = layout.getHeight() / scaleY;
        if (mOnShapeChangeListener != null) {
            mOnShapeChangeListener.onTextShapeChange(canvas, minWidth, minHeight);
            mOnShapeChangeListener = null;
        }
    }

    @Override
    public boolean isInBoundary(float x, float y) {
        // Edges count as inside; x and y are screen coordinates matched against the last draw.
        return (x >= mPoints[0] && x <= (width + mPoints[0]) && y >= mPoints[1] && y <= (height + mPoints[1]));
    }

    @Override
    public RectF getBoundary() {
        // Built from the board-space source point and size, so it has zero size until text has
        // been drawn once.
        RectF rectF = new RectF();
        rectF.left = mSourcePoint.x;
        rectF.bottom = mSourcePoint.y + minHeight;
        rectF.right = mSourcePoint.x + minWidth;
        rectF.top = mSourcePoint.y;
        return rectF;
    }

    @Override
    public void appendPoint(LPPointF sourcePoint) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isTouchShape(float x, float y) {
        return true;
    }

    @Override
    public ArrayList<LPPointF> getPoints() {
        return null;
    }

    @Override
    public void moveShapeBy(float x, float y) {
        // Shifts the board position only; the screen position used by hit tests updates on the
        // next draw.
        mSourcePoint.x = mSourcePoint.x + x;
        mSourcePoint.y = mSourcePoint.y + y;
    }

    @Override
    public void scaleShapeBy(int direction, float originX, float originY, float previousX, float currentX, RectF boundary, boolean isTouched) {

    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public boolean isBoundaryOverlap(RectF rect) {
        // Axis-aligned test against the last drawn screen box; rectangles that only touch at an
        // edge count as overlapping.
        if (rect.right < mPoints[0] || rect.bottom < mPoints[1] || (mPoints[0] + width) < rect.left || (mPoints[1] + height) < rect.top) {
            return false;
        }
        return true;
    }

    @Override
    public void setAngle(float degrees) {
        this.rotateAngle = degrees;
    }

    public float getTextWidth(float scaleX) {
        if (layout == null) {
            return 0f;
        }
        // Recomputes the drawn width for a caller-supplied scale, using the paint size and layout
        // from the last draw; returns 0 before any draw.
        return Math.min(textPaint.measureText(mText), layout.getWidth()) / scaleX;
    }

    public float getTextHeight(float scaleY) {
        return layout == null ? 0f : layout.getHeight() / scaleY;
    }
}
