/*
 * Binds the camera activity layout, a ConstraintLayout whose children include an LPCameraView,
 * three FrameLayouts named for error, loading and menu, a placeholder image and text, and a nested
 * ConstraintLayout. bind looks up all seven children by ID in a fixed order and builds the binding
 * only when each one is found. Otherwise it throws a NullPointerException carrying the resource
 * name of the first missing child. inflate always ends in bind, so callers get either a fully
 * populated binding or an exception, never a partial one.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.liveuibase.R;

public final class UibaseActivityAscameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LPCameraView cameraView;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final AppCompatImageView ivPlaceholder;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final FrameLayout menuContainer;

  @NonNull
  public final TextView tvPlaceholder;

  @NonNull
  public final ConstraintLayout videoContainer;

  private UibaseActivityAscameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LPCameraView cameraView, @NonNull FrameLayout errorContainer,
      @NonNull AppCompatImageView ivPlaceholder, @NonNull FrameLayout loadingContainer,
      @NonNull FrameLayout menuContainer, @NonNull TextView tvPlaceholder,
      @NonNull ConstraintLayout videoContainer) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.errorContainer = errorContainer;
    this.ivPlaceholder = ivPlaceholder;
    this.loadingContainer = loadingContainer;
    this.menuContainer = menuContainer;
    this.tvPlaceholder = tvPlaceholder;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseActivityAscameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no layout parameters from a container until someone adds it
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseActivityAscameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters, and attaching is left to the check below.
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.uibase_activity_ascamera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseActivityAscameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so this view may sit anywhere in
      // the tree, including inside videoContainer. The result is cast to the declared type on
      // assignment, so a view of another class under this ID throws ClassCastException.
      id = R.id.cameraView;
      LPCameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = rootView.findViewById(id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      AppCompatImageView ivPlaceholder = rootView.findViewById(id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      // The lookups run in the order of the constructor's parameters. If several IDs are missing,
      // the exception names the earliest one in this sequence: cameraView, errorContainer,
      // ivPlaceholder, loadingContainer, menuContainer, tvPlaceholder, videoContainer.
      id = R.id.loadingContainer;
      FrameLayout loadingContainer = rootView.findViewById(id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      FrameLayout menuContainer = rootView.findViewById(id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.tvPlaceholder;
      TextView tvPlaceholder = rootView.findViewById(id);
      if (tvPlaceholder == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ConstraintLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed. All seven children
      // are known to be non-null at this point.
      return new UibaseActivityAscameraBinding((ConstraintLayout) rootView, cameraView,
          errorContainer, ivPlaceholder, loadingContainer, menuContainer, tvPlaceholder,
          videoContainer);
    }
    // Reached only by a break. id still holds the ID that failed, and its resource name is put
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
