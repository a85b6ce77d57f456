/*
 * Builds both layers and all three components in the constructor and wires the container back to
 * this view. State reads, seek requests and subtitle events all go through the player field set by
 * initPlayer. Before that, the state getter returns null and seeks and subtitle events are
 * dropped, though every component event still reaches the external listener.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.component.ComponentContainer;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.ui.component.RoomOutlineComponent;
import com.baijiayun.videoplayer.ui.component.StateGetter;
import com.baijiayun.videoplayer.ui.component.SubtitleMenuComponent;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

/**
 * 带界面的播放器视图：下层是播放画面，上层是组件（控制栏、字幕菜单、课件大纲）。
 * 播放器的状态和进度分发给组件（状态 -99031，进度 -99019），字幕开关（-80021）和字幕切换（-80022）
 * 交给播放器，其余组件事件交给外部监听者。
 */
public class BJYVideoView extends FrameLayout {

    private final BJYPlayerView playerView;
    private final ComponentContainer componentContainer;
    private IBJYVideoPlayer player;
    private IComponentEventListener componentEventListener;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The player view is added first, so the component layer draws above it and receives
        // touches before it.
        playerView = new BJYPlayerView(context, attrs);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        componentContainer = new ComponentContainer(context);
        addView(componentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        componentContainer.addComponent(new ControllerComponent(context));
        componentContainer.addComponent(new SubtitleMenuComponent(context));
        componentContainer.addComponent(new RoomOutlineComponent(context));
        // stateGetter is declared below, but field initializers run before the constructor body,
        // so it is already set here; it reads player on each call.
        componentContainer.setStateGetter(stateGetter);
        componentContainer.setOnSeekRequestListener(second -> {
            if (player != null) {
                player.seek(second);
            }
        });
        componentContainer.setComponentEventListener(this::onComponentEvent);
    }

    private final StateGetter stateGetter = () -> player == null ? null : player.getVideoInfo();

    private void onComponentEvent(int eventCode, Bundle bundle) {
        // Subtitle events reach the player only when both a player and a bundle exist; the event
        // is still forwarded below either way.
        if (player != null && bundle != null) {
            if (eventCode == -80021) {
                player.toggleSubtitleEngine(bundle.getBoolean("bool_data"));
            } else if (eventCode == -80022) {
                player.changeSubtitlePath(bundle.getString("string_data"));
            }
        }
        if (componentEventListener != null) {
            componentEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * player must not be null, since bindPlayerView is called on it, and each call adds another
     * pair of listeners to it.
     */
    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.bindPlayerView(playerView);
        player.addOnPlayerStatusChangeListener(status -> {
            Bundle bundle = BundlePool.obtain();
            bundle.putSerializable("serializable_data", status);
            componentContainer.dispatchPlayerEvent(-99031, bundle);
        });
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", currentTime);
            bundle.putInt("int_arg2", duration);
            componentContainer.dispatchPlayerEvent(-99019, bundle);
        });
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    public BJYPlayerView getBjyPlayerView() {
        return playerView;
    }

    public ComponentContainer getComponentContainer() {
        return componentContainer;
    }

    public void setComponentEventListener(IComponentEventListener listener) {
        this.componentEventListener = listener;
    }

    /**
     * Custom events go only to components, never to the external listener; sending -80006 with
     * bool_data true sets each component's isLandscape.
     */
    public void sendCustomEvent(int eventCode, Bundle bundle) {
        componentContainer.dispatchCustomEvent(eventCode, bundle);
    }
}
