/*
 * Binds the views of the uibase_window_draw_text_setting layout to typed, non-null fields, so
 * callers reach them without repeated lookups. Either inflate overload builds the view tree and
 * hands it to bind. bind resolves eleven child IDs and calls the private constructor once every ID
 * has returned a view. Callers that already hold an inflated tree can call bind directly. An
 * instance keeps no state beyond these final view references, and getRoot returns the
 * RelativeLayout the tree was bound from.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseWindowDrawTextSettingBinding implements ViewBinding {
  /**
   * The same object passed to bind, held as a RelativeLayout because bind casts it; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field below, this is set once in the constructor and is never null, because
   * bind reaches the constructor only after all lookups returned a view.
   */
  @NonNull
  public final AppCompatImageView baseToolbarTextSettingBold;

  @NonNull
  public final LinearLayout baseToolbarTextSettingColorContainer;

  @NonNull
  public final RelativeLayout baseToolbarTextSettingContainer;

  @NonNull
  public final View baseToolbarTextSettingDivideLine;

  @NonNull
  public final TextView baseToolbarTextSettingSizeSelectorPreview;

  @NonNull
  public final LinearLayout baseToolbarTextSettingSizeSelectorSizes;

  @NonNull
  public final ScrollView baseToolbarTextSettingSizes;

  @NonNull
  public final RelativeLayout baseToolbarTextSettingSizesContainer;

  @NonNull
  public final View baseToolbarTextSettingSizesDividerLine;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View baseToolbarTextSettingTextSize;

  @NonNull
  public final AppCompatImageView baseToolbarTextSettingTilt;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private UibaseWindowDrawTextSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView baseToolbarTextSettingBold,
      @NonNull LinearLayout baseToolbarTextSettingColorContainer,
      @NonNull RelativeLayout baseToolbarTextSettingContainer,
      @NonNull View baseToolbarTextSettingDivideLine,
      @NonNull TextView baseToolbarTextSettingSizeSelectorPreview,
      @NonNull LinearLayout baseToolbarTextSettingSizeSelectorSizes,
      @NonNull ScrollView baseToolbarTextSettingSizes,
      @NonNull RelativeLayout baseToolbarTextSettingSizesContainer,
      @NonNull View baseToolbarTextSettingSizesDividerLine,
      @NonNull View baseToolbarTextSettingTextSize,
      @NonNull AppCompatImageView baseToolbarTextSettingTilt) {
    this.rootView = rootView;
    this.baseToolbarTextSettingBold = baseToolbarTextSettingBold;
    this.baseToolbarTextSettingColorContainer = baseToolbarTextSettingColorContainer;
    this.baseToolbarTextSettingContainer = baseToolbarTextSettingContainer;
    this.baseToolbarTextSettingDivideLine = baseToolbarTextSettingDivideLine;
    this.baseToolbarTextSettingSizeSelectorPreview = baseToolbarTextSettingSizeSelectorPreview;
    this.baseToolbarTextSettingSizeSelectorSizes = baseToolbarTextSettingSizeSelectorSizes;
    this.baseToolbarTextSettingSizes = baseToolbarTextSettingSizes;
    this.baseToolbarTextSettingSizesContainer = baseToolbarTextSettingSizesContainer;
    this.baseToolbarTextSettingSizesDividerLine = baseToolbarTextSettingSizesDividerLine;
    this.baseToolbarTextSettingTextSize = baseToolbarTextSettingTextSize;
    this.baseToolbarTextSettingTilt = baseToolbarTextSettingTilt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root is left detached and the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseWindowDrawTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it, so the root is not added twice when addView runs below.
    View root = inflater.inflate(R.layout.uibase_window_draw_text_setting, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so a missing ID raises its exception while the root
    // already sits in parent.
    return bind(root);
  }

  @NonNull
  public static UibaseWindowDrawTextSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block gives every failed lookup one exit: each break skips the constructor call
    // and falls through to the exception, with id still holding the ID last tried.
    missingId: {
      // The lookup order decides which ID is named when several are missing. If both the bold and
      // tilt views were absent, only base_toolbar_text_setting_bold would be reported, because the
      // first break ends the search.
      id = R.id.base_toolbar_text_setting_bold;
      // findViewById is generic, so the result is cast to AppCompatImageView on assignment. A view
      // with this ID but of another class throws ClassCastException instead of taking the
      // missing-ID path.
      AppCompatImageView baseToolbarTextSettingBold = rootView.findViewById(id);
      if (baseToolbarTextSettingBold == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_color_container;
      LinearLayout baseToolbarTextSettingColorContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingColorContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_container;
      RelativeLayout baseToolbarTextSettingContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_divide_line;
      View baseToolbarTextSettingDivideLine = rootView.findViewById(id);
      if (baseToolbarTextSettingDivideLine == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_size_selector_preview;
      TextView baseToolbarTextSettingSizeSelectorPreview = rootView.findViewById(id);
      if (baseToolbarTextSettingSizeSelectorPreview == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_size_selector_sizes;
      LinearLayout baseToolbarTextSettingSizeSelectorSizes = rootView.findViewById(id);
      if (baseToolbarTextSettingSizeSelectorSizes == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes;
      ScrollView baseToolbarTextSettingSizes = rootView.findViewById(id);
      if (baseToolbarTextSettingSizes == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes_container;
      RelativeLayout baseToolbarTextSettingSizesContainer = rootView.findViewById(id);
      if (baseToolbarTextSettingSizesContainer == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_sizes_divider_line;
      View baseToolbarTextSettingSizesDividerLine = rootView.findViewById(id);
      if (baseToolbarTextSettingSizesDividerLine == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_text_size;
      View baseToolbarTextSettingTextSize = rootView.findViewById(id);
      if (baseToolbarTextSettingTextSize == null) {
        break missingId;
      }

      id = R.id.base_toolbar_text_setting_tilt;
      AppCompatImageView baseToolbarTextSettingTilt = rootView.findViewById(id);
      if (baseToolbarTextSettingTilt == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout; any other root
      // type throws ClassCastException here, after all child lookups have succeeded.
      return new UibaseWindowDrawTextSettingBinding((RelativeLayout) rootView,
          baseToolbarTextSettingBold, baseToolbarTextSettingColorContainer,
          baseToolbarTextSettingContainer, baseToolbarTextSettingDivideLine,
          baseToolbarTextSettingSizeSelectorPreview, baseToolbarTextSettingSizeSelectorSizes,
          baseToolbarTextSettingSizes, baseToolbarTextSettingSizesContainer,
          baseToolbarTextSettingSizesDividerLine, baseToolbarTextSettingTextSize,
          baseToolbarTextSettingTilt);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time, not later when
    // one of its fields is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
