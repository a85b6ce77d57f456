/*
 * Every room activity supplies the router listener that its panels reach through
 * getRouterListener.
 */
package com.baijiayun.live.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 大班课房间 Activity 的基类：房间内各界面通过 getRouterListener 拿到房间与操作入口
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {

    public abstract LiveRoomRouterListener getRouterListener();
}
