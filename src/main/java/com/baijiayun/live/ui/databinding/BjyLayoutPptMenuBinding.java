/*
 * Holds typed references to the views of the bjy_layout_ppt_menu layout plus one PPTViewModel
 * variable, and leaves the work of turning view model state into view updates to the subclass
 * BjyLayoutPptMenuBindingImpl. Callers get an instance in one of two ways: they inflate the layout
 * through one of the static inflate overloads, or they attach to an already inflated view with
 * bind. Both paths go through ViewDataBinding, which creates the subclass registered for that
 * layout id. After that, setPptviewmodel supplies the view model, and the subclass pushes derived
 * state into a few of these views on its next rebind.
 */
package com.baijiayun.live.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.R;
import com.baijiayun.live.ui.pptpanel.PPTViewModel;
import com.baijiayun.live.ui.widget.DragLayout;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

/**
 * Abstract, so that only the subclass decides how view model changes reach the views; this class
 * exposes just the view fields and the variable accessor.
 */
public abstract class BjyLayoutPptMenuBinding extends ViewDataBinding {
  /**
   * Every view field is final and is set once in the constructor from the inflated hierarchy, so
   * callers can hold these references for the life of the binding without null checks.
   */
  @NonNull
  public final AppCompatImageView bonusPointsIv;

  @NonNull
  public final CheckImageView ciGraph;

  @NonNull
  public final RelativeLayout ciGraphContainer;

  @NonNull
  public final View ciGraphPreview;

  @NonNull
  public final CheckImageView ciLaser;

  @NonNull
  public final CheckImageView ciMark;

  @NonNull
  public final RelativeLayout ciMarkContainer;

  @NonNull
  public final View ciMarkPreview;

  /**
   * The pen, mark, graph and word tools each come as a container, a CheckImageView and a preview
   * View; the subclass sets none of them, so their state comes from code outside this binding.
   */
  @NonNull
  public final CheckImageView ciPen;

  @NonNull
  public final CheckImageView ciPenClear;

  @NonNull
  public final RelativeLayout ciPenContainer;

  @NonNull
  public final View ciPenPreview;

  @NonNull
  public final CheckImageView ciSelect;

  @NonNull
  public final CheckImageView ciWord;

  @NonNull
  public final RelativeLayout ciWordContainer;

  @NonNull
  public final View ciWordPreview;

  @NonNull
  public final AppCompatImageView doubleTeacherClassChangeIv;

  @NonNull
  public final AppCompatImageView ivAsCameraStatus;

  @NonNull
  public final ImageView ivEyeCare;

  @NonNull
  public final ImageView ivFullScreen;

  /**
   * The subclass makes this visible only while the view model's hands-up list has at least one
   * entry.
   */
  @NonNull
  public final ImageView ivHandsUpImg;

  @NonNull
  public final ImageView ivNotice;

  @NonNull
  public final ImageView ivOperatePPT;

  @NonNull
  public final CheckImageView ivPPTAuth;

  @NonNull
  public final ImageView ivQa;

  @NonNull
  public final AppCompatImageView ivStudentHomeworkEntry;

  @NonNull
  public final CheckImageView ivToolBox;

  @NonNull
  public final ConstraintLayout leftContainer;

  @NonNull
  public final DragLayout llPenMenu;

  @NonNull
  public final ConstraintLayout mediaContainer;

  @NonNull
  public final ImageView menuExpandIv;

  @NonNull
  public final ConstraintLayout qaContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final RelativeLayout rlSpeakWrapper;

  @NonNull
  public final CheckedTextView tvAudio;

  @NonNull
  public final ProgressCircleView tvCountDown;

  /**
   * The subclass writes the number of raised hands here, or "···" above 99, and hides the view
   * when the list is empty or already read.
   */
  @NonNull
  public final TextView tvHandsUpCount;

  @NonNull
  public final AppCompatImageView tvPPTFiles;

  @NonNull
  public final TextView tvQaTip;

  @NonNull
  public final CheckedTextView tvSpeakApply;

  @NonNull
  public final CheckedTextView tvVideo;

  @NonNull
  public final AppCompatImageView videoMenuIv;

  @NonNull
  public final View viewRollCallGoing;

  @NonNull
  public final RelativeLayout writingboardBleContainer;

  @NonNull
  public final ImageView writingboardBleIcon;

  @NonNull
  public final ProgressCircleView writingboardBleProgress;

  /**
   * Written only through the subclass setter and null until setPptviewmodel is first called, which
   * is when the getter below starts returning a value.
   */
  @Bindable
  protected PPTViewModel mPptviewmodel;

  /**
   * Receives views that the subclass has already located, in this parameter order;
   * _localFieldCount tells ViewDataBinding how many observed slots to reserve, and the subclass
   * passes 3.
   */
  protected BjyLayoutPptMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bonusPointsIv, CheckImageView ciGraph, RelativeLayout ciGraphContainer,
      View ciGraphPreview, CheckImageView ciLaser, CheckImageView ciMark,
      RelativeLayout ciMarkContainer, View ciMarkPreview, CheckImageView ciPen,
      CheckImageView ciPenClear, RelativeLayout ciPenContainer, View ciPenPreview,
      CheckImageView ciSelect, CheckImageView ciWord, RelativeLayout ciWordContainer,
      View ciWordPreview, AppCompatImageView doubleTeacherClassChangeIv,
      AppCompatImageView ivAsCameraStatus, ImageView ivEyeCare, ImageView ivFullScreen,
      ImageView ivHandsUpImg, ImageView ivNotice, ImageView ivOperatePPT,
      CheckImageView ivPPTAuth, ImageView ivQa, AppCompatImageView ivStudentHomeworkEntry,
      CheckImageView ivToolBox, ConstraintLayout leftContainer, DragLayout llPenMenu,
      ConstraintLayout mediaContainer, ImageView menuExpandIv, ConstraintLayout qaContainer,
      ConstraintLayout rightContainer, RelativeLayout rlSpeakWrapper, CheckedTextView tvAudio,
      ProgressCircleView tvCountDown, TextView tvHandsUpCount, AppCompatImageView tvPPTFiles,
      TextView tvQaTip, CheckedTextView tvSpeakApply, CheckedTextView tvVideo,
      AppCompatImageView videoMenuIv, View viewRollCallGoing,
      RelativeLayout writingboardBleContainer, ImageView writingboardBleIcon,
      ProgressCircleView writingboardBleProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bonusPointsIv = bonusPointsIv;
    this.ciGraph = ciGraph;
    this.ciGraphContainer = ciGraphContainer;
    this.ciGraphPreview = ciGraphPreview;
    this.ciLaser = ciLaser;
    this.ciMark = ciMark;
    this.ciMarkContainer = ciMarkContainer;
    this.ciMarkPreview = ciMarkPreview;
    this.ciPen = ciPen;
    this.ciPenClear = ciPenClear;
    this.ciPenContainer = ciPenContainer;
    this.ciPenPreview = ciPenPreview;
    this.ciSelect = ciSelect;
    this.ciWord = ciWord;
    this.ciWordContainer = ciWordContainer;
    this.ciWordPreview = ciWordPreview;
    this.doubleTeacherClassChangeIv = doubleTeacherClassChangeIv;
    this.ivAsCameraStatus = ivAsCameraStatus;
    this.ivEyeCare = ivEyeCare;
    this.ivFullScreen = ivFullScreen;
    this.ivHandsUpImg = ivHandsUpImg;
    this.ivNotice = ivNotice;
    this.ivOperatePPT = ivOperatePPT;
    this.ivPPTAuth = ivPPTAuth;
    this.ivQa = ivQa;
    this.ivStudentHomeworkEntry = ivStudentHomeworkEntry;
    this.ivToolBox = ivToolBox;
    this.leftContainer = leftContainer;
    this.llPenMenu = llPenMenu;
    this.mediaContainer = mediaContainer;
    this.menuExpandIv = menuExpandIv;
    this.qaContainer = qaContainer;
    this.rightContainer = rightContainer;
    this.rlSpeakWrapper = rlSpeakWrapper;
    this.tvAudio = tvAudio;
    this.tvCountDown = tvCountDown;
    this.tvHandsUpCount = tvHandsUpCount;
    this.tvPPTFiles = tvPPTFiles;
    this.tvQaTip = tvQaTip;
    this.tvSpeakApply = tvSpeakApply;
    this.tvVideo = tvVideo;
    this.videoMenuIv = videoMenuIv;
    this.viewRollCallGoing = viewRollCallGoing;
    this.writingboardBleContainer = writingboardBleContainer;
    this.writingboardBleIcon = writingboardBleIcon;
    this.writingboardBleProgress = writingboardBleProgress;
  }

  /**
   * The subclass implementation also marks the binding dirty and schedules a rebind, so assigning
   * mPptviewmodel directly would leave the views stale.
   */
  public abstract void setPptviewmodel(@Nullable PPTViewModel pptviewmodel);

  @Nullable
  public PPTViewModel getPptviewmodel() {
    return mPptviewmodel;
  }

  /**
   * Uses the default binding component, which is null unless the app installed one through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates by layout id and returns the subclass instance; with attachToRoot true the new view
   * is added to root, otherwise root only supplies layout params.
   */
  @Deprecated
  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no parent layout params until it is added to
   * a container.
   */
  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BjyLayoutPptMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BjyLayoutPptMenuBinding>inflateInternal(inflater, R.layout.bjy_layout_ppt_menu, null, false, component);
  }

  /**
   * The view must be the root of an inflated bjy_layout_ppt_menu, because the cast in the overload
   * below relies on ViewDataBinding mapping that layout id to this class.
   */
  public static BjyLayoutPptMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BjyLayoutPptMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks the layout id up in the app's binding mapper and returns the
    // binding created for this view.
    return (BjyLayoutPptMenuBinding)bind(component, view, R.layout.bjy_layout_ppt_menu);
  }
}
