/*
 * Capture and publishing are separate steps. Audio and video are attached or detached, and publish
 * sends them, with isPublishing and stopPublishing around it. Preview, camera, beauty, flashlight,
 * mirror and screen-capture calls shape what is captured. Definition, link type and UDP server
 * calls shape how it is sent. State changes and measurements come back as Flowables or
 * Observables, and release and leaveRoom end the recorder.
 */
package com.baijiayun.livecore.wrapper;

import android.view.View;
import com.baijia.baijiashilian.liveplayer.LivePlayerInfo;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPConstants.LPLinkType;
import com.baijiayun.livecore.context.LPConstants.LPResolutionType;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPIpAddress;
import com.baijiayun.livecore.models.LPMediaResolutionModel;
import com.baijiayun.livecore.models.LPVideoScreenshot;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * 推流器：采集本地摄像头与麦克风并推送到房间。
 */
public interface LPRecorder {
    /**
     * Returns the PublishSubject itself rather than a plain Observable, so holders can both emit
     * into it and subscribe to it.
     */
    PublishSubject<LPResRoomMediaControlModel> getMediaControlModelPublishSubject();

    <T extends View> T getPreview();

    void setPreview(LPCameraView cameraView);

    LPCameraView getCameraView();

    String getPublishSession();

    LivePlayerInfo getUpStreamInfo(int streamId);

    int getStreamId();

    String getStreamName();

    void attachVideo();

    void detachVideo();

    void attachAudio();

    void detachAudio();

    boolean isVideoAttached();

    boolean isAudioAttached();

    void attachAVideo();

    void detachAVideo();

    Flowable<Boolean> getObservableOfCameraOn();

    Flowable<Boolean> getObservableOfMicOn();

    void switchCamera();

    int getCameraCount();

    void publish();

    LPLinkType getLinkType();

    /**
     * Reports its outcome as a boolean, as setTcpWithCdn does.
     */
    boolean setLinkType(LPLinkType linkType);

    boolean setTcpWithCdn(String cdn);

    boolean isPublishing();

    void stopPublishing();

    /**
     * Unlike setMaxVideoDefinition, which returns nothing, this reports failure through its
     * LPError result.
     */
    LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition);

    LPConstants.LPResolutionType getVideoDefinition();

    LPConstants.LPResolutionType getMaxVideoDefinition();

    Flowable<LPConstants.LPResolutionType> getObservableOfVideoDefinition();

    void openBeautyFilter();

    void closeBeautyFilter();

    boolean isBeautyFilterOn();

    Flowable<Boolean> getObservableOfBeautyFilterChange();

    int getPublishIndex();

    LPIpAddress getUpLinkServer();

    void invalidVideo();

    void openFlashLight();

    void closeFlashLight();

    Flowable<LPConstants.VolumeLevel> getObservableOfVolume();

    Flowable<BJYRtcEventObserver.LocalStreamStats> getObservableOfUpPacketLossRate();

    boolean getCameraOrientation();

    Flowable<LPVideoScreenshot> getObservableOfVideoScreenshot();

    LPMediaResolutionModel getResolution();

    /**
     * Takes the server as a bare ip string and port, while getUpLinkServer returns an LPIpAddress.
     */
    void switchUDPLink(String newServerIp, int serverPort);

    Flowable<LPConstants.LPLinkType> getObservableOfLinkType();

    /**
     * Audio arrives as raw byte arrays; setAudioPcmEnable is the recorder's PCM switch.
     */
    Observable<byte[]> getObservableOfAudioData();

    void release();

    Observable<LPConstants.LPScreenShareState> getObservableOfScreenShareState();

    BJYRtcCommon.VideoMirrorMode getLocalVideoMirrorMode();

    /**
     * Local and encode mirror modes each have their own getter and setter, so one can be changed
     * without touching the other.
     */
    void setLocalVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);

    BJYRtcCommon.VideoMirrorMode getEncodeVideoMirrorMode();

    void setEncVideoMirrorMode(BJYRtcCommon.VideoMirrorMode mode);

    /**
     * Takes the View to capture and returns a boolean; stop, pause and resume take no arguments.
     */
    boolean startScreenCapture(View view);

    void stopScreenCapture();

    void pauseScreenCapture();

    void resumeScreenCapture();

    void setWebrtcEngine(BJYRtcEngine bjyRtcEngine);

    void setMaxVideoDefinition(LPConstants.LPResolutionType lpResolutionType);

    float getBeautyLevel();

    float getWhitenessLevel();

    /**
     * Takes a float fraction; getBeautyLevel and getWhitenessLevel read the levels back as floats.
     */
    void setBeautyLevel(float fraction);

    void setWhitenessLevel(float fraction);

    void enableDualStreamMode(boolean enabled);

    void setAudioPcmEnable(boolean enabled);

    void leaveRoom();

    /**
     * quality is passed as a String and the method returns nothing; getObservableOfVideoScreenshot
     * is the stream of LPVideoScreenshot values.
     */
    void takeVideoScreenshot(String quality);

    boolean isScreenSharing();
}
