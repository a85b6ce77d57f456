/*
 * Runs a repeating tick on the main looper that calls counterListener while the player is in
 * certain states. onPlayerEvent maps event codes to the suspended flag and then starts or stops
 * the timer. start posts an immediate tick, and each handled tick reschedules itself after
 * delayMillis, but only while both running and suspended are true.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baijiayun.videoplayer.event.OnCounterListener;

public class CounterTimer {
    public int delayMillis;
    public OnCounterListener counterListener;
    public boolean running;
    public boolean suspended;

    public CounterTimer(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setCounterListener(OnCounterListener counterListener) {
        this.counterListener = counterListener;
    }

    /**
     * Dropping any queued tick first keeps at most one tick message pending.
     */
    public final void scheduleTick() {
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(1, delayMillis);
    }


    public final void start() {
        // Repeated start calls are ignored so they don't inject an extra immediate tick.
        if (running) return;
        running = true;
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessage(1);
    }

    public final void stop() {
        running = false;
        timerHandler.removeMessages(1);
    }

    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both flags are required: clearing either one lets a tick that is already being
            // dispatched end the chain without rescheduling.
            if (msg.what == 1 && running && suspended) {
                if (counterListener != null)
                    counterListener.onCounterUpdated();
                scheduleTick();
            }
        }
    };

    public void onPlayerEvent(int event, Bundle bundle) {
        boolean scheduleTimer = false;
        boolean stopTimer = false;
        switch (event) {
            case -99016:
            case -99009:
            case -99008:
            case -99007:
            case -99005: {
                // suspended is cleared before stop, so a tick already being handled won't
                // reschedule.
                suspended = false;
                stopTimer = true;
            }
            break;
            case -99001:
            case -99006:
            case -99004:
                // suspended is set before start, so the immediate first tick passes the check in
                // handleMessage.
                suspended = true;
                scheduleTimer = true;
                break;
        }
        if (scheduleTimer)
            start();
        if (stopTimer)
            stop();
    }

    /**
     * The new delay applies from the next scheduleTick; a tick already queued keeps its old delay.
     */
    public void setDelay(int delay) {
        this.delayMillis = delay;
    }
}
