// Stand-in for the BRTC RTC vendor engine (native, not served): a plain object that keeps the
// settings it is given and tells its listener about room entry and exit; no media.
package org.brtc.sdk;

import android.os.Bundle;

import org.brtc.sdk.model.output.BRTCStatistics;

import java.util.ArrayList;

public interface BRTCListener {
    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onFirstVideoFrame(String userId, int width, int height, int streamType);

    void onSendFirstLocalAudioFrame();

    void onSendFirstLocalVideoFrame(int streamType);

    void onFirstAudioFrame(String userId);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onStatistics(BRTCStatistics statistics);

    void onStreamConnectionChange(String userId, BRTCDef.BRTCStreamState state);

    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onRecvSEIMsg(String userId, byte[] data);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStoped(int reason);

    void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume);

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();
}
