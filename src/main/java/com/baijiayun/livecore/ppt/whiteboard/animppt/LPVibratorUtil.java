/*
 * Runs one vibration of the given length through the system vibrator service, and returns early
 * when the service is missing or the device has no vibrator.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short vibration as touch feedback; nothing happens on a device without a vibrator.
 */
public class LPVibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // API 26 (O) and later take a VibrationEffect of one shot at the default amplitude;
            // older releases go through vibrate(long) with the same length.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (SecurityException e) {
            // the app does not hold the VIBRATE permission
        }
    }
}
