/*
 * Wraps the uibase_layout_bonus_points_popup layout, a LinearLayout with one TextView. inflate
 * builds the tree and bind resolves that single child, failing with the id's resource name if it
 * is absent.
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

public final class UibaseLayoutBonusPointsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bonusPointsAddTv;

  private UibaseLayoutBonusPointsPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bonusPointsAddTv) {
    this.rootView = rootView;
    this.bonusPointsAddTv = bonusPointsAddTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by the inflater; addView below attaches it when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.uibase_layout_bonus_points_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutBonusPointsPopupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // With a single lookup, reaching the throw always means bonus_points_add_tv was not found.
    missingId: {
      id = R.id.bonus_points_add_tv;
      TextView bonusPointsAddTv = rootView.findViewById(id);
      if (bonusPointsAddTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast is unchecked.
      return new UibaseLayoutBonusPointsPopupBinding((LinearLayout) rootView, bonusPointsAddTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
