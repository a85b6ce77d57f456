/*
 * Collects drawables in the order they are added and builds a LayerDrawable from them, so index 0
 * is drawn first and sits at the bottom. Each build creates a new LayerDrawable over the same
 * drawable objects.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按添加顺序叠放各层，先加入的在下面
 */
public class LayerDrawableBuilder {

    private final List<Drawable> layers = new ArrayList<>();

    public LayerDrawableBuilder add(Drawable drawable) {
        layers.add(drawable);
        return this;
    }

    public LayerDrawable build() {
        return new LayerDrawable(layers.toArray(new Drawable[0]));
    }
}
