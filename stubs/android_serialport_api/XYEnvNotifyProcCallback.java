// Stand-in for the handwriting pad SDK's status callback (android_serialport_api).
package android_serialport_api;

public interface XYEnvNotifyProcCallback {
    void onXYEnvNotifyProc(XYEnvPacket envPacket);
}
