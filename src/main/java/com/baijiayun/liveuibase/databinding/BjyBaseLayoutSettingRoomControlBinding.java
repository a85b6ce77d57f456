/*
 * Binds the bjy_base_layout_setting_room_control layout to typed fields: a root ConstraintLayout,
 * six SettingSwitch views and twelve TextViews. Six of the text views form two open, close and
 * text groups for horizontal and vertical mirroring, and each switch has a TextView with a
 * matching name. Both inflate overloads end in bind, and bind may also be given a view inflated by
 * other code. bind looks up all eighteen children and throws NullPointerException naming the first
 * missing id, so a returned binding never holds a null field.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.SettingSwitch;

/**
 * Every field is final and assigned once by the private constructor. The class keeps no state
 * besides these view references.
 */
public final class BjyBaseLayoutSettingRoomControlBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The horizontal-mirror setting is three separate TextViews: close, open and a label. It is
     * not a SettingSwitch. The vertical-mirror fields below have the same shape.
     */
    @NonNull
    public final TextView bjyBaseSettingAllHorizontalMirrorClose;

    @NonNull
    public final TextView bjyBaseSettingAllHorizontalMirrorOpen;

    @NonNull
    public final TextView bjyBaseSettingAllHorizontalMirrorText;

    @NonNull
    public final TextView bjyBaseSettingAllVerticalMirrorClose;

    @NonNull
    public final TextView bjyBaseSettingAllVerticalMirrorOpen;

    @NonNull
    public final TextView bjyBaseSettingAllVerticalMirrorText;

    /**
     * Each SettingSwitch field from here on has a TextView field with the same stem right after
     * it.
     */
    @NonNull
    public final SettingSwitch bjyBaseSettingDownloadLoadSwitch;

    @NonNull
    public final TextView bjyBaseSettingDownloadLoadText;

    @NonNull
    public final SettingSwitch bjyBaseSettingForbidAllAudioSwitch;

    @NonNull
    public final TextView bjyBaseSettingForbidAllAudioText;

    @NonNull
    public final SettingSwitch bjyBaseSettingForbidAllSwitch;

    @NonNull
    public final TextView bjyBaseSettingForbidAllText;

    @NonNull
    public final SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch;

    @NonNull
    public final TextView bjyBaseSettingForbidRaiseHandsText;

    @NonNull
    public final ConstraintLayout bjyBaseSettingRoomControlContainer;

    @NonNull
    public final SettingSwitch bjyBaseSettingSeeTeacherSwitch;

    @NonNull
    public final TextView bjyBaseSettingSeeTeacherText;

    @NonNull
    public final SettingSwitch bjyBaseSettingUploadLoadSwitch;

    @NonNull
    public final TextView bjyBaseSettingUploadLoadText;

    /**
     * The constructor is private, so the only way to get an instance is through bind, after all
     * eighteen lookups have returned non-null views.
     */
    private BjyBaseLayoutSettingRoomControlBinding(@NonNull ConstraintLayout rootView,
                                                   @NonNull TextView bjyBaseSettingAllHorizontalMirrorClose,
                                                   @NonNull TextView bjyBaseSettingAllHorizontalMirrorOpen,
                                                   @NonNull TextView bjyBaseSettingAllHorizontalMirrorText,
                                                   @NonNull TextView bjyBaseSettingAllVerticalMirrorClose,
                                                   @NonNull TextView bjyBaseSettingAllVerticalMirrorOpen,
                                                   @NonNull TextView bjyBaseSettingAllVerticalMirrorText,
                                                   @NonNull SettingSwitch bjyBaseSettingDownloadLoadSwitch,
                                                   @NonNull TextView bjyBaseSettingDownloadLoadText,
                                                   @NonNull SettingSwitch bjyBaseSettingForbidAllAudioSwitch,
                                                   @NonNull TextView bjyBaseSettingForbidAllAudioText,
                                                   @NonNull SettingSwitch bjyBaseSettingForbidAllSwitch,
                                                   @NonNull TextView bjyBaseSettingForbidAllText,
                                                   @NonNull SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch,
                                                   @NonNull TextView bjyBaseSettingForbidRaiseHandsText,
                                                   @NonNull ConstraintLayout bjyBaseSettingRoomControlContainer,
                                                   @NonNull SettingSwitch bjyBaseSettingSeeTeacherSwitch,
                                                   @NonNull TextView bjyBaseSettingSeeTeacherText,
                                                   @NonNull SettingSwitch bjyBaseSettingUploadLoadSwitch,
                                                   @NonNull TextView bjyBaseSettingUploadLoadText) {
        this.rootView = rootView;
        this.bjyBaseSettingAllHorizontalMirrorClose = bjyBaseSettingAllHorizontalMirrorClose;
        this.bjyBaseSettingAllHorizontalMirrorOpen = bjyBaseSettingAllHorizontalMirrorOpen;
        this.bjyBaseSettingAllHorizontalMirrorText = bjyBaseSettingAllHorizontalMirrorText;
        this.bjyBaseSettingAllVerticalMirrorClose = bjyBaseSettingAllVerticalMirrorClose;
        this.bjyBaseSettingAllVerticalMirrorOpen = bjyBaseSettingAllVerticalMirrorOpen;
        this.bjyBaseSettingAllVerticalMirrorText = bjyBaseSettingAllVerticalMirrorText;
        this.bjyBaseSettingDownloadLoadSwitch = bjyBaseSettingDownloadLoadSwitch;
        this.bjyBaseSettingDownloadLoadText = bjyBaseSettingDownloadLoadText;
        this.bjyBaseSettingForbidAllAudioSwitch = bjyBaseSettingForbidAllAudioSwitch;
        this.bjyBaseSettingForbidAllAudioText = bjyBaseSettingForbidAllAudioText;
        this.bjyBaseSettingForbidAllSwitch = bjyBaseSettingForbidAllSwitch;
        this.bjyBaseSettingForbidAllText = bjyBaseSettingForbidAllText;
        this.bjyBaseSettingForbidRaiseHandsSwitch = bjyBaseSettingForbidRaiseHandsSwitch;
        this.bjyBaseSettingForbidRaiseHandsText = bjyBaseSettingForbidRaiseHandsText;
        this.bjyBaseSettingRoomControlContainer = bjyBaseSettingRoomControlContainer;
        this.bjyBaseSettingSeeTeacherSwitch = bjyBaseSettingSeeTeacherSwitch;
        this.bjyBaseSettingSeeTeacherText = bjyBaseSettingSeeTeacherText;
        this.bjyBaseSettingUploadLoadSwitch = bjyBaseSettingUploadLoadSwitch;
        this.bjyBaseSettingUploadLoadText = bjyBaseSettingUploadLoadText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated with no container, so it has no parent layout params and is left
        // unattached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyBaseLayoutSettingRoomControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root itself. With true it would
        // return the parent, and bind would then search the wrong view.
        View root = inflater.inflate(R.layout.bjy_base_layout_setting_room_control, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyBaseLayoutSettingRoomControlBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this block and skips the return, falling through to the
        // throw. id keeps the last id assigned, which is the one that was not found.
        missingId:
        {
            // The lookup order decides which id gets reported. With several views missing, only
            // the earliest in this sequence appears in the exception.
            id = R.id.bjy_base_setting_all_horizontal_mirror_close;
            TextView bjyBaseSettingAllHorizontalMirrorClose = rootView.findViewById(id);
            if (bjyBaseSettingAllHorizontalMirrorClose == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_all_horizontal_mirror_open;
            TextView bjyBaseSettingAllHorizontalMirrorOpen = rootView.findViewById(id);
            if (bjyBaseSettingAllHorizontalMirrorOpen == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_all_horizontal_mirror_text;
            TextView bjyBaseSettingAllHorizontalMirrorText = rootView.findViewById(id);
            if (bjyBaseSettingAllHorizontalMirrorText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_all_vertical_mirror_close;
            TextView bjyBaseSettingAllVerticalMirrorClose = rootView.findViewById(id);
            if (bjyBaseSettingAllVerticalMirrorClose == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_all_vertical_mirror_open;
            TextView bjyBaseSettingAllVerticalMirrorOpen = rootView.findViewById(id);
            if (bjyBaseSettingAllVerticalMirrorOpen == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_all_vertical_mirror_text;
            TextView bjyBaseSettingAllVerticalMirrorText = rootView.findViewById(id);
            if (bjyBaseSettingAllVerticalMirrorText == null) {
                break missingId;
            }

            // From here on, each setting is looked up as its switch and then its text.
            id = R.id.bjy_base_setting_download_load_switch;
            SettingSwitch bjyBaseSettingDownloadLoadSwitch = rootView.findViewById(id);
            if (bjyBaseSettingDownloadLoadSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_download_load_text;
            TextView bjyBaseSettingDownloadLoadText = rootView.findViewById(id);
            if (bjyBaseSettingDownloadLoadText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_all_audio_switch;
            SettingSwitch bjyBaseSettingForbidAllAudioSwitch = rootView.findViewById(id);
            if (bjyBaseSettingForbidAllAudioSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_all_audio_text;
            TextView bjyBaseSettingForbidAllAudioText = rootView.findViewById(id);
            if (bjyBaseSettingForbidAllAudioText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_all_switch;
            SettingSwitch bjyBaseSettingForbidAllSwitch = rootView.findViewById(id);
            if (bjyBaseSettingForbidAllSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_all_text;
            TextView bjyBaseSettingForbidAllText = rootView.findViewById(id);
            if (bjyBaseSettingForbidAllText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_raise_hands_switch;
            SettingSwitch bjyBaseSettingForbidRaiseHandsSwitch = rootView.findViewById(id);
            if (bjyBaseSettingForbidRaiseHandsSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_forbid_raise_hands_text;
            TextView bjyBaseSettingForbidRaiseHandsText = rootView.findViewById(id);
            if (bjyBaseSettingForbidRaiseHandsText == null) {
                break missingId;
            }

            // The cast sits midway through the lookups. If the root is not a ConstraintLayout, the
            // fourteen earlier lookups have already run. A missing id among those fourteen is
            // still reported as NullPointerException before the cast is reached. Otherwise
            // ClassCastException is thrown before the last four lookups.
            ConstraintLayout bjyBaseSettingRoomControlContainer = (ConstraintLayout) rootView;

            // The see-teacher and upload lookups run only after the cast has succeeded.
            id = R.id.bjy_base_setting_see_teacher_switch;
            SettingSwitch bjyBaseSettingSeeTeacherSwitch = rootView.findViewById(id);
            if (bjyBaseSettingSeeTeacherSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_see_teacher_text;
            TextView bjyBaseSettingSeeTeacherText = rootView.findViewById(id);
            if (bjyBaseSettingSeeTeacherText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_upload_load_switch;
            SettingSwitch bjyBaseSettingUploadLoadSwitch = rootView.findViewById(id);
            if (bjyBaseSettingUploadLoadSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_upload_load_text;
            TextView bjyBaseSettingUploadLoadText = rootView.findViewById(id);
            if (bjyBaseSettingUploadLoadText == null) {
                break missingId;
            }

            // This point is reached only when all eighteen lookups found a view. The cast root is
            // passed as rootView, and the container variable, which holds the same object, is
            // passed as the container field.
            return new BjyBaseLayoutSettingRoomControlBinding((ConstraintLayout) rootView,
                    bjyBaseSettingAllHorizontalMirrorClose, bjyBaseSettingAllHorizontalMirrorOpen,
                    bjyBaseSettingAllHorizontalMirrorText, bjyBaseSettingAllVerticalMirrorClose,
                    bjyBaseSettingAllVerticalMirrorOpen, bjyBaseSettingAllVerticalMirrorText,
                    bjyBaseSettingDownloadLoadSwitch, bjyBaseSettingDownloadLoadText,
                    bjyBaseSettingForbidAllAudioSwitch, bjyBaseSettingForbidAllAudioText,
                    bjyBaseSettingForbidAllSwitch, bjyBaseSettingForbidAllText,
                    bjyBaseSettingForbidRaiseHandsSwitch, bjyBaseSettingForbidRaiseHandsText,
                    bjyBaseSettingRoomControlContainer, bjyBaseSettingSeeTeacherSwitch,
                    bjyBaseSettingSeeTeacherText, bjyBaseSettingUploadLoadSwitch,
                    bjyBaseSettingUploadLoadText);
        }
        // For example, if every view exists except the upload switch, the first sixteen lookups
        // pass and id is left as R.id.bjy_base_setting_upload_load_switch. The upload text lookup
        // is never tried, and the message ends with the switch's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is thrown as NullPointerException even though nothing was dereferenced.
        // Callers that handle a missing view have to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
