/*
 * Connects the handwriting-board SDK's static callbacks and commands to observable state for the
 * live room. When the partner config enables the board, the constructor loads remembered Bluetooth
 * devices from MMKV, builds the environment callback, and registers scan, environment and data
 * callbacks with ZXYBSDK. Each callback pushes values into an LPKVOSubject that the
 * getObservableOf methods expose. Connection events update the connect status and, for BLE, the
 * recent-device set saved back to MMKV. Connect, close, scan and work-region calls go straight to
 * ZXYBSDK, and destroy closes the device and unregisters the callbacks.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import android_serialport_api.DeviceInfo;
import android_serialport_api.XYDataAvailableCallback;
import android_serialport_api.XYDataPacket;
import android_serialport_api.XYEnvNotifyProcCallback;
import android_serialport_api.XYEnvPacket;
import android_serialport_api.ZXYBSDK;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.tencent.mmkv.MMKV;
import com.zxyb.zxybbaselib.ble.entity.BleDevice;
import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LPZXYBViewModel extends LPBaseViewModel implements ZXYBVM {
    private static final String TAG = "zxyb";
    private XYScanDeviceCallback scanCallback;
    private LPConstants.ZXYBConnectStatus connectStatus;
    private XYEnvNotifyProcCallback envNotifyCallback;
    private static final String BLUETOOTH = "bluetooth";
    private MMKV kvStore;
    /**
     * Keyed by LPBleDevice equality; onEnvPacket removes before it adds again, so a reconnected
     * device is replaced by the entry with the fresh connect time.
     */
    private final Set<LPBleDevice> recentDevices = new HashSet<>();

    /**
     * Starts at the unknown status, so getConnectStatus returns a value before any event; the
     * other subjects start without a value.
     */
    private final LPKVOSubject<LPConstants.ZXYBConnectStatus> connectStatusSubject = new LPKVOSubject<>(LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN);
    private final LPKVOSubject<Boolean> scanStatusSubject = new LPKVOSubject<>();
    private final LPKVOSubject<BleDevice> scanDeviceSubject = new LPKVOSubject<>();
    private final LPKVOSubject<XYDataPacket> xyDataSubject = new LPKVOSubject<>();
    private final LPKVOSubject<Integer> btnIndexSubject = new LPKVOSubject<>();
    private final LPKVOSubject<Integer> softKeySubject = new LPKVOSubject<>();


    public LPZXYBViewModel(LPSDKContext context) {
        super(context);
        // With the board disabled, no callbacks are registered and kvStore stays null.
        if (enableUseHandWritingBoard()) {
            initHandWritingBoard();
        }
    }

    private void initHandWritingBoard() {
        // Must run before the registrations below, because it assigns envNotifyCallback, which is
        // registered there.
        loadRecentDevices();
        scanCallback = new XYScanDeviceCallback() {
            @Override
            public void onStartScan() {
                scanStatusSubject.setParameter(true);
            }

            @Override
            public void onScanDevice(BleDevice bleDevice) {
                final String name = bleDevice.getName();
                // Only devices whose name starts with one of these prefixes are reported; devices
                // without a name are dropped.
                if (name != null && (name.startsWith("ZXY") || name.startsWith("XJ"))) {
                    scanDeviceSubject.setParameter(bleDevice);
                }
            }

            @Override
            public void onStopScan() {
                scanStatusSubject.setParameter(false);
            }
        };
        ZXYBSDK.setScanCallBack(scanCallback);
        ZXYBSDK.setXYEnvCallBack(envNotifyCallback);
        ZXYBSDK.setXYDataCallBack(new XYDataAvailableCallback() {
            @Override
            public void onXYPackDataProc(XYDataPacket xyDataPacket) {
                LPLogger.d(TAG, "onXYPackDataProc " + xyDataPacket.toString());
                // Pen packets are forwarded only for teachers, assistants, users holding drawing
                // auth, or when liveDisableGrantStudentBrush equals 1; otherwise they are only
                // logged.
                if (getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Teacher
                        || getLPSDKContext().getCurrentUser().getType() == LPConstants.LPUserType.Assistant
                        || getLPSDKContext().getSpeakQueueVM().getDrawingAuth()
                        || getLPSDKContext().getPartnerConfig().liveDisableGrantStudentBrush == 1) {
                    xyDataSubject.setParameter(xyDataPacket);
                }
            }

            @Override
            public void onBtnIndexCallBack(int index) {
                LPLogger.d(TAG, "onBtnIndexCallBack " + index);
                btnIndexSubject.setParameter(index);
            }

            @Override
            public void onSoftKeyCallBack(int key) {
                LPLogger.d(TAG, "onSoftKeyCallBack " + key);
                softKeySubject.setParameter(key);
            }
        });
    }

    private void loadRecentDevices() {
        // Recent devices are kept only for BLE, as one JSON array under a single key in the store
        // of the same name; an empty stored value or a null parse result leaves the set empty.
        if(getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE){
            kvStore = MMKV.mmkvWithID(BLUETOOTH);
            String stringData = kvStore.decodeString(BLUETOOTH, "");
            if (!TextUtils.isEmpty(stringData)) {
                List<LPBleDevice> newList = LPJsonUtils.parseJsonArray(stringData, LPBleDevice.class);
                if (newList != null){
                    recentDevices.addAll(newList);
                }
            }
        }
        envNotifyCallback = xyEnvPacket -> onEnvPacket(xyEnvPacket);
    }

    private void onEnvPacket(XYEnvPacket envPacket) {
        // Sleep takes precedence over the reported connect status.
        if (envPacket.isSleep) {
            connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SLEEP;
        }else{
            connectStatus = LPConstants.ZXYBConnectStatus.from(envPacket.connectStatus);
        }
        LPLogger.d(TAG, "connectStatus:" + connectStatus);
        connectStatusSubject.setParameter(connectStatus);
        // On a BLE connect status of 1, the connected device replaces any equal entry with a fresh
        // connect time and the set is saved. Then each remembered device is marked successful if
        // its address matches, and any other device is reset.
        if (envPacket.connectStatus == 1 && getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE) {
            DeviceInfo deviceInfo = ZXYBSDK.XYGetDeviceInfo();
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.bleName)){
                final LPBleDevice bleDevice = new LPBleDevice(deviceInfo.bleAdress, deviceInfo.bleName, true);
                bleDevice.isActive = true; // 代表主动连接
                recentDevices.remove(bleDevice);
                bleDevice.updateConnectTime();
                recentDevices.add(bleDevice);
                LPLogger.d(TAG, "bleDevices:" + LPJsonUtils.toJsonArray(recentDevices).toString());
                // The set is saved before the loop below sets statuses, so the saved JSON reflects
                // each entry's status as it was at that point.
                kvStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(recentDevices).toString());
                for (LPBleDevice item : recentDevices) {
                    if (TextUtils.equals(item.address, deviceInfo.bleAdress)) {
                        item.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_SUCCESS;
                    } else {
                        item.status = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNIT;
                    }
                }
            }
        }
    }

    @Override
    public boolean enableUseHandWritingBoard() {
        return getLPSDKContext().getPartnerConfig().liveEnableUseHandWritingBoard;
    }

    @Override
    public void connectZXYB(String address) {
        final LPConstants.ZXYBConnectType connectType = getConnectType();
        switch (connectType) {
            case TYPE_BLE:
                if (!TextUtils.isEmpty(address)) {
                    ZXYBSDK.XYOpenBle(address);
                }
                break;
            case TYPE_SERIALPORT:
                ZXYBSDK.XYOpenSeralPort(1, true);
                break;
            case TYPE_USB:
                ZXYBSDK.XYOpenUsb(4, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void connectZXYB() {
        // For BLE, the empty address means no connection is attempted; only serial and USB open
        // here.
        connectZXYB("");
    }

    @Override
    public void closeZXYB() {
        // A connected BLE device is removed from the recent set and the change is saved, so it is
        // no longer remembered; the status then resets to unknown.
        final DeviceInfo connectedDevice = ZXYBSDK.XYGetDeviceInfo();
        if(connectedDevice != null){
            if(getConnectType() == LPConstants.ZXYBConnectType.TYPE_BLE){
                recentDevices.remove(new LPBleDevice(connectedDevice.bleAdress, connectedDevice.bleName));
                kvStore.encode(BLUETOOTH, LPJsonUtils.toJsonArray(recentDevices).toString());
            }
        }
        ZXYBSDK.XYClose();
        connectStatus = LPConstants.ZXYBConnectStatus.CONNECT_STATUS_UNKOWN;
        connectStatusSubject.setParameter(connectStatus);
    }

    @Override
    public void startScan() {
        ZXYBSDK.scanBluetool();
    }

    @Override
    public void stopScan() {
        ZXYBSDK.stopScan();
    }

    @Override
    public void setWorkRegion(int left, int top, int right, int bottom, boolean showBoarder) {
        ZXYBSDK.XYSetWorkRegion(left, top, right, bottom, showBoarder);
    }

    @Override
    public void setWorkState(boolean work) {
        ZXYBSDK.XYsetWorkState(work);
    }

    @Override
    public void destroy() {
        // Unlike closeZXYB, destroy does not touch the recent devices or publish a status.
        super.destroy();
        ZXYBSDK.XYClose();
        ZXYBSDK.removeScanCallBack(scanCallback);
        ZXYBSDK.removeXYEnvNotifyProcCallback(envNotifyCallback);
    }

    @Override
    public DeviceInfo getConnectedDevice() {
        return ZXYBSDK.XYGetDeviceInfo();
    }

    @Override
    public List<LPBleDevice> getRecentBleDevices() {
        // Returns a new list, newest connection first; changing it does not affect the stored set.
        final List<LPBleDevice> result = new ArrayList<>(recentDevices);
        Collections.sort(result, (LPBleDevice o1, LPBleDevice o2) -> compareByTimestamp(o1, o2));
        return result;
    }

    /**
     * Sorts by descending timestamp: o1 at 100 and o2 at 200 returns 1, which places o2 first;
     * equal timestamps return 0.
     */
    private static int compareByTimestamp(LPBleDevice o1, LPBleDevice o2) {
        if (o1.timestamp == o2.timestamp) {
            return 0;
        } else {
            return o2.timestamp - o1.timestamp > 0 ? 1 : -1;
        }
    }

    @Override
    public Observable<LPConstants.ZXYBConnectStatus> getObservableOfConnectStatus() {
        // Each call returns a new observable of the subject's value changes.
        return connectStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public LPConstants.ZXYBConnectStatus getConnectStatus() {
        return connectStatusSubject.getParameter();
    }

    @Override
    public LPConstants.ZXYBConnectType getConnectType() {
        // Derived on each call from the SDK's static connectType field, so the result follows
        // whatever the SDK currently holds.
        return LPConstants.ZXYBConnectType.from(ZXYBSDK.connectType);
    }

    @Override
    public Observable<Boolean> getObservableOfScanStatus() {
        return scanStatusSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<BleDevice> getObservableOfScanDevice() {
        return scanDeviceSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<XYDataPacket> getObservableOfXYDataPacket() {
        return xyDataSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfBtnIndex() {
        return btnIndexSubject.newObservableOfParameterChanged().toObservable();
    }

    @Override
    public Observable<Integer> getObservableOfSoftKey() {
        return softKeySubject.newObservableOfParameterChanged().toObservable();
    }
}
