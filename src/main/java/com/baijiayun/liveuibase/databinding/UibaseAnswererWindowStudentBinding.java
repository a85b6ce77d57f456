/*
 * Binds the uibase_answerer_window_student layout: a LinearLayout root with an options container
 * and four text views, tvCloseTip, tvEndtimeTip, tvRemark and tvSubmit. inflate builds the tree
 * and passes it to bind. bind resolves the five children in a fixed order and creates the binding
 * only after all are found; otherwise it throws a NullPointerException naming the first absent id.
 * Unlike in the answering binding, every text child here, tvSubmit included, is a plain TextView.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * All fields are final and set once, so a binding always refers to a single inflated tree.
 */
public final class UibaseAnswererWindowStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOptionsContainer;

  @NonNull
  public final TextView tvCloseTip;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSubmit;

  private UibaseAnswererWindowStudentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOptionsContainer, @NonNull TextView tvCloseTip,
      @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.llOptionsContainer = llOptionsContainer;
    this.tvCloseTip = tvCloseTip;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so no container supplies LayoutParams for the root's layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation followed by a manual addView keeps the view handed to bind equal to the
    // layout root. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowStudentBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept for the exception message.
    int id;
    missingId: {
      id = R.id.ll_options_container;
      LinearLayout llOptionsContainer = (LinearLayout) rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_close_tip;
      TextView tvCloseTip = (TextView) rootView.findViewById(id);
      if (tvCloseTip == null) {
        break missingId;
      }

      id = R.id.tv_endtime_tip;
      TextView tvEndtimeTip = (TextView) rootView.findViewById(id);
      if (tvEndtimeTip == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = (TextView) rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      // Declared as TextView, so any TextView subclass under this id passes the cast.
      TextView tvSubmit = (TextView) rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // This cast requires the top view to be a LinearLayout.
      return new UibaseAnswererWindowStudentBinding((LinearLayout) rootView, llOptionsContainer,
          tvCloseTip, tvEndtimeTip, tvRemark, tvSubmit);
    }
    // Reached only by a break, so id names the first view whose lookup returned null. For example,
    // if tv_close_tip is absent, the message names it regardless of any later missing ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
