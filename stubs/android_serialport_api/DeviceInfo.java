// Stand-in for the handwriting pad SDK's connected device (android_serialport_api): the Bluetooth name
// and address of the pad in use.
package android_serialport_api;

public class DeviceInfo {

    public String bleName;
    public String bleAdress;
}
