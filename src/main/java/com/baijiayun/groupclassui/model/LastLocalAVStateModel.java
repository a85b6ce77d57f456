/*
 * Immutable pair of the local audio and video flags, set once in the constructor.
 */
package com.baijiayun.groupclassui.model;

/**
 * The local user's audio and video state, kept so that a re-entered room publishes as before.
 */
public class LastLocalAVStateModel {
    /**
     * Final fields, so a changed state needs a new model.
     */
    private final boolean isAudioOn;
    private final boolean isVideoOn;

    public LastLocalAVStateModel(boolean isAudioOn, boolean isVideoOn) {
        this.isAudioOn = isAudioOn;
        this.isVideoOn = isVideoOn;
    }

    public boolean isAudioOn() {
        return isAudioOn;
    }

    public boolean isVideoOn() {
        return isVideoOn;
    }
}
