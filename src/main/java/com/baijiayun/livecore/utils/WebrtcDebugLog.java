/*
 * Stores the latest local stats and one remote stats entry per user id as the RTC engine reports
 * them. A timer set by setListener serialises both with LPJsonUtils.gson into one JSON string for
 * the listener. Puts may come from any thread, and the volatile field and concurrent map are what
 * the main-thread timer reads.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the latest RTC stream stats and hands them to the listener, as one JSON text with "local"
 * and "remote" (by user id), every interval seconds on the main thread.
 */
public class WebrtcDebugLog {
    private volatile BJYRtcEventObserver.LocalStreamStats localStreamStats;
    /**
     * Keyed by stats.uid; a newer report for the same user replaces the older one, and entries
     * stay until release().
     */
    private final Map<String, BJYRtcEventObserver.RemoteStreamStats> remoteStreamStats = new ConcurrentHashMap<>();
    private Disposable timer;

    /**
     * A listener of null, or an interval of 0 or less, stops the reports.
     */
    public void setListener(int interval, OnWebrtcStreamStatsListener listener) {
        // Any earlier timer is disposed first, so only one report stream runs at a time.
        LPRxUtils.dispose(timer);
        timer = null;
        if (listener == null || interval <= 0) {
            return;
        }
        // The first report comes one interval after this call, not at once: with interval 5 the
        // listener hears at 5 s, 10 s and so on.
        timer = Observable.interval(interval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> listener.onWebrtcStreamStats(toJson()));
    }

    public void putLocalStreamState(BJYRtcEventObserver.LocalStreamStats stats) {
        localStreamStats = stats;
    }

    public void putRemoteStreamState(BJYRtcEventObserver.RemoteStreamStats stats) {
        // Stats without a uid are dropped, since ConcurrentHashMap rejects null keys.
        if (stats != null && stats.uid != null) {
            remoteStreamStats.put(stats.uid, stats);
        }
    }

    /**
     * The instance stays usable: setListener starts a new timer, and puts fill the cleared state
     * again.
     */
    public void release() {
        LPRxUtils.dispose(timer);
        timer = null;
        localStreamStats = null;
        remoteStreamStats.clear();
    }

    private String toJson() {
        JsonObject json = new JsonObject();
        if (localStreamStats != null) {
            json.add("local", LPJsonUtils.gson.toJsonTree(localStreamStats));
        }
        JsonObject remote = new JsonObject();
        for (Map.Entry<String, BJYRtcEventObserver.RemoteStreamStats> entry : remoteStreamStats.entrySet()) {
            remote.add(entry.getKey(), LPJsonUtils.gson.toJsonTree(entry.getValue()));
        }
        // remote is always present, as an empty object when no stats arrived, while local is left
        // out until local stats exist.
        json.add("remote", remote);
        return json.toString();
    }
}
