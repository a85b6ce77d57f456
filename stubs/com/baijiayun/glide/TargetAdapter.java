// Stand-in for the maker's shaded copy of the Glide image loader (com.baijiayun.glide): hands on
// to the served Glide 4.12.0 (com.bumptech.glide). Called members only.
package com.baijiayun.glide;

import android.graphics.drawable.Drawable;

import com.baijiayun.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The served loader's target that forwards every callback to one of this package's targets. One
 * adapter is kept per target, so a target can be cleared later.
 */
class TargetAdapter<T> extends CustomTarget<T> {

    private static final Map<Target<?>, TargetAdapter<?>> adapters = new WeakHashMap<>();

    final Target<T> target;

    private TargetAdapter(Target<T> target) {
        // The size is read once, when the first adapter for a target is made, and that adapter is
        // then reused. A later change to the target's size is not seen, unlike Glide, which asks a
        // target for its size on each request.
        super(target.getWidth(), target.getHeight());
        this.target = target;
    }

    static synchronized <T> TargetAdapter<T> of(Target<T> target) {
        @SuppressWarnings("unchecked")
        TargetAdapter<T> adapter = (TargetAdapter<T>) adapters.get(target);
        if (adapter == null) {
            adapter = new TargetAdapter<>(target);
            adapters.put(target, adapter);
        }
        return adapter;
    }

    static synchronized TargetAdapter<?> find(Target<?> target) {
        return target == null ? null : adapters.get(target);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        target.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
        // The transition is always passed as null, so a target never receives the transition that
        // Glide would hand it, including its NoTransition default.
        target.onResourceReady(resource, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }
}
