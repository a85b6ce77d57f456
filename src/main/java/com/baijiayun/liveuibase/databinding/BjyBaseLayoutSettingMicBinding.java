/*
 * Binds the views of the bjy_base_layout_setting_mic layout: two SettingSwitch controls, each with
 * a TextView, and the root as the container. inflate creates the root and hands it to bind, which
 * checks four ids in order and either builds the binding or throws naming the first missing view.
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
 * Instances exist only through bind, so all five exposed views are non-null.
 */
public final class BjyBaseLayoutSettingMicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingSwitch bjyBaseSettingBackgroundAudioSwitch;

  @NonNull
  public final TextView bjyBaseSettingBackgroundAudioText;

  @NonNull
  public final SettingSwitch bjyBaseSettingMicOpenSwitch;

  @NonNull
  public final TextView bjyBaseSettingMicOpenText;

  /**
   * Refers to the same ConstraintLayout as rootView; bind sets both from the passed root.
   */
  @NonNull
  public final ConstraintLayout bjyBaseSettingMicSettingContainer;

  private BjyBaseLayoutSettingMicBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingSwitch bjyBaseSettingBackgroundAudioSwitch,
      @NonNull TextView bjyBaseSettingBackgroundAudioText,
      @NonNull SettingSwitch bjyBaseSettingMicOpenSwitch,
      @NonNull TextView bjyBaseSettingMicOpenText,
      @NonNull ConstraintLayout bjyBaseSettingMicSettingContainer) {
    this.rootView = rootView;
    this.bjyBaseSettingBackgroundAudioSwitch = bjyBaseSettingBackgroundAudioSwitch;
    this.bjyBaseSettingBackgroundAudioText = bjyBaseSettingBackgroundAudioText;
    this.bjyBaseSettingMicOpenSwitch = bjyBaseSettingMicOpenSwitch;
    this.bjyBaseSettingMicOpenText = bjyBaseSettingMicOpenText;
    this.bjyBaseSettingMicSettingContainer = bjyBaseSettingMicSettingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false); the returned root is not attached to any parent.
   */
  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root stays the layout root; when attachToParent is true
    // the branch below adds it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.bjy_base_layout_setting_mic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseLayoutSettingMicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The background audio switch is checked first and the mic text last; a missing view breaks to
    // the throw with id still holding that view's id.
    missingId: {
      id = R.id.bjy_base_setting_background_audio_switch;
      SettingSwitch bjyBaseSettingBackgroundAudioSwitch = rootView.findViewById(id);
      if (bjyBaseSettingBackgroundAudioSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_background_audio_text;
      TextView bjyBaseSettingBackgroundAudioText = rootView.findViewById(id);
      if (bjyBaseSettingBackgroundAudioText == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_switch;
      SettingSwitch bjyBaseSettingMicOpenSwitch = rootView.findViewById(id);
      if (bjyBaseSettingMicOpenSwitch == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_mic_open_text;
      TextView bjyBaseSettingMicOpenText = rootView.findViewById(id);
      if (bjyBaseSettingMicOpenText == null) {
        break missingId;
      }

      // The cast comes after all four lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only when every child exists.
      ConstraintLayout bjyBaseSettingMicSettingContainer = (ConstraintLayout) rootView;

      return new BjyBaseLayoutSettingMicBinding((ConstraintLayout) rootView,
          bjyBaseSettingBackgroundAudioSwitch, bjyBaseSettingBackgroundAudioText,
          bjyBaseSettingMicOpenSwitch, bjyBaseSettingMicOpenText, bjyBaseSettingMicSettingContainer);
    }
    // For example, if only the mic open text were absent, the three earlier checks pass, id holds
    // bjy_base_setting_mic_open_text, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
