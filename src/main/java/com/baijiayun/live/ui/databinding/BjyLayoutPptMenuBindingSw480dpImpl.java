/*
 * The constructor only forwards to BjyLayoutPptMenuBindingImpl, so every view lookup and binding
 * rule of the default layout also applies to this screen-width variant.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding of the layout-sw480dp variant of bjy_layout_ppt_menu; the variant holds the same views and
 * bindings as the default layout.
 */
public class BjyLayoutPptMenuBindingSw480dpImpl extends BjyLayoutPptMenuBindingImpl {

    public BjyLayoutPptMenuBindingSw480dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
