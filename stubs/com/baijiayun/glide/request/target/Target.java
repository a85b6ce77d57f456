// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide.request.target;

import android.graphics.drawable.Drawable;

import com.baijiayun.glide.request.transition.Transition;

public interface Target<R> {

    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    /**
     * The nullness markers that targets' callbacks carry on their parameters.
     */
    @interface NonNull {
    }

    @interface Nullable {
    }

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    /**
     * Glide's Target has no getWidth or getHeight; it reports its size through
     * getSize(SizeReadyCallback).
     */
    int getWidth();

    int getHeight();
}
