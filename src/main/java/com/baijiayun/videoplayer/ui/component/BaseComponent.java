/*
 * Base for player UI components: the constructor builds the key and view at once, and a component
 * stays inert until ComponentContainer.addComponent attaches it. From then on its events and seek
 * requests go through that container. Until attached, or after removal, notifyComponentEvent and
 * requestSeek do nothing and getStateGetter returns null.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 播放器界面上的一个组件：一块视图加上对播放器事件、自定义事件和其他组件事件的响应。
 * 组件之间经所在的 ComponentContainer 通信，key 用来在容器中找到和移除组件。
 */
public abstract class BaseComponent {

    protected String key;
    protected boolean isLandscape;
    private final Context context;
    private final View view;
    private ComponentContainer container;

    /**
     * Runs the subclass hooks from the superclass constructor in the order key, view, init, so
     * onInitView can already use findViewById. Subclass field initializers run only after this
     * returns and would overwrite anything the hooks set, and no container is attached yet.
     */
    public BaseComponent(Context context) {
        this.context = context;
        setKey();
        view = onCreateComponentView(context);
        onInitView();
    }

    protected abstract View onCreateComponentView(Context context);

    protected abstract void onInitView();

    protected abstract void setKey();

    public String getKey() {
        return key;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Package-private so only the container sets it; passing null detaches the component.
     */
    void attach(ComponentContainer container) {
        this.container = container;
    }

    public StateGetter getStateGetter() {
        return container == null ? null : container.getStateGetter();
    }

    /**
     * Sends an event to the other components and to the container's listener.
     */
    protected void notifyComponentEvent(int eventCode, Bundle bundle) {
        if (container != null) {
            container.dispatchComponentEvent(this, eventCode, bundle);
        }
    }

    /**
     * Asks the player to seek to bundle's "int_data", in seconds.
     */
    protected void requestSeek(Bundle bundle) {
        if (container != null) {
            container.requestSeek(bundle.getInt("int_data"));
        }
    }

    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    public void onComponentEvent(int eventCode, Bundle bundle) {
    }

    /**
     * -80006 carries the new orientation in "bool_data" (true is landscape).
     */
    public void onCustomEvent(int eventCode, Bundle bundle) {
        if (eventCode == -80006 && bundle != null) {
            isLandscape = bundle.getBoolean("bool_data");
        }
    }
}
