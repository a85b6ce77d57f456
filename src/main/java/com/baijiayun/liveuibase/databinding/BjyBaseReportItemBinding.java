/*
 * Gives typed access to one row of the report list: a LinearLayout root with a checkbox and a
 * reason text. inflate builds the row and passes it to bind. bind looks up both children in turn
 * and fails on the first one missing, naming its resource.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseReportItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox reportItemCheckbox;

  @NonNull
  public final TextView reportItemReason;

  private BjyBaseReportItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox reportItemCheckbox, @NonNull TextView reportItemReason) {
    this.rootView = rootView;
    this.reportItemCheckbox = reportItemCheckbox;
    this.reportItemReason = reportItemReason;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater has no container to take layout parameters from for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. The row joins parent only through
    // the explicit addView when attachToParent is true, and a null parent with true throws there.
    View root = inflater.inflate(R.layout.bjy_base_report_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseReportItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.report_item_checkbox;
      // The checkbox is looked up first, so if both IDs are missing the error names the checkbox.
      AppCompatCheckBox reportItemCheckbox = rootView.findViewById(id);
      if (reportItemCheckbox == null) {
        break missingId;
      }

      id = R.id.report_item_reason;
      TextView reportItemReason = rootView.findViewById(id);
      if (reportItemReason == null) {
        break missingId;
      }

      // The cast assumes rootView is itself a LinearLayout. Any other root type raises
      // ClassCastException here, even after both children were found.
      return new BjyBaseReportItemBinding((LinearLayout) rootView, reportItemCheckbox,
          reportItemReason);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
