/*
 * Holds typed references to the views of the bjy_base_layout_setting_other layout: a root
 * ConstraintLayout with three TextViews and one AppCompatImageView beneath it. Both inflate
 * overloads inflate that layout and pass the root to bind, and bind can also be given a view that
 * other code has already inflated. bind finds each required child by id and builds an instance
 * only once all four are found, so every public field is non-null after construction.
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

public final class BjyBaseLayoutSettingOtherBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView bjyBaseSettingBluetoothText;

    @NonNull
    public final TextView bjyBaseSettingConnectTv;

    @NonNull
    public final AppCompatImageView bjyBaseSettingConnectedCheckbox;

    @NonNull
    public final TextView bjyBaseSettingConnectedDeviceTv;

    /**
     * This is the same object as rootView, because bind passes the cast layout root for both.
     */
    @NonNull
    public final ConstraintLayout bjyBaseSettingOtherContainer;

    private BjyBaseLayoutSettingOtherBinding(@NonNull ConstraintLayout rootView,
                                             @NonNull TextView bjyBaseSettingBluetoothText,
                                             @NonNull TextView bjyBaseSettingConnectTv,
                                             @NonNull AppCompatImageView bjyBaseSettingConnectedCheckbox,
                                             @NonNull TextView bjyBaseSettingConnectedDeviceTv,
                                             @NonNull ConstraintLayout bjyBaseSettingOtherContainer) {
        this.rootView = rootView;
        this.bjyBaseSettingBluetoothText = bjyBaseSettingBluetoothText;
        this.bjyBaseSettingConnectTv = bjyBaseSettingConnectTv;
        this.bjyBaseSettingConnectedCheckbox = bjyBaseSettingConnectedCheckbox;
        this.bjyBaseSettingConnectedDeviceTv = bjyBaseSettingConnectedDeviceTv;
        this.bjyBaseSettingOtherContainer = bjyBaseSettingOtherContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload inflates with no container, so the root gets no layout params from a
        // parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjyBaseLayoutSettingOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and a given parent only supplies layout params.
        // Attaching is done separately below so that bind receives the inflated layout root and
        // not the parent, which inflate would return if it attached.
        View root = inflater.inflate(R.layout.bjy_base_layout_setting_other, parent, false);
        // A null parent with attachToParent true fails at addView, so callers must pass a parent
        // whenever they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjyBaseLayoutSettingOtherBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block and skips the return. id still holds
        // the id that was not found, which the code after the block reports.
        missingId:
        {
            id = R.id.bjy_base_setting_bluetooth_text;
            TextView bjyBaseSettingBluetoothText = rootView.findViewById(id);
            if (bjyBaseSettingBluetoothText == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_connect_tv;
            TextView bjyBaseSettingConnectTv = rootView.findViewById(id);
            if (bjyBaseSettingConnectTv == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_connected_checkbox;
            AppCompatImageView bjyBaseSettingConnectedCheckbox = rootView.findViewById(id);
            if (bjyBaseSettingConnectedCheckbox == null) {
                break missingId;
            }

            id = R.id.bjy_base_setting_connected_device_tv;
            TextView bjyBaseSettingConnectedDeviceTv = rootView.findViewById(id);
            if (bjyBaseSettingConnectedDeviceTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
            ConstraintLayout bjyBaseSettingOtherContainer = (ConstraintLayout) rootView;

            return new BjyBaseLayoutSettingOtherBinding((ConstraintLayout) rootView, bjyBaseSettingBluetoothText,
                    bjyBaseSettingConnectTv, bjyBaseSettingConnectedCheckbox, bjyBaseSettingConnectedDeviceTv,
                    bjyBaseSettingOtherContainer);
        }
        // For example, if connect_tv is missing, the first lookup passes and id is left as
        // R.id.bjy_base_setting_connect_tv. The message then ends with that id's full
        // package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
