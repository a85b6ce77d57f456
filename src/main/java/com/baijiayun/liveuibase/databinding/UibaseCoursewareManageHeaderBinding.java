/*
 * Wraps the courseware manage header layout and exposes its root RelativeLayout, a title TextView
 * and a close image view. It follows the same inflate-then-bind path as the other bindings, and
 * bind checks both IDs before building the binding.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseCourseWareTitle;

  @NonNull
  public final AppCompatImageView windowCourseWareClose;

  private UibaseCoursewareManageHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCourseWareTitle, @NonNull AppCompatImageView windowCourseWareClose) {
    this.rootView = rootView;
    this.baseCourseWareTitle = baseCourseWareTitle;
    this.windowCourseWareClose = windowCourseWareClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, so bind receives the header's own root rather than
    // the parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.uibase_courseware_manage_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageHeaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    // id keeps the last ID tried. If the title is missing, the close lookup never runs and the
    // message names base_course_ware_title.
    missingId: {
      id = R.id.base_course_ware_title;
      TextView baseCourseWareTitle = (TextView) rootView.findViewById(id);
      if (baseCourseWareTitle == null) {
        break missingId;
      }

      id = R.id.window_course_ware_close;
      AppCompatImageView windowCourseWareClose = (AppCompatImageView) rootView.findViewById(id);
      if (windowCourseWareClose == null) {
        break missingId;
      }

      // The root cast runs last, so a header whose root is not a RelativeLayout throws
      // ClassCastException only after both children were found.
      return new UibaseCoursewareManageHeaderBinding((RelativeLayout) rootView, baseCourseWareTitle,
          windowCourseWareClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
