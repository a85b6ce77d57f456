/*
 * Binds the roll call dialog: a LinearLayout root holding two TextViews and a LinearLayout
 * container. inflate leads to bind, which finds the three views by ID in order and builds the
 * binding only if all exist. A failed lookup throws a NullPointerException naming the missing
 * resource instead of giving back a partial binding.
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
 * A view binding type that provides
 * type-safe access to the layout resource properties.
 */
public final class UibaseDialogRollCallBinding implements ViewBinding {
  /**
   * The layout's root, cast from the view given to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Note that tvRollCallContainer, despite its prefix, is typed as a LinearLayout, as the cast in
   * bind shows.
   */
  @NonNull
  public final TextView tvRollCallAnswer;

  @NonNull
  public final LinearLayout tvRollCallContainer;

  @NonNull
  public final TextView tvRollCallTip;

  /**
   * Private; bind has already checked all three fields for null.
   */
  private UibaseDialogRollCallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRollCallAnswer, @NonNull LinearLayout tvRollCallContainer,
      @NonNull TextView tvRollCallTip) {
    this.rootView = rootView;
    this.tvRollCallAnswer = tvRollCallAnswer;
    this.tvRollCallContainer = tvRollCallContainer;
    this.tvRollCallTip = tvRollCallTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseDialogRollCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; the parent, if any, only supplies layout params here.
    View root = inflater.inflate(R.layout.uibase_dialog_roll_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseDialogRollCallBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw, with id set to the view that was
    // missing.
    missingId: {
      id = R.id.tv_roll_call_answer;
      TextView tvRollCallAnswer = rootView.findViewById(id);
      if (tvRollCallAnswer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_container;
      LinearLayout tvRollCallContainer = rootView.findViewById(id);
      if (tvRollCallContainer == null) {
        break missingId;
      }

      id = R.id.tv_roll_call_tip;
      TextView tvRollCallTip = rootView.findViewById(id);
      if (tvRollCallTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new UibaseDialogRollCallBinding((LinearLayout) rootView, tvRollCallAnswer,
          tvRollCallContainer, tvRollCallTip);
    }
    // Builds the error text from the resource name of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
