/*
 * Adds nothing to RootBindingImpl: the root view gets this binding as its tag, every variable is
 * refused and no data is ever bound.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of bjy_pad_layout_item_online_user.
 */
public class BjyPadLayoutItemOnlineUserBindingImpl extends RootBindingImpl {

    public BjyPadLayoutItemOnlineUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
