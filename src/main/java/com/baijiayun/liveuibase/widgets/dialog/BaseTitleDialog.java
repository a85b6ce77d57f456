/*
 * Provides a base dialog with a title bar and a close button, into whose content container each
 * subclass inflates the layout returned by getContentLayout. The title and an optional Lifecycle
 * are set through chained setters before the dialog is shown. The dialog observes that lifecycle
 * while it is showing and removes itself on dismiss. On the owner's ON_DESTROY it runs the destroy
 * hook and then dismisses.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public abstract class BaseTitleDialog extends Dialog implements LifecycleObserver {
    protected Context context;
    /**
     * Null until onCreate runs, so subclasses may use it only after the dialog has been created.
     */
    protected QueryPlus $;

    private String title;
    private Lifecycle lifecycle;

    public BaseTitleDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.uibase_base_title_dialog, null);
        rootView.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        $ = QueryPlus.with(rootView);
        // The title is copied into the view only here, so setTitle after the dialog is created
        // does not change the shown text.
        $.id(R.id.base_dialog_title_text).text(title);

        $.id(R.id.base_dialog_title_close_iv).view().setOnClickListener(v -> dismiss());

        // Passing the container as the parent attaches the subclass layout inside the title frame.
        LayoutInflater.from(context).inflate(getContentLayout(), (ViewGroup) $.id(R.id.base_dialog_title_content_container).view());
        setContentView(rootView);

        // The observer is only registered once the dialog is created or shown, so a lifecycle set
        // after show has no effect until the dialog is shown again.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        // A transparent window background leaves only rootView's themed background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registers on each show because dismiss removed the observer. Adding an observer that
        // is already present has no effect, so the call in onCreate does not cause a double
        // registration.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    protected abstract int getContentLayout();

    /**
     * Returns this so that the setters can be chained before show.
     */
    public BaseTitleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseTitleDialog setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    @Override
    public void dismiss() {
        // Removing the observer here means a dismissed dialog no longer receives ON_DESTROY from
        // the owner.
        super.dismiss();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    /**
     * Stops observing, lets the subclass release its resources through destroy, then dismisses.
     * The second removal inside dismiss does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        destroy();
        this.dismiss();
    }

    /**
     * Empty by default; subclasses override it to clean up before the owner's destruction
     * dismisses the dialog.
     */
    protected void destroy() {
    }

}
