/*
 * Extends Query with a per-id cache of view lookups, Rx click streams and background and text
 * color setters. Overrides return QueryPlus so chains keep access to these methods. The cache
 * holds view references until clearRefCache is called.
 */
package com.baijiayun.liveuibase.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.baijiayun.liveshow.ui.RxClickKt;

import io.reactivex.Observable;

import java.util.Objects;

import kotlin.Unit;

public class QueryPlus extends Query {
    private QueryPlus(View contentView) {
        super(contentView);
    }

    public static QueryPlus with(View view) {
        return new QueryPlus(view);
    }

    /**
     * Maps view id to the found view; a null result is stored too, but SparseArray.get returns
     * null for it, so a miss is searched again next time.
     */
    private SparseArray<View> viewRefCache = new SparseArray<>();

    @Override
    public QueryPlus id(int viewId) {
        View cachedView = viewRefCache.get(viewId);
        // 优先使用缓存的 view，未命中时查找并缓存
        if (cachedView != null) {
            this.view = cachedView;
        } else {
            super.id(viewId);
            viewRefCache.put(viewId, super.view());
        }
        return this;
    }

    public Observable<Unit> clicks() {
        // Fails fast with a NullPointerException carrying "view == null" when no view is selected.
        return RxClickKt.clicks(Objects.requireNonNull(this.view, "view == null"));
    }

    public QueryPlus background(int color) {
        // Unlike the Query setters, there is no null check here, so a missing selection throws.
        view.setBackgroundColor(color);
        return this;
    }

    public QueryPlus background(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public QueryPlus setTextColor(int color) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(color);
        }
        return this;
    }

    public QueryPlus textColor(int resId) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(ContextCompat.getColor(contentView().getContext(), resId));
        }
        return this;
    }

    @Override
    public QueryPlus text(CharSequence text) {
        // Delegates and narrows the return type so the chain stays on QueryPlus.
        super.text(text);
        return this;
    }

    @Override
    public QueryPlus text(int stringRes) {
        // Resolves the string through the root view's context before setting it, and only if that
        // context is non-null.
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setText(contentView().getContext().getString(stringRes));
        }
        return this;
    }

    /**
     * 清除引用缓存，建议在Fragment.onDestroy or Activity.onDestroy中调用
     */
    public void clearRefCache() {
        // After clearing, the next id() searches the tree again and repopulates the cache.
        viewRefCache.clear();
    }

    /**
     * 通过 ViewCompat 设置背景
     */
    public QueryPlus backgroundDrawable(Drawable drawable) {
        // ViewCompat routes to the platform background setter for the running API level.
        ViewCompat.setBackground(view, drawable);
        return this;
    }
}
