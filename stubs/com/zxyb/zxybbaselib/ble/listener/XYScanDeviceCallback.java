// Stand-in for the handwriting pad SDK's scan callback (com.zxyb.zxybbaselib.ble.listener): a Bluetooth
// scan starting, finding a pad, and stopping.
package com.zxyb.zxybbaselib.ble.listener;

import com.zxyb.zxybbaselib.ble.entity.BleDevice;

public interface XYScanDeviceCallback {
    void onStartScan();

    void onScanDevice(BleDevice bleDevice);

    void onStopScan();
}
