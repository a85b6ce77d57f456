/*
 * Wraps the courseware manage layout, whose root is a LinearLayout, and exposes a container
 * RelativeLayout plus the header as a nested UibaseCoursewareManageHeaderBinding instead of a raw
 * view. inflate passes the inflated root to bind. bind finds the container, then finds the header
 * view by ID and binds it with the header class's own bind, so the header's title and close views
 * are checked as well.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseCoursewareManageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout baseCoursewareContainer;

  /**
   * Nested binding over the header view; its getRoot returns the view found under
   * base_courseware_header.
   */
  @NonNull
  public final UibaseCoursewareManageHeaderBinding baseCoursewareHeader;

  private UibaseCoursewareManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout baseCoursewareContainer,
      @NonNull UibaseCoursewareManageHeaderBinding baseCoursewareHeader) {
    this.rootView = rootView;
    this.baseCoursewareContainer = baseCoursewareContainer;
    this.baseCoursewareHeader = baseCoursewareHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand so bind gets the LinearLayout root, which it casts at the
    // end.
    View root = inflater.inflate(R.layout.uibase_courseware_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseCoursewareManageLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the exception below.
    int id;
    missingId: {
      id = R.id.base_courseware_container;
      RelativeLayout baseCoursewareContainer = (RelativeLayout) rootView.findViewById(id);
      if (baseCoursewareContainer == null) {
        break missingId;
      }

      id = R.id.base_courseware_header;
      // Looked up as a plain View because the nested bind, not this method, casts it to
      // RelativeLayout.
      View baseCoursewareHeader = rootView.findViewById(id);
      if (baseCoursewareHeader == null) {
        break missingId;
      }
      // If the header lacks its title or close view, the nested bind throws its own
      // NullPointerException naming that inner ID. The exception leaves this method directly, so
      // the message built below never reports it.
      UibaseCoursewareManageHeaderBinding binding_baseCoursewareHeader = UibaseCoursewareManageHeaderBinding.bind(baseCoursewareHeader);

      return new UibaseCoursewareManageLayoutBinding((LinearLayout) rootView, baseCoursewareContainer,
          binding_baseCoursewareHeader);
    }
    // Reached only when the container or the header view itself is missing, and names whichever of
    // those two was looked up last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
