// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide;

import android.widget.ImageView;

import com.baijiayun.glide.request.RequestListener;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.glide.request.target.Target;

/**
 * Unlike Glide, whose into(ImageView) returns the view target the image loads into, this stub's
 * into(ImageView) returns nothing.
 */
public class RequestBuilder<T> {

    private com.bumptech.glide.RequestBuilder<T> builder;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public RequestBuilder<T> load(Object model) {
        builder = builder.load(model);
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        builder = builder.apply(options.getDelegate());
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener == null ? null : new RequestListenerAdapter<>(listener));
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        builder.into(TargetAdapter.of(target));
        return target;
    }

    public void preload() {
        builder.preload();
    }
}
