/*
 * Holds components in the order added and stacks their views full-size, with later ones on top.
 * Player and custom events go to every component. A component's own event goes to all the others
 * and then to the single IComponentEventListener. Touches run through one GestureDetector whose
 * callbacks fan out to the components that implement OnTouchGestureListener, and seek requests
 * reach the one OnSeekRequestListener.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;
import com.baijiayun.videoplayer.ui.listener.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 放置播放器组件的容器：把播放器事件和自定义事件分发给每个组件，把组件事件转给其他组件和监听者，
 * 把手势分发给实现 OnTouchGestureListener 的组件。
 */
public class ComponentContainer extends FrameLayout {

    /**
     * Seek requests from components.
     */
    public interface OnSeekRequestListener {
        void onSeek(int second);
    }

    private final List<BaseComponent> components = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private StateGetter stateGetter;
    private IComponentEventListener componentEventListener;
    private OnSeekRequestListener seekRequestListener;

    public ComponentContainer(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes the detector's result true for ACTION_DOWN, so
                // onTouchEvent claims the touch and Android keeps sending this view the rest of
                // the sequence; without it, scrolls and taps would never arrive.
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Reached because SimpleOnGestureListener also implements OnDoubleTapListener,
                // which the GestureDetector constructor registers for double taps.
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
    }

    /**
     * Built fresh on each callback, so components added or removed mid-gesture are seen at the
     * next one; order follows the components list.
     */
    private List<OnTouchGestureListener> gestureListeners() {
        List<OnTouchGestureListener> listeners = new ArrayList<>();
        for (BaseComponent component : components) {
            if (component instanceof OnTouchGestureListener) {
                listeners.add((OnTouchGestureListener) component);
            }
        }
        return listeners;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Runs after the detector has handled the up or cancel, so a listener can finish a
        // scroll-driven change whether the touch ended normally or was cancelled.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            for (OnTouchGestureListener listener : gestureListeners()) {
                listener.onEndGesture();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Keys are not checked for duplicates; with two equal keys, getComponent and removeComponent
     * only ever reach the first one added.
     */
    public void addComponent(BaseComponent component) {
        components.add(component);
        component.attach(this);
        addView(component.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the component with the given key; an unknown key does nothing.
     */
    public void removeComponent(String key) {
        BaseComponent component = getComponent(key);
        if (component != null) {
            components.remove(component);
            // Detaching makes the removed component's event and seek requests no-ops and makes its
            // getStateGetter return null.
            component.attach(null);
            removeView(component.getView());
        }
    }

    /**
     * A null key matches nothing and returns null, even for a component whose own key is null.
     */
    public BaseComponent getComponent(String key) {
        for (BaseComponent component : components) {
            if (key != null && key.equals(component.getKey())) {
                return component;
            }
        }
        return null;
    }

    public void setStateGetter(StateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    public StateGetter getStateGetter() {
        return stateGetter;
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        this.componentEventListener = listener;
    }

    public void setOnSeekRequestListener(OnSeekRequestListener listener) {
        this.seekRequestListener = listener;
    }

    void requestSeek(int second) {
        if (seekRequestListener != null) {
            seekRequestListener.onSeek(second);
        }
    }

    void dispatchComponentEvent(BaseComponent source, int eventCode, Bundle bundle) {
        // Iterates a copy so a handler may add or remove components mid-pass; a component removed
        // during the pass still receives this event. The source is skipped, so it never hears its
        // own event.
        for (BaseComponent component : new ArrayList<>(components)) {
            if (component != source) {
                component.onComponentEvent(eventCode, bundle);
            }
        }
        // The listener hears every component event, including ones that no component reacts to.
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (BaseComponent component : new ArrayList<>(components)) {
            component.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchCustomEvent(int eventCode, Bundle bundle) {
        for (BaseComponent component : new ArrayList<>(components)) {
            component.onCustomEvent(eventCode, bundle);
        }
    }
}
