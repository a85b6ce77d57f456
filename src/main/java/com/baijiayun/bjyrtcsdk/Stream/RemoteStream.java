package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.MediaStream;
import com.baijiayun.bjyrtcsdk.LivePlayer;

public class RemoteStream extends AbstractStream {

    private RemoteStreamObserver mObserver;
    /**
     * 初始化远端流
     * 当有远端流发布的时候，会根据这一函数创建远端流
     *
     * @param livePlayer  LivePlayer 对象
     * @param mediaStream WebRTC层的远端流
     */
    public RemoteStream(LivePlayer livePlayer, MediaStream mediaStream) {
        super(livePlayer, mediaStream);
        if (mLivePlayer != null) {
            // Track lookup runs on the player executor, so mVideoTrack and mAudioTrack may still
            // be null right after construction.
            mLivePlayer.getExecutor().execute(this::initRemoteStreamInternal);
        }
    }

    /**
     * 添加远端流的回调监听
     * @param observer 传入RemoteStreamObserver对象
     */
    public void addObserver(final RemoteStreamObserver observer) {
        mLivePlayer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Set on the same executor as initialization, which has already run by now,
                // so streamReady is delivered to the new observer here.
                mObserver = observer;
                if (observer != null) {
                    observer.streamReady(RemoteStream.this);
                }
            }
        });
    }

    /**
     * 远端流初始化时， 会初始化远端流的视频和音频轨道
     */
    private void initRemoteStreamInternal() {
        if (!mMediaStream.videoTracks.isEmpty()) {
            mVideoTrack = mMediaStream.videoTracks.get(0);
        }

        if (!mMediaStream.audioTracks.isEmpty()) {
            mAudioTrack = mMediaStream.audioTracks.get(0);
        }
        if (mObserver != null) {
            mObserver.streamReady(this);
        }
    }


}
