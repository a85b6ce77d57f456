/*
 * Playback room screen that stacks video, slides and chat vertically with equal weight. onCreate
 * reads room id, session id, token and config from the intent, then builds the player from the
 * config and hands it to both the video view and the room. It subscribes to the room's outline and
 * chat streams before entering the room, and the slide view attaches only after launch succeeds.
 * onDestroy disposes the subscriptions before tearing down the slide view and leaving the room.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.mocklive.PBRoomImpl;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 回放房间：上方播放视频，中间显示课件，下方显示聊天。进入房间后把播放器交给房间，由房间同步课件、画笔和聊天；
 * 课件大纲交给播放器视图的大纲组件（-80029）。
 */
public class PBRoomActivity extends AppCompatActivity {

    private PBRoom room;
    private IBJYVideoPlayer player;
    private PPTView pptView;
    private BJYVideoView videoView;
    private TextView chatView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long roomId = getIntent().getLongExtra(PBRoomUI.EXTRA_ROOM_ID, 0);
        // Missing extras fall back to room id 0 and session id -1, and a missing token is null.
        long sessionId = getIntent().getLongExtra(PBRoomUI.EXTRA_SESSION_ID, -1);
        String token = getIntent().getStringExtra(PBRoomUI.EXTRA_ROOM_TOKEN);
        VideoPlayerConfig config = (VideoPlayerConfig) getIntent().getSerializableExtra(PBRoomUI.EXTRA_CONFIG);
        // A config absent from the intent is replaced by default VideoPlayerConfig values, so the
        // builder calls below never read from null.
        if (config == null) {
            config = new VideoPlayerConfig();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        videoView = new BJYVideoView(this);
        // Height 0 with weight 1 gives each of the three views an equal share of the screen
        // height.
        root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        pptView = new PPTView(this);
        root.addView(pptView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        chatView = new TextView(this);
        root.addView(chatView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        player = new VideoPlayerFactory.Builder()
                .setContext(this)
                .setSupportBackgroundAudio(config.supportBackgroundAudio)
                .setSupportBreakPointPlay(config.supportBreakPointPlay)
                .setLifecycle(getLifecycle())
                .setUserInfo(config.userName, config.userId)
                .build();
        videoView.initPlayer(player);

        room = new PBRoomImpl(this, roomId, sessionId, token);
        // The player is bound before enterRoom is called, so the room already holds it when launch
        // begins.
        room.bindPlayer(player);
        disposables.add(room.getDocListVM().getObservableOfRoomOutline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outline -> {
                    Bundle bundle = BundlePool.obtain();
                    // Copied into an ArrayList so the outline can be stored in the bundle as a
                    // Serializable.
                    bundle.putSerializable("room_outline_data", new ArrayList<>(outline));
                    videoView.sendCustomEvent(-80029, bundle);
                }));
        // copied where the list changes, then shown on the main thread
        disposables.add(room.getChatVM().getObservableOfNotifyDataChange()
                .map(ArrayList::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChat));
        room.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                // Launch errors are only shown as a toast; the screen stays open with the player
                // still bound.
                Toast.makeText(PBRoomActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLaunchSuccess(PBRoom pbRoom) {
                // The slide view attaches only on success, so it stays empty when launch fails.
                pptView.attachRoom(pbRoom);
            }
        });
    }

    /**
     * Rebuilds the whole chat text on each change, one "name: content" line per message; a message
     * without a sender gets an empty name.
     */
    private void showChat(List<IMessageModel> messages) {
        StringBuilder text = new StringBuilder();
        for (IMessageModel message : messages) {
            text.append(message.getFrom() == null ? "" : message.getFrom().getName()).append(": ")
                    .append(message.getContent()).append('\n');
        }
        chatView.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops outline and chat updates from reaching views that are being torn
        // down.
        disposables.dispose();
        pptView.destroy();
        // Leaving the room comes last, after the subscriptions and the slide view are gone.
        if (room != null) {
            room.quitRoom();
        }
    }
}
