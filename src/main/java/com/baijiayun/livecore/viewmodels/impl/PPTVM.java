/*
 * Declares a courseware view model together with the nested LPPPTFragmentInterface it drives. The
 * outer interface takes page changes by document id and page and reports the max page and the
 * student page-switch lock. It also streams H5 record and snapshot events and adds or deletes
 * whiteboard pages. The nested interface receives the document list, page index, max page and show
 * mode. start, stop and destroy bound the outer interface's lifetime.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import io.reactivex.Observable;

import java.util.List;

/**
 * 课件翻页：房间的课件列表与页码交给 PPT 容器。
 */
public interface PPTVM {
    void changePage(String docId, int page);

    void start();

    int getMaxPage();

    void stop();

    void destroy();

    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo info);

    boolean getForbidStudentSwitchPPTState();

    Observable<Boolean> getStudentSwitchPPTStateSubscribe();

    void requestGetH5RecordAll(String docId);

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    Observable<LPJsonModel> getObservableOfSnapShotUpdate();

    /**
     * The boolean result tells the caller whether a page was added; check it before relying on the
     * new page.
     */
    boolean addPPTWhiteboardPage();

    /**
     * The boolean result tells the caller whether the page was removed.
     */
    boolean deletePPTWhiteboardPage(int page);

    boolean isMultiWhiteboardEnable();

    /**
     * The PPT container the view model drives.
     */
    interface LPPPTFragmentInterface {
        void initDocList(List<LPDocListViewModel.DocModel> docModels);

        void updatePage(int pageIndex, boolean isNeedRequest, boolean isForceNeedPPT);

        /**
         * PC variant takes the whole LPResRoomPageChangeModel instead of a bare index, pairing
         * with setPCMaxPage as updatePage pairs with setMaxPage.
         */
        void updatePCPage(LPResRoomPageChangeModel pageChangeModel, boolean isNeedRequest);

        void setMaxPage(int maxPage);

        void setPCMaxPage(int maxPage);

        void setPPTShowWay(LPConstants.LPPPTShowWay showWay);
    }
}
