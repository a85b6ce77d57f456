// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A frame of I420 pixels with its rotation; released when the last holder lets it go. Only the
 * native engine makes frames, so none reach the JVM.
 */
public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private Buffer mBuffer;
    private int mRotation;
    private final AtomicInteger mRefCount = new AtomicInteger(1);

    public Buffer getBuffer() {
        return mBuffer;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getRotatedWidth() {
        return mRotation % 180 == 0 ? mBuffer.getWidth() : mBuffer.getHeight();
    }

    public int getRotatedHeight() {
        return mRotation % 180 == 0 ? mBuffer.getHeight() : mBuffer.getWidth();
    }

    public void retain() {
        mRefCount.incrementAndGet();
    }

    public void release() {
        // Only the count drops here, and nothing is freed at zero; WebRTC's release passes through
        // to the buffer's release.
        mRefCount.decrementAndGet();
    }
}
