/*
 * Binds the views of the bjy_base_fragment_loading layout to typed fields so callers can reach
 * them without their own lookups. Either inflate overload produces the root view and hands it to
 * bind. bind looks up fifteen child ids in a fixed order and either builds the binding or throws
 * on the first one that is absent. The resulting object holds only final references, so it
 * reflects the view tree as it was at bind time and never queries it again.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * Instances come only from bind, because the constructor is private, so every field of an existing
 * binding refers to a view that was found.
 */
public final class BjyBaseFragmentLoadingBinding implements ViewBinding {
  /**
   * The inflated layout's root; bind casts the passed view to RelativeLayout, so a root of any
   * other type fails with ClassCastException, and only after all fifteen lookups have succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bjyBaseWindowLoadingCameraCheckIv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingCameraCheckResultIv;

  @NonNull
  public final LinearLayout bjyBaseWindowLoadingCheckFailButtonContainer;

  @NonNull
  public final ConstraintLayout bjyBaseWindowLoadingDeviceCheckIvContainer;

  @NonNull
  public final TextView bjyBaseWindowLoadingDeviceCheckResultTv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingMicCheckIv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingMicCheckResultIv;

  @NonNull
  public final Button bjyBaseWindowLoadingNegativeButton;

  @NonNull
  public final ImageView bjyBaseWindowLoadingNetCheckIv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingNetCheckResultIv;

  @NonNull
  public final Button bjyBaseWindowLoadingPositiveButton;

  @NonNull
  public final TextView bjyBaseWindowLoadingProgressTv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingSpeakerCheckIv;

  @NonNull
  public final ImageView bjyBaseWindowLoadingSpeakerCheckResultIv;

  @NonNull
  public final TextView bjyBaseWindowLoadingTitleTv;

  /**
   * Only stores the views bind has already found and null-checked; it performs no lookups or
   * checks itself.
   */
  private BjyBaseFragmentLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bjyBaseWindowLoadingCameraCheckIv,
      @NonNull ImageView bjyBaseWindowLoadingCameraCheckResultIv,
      @NonNull LinearLayout bjyBaseWindowLoadingCheckFailButtonContainer,
      @NonNull ConstraintLayout bjyBaseWindowLoadingDeviceCheckIvContainer,
      @NonNull TextView bjyBaseWindowLoadingDeviceCheckResultTv,
      @NonNull ImageView bjyBaseWindowLoadingMicCheckIv,
      @NonNull ImageView bjyBaseWindowLoadingMicCheckResultIv,
      @NonNull Button bjyBaseWindowLoadingNegativeButton,
      @NonNull ImageView bjyBaseWindowLoadingNetCheckIv,
      @NonNull ImageView bjyBaseWindowLoadingNetCheckResultIv,
      @NonNull Button bjyBaseWindowLoadingPositiveButton,
      @NonNull TextView bjyBaseWindowLoadingProgressTv,
      @NonNull ImageView bjyBaseWindowLoadingSpeakerCheckIv,
      @NonNull ImageView bjyBaseWindowLoadingSpeakerCheckResultIv,
      @NonNull TextView bjyBaseWindowLoadingTitleTv) {
    this.rootView = rootView;
    this.bjyBaseWindowLoadingCameraCheckIv = bjyBaseWindowLoadingCameraCheckIv;
    this.bjyBaseWindowLoadingCameraCheckResultIv = bjyBaseWindowLoadingCameraCheckResultIv;
    this.bjyBaseWindowLoadingCheckFailButtonContainer = bjyBaseWindowLoadingCheckFailButtonContainer;
    this.bjyBaseWindowLoadingDeviceCheckIvContainer = bjyBaseWindowLoadingDeviceCheckIvContainer;
    this.bjyBaseWindowLoadingDeviceCheckResultTv = bjyBaseWindowLoadingDeviceCheckResultTv;
    this.bjyBaseWindowLoadingMicCheckIv = bjyBaseWindowLoadingMicCheckIv;
    this.bjyBaseWindowLoadingMicCheckResultIv = bjyBaseWindowLoadingMicCheckResultIv;
    this.bjyBaseWindowLoadingNegativeButton = bjyBaseWindowLoadingNegativeButton;
    this.bjyBaseWindowLoadingNetCheckIv = bjyBaseWindowLoadingNetCheckIv;
    this.bjyBaseWindowLoadingNetCheckResultIv = bjyBaseWindowLoadingNetCheckResultIv;
    this.bjyBaseWindowLoadingPositiveButton = bjyBaseWindowLoadingPositiveButton;
    this.bjyBaseWindowLoadingProgressTv = bjyBaseWindowLoadingProgressTv;
    this.bjyBaseWindowLoadingSpeakerCheckIv = bjyBaseWindowLoadingSpeakerCheckIv;
    this.bjyBaseWindowLoadingSpeakerCheckResultIv = bjyBaseWindowLoadingSpeakerCheckResultIv;
    this.bjyBaseWindowLoadingTitleTv = bjyBaseWindowLoadingTitleTv;
  }

  /**
   * Returns the root typed as RelativeLayout instead of plain View, which the ViewBinding
   * interface allows because the return type is covariant.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a detached view, equivalent to inflate(inflater, null, false), so the
   * root gets no layout parameters from any parent.
   */
  @NonNull
  public static BjyBaseFragmentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since parent.addView is
   * then called on it directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static BjyBaseFragmentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent build layout parameters
    // for the root, while leaving the decision to add it to the branch below.
    View root = inflater.inflate(R.layout.bjy_base_fragment_loading, parent, false);
    // Adding the view here rather than through the inflater keeps root pointing at the layout's
    // own root, which bind needs; attaching through inflate would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a RelativeLayout, or the cast in the final return
   * fails.
   */
  @NonNull
  public static BjyBaseFragmentLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The labeled block acts as a single exit for failures: any null lookup breaks out to the
    // throw below, and the only way to leave normally is the return at its end. Every break
    // follows an assignment to id, so a view added to this sequence must set id before its null
    // check, or the error would name the previous view.
    missingId: {
      id = R.id.bjy_base_window_loading_camera_check_iv;
      ImageView bjyBaseWindowLoadingCameraCheckIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingCameraCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_camera_check_result_iv;
      ImageView bjyBaseWindowLoadingCameraCheckResultIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingCameraCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_check_fail_button_container;
      LinearLayout bjyBaseWindowLoadingCheckFailButtonContainer = rootView.findViewById(id);
      if (bjyBaseWindowLoadingCheckFailButtonContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_device_check_iv_container;
      ConstraintLayout bjyBaseWindowLoadingDeviceCheckIvContainer = rootView.findViewById(id);
      if (bjyBaseWindowLoadingDeviceCheckIvContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_device_check_result_tv;
      TextView bjyBaseWindowLoadingDeviceCheckResultTv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingDeviceCheckResultTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_mic_check_iv;
      ImageView bjyBaseWindowLoadingMicCheckIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingMicCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_mic_check_result_iv;
      ImageView bjyBaseWindowLoadingMicCheckResultIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingMicCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_negative_button;
      Button bjyBaseWindowLoadingNegativeButton = rootView.findViewById(id);
      if (bjyBaseWindowLoadingNegativeButton == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_net_check_iv;
      ImageView bjyBaseWindowLoadingNetCheckIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingNetCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_net_check_result_iv;
      ImageView bjyBaseWindowLoadingNetCheckResultIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingNetCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_positive_button;
      Button bjyBaseWindowLoadingPositiveButton = rootView.findViewById(id);
      if (bjyBaseWindowLoadingPositiveButton == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_progress_tv;
      TextView bjyBaseWindowLoadingProgressTv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingProgressTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_speaker_check_iv;
      ImageView bjyBaseWindowLoadingSpeakerCheckIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingSpeakerCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_speaker_check_result_iv;
      ImageView bjyBaseWindowLoadingSpeakerCheckResultIv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingSpeakerCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_window_loading_title_tv;
      TextView bjyBaseWindowLoadingTitleTv = rootView.findViewById(id);
      if (bjyBaseWindowLoadingTitleTv == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view; for example, if the title text view
      // alone were missing, the block would already have exited at its check, which comes last,
      // after fourteen successful lookups.
      return new BjyBaseFragmentLoadingBinding((RelativeLayout) rootView,
          bjyBaseWindowLoadingCameraCheckIv, bjyBaseWindowLoadingCameraCheckResultIv,
          bjyBaseWindowLoadingCheckFailButtonContainer, bjyBaseWindowLoadingDeviceCheckIvContainer,
          bjyBaseWindowLoadingDeviceCheckResultTv, bjyBaseWindowLoadingMicCheckIv,
          bjyBaseWindowLoadingMicCheckResultIv, bjyBaseWindowLoadingNegativeButton,
          bjyBaseWindowLoadingNetCheckIv, bjyBaseWindowLoadingNetCheckResultIv,
          bjyBaseWindowLoadingPositiveButton, bjyBaseWindowLoadingProgressTv,
          bjyBaseWindowLoadingSpeakerCheckIv, bjyBaseWindowLoadingSpeakerCheckResultIv,
          bjyBaseWindowLoadingTitleTv);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, ending in
    // id/bjy_base_window_loading_title_tv for the case above, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException with the resource name appended to the fixed
    // prefix; only the first missing view in lookup order is named, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
