/*
 * Implements the error fragment binding: it maps the layout's views, tracks which variables
 * changed in a dirty-flag bitmask, and in executeBindings pushes text from the error model and
 * visibility from the fragment. The flags are 0x1 for the model, 0x2 for the fragment and 0x4 for
 * a full refresh. Setters raise their flag and request a rebind, and executeBindings reads and
 * clears the mask under the lock before touching views. Clicks on the two buttons go through
 * numbered callbacks into the fragment's onNegative and onPositive.
 */
package com.baijiayun.liveuibase.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.generated.callback.OnClickListener;

public class UibaseFragmentErrorBindingImpl extends UibaseFragmentErrorBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the main container is mapped by ID; the other views are found by binding tags set
        // in the layout.
        sViewsWithIds = new SparseIntArray();
        // Index 4 of the bindings array; indices 0 to 3 hold the root, the reason text, the
        // negative button and the positive button.
        sViewsWithIds.put(R.id.base_error_main_container, 4);
    }
    
    private final ConstraintLayout mboundView0;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    
    /**
     * Starts as all ones, but the constructor's invalidateAll call sets it to 0x4 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    public UibaseFragmentErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array: four tagged views plus the one mapped by ID.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UibaseFragmentErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices map as 2 negative button, 3 positive button, 4 main container, 1 reason text;
        // zero local fields means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, so they are free for other
        // use.
        this.baseErrorFragmentNegativeBtn.setTag(null);
        this.baseErrorFragmentPositiveBtn.setTag(null);
        this.fragmentErrorReason.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // Schedules the first full binding, which is also the only pass that sets the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit; executeBindings treats 0x4 as reason to redo
                // text, visibility and listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable ID this layout does not declare, so callers can tell an
        // unknown variable was ignored.
        if (BR.errorModel == variableId) {
            setErrorModel((com.baijiayun.liveuibase.error.ErrorViewModel) variable);
        }
        else if (BR.errorFragment == variableId) {
            setErrorFragment((com.baijiayun.liveuibase.error.ErrorFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setErrorModel(@Nullable com.baijiayun.liveuibase.error.ErrorViewModel ErrorModel) {
        this.mErrorModel = ErrorModel;
        synchronized(this) {
            // Bit 0x1 marks the model as changed, so text and visibility are recomputed on the
            // next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.errorModel);
        super.requestRebind();
    }
    @Override
    public void setErrorFragment(@Nullable com.baijiayun.liveuibase.error.ErrorFragment ErrorFragment) {
        this.mErrorFragment = ErrorFragment;
        synchronized(this) {
            // Bit 0x2 leads to a visibility recompute but not to a text reset, since only masks
            // 0x7 and 0x4 include it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.errorFragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside the model do not trigger a rebind;
        // only the setters do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock, so a setter that runs during
        // binding raises its bit again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.baijiayun.liveuibase.error.ErrorViewModel errorModel = mErrorModel;
        java.lang.String errorModelNegativeText = null;
        java.lang.String errorModelContent = null;
        com.baijiayun.liveuibase.error.ErrorFragment errorFragment = mErrorFragment;
        java.lang.String errorModelPositiveText = null;
        // If the fragment is null these stay 0, which is View.VISIBLE, so all three views are
        // shown.
        int errorFragmentCheckVisibilityErrorModelNegativeTextViewVISIBLEViewGONE = 0;
        int errorFragmentCheckVisibilityErrorModelContentViewVISIBLEViewGONE = 0;
        int errorFragmentCheckVisibilityErrorModelPositiveTextViewVISIBLEViewGONE = 0;

        // Any of the three bits means both variables are read again.
        if ((dirtyFlags & 0x7L) != 0) {
                // With a null model the strings stay null; they are still passed to
                // checkVisibility and setText.
                if (errorModel != null) {
                    // read errorModel.negativeText
                    errorModelNegativeText = errorModel.getNegativeText();
                    // read errorModel.content
                    errorModelContent = errorModel.getContent();
                    // read errorModel.positiveText
                    errorModelPositiveText = errorModel.getPositiveText();
                }
            if (errorFragment != null) {
                    // read errorFragment.checkVisibility(errorModel.positiveText)
                    errorFragmentCheckVisibilityErrorModelPositiveTextViewVISIBLEViewGONE = errorFragment.checkVisibility(errorModelPositiveText);
                    // read errorFragment.checkVisibility(errorModel.content)
                    errorFragmentCheckVisibilityErrorModelContentViewVISIBLEViewGONE = errorFragment.checkVisibility(errorModelContent);
                    // read errorFragment.checkVisibility(errorModel.negativeText)
                    errorFragmentCheckVisibilityErrorModelNegativeTextViewVISIBLEViewGONE = errorFragment.checkVisibility(errorModelNegativeText);
            }
        }
        // Only a full refresh installs the listeners; changing a variable later keeps the same
        // callbacks.
        if ((dirtyFlags & 0x4L) != 0) {
            this.baseErrorFragmentNegativeBtn.setOnClickListener(mCallback1);
            this.baseErrorFragmentPositiveBtn.setOnClickListener(mCallback2);
        }
        // Mask 0x5 sets text when the model changed or on full refresh; for example,
        // setErrorFragment alone gives flags 0x2, so 0x2 & 0x5 is 0 and text is left as is.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentNegativeBtn, errorModelNegativeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.baseErrorFragmentPositiveBtn, errorModelPositiveText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentErrorReason, errorModelContent);
        }
        // Visibility depends on both the model text and the fragment, so any dirty bit re-applies
        // it.
        if ((dirtyFlags & 0x7L) != 0) {
            this.baseErrorFragmentNegativeBtn.setVisibility(errorFragmentCheckVisibilityErrorModelNegativeTextViewVISIBLEViewGONE);
            this.baseErrorFragmentPositiveBtn.setVisibility(errorFragmentCheckVisibilityErrorModelPositiveTextViewVISIBLEViewGONE);
            this.fragmentErrorReason.setVisibility(errorFragmentCheckVisibilityErrorModelContentViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // errorFragment != null
        boolean errorFragmentJavaLangObjectNull = false;
        // errorFragment
        com.baijiayun.liveuibase.error.ErrorFragment errorFragment = mErrorFragment;

        // The fragment is read at click time, so a fragment set after binding still receives
        // clicks, and clicks made while it is null are dropped.
        errorFragmentJavaLangObjectNull = (errorFragment) != (null);
        if (errorFragmentJavaLangObjectNull) {
            // sourceId comes from the OnClickListener built in the constructor: 1 is the negative
            // button, 2 the positive one.
            switch(sourceId) {
                case 1: {
                    // errorFragment.onNegative()
                    errorFragment.onNegative();
                    break;
                }
                case 2: {
                    // errorFragment.onPositive()
                    errorFragment.onPositive();
                    break;
                }
            }
        }
    }
}
