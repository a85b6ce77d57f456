/*
 * Tracks the document list and current page of a playback room from batches of doc messages sent
 * by the room server. handleDocMessages folds each batch. Add, delete and full-list messages build
 * a new list, which replaces docListModels and is queued on the DocSyncManager. Page_change
 * messages update pageChangeSubject and queue a step on the same manager. The manager is given
 * docListSubject and animChangeSubject, which back the Flowables handed to observers, while
 * outlines go through their own PublishSubject. destroy stops the worker, drops the subscription
 * and completes the outline stream.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.videoplayer.log.BJLog;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocListViewModel extends BaseModule implements DocListVM {

  /**
   * Plain holder for one document or page entry; the only field this class reads is isH5ppt, in
   * isContainH5PPTDoc.
   */
  public static class DocInfo {
    public String name;
    public String id;
    public int pageCount;
    public int width;
    public String ext;
    public String url;
    public int height;
    public int size;
    public String md5;
    public int type;
    public int version;
    public boolean isH5ppt;
    public String docId;
    public String number;
    public int page;
    public int pageId;
    public int index;
    public String pptUrl;
  }

  public LPKVOSubject<List<DocInfo>> docListSubject = new LPKVOSubject<>(new ArrayList<>());
  public LPKVOSubject<LPAnimChangeModel> animChangeSubject = new LPKVOSubject<>();
  /**
   * Replaced as a whole, never merged, by each batch that yields a non-empty list; release empties
   * it.
   */
  public List<LPResRoomDocListModel> docListModels = new ArrayList<>();
  public DocSyncManager dispatcher;
  public final LPKVOSubject<LPResRoomDocListModel> pageChangeSubject = new LPKVOSubject<>();
  public Disposable docListDisposable;
  public final PublishSubject<List<RoomOutlineBean>> outlineSubject;

  public DocListViewModel(LPSDKContext lpContext) {
    super(lpContext);
    // The dispatcher is created before subscribeDocList because handleDocMessages calls it, in
    // case the server observable emits during subscription.
    dispatcher = new DocSyncManager(docListSubject, animChangeSubject);
    subscribeDocList();
    outlineSubject = PublishSubject.create();
  }

  public final void subscribeDocList() {
    // The Disposable is kept so destroy can end this subscription.
    docListDisposable = getLPSDKContext().getRoomServer().getObservableOfDocList().subscribe(this::handleDocMessages);
  }

  @Override
  public void destroy() {
    dispatcher.stopWorker();
    LPRxUtils.dispose(docListDisposable);
    outlineSubject.onComplete();
  }

  @Override
  public List<DocInfo> getDocList() {
    return docListSubject.getParameter();
  }

  @Override
  public List<LPResRoomDocListModel> getListModels() {
    return this.docListModels;
  }

  @Override
  public Flowable<List<DocInfo>> getObservableOfDocListChanged() {
    return docListSubject.newObservableOfParameterChanged();
  }

  @Override
  public Flowable<LPAnimChangeModel> getObservableOfDocPageIndex() {
    // Observers see a value only when docId, page or step differs from the previous one; docId
    // must be non-null because equals is called on it.
    return animChangeSubject.newObservableOfParameterChanged()
            .distinctUntilChanged((lpAnimChangeModel, lpAnimChangeModel2) -> lpAnimChangeModel.docId.equals(lpAnimChangeModel2.docId)
                    && lpAnimChangeModel.page == lpAnimChangeModel2.page && lpAnimChangeModel.step == lpAnimChangeModel2.step);
  }

  @Override
  public Flowable<LPResRoomDocListModel> getObservableOfPageChangeWithEvent() {
    // If the consumer lags, only the newest page change is kept.
    return pageChangeSubject.newObservableOfParameterChanged().onBackpressureLatest();
  }

  @Override
  public Observable<List<RoomOutlineBean>> getObservableOfRoomOutline() {
    return outlineSubject;
  }

  @Override
  public void handleRoomOutlineList(List<RoomOutlineListBean.RoomOutlineData> beanList) {
    // The SA engine turns raw outline data into beans; a PublishSubject does not replay, so only
    // current subscribers receive them.
    outlineSubject.onNext(getLPSDKContext().getSAEngine().analyzeOutline(beanList));
  }

  @Override
  public boolean isContainH5PPTDoc() {
    boolean isH5ppt = false;
    // Scans a snapshot copy of the current list and stops at the first H5 entry; an empty list
    // gives false.
    for (DocInfo doc : new ArrayList<>(docListSubject.getParameter())) {
      if (doc.isH5ppt) {
        isH5ppt = true;
        break;
      }
    }
    return isH5ppt;
  }

  @Override
  public void release() {
    docListModels.clear();
    // Observers are not notified, so subscribers keep their last list until the next change.
    docListSubject.setParameterWithoutNotify(new ArrayList<>());
  }

  /**
   * Builds a fresh list for each batch. For example, the batch [doc_add A, doc_add B, doc_del A]
   * leaves [B], and doc_all_res drops everything gathered so far in the batch and keeps only
   * itself. Deletions only look at entries earlier in the same batch, not at docListModels.
   */
  private void handleDocMessages(List<LPResRoomDocListModel> docListModelList) throws Exception {
    LPResRoomDocListModel pageChangeModel = null;
    List<LPResRoomDocListModel> temp = Collections.synchronizedList(new ArrayList<>());
    for (LPResRoomDocListModel docListModel : docListModelList) {
      switch (docListModel.messageType) {
        case "doc_add":
        case "page_add":
          temp.add(docListModel);
          break;
        case "doc_del":
          // Breaking right after remove keeps the for-each loop from failing on a concurrent
          // modification, and it means only the first matching entry is removed.
          for (LPResRoomDocListModel lpDoc : temp) {
            if (lpDoc.doc.id.equals(docListModel.docId)) {
              temp.remove(lpDoc);
              break;
            }
          }
          break;
        case "doc_all_res":
          temp.clear();
          temp.add(docListModel);
          break;
        case "page_change":
          BJLog.d("page_change","page_change docId=" + docListModel.docId + ", page=" + docListModel.page);
          LPResRoomDocListModel curPageInfo = pageChangeSubject.getParameter();
          // Observers are notified only when the message carries an event and is not equal to the
          // stored page. Otherwise the value is stored silently, so getParameter still returns the
          // latest page.
          if (docListModel.event != null && (curPageInfo == null || !curPageInfo.equals(docListModel))) {
            pageChangeSubject.setParameter(docListModel);
          } else {
            pageChangeSubject.setParameterWithoutNotify(docListModel);
          }
          // If a batch has several page_change messages, the last one is used.
          pageChangeModel = docListModel;
          break;
      }
    }
    // A batch with no list messages, or whose adds were all deleted again, leaves docListModels
    // and the dispatcher untouched.
    if (temp.size() > 0) {
      docListModels = temp;
      dispatcher.enqueueDocList(temp);
    }
    if (pageChangeModel == null) {
      return;
    }
    // The step is enqueued after any list from the same batch.
    dispatcher.enqueueStep(pageChangeModel);
  }
}
