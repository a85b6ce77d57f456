/*
 * Binds the group-info row: a RelativeLayout holding an award icon, award-count and name texts, a
 * CircleColorView and a spacer view. bind resolves five children by ID in a fixed order and treats
 * the root itself as rlLayoutGroup. Only then does it construct the holder, so every public field
 * refers to a view in the same inflated tree. A missing child ends binding with a
 * NullPointerException naming the first absent ID. inflate only inflates the layout, optionally
 * attaches it and delegates to bind.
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

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.R;

public final class UibaseLayoutGroupInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivGroupAward;

  @NonNull
  public final RelativeLayout rlLayoutGroup;

  @NonNull
  public final TextView tvGroupAwardCount;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final CircleColorView viewGroupColor;

  @NonNull
  public final View viewSpaceActive;

  private UibaseLayoutGroupInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivGroupAward, @NonNull RelativeLayout rlLayoutGroup,
      @NonNull TextView tvGroupAwardCount, @NonNull TextView tvGroupName,
      @NonNull CircleColorView viewGroupColor, @NonNull View viewSpaceActive) {
    this.rootView = rootView;
    this.ivGroupAward = ivGroupAward;
    this.rlLayoutGroup = rlLayoutGroup;
    this.tvGroupAwardCount = tvGroupAwardCount;
    this.tvGroupName = tvGroupName;
    this.viewGroupColor = viewGroupColor;
    this.viewSpaceActive = viewSpaceActive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout parameters. Attaching happens through addView,
    // so root stays the inflated view itself rather than the parent that an attaching inflate
    // would return.
    View root = inflater.inflate(R.layout.uibase_layout_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseLayoutGroupInfoBinding bind(@NonNull View rootView) {
    int id;
    // If, say, tv_group_name is missing, id holds R.id.tv_group_name when the break fires and the
    // exception message carries that resource's name; the IDs after it are never checked.
    missingId: {
      id = R.id.iv_group_award;
      AppCompatImageView ivGroupAward = rootView.findViewById(id);
      if (ivGroupAward == null) {
        break missingId;
      }

      // rlLayoutGroup is not looked up. It is the root cast to RelativeLayout, so it and getRoot()
      // return the same object and need no null check.
      RelativeLayout rlLayoutGroup = (RelativeLayout) rootView;

      id = R.id.tv_group_award_count;
      TextView tvGroupAwardCount = rootView.findViewById(id);
      if (tvGroupAwardCount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = rootView.findViewById(id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.view_group_color;
      CircleColorView viewGroupColor = rootView.findViewById(id);
      if (viewGroupColor == null) {
        break missingId;
      }

      id = R.id.view_space_active;
      View viewSpaceActive = rootView.findViewById(id);
      if (viewSpaceActive == null) {
        break missingId;
      }

      return new UibaseLayoutGroupInfoBinding((RelativeLayout) rootView, ivGroupAward, rlLayoutGroup,
          tvGroupAwardCount, tvGroupName, viewGroupColor, viewSpaceActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
