/*
 * Model of a handwriting-board BLE device, built from an address and name or from a scanned
 * BleDevice and mapped by Gson. Identity rests only on address, so sets and maps treat devices
 * with the same address as one entry whatever their other fields hold.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

/**
 * 手写板蓝牙设备，以地址区分；最近连接的设备存在本地
 */
public class LPBleDevice {
    @SerializedName("address")
    public String address;
    @SerializedName("name")
    public String name;
    /**
     * 最近一次连接的时间，毫秒
     */
    @SerializedName("timestamp")
    public long timestamp;
    /**
     * 主动连接过的设备
     */
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("is_whitelist")
    public boolean isWhitelist;
    /**
     * Status and scan time are transient, held in memory only; status starts at
     * CONNECT_STATUS_UNIT for every new object.
     */
    public transient LPConstants.ZXYBConnectStatus status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
    private transient long scanTimestamp;

    public LPBleDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public LPBleDevice(String address, String name, boolean isWhitelist) {
        this(address, name);
        this.isWhitelist = isWhitelist;
    }

    public LPBleDevice(BleDevice bleDevice) {
        this(bleDevice.address, bleDevice.name);
    }

    /**
     * Overwrites timestamp with the current wall-clock time, so the most recent connection always
     * wins.
     */
    public void updateConnectTime() {
        timestamp = System.currentTimeMillis();
    }

    public long getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(long scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public boolean isWhitelistDevice() {
        return isWhitelist;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null addresses as equal, so two devices without an address
        // compare equal.
        return o instanceof LPBleDevice && TextUtils.equals(address, ((LPBleDevice) o).address);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null address hashes to 0, the same for every null-address device.
        return address == null ? 0 : address.hashCode();
    }
}
