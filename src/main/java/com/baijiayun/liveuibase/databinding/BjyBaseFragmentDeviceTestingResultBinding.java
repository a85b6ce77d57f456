/*
 * Wraps an inflated device-testing result layout and holds direct references to its 37 child
 * views, so callers can avoid repeated ID lookups. The inflate methods build the view tree from
 * R.layout.bjy_base_fragment_device_testing_result and pass its root to bind. bind looks up every
 * required child by ID and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException naming the first ID that could not be found. The finished object shares no
 * state beyond these final view references, and getRoot hands back the same root that bind
 * received.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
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

/**
 * An instance exists only after bind has found every required view, because the constructor is
 * private and bind is its sole caller. Holding a binding therefore guarantees that all of its
 * public fields refer to views inside the one root it wraps.
 */
public final class BjyBaseFragmentDeviceTestingResultBinding implements ViewBinding {
  /**
   * The root passed to bind, stored after the cast to ConstraintLayout. The layout's top-level
   * view must be a ConstraintLayout, or that cast fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned exactly once, in the constructor, from the lookup bind made
   * with the matching R.id constant. The fields are final and checked for null before
   * construction, so they stay valid for the binding's lifetime and never need a null check.
   */
  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultCameraEnableIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultCameraIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultCameraNameTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultCameraTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultClientTitleTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultClientTv;

  /**
   * One of three ConstraintLayout containers held alongside the leaf views. It is looked up like
   * any other child, so it must carry exactly this type in the layout for the implicit cast in
   * bind to succeed.
   */
  @NonNull
  public final ConstraintLayout bjyBaseFragmentDeviceTestingResultDeviceInformationContainer;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultDownloadIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultDownloadQualityTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultDownloadSpeedTv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultImageView;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultMicEnableIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultMicIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultMicNameTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultMicTv;

  /**
   * The binding holds two Button fields, this one and the positive button below. Callers attach
   * their own click listeners to them, since the binding sets none itself.
   */
  @NonNull
  public final Button bjyBaseFragmentDeviceTestingResultNegativeBtn;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultNetEnableIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultNetIpTitleTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultNetIpTv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultNetIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultNetNameTv;

  @NonNull
  public final ConstraintLayout bjyBaseFragmentDeviceTestingResultNetSpeedContainer;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultOcTitleTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultOcTv;

  @NonNull
  public final Button bjyBaseFragmentDeviceTestingResultPositiveBtn;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultSpeakerEnableIv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultSpeakerIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultSpeakerNameTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultSpeakerTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultText1;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultText2;

  @NonNull
  public final ConstraintLayout bjyBaseFragmentDeviceTestingResultTextContainer;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultTimeTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultTitleTv;

  @NonNull
  public final ImageView bjyBaseFragmentDeviceTestingResultUploadIv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultUploadQualityTv;

  @NonNull
  public final TextView bjyBaseFragmentDeviceTestingResultUploadSpeedTv;

  /**
   * Receives the root followed by the 37 child views in the same alphabetical order in which bind
   * looks them up. Many parameters share a type, so swapping two TextView or ImageView arguments
   * would still compile but would wire the wrong views to the fields.
   */
  private BjyBaseFragmentDeviceTestingResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultCameraEnableIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultCameraIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultCameraNameTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultCameraTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultClientTitleTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultClientTv,
      @NonNull ConstraintLayout bjyBaseFragmentDeviceTestingResultDeviceInformationContainer,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultDownloadIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultDownloadQualityTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultDownloadSpeedTv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultImageView,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultMicEnableIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultMicIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultMicNameTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultMicTv,
      @NonNull Button bjyBaseFragmentDeviceTestingResultNegativeBtn,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultNetEnableIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultNetIpTitleTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultNetIpTv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultNetIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultNetNameTv,
      @NonNull ConstraintLayout bjyBaseFragmentDeviceTestingResultNetSpeedContainer,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultOcTitleTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultOcTv,
      @NonNull Button bjyBaseFragmentDeviceTestingResultPositiveBtn,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultSpeakerEnableIv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultSpeakerIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultSpeakerNameTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultSpeakerTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultText1,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultText2,
      @NonNull ConstraintLayout bjyBaseFragmentDeviceTestingResultTextContainer,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultTimeTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultTitleTv,
      @NonNull ImageView bjyBaseFragmentDeviceTestingResultUploadIv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultUploadQualityTv,
      @NonNull TextView bjyBaseFragmentDeviceTestingResultUploadSpeedTv) {
    // The assignments only copy references and do no checking, because bind has already rejected
    // null views before calling this constructor.
    this.rootView = rootView;
    this.bjyBaseFragmentDeviceTestingResultCameraEnableIv = bjyBaseFragmentDeviceTestingResultCameraEnableIv;
    this.bjyBaseFragmentDeviceTestingResultCameraIv = bjyBaseFragmentDeviceTestingResultCameraIv;
    this.bjyBaseFragmentDeviceTestingResultCameraNameTv = bjyBaseFragmentDeviceTestingResultCameraNameTv;
    this.bjyBaseFragmentDeviceTestingResultCameraTv = bjyBaseFragmentDeviceTestingResultCameraTv;
    this.bjyBaseFragmentDeviceTestingResultClientTitleTv = bjyBaseFragmentDeviceTestingResultClientTitleTv;
    this.bjyBaseFragmentDeviceTestingResultClientTv = bjyBaseFragmentDeviceTestingResultClientTv;
    this.bjyBaseFragmentDeviceTestingResultDeviceInformationContainer = bjyBaseFragmentDeviceTestingResultDeviceInformationContainer;
    this.bjyBaseFragmentDeviceTestingResultDownloadIv = bjyBaseFragmentDeviceTestingResultDownloadIv;
    this.bjyBaseFragmentDeviceTestingResultDownloadQualityTv = bjyBaseFragmentDeviceTestingResultDownloadQualityTv;
    this.bjyBaseFragmentDeviceTestingResultDownloadSpeedTv = bjyBaseFragmentDeviceTestingResultDownloadSpeedTv;
    this.bjyBaseFragmentDeviceTestingResultImageView = bjyBaseFragmentDeviceTestingResultImageView;
    this.bjyBaseFragmentDeviceTestingResultMicEnableIv = bjyBaseFragmentDeviceTestingResultMicEnableIv;
    this.bjyBaseFragmentDeviceTestingResultMicIv = bjyBaseFragmentDeviceTestingResultMicIv;
    this.bjyBaseFragmentDeviceTestingResultMicNameTv = bjyBaseFragmentDeviceTestingResultMicNameTv;
    this.bjyBaseFragmentDeviceTestingResultMicTv = bjyBaseFragmentDeviceTestingResultMicTv;
    this.bjyBaseFragmentDeviceTestingResultNegativeBtn = bjyBaseFragmentDeviceTestingResultNegativeBtn;
    this.bjyBaseFragmentDeviceTestingResultNetEnableIv = bjyBaseFragmentDeviceTestingResultNetEnableIv;
    this.bjyBaseFragmentDeviceTestingResultNetIpTitleTv = bjyBaseFragmentDeviceTestingResultNetIpTitleTv;
    this.bjyBaseFragmentDeviceTestingResultNetIpTv = bjyBaseFragmentDeviceTestingResultNetIpTv;
    this.bjyBaseFragmentDeviceTestingResultNetIv = bjyBaseFragmentDeviceTestingResultNetIv;
    this.bjyBaseFragmentDeviceTestingResultNetNameTv = bjyBaseFragmentDeviceTestingResultNetNameTv;
    this.bjyBaseFragmentDeviceTestingResultNetSpeedContainer = bjyBaseFragmentDeviceTestingResultNetSpeedContainer;
    this.bjyBaseFragmentDeviceTestingResultOcTitleTv = bjyBaseFragmentDeviceTestingResultOcTitleTv;
    this.bjyBaseFragmentDeviceTestingResultOcTv = bjyBaseFragmentDeviceTestingResultOcTv;
    this.bjyBaseFragmentDeviceTestingResultPositiveBtn = bjyBaseFragmentDeviceTestingResultPositiveBtn;
    this.bjyBaseFragmentDeviceTestingResultSpeakerEnableIv = bjyBaseFragmentDeviceTestingResultSpeakerEnableIv;
    this.bjyBaseFragmentDeviceTestingResultSpeakerIv = bjyBaseFragmentDeviceTestingResultSpeakerIv;
    this.bjyBaseFragmentDeviceTestingResultSpeakerNameTv = bjyBaseFragmentDeviceTestingResultSpeakerNameTv;
    this.bjyBaseFragmentDeviceTestingResultSpeakerTv = bjyBaseFragmentDeviceTestingResultSpeakerTv;
    this.bjyBaseFragmentDeviceTestingResultText1 = bjyBaseFragmentDeviceTestingResultText1;
    this.bjyBaseFragmentDeviceTestingResultText2 = bjyBaseFragmentDeviceTestingResultText2;
    this.bjyBaseFragmentDeviceTestingResultTextContainer = bjyBaseFragmentDeviceTestingResultTextContainer;
    this.bjyBaseFragmentDeviceTestingResultTimeTv = bjyBaseFragmentDeviceTestingResultTimeTv;
    this.bjyBaseFragmentDeviceTestingResultTitleTv = bjyBaseFragmentDeviceTestingResultTitleTv;
    this.bjyBaseFragmentDeviceTestingResultUploadIv = bjyBaseFragmentDeviceTestingResultUploadIv;
    this.bjyBaseFragmentDeviceTestingResultUploadQualityTv = bjyBaseFragmentDeviceTestingResultUploadQualityTv;
    this.bjyBaseFragmentDeviceTestingResultUploadSpeedTv = bjyBaseFragmentDeviceTestingResultUploadSpeedTv;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers can
   * use layout-specific methods without casting. It returns the exact view that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for when no parent is known yet. It passes a null parent and false, so the
   * root is created without parent-supplied layout params and stays detached until the caller adds
   * it somewhere.
   */
  @NonNull
  public static BjyBaseFragmentDeviceTestingResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, then delegates to bind, so any missing required
   * view surfaces here as the NullPointerException from bind. A true attachToParent requires a
   * non-null parent, because the parent is dereferenced directly.
   */
  @NonNull
  public static BjyBaseFragmentDeviceTestingResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching is requested. LayoutInflater returns the
    // parent instead of the inflated root when attachToRoot is true, and bind needs the layout's
    // own root to find its children and cast it to ConstraintLayout. A non-null parent is still
    // used here to generate layout params for the root.
    View root = inflater.inflate(R.layout.bjy_base_fragment_device_testing_result, parent, false);
    // Attaching is done by hand after inflation, which adds the same root to the parent that
    // inflating with attachToRoot true would, while still keeping a reference to the root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing view throws only after the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required IDs, so it can also bind a view inflated
   * elsewhere, such as a fragment's existing view. The lookups run in a fixed alphabetical order
   * and the first failure stops the scan. If the mic_iv ID were absent, for example, the later
   * lookups would be skipped and the error would name only that ID. The root must also be a
   * ConstraintLayout.
   */
  @NonNull
  public static BjyBaseFragmentDeviceTestingResultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // findViewById checks rootView itself and then searches its descendants. The generic result
      // is cast implicitly to the declared variable type, so a view with the right ID but another
      // class fails here with a ClassCastException rather than reaching the null check.
      id = R.id.bjy_base_fragment_device_testing_result_camera_enable_iv;
      ImageView bjyBaseFragmentDeviceTestingResultCameraEnableIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultCameraEnableIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_camera_iv;
      ImageView bjyBaseFragmentDeviceTestingResultCameraIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultCameraIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_camera_name_tv;
      TextView bjyBaseFragmentDeviceTestingResultCameraNameTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultCameraNameTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_camera_tv;
      TextView bjyBaseFragmentDeviceTestingResultCameraTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultCameraTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_client_title_tv;
      TextView bjyBaseFragmentDeviceTestingResultClientTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultClientTitleTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_client_tv;
      TextView bjyBaseFragmentDeviceTestingResultClientTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultClientTv == null) {
        break missingId;
      }

      // The cast here is to ConstraintLayout, so this container and the other two must be declared
      // with exactly that class or a subclass in the layout.
      id = R.id.bjy_base_fragment_device_testing_result_device_information_container;
      ConstraintLayout bjyBaseFragmentDeviceTestingResultDeviceInformationContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultDeviceInformationContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_download_iv;
      ImageView bjyBaseFragmentDeviceTestingResultDownloadIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultDownloadIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_download_quality_tv;
      TextView bjyBaseFragmentDeviceTestingResultDownloadQualityTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultDownloadQualityTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_download_speed_tv;
      TextView bjyBaseFragmentDeviceTestingResultDownloadSpeedTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultDownloadSpeedTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_image_view;
      ImageView bjyBaseFragmentDeviceTestingResultImageView = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultImageView == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_mic_enable_iv;
      ImageView bjyBaseFragmentDeviceTestingResultMicEnableIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultMicEnableIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_mic_iv;
      ImageView bjyBaseFragmentDeviceTestingResultMicIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultMicIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_mic_name_tv;
      TextView bjyBaseFragmentDeviceTestingResultMicNameTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultMicNameTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_mic_tv;
      TextView bjyBaseFragmentDeviceTestingResultMicTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultMicTv == null) {
        break missingId;
      }

      // The Button lookup follows the same pattern. A view with this ID declared as a plain
      // TextView in the layout would fail the implicit cast, even though Button extends TextView.
      id = R.id.bjy_base_fragment_device_testing_result_negative_btn;
      Button bjyBaseFragmentDeviceTestingResultNegativeBtn = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNegativeBtn == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_enable_iv;
      ImageView bjyBaseFragmentDeviceTestingResultNetEnableIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetEnableIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_ip_title_tv;
      TextView bjyBaseFragmentDeviceTestingResultNetIpTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetIpTitleTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_ip_tv;
      TextView bjyBaseFragmentDeviceTestingResultNetIpTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetIpTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_iv;
      ImageView bjyBaseFragmentDeviceTestingResultNetIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_name_tv;
      TextView bjyBaseFragmentDeviceTestingResultNetNameTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetNameTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_net_speed_container;
      ConstraintLayout bjyBaseFragmentDeviceTestingResultNetSpeedContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultNetSpeedContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_oc_title_tv;
      TextView bjyBaseFragmentDeviceTestingResultOcTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultOcTitleTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_oc_tv;
      TextView bjyBaseFragmentDeviceTestingResultOcTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultOcTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_positive_btn;
      Button bjyBaseFragmentDeviceTestingResultPositiveBtn = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultPositiveBtn == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_speaker_enable_iv;
      ImageView bjyBaseFragmentDeviceTestingResultSpeakerEnableIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultSpeakerEnableIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_speaker_iv;
      ImageView bjyBaseFragmentDeviceTestingResultSpeakerIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultSpeakerIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_speaker_name_tv;
      TextView bjyBaseFragmentDeviceTestingResultSpeakerNameTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultSpeakerNameTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_speaker_tv;
      TextView bjyBaseFragmentDeviceTestingResultSpeakerTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultSpeakerTv == null) {
        break missingId;
      }

      // The two generically named text views are bound like the rest. Their position in the
      // alphabetical order matters only for deciding which missing ID gets reported first.
      id = R.id.bjy_base_fragment_device_testing_result_text1;
      TextView bjyBaseFragmentDeviceTestingResultText1 = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultText1 == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_text2;
      TextView bjyBaseFragmentDeviceTestingResultText2 = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultText2 == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_text_container;
      ConstraintLayout bjyBaseFragmentDeviceTestingResultTextContainer = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultTextContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_time_tv;
      TextView bjyBaseFragmentDeviceTestingResultTimeTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultTimeTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_title_tv;
      TextView bjyBaseFragmentDeviceTestingResultTitleTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultTitleTv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_upload_iv;
      ImageView bjyBaseFragmentDeviceTestingResultUploadIv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultUploadIv == null) {
        break missingId;
      }

      id = R.id.bjy_base_fragment_device_testing_result_upload_quality_tv;
      TextView bjyBaseFragmentDeviceTestingResultUploadQualityTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultUploadQualityTv == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 37 views were found, so the
      // id variable is not read on the success path.
      id = R.id.bjy_base_fragment_device_testing_result_upload_speed_tv;
      TextView bjyBaseFragmentDeviceTestingResultUploadSpeedTv = rootView.findViewById(id);
      if (bjyBaseFragmentDeviceTestingResultUploadSpeedTv == null) {
        break missingId;
      }

      // The root is cast only at this point, after all children are found. A missing child is
      // therefore reported before a wrong root type would be. The argument order matches the
      // constructor's parameter order exactly.
      return new BjyBaseFragmentDeviceTestingResultBinding((ConstraintLayout) rootView,
          bjyBaseFragmentDeviceTestingResultCameraEnableIv,
          bjyBaseFragmentDeviceTestingResultCameraIv, bjyBaseFragmentDeviceTestingResultCameraNameTv,
          bjyBaseFragmentDeviceTestingResultCameraTv,
          bjyBaseFragmentDeviceTestingResultClientTitleTv,
          bjyBaseFragmentDeviceTestingResultClientTv,
          bjyBaseFragmentDeviceTestingResultDeviceInformationContainer,
          bjyBaseFragmentDeviceTestingResultDownloadIv,
          bjyBaseFragmentDeviceTestingResultDownloadQualityTv,
          bjyBaseFragmentDeviceTestingResultDownloadSpeedTv,
          bjyBaseFragmentDeviceTestingResultImageView,
          bjyBaseFragmentDeviceTestingResultMicEnableIv,
          bjyBaseFragmentDeviceTestingResultMicIv, bjyBaseFragmentDeviceTestingResultMicNameTv,
          bjyBaseFragmentDeviceTestingResultMicTv,
          bjyBaseFragmentDeviceTestingResultNegativeBtn,
          bjyBaseFragmentDeviceTestingResultNetEnableIv,
          bjyBaseFragmentDeviceTestingResultNetIpTitleTv,
          bjyBaseFragmentDeviceTestingResultNetIpTv, bjyBaseFragmentDeviceTestingResultNetIv,
          bjyBaseFragmentDeviceTestingResultNetNameTv,
          bjyBaseFragmentDeviceTestingResultNetSpeedContainer,
          bjyBaseFragmentDeviceTestingResultOcTitleTv, bjyBaseFragmentDeviceTestingResultOcTv,
          bjyBaseFragmentDeviceTestingResultPositiveBtn,
          bjyBaseFragmentDeviceTestingResultSpeakerEnableIv,
          bjyBaseFragmentDeviceTestingResultSpeakerIv,
          bjyBaseFragmentDeviceTestingResultSpeakerNameTv,
          bjyBaseFragmentDeviceTestingResultSpeakerTv, bjyBaseFragmentDeviceTestingResultText1,
          bjyBaseFragmentDeviceTestingResultText2,
          bjyBaseFragmentDeviceTestingResultTextContainer,
          bjyBaseFragmentDeviceTestingResultTimeTv, bjyBaseFragmentDeviceTestingResultTitleTv,
          bjyBaseFragmentDeviceTestingResultUploadIv,
          bjyBaseFragmentDeviceTestingResultUploadQualityTv,
          bjyBaseFragmentDeviceTestingResultUploadSpeedTv);
    }
    // Only reached through a break, so id holds the resource ID of the first missing view.
    // getResourceName turns it into the package:type/entry form, such as a name ending in
    // id/bjy_base_fragment_device_testing_result_camera_iv, which makes the layout mismatch
    // readable in the error.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, which keeps every field non-null
    // by construction. Callers that want to tolerate an incomplete layout must catch this
    // exception, since no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
