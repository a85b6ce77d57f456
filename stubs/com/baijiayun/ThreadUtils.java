// Stand-in for the WebRTC-style native media engine the RTC SDK ships in this package: no real
// audio or video, only the state and callbacks the SDK code relies on.
package com.baijiayun;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits at most timeoutMs; true when the latch reached zero in time.
     */
    public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
        // The deadline here follows the wall clock, which can jump; WebRTC's version counts time
        // with SystemClock.elapsedRealtime().
        long deadline = System.currentTimeMillis() + timeoutMs;
        boolean wasInterrupted = false;
        boolean result = false;
        long remaining = timeoutMs;
        while (true) {
            try {
                result = latch.await(remaining, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    break;
                }
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
