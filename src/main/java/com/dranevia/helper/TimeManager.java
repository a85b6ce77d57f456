/*
 * Singleton clock that estimates server time: each sync stores a server timestamp together with
 * the boot-relative elapsed time, and each read adds the time elapsed since then, falling back to
 * the device wall clock before the first sync.
 */
package com.dranevia.helper;

import android.os.SystemClock;

/**
 * 服务器时间：按接口响应的服务器时间校准，之后用开机时长推算，不受修改手机时间的影响；
 * 未校准前使用本机时间
 */
public class TimeManager {

    private static final TimeManager instance = new TimeManager();

    private long serviceTimeMillis;
    private long elapsedAtSync;
    private boolean synced;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return instance;
    }

    public synchronized void syncServiceTime(long serviceTimeMillis) {
        this.serviceTimeMillis = serviceTimeMillis;
        this.elapsedAtSync = SystemClock.elapsedRealtime();
        this.synced = true;
    }

    public synchronized long getServiceTimeSecond() {
        if (!synced) {
            return System.currentTimeMillis() / 1000;
        }
        // Example: synced to 1,000,000 ms at elapsed 5,000 ms, a read at elapsed 8,000 ms gives
        // (1,000,000 + 3,000) / 1000 = 1003 s, with any fraction truncated.
        return (serviceTimeMillis + SystemClock.elapsedRealtime() - elapsedAtSync) / 1000;
    }
}
