/*
 * Declares media operations for cloud video and extra streams. The sendBroadcastOfCloudVideo*
 * methods broadcast speed, status or time for one fid and return an LPError. A player view update
 * can be requested, observed as a stream, or read back as the latest model.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import io.reactivex.Observable;

public interface LPMediaVM {
    Observable<IMediaModel> getObservableOfCloudVideo();

    /**
     * Any failure comes back through the returned LPError, so callers should inspect it instead of
     * assuming the broadcast went out.
     */
    LPError sendBroadcastOfCloudVideoSpeed(String fid, float playbackRate);

    LPError sendBroadcastOfCloudVideoStatus(String fid, LPConstants.LPCloudVideoStatus status);

    LPError sendBroadcastOfCloudVideoTime(String fid, int time);

    void requestPlayerViewUpdate(LPPlayerViewUpdateModel model);

    Observable<LPPlayerViewUpdateModel> getObservableOfPlayerViewUpdate();

    LPPlayerViewUpdateModel getPlayerViewUpdate();

    Observable<String> getObservableOfTerminateExtraStream();

    LPError sendBroadcastOfTerminateExtraStream(LPConstants.MediaSourceType type);

    String getMediaCoursewareUrl(String fid);

    void sendMediaPublish(boolean skipRelease);

    void updateSpeakStatus(boolean enabled);
}
