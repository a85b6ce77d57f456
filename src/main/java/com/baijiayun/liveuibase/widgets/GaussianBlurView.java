/*
 * Draws a frosted-glass effect. On each onDraw it renders the window's root view into a small
 * bitmap aligned with this view, blurs the bitmap with a two-pass box blur, stretches it back over
 * the view, and then paints the overlay color. The rendering flag keeps the root's draw from
 * re-entering this view while the snapshot is being taken.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 把它下面的界面缩小、模糊后画出来，再盖一层遮罩色（毛玻璃）
 */
public class GaussianBlurView extends View {

    /**
     * The snapshot is 1/8 of the size in each direction, so a 400x200 view uses a 50x25 bitmap,
     * and the blur touches 64 times fewer pixels.
     */
    private static final int DOWN_SAMPLE = 8;

    private int overlayColor;
    /**
     * Measured in full-size pixels; onDraw divides it by DOWN_SAMPLE before blurring.
     */
    private float blurRadius = 10f;
    private boolean rendering;
    private Bitmap bitmap;
    private final Rect dst = new Rect();

    public GaussianBlurView(Context context) {
        super(context);
    }

    public GaussianBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // root.draw below also draws this view, so the nested call skips all drawing, the overlay
        // included.
        if (rendering) {
            return;
        }
        View root = getRootView();
        int width = getWidth() / DOWN_SAMPLE;
        int height = getHeight() / DOWN_SAMPLE;
        // A view narrower or shorter than 8 px, or a view that is its own root, gets only the
        // overlay color.
        if (root != null && root != this && width > 0 && height > 0) {
            // The bitmap is reused across frames and recreated only when the downsampled size
            // changes.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            int[] location = new int[2];
            int[] rootLocation = new int[2];
            getLocationInWindow(location);
            root.getLocationInWindow(rootLocation);
            Canvas blurCanvas = new Canvas(bitmap);
            blurCanvas.scale(1f / DOWN_SAMPLE, 1f / DOWN_SAMPLE);
            // Shifts the root's drawing so the area under this view lands at the bitmap's origin.
            // For example, with this view at (100, 300) and the root at (0, 0), the root is drawn
            // offset by (-100, -300), in full-size units, before the 1/8 scale applies.
            blurCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
            rendering = true;
            try {
                root.draw(blurCanvas);
            } finally {
                // The flag is restored even if drawing throws; otherwise every later onDraw would
                // return early.
                rendering = false;
            }
            // With the default radius, 10 / 8 gives 1. Any radius below 8 gives 0 and is raised to
            // 1, so some blur always happens.
            boxBlur(bitmap, Math.max(1, (int) (blurRadius / DOWN_SAMPLE)));
            dst.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap and scales it up to the view's full size.
            canvas.drawBitmap(bitmap, null, dst, null);
        }
        // Painted even when no snapshot was taken. The field starts at 0, which is transparent, so
        // nothing shows until setOverlayColor sets a color.
        canvas.drawColor(overlayColor);
    }

    /**
     * 横竖各做一遍均值模糊
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal pass writes into out, and the vertical pass reads out and writes back
        // into pixels, so pixels holds the final result for setPixels.
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each channel over a window of up to 2*radius+1 samples along one row or column,
     * shrinking the window at the edges. With radius 1, an edge pixel averages 2 samples and an
     * inner pixel averages 3.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the alpha byte from being sign-extended into a
                    // negative number.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                // Integer division truncates each channel's average. For example, alpha values 255
                // and 254 average to 254.
                out[horizontal ? line * w + i : i * w + line] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
