// Stand-in for the handwriting pad SDK's data callback (android_serialport_api): pen data, and the pad's
// button and soft key presses.
package android_serialport_api;

public interface XYDataAvailableCallback {
    void onXYPackDataProc(XYDataPacket xyDataPacket);

    void onBtnIndexCallBack(int index);

    void onSoftKeyCallBack(int key);
}
