/*
 * Holds one SurfaceView in a static field; nothing here reads it back.
 */
package com.baijiayun.player;

import android.view.SurfaceView;

/**
 * 系统播放器的显示面。
 */
public class SplendidPlayer {

    private static SurfaceView playerSurface;

    public static void Uim_Set_Player_Surface(SurfaceView surfaceView) {
        playerSurface = surfaceView;
    }
}
