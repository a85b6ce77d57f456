/*
 * Chainable helper over a root view: id() selects a descendant with findViewById, and later calls
 * act on that selection. Each setter quietly does nothing when no view is selected or when it has
 * the wrong type. The selection is one shared field, so each call works on the view chosen by the
 * last id() on the same instance.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;

/**
 * Query3: JQuery tool for View.
 */
public class Query {
    private final View contentView;
    /**
     * Current selection; null before any id() call or when the last lookup found nothing.
     */
    protected View view;

    Query(View contentView) {
        this.contentView = contentView;
    }

    public View contentView() {
        return contentView;
    }

    public static Query with(View rootView) {
        return new Query(rootView);
    }

    public Query id(int viewId) {
        // Searches the tree again on every call; QueryPlus adds caching.
        this.view = contentView.findViewById(viewId);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) view;
    }

    public Query image(int resId) {
        // instanceof is false for null, so no separate null check is needed.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public Query visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public Query gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public Query invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public Query clicked(View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public Query text(CharSequence text) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public Query text(int stringRes) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(stringRes);
        }
        return this;
    }

    public Query visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Query enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }

    /**
     * Returns void, so it ends a chain.
     */
    public void check(boolean b) {
        if (view != null && view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(b);
        }
    }

    public void setSelected(boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener onCheckedChangeListener) {
        // Only a SettingSwitch gets the listener; any other view is ignored.
        if (view instanceof SettingSwitch) {
            ((SettingSwitch) view).setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }
}
