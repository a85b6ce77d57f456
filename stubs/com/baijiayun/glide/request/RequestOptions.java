// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide.request;

import android.graphics.Bitmap;

import com.baijiayun.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;

/**
 * Unlike Glide, where circleCropTransform returns one shared locked instance that setters copy
 * rather than change, here each setter changes the object called on.
 */
public class RequestOptions {

    private com.bumptech.glide.request.RequestOptions delegate;

    public RequestOptions() {
        this(new com.bumptech.glide.request.RequestOptions());
    }

    private RequestOptions(com.bumptech.glide.request.RequestOptions delegate) {
        this.delegate = delegate;
    }

    public static RequestOptions circleCropTransform() {
        return new RequestOptions(com.bumptech.glide.request.RequestOptions.circleCropTransform());
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation));
    }

    public RequestOptions override(int width, int height) {
        delegate = delegate.override(width, height);
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        delegate = delegate.transform(transformation);
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        delegate = delegate.diskCacheStrategy(strategy.getDelegate());
        return this;
    }

    public RequestOptions error(int resourceId) {
        delegate = delegate.error(resourceId);
        return this;
    }

    public com.bumptech.glide.request.RequestOptions getDelegate() {
        return delegate;
    }
}
