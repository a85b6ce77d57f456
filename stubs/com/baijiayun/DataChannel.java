// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.nio.ByteBuffer;

/**
 * A data channel with no transport: it keeps its state, and what is sent is counted, not
 * delivered.
 */
public class DataChannel {

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private String mLabel;
    private State mState = State.CONNECTING;
    private long mBufferedAmount;

    public String label() {
        return mLabel;
    }

    public State state() {
        return mState;
    }

    public boolean send(Buffer buffer) {
        // Nothing in this class moves mState off CONNECTING, so send always returns false;
        // WebRTC's send hands the buffer to the native channel.
        if (mState != State.OPEN) {
            return false;
        }
        mBufferedAmount += buffer.data.remaining();
        return true;
    }
}
