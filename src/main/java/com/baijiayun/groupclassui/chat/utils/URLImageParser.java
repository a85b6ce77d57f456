/*
 * Gives a text view a drawable for an emoji URL at once and fills it in when Glide delivers the
 * bitmap. The drawable reserves a fixed square from the start, so the text layout keeps its size
 * when the image arrives. The load callback swaps in the real bitmap and makes the text view draw
 * again.
 */
package com.baijiayun.groupclassui.chat.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;

import android.graphics.Bitmap;

/**
 * Turns an emoji URL into a drawable of the text's size that is filled in once the image has
 * loaded; the text view is redrawn then.
 */
public class URLImageParser {
    private final TextView textView;
    private final int size;

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        // The cast truncates: a text size of 42.7 px gives 42 px squares.
        this.size = (int) textSize;
    }

    public Drawable getDrawable(String url) {
        UrlDrawable urlDrawable = new UrlDrawable();
        // Bounds are set before loading, so the span reserves its space while the image is still
        // missing.
        urlDrawable.setBounds(0, 0, size, size);
        Glide.with(textView.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                urlDrawable.drawable = new BitmapDrawable(textView.getResources(), resource);
                urlDrawable.drawable.setBounds(0, 0, size, size);
                textView.invalidate();
                // Setting the view's own text again re-runs its layout, so spans holding this
                // drawable draw the loaded bitmap.
                textView.setText(textView.getText());
            }
        });
        return urlDrawable;
    }

    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until the load finishes; until then draw paints nothing and the reserved square
         * stays empty.
         */
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
