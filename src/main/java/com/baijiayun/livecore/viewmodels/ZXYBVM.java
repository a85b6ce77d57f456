/*
 * Declares the contract for a handwriting board found over BLE: scanning with streams of found
 * devices and scan status, connect and close calls, streams of data packets, soft keys and
 * buttons, and a settable work state and region.
 */
package com.baijiayun.livecore.viewmodels;

import android_serialport_api.DeviceInfo;
import android_serialport_api.XYDataPacket;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPBleDevice;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;

import io.reactivex.Observable;

import java.util.List;

public interface ZXYBVM {
    void startScan();

    void stopScan();

    Observable<BleDevice> getObservableOfScanDevice();

    Observable<Boolean> getObservableOfScanStatus();

    void connectZXYB(String name);

    void connectZXYB();

    void closeZXYB();

    DeviceInfo getConnectedDevice();

    List<LPBleDevice> getRecentBleDevices();

    void destroy();

    boolean enableUseHandWritingBoard();

    Observable<XYDataPacket> getObservableOfXYDataPacket();

    Observable<Integer> getObservableOfSoftKey();

    Observable<Integer> getObservableOfBtnIndex();

    void setWorkState(boolean isWorking);

    /**
     * @param isReal    是输入实际值还是占比，占比值在0~1之间
     */
    void setWorkRegion(int x, int y, int width, int height, boolean isReal);

    /**
     * Connection status is offered both as a stream of changes and as a current value through
     * getConnectStatus.
     */
    Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus();

    LPConstants.ZXYBConnectStatus getConnectStatus();

    LPConstants.ZXYBConnectType getConnectType();
}
