/*
 * Binds the uibase_answerer_window_answering layout, keeping typed references to its options
 * container, two StateTextView controls (tvEnd and tvRevoke) and three text views for the end-time
 * tip, the remark and the submit count. inflate produces the root view and forwards it to bind.
 * bind resolves the six children in a fixed order and builds the instance only when every lookup
 * succeeds; otherwise it throws with the resource name of the first absent id. getRoot returns the
 * LinearLayout that bind was given.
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
import com.baijiayun.liveuibase.widgets.common.StateTextView;

/**
 * Instances are immutable: all view references are fixed at construction and point into the single
 * tree under rootView.
 */
public final class UibaseAnswererWindowAnsweringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOptionsContainer;

  @NonNull
  public final StateTextView tvEnd;

  @NonNull
  public final TextView tvEndtimeTip;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final StateTextView tvRevoke;

  @NonNull
  public final TextView tvSubmitCount;

  private UibaseAnswererWindowAnsweringBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOptionsContainer, @NonNull StateTextView tvEnd,
      @NonNull TextView tvEndtimeTip, @NonNull TextView tvRemark, @NonNull StateTextView tvRevoke,
      @NonNull TextView tvSubmitCount) {
    this.rootView = rootView;
    this.llOptionsContainer = llOptionsContainer;
    this.tvEnd = tvEnd;
    this.tvEndtimeTip = tvEndtimeTip;
    this.tvRemark = tvRemark;
    this.tvRevoke = tvRevoke;
    this.tvSubmitCount = tvSubmitCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unattached inflate with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. When attachToParent is true, the root is added
    // with parent.addView afterwards, so bind always receives the layout root itself. Passing true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_answering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowAnsweringBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept for the exception message.
    int id;
    missingId: {
      id = R.id.ll_options_container;
      LinearLayout llOptionsContainer = (LinearLayout) rootView.findViewById(id);
      if (llOptionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_end;
      // Because of the cast to StateTextView, a plain TextView carrying the tv_end id fails with
      // ClassCastException rather than with the missing-view message.
      StateTextView tvEnd = (StateTextView) rootView.findViewById(id);
      if (tvEnd == null) {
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

      id = R.id.tv_revoke;
      StateTextView tvRevoke = (StateTextView) rootView.findViewById(id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_submit_count;
      TextView tvSubmitCount = (TextView) rootView.findViewById(id);
      if (tvSubmitCount == null) {
        break missingId;
      }

      // This cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new UibaseAnswererWindowAnsweringBinding((LinearLayout) rootView, llOptionsContainer,
          tvEnd, tvEndtimeTip, tvRemark, tvRevoke, tvSubmitCount);
    }
    // getResourceName turns the numeric id into a readable name for the message. For example, if
    // tv_remark is absent, the exception names tv_remark even when tv_revoke and tv_submit_count
    // are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
