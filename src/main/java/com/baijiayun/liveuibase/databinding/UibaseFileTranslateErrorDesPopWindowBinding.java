/*
 * Binds the file translation error popup layout, whose RelativeLayout root is also exposed as a
 * named container field. bind takes the root as that container with no lookup, then finds the
 * message TextView by ID. Both inflate overloads lead to bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

/**
 * A view binding type that provides
 * type-safe access to the layout resource properties.
 */
public final class UibaseFileTranslateErrorDesPopWindowBinding implements ViewBinding {
  /**
   * Same object as baseFileTranslateErrorContainer once bind has run.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout baseFileTranslateErrorContainer;

  @NonNull
  public final TextView baseFileTranslateErrorMsg;

  /**
   * The first two arguments are the same view, because the container is the root itself.
   */
  private UibaseFileTranslateErrorDesPopWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseFileTranslateErrorContainer,
      @NonNull TextView baseFileTranslateErrorMsg) {
    this.rootView = rootView;
    this.baseFileTranslateErrorContainer = baseFileTranslateErrorContainer;
    this.baseFileTranslateErrorMsg = baseFileTranslateErrorMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; the parent, if given, is only used to build layout params.
    View root = inflater.inflate(R.layout.uibase_file_translate_error_des_pop_window, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseFileTranslateErrorDesPopWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root, so it needs no findViewById or null check; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout baseFileTranslateErrorContainer = (RelativeLayout) rootView;

      // The message view is the only real lookup, so it is the only ID this method can report as
      // missing.
      id = R.id.base_file_translate_error_msg;
      TextView baseFileTranslateErrorMsg = rootView.findViewById(id);
      if (baseFileTranslateErrorMsg == null) {
        break missingId;
      }

      return new UibaseFileTranslateErrorDesPopWindowBinding((RelativeLayout) rootView,
          baseFileTranslateErrorContainer, baseFileTranslateErrorMsg);
    }
    // Reached only when the message view is absent; its resource name goes into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
