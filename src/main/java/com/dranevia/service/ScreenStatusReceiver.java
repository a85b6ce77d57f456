/*
 * Single shared receiver for the screen-off broadcast. Callers register and unregister it through
 * the synchronized methods, and each screen-off posts a BJYVideoPlayerEvent(false) on the RxBus
 * for player code to act on.
 */
package com.dranevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dranevia.event.BJYVideoPlayerEvent;
import com.nj.baijiayun.basic.rxbus.RxBus;

/**
 * 锁屏时通知播放器暂停
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    private static final ScreenStatusReceiver instance = new ScreenStatusReceiver();

    private boolean registered;

    public static ScreenStatusReceiver getInstance() {
        return instance;
    }

    public synchronized void registSreenStatusReceiver(Context context) {
        // The registered flag turns repeated calls into no-ops; Android throws when a receiver
        // that is not registered is unregistered, so the same flag guards the second method.
        if (!registered) {
            // Registering on the application context keeps it independent of the calling
            // Activity's lifetime.
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registered = true;
        }
    }

    public synchronized void unRegistSreenStatusReceiver(Context context) {
        if (registered) {
            context.getApplicationContext().unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            RxBus.getInstanceBus().post(new BJYVideoPlayerEvent(false));
        }
    }
}
