/*
 * Extends Query with a per-instance cache of id lookups and more setters, including an RxJava
 * Observable of clicks on the current view. id() checks the cache before searching the tree. The
 * covariant overrides keep chains typed as QueryPlus. background and backgroundDrawable act on the
 * target without a null check, so they need id() to have found a view first.
 */
package com.baijiayun.groupclassui.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.baijiayun.groupclassui.util.Preconditions;
import com.baijiayun.groupclassui.util.ViewClickObservable;

import io.reactivex.Observable;

public class QueryPlus extends Query {

    private SparseArray<View> viewRefCache = new SparseArray<>();


    private QueryPlus(View root) {
        super(root);
    }

    public static QueryPlus with(View contentView) {
        return new QueryPlus(contentView);
    }

    @Override
    public QueryPlus id(int id) {
        // A miss is also cached as null, but SparseArray.get returns null for it, so later calls
        // search the tree again.
        View viewRef = viewRefCache.get(id);
        if (viewRef != null) {
            view = viewRef;
        } else {
            super.id(id);
            viewRefCache.put(id, view());
        }
        return this;
    }

    public Observable<Object> clicks() {
        // The target must be set by id() before clicks() is called.
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }

    public QueryPlus background(int color) {
        view().setBackgroundColor(color);
        return this;
    }

    public QueryPlus textColor(int colorRes) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setTextColor(ContextCompat.getColor(contentView().getContext(), colorRes));
        }
        return this;
    }

    @Override
    public QueryPlus text(CharSequence text) {
        // Reuses the base behaviour and only narrows the return type, so chains can continue with
        // QueryPlus methods.
        super.text(text);
        return this;
    }

    @Override
    public QueryPlus text(int res) {
        if (view != null && view instanceof TextView && contentView().getContext() != null) {
            ((TextView) view).setText(contentView().getContext().getString(res));
        }
        return this;
    }

    public QueryPlus backgroundDrawable(Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
        return this;
    }

    public QueryPlus setBitmap(Bitmap bitmap) {
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }
}
