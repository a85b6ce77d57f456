/*
 * Binds the uibase_answerer_window_result layout: a LinearLayout root holding an AnswererBarChart,
 * the StateTextView tvReedit and four text views for detail, publish count, remark and use time.
 * inflate produces the tree and hands it to bind. bind resolves the six children in order and
 * constructs the binding only when all are found; otherwise it throws with the resource name of
 * the first absent id. The chart is the custom AnswererBarChart class, so the layout must declare
 * that class, or a subclass, for the cast in bind to pass.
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
import com.baijiayun.liveuibase.toolbox.answerer.barchart.AnswererBarChart;
import com.baijiayun.liveuibase.widgets.common.StateTextView;

public final class UibaseAnswererWindowResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the custom chart view, so callers can use its own methods without casting.
   */
  @NonNull
  public final AnswererBarChart barChart;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvPublishCount;

  @NonNull
  public final StateTextView tvReedit;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUseTime;

  private UibaseAnswererWindowResultBinding(@NonNull LinearLayout rootView,
      @NonNull AnswererBarChart barChart, @NonNull TextView tvDetail,
      @NonNull TextView tvPublishCount, @NonNull StateTextView tvReedit, @NonNull TextView tvRemark,
      @NonNull TextView tvUseTime) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.tvDetail = tvDetail;
    this.tvPublishCount = tvPublishCount;
    this.tvReedit = tvReedit;
    this.tvRemark = tvRemark;
    this.tvUseTime = tvUseTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind sees the layout root. When attachToParent is true, a
    // non-null parent is required for addView.
    View root = inflater.inflate(R.layout.uibase_answerer_window_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseAnswererWindowResultBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept for the exception message.
    int id;
    missingId: {
      id = R.id.barChart;
      // A view under this camel-case id that is not an AnswererBarChart throws ClassCastException
      // here rather than reaching the null check.
      AnswererBarChart barChart = (AnswererBarChart) rootView.findViewById(id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = (TextView) rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_publish_count;
      TextView tvPublishCount = (TextView) rootView.findViewById(id);
      if (tvPublishCount == null) {
        break missingId;
      }

      id = R.id.tv_reedit;
      // The detail layout also uses the tv_reedit id with the StateTextView type; each bind looks
      // only inside its own root.
      StateTextView tvReedit = (StateTextView) rootView.findViewById(id);
      if (tvReedit == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = (TextView) rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView tvUseTime = (TextView) rootView.findViewById(id);
      if (tvUseTime == null) {
        break missingId;
      }

      // The top view must be a LinearLayout for this cast to succeed.
      return new UibaseAnswererWindowResultBinding((LinearLayout) rootView, barChart, tvDetail,
          tvPublishCount, tvReedit, tvRemark, tvUseTime);
    }
    // For example, if tv_detail is absent, the message names tv_detail even when later ids such as
    // tv_use_time are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
