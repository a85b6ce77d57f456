/*
 * Binds the views of the bjy_base_layout_setting_beauty layout to typed fields. inflate builds the
 * root and passes it to bind, which treats the root itself as the container, looks up eight child
 * ids in order, and throws naming the first one missing. The result exposes two seek bars, a
 * SettingSwitch and several text views as final fields.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

/**
 * Only bind can create an instance, since the constructor is private.
 */
public final class BjyBaseLayoutSettingBeautyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a looked-up child: bind assigns the root view itself here, so this field and rootView
   * always refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingBeautyContainer;

  @NonNull
  public final AppCompatImageView bjyBaseSettingBeautyIcon;

  @NonNull
  public final AppCompatSeekBar bjyBaseSettingBeautySeekbar;

  @NonNull
  public final SettingSwitch bjyBaseSettingBeautySwitch;

  @NonNull
  public final TextView bjyBaseSettingBeautyText;

  @NonNull
  public final TextView bjyBaseSettingBeautyTv;

  @NonNull
  public final AppCompatImageView bjyBaseSettingWhitenessIcon;

  @NonNull
  public final AppCompatSeekBar bjyBaseSettingWhitenessSeekbar;

  @NonNull
  public final TextView bjyBaseSettingWhitenessTv;

  private BjyBaseLayoutSettingBeautyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bjyBaseSettingBeautyContainer,
      @NonNull AppCompatImageView bjyBaseSettingBeautyIcon,
      @NonNull AppCompatSeekBar bjyBaseSettingBeautySeekbar,
      @NonNull SettingSwitch bjyBaseSettingBeautySwitch,
      @NonNull TextView bjyBaseSettingBeautyText, @NonNull TextView bjyBaseSettingBeautyTv,
      @NonNull AppCompatImageView bjyBaseSettingWhitenessIcon,
      @NonNull AppCompatSeekBar bjyBaseSettingWhitenessSeekbar,
      @NonNull TextView bjyBaseSettingWhitenessTv) {
    this.rootView = rootView;
    this.bjyBaseSettingBeautyContainer = bjyBaseSettingBeautyContainer;
    this.bjyBaseSettingBeautyIcon = bjyBaseSettingBeautyIcon;
    this.bjyBaseSettingBeautySeekbar = bjyBaseSettingBeautySeekbar;
    this.bjyBaseSettingBeautySwitch = bjyBaseSettingBeautySwitch;
    this.bjyBaseSettingBeautyText = bjyBaseSettingBeautyText;
    this.bjyBaseSettingBeautyTv = bjyBaseSettingBeautyTv;
    this.bjyBaseSettingWhitenessIcon = bjyBaseSettingWhitenessIcon;
    this.bjyBaseSettingWhitenessSeekbar = bjyBaseSettingWhitenessSeekbar;
    this.bjyBaseSettingWhitenessTv = bjyBaseSettingWhitenessTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is returned unattached and without
   * parent-derived layout parameters.
   */
  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the view is added below, so the value handed
    // to bind is the layout root rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_beauty, parent, false);
    // parent must be non-null when this is true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingBeautyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view error; id is still unassigned here, so no
      // break may come before the first id assignment.
      ConstraintLayout bjyBaseSettingBeautyContainer = (ConstraintLayout) rootView;

      id = R.id.bjy_base_setting_beauty_icon;
      AppCompatImageView bjyBaseSettingBeautyIcon = rootView.findViewById(id);
      if (bjyBaseSettingBeautyIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_seekbar;
      AppCompatSeekBar bjyBaseSettingBeautySeekbar = rootView.findViewById(id);
      if (bjyBaseSettingBeautySeekbar == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_switch;
      SettingSwitch bjyBaseSettingBeautySwitch = rootView.findViewById(id);
      if (bjyBaseSettingBeautySwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_text;
      TextView bjyBaseSettingBeautyText = rootView.findViewById(id);
      if (bjyBaseSettingBeautyText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_beauty_tv;
      TextView bjyBaseSettingBeautyTv = rootView.findViewById(id);
      if (bjyBaseSettingBeautyTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_icon;
      AppCompatImageView bjyBaseSettingWhitenessIcon = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessIcon == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_seekbar;
      AppCompatSeekBar bjyBaseSettingWhitenessSeekbar = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessSeekbar == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_whiteness_tv;
      TextView bjyBaseSettingWhitenessTv = rootView.findViewById(id);
      if (bjyBaseSettingWhitenessTv == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root is passed twice, once as rootView
      // and once as the container.
      return new BjyBaseLayoutSettingBeautyBinding((ConstraintLayout) rootView,
          bjyBaseSettingBeautyContainer, bjyBaseSettingBeautyIcon, bjyBaseSettingBeautySeekbar,
          bjyBaseSettingBeautySwitch, bjyBaseSettingBeautyText, bjyBaseSettingBeautyTv,
          bjyBaseSettingWhitenessIcon, bjyBaseSettingWhitenessSeekbar, bjyBaseSettingWhitenessTv);
    }
    // Resolves the id of the first failed lookup in the order above; the beauty icon check runs
    // first, so if both the icon and the seekbar were absent only the icon's name would appear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
