// Stand-in for the handwriting pad SDK (android_serialport_api): no pad is attached to this device, so a
// Bluetooth scan starts and stops having found none, opening a pad over Bluetooth, serial port or USB
// reports a failed connection (status 3) to the status callbacks, no pen data ever arrives, and there
// is no connected device.
package android_serialport_api;

import android.content.Context;

import com.zxyb.zxybbaselib.ble.listener.XYScanDeviceCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZXYBSDK {

    private static final int STATUS_FAIL = 3;

    /**
     * How the pad is attached: 0 Bluetooth, 1 serial port, 2 USB; set by XYInit.
     */
    public static int connectType;

    private static final List<XYScanDeviceCallback> scanCallbacks = new CopyOnWriteArrayList<>();
    private static final List<XYEnvNotifyProcCallback> envCallbacks = new CopyOnWriteArrayList<>();
    private static XYDataAvailableCallback dataCallback;
    private static boolean scanning;

    public static void XYInit(Context context, int type) {
        connectType = type;
    }

    public static void setScanCallBack(XYScanDeviceCallback callback) {
        if (callback != null && !scanCallbacks.contains(callback)) {
            scanCallbacks.add(callback);
        }
    }

    public static void removeScanCallBack(XYScanDeviceCallback callback) {
        scanCallbacks.remove(callback);
    }

    public static void setXYEnvCallBack(XYEnvNotifyProcCallback callback) {
        if (callback != null && !envCallbacks.contains(callback)) {
            envCallbacks.add(callback);
        }
    }

    public static void removeXYEnvNotifyProcCallback(XYEnvNotifyProcCallback callback) {
        envCallbacks.remove(callback);
    }

    public static void setXYDataCallBack(XYDataAvailableCallback callback) {
        dataCallback = callback;
    }

    public static void scanBluetool() {
        scanning = true;
        for (XYScanDeviceCallback callback : scanCallbacks) {
            callback.onStartScan();
        }
        stopScan();
    }

    public static void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        for (XYScanDeviceCallback callback : scanCallbacks) {
            callback.onStopScan();
        }
    }

    public static void XYOpenBle(String address) {
        reportConnectFailed();
    }

    public static void XYOpenSeralPort(int port, boolean flag) {
        reportConnectFailed();
    }

    public static void XYOpenUsb(int port, boolean flag) {
        reportConnectFailed();
    }

    public static void XYClose() {
    }

    public static DeviceInfo XYGetDeviceInfo() {
        return null;
    }

    public static void XYSetWorkRegion(int left, int top, int right, int bottom, boolean showBorder) {
    }

    public static void XYsetWorkState(boolean work) {
    }

    private static void reportConnectFailed() {
        XYEnvPacket packet = new XYEnvPacket(false, STATUS_FAIL);
        for (XYEnvNotifyProcCallback callback : envCallbacks) {
            callback.onXYEnvNotifyProc(packet);
        }
    }
}
