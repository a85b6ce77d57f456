/*
 * Adapter-style holder that inflates a layout once, tags the root with itself so recycled rows can
 * return the same holder, and caches child lookups by id.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<>();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this holder again from a recycled view.
        this.mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View view, ViewGroup parent, int layoutId) {
        // A null view inflates a new holder; otherwise the tag is reused and layoutId is ignored,
        // so the view must have come from this class.
        if (view == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            return (ViewHolder) view.getTag();
        }
    }

    public <T extends View> T getView(int viewId) {
        // A found view is cached, but a null result is searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public View getConvertView() {
        return mConvertView;
    }

}
