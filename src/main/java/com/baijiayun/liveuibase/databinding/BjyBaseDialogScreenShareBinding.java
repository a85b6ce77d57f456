/*
 * Binds the bjy_base_dialog_screen_share layout, which has a ConstraintLayout root, three
 * AppCompatImageViews and six TextViews, to final typed fields. inflate builds the view tree and
 * hands it to bind. bind checks the nine ids in a fixed order and returns a fully populated
 * instance. If any id is missing it throws a NullPointerException instead, so no half-bound object
 * is ever returned.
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

public final class BjyBaseDialogScreenShareBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as ConstraintLayout because bind
   * casts the root view it is given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView screenShareAudioIv;

  @NonNull
  public final TextView screenShareAudioTv;

  @NonNull
  public final TextView screenShareErrorTipTv;

  @NonNull
  public final AppCompatImageView screenShareHomeIv;

  @NonNull
  public final TextView screenShareHomeTv;

  @NonNull
  public final AppCompatImageView screenShareStopIv;

  @NonNull
  public final TextView screenShareStopTv;

  @NonNull
  public final TextView titleTipTv;

  @NonNull
  public final TextView titleTv;

  private BjyBaseDialogScreenShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView screenShareAudioIv, @NonNull TextView screenShareAudioTv,
      @NonNull TextView screenShareErrorTipTv, @NonNull AppCompatImageView screenShareHomeIv,
      @NonNull TextView screenShareHomeTv, @NonNull AppCompatImageView screenShareStopIv,
      @NonNull TextView screenShareStopTv, @NonNull TextView titleTipTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.screenShareAudioIv = screenShareAudioIv;
    this.screenShareAudioTv = screenShareAudioTv;
    this.screenShareErrorTipTv = screenShareErrorTipTv;
    this.screenShareHomeIv = screenShareHomeIv;
    this.screenShareHomeTv = screenShareHomeTv;
    this.screenShareStopIv = screenShareStopIv;
    this.screenShareStopTv = screenShareStopTv;
    this.titleTipTv = titleTipTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseDialogScreenShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false. The
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseDialogScreenShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call, so the inflater returns the layout's own root
    // rather than the parent. That root is what bind expects.
    View root = inflater.inflate(R.layout.bjy_base_dialog_screen_share, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent. A true flag with a null parent throws a
      // NullPointerException at this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseDialogScreenShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in the same order as the fields. Only the first missing id is reported,
      // even if several views are absent.
      id = R.id.screen_share_audio_iv;
      // findViewById matches the root itself or any descendant. Assigning the result to
      // AppCompatImageView throws ClassCastException if a view of another class carries this id.
      AppCompatImageView screenShareAudioIv = rootView.findViewById(id);
      if (screenShareAudioIv == null) {
        break missingId;
      }

      id = R.id.screen_share_audio_tv;
      TextView screenShareAudioTv = rootView.findViewById(id);
      if (screenShareAudioTv == null) {
        break missingId;
      }

      id = R.id.screen_share_error_tip_tv;
      TextView screenShareErrorTipTv = rootView.findViewById(id);
      if (screenShareErrorTipTv == null) {
        break missingId;
      }

      id = R.id.screen_share_home_iv;
      AppCompatImageView screenShareHomeIv = rootView.findViewById(id);
      if (screenShareHomeIv == null) {
        break missingId;
      }

      id = R.id.screen_share_home_tv;
      TextView screenShareHomeTv = rootView.findViewById(id);
      if (screenShareHomeTv == null) {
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

      id = R.id.title_tip_tv;
      TextView titleTipTv = rootView.findViewById(id);
      if (titleTipTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // This line is reached only after all nine lookups return non-null. The root must also be a
      // ConstraintLayout for the cast to succeed.
      return new BjyBaseDialogScreenShareBinding((ConstraintLayout) rootView, screenShareAudioIv,
          screenShareAudioTv, screenShareErrorTipTv, screenShareHomeIv, screenShareHomeTv,
          screenShareStopIv, screenShareStopTv, titleTipTv, titleTv);
    }
    // Example: if screen_share_audio_iv and screen_share_audio_tv are found but
    // screen_share_error_tip_tv is not, id still equals R.id.screen_share_error_tip_tv. The
    // message then carries that resource's full name. getResourceName throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
