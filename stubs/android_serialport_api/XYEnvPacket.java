// Stand-in for the handwriting pad SDK's status report (android_serialport_api): whether the pad sleeps
// and its connection status (0 disconnected, 1 connected, 2 connecting, 3 failed).
package android_serialport_api;

public class XYEnvPacket {

    public boolean isSleep;
    public int connectStatus;

    public XYEnvPacket(boolean isSleep, int connectStatus) {
        this.isSleep = isSleep;
        this.connectStatus = connectStatus;
    }
}
