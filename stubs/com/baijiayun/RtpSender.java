// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one local track; keeps the encoding parameters it is given.
 */
public class RtpSender {
    private final String mId;
    private MediaStreamTrack mTrack;
    private RtpParameters mParameters;

    RtpSender(String id, MediaStreamTrack track, List<RtpParameters.Encoding> encodings) {
        mId = id;
        mTrack = track;
        List<RtpParameters.Encoding> list = new ArrayList<>();
        if (encodings == null || encodings.isEmpty()) {
            // one encoding, without a simulcast rid (empty, as the native engine reports it)
            list.add(new RtpParameters.Encoding("", true, 1.0));
        } else {
            list.addAll(encodings);
        }
        mParameters = new RtpParameters(list);
    }

    public String id() {
        return mId;
    }

    public MediaStreamTrack track() {
        return mTrack;
    }

    void setTrack(MediaStreamTrack track) {
        mTrack = track;
    }

    /**
     * A copy: changes take effect through setParameters.
     */
    public RtpParameters getParameters() {
        return mParameters.copy();
    }

    /**
     * Refused when the number of encodings differs from the current one.
     */
    public boolean setParameters(RtpParameters parameters) {
        // Only the encoding count is checked here; WebRTC also refuses parameters whose
        // transaction id is not the one from the latest getParameters.
        if (parameters == null || parameters.encodings.size() != mParameters.encodings.size()) {
            return false;
        }
        mParameters = parameters.copy();
        return true;
    }
}
