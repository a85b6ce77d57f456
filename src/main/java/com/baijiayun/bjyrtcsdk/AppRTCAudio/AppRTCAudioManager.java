/*
 * Defines the audio output devices and the callback that reports the selected device together with
 * the devices available.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import java.util.Set;

/**
 * Audio output devices and the device-change callback shared by the audio managers.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        /**
         * Used as the selected device while no device is chosen, for example before start and
         * after stop.
         */
        NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }
}
