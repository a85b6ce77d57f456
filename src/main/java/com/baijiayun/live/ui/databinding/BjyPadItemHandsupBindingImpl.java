/*
 * Adds nothing to RootBindingImpl: the layout's root is tagged with this binding, setVariable
 * accepts nothing and no data is ever bound.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of bjy_pad_item_handsup.
 */
public class BjyPadItemHandsupBindingImpl extends RootBindingImpl {

    public BjyPadItemHandsupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
