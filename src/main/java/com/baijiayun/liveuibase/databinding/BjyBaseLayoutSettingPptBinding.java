/*
 * Binds the bjy_base_layout_setting_ppt layout to typed fields: five SettingSwitch views, six
 * TextViews and the root ConstraintLayout. Both inflate overloads send the inflated root into
 * bind, which can also be called on a view inflated elsewhere. bind casts the root first, then
 * finds the eleven children in a fixed order and stops at the first missing one with an exception
 * that names its resource id. A returned binding therefore has every field set, and
 * bjyBaseSettingPptContainer and getRoot() refer to the same view.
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

public final class BjyBaseLayoutSettingPptBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bjyBaseSettingPptContainer;

    @NonNull
    public final SettingSwitch bjyBaseSettingPptQualitySwitch;

    @NonNull
    public final TextView bjyBaseSettingPptQualityText;

    @NonNull
    public final TextView bjyBaseSettingPptQualityTipText;

    @NonNull
    public final SettingSwitch bjyBaseSettingPptRemarkSwitch;

    @NonNull
    public final TextView bjyBaseSettingPptRemarkText;

    @NonNull
    public final SettingSwitch bjyBaseSettingPptShowTypeSwitch;

    @NonNull
    public final TextView bjyBaseSettingPptShowTypeText;

    @NonNull
    public final SettingSwitch bjyBaseSettingPptViewTypeSwitch;

    @NonNull
    public final TextView bjyBaseSettingPptViewTypeText;

    @NonNull
    public final SettingSwitch bjyBaseSettingStudentPreviewSwitch;

    @NonNull
    public final TextView bjyBaseSettingStudentPreviewText;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private BjyBaseLayoutSettingPptBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull ConstraintLayout bjyBaseSettingPptContainer,
                                           @NonNull SettingSwitch bjyBaseSettingPptQualitySwitch,
                                           @NonNull TextView bjyBaseSettingPptQualityText,
                                           @NonNull TextView bjyBaseSettingPptQualityTipText,
                                           @NonNull SettingSwitch bjyBaseSettingPptRemarkSwitch,
                                           @NonNull TextView bjyBaseSettingPptRemarkText,
                                           @NonNull SettingSwitch bjyBaseSettingPptShowTypeSwitch,
                                           @NonNull TextView bjyBaseSettingPptShowTypeText,
                                           @NonNull SettingSwitch bjyBaseSettingPptViewTypeSwitch,
                                           @NonNull TextView bjyBaseSettingPptViewTypeText,
                                           @NonNull SettingSwitch bjyBaseSettingStudentPreviewSwitch,
                                           @NonNull TextView bjyBaseSettingStudentPreviewText) {
        this.rootView = rootView;
        this.bjyBaseSettingPptContainer = bjyBaseSettingPptContainer;
        this.bjyBaseSettingPptQualitySwitch = bjyBaseSettingPptQualitySwitch;
        this.bjyBaseSettingPptQualityText = bjyBaseSettingPptQualityText;
        this.bjyBaseSettingPptQualityTipText = bjyBaseSettingPptQualityTipText;
        this.bjyBaseSettingPptRemarkSwitch = bjyBaseSettingPptRemarkSwitch;
        this.bjyBaseSettingPptRemarkText = bjyBaseSettingPptRemarkText;
        this.bjyBaseSettingPptShowTypeSwitch = bjyBaseSettingPptShowTypeSwitch;
        this.bjyBaseSettingPptShowTypeText = bjyBaseSettingPptShowTypeText;
        this.bjyBaseSettingPptViewTypeSwitch = bjyBaseSettingPptViewTypeSwitch;
        this.bjyBaseSettingPptViewTypeText = bjyBaseSettingPptViewTypeText;
        this.bjyBaseSettingStudentPreviewSwitch = bjyBaseSettingStudentPreviewSwitch;
        this.bjyBaseSettingStudentPreviewText = bjyBaseSettingStudentPreviewText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the parentless overload. The root is inflated with no container, so it carries
        // no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyBaseLayoutSettingPptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout's own root even when a parent is given.
        // Attaching is done by hand below, so bind never receives the parent by mistake.
        View root = inflater.inflate(R.layout.bjy_base_layout_setting_ppt, parent, false);
        // attachToParent set to true requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyBaseLayoutSettingPptBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup. A root of another type fails with ClassCastException
        // even when every child id is present.
        ConstraintLayout bjyBaseSettingPptContainer = (ConstraintLayout) rootView;

        int id;
        // A break from any check below jumps past the return to the throw at the end. The variable
        // id is left holding the id that failed.
        missingId:
        {
            // Lookups run in this order. When several ids are missing, only the first one in this
            // sequence is reported.
            id = R.id.bjy_base_setting_ppt_quality_switch;
            SettingSwitch bjyBaseSettingPptQualitySwitch = rootView.findViewById(id);
            if (bjyBaseSettingPptQualitySwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_quality_text;
            TextView bjyBaseSettingPptQualityText = rootView.findViewById(id);
            if (bjyBaseSettingPptQualityText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_quality_tip_text;
            TextView bjyBaseSettingPptQualityTipText = rootView.findViewById(id);
            if (bjyBaseSettingPptQualityTipText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_remark_switch;
            SettingSwitch bjyBaseSettingPptRemarkSwitch = rootView.findViewById(id);
            if (bjyBaseSettingPptRemarkSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_remark_text;
            TextView bjyBaseSettingPptRemarkText = rootView.findViewById(id);
            if (bjyBaseSettingPptRemarkText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_show_type_switch;
            SettingSwitch bjyBaseSettingPptShowTypeSwitch = rootView.findViewById(id);
            if (bjyBaseSettingPptShowTypeSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_show_type_text;
            TextView bjyBaseSettingPptShowTypeText = rootView.findViewById(id);
            if (bjyBaseSettingPptShowTypeText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_view_type_switch;
            SettingSwitch bjyBaseSettingPptViewTypeSwitch = rootView.findViewById(id);
            if (bjyBaseSettingPptViewTypeSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_ppt_view_type_text;
            TextView bjyBaseSettingPptViewTypeText = rootView.findViewById(id);
            if (bjyBaseSettingPptViewTypeText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_student_preview_switch;
            SettingSwitch bjyBaseSettingStudentPreviewSwitch = rootView.findViewById(id);
            if (bjyBaseSettingStudentPreviewSwitch == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_student_preview_text;
            TextView bjyBaseSettingStudentPreviewText = rootView.findViewById(id);
            if (bjyBaseSettingStudentPreviewText == null) {
                break missingId;
            }

            // This point is reached only when all eleven lookups succeed. The root is passed
            // twice, as rootView and as the container field.
            return new BjyBaseLayoutSettingPptBinding((ConstraintLayout) rootView, bjyBaseSettingPptContainer,
                    bjyBaseSettingPptQualitySwitch, bjyBaseSettingPptQualityText, bjyBaseSettingPptQualityTipText,
                    bjyBaseSettingPptRemarkSwitch, bjyBaseSettingPptRemarkText, bjyBaseSettingPptShowTypeSwitch,
                    bjyBaseSettingPptShowTypeText, bjyBaseSettingPptViewTypeSwitch, bjyBaseSettingPptViewTypeText,
                    bjyBaseSettingStudentPreviewSwitch, bjyBaseSettingStudentPreviewText);
        }
        // For example, if only the remark text is missing, the first four lookups pass and id is
        // left as R.id.bjy_base_setting_ppt_remark_text. The exception message ends with that id's
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, so code that wants to handle a
        // layout lacking one of these ids has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
