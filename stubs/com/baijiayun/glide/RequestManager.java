// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.baijiayun.glide.request.target.Target;

public class RequestManager {

    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(manager.asBitmap());
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(manager.asDrawable());
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(manager.load(model));
    }

    /**
     * Cancels the load into the target and frees its resources.
     */
    public void clear(Target<?> target) {
        com.bumptech.glide.request.target.Target<?> delegate = TargetAdapter.find(target);
        if (delegate != null) {
            manager.clear(delegate);
        }
    }
}
