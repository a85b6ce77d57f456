/*
 * Binds the views of the bjy_base_layout_setting_camera layout: three SettingSwitch controls, each
 * paired with a TextView, plus the root as its container. inflate produces the root and passes it
 * to bind. bind checks six child ids in order and throws naming the first absent one; otherwise it
 * wraps them in a binding with final fields.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

/**
 * Constructed only by bind, so every instance holds the six found children and the root.
 */
public final class BjyBaseLayoutSettingCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOpenText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraOrientationSwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraOrientationText;

  @NonNull
  public final SettingSwitch bjyBaseSettingCameraQualitySwitch;

  @NonNull
  public final TextView bjyBaseSettingCameraQualityText;

  /**
   * Holds the root view itself, not a looked-up child, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingCameraSettingContainer;

  private BjyBaseLayoutSettingCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingCameraOpenSwitch,
      @NonNull TextView bjyBaseSettingCameraOpenText,
      @NonNull SettingSwitch bjyBaseSettingCameraOrientationSwitch,
      @NonNull TextView bjyBaseSettingCameraOrientationText,
      @NonNull SettingSwitch bjyBaseSettingCameraQualitySwitch,
      @NonNull TextView bjyBaseSettingCameraQualityText,
      @NonNull ConstraintLayout bjyBaseSettingCameraSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingCameraOpenSwitch = bjyBaseSettingCameraOpenSwitch;
    this.bjyBaseSettingCameraOpenText = bjyBaseSettingCameraOpenText;
    this.bjyBaseSettingCameraOrientationSwitch = bjyBaseSettingCameraOrientationSwitch;
    this.bjyBaseSettingCameraOrientationText = bjyBaseSettingCameraOrientationText;
    this.bjyBaseSettingCameraQualitySwitch = bjyBaseSettingCameraQualitySwitch;
    this.bjyBaseSettingCameraQualityText = bjyBaseSettingCameraQualityText;
    this.bjyBaseSettingCameraSettingContainer = bjyBaseSettingCameraSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, giving a detached root.
   */
  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so root is the layout root; attaching is handled by the following
    // branch, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's root and a ConstraintLayout; with a different root type the
   * lookups still run first, and the cast then fails with ClassCastException.
   */
  @NonNull
  public static BjyBaseLayoutSettingCameraBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Checks run in the order the ids appear below; if, say, the orientation switch and the
    // quality text were both missing, the error would name only the orientation switch, because
    // its break comes first.
    missingId: {
      id = R.id.bjy_base_setting_camera_open_switch;
      SettingSwitch bjyBaseSettingCameraOpenSwitch = rootView.findViewById(id);
      if (bjyBaseSettingCameraOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_open_text;
      TextView bjyBaseSettingCameraOpenText = rootView.findViewById(id);
      if (bjyBaseSettingCameraOpenText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_switch;
      SettingSwitch bjyBaseSettingCameraOrientationSwitch = rootView.findViewById(id);
      if (bjyBaseSettingCameraOrientationSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_orientation_text;
      TextView bjyBaseSettingCameraOrientationText = rootView.findViewById(id);
      if (bjyBaseSettingCameraOrientationText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_switch;
      SettingSwitch bjyBaseSettingCameraQualitySwitch = rootView.findViewById(id);
      if (bjyBaseSettingCameraQualitySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_camera_quality_text;
      TextView bjyBaseSettingCameraQualityText = rootView.findViewById(id);
      if (bjyBaseSettingCameraQualityText == null) {
        break missingId;
      }

      // Unlike the beauty binding, the container comes from the root after all lookups, so a wrong
      // root type surfaces only once every child has been found.
      ConstraintLayout bjyBaseSettingCameraSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingCameraBinding((ConstraintLayout) rootView,
          bjyBaseSettingCameraOpenSwitch, bjyBaseSettingCameraOpenText,
          bjyBaseSettingCameraOrientationSwitch, bjyBaseSettingCameraOrientationText,
          bjyBaseSettingCameraQualitySwitch, bjyBaseSettingCameraQualityText,
          bjyBaseSettingCameraSettingContainer);
    }
    // Every break follows an assignment to id, so id here is always the failed lookup's id and the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
