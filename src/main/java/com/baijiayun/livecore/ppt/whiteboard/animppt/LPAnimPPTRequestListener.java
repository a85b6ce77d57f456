/*
 * Declares what an animated-PPT whiteboard asks of its host: handling a finished page change,
 * loading start, error and finish reports, a document's full records, an H5 check per document id,
 * and the document list.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.viewmodels.DocListVM;

/**
 * 白板向 PPT 容器提出的请求：动画 PPT 翻页后的画笔、加载状态与课件列表。
 */
public interface LPAnimPPTRequestListener {
    void setCurrentWhiteboard(LPAnimPPTPageChangeEndModel pageChangeEndModel);

    void requestPageAllShapes(LPAnimPPTPageChangeEndModel pageChangeEndModel);

    boolean isH5PPT(String docId);

    void onAnimPPTLoadStart();

    void animPPTErrorFeedBack(int error, String msg);

    void animPPTFinishFeedBack();

    void onRecordsAllReq(String docId);

    DocListVM getDocListVM();
}
