// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.Collections;
import java.util.List;

public class RtpTransceiver {

    /**
     * This stub has only two directions; WebRTC's enum also has SEND_ONLY, INACTIVE and STOPPED.
     */
    public enum RtpTransceiverDirection {
        SEND_RECV,
        RECV_ONLY
    }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;
        final List<String> streamIds;
        final List<RtpParameters.Encoding> sendEncodings;

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds, List<RtpParameters.Encoding> sendEncodings) {
            this.direction = direction;
            this.streamIds = streamIds;
            this.sendEncodings = sendEncodings == null ? Collections.<RtpParameters.Encoding>emptyList() : sendEncodings;
        }
    }

    private final String mMid;
    private final MediaStreamTrack.MediaType mMediaType;
    private final RtpTransceiverDirection mDirection;
    private final RtpSender mSender;

    RtpTransceiver(String mid, MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction, RtpSender sender) {
        mMid = mid;
        mMediaType = mediaType;
        mDirection = direction;
        mSender = sender;
    }

    public String getMid() {
        return mMid;
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mMediaType;
    }

    RtpTransceiverDirection getDirection() {
        return mDirection;
    }

    public RtpSender getSender() {
        return mSender;
    }
}
