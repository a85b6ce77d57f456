/*
 * Creates empty shape objects of a requested type around a given Paint, and makes short random
 * nonce strings.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.Paint;

import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.videoplayer.AppendingShape;
import com.baijiayun.videoplayer.ArrowShape2;
import com.baijiayun.videoplayer.BaseShape;
import com.baijiayun.videoplayer.PointShape;
import com.baijiayun.videoplayer.RectShape;
import com.baijiayun.videoplayer.TextShape;

import java.util.Random;

public class ShapeUtils {

    /**
     * Types without their own case fall through to an AppendingShape with no fill paint.
     */
    public static BaseShape createShape(PBConstants.ShapeType type, Paint paint) {
        switch (type) {
            case Rect:
                return new RectShape(paint);
            case Arrow:
                return new ArrowShape2(paint);
            case Text:
                return new TextShape(paint);
            case Point:
                return new PointShape(paint);
            default:
                return new AppendingShape(paint, null);
        }
    }

    /**
     * Seven random lowercase letters or digits followed by the current time in milliseconds. Two
     * calls in the same millisecond differ only in the random part.
     */
    public static String generateNonceStr() {
        return getRandomString(7) + System.currentTimeMillis();
    }

    /**
     * Each character is drawn independently from the 36 letters and digits, so repeats are
     * possible. A new Random is made on each call.
     */
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
