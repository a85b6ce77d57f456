// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide;

import com.baijiayun.glide.load.DataSource;
import com.baijiayun.glide.load.engine.GlideException;
import com.baijiayun.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Forwards the served loader's request callbacks to one of this package's listeners.
 */
class RequestListenerAdapter<T> implements com.bumptech.glide.request.RequestListener<T> {

    private final RequestListener<T> listener;

    RequestListenerAdapter(RequestListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private static <T> com.baijiayun.glide.request.target.Target<T> unwrap(Target<T> target) {
        // A load made through into(ImageView) has a Glide ImageViewTarget here, not an adapter, so
        // the listener gets null as its target. Glide itself passes the view's target.
        return target instanceof TargetAdapter ? ((TargetAdapter<T>) target).target : null;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        return listener.onLoadFailed(e == null ? null : new GlideException(e), model, unwrap(target), isFirstResource);
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return listener.onResourceReady(resource, model, unwrap(target), DataSource.valueOf(dataSource.name()), isFirstResource);
    }
}
