/*
 * Fits a chat image's size into a display box and writes the result back into the caller's
 * two-element array.
 */
package com.baijiayun.groupclassui.util;

public class ChatImageUtil {
    /**
     * Scales size (width, height) in place to fit within maxWidth by maxHeight, keeping the ratio;
     * a smaller image keeps its size. An unknown size takes the whole box.
     */
    public static void calculateImageSize(int[] size, int maxWidth, int maxHeight) {
        int width = size[0];
        int height = size[1];
        if (width <= 0 || height <= 0) {
            size[0] = maxWidth;
            size[1] = maxHeight;
            return;
        }
        // A scale capped at 1 never enlarges. For example, 800x400 in a 400x400 box gives min(0.5,
        // 1.0) = 0.5, so the result is 400x200.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        // Math.max keeps a very thin image at least one pixel on each side.
        size[0] = Math.max(1, Math.round(width * scale));
        size[1] = Math.max(1, Math.round(height * scale));
    }
}
