/*
 * Binds PPTViewModel state to three views of the PPT menu: the hands-up icon, the hands-up count
 * text, and a button that starts the class. Pending work is held as bits in mDirtyFlags.
 * setPptviewmodel, invalidateAll and each of the three observed LiveData objects set their own
 * bit. executeBindings takes and clears the bits under the lock and recomputes only the values
 * whose inputs changed; it also re-registers the LiveData objects it read and writes the results
 * to the views. Clicks on the button come back through _internalCallbackOnClick, which calls
 * startClass on the current view model.
 */
package com.baijiayun.live.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.live.ui.BR;
import com.baijiayun.live.ui.R;

public class BjyLayoutPptMenuBindingImpl extends BjyLayoutPptMenuBinding implements com.baijiayun.live.ui.generated.callback.OnClickListener.Listener {

    /**
     * Null, so mapBindings resolves no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the 48-entry array filled by mapBindings. Slots 0 to 3
        // (root, hands-up icon, count text and button) have no entry here; the constructor reads
        // them by index and clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.right_container, 4);
        sViewsWithIds.put(R.id.ivFullScreen, 5);
        sViewsWithIds.put(R.id.rlSpeakWrapper, 6);
        sViewsWithIds.put(R.id.tvCountDown, 7);
        sViewsWithIds.put(R.id.tvSpeakApply, 8);
        sViewsWithIds.put(R.id.media_container, 9);
        sViewsWithIds.put(R.id.tvVideo, 10);
        sViewsWithIds.put(R.id.tvAudio, 11);
        sViewsWithIds.put(R.id.writingboard_ble_container, 12);
        sViewsWithIds.put(R.id.writingboard_ble_progress, 13);
        sViewsWithIds.put(R.id.writingboard_ble_icon, 14);
        sViewsWithIds.put(R.id.menu_expand_iv, 15);
        sViewsWithIds.put(R.id.left_container, 16);
        sViewsWithIds.put(R.id.ivNotice, 17);
        sViewsWithIds.put(R.id.qaContainer, 18);
        sViewsWithIds.put(R.id.ivQa, 19);
        sViewsWithIds.put(R.id.tvQaTip, 20);
        sViewsWithIds.put(R.id.ivEyeCare, 21);
        sViewsWithIds.put(R.id.ivOperatePPT, 22);
        sViewsWithIds.put(R.id.ivAsCameraStatus, 23);
        sViewsWithIds.put(R.id.ivStudentHomeworkEntry, 24);
        sViewsWithIds.put(R.id.bonus_points_iv, 25);
        sViewsWithIds.put(R.id.double_teacher_class_change_iv, 26);
        sViewsWithIds.put(R.id.llPenMenu, 27);
        sViewsWithIds.put(R.id.ivPPTAuth, 28);
        sViewsWithIds.put(R.id.ciSelect, 29);
        sViewsWithIds.put(R.id.ciPenContainer, 30);
        sViewsWithIds.put(R.id.ciPen, 31);
        sViewsWithIds.put(R.id.ciPenPreview, 32);
        sViewsWithIds.put(R.id.ciMarkContainer, 33);
        sViewsWithIds.put(R.id.ciMark, 34);
        sViewsWithIds.put(R.id.ciMarkPreview, 35);
        sViewsWithIds.put(R.id.ciGraphContainer, 36);
        sViewsWithIds.put(R.id.ciGraph, 37);
        sViewsWithIds.put(R.id.ciGraphPreview, 38);
        sViewsWithIds.put(R.id.ciWordContainer, 39);
        sViewsWithIds.put(R.id.ciWord, 40);
        sViewsWithIds.put(R.id.ciWordPreview, 41);
        sViewsWithIds.put(R.id.ciLaser, 42);
        sViewsWithIds.put(R.id.ciPenClear, 43);
        sViewsWithIds.put(R.id.tvPPTFiles, 44);
        sViewsWithIds.put(R.id.ivToolBox, 45);
        sViewsWithIds.put(R.id.view_roll_call_going, 46);
        sViewsWithIds.put(R.id.video_menu_iv, 47);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The button in slot 3; its visibility follows the class-start state, and its click listener
     * is mCallback2.
     */
    @NonNull
    private final android.widget.Button mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks root once and collects the 48 views into an array; the private constructor
     * then casts each slot to the matching field type.
     */
    public BjyLayoutPptMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private BjyLayoutPptMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves one observed slot per LiveData: 0 for hasRead, 1 for handsupList and 2
        // for isClassStarted, matching onFieldChange and the updateLiveDataRegistration calls. The
        // casts below must follow the superclass parameter order exactly, or a view lands in the
        // wrong field or a ClassCastException is thrown.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[37]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.view.View) bindings[38]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[42]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[34]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.view.View) bindings[35]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[31]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[43]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.view.View) bindings[32]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[29]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.view.View) bindings[41]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[22]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[28]
            , (android.widget.ImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.baijiayun.live.ui.widget.DragLayout) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.CheckedTextView) bindings[11]
            , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[44]
            , (android.widget.TextView) bindings[20]
            , (android.widget.CheckedTextView) bindings[8]
            , (android.widget.CheckedTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[47]
            , (android.view.View) bindings[46]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[13]
            );
        // Tags on the bound views are cleared once the views are resolved; setRootTag then stores
        // this binding on root so DataBindingUtil can find it from the view later.
        this.ivHandsUpImg.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.tvHandsUpCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.baijiayun.live.ui.generated.callback.OnClickListener(this, 1);
        // The listener with source id 1 is created before invalidateAll because executeBindings
        // attaches it only when bit 0x10 is set. invalidateAll also replaces the all-ones start
        // value of mDirtyFlags with 0x10 and schedules the first pass.
        invalidateAll();
    }

    /**
     * Assigning 0x10 instead of OR-ing loses nothing, because every mask executeBindings tests
     * (0x1f, 0x1b, 0x1a, 0x1c and 0x10) contains it. The next pass therefore recomputes every
     * value and re-attaches the click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, that is, while a rebind is still owed; it takes the same
     * lock that every writer of mDirtyFlags holds.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.pptviewmodel is accepted; any other id returns false so a caller setting variables
     * by id can tell this layout lacks it. A value of another type for that id fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pptviewmodel == variableId) {
            setPptviewmodel((com.baijiayun.live.ui.pptpanel.PPTViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8 and notifies property observers before requesting a rebind, so the views change
     * on the next pass, not inside this call. LiveData updates reach the views only after a
     * lifecycle owner is set on the binding. Passing null is accepted: the next pass treats the
     * list as empty and the class as not started, hiding the icon, the count and the button.
     */
    public void setPptviewmodel(@Nullable com.baijiayun.live.ui.pptpanel.PPTViewModel Pptviewmodel) {
        this.mPptviewmodel = Pptviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.pptviewmodel);
        super.requestRebind();
    }

    /**
     * ViewDataBinding calls this when an observed LiveData emits, with localFieldId being the slot
     * given to updateLiveDataRegistration; true requests a rebind, and an unknown slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePptviewmodelHasRead((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePptviewmodelHandsupList((androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>>) object, fieldId);
            case 2 :
                return onChangePptviewmodelRouterViewModelIsClassStarted((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData emission arrives as BR._all, which sets bit 0x1. The parameter is not inspected,
     * because executeBindings reads the current value again.
     */
    private boolean onChangePptviewmodelHasRead(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelHasRead, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the hands-up list, setting bit 0x2.
     */
    private boolean onChangePptviewmodelHandsupList(androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> PptviewmodelHandsupList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the class-started LiveData, setting bit 0x4.
     */
    private boolean onChangePptviewmodelRouterViewModelIsClassStarted(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PptviewmodelRouterViewModelIsClassStarted, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are swapped into a local under the lock, so bits set by a change arriving mid-pass
     * stay in mDirtyFlags for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean pptviewmodelHasReadGetValue = null;
        boolean pptviewmodelHasReadGetValueBoolean = false;
        java.lang.Boolean pptviewmodelRouterViewModelIsClassStartedGetValue = null;
        boolean pptviewmodelRouterViewModelIsClassStartedGetValueBoolean = false;
        int ivHandsUpImgVISIBILITYGONE = 0;
        java.lang.String pptviewmodelHandsupListSizeInt99StringPluspptviewmodelHandsupListSize = null;
        com.baijiayun.live.ui.pptpanel.PPTViewModel pptviewmodel = mPptviewmodel;
        java.util.List<com.baijiayun.livecore.models.imodels.IUserModel> pptviewmodelHandsupListGetValue = null;
        java.lang.String stringPluspptviewmodelHandsupListSize = null;
        int pptviewmodelHandsupListSize = 0;
        boolean pptviewmodelHandsupListSizeInt99 = false;
        boolean pptviewmodelHandsupListSizeInt0 = false;
        boolean pptviewmodelCanStartClass = false;
        boolean pptviewmodelCanStartClassNot = false;
        boolean tvHandsUpCountHidden = false;
        boolean mboundView3Hidden = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> pptviewmodelHasRead = null;
        com.baijiayun.live.ui.base.RouterViewModel pptviewmodelRouterViewModel = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> pptviewmodelRouterViewModelIsClassStarted = null;
        int tvHandsUpCountVISIBILITYGONE = 0;
        androidx.lifecycle.MutableLiveData<java.util.List<com.baijiayun.livecore.models.imodels.IUserModel>> pptviewmodelHandsupList = null;
        int mboundView3AndroidVisibilityVISIBLEAndroidVisibilityGONE = 0;

        // Input bits: 0x1 hasRead, 0x2 handsupList, 0x4 isClassStarted, 0x8 view model replaced,
        // 0x10 full refresh; 0x1f means any input changed.
        if ((dirtyFlags & 0x1fL) != 0) {

            // The list size feeds the icon and text (mask 0x1a) and the count visibility (mask
            // 0x1b, which adds hasRead).
            if ((dirtyFlags & 0x1bL) != 0) {

                if (pptviewmodel != null) {
                    // read pptviewmodel.handsupList
                    pptviewmodelHandsupList = pptviewmodel.getHandsupList();
                }
                // Registration runs even with null, so the observer on a previous view model's
                // list is dropped when the view model changes.
                updateLiveDataRegistration(1, pptviewmodelHandsupList);


                if (pptviewmodelHandsupList != null) {
                    // read pptviewmodel.handsupList.getValue()
                    pptviewmodelHandsupListGetValue = pptviewmodelHandsupList.getValue();
                }


                // A missing view model, a missing LiveData or a null list value all leave the size
                // at 0.
                if (pptviewmodelHandsupListGetValue != null) {
                    // read pptviewmodel.handsupList.getValue().size()
                    pptviewmodelHandsupListSize = pptviewmodelHandsupListGetValue.size();
                }


                // read pptviewmodel.handsupList.getValue().size() == 0
                pptviewmodelHandsupListSizeInt0 = (pptviewmodelHandsupListSize) == (0);
                // Records emptiness in extra bits of the local copy; bit 0x20 (non-empty) is what
                // later makes the pass read hasRead.
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (pptviewmodelHandsupListSizeInt0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (pptviewmodelHandsupListSizeInt0) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                    // Icon shows only when someone has a hand up: size 3 gives VISIBLE, size 0
                    // gives GONE.
                    if (pptviewmodelHandsupListSizeInt0) {
                        ivHandsUpImgVISIBILITYGONE = android.view.View.GONE;
                    } else {
                        ivHandsUpImgVISIBILITYGONE = android.view.View.VISIBLE;
                    }

                    // read (pptviewmodel.handsupList.getValue().size() > 99)
                    pptviewmodelHandsupListSizeInt99 = (pptviewmodelHandsupListSize) > (99);
                    // Bit 0x800 marks a size of 99 or less, the only case in which the digit
                    // string is built below.
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(pptviewmodelHandsupListSizeInt99) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                }
            }
            // Class-start state depends on bits 0x4, 0x8 and 0x10, so a change to the hands-up
            // list alone skips this block.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (pptviewmodel != null) {
                    // read pptviewmodel.routerViewModel
                    pptviewmodelRouterViewModel = pptviewmodel.getRouterViewModel();
                }


                if (pptviewmodelRouterViewModel != null) {
                    // read pptviewmodel.routerViewModel.isClassStarted
                    pptviewmodelRouterViewModelIsClassStarted = pptviewmodelRouterViewModel.isClassStarted();
                }
                // Registration runs even when the router or its LiveData is missing, which stops
                // observing any previous one.
                updateLiveDataRegistration(2, pptviewmodelRouterViewModelIsClassStarted);


                if (pptviewmodelRouterViewModelIsClassStarted != null) {
                    // read pptviewmodel.routerViewModel.isClassStarted.getValue()
                    pptviewmodelRouterViewModelIsClassStartedGetValue = pptviewmodelRouterViewModelIsClassStarted.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.routerViewModel.isClassStarted.getValue())
                pptviewmodelRouterViewModelIsClassStartedGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelRouterViewModelIsClassStartedGetValue);
                // safeUnbox turns a null value into false, so an unknown start state counts as not
                // started; bit 0x80 (not started) then requests canStartClass.
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (pptviewmodelRouterViewModelIsClassStartedGetValueBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // For example, a size of 42 becomes the string "42".
        if ((dirtyFlags & 0x800L) != 0) {

                // read "" + pptviewmodel.handsupList.getValue().size()
                stringPluspptviewmodelHandsupListSize = "" + pptviewmodelHandsupListSize;
        }
        // hasRead is read and observed only for a non-empty list; with no raised hands the count
        // is hidden whatever hasRead says.
        if ((dirtyFlags & 0x20L) != 0) {



                if (pptviewmodel != null) {
                    // read pptviewmodel.hasRead
                    pptviewmodelHasRead = pptviewmodel.getHasRead();
                }
            updateLiveDataRegistration(0, pptviewmodelHasRead);


                if (pptviewmodelHasRead != null) {
                    // read pptviewmodel.hasRead.getValue()
                    pptviewmodelHasReadGetValue = pptviewmodelHasRead.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodel.hasRead.getValue())
                pptviewmodelHasReadGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(pptviewmodelHasReadGetValue);
        }
        // canStartClass is consulted only while the class has not started, because a started class
        // hides the button regardless.
        if ((dirtyFlags & 0x80L) != 0) {


                if (pptviewmodel != null) {
                    // read pptviewmodel.canStartClass()
                    pptviewmodelCanStartClass = pptviewmodel.canStartClass();
                }
                // read !pptviewmodel.canStartClass()
                pptviewmodelCanStartClassNot = !pptviewmodelCanStartClass;
        }
        // The count is hidden when no hands are up or hasRead is true. For example, 4 entries with
        // hasRead false give VISIBLE, and 4 entries with hasRead true give GONE.
        if ((dirtyFlags & 0x1bL) != 0) {

                // read pptviewmodel.handsupList.getValue().size() == 0 || pptviewmodel.hasRead.getValue()
                tvHandsUpCountHidden = ((pptviewmodelHandsupListSizeInt0) ? (true) : (pptviewmodelHasReadGetValueBoolean));
            if ((dirtyFlags & 0x1bL) != 0) {
                if (tvHandsUpCountHidden) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                if (tvHandsUpCountHidden) {
                    tvHandsUpCountVISIBILITYGONE = android.view.View.GONE;
                } else {
                    tvHandsUpCountVISIBILITYGONE = android.view.View.VISIBLE;
                }
        }
        // The button is hidden once the class has started, or while canStartClass is false; it
        // shows only when the class is not started and canStartClass returns true.
        if ((dirtyFlags & 0x1cL) != 0) {

                // read pptviewmodel.routerViewModel.isClassStarted.getValue() || !pptviewmodel.canStartClass()
                mboundView3Hidden = ((pptviewmodelRouterViewModelIsClassStartedGetValueBoolean) ? (true) : (pptviewmodelCanStartClassNot));
            if((dirtyFlags & 0x1cL) != 0) {
                if(mboundView3Hidden) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                if (mboundView3Hidden) {
                    mboundView3AndroidVisibilityVISIBLEAndroidVisibilityGONE = android.view.View.GONE;
                } else {
                    mboundView3AndroidVisibilityVISIBLEAndroidVisibilityGONE = android.view.View.VISIBLE;
                }
        }
        // 120 entries show "···", and 42 entries show "42"; an empty list leaves the text null,
        // but the icon and count are hidden then.
        if ((dirtyFlags & 0x1aL) != 0) {

                // read (pptviewmodel.handsupList.getValue().size() > 99) ? "···" : "" + pptviewmodel.handsupList.getValue().size()
                pptviewmodelHandsupListSizeInt99StringPluspptviewmodelHandsupListSize = ((pptviewmodelHandsupListSizeInt99) ? ("···") : (stringPluspptviewmodelHandsupListSize));
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // The icon visibility and the text share mask 0x1a because neither depends on hasRead
            // or on the class state.
            this.ivHandsUpImg.setVisibility(ivHandsUpImgVISIBILITYGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHandsUpCount, pptviewmodelHandsupListSizeInt99StringPluspptviewmodelHandsupListSize);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener is attached only on a full refresh, which happens after construction
            // and after any later invalidateAll.
            this.mboundView3.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView3.setVisibility(mboundView3AndroidVisibilityVISIBLEAndroidVisibilityGONE);
        }
        // Count visibility uses mask 0x1b, so it also reacts to hasRead changes that leave the
        // text untouched.
        if ((dirtyFlags & 0x1bL) != 0) {

            this.tvHandsUpCount.setVisibility(tvHandsUpCountVISIBILITYGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // pptviewmodel != null
        boolean pptviewmodelJavaLangObjectNull = false;
        // pptviewmodel
        com.baijiayun.live.ui.pptpanel.PPTViewModel pptviewmodel = mPptviewmodel;



        // sourceId is not checked because mCallback2 is the only callback. The field is read once
        // into a local so the null check and the call use the same object, and a click with no
        // view model does nothing.
        pptviewmodelJavaLangObjectNull = (pptviewmodel) != (null);
        if (pptviewmodelJavaLangObjectNull) {


            pptviewmodel.startClass();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
