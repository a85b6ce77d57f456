/*
 * Adds nothing to RootBindingImpl: the root is tagged with this binding, setVariable accepts
 * nothing and no data is ever bound.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of item_pad_chat.
 */
public class ItemPadChatBindingImpl extends RootBindingImpl {

    public ItemPadChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
