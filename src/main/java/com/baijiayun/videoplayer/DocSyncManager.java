/*
 * Keeps a flattened list of document pages and the current animation position in two observable
 * subjects, applying the changes it is given on one background thread. The public enqueue methods
 * wrap a doc-list batch or an anim step in a task and put it on a blocking deque. The worker
 * thread takes tasks in FIFO order and dispatches on each task's type code. Each list change
 * copies the subject's current list, edits the copy and publishes it with setParameter. Anim
 * changes go to the second subject, sometimes in the middle of rebuilding a list. The sync methods
 * are private and run only from the worker, so tasks never interleave.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Serializes doc/ppt list mutations and anim-step updates through a
 * background worker thread.
 */
public class DocSyncManager {

    /**
     * One queued unit of work. The type code selects the handler in SyncWorker.run (1 doc list, 2
     * delete, 3 build, 4 anim step), and only the field that handler reads is filled.
     */
    private static final class SyncTask {
        int                       type;
        List<LPResRoomDocListModel> docListModels;
        List<LPResRoomDocDelModel>  docDelModels;
        LPResRoomDocListModel       docModel;
        LPResRoomDocListModel       pageModel;
    }

    /**
     * Unbounded FIFO shared between the enqueue methods, which any thread may call, and the single
     * worker, whose take() blocks while the deque is empty.
     */
    private final LinkedBlockingDeque<SyncTask> taskQueue = new LinkedBlockingDeque<>();

    /**
     * Holds the published page list. Every update here publishes a new ArrayList, while the
     * DocInfo objects inside are carried over from list to list.
     */
    private LPKVOSubject<List<DocListViewModel.DocInfo>> pageListSubject;
    /**
     * Holds the document, page, step and list position of the current animation. It is written by
     * removeDocs, applyAnimStep and buildPageList.
     */
    private LPKVOSubject<LPAnimChangeModel>               animSubject;

    private SyncWorker worker;

    public DocSyncManager(LPKVOSubject<List<DocListViewModel.DocInfo>> pageListSubject,
                   LPKVOSubject<LPAnimChangeModel> animSubject) {
        this.pageListSubject = pageListSubject;
        this.animSubject     = animSubject;
        // The worker starts here, so tasks queued right after construction are processed.
        restartWorker();
    }

    // -------------------------------------------------------------------------
    // Enqueue helpers
    // -------------------------------------------------------------------------

    public void enqueueDocList(List<LPResRoomDocListModel> modelList) {
        SyncTask task = new SyncTask();
        task.type          = 1;
        // The list is copied, so later changes to the caller's list (but not to its models) do not
        // reach the queued task.
        task.docListModels = new ArrayList<>(modelList);
        // offer on this unbounded deque neither blocks nor drops the task.
        taskQueue.offer(task);
    }

    public void enqueueStep(LPResRoomDocListModel model) {
        SyncTask task = new SyncTask();
        // Type 4 goes to applyAnimStep, which matches the model against the published list by
        // docId and by page or pageId.
        task.type      = 4;
        task.pageModel = model;
        taskQueue.offer(task);
    }


    // -------------------------------------------------------------------------
    // Worker lifecycle
    // -------------------------------------------------------------------------

    private void restartWorker() {
        // A worker that was created but never started is simply replaced. A started one is
        // interrupted so that its loop ends.
        if (worker != null && worker.getState() != Thread.State.NEW) {
            worker.interrupt();
        }
        worker = new SyncWorker();
        worker.start();
    }

    public void stopWorker() {
        // Interrupting wakes the worker out of take() with InterruptedException and ends run.
        // Tasks still in the queue are not processed, and no new worker is started.
        if (worker != null) {
            worker.interrupt();
        }
    }

    private final class SyncWorker extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    SyncTask task = taskQueue.take();
                    if (task == null) continue;
                    // A type code with no case falls through the switch, and the task is dropped
                    // without any effect.
                    switch (task.type) {
                        case 1:
                            applyDocList(task.docListModels);
                            break;
                        case 2:
                            removeDocs(task.docDelModels);
                            break;
                        case 3:
                            buildPageList(task.docModel);
                            break;
                        case 4:
                            applyAnimStep(task.pageModel);
                            break;
                    }
                } catch (InterruptedException e) {
                    // The interrupt flag is cleared when take() throws, so this break is what
                    // stops the loop rather than the while condition.
                    break;
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Sync logic
    // -------------------------------------------------------------------------

    /**
     * Apply a doc list event to the page list.
     */
    private void applyDocList(List<LPResRoomDocListModel> modelList) {
        // The method works on a copy of the published list. New entries are appended in batch
        // order, page_add entries are inserted afterwards, and the result is published once at the
        // end.
        List<DocListViewModel.DocInfo> docInfoList = new ArrayList<>(pageListSubject.getParameter());
        int size = modelList.size();

        for (int i = 0; i < size; i++) {
            LPResRoomDocListModel model = modelList.get(i);

            // Each "doc_all_res" entry appends only its own pages; buildPageList also starts from
            // the published list, so that prefix is skipped.
            if (model.messageType.equals("doc_all_res")) {
                // For example, with 5 published entries and a built list of 8, subList(5, 8) adds
                // this model's 3 pages. The published list does not change during this loop, so
                // each doc_all_res entry skips the same prefix length.
                List<DocListViewModel.DocInfo> built = buildPageList(model);
                docInfoList.addAll(built.subList(pageListSubject.getParameter().size(), built.size()));

            } else if (!model.messageType.equals("page_add")) {
                // Without page info, one entry is made per pageList element, and its page is the
                // element's index.
                if (model.doc.pageInfoModel == null) {
                    // A document with neither page info nor pages is skipped
                    if (model.doc.pageList == null || model.doc.pageList.length <= 0) {
                        // continue: only this model is skipped; later models, page_add insertion
                        // and publishing still happen.
                        continue;
                    }

                    for (int p = 0; p < model.doc.pageList.length; p++) {
                        DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
                        di.docId   = model.doc.id;
                        di.number  = model.doc.number;
                        di.page    = p;
                        di.name    = model.doc.name;
                        di.width   = model.doc.pageList[p].width;
                        di.height  = model.doc.pageList[p].height;
                        di.pptUrl  = model.doc.pptUrl;
                        di.url     = model.doc.pageList[p].url;
                        docInfoList.add(di);
                    }

                } else if (model.doc.pageInfoModel.isDoc || model.doc.pageInfoModel.isH5Doc) {
                    // Multi-page document
                    if (model.doc.pageInfoModel.isH5Doc
                            && model.doc.pageInfoModel.totalPages <= 0) {
                        // An H5 document with no page count is still shown as one page. The model
                        // itself is changed, so the raised count stays with it.
                        model.doc.pageInfoModel.totalPages = 1;
                    }
                    for (int pageNo = 0; pageNo < model.doc.pageInfoModel.totalPages; pageNo++) {
                        DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
                        di.docId   = model.doc.id;
                        di.page    = pageNo;
                        di.name    = model.doc.name;
                        di.width   = model.doc.pageInfoModel.width;
                        di.height  = model.doc.pageInfoModel.height;
                        di.pptUrl  = model.doc.pptUrl;
                        // Page images are named from the prefix and a 1-based number: prefix "p"
                        // with pageNo 0 gives p_1.png.
                        di.url     = model.doc.pageInfoModel.urlPrefix + "_" + (pageNo + 1) + ".png";
                        di.isH5ppt = model.doc.pageInfoModel.isH5Doc;
                        docInfoList.add(di);
                    }

                } else {
                    // Single-page document
                    DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
                    di.docId   = model.doc.id;
                    di.page    = 0;
                    di.name    = model.doc.name;
                    di.number  = model.doc.number;
                    di.pptUrl  = model.doc.pptUrl;
                    // A single-page entry takes url directly from the page info instead of
                    // building it from urlPrefix.
                    di.url     = model.doc.pageInfoModel.url;
                    di.width   = model.doc.pageInfoModel.width;
                    di.height  = model.doc.pageInfoModel.height;
                    if ("0".equals(model.doc.id)) {
                        // For example, for the model at batch position 1 with pageIds {7, 9},
                        // pageId is 9; at position 2 it would be 0.
                        int[] ids = model.doc.pageInfoModel.pageIds;
                        // Indexed by the model's position in the batch, not by page; a position
                        // beyond pageIds gives 0.
                        di.pageId = ids == null || i >= ids.length ? 0 : ids[i];
                    }
                    docInfoList.add(di);
                }
            }
        }

        // Insert newly added pages at their page id position
        if (!docInfoList.isEmpty()) {
            // The first entry of the result is the template for the name, number, url, size and
            // pptUrl of each added page. Nothing is inserted when the list is empty.
            DocListViewModel.DocInfo template = docInfoList.get(0);
            for (int i = 0; i < size; i++) {
                LPResRoomDocListModel model = modelList.get(i);
                // Negative page ids and page_add events for other documents are ignored.
                // Insertions happen in batch order, so an earlier insertion shifts the positions
                // seen by later ones.
                if (model.pageId >= 0 && model.messageType.equals("page_add") && "0".equals(model.docId)) {
                    // For example, pageId 3 on a 2-entry list puts the new page at index 2.
                    DocListViewModel.DocInfo added = createAddedPage(model, template);
                    // pageId is used as the list index; a value larger than the current list size
                    // appends the page at the end.
                    docInfoList.add(Math.min(model.pageId, docInfoList.size()), added);
                }
            }
        }

        // A new list is published even when no model in the batch added anything.
        pageListSubject.setParameter(docInfoList);
    }

    /**
     * Remove documents from the page list.
     */
    private void removeDocs(List<LPResRoomDocDelModel> delModels) {
        // The copy shares its DocInfo objects with the published list, so the index renumbering
        // below also changes entries that the old list holds.
        List<DocListViewModel.DocInfo> docInfoList = new ArrayList<>(pageListSubject.getParameter());
        // An empty list has nothing to remove, and nothing is published in that case.
        if (docInfoList.size() == 0) return;

        // The current anim page is used as a list index before any deletion of the batch.
        DocListViewModel.DocInfo currentDoc = docInfoList.get(animSubject.getParameter().page);
        // Each delete model removes every entry of its document. The remaining entries are then
        // renumbered so that index equals position.
        for (LPResRoomDocDelModel delModel : delModels) {
            boolean needChangePage = false;
            Iterator<DocListViewModel.DocInfo> it = docInfoList.iterator();
            while (it.hasNext()) {
                DocListViewModel.DocInfo docInfo = it.next();
                // True only when the deleted document is the current one.
                if (currentDoc.docId.equals(docInfo.docId) && docInfo.docId.equals(delModel.docId)) needChangePage = true;
                if (docInfo.docId.equals(delModel.docId)) it.remove();
            }
            if (needChangePage) {
                // The current page's document was removed, so a new anim model for doc "0" is
                // published.
                animSubject.setParameter(new LPAnimChangeModel("0", 0, 0));
            }
            // Renumbering runs after each delete model. For example, removing entries 1 and 2 of
            // five leaves indices 0, 1, 2 on the three that remain.
            for (int i = 0; i < docInfoList.size(); i++) {
                docInfoList.get(i).index = i;
            }
        }
        pageListSubject.setParameter(docInfoList);
    }

    /**
     * Finds the first published entry matching the step and publishes its list position n,
     * together with the step and the time offset. If no entry matches, nothing is published.
     */
    private void applyAnimStep(LPResRoomDocListModel model) {
        // The published list is read directly without a copy, because this method only reads it.
        List<DocListViewModel.DocInfo> docInfoList = pageListSubject.getParameter();
        for (int n = 0; n < docInfoList.size(); n++) {
            DocListViewModel.DocInfo di = docInfoList.get(n);
            // Entries of doc "0" are matched by pageId, and all others by page number within their
            // document.
            if ("0".equals(di.docId)) {
                if (model.docId.equals(di.docId) && model.pageId == di.pageId) {
                    animSubject.setParameter(new LPAnimChangeModel(di.docId, di.pageId, model.step, n, model.offsetTimeStampMs));
                    return;
                }
            } else if (model.docId.equals(di.docId) && model.page == di.page) {
                animSubject.setParameter(new LPAnimChangeModel(di.docId, di.page, model.step, n, model.offsetTimeStampMs));
                return;
            }
        }
    }

    /**
     * Returns the published list plus one entry per page of each document in the model. For the
     * entry matching the model's docId and page (or pageId for doc "0"), it also publishes an anim
     * change.
     */
    private List<DocListViewModel.DocInfo> buildPageList(LPResRoomDocListModel roomDocListModel) {
        List<DocListViewModel.DocInfo> docInfoList = new ArrayList<>(pageListSubject.getParameter());
        // A null model or a null doc list gives an unchanged copy of the published list.
        if (roomDocListModel == null || roomDocListModel.docList == null) return docInfoList;

        // animIndex counts only the entries this call adds, starting at 0. It is not their
        // position in the returned list, which begins with the published entries.
        int animIndex = 0;
        for (int i = 0; i < roomDocListModel.docList.size(); i++) {
            LPDocumentModel item = roomDocListModel.docList.get(i);

            // Multi-page and H5 documents get one entry per page, built the same way as in
            // applyDocList.
            if (item.pageInfoModel.isDoc || item.pageInfoModel.isH5Doc) {
                if (item.pageInfoModel.isH5Doc && item.pageInfoModel.totalPages <= 0) {
                    item.pageInfoModel.totalPages = 1;
                }
                for (int p = 0; p < item.pageInfoModel.totalPages; p++) {
                    DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
                    di.docId   = item.id;
                    di.page    = p;
                    di.name    = item.name;
                    di.number  = item.number;
                    di.width   = item.pageInfoModel.width;
                    di.height  = item.pageInfoModel.height;
                    di.pptUrl  = item.pptUrl;
                    di.url     = item.pageInfoModel.urlPrefix + "_" + (p + 1) + ".png";
                    di.isH5ppt = item.pageInfoModel.isH5Doc;
                    if (di.docId.equals(roomDocListModel.docId) && di.page == roomDocListModel.page) {
                        // -1001 is passed in the argument slot where applyAnimStep passes
                        // offsetTimeStampMs.
                        animSubject.setParameter(new LPAnimChangeModel(di.docId, roomDocListModel.page, roomDocListModel.step, animIndex, -1001));
                    }
                    docInfoList.add(di);
                    animIndex++;
                }

            } else if ("0".equals(item.id)) {
                if (item.pageInfoModel.pageIds == null || item.pageInfoModel.pageIds.length <= 0) {
                    DocListViewModel.DocInfo di = createDocPage(item, docInfoList.size());
                    if (roomDocListModel.docId.equals(di.docId) && roomDocListModel.pageId == di.pageId) {
                        animSubject.setParameter(new LPAnimChangeModel(di.docId, animIndex, roomDocListModel.step));
                    }
                    docInfoList.add(di);
                    animIndex++;

                } else {
                    for (int p = 0; p < item.pageInfoModel.pageIds.length; p++) {
                        DocListViewModel.DocInfo di = createDocPage(item, docInfoList.size());
                        di.page   = p;
                        di.pageId = item.pageInfoModel.pageIds[p];
                        if (roomDocListModel.docId.equals(di.docId) && roomDocListModel.pageId == di.pageId) {
                            animSubject.setParameter(new LPAnimChangeModel(di.docId, animIndex, roomDocListModel.step));
                        }
                        docInfoList.add(di);
                        animIndex++;
                    }
                }

            } else {
                // Any other document is a single page 0 and is matched by page.
                DocListViewModel.DocInfo di = createDocPage(item, docInfoList.size());
                if (di.docId.equals(roomDocListModel.docId) && di.page == roomDocListModel.page) {
                    animSubject.setParameter(new LPAnimChangeModel(di.docId, animIndex, roomDocListModel.step));
                }
                docInfoList.add(di);
                animIndex++;
            }
        }
        return docInfoList;
    }

    // -------------------------------------------------------------------------
    // Factory helpers
    // -------------------------------------------------------------------------

    private DocListViewModel.DocInfo createAddedPage(LPResRoomDocListModel model,
                                                     DocListViewModel.DocInfo template) {
        // Fields are filled only for doc "0", which is the only case applyDocList passes in. Both
        // page and pageId take the model's pageId.
        DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
        if ("0".equals(model.docId)) {
            di.page   = model.pageId;
            di.docId  = model.docId;
            di.pageId = model.pageId;
            di.name   = template.name;
            di.number = template.number;
            di.url    = template.url;
            di.width  = template.width;
            di.height = template.height;
            di.pptUrl = template.pptUrl;
        }
        return di;
    }

    private DocListViewModel.DocInfo createDocPage(LPDocumentModel item, int length) {
        // Builds a single-page entry from the document's own url and size, with page and pageId
        // set to 0. Callers override page and pageId when a document has several page ids.
        DocListViewModel.DocInfo di = new DocListViewModel.DocInfo();
        di.page    = 0;
        di.pageId  = 0;
        di.name    = item.name;
        di.number  = item.number;
        di.docId   = item.id;
        di.pptUrl  = item.pptUrl;
        di.url     = item.pageInfoModel.url;
        di.width   = item.pageInfoModel.width;
        di.height  = item.pageInfoModel.height;
        return di;
    }
}
