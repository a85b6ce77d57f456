/*
 * Saves the mode, speakerphone and mute state at start, switches to communication mode and then
 * routes the output. The only routing switch it uses is speakerphone on or off. The available
 * devices are worked out fresh on each selection: the speaker always, and then either a wired
 * headset or an earpiece. Device changes are reported to the events given to start, on the main
 * thread when the manager is bound to it.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts the system audio into communication mode while a LivePlayer runs and routes the output to
 * the chosen device. The audio state found at start() is restored by stop().
 */
public class AppRTCAudioManager2 {
    private static final String TAG = "bjyrtc-AppRTCAudioManager2";

    private final Context mContext;
    /**
     * May be null if the service is missing; every method checks this before touching it.
     */
    private final AudioManager mAudioManager;
    private final boolean mBindToMainThread;
    private AppRTCAudioManager.AudioDevice mDefaultAudioDevice = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    private AppRTCAudioManager.AudioDevice mSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
    private AppRTCAudioManager.AudioManagerEvents mEvents;
    private boolean mRunning;
    /**
     * Holds the mode saved by start, so stop can put back whatever mode the app had before.
     */
    private int mSavedAudioMode = AudioManager.MODE_INVALID;
    private boolean mSavedSpeakerphoneOn;
    private boolean mSavedMicrophoneMute;

    public AppRTCAudioManager2(Context context, boolean bindToMainThread) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mBindToMainThread = bindToMainThread;
    }

    public void start(AppRTCAudioManager.AudioManagerEvents events) {
        // A second start is ignored, so the state saved by the first start is the one stop
        // restores.
        if (mRunning || mAudioManager == null) {
            return;
        }
        mEvents = events;
        mSavedAudioMode = mAudioManager.getMode();
        mSavedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        mSavedMicrophoneMute = mAudioManager.isMicrophoneMute();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setMicrophoneMute(false);
        // Must be set before selectAudioDevice runs, because selectAudioDevice returns at once
        // while the manager is not running.
        mRunning = true;
        selectAudioDevice(mDefaultAudioDevice);
    }

    public void stop() {
        if (!mRunning || mAudioManager == null) {
            return;
        }
        mRunning = false;
        // Restores the speakerphone, mute and mode values that were read at start.
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerphoneOn);
        mAudioManager.setMicrophoneMute(mSavedMicrophoneMute);
        mAudioManager.setMode(mSavedAudioMode);
        mSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
        // With the events cleared, any later selection attempt cannot notify. Selection also
        // returns early anyway now that the manager is not running.
        mEvents = null;
    }

    /**
     * The earpiece is only a default on devices that have one; others use the speaker.
     */
    public void setDefaultAudioDevice(AppRTCAudioManager.AudioDevice device) {
        if (device == AppRTCAudioManager.AudioDevice.EARPIECE && !hasEarpiece()) {
            device = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        }
        // Only stored here; it takes effect at the next start and does not change the current
        // route.
        mDefaultAudioDevice = device;
    }

    /**
     * A plugged wired headset takes the output whatever is asked; a device that is not available
     * is ignored.
     */
    public void selectAudioDevice(AppRTCAudioManager.AudioDevice device) {
        if (!mRunning || mAudioManager == null) {
            return;
        }
        Set<AppRTCAudioManager.AudioDevice> devices = getAudioDevices();
        // Example: with a headset plugged in and SPEAKER_PHONE asked for, the headset is chosen
        // and the speakerphone is turned off.
        if (devices.contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
            device = AppRTCAudioManager.AudioDevice.WIRED_HEADSET;
        }
        // Example: EARPIECE asked for on a device without telephony is not in the set, so the
        // request is logged and the route, the selection and the callbacks all stay unchanged.
        if (!devices.contains(device)) {
            LogUtil.w(TAG, "audio device " + device + " is not available");
            return;
        }
        // The earpiece and the headset are both reached by turning the speakerphone off; the
        // system then routes to whichever of them is present.
        mAudioManager.setSpeakerphoneOn(device == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        mSelectedAudioDevice = device;
        LogUtil.i(TAG, "selected audio device: " + device);
        notifyDeviceChanged(devices);
    }

    public Set<AppRTCAudioManager.AudioDevice> getAudioDevices() {
        Set<AppRTCAudioManager.AudioDevice> devices = new HashSet<>();
        devices.add(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        // The headset and the earpiece exclude each other, so the set is either {SPEAKER_PHONE,
        // WIRED_HEADSET}, {SPEAKER_PHONE, EARPIECE} or {SPEAKER_PHONE}.
        if (mAudioManager != null && mAudioManager.isWiredHeadsetOn()) {
            devices.add(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        } else if (hasEarpiece()) {
            devices.add(AppRTCAudioManager.AudioDevice.EARPIECE);
        }
        return devices;
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        return mSelectedAudioDevice;
    }

    public void setMicrophoneMute(boolean mute) {
        if (mAudioManager != null) {
            // Works even when the manager is not running, and a later stop overwrites it with the
            // mute state saved at start.
            mAudioManager.setMicrophoneMute(mute);
        }
    }

    private boolean hasEarpiece() {
        // The telephony feature is used as the test for an earpiece.
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void notifyDeviceChanged(final Set<AppRTCAudioManager.AudioDevice> devices) {
        // The events and the selected device are copied into locals, so the posted callback gets
        // the values from this call even if stop or a new selection changes the fields before it
        // runs.
        final AppRTCAudioManager.AudioManagerEvents events = mEvents;
        if (events == null) {
            return;
        }
        final AppRTCAudioManager.AudioDevice selected = mSelectedAudioDevice;
        // The callback is posted only when binding is on and the caller is off the main thread;
        // otherwise it runs on the caller's thread.
        if (mBindToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> events.onAudioDeviceChanged(selected, devices));
        } else {
            events.onAudioDeviceChanged(selected, devices);
        }
    }
}
