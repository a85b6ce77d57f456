/*
 * Binds one bluetooth device row to typed fields: a RelativeLayout holding the device name text
 * and a status shown as both an icon and a text. inflate builds the row, and bind collects the
 * three children or throws, naming the first one not found.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.R;

public final class UibaseBluetoothItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView uiBaseBleDeviceName;

  @NonNull
  public final AppCompatImageView uiBaseBleDeviceStatusIv;

  @NonNull
  public final TextView uiBaseBleDeviceStatusTv;

  /**
   * Private, so instances come only from bind, with every view already checked as non-null.
   */
  private UibaseBluetoothItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView uiBaseBleDeviceName, @NonNull AppCompatImageView uiBaseBleDeviceStatusIv,
      @NonNull TextView uiBaseBleDeviceStatusTv) {
    this.rootView = rootView;
    this.uiBaseBleDeviceName = uiBaseBleDeviceName;
    this.uiBaseBleDeviceStatusIv = uiBaseBleDeviceStatusIv;
    this.uiBaseBleDeviceStatusTv = uiBaseBleDeviceStatusTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UibaseBluetoothItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the row detached and adds it to the parent only when asked; a null parent with
    // attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.uibase_bluetooth_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UibaseBluetoothItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      // Lookups run name, status icon, then status text, and the first absent one is the one
      // reported.
      id = R.id.ui_base_ble_device_name;
      TextView uiBaseBleDeviceName = rootView.findViewById(id);
      if (uiBaseBleDeviceName == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_iv;
      // A view with this ID that is not an AppCompatImageView makes the assignment throw
      // ClassCastException.
      AppCompatImageView uiBaseBleDeviceStatusIv = rootView.findViewById(id);
      if (uiBaseBleDeviceStatusIv == null) {
        break missingId;
      }

      id = R.id.ui_base_ble_device_status_tv;
      TextView uiBaseBleDeviceStatusTv = rootView.findViewById(id);
      if (uiBaseBleDeviceStatusTv == null) {
        break missingId;
      }

      // Throws ClassCastException here, after all three lookups succeed, if the row's root is not
      // a RelativeLayout.
      return new UibaseBluetoothItemBinding((RelativeLayout) rootView, uiBaseBleDeviceName,
          uiBaseBleDeviceStatusIv, uiBaseBleDeviceStatusTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
