// Stand-in for the handwriting pad SDK's pen data (android_serialport_api): where the pen is, in the
// work region's coordinates, and how hard it presses (0 while the pen is off the pad).
package android_serialport_api;

public class XYDataPacket {

    public float tx;
    public float ty;
    public int tp;

    @Override
    public String toString() {
        return "XYDataPacket{tx=" + tx + ", ty=" + ty + ", tp=" + tp + "}";
    }
}
