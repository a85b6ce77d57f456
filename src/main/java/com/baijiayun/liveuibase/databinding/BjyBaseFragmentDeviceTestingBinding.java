/*
 * Gives typed access to fourteen views of the bjy_base_fragment_device_testing layout under a
 * ConstraintLayout root. These are eight ImageViews, a FrameLayout, a nested ConstraintLayout,
 * three plain Views and a TextView. The views are created by inflate or supplied to bind, which
 * resolves each id in a fixed order. The finished binding owns no state beyond these final
 * references, so every field points into the same view tree that getRoot returns.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentDeviceTestingBinding implements ViewBinding {
  /**
   * Returned by getRoot. Its ConstraintLayout type comes from the cast in bind, so a root of any
   * other class cannot produce an instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingCameraCheckIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingCameraCheckResultIv;

  @NonNull
  public final FrameLayout bjyBaseFragmentDeviceTestingContainer;

  /**
   * A second ConstraintLayout found inside the root. Its id must resolve to that class or the
   * typed assignment in bind fails.
   */
  @NonNull
  public final ConstraintLayout bjyBaseFragmentDeviceTestingIvContainer;

  /**
   * The three Line fields are typed as plain View, so any view class carrying these ids is
   * accepted without a cast failure.
   */
  @NonNull
  public final View bjyBaseFragmentDeviceTestingLine1;

  @NonNull
  public final View bjyBaseFragmentDeviceTestingLine2;

  @NonNull
  public final View bjyBaseFragmentDeviceTestingLine3;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingMicCheckIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingMicCheckResultIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingNetCheckIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingNetCheckResultIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingSpeakerCheckIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingSpeakerCheckResultIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingTitleTv;

  private BjyBaseFragmentDeviceTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bjyBaseFragmentDeviceTestingCameraCheckIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingCameraCheckResultIv,
      @NonNull FrameLayout bjyBaseFragmentDeviceTestingContainer,
      @NonNull ConstraintLayout bjyBaseFragmentDeviceTestingIvContainer,
      @NonNull View bjyBaseFragmentDeviceTestingLine1, @NonNull View bjyBaseFragmentDeviceTestingLine2,
      @NonNull View bjyBaseFragmentDeviceTestingLine3,
      @NonNull ImageView bjyBaseFragmentDeviceTestingMicCheckIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingMicCheckResultIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingNetCheckIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingNetCheckResultIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingSpeakerCheckIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingSpeakerCheckResultIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingTitleTv) {
    this.rootView = rootView;
    this.bjyBaseFragmentDeviceTestingCameraCheckIv = bjyBaseFragmentDeviceTestingCameraCheckIv;
    this.bjyBaseFragmentDeviceTestingCameraCheckResultIv = bjyBaseFragmentDeviceTestingCameraCheckResultIv;
    this.bjyBaseFragmentDeviceTestingContainer = bjyBaseFragmentDeviceTestingContainer;
    this.bjyBaseFragmentDeviceTestingIvContainer = bjyBaseFragmentDeviceTestingIvContainer;
    this.bjyBaseFragmentDeviceTestingLine1 = bjyBaseFragmentDeviceTestingLine1;
    this.bjyBaseFragmentDeviceTestingLine2 = bjyBaseFragmentDeviceTestingLine2;
    this.bjyBaseFragmentDeviceTestingLine3 = bjyBaseFragmentDeviceTestingLine3;
    this.bjyBaseFragmentDeviceTestingMicCheckIv = bjyBaseFragmentDeviceTestingMicCheckIv;
    this.bjyBaseFragmentDeviceTestingMicCheckResultIv = bjyBaseFragmentDeviceTestingMicCheckResultIv;
    this.bjyBaseFragmentDeviceTestingNetCheckIv = bjyBaseFragmentDeviceTestingNetCheckIv;
    this.bjyBaseFragmentDeviceTestingNetCheckResultIv = bjyBaseFragmentDeviceTestingNetCheckResultIv;
    this.bjyBaseFragmentDeviceTestingSpeakerCheckIv = bjyBaseFragmentDeviceTestingSpeakerCheckIv;
    this.bjyBaseFragmentDeviceTestingSpeakerCheckResultIv = bjyBaseFragmentDeviceTestingSpeakerCheckResultIv;
    this.bjyBaseFragmentDeviceTestingTitleTv = bjyBaseFragmentDeviceTestingTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The returned root has no parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so layout params are computed for it while the
    // inflater still returns the layout root itself.
    View root = inflater.inflate(R.layout.bjy_base_fragment_device_testing, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflation and before bind. A null parent combined with a true
      // flag throws a NullPointerException here.
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so a layout without one of the fourteen ids fails
    // immediately at inflate time.
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Every lookup stores its id in id first, so that a break out of the block leaves the
      // failing id behind for the error message.
      id = R.id.bjy_base_fragment_device_testing_camera_check_iv;
      ImageView bjyBaseFragmentDeviceTestingCameraCheckIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_check_result_iv;
      ImageView bjyBaseFragmentDeviceTestingCameraCheckResultIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_container;
      // The typed local adds a cast. A view with this id that is not a FrameLayout raises
      // ClassCastException rather than the missing-view exception.
      FrameLayout bjyBaseFragmentDeviceTestingContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_iv_container;
      ConstraintLayout bjyBaseFragmentDeviceTestingIvContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingIvContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_line_1;
      // Typed as View, so this lookup can only fail by returning null, never by a class mismatch.
      View bjyBaseFragmentDeviceTestingLine1 = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingLine1 == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_line_2;
      View bjyBaseFragmentDeviceTestingLine2 = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingLine2 == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_line_3;
      View bjyBaseFragmentDeviceTestingLine3 = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingLine3 == null) {
        break missingId;
      }

      // The Mic, Net and Speaker pairs follow the same pattern as the Camera pair. Each needs both
      // the check and the check result ImageView present.
      id = R.id.bjy_base_fragment_device_testing_mic_check_iv;
      ImageView bjyBaseFragmentDeviceTestingMicCheckIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingMicCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_mic_check_result_iv;
      ImageView bjyBaseFragmentDeviceTestingMicCheckResultIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingMicCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_net_check_iv;
      ImageView bjyBaseFragmentDeviceTestingNetCheckIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingNetCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_net_check_result_iv;
      ImageView bjyBaseFragmentDeviceTestingNetCheckResultIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingNetCheckResultIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_speaker_check_iv;
      ImageView bjyBaseFragmentDeviceTestingSpeakerCheckIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingSpeakerCheckIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_speaker_check_result_iv;
      ImageView bjyBaseFragmentDeviceTestingSpeakerCheckResultIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingSpeakerCheckResultIv == null) {
        break missingId;
      }

      // Last lookup; once this succeeds all fourteen views are known to be non-null.
      id = R.id.bjy_base_fragment_device_testing_title_tv;
      TextView bjyBaseFragmentDeviceTestingTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingTitleTv == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order.
      // Swapping two ImageViews here would compile but bind each field to the wrong view.
      return new BjyBaseFragmentDeviceTestingBinding((ConstraintLayout) rootView,
          bjyBaseFragmentDeviceTestingCameraCheckIv,
          bjyBaseFragmentDeviceTestingCameraCheckResultIv, bjyBaseFragmentDeviceTestingContainer,
          bjyBaseFragmentDeviceTestingIvContainer, bjyBaseFragmentDeviceTestingLine1,
          bjyBaseFragmentDeviceTestingLine2, bjyBaseFragmentDeviceTestingLine3,
          bjyBaseFragmentDeviceTestingMicCheckIv, bjyBaseFragmentDeviceTestingMicCheckResultIv,
          bjyBaseFragmentDeviceTestingNetCheckIv, bjyBaseFragmentDeviceTestingNetCheckResultIv,
          bjyBaseFragmentDeviceTestingSpeakerCheckIv,
          bjyBaseFragmentDeviceTestingSpeakerCheckResultIv, bjyBaseFragmentDeviceTestingTitleTv);
    }
    // Example: with the twelve ids before it present, a missing title text view leaves id at
    // R.id.bjy_base_fragment_device_testing_title_tv. That name is resolved through the root's
    // resources and placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
