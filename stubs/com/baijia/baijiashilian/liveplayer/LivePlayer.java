// Stand-in for the maker's native UDP/RTMP live player engine (a device): it keeps the state the
// live core asks for (attached capture, publishing, played streams) and moves no media.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LivePlayer {

    /**
     * Engine events; the stand-in reports a stream connected and playing once it is opened, on the
     * main looper, unless it is closed first.
     */
    public interface LivePlayerListener {
        void onAVConnectSuccess(int streamId);

        void onAVConnectFailed(int streamId);

        void onAVPlaySuccess(int streamId);

        void onAVPlayFailed(int streamId);

        void onAVPlayLag(int streamId, int percent);

        void onAVPlaySwitch(int streamId);

        void onAVAudioData(byte[] data);

        void onAVSpeechLevelReport(int level);

        void onOpenAudioRecordSuccess();

        void onOpenAudioRecordFailed(boolean failed);

        void onOpenCameraSuccess();

        void onOpenCameraFailed(boolean failed);

        void onStreamVideoSizeChanged(int streamId, int width, int height);

        void onUpserverDisconnect(int streamId);

        void onDownserverDisconnect(int streamId);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LivePlayerListener listener;
    private final Map<Integer, LivePlayerInfo> streams = new HashMap<>();
    private int nextStreamId = 1;
    private int publishStreamId = -1;
    private boolean audioAttached;
    private boolean videoAttached;
    private int captureDefinition = 1;

    public LivePlayer(Context context) {
        this.context = context;
    }

    public static void setParameter(JSONObject partnerConfig) {
    }

    public static void setUpstreamSupportUdp(boolean support) {
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public void setLocalUserId(int userId) {
    }

    public void setAudioMode(int voiceType) {
    }

    public void setVolumeLevel(float level) {
    }

    public void setAudioPcmEnable(boolean enable) {
    }

    public void setOutputMute(boolean mute) {
    }

    public int playAV(String url, boolean audioOnly, int userId, String ip, int port) {
        return startStream(true);
    }

    public int playAV(String url, boolean audioOnly, int userId, String ip, int port, View renderView) {
        return startStream(true);
    }

    public int playAVStart(String url, boolean audioOnly, int userId, String ip, int port, View renderView, int videoOffset) {
        return startStream(true);
    }

    public void playAVClose(int streamId) {
        streams.remove(streamId);
    }

    public void playDisplayFullRect(int mode, int userId) {
    }

    /**
     * The stream's counters; null for a stream that is not playing or publishing.
     */
    public LivePlayerInfo getStreamInfo(int streamId) {
        return streams.get(streamId);
    }

    public int publishAV(String url, int mode, String extra) {
        publishStreamId = startStream(false);
        return publishStreamId;
    }

    public void publishAVClose() {
        streams.remove(publishStreamId);
        publishStreamId = -1;
    }

    public boolean isPublishing() {
        return publishStreamId != -1;
    }

    public void setLocalPreview(View preview) {
    }

    public void setLocalDisplayMode(int mode) {
    }

    public void attachAudio() {
        audioAttached = true;
    }

    public void detachAudio() {
        audioAttached = false;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachVideo() {
        videoAttached = true;
    }

    public void detachVideo() {
        videoAttached = false;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void muteAudio() {
    }

    public void unmuteAudio() {
    }

    public void switchCamera() {
    }

    public void setFlashLightStatus(boolean on) {
    }

    public void setBeautyLevel(int level) {
    }

    /**
     * 1: 320x240, 2: 640x480, 3: 1280x720.
     */
    public void setCaptureVideoDefinition(int definition) {
        captureDefinition = definition;
    }

    public int getVideoWidth() {
        return captureDefinition == 3 ? 1280 : captureDefinition == 2 ? 640 : 320;
    }

    public int getVideoHeight() {
        return captureDefinition == 3 ? 720 : captureDefinition == 2 ? 480 : 240;
    }

    public String getLogFilePath() {
        return context.getCacheDir().getAbsolutePath();
    }

    public void release() {
        streams.clear();
        publishStreamId = -1;
        audioAttached = false;
        videoAttached = false;
    }

    private int startStream(boolean play) {
        int streamId = nextStreamId++;
        streams.put(streamId, new LivePlayerInfo());
        handler.post(() -> {
            if (listener == null || !streams.containsKey(streamId)) {
                return;
            }
            listener.onAVConnectSuccess(streamId);
            if (play) {
                listener.onAVPlaySuccess(streamId);
            }
        });
        return streamId;
    }
}
