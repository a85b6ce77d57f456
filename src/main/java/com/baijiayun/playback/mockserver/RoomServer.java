/*
 * Contract for the room-side data source of a playback, exposed as RxJava streams plus a few
 * request calls. List-shaped and cache or broadcast data come as Flowables; single events such as
 * media, notices, questions and presenter changes come as Observables. The request methods take a
 * document page, a user-list length or nothing, and this contract does not say on which stream any
 * reply arrives.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.LPQuestionPubModel;
import com.baijiayun.playback.bean.models.LPQuestionPullResModel;
import com.baijiayun.playback.bean.models.LPQuestionSendModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

public interface RoomServer {

    Flowable<List<LPResRoomUserListModel>> getObservableOfUserList();

    Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList();

    Flowable<List<LPResRoomDocListModel>> getObservableOfDocList();

    /**
     * All three media streams carry the same LPMediaModel, so subscribers tell plain, extended and
     * republish events apart only by the stream they listen on.
     */
    Observable<LPMediaModel> getObservableOfMedia();

    Observable<LPMediaModel> getObservableOfMediaExt();

    Observable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    /**
     * Broadcast and custom cast each have a receive stream and a cache stream, all carrying the
     * raw JSON wrapped in an LPJsonModel.
     */
    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();

    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    Flowable<List<LPMessageModel>> getObservableOfMessageList();

    /**
     * Both clear-cache streams share LPMockClearCacheModel; the second one's name marks it as
     * clearing messages only, and the type does not tell them apart.
     */
    Flowable<LPMockClearCacheModel> getObservableOfMockClearCache();

    Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();

    /**
     * Asks for all shapes of the given document page.
     */
    void requestShapeAll(String docId, int page);

    /**
     * The length is passed through as given; nothing here limits its range.
     */
    void requestUserMore(int length);

    void requestNotice();
}
