/*
 * Process-wide singleton holding the application context and the list of live internal players,
 * and flagging a player's view as moved or not through its isMove field.
 */
package com.baijiayun.player;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理所有播放器实例及其显示视图。
 */
public class TeaPlayerManager {

    private static final TeaPlayerManager instance = new TeaPlayerManager();
    /**
     * Copy-on-write, so iterating the list returned by getPlayerList does not fail while players
     * are added or removed.
     */
    private final List<BJYInternalMediaPlayer> playerList = new CopyOnWriteArrayList<>();
    private Context context;

    public static TeaPlayerManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context so the singleton never holds an Activity; null clears it.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void addPlayer(BJYInternalMediaPlayer player) {
        // Duplicates are skipped, so each player appears once.
        if (!playerList.contains(player)) {
            playerList.add(player);
        }
    }

    public void removePlayer(BJYInternalMediaPlayer player) {
        playerList.remove(player);
    }

    public List<BJYInternalMediaPlayer> getPlayerList() {
        return playerList;
    }

    public void moveView(BJYInternalMediaPlayer player) {
        player.isMove = 1;
    }

    public void restoreView(BJYInternalMediaPlayer player) {
        player.isMove = 0;
    }

    public void resetMoveState(BJYInternalMediaPlayer player) {
        player.isMove = 0;
    }
}
