/*
 * Base for the toolbar popup windows: it keeps the context in a public field for subclasses and
 * offers showToast. onCreateView returns null here, so each subclass that has content overrides
 * it.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.liveuibase.utils.ToastUtil;

public class ToolbarBaseWindow extends InteractiveBaseWindow implements LifecycleObserver {

    /**
     * Starts at -1; nothing in this class changes it.
     */
    public int lastImageId = -1;

    public Context context;

    public ToolbarBaseWindow(Context context) {
        super(context);
        this.context=context;
    }
    public void showToast(String msg){
        new ToastUtil(context).setText(msg).create().show();
    }

    @Override
    protected View onCreateView(Context context) {
        return null;
    }

}
