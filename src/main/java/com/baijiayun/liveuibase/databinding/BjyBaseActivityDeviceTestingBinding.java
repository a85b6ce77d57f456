/*
 * Holds typed references to the root ConstraintLayout, one FrameLayout and one TextView of the
 * bjy_base_activity_device_testing layout. Both inflate methods end in bind, and bind can also be
 * called on an existing view tree; it looks up each child by id and throws as soon as one is
 * absent.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseActivityDeviceTestingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bjyBaseDeviceTestingFragmentContainer;

  @NonNull
  public final TextView bjyBaseDeviceTestingGiveUpTv;

  private BjyBaseActivityDeviceTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bjyBaseDeviceTestingFragmentContainer,
      @NonNull TextView bjyBaseDeviceTestingGiveUpTv) {
    this.rootView = rootView;
    this.bjyBaseDeviceTestingFragmentContainer = bjyBaseDeviceTestingFragmentContainer;
    this.bjyBaseDeviceTestingGiveUpTv = bjyBaseDeviceTestingGiveUpTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseActivityDeviceTestingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout attributes get no container to build
    // layout params from, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseActivityDeviceTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies layout params, and attaching is done
    // by hand below. If attachToParent is true, parent must not be null, because addView is called
    // on it directly.
    View root = inflater.inflate(R.layout.bjy_base_activity_device_testing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseActivityDeviceTestingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bjy_base_device_testing_fragment_container;
      FrameLayout bjyBaseDeviceTestingFragmentContainer = rootView.findViewById(id);
      if (bjyBaseDeviceTestingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_device_testing_give_up_tv;
      TextView bjyBaseDeviceTestingGiveUpTv = rootView.findViewById(id);
      if (bjyBaseDeviceTestingGiveUpTv == null) {
        break missingId;
      }

      // The cast needs the given root to be a ConstraintLayout, otherwise a ClassCastException is
      // thrown here rather than the missing-view error.
      return new BjyBaseActivityDeviceTestingBinding((ConstraintLayout) rootView,
          bjyBaseDeviceTestingFragmentContainer, bjyBaseDeviceTestingGiveUpTv);
    }
    // id still holds the failing lookup. For example, if the container is found but the text view
    // is not, the message names bjy_base_device_testing_give_up_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
