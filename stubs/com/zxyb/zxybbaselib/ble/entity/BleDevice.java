// Stand-in for the handwriting pad SDK's Bluetooth device (com.zxyb.zxybbaselib.ble.entity): a pad found
// by a scan, by name and address.
package com.zxyb.zxybbaselib.ble.entity;

public class BleDevice {

    public String name;
    public String address;

    public String getName() {
        return name;
    }
}
