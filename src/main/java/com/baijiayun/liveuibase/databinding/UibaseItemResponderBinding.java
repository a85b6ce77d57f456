/*
 * Exposes the five child views of the uibase_item_responder layout, a RelativeLayout with one
 * ImageView and four TextViews, as final fields. Both inflate overloads end in bind, which
 * resolves the children by id in declaration order. It either returns a complete binding or
 * throws, naming the first id it could not find. bind also accepts a view that was inflated
 * elsewhere, as long as its root is a RelativeLayout containing all five ids.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseItemResponderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivResponderCrown;

  @NonNull
  public final TextView tvResponderCount;

  @NonNull
  public final TextView tvResponderGroupName;

  @NonNull
  public final TextView tvResponderUsername;

  @NonNull
  public final TextView tvSerialNumber;

  private UibaseItemResponderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivResponderCrown, @NonNull TextView tvResponderCount,
      @NonNull TextView tvResponderGroupName, @NonNull TextView tvResponderUsername,
      @NonNull TextView tvSerialNumber) {
    this.rootView = rootView;
    this.ivResponderCrown = ivResponderCrown;
    this.tvResponderCount = tvResponderCount;
    this.tvResponderGroupName = tvResponderGroupName;
    this.tvResponderUsername = tvResponderUsername;
    this.tvSerialNumber = tvSerialNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseItemResponderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached and with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseItemResponderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so attaching is left to addView below; passing attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.uibase_item_responder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseItemResponderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Each of the five lookups overwrites id before testing its view, so on exit id is the one
    // that failed; for example, if only tv_serial_number is missing, the first four lookups
    // succeed and the message names tv_serial_number.
    missingId: {
      id = R.id.iv_responder_crown;
      ImageView ivResponderCrown = rootView.findViewById(id);
      if (ivResponderCrown == null) {
        break missingId;
      }

      id = R.id.tv_responder_count;
      TextView tvResponderCount = rootView.findViewById(id);
      if (tvResponderCount == null) {
        break missingId;
      }

      id = R.id.tv_responder_group_name;
      TextView tvResponderGroupName = rootView.findViewById(id);
      if (tvResponderGroupName == null) {
        break missingId;
      }

      id = R.id.tv_responder_username;
      TextView tvResponderUsername = rootView.findViewById(id);
      if (tvResponderUsername == null) {
        break missingId;
      }

      id = R.id.tv_serial_number;
      TextView tvSerialNumber = rootView.findViewById(id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a RelativeLayout fails here even when all
      // five children exist.
      return new UibaseItemResponderBinding((RelativeLayout) rootView, ivResponderCrown,
          tvResponderCount, tvResponderGroupName, tvResponderUsername, tvSerialNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
