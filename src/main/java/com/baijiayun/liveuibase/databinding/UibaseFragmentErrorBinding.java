/*
 * Base data binding for the error fragment layout. It holds the three TextViews and the main
 * container, plus two bindable variables: the error model that supplies text and the fragment that
 * decides visibility and handles clicks. Setters are abstract and implemented by the generated
 * Impl class, which stores the variables and schedules a rebind. Each static inflate or bind
 * method goes through ViewDataBinding with a binding component; the overloads without one use
 * DataBindingUtil's default component.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.error.ErrorFragment;
import com.baijiayun.liveuibase.error.ErrorViewModel;

@SuppressWarnings("unchecked")
public abstract class UibaseFragmentErrorBinding extends ViewDataBinding {
    @NonNull
    public final TextView baseErrorFragmentNegativeBtn;
    @NonNull
    public final TextView baseErrorFragmentPositiveBtn;
    @NonNull
    public final ConstraintLayout baseErrorMainContainer;
    @NonNull
    public final TextView fragmentErrorReason;
    /**
     * Supplies the content, positive and negative text; read by getErrorModel and by the binding
     * code in the subclass.
     */
    @Bindable
    protected ErrorViewModel mErrorModel;
    /**
     * Decides each view's visibility and receives the button clicks; set through setErrorFragment.
     */
    @Bindable
    protected ErrorFragment mErrorFragment;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the Impl passes
     * zero.
     */
    protected UibaseFragmentErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         TextView baseErrorFragmentNegativeBtn, TextView baseErrorFragmentPositiveBtn, ConstraintLayout baseErrorMainContainer,
                                         TextView fragmentErrorReason) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baseErrorFragmentNegativeBtn = baseErrorFragmentNegativeBtn;
        this.baseErrorFragmentPositiveBtn = baseErrorFragmentPositiveBtn;
        this.baseErrorMainContainer = baseErrorMainContainer;
        this.fragmentErrorReason = fragmentErrorReason;
    }

    /**
     * Implemented by the subclass, which also marks the binding dirty so the new model's text is
     * applied on the next rebind.
     */
    public abstract void setErrorModel(@Nullable ErrorViewModel errorModel);

    @Nullable
    public ErrorViewModel getErrorModel() {
        return mErrorModel;
    }

    public abstract void setErrorFragment(@Nullable ErrorFragment errorFragment);

    @Nullable
    public ErrorFragment getErrorFragment() {
        return mErrorFragment;
    }

    /**
     * Uses the default binding component, which may be null when none has been set.
     */
    @NonNull
    public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates uibase_fragment_error and returns the binding created for that
        // layout, attaching to root only if attachToRoot is true.
        return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error,
                root, attachToRoot, component);
    }

    @NonNull
    public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static UibaseFragmentErrorBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        // Passes a null root and false, so the view is inflated detached with no parent layout
        // params.
        return ViewDataBinding.<UibaseFragmentErrorBinding>inflateInternal(inflater, R.layout.uibase_fragment_error,
                null, false, component);
    }

    /**
     * For a view already inflated from this layout; uses the default binding component.
     */
    @NonNull
    public static UibaseFragmentErrorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static UibaseFragmentErrorBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's bind looks up the binding for this layout ID; the cast assumes the
        // view came from uibase_fragment_error.
        return (UibaseFragmentErrorBinding)bind(component, view, R.layout.uibase_fragment_error);
    }
}
