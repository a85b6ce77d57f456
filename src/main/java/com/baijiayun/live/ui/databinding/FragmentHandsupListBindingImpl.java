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
 * Binding of fragment_handsup_list.
 */
public class FragmentHandsupListBindingImpl extends RootBindingImpl {

    public FragmentHandsupListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
