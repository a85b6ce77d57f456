/*
 * Binds the ten views of bjy_base_fragment_device_testing_camera to final fields. These are four
 * TextViews, two ImageViews, two Buttons, a nested ConstraintLayout and a TextureView under a
 * ConstraintLayout root. Control always passes through bind, whether it starts at inflate or at a
 * caller-supplied view. bind verifies each id in declaration order and either builds the binding
 * or throws naming the first absent view.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentDeviceTestingCameraBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the supplied root to ConstraintLayout, which is why this
   * field can have that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingCameraAnother;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingCameraCurrent;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingCameraDescriptionTv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingCameraDropDownIv;

  @NonNull
  public final ConstraintLayout bjyBaseFragmentDeviceTestingCameraNameContainer;

  /**
   * The Negative and Positive buttons are typed as Button. A view with either id that is not a
   * Button subclass causes a ClassCastException in bind.
   */
  @NonNull
  public final Button bjyBaseFragmentDeviceTestingCameraNegativeBtn;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingCameraNotConnect;

  @NonNull
  public final Button bjyBaseFragmentDeviceTestingCameraPositiveBtn;

  /**
   * Typed as TextureView, so the layout must declare a TextureView, or a subclass of it, under
   * this id for bind to succeed.
   */
  @NonNull
  public final TextureView bjyBaseFragmentDeviceTestingCameraPreview;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingSelectCameraTitleTv;

  private BjyBaseFragmentDeviceTestingCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bjyBaseFragmentDeviceTestingCameraAnother,
      @NonNull TextView bjyBaseFragmentDeviceTestingCameraCurrent,
      @NonNull TextView bjyBaseFragmentDeviceTestingCameraDescriptionTv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingCameraDropDownIv,
      @NonNull ConstraintLayout bjyBaseFragmentDeviceTestingCameraNameContainer,
      @NonNull Button bjyBaseFragmentDeviceTestingCameraNegativeBtn,
      @NonNull ImageView bjyBaseFragmentDeviceTestingCameraNotConnect,
      @NonNull Button bjyBaseFragmentDeviceTestingCameraPositiveBtn,
      @NonNull TextureView bjyBaseFragmentDeviceTestingCameraPreview,
      @NonNull TextView bjyBaseFragmentDeviceTestingSelectCameraTitleTv) {
    this.rootView = rootView;
    this.bjyBaseFragmentDeviceTestingCameraAnother = bjyBaseFragmentDeviceTestingCameraAnother;
    this.bjyBaseFragmentDeviceTestingCameraCurrent = bjyBaseFragmentDeviceTestingCameraCurrent;
    this.bjyBaseFragmentDeviceTestingCameraDescriptionTv = bjyBaseFragmentDeviceTestingCameraDescriptionTv;
    this.bjyBaseFragmentDeviceTestingCameraDropDownIv = bjyBaseFragmentDeviceTestingCameraDropDownIv;
    this.bjyBaseFragmentDeviceTestingCameraNameContainer = bjyBaseFragmentDeviceTestingCameraNameContainer;
    this.bjyBaseFragmentDeviceTestingCameraNegativeBtn = bjyBaseFragmentDeviceTestingCameraNegativeBtn;
    this.bjyBaseFragmentDeviceTestingCameraNotConnect = bjyBaseFragmentDeviceTestingCameraNotConnect;
    this.bjyBaseFragmentDeviceTestingCameraPositiveBtn = bjyBaseFragmentDeviceTestingCameraPositiveBtn;
    this.bjyBaseFragmentDeviceTestingCameraPreview = bjyBaseFragmentDeviceTestingCameraPreview;
    this.bjyBaseFragmentDeviceTestingSelectCameraTitleTv = bjyBaseFragmentDeviceTestingSelectCameraTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is returned unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the returned view is the layout root that bind needs.
    // Attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.bjy_base_fragment_device_testing_camera, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The view is added after inflation
      // with default child ordering, that is, at the end.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentDeviceTestingCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order matches the field order. If several views are missing, the exception reports
      // only the earliest one in this sequence.
      id = R.id.bjy_base_fragment_device_testing_camera_another;
      TextView bjyBaseFragmentDeviceTestingCameraAnother = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraAnother == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_current;
      TextView bjyBaseFragmentDeviceTestingCameraCurrent = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraCurrent == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_description_tv;
      TextView bjyBaseFragmentDeviceTestingCameraDescriptionTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraDescriptionTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_drop_down_iv;
      ImageView bjyBaseFragmentDeviceTestingCameraDropDownIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraDropDownIv == null) {
        break missingId;
      }

      // A nested ConstraintLayout is required here. findViewById searches descendants too, so it
      // may sit at any depth under the root.
      id = R.id.bjy_base_fragment_device_testing_camera_name_container;
      ConstraintLayout bjyBaseFragmentDeviceTestingCameraNameContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraNameContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_negative_btn;
      Button bjyBaseFragmentDeviceTestingCameraNegativeBtn = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraNegativeBtn == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_not_connect;
      ImageView bjyBaseFragmentDeviceTestingCameraNotConnect = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraNotConnect == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_positive_btn;
      Button bjyBaseFragmentDeviceTestingCameraPositiveBtn = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraPositiveBtn == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_camera_preview;
      // The result is assigned to a TextureView local. A null return leaves the block, while a
      // view of the wrong class throws ClassCastException at this assignment.
      TextureView bjyBaseFragmentDeviceTestingCameraPreview = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingCameraPreview == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_select_camera_title_tv;
      TextView bjyBaseFragmentDeviceTestingSelectCameraTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingSelectCameraTitleTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups are non-null. The root cast is the last check, and a
      // non-ConstraintLayout root fails here.
      return new BjyBaseFragmentDeviceTestingCameraBinding((ConstraintLayout) rootView,
          bjyBaseFragmentDeviceTestingCameraAnother, bjyBaseFragmentDeviceTestingCameraCurrent,
          bjyBaseFragmentDeviceTestingCameraDescriptionTv, bjyBaseFragmentDeviceTestingCameraDropDownIv,
          bjyBaseFragmentDeviceTestingCameraNameContainer, bjyBaseFragmentDeviceTestingCameraNegativeBtn,
          bjyBaseFragmentDeviceTestingCameraNotConnect, bjyBaseFragmentDeviceTestingCameraPositiveBtn,
          bjyBaseFragmentDeviceTestingCameraPreview, bjyBaseFragmentDeviceTestingSelectCameraTitleTv);
    }
    // Example: if the first five ids resolve but
    // bjy_base_fragment_device_testing_camera_negative_btn does not, id still holds that value.
    // Its resource name becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
