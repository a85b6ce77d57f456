/*
 * Binds the uibase_layout_award views into a parent the caller supplies, rather than owning a root
 * of its own. inflate adds the layout's children straight into parent and then runs bind on
 * parent. As a result, getRoot returns that parent, and the four image and text fields are found
 * among its descendants. bind can also be called directly on any view that already contains the
 * four ids.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseLayoutAwardBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is the parent the caller passed in, not a view this
   * layout creates.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView awardMedalIv;

  @NonNull
  public final TextView awardMedalText;

  @NonNull
  public final AppCompatImageView awardStartIv;

  @NonNull
  public final AppCompatImageView goldenLightIv;

  private UibaseLayoutAwardBinding(@NonNull View rootView,
      @NonNull AppCompatImageView awardMedalIv, @NonNull TextView awardMedalText,
      @NonNull AppCompatImageView awardStartIv, @NonNull AppCompatImageView goldenLightIv) {
    this.rootView = rootView;
    this.awardMedalIv = awardMedalIv;
    this.awardMedalText = awardMedalText;
    this.awardStartIv = awardStartIv;
    this.goldenLightIv = goldenLightIv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseLayoutAwardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This binding has no detached inflate overload, so a parent is mandatory and is checked
    // before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches to parent, and its return value is dropped because bind
    // runs on parent itself; calling this twice on the same parent adds the children twice.
    inflater.inflate(R.layout.uibase_layout_award, parent);
    return bind(parent);
  }

  @NonNull
  public static UibaseLayoutAwardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.award_medal_iv;
      AppCompatImageView awardMedalIv = rootView.findViewById(id);
      if (awardMedalIv == null) {
        break missingId;
      }

      id = R.id.award_medal_text;
      TextView awardMedalText = rootView.findViewById(id);
      if (awardMedalText == null) {
        break missingId;
      }

      id = R.id.award_start_iv;
      AppCompatImageView awardStartIv = rootView.findViewById(id);
      if (awardStartIv == null) {
        break missingId;
      }

      id = R.id.golden_light_iv;
      AppCompatImageView goldenLightIv = rootView.findViewById(id);
      if (goldenLightIv == null) {
        break missingId;
      }

      // No cast is needed since the root is kept as a plain View.
      return new UibaseLayoutAwardBinding(rootView, awardMedalIv, awardMedalText, awardStartIv,
          goldenLightIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
