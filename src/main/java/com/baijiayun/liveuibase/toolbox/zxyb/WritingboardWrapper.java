/*
 * Connects a handwriting board's view model to the screen. Three subscriptions made in the
 * constructor bring connect status, scan on/off and each found device onto the main thread.
 * Connect status picks the entry icon and also goes to an optional ConnectStateCallback. Scan
 * events go only to an optional DeviceScanCallback and are dropped while it is null. Icons come
 * from Config by connect type and status, and an id left at 0 leaves the icon unchanged. onDestroy
 * disposes the subscriptions and drops both callbacks.
 */
package com.baijiayun.liveuibase.toolbox.zxyb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.widgets.dialog.BluetoothDeviceDialog;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 手写板入口：按连接方式与状态切换入口图标，转发扫描与连接状态，打开蓝牙设备列表
 */
public class WritingboardWrapper {

    /**
     * Called on the main thread: onStartScan and onStopScan follow the scan status stream, and
     * onScanDevice runs once per device found.
     */
    public interface DeviceScanCallback {
        void onStartScan();

        void onStopScan();

        void onScanDevice(BleDevice bleDevice);
    }

    public interface ConnectStateCallback {
        void onConnectStateChanged(LPConstants.ZXYBConnectStatus status);
    }

    /**
     * 入口图标：蓝牙与 USB 各有已连接、未连接、休眠三种
     */
    public static class Config {
        /**
         * Any id never set stays 0, and updateEntryIcon then keeps the current image.
         */
        private int bleConnectResId;
        private int bleDisconnectResId;
        private int bleSleepResId;
        private int usbConnectResId;
        private int usbDisconnectResId;
        private int usbSleepResId;

        public void setBleConnectResId(int bleConnectResId) {
            this.bleConnectResId = bleConnectResId;
        }

        public void setBleDisconnectResId(int bleDisconnectResId) {
            this.bleDisconnectResId = bleDisconnectResId;
        }

        public void setBleSleepResId(int bleSleepResId) {
            this.bleSleepResId = bleSleepResId;
        }

        public void setUsbConnectResId(int usbConnectResId) {
            this.usbConnectResId = usbConnectResId;
        }

        public void setUsbDisconnectResId(int usbDisconnectResId) {
            this.usbDisconnectResId = usbDisconnectResId;
        }

        public void setUsbSleepResId(int usbSleepResId) {
            this.usbSleepResId = usbSleepResId;
        }
    }

    /**
     * Passed to requestPermissions; the grant result goes to the activity's own callback, not to
     * this class.
     */
    private static final int REQUEST_CODE_BLE = 0x2B1E;

    private final AppCompatActivity activity;
    private final LiveRoom liveRoom;
    private final ImageView entryView;
    /**
     * Holds the three constructor subscriptions until onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty, so until setConfig every id is 0 and the icon is left alone.
     */
    private Config config = new Config();
    private DeviceScanCallback deviceScanCallback;
    private ConnectStateCallback connectStateCallback;

    public WritingboardWrapper(AppCompatActivity activity, LiveRoom liveRoom, ImageView entryView) {
        this.activity = activity;
        this.liveRoom = liveRoom;
        this.entryView = entryView;
        // Each event reads the callback field at that moment, so events that arrive before a
        // callback is set are not kept for it.
        disposables.add(liveRoom.getZXYBVM().getObservableOfConnectStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    updateEntryIcon(status);
                    if (connectStateCallback != null) {
                        connectStateCallback.onConnectStateChanged(status);
                    }
                }));
        disposables.add(liveRoom.getZXYBVM().getObservableOfScanStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanning -> {
                    if (deviceScanCallback == null) {
                        return;
                    }
                    if (scanning) {
                        deviceScanCallback.onStartScan();
                    } else {
                        deviceScanCallback.onStopScan();
                    }
                }));
        disposables.add(liveRoom.getZXYBVM().getObservableOfScanDevice()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(device -> {
                    if (deviceScanCallback != null) {
                        deviceScanCallback.onScanDevice(device);
                    }
                }));
    }

    public void setConfig(Config config) {
        this.config = config;
        // Applies the new icons at once from the current status, without waiting for the next
        // status event.
        updateEntryIcon(liveRoom.getZXYBVM().getConnectStatus());
    }

    public void setDeviceScanCallback(DeviceScanCallback deviceScanCallback) {
        this.deviceScanCallback = deviceScanCallback;
    }

    public void setConnectStateCallback(ConnectStateCallback connectStateCallback) {
        this.connectStateCallback = connectStateCallback;
    }

    private void updateEntryIcon(LPConstants.ZXYBConnectStatus status) {
        if (entryView == null || status == null) {
            return;
        }
        // The connect type is read when the icon updates, not taken from the event.
        boolean usb = liveRoom.getZXYBVM().getConnectType() == LPConstants.ZXYBConnectType.TYPE_USB;
        int resId;
        // Success and sleep have their own icons, and every other status, null aside, shows the
        // disconnected one. For example, USB plus sleep gives usbSleepResId.
        if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS) {
            resId = usb ? config.usbConnectResId : config.bleConnectResId;
        } else if (status == LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP) {
            resId = usb ? config.usbSleepResId : config.bleSleepResId;
        } else {
            resId = usb ? config.usbDisconnectResId : config.bleDisconnectResId;
        }
        if (resId != 0) {
            entryView.setImageResource(resId);
        }
    }

    /**
     * 有定位权限时直接打开蓝牙设备列表，否则先申请权限（扫描蓝牙设备需要定位权限）
     */
    public void showBleDialogWithPermission() {
        // Without fine location the dialog is not shown. Nothing here reopens it after the grant,
        // so the caller must call this method again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_BLE);
            return;
        }
        // The dialog starts from the view model's recent devices and is tagged with its class name
        // in the fragment manager.
        new BluetoothDeviceDialog(liveRoom)
                .setData(liveRoom.getZXYBVM().getRecentBleDevices())
                .show(activity.getSupportFragmentManager(), BluetoothDeviceDialog.class.getSimpleName());
    }

    public void onDestroy() {
        // Ends all three subscriptions; clearing the callbacks also drops the references to their
        // owners.
        disposables.dispose();
        deviceScanCallback = null;
        connectStateCallback = null;
    }
}
