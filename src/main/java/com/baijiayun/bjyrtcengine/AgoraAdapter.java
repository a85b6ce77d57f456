/*
 * Implements BaseAdapter for the Agora engine type with bodies that reach no engine. Each void
 * override returns at once, each int override returns 0, each boolean override returns false and
 * each String or canvas override returns null. The only state it sets is the adapter name in the
 * constructor and, in initEngine, a fresh AgoraVideoEncConfig in the inherited encoder-config
 * field. Callers therefore see initEngine, switchMediaServer and isVideoAttached report false and
 * createVideoCanvas hand back null, whatever arguments they pass.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.view.View;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AgoraAdapter extends BaseAdapter {

    /**
     * Protected, so instances come from this package or subclasses; the name is written into the
     * inherited adapterName field after the base constructor has taken the context.
     */
    protected AgoraAdapter(Context context) {
        super(context);
        adapterName = "AgoraAdapter";
    }

    @Override
    public void dispose() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }

    @Override
    public void stopScreenCapture() {

    }

    @Override
    public void pauseScreenCapture() {

    }

    @Override
    public void resumeScreenCapture() {

    }


    @Override
    public boolean isH264VideoCodecSupported() {
        return false;
    }

    /**
     * Null rather than a version string, so callers that print or compare it must allow for null.
     */
    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public void phoneStateChanged(boolean isStopForCall) {

    }

    /**
     * The throws clause matches the base signature, but the empty body never throws and writes
     * nothing to destPath.
     */
    @Override
    public void saveScreenshot(String destPath, int whichRoomID) throws IOException {

    }

    @Override
    public void play(String playStreamID, BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas, int whichRoomID) {

    }

    @Override
    public void muteRemoteAudio(String publisherID, boolean muted, int whichRoomID) {

    }

    @Override
    public void muteAllRemoteAudio(boolean muted) {

    }

    @Override
    public void unmuteRemoteVideo(String publisherID, BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas, int whichRoomID) {

    }

    @Override
    public void muteRemoteVideo(String publisherID, boolean muted, int whichRoomID) {

    }

    @Override
    public void muteAllRemoteVideo(boolean muted) {

    }

    /**
     * The observer is not stored, so no events reach it through this adapter.
     */
    @Override
    public void setRtcEngineObserver(BJYRtcEventObserver observer) {
        return;
    }

    @Override
    public void unpublish() {
        return;
    }

    @Override
    public void startPreview(BJYRtcEngine.BJYVideoCanvas bjyVideoCanvas) {
        return;
    }

    @Override
    public void setLocalVideoMirror(BJYRtcCommon.VideoMirrorMode mirror_mode) {
        return;
    }

    @Override
    public void setVideoEncoderRotation(BJYRtcCommon.VideoRotation rotation) {
        return;
    }

    @Override
    public void setLocalViewRotation(BJYRtcCommon.VideoRotation rotation) {
        return;
    }

    @Override
    public int muteLocalCamera(boolean muted) {
        return 0;
    }

    @Override
    public int muteLocalMic(boolean muted) {
        return 0;
    }

    @Override
    public String getMediaServers() {
        return null;
    }

    /**
     * Gives false for any specify value, null included, and no server is changed.
     */
    @Override
    public boolean switchMediaServer(String specify) {
        return false;
    }

    @Override
    public void setBeautyLevel(float level) {
        return;
    }

    @Override
    public void setWhitenessLevel(float level) {
        return;
    }

    @Override
    public int enableSpeakerphone(boolean enabled) {
        return 0;
    }

    @Override
    public boolean setBlockConfig(List<Map<String, Object>> configs) {
        return false;
    }

    /**
     * Hands back null instead of a canvas, so a caller must check the result before using it.
     */
    @Override
    public BJYRtcEngine.BJYVideoCanvas createVideoCanvas(boolean bOpenFloatWindow) {
        return null;
    }

    /**
     * Replaces mVideoEncConfig with a new AgoraVideoEncConfig on every call, yet reports false
     * whatever initParams holds; the map is never read, so null or empty input gives the same
     * result.
     */
    @Override
    public boolean initEngine(Map<String, Object> initParams) {
        mVideoEncConfig = new AgoraVideoEncConfig();
        return false;
    }

    @Override
    public boolean isVideoAttached() {
        return false;
    }

    @Override
    public boolean getRemoteStreamStatus(String streamId, int sessionId) {
        return false;
    }

    @Override
    public void publish(boolean publishAudio, boolean publishVideo) {
        return;
    }

    /**
     * The room map is not read and 0 is returned for any input.
     */
    @Override
    public int joinRoom(Map<String, Object> enterRoomParams) {
        return 0;
    }

    @Override
    public void changeVideoResolutionByLevel(int resolution) {
        return;
    }

    /**
     * The bitrate argument is ignored just as the level is in the one-argument overload.
     */
    @Override
    public void changeVideoResolutionByLevel(int resolution, int bitrate) {
        return;
    }

    /**
     * Three-flag form that adds a screen-video flag; like the two-flag publish it takes no action.
     */
    @Override
    public void publish(boolean enablePublishAudio, boolean enablePublishVideo, boolean enableScreenVideo) {
        return;
    }

    @Override
    public void startScreenCapture(int frameRate, View view){
    }

    @Override
    public void subscribe(String streamID, boolean subscribeAudio, boolean subscribeVideo, int whichRoomID) {
        return;
    }

    @Override
    public void unsubscribe(String streamId, int whichRoomID) {
        return;
    }

    /**
     * None of the four buffer and delay values is kept.
     */
    @Override
    public void setRtcLagConfigs(int zhiPlayBuffer, int maxPlayBuffer, int zhiDelayMax, int maxDelayMax) {
        return;
    }
}
