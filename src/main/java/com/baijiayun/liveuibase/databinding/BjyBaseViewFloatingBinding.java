/*
 * Binds a ConstraintLayout holding two image-and-text pairs, one named for audio and one for stop,
 * to final fields. bind checks the four children in a fixed order: audio icon, audio text, stop
 * icon, stop text. The first one that findViewById cannot find ends the block, and its ID is
 * reported in a NullPointerException. Both inflate overloads end in bind, so a layout missing any
 * of the four IDs fails when it is inflated, not when a field is first used.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class BjyBaseViewFloatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView screenShareAudioIv;

  @NonNull
  public final TextView screenShareAudioTv;

  @NonNull
  public final AppCompatImageView screenShareStopIv;

  @NonNull
  public final TextView screenShareStopTv;

  private BjyBaseViewFloatingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView screenShareAudioIv, @NonNull TextView screenShareAudioTv,
      @NonNull AppCompatImageView screenShareStopIv, @NonNull TextView screenShareStopTv) {
    this.rootView = rootView;
    this.screenShareAudioIv = screenShareAudioIv;
    this.screenShareAudioTv = screenShareAudioTv;
    this.screenShareStopIv = screenShareStopIv;
    this.screenShareStopTv = screenShareStopTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseViewFloatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching, so the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseViewFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView ourselves keeps attachment under the
    // attachToParent flag. Passing true to the inflater would return the parent instead of this
    // layout's root, and the cast in bind would then fail.
    View root = inflater.inflate(R.layout.bjy_base_view_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseViewFloatingBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still names the view whose lookup returned
    // null.
    int id;
    missingId: {
      id = R.id.screen_share_audio_iv;
      AppCompatImageView screenShareAudioIv = rootView.findViewById(id);
      if (screenShareAudioIv == null) {
        break missingId;
      }

      id = R.id.screen_share_audio_tv;
      TextView screenShareAudioTv = rootView.findViewById(id);
      if (screenShareAudioTv == null) {
        break missingId;
      }

      id = R.id.screen_share_stop_iv;
      AppCompatImageView screenShareStopIv = rootView.findViewById(id);
      if (screenShareStopIv == null) {
        break missingId;
      }

      id = R.id.screen_share_stop_tv;
      TextView screenShareStopTv = rootView.findViewById(id);
      if (screenShareStopTv == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, so every @NonNull field really holds
      // a view.
      return new BjyBaseViewFloatingBinding((ConstraintLayout) rootView, screenShareAudioIv,
          screenShareAudioTv, screenShareStopIv, screenShareStopTv);
    }
    // getResourceName resolves the ID through rootView's resources to a readable name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
