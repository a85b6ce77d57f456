/*
 * Binds the settings screen: a ConstraintLayout root holding two ScrollView containers, a room-ID
 * row with its text and copy action, a divider, and six TextViews for setting categories. bind
 * resolves the twelve children one by one in field order inside a labelled block. The first ID not
 * found is the one reported in the NullPointerException, and the remaining IDs are not looked up.
 * The holder is built only after all twelve are found, so each public field points to a view
 * inside the given root; inflate creates the tree, attaches it to parent only on request, and
 * passes it to bind.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseSettingFragmentBinding implements ViewBinding {
  /**
   * rootView is private and reached only through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView bjyBaseSettingContainer;

  @NonNull
  public final TextView bjyBaseSettingCopyRoomId;

  @NonNull
  public final View bjyBaseSettingDivider;

  @NonNull
  public final LinearLayout bjyBaseSettingRoomIdContainer;

  @NonNull
  public final TextView bjyBaseSettingRoomIdTextview;

  @NonNull
  public final TextView bjyBaseSettingTypeBeauty;

  @NonNull
  public final TextView bjyBaseSettingTypeCamera;

  @NonNull
  public final ScrollView bjyBaseSettingTypeContainer;

  @NonNull
  public final TextView bjyBaseSettingTypeMic;

  @NonNull
  public final TextView bjyBaseSettingTypeOther;

  @NonNull
  public final TextView bjyBaseSettingTypePpt;

  @NonNull
  public final TextView bjyBaseSettingTypeRoomControl;

  private UibaseSettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView bjyBaseSettingContainer, @NonNull TextView bjyBaseSettingCopyRoomId,
      @NonNull View bjyBaseSettingDivider, @NonNull LinearLayout bjyBaseSettingRoomIdContainer,
      @NonNull TextView bjyBaseSettingRoomIdTextview, @NonNull TextView bjyBaseSettingTypeBeauty,
      @NonNull TextView bjyBaseSettingTypeCamera, @NonNull ScrollView bjyBaseSettingTypeContainer,
      @NonNull TextView bjyBaseSettingTypeMic, @NonNull TextView bjyBaseSettingTypeOther,
      @NonNull TextView bjyBaseSettingTypePpt, @NonNull TextView bjyBaseSettingTypeRoomControl) {
    this.rootView = rootView;
    this.bjyBaseSettingContainer = bjyBaseSettingContainer;
    this.bjyBaseSettingCopyRoomId = bjyBaseSettingCopyRoomId;
    this.bjyBaseSettingDivider = bjyBaseSettingDivider;
    this.bjyBaseSettingRoomIdContainer = bjyBaseSettingRoomIdContainer;
    this.bjyBaseSettingRoomIdTextview = bjyBaseSettingRoomIdTextview;
    this.bjyBaseSettingTypeBeauty = bjyBaseSettingTypeBeauty;
    this.bjyBaseSettingTypeCamera = bjyBaseSettingTypeCamera;
    this.bjyBaseSettingTypeContainer = bjyBaseSettingTypeContainer;
    this.bjyBaseSettingTypeMic = bjyBaseSettingTypeMic;
    this.bjyBaseSettingTypeOther = bjyBaseSettingTypeOther;
    this.bjyBaseSettingTypePpt = bjyBaseSettingTypePpt;
    this.bjyBaseSettingTypeRoomControl = bjyBaseSettingTypeRoomControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so the root's layout attributes are resolved against
    // it. Attaching is left to the addView call, which keeps root as the inflated layout rather
    // than the parent.
    View root = inflater.inflate(R.layout.uibase_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseSettingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and then checks the lookup; a break jumps past the return with id
    // still holding the failed ID. For example, if only bjy_base_setting_type_mic is missing, the
    // first eight lookups succeed, the ninth breaks, and the message names the mic ID.
    missingId: {
      id = R.id.bjy_base_setting_container;
      ScrollView bjyBaseSettingContainer = rootView.findViewById(id);
      if (bjyBaseSettingContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_copy_room_id;
      TextView bjyBaseSettingCopyRoomId = rootView.findViewById(id);
      if (bjyBaseSettingCopyRoomId == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_divider;
      View bjyBaseSettingDivider = rootView.findViewById(id);
      if (bjyBaseSettingDivider == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_room_id_container;
      LinearLayout bjyBaseSettingRoomIdContainer = rootView.findViewById(id);
      if (bjyBaseSettingRoomIdContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_room_id_textview;
      TextView bjyBaseSettingRoomIdTextview = rootView.findViewById(id);
      if (bjyBaseSettingRoomIdTextview == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_beauty;
      TextView bjyBaseSettingTypeBeauty = rootView.findViewById(id);
      if (bjyBaseSettingTypeBeauty == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_camera;
      TextView bjyBaseSettingTypeCamera = rootView.findViewById(id);
      if (bjyBaseSettingTypeCamera == null) {
        break missingId;
      }

      // bjy_base_setting_type_container is a second ScrollView, separate from
      // bjy_base_setting_container; both are required and checked on their own.
      id = R.id.bjy_base_setting_type_container;
      ScrollView bjyBaseSettingTypeContainer = rootView.findViewById(id);
      if (bjyBaseSettingTypeContainer == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_mic;
      TextView bjyBaseSettingTypeMic = rootView.findViewById(id);
      if (bjyBaseSettingTypeMic == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_other;
      TextView bjyBaseSettingTypeOther = rootView.findViewById(id);
      if (bjyBaseSettingTypeOther == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_ppt;
      TextView bjyBaseSettingTypePpt = rootView.findViewById(id);
      if (bjyBaseSettingTypePpt == null) {
        break missingId;
      }

      id = R.id.bjy_base_setting_type_room_control;
      TextView bjyBaseSettingTypeRoomControl = rootView.findViewById(id);
      if (bjyBaseSettingTypeRoomControl == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires the root to be that type; any other root type raises
      // ClassCastException even though all twelve children were found.
      return new UibaseSettingFragmentBinding((ConstraintLayout) rootView, bjyBaseSettingContainer,
          bjyBaseSettingCopyRoomId, bjyBaseSettingDivider, bjyBaseSettingRoomIdContainer,
          bjyBaseSettingRoomIdTextview, bjyBaseSettingTypeBeauty, bjyBaseSettingTypeCamera,
          bjyBaseSettingTypeContainer, bjyBaseSettingTypeMic, bjyBaseSettingTypeOther,
          bjyBaseSettingTypePpt, bjyBaseSettingTypeRoomControl);
    }
    // The resource name gives the message a readable identifier instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
