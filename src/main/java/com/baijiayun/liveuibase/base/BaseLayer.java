/*
 * FrameLayout container that hosts IWindow views and binds itself to the hosting context's
 * lifecycle when that context is a RouterListener. init registers the layer as a lifecycle
 * observer. onDestroy can be reached through ON_DESTROY, through detaching from the window, or
 * through a parent's removeAndDestroy. It clears the subscriptions in compositeDisposable and
 * unregisters the observer.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;

public class BaseLayer extends FrameLayout implements ILayer, LifecycleObserver{
    public BaseLayer(Context context) {
        super(context);
        init();
    }

    public BaseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private Lifecycle lifecycle;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Called from every constructor, after this class's field initializers have run but before any
     * subclass's. An overriding init therefore cannot rely on subclass fields yet.
     */
    protected void init(){
        Context context = getContext();
        if(context instanceof RouterListener){
            lifecycle = ((RouterListener)context).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void addWindow(IWindow window) {
        if (window != null) {
            addView(window.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void addWindow(IWindow window, LayoutParams params) {
        if (window != null) {
            addView(window.getView(), params);
        }
    }

    @Override
    public void addWindow(IWindow window, ViewGroup.LayoutParams params) {
        if (window != null) {
            addView(window.getView(), params);
        }
    }

    @Override
    public void removeWindow(IWindow window) {
        if (window != null) {
            removeView(window.getView());
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(){
        compositeDisposable.clear();
        if(lifecycle!=null){
            lifecycle.removeObserver(this);
            lifecycle = null;
        }
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    /**
     * The child is removed first and then destroyed. If removeView already detached it and ran
     * onDestroy, the second call finds lifecycle null and only clears again.
     */
    public void removeAndDestroy(BaseLayer layer){
        if(layer!=null){
            removeView(layer);
            layer.onDestroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Teardown happens on detach only while the layer is still registered; a layer whose
        // context was not a RouterListener keeps its subscriptions after detaching.
        super.onDetachedFromWindow();
        if(lifecycle!=null){
            onDestroy();
        }
    }
}
