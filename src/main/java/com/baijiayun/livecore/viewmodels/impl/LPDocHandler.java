/*
 * Keeps a room's flattened document page list, its current page position and its homework lists up
 * to date by applying events one at a time on a single background thread. Callers on any thread
 * wrap each event in a Message and append it to an unbounded queue. The worker takes messages in
 * arrival order and dispatches on the message kind. Each handler reads the current value from one
 * of the four observable subjects, builds or edits a list, and writes the result back with
 * setParameter. Every handler runs on the worker, so lastRoomDocAll is touched by that one thread
 * only. It is saved by a full document sync and read when an H5 page count arrives, so a
 * page-count event can restore the synced position only if a full sync was processed before it.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

class LPDocHandler {

    /**
     * Unbounded FIFO of pending events: offer at the tail returns at once, and the worker's take
     * at the head waits until one arrives, so events are applied strictly in the order they were
     * enqueued.
     */
    private final LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();

    /**
     * The one consumer thread; it is replaced only by start, which first interrupts any earlier
     * thread that was already started.
     */
    private InnerThread workerThread;

    /**
     * Flattened list with one DocModel per page across all documents; a DocModel's page field is
     * its position in this list and its index field is its page number within its own document.
     */
    private final LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject;
    private final LPKVOSubject<LPResHomeworkAllModel> searchHomeworkSubject;
    /**
     * Position of the current page within the docListSubject list, not a page number inside a
     * document.
     */
    private final LPKVOSubject<Integer> pageIndexSubject;

    /**
     * Last full document sync, kept so expandH5DocPages can point the current position at the
     * synced page once an H5 document's page count is known; it may be null.
     */
    private LPResRoomDocAllModel lastRoomDocAll;

    /**
     * Event envelope: what selects the handler, and only the payload field for that kind is filled
     * while the others keep their defaults.
     */
    static final class Message {
        int what;

        LPResRoomDocAddModel docAddModel;
        LPResRoomDocDelModel docDelModel;
        LPResRoomDocAllModel docAllModel;
        LPResRoomPageChangeModel pageChangeModel;
        LPRoomDocPageModel docPageModel;
        LPResRoomDocUpdateModel docUpdateModel;
        LPHomeworkModel homeworkModel;
        LPResHomeworkDelModel homeworkDelModel;
        LPResHomeworkAllModel homeworkAllModel;
        String docId;
        int pageCount;

        /**
         * Private so that messages are built only by the enqueue methods of the enclosing class.
         */
        private Message() {
        }
    }

    /**
     * Starts the worker immediately, so events enqueued right after construction are processed
     * without a separate start call.
     */
    LPDocHandler(LPKVOSubject<List<LPDocListViewModel.DocModel>> docListSubject,
                 LPKVOSubject<LPResHomeworkAllModel> homeworkListSubject,
                 LPKVOSubject<LPResHomeworkAllModel> searchHomeworkSubject,
                 LPKVOSubject<Integer> pageIndexSubject) {
        this.docListSubject = docListSubject;
        this.homeworkListSubject = homeworkListSubject;
        this.searchHomeworkSubject = searchHomeworkSubject;
        this.pageIndexSubject = pageIndexSubject;
        start();
    }


    /**
     * Each enqueue method only packages its payload and returns; the work runs later on the worker
     * thread, after every event queued before it.
     */
    public void enqueueDocAdd(LPResRoomDocAddModel docAddModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_ADD;
        message.docAddModel = docAddModel;
        messageQueue.offer(message);
    }

    public void enqueueHomeworkAdd(LPHomeworkModel homeworkModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_HOMEWORK_ADD;
        message.homeworkModel = homeworkModel;
        messageQueue.offer(message);
    }

    public void enqueueDocDelete(LPResRoomDocDelModel docDelModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_DELETE;
        message.docDelModel = docDelModel;
        messageQueue.offer(message);
    }

    public void enqueueHomeworkDelete(LPResHomeworkDelModel homeworkDelModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_HOMEWORK_DELETE;
        message.homeworkDelModel = homeworkDelModel;
        messageQueue.offer(message);
    }

    public void enqueueDocAll(LPResRoomDocAllModel docAllModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_ALL;
        message.docAllModel = docAllModel;
        messageQueue.offer(message);
    }

    public void enqueueHomeworkAll(LPResHomeworkAllModel homeworkAllModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_HOMEWORK_ALL;
        message.homeworkAllModel = homeworkAllModel;
        messageQueue.offer(message);
    }

    public void enqueuePageChange(LPResRoomPageChangeModel pageChangeModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_PAGE_CHANGE;
        message.pageChangeModel = pageChangeModel;
        messageQueue.offer(message);
    }

    public void enqueueDocPageAdd(LPRoomDocPageModel docPageModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_PAGE_ADD;
        message.docPageModel = docPageModel;
        messageQueue.offer(message);
    }

    public void enqueueDocPageDelete(LPRoomDocPageModel docPageModel) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_PAGE_DELETE;
        message.docPageModel = docPageModel;
        messageQueue.offer(message);
    }

    /**
     * Carries a page count that becomes known later for an H5 document; the worker uses it to
     * expand that document's single placeholder entry.
     */
    public void enqueueDocPageCount(String docId, int pageCount) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_PAGE_COUNT;
        message.docId = docId;
        message.pageCount = pageCount;
        messageQueue.offer(message);
    }

    /**
     * From the constructor workerThread is still null, so the interrupt applies only if start runs
     * again after a thread has been started.
     */
    private void start() {
        if (workerThread != null && workerThread.getState() != Thread.State.NEW) {
            workerThread.interrupt();
        }
        workerThread = new InnerThread();
        workerThread.start();
    }

    /**
     * Interrupting ends the loop either at the next isInterrupted check or by waking take with an
     * InterruptedException; messages still queued, or enqueued afterwards, are then not processed.
     */
    public void destroy() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    /**
     * Worker that drains messageQueue and runs each handler, so all reads and writes of the
     * subjects made here happen on this one thread.
     */
    class InnerThread extends Thread {
        /**
         * Message kinds; WHAT_NONE and any unknown value reach the default branch and are dropped.
         */
        static final int WHAT_NONE = 0;
        static final int WHAT_DOC_ADD = 1;
        static final int WHAT_DOC_DELETE = 2;
        static final int WHAT_DOC_ALL = 3;
        static final int WHAT_PAGE_CHANGE = 4;
        static final int WHAT_DOC_PAGE_ADD = 5;
        static final int WHAT_DOC_PAGE_DELETE = 6;
        static final int WHAT_DOC_PAGE_COUNT = 7;
        static final int WHAT_HOMEWORK_ADD = 8;
        static final int WHAT_HOMEWORK_DELETE = 9;
        static final int WHAT_HOMEWORK_ALL = 10;

        private InnerThread() {
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // Waits until a message arrives; an interrupt during the wait surfaces as
                    // InterruptedException and exits the loop below.
                    Message message = messageQueue.take();
                    if (message == null) {
                        continue;
                    }

                    switch (message.what) {
                        case WHAT_DOC_ADD:
                            handleDocAdd(message.docAddModel);
                            break;
                        case WHAT_DOC_DELETE:
                            handleDocDelete(message.docDelModel);
                            break;
                        case WHAT_DOC_ALL:
                            handleDocAll(message.docAllModel);
                            break;
                        case WHAT_PAGE_CHANGE:
                            handlePageChange(message.pageChangeModel);
                            break;
                        case WHAT_DOC_PAGE_ADD:
                            handleDocPageAdd(message.docPageModel);
                            break;
                        case WHAT_DOC_PAGE_DELETE:
                            handleDocPageDelete(message.docPageModel);
                            break;
                        case WHAT_DOC_PAGE_COUNT:
                            expandH5DocPages(message.docId, message.pageCount);
                            break;
                        case WHAT_HOMEWORK_ADD:
                            handleHomeworkAdd(message.homeworkModel);
                            break;
                        case WHAT_HOMEWORK_DELETE:
                            handleHomeworkDelete(message.homeworkDelModel);
                            break;
                        case WHAT_HOMEWORK_ALL:
                            handleHomeworkAll(message.homeworkAllModel);
                            break;
                        case WHAT_NONE:
                        default:
                            break;
                    }
                } catch (InterruptedException e) {
                    // Throwing InterruptedException clears the interrupt flag, so this break, not
                    // the loop condition, is what stops the thread.
                    break;
                }
            }
        }

        /**
         * Appends the pages of one added document to a copy of the current list and publishes the
         * copy. Each new entry's page is the list size at the moment it is added, so numbering
         * continues after existing entries. Example: with 5 entries present, a 3-page document
         * yields pages 5, 6, 7 with index 0, 1, 2.
         */
        private void handleDocAdd(LPResRoomDocAddModel docAddModel) {
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());

            // Without pageInfoModel the pages come from pageList, one entry per element with its
            // own url and size; a missing or empty pageList returns before publishing, leaving the
            // list unchanged.
            if (docAddModel.doc.pageInfoModel == null) {
                if (docAddModel.doc.pageList == null || docAddModel.doc.pageList.length <= 0) {
                    return;
                }
                for (int i = 0; i < docAddModel.doc.pageList.length; i++) {
                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                    docModel.docId = docAddModel.doc.id;
                    docModel.number = docAddModel.doc.number;
                    docModel.name = docAddModel.doc.name;
                    docModel.page = list.size();
                    docModel.index = i;
                    docModel.height = docAddModel.doc.pageList[i].height;
                    docModel.width = docAddModel.doc.pageList[i].width;
                    docModel.pptUrl = docAddModel.doc.pptUrl;
                    docModel.docExtraModel = docAddModel.doc.extraModel;
                    docModel.ext = docAddModel.doc.ext;
                    docModel.url = docAddModel.doc.pageList[i].url;
                    docModel.totalPage = docAddModel.doc.pageList.length;
                    docModel.userModel = docAddModel.doc.userModel;
                    list.add(docModel);
                }
            } else if (docAddModel.doc.pageInfoModel.isDoc || docAddModel.doc.pageInfoModel.isH5Doc) {
                // An H5 document with no known count gets one placeholder page; this writes back
                // into the incoming model, and expandH5DocPages later replaces the placeholder
                // once the real count arrives.
                if (docAddModel.doc.pageInfoModel.isH5Doc && docAddModel.doc.pageInfoModel.totalPages <= 0) {
                    docAddModel.doc.pageInfoModel.totalPages = 1;
                }
                for (int i = 0; i < docAddModel.doc.pageInfoModel.totalPages; i++) {
                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                    docModel.docId = docAddModel.doc.id;
                    docModel.isHomework = docAddModel.doc.isHomework;
                    if (docAddModel.doc.isHomework) {
                        docModel.homeworkId = docAddModel.doc.homeworkId;
                    }
                    docModel.isCloud = docAddModel.doc.isCloud;
                    docModel.isEnableRecord = docAddModel.doc.isEnableRecord == 1;
                    docModel.page = list.size();
                    docModel.index = i;
                    docModel.name = docAddModel.doc.name;
                    docModel.width = docAddModel.doc.pageInfoModel.width;
                    docModel.height = docAddModel.doc.pageInfoModel.height;
                    docModel.pptUrl = docAddModel.doc.pptUrl;
                    docModel.docExtraModel = docAddModel.doc.extraModel;
                    docModel.ext = docAddModel.doc.ext;
                    docModel.userModel = docAddModel.doc.userModel;
                    if (docAddModel.doc.remarkInfo != null && docAddModel.doc.remarkInfo.size() > 0) {
                        // Remarks are keyed by the zero-based page number as a string, so page 0
                        // looks up "0".
                        docModel.remarkInfo = docAddModel.doc.remarkInfo.get(String.valueOf(i));
                    }
                    // Page files are one-based: with i of 0 and a urlPrefix of p the url is
                    // p_1.png.
                    docModel.url = docAddModel.doc.pageInfoModel.urlPrefix + '_' + (i + 1) + ".png";
                    docModel.totalPage = docAddModel.doc.pageInfoModel.totalPages;
                    docModel.isH5Doc = docAddModel.doc.pageInfoModel.isH5Doc;
                    docModel.size = docAddModel.doc.size;
                    docModel.bindSource = docAddModel.doc.bindSource;
                    list.add(docModel);
                }
            } else {
                LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                docModel.docId = docAddModel.doc.id;
                docModel.isHomework = docAddModel.doc.isHomework;
                if (docAddModel.doc.isHomework) {
                    docModel.homeworkId = docAddModel.doc.homeworkId;
                }
                docModel.isCloud = docAddModel.doc.isCloud;
                // docId 为 "0" 时记录首个 pageId
                if ("0".equals(docModel.docId)) {
                    // Falls back to 0 when pageIds is missing or empty, the same default
                    // handleDocAll uses; handlePageChange finds docId "0" entries by this pageId.
                    if (docAddModel.doc.pageInfoModel.pageIds != null && docAddModel.doc.pageInfoModel.pageIds.length > 0) {
                        docModel.pageId = docAddModel.doc.pageInfoModel.pageIds[0];
                    } else {
                        docModel.pageId = 0;
                    }
                }
                docModel.page = list.size();
                docModel.index = 0;
                docModel.name = docAddModel.doc.name;
                docModel.number = docAddModel.doc.number;
                docModel.pptUrl = docAddModel.doc.pptUrl;
                docModel.ext = docAddModel.doc.ext;
                docModel.url = docAddModel.doc.pageInfoModel.url;
                docModel.width = docAddModel.doc.pageInfoModel.width;
                docModel.height = docAddModel.doc.pageInfoModel.height;
                docModel.docExtraModel = docAddModel.doc.extraModel;
                docModel.totalPage = 1;
                docModel.size = docAddModel.doc.size;
                docModel.bindSource = docAddModel.doc.bindSource;
                docModel.userModel = docAddModel.doc.userModel;
                list.add(docModel);
            }
            docListSubject.setParameter(list);
        }

        /**
         * Inserts one homework into the current main list in ranked order, editing the subject's
         * own model in place and then setting it again; a homework whose id is already present is
         * ignored and nothing is published.
         */
        private void handleHomeworkAdd(LPHomeworkModel homeworkModel) {
            LPResHomeworkAllModel parameter = homeworkListSubject.getParameter();
            for (LPHomeworkModel temp : parameter.getHomeworkModelList()) {
                // 作业列表中已存在相同的作业
                if (TextUtils.equals(temp.getHomeworkId(), homeworkModel.getHomeworkId())) {
                    return;
                }
            }
            // The new item goes in front of the first existing item it ranks ahead of, or at the
            // end if there is none. Example: existing times 100 and 300 in the same group and a
            // new time of 200 give a match at i of 1, so it lands between them.
            int insertIndex = -1;
            for (int i = 0; i < parameter.getHomeworkModelList().size(); i++) {
                LPHomeworkModel before = parameter.getHomeworkModelList().get(i);
                if (isHomeworkBefore(before, homeworkModel)) {
                    insertIndex = i;
                    break;
                }
            }
            if (insertIndex == -1) {
                insertIndex = parameter.getHomeworkModelList().size();
            }
            parameter.getHomeworkModelList().add(insertIndex, homeworkModel);
            // totalCount is kept apart from the list size, so it is raised by hand to stay in step
            // with the insertion.
            parameter.setTotalCount(parameter.getTotalCount() + 1);
            homeworkListSubject.setParameter(parameter);
        }

        /**
         * Returns true when homeworkB ranks ahead of homeworkA. Items with bindSource 1 come first
         * and are ordered among themselves by lastModifiedTime. Otherwise items from a teacher or
         * assistant come first, and then lastModifiedTime decides. A time tie returns false, so B
         * goes after an equal A.
         */
        private boolean isHomeworkBefore(LPHomeworkModel homeworkA, LPHomeworkModel homeworkB) {
            boolean isBeforeA = false;
            boolean isTeacherAssistantA = false;
            boolean isBeforeB = false;
            boolean isTeacherAssistantB = false;

            if (homeworkA.getBindSource() == 1) {
                isBeforeA = true;
            }

            if (CommonUtils.isTeacherOrAssistant(homeworkA.getUserModel().getUserType())) {
                isTeacherAssistantA = true;
            }

            if (homeworkB.getBindSource() == 1) {
                isBeforeB = true;
            }

            if (CommonUtils.isTeacherOrAssistant(homeworkB.getUserModel().getUserType())) {
                isTeacherAssistantB = true;
            }

            if (isBeforeA ^ isBeforeB) {
                return isBeforeB;
            }

            if (isBeforeA) {
                // Both have bindSource 1 here, so uploader role is not considered; a later time on
                // A puts B first, giving ascending time order, e.g. A at 500 and B at 400 returns
                // true.
                return homeworkA.getLastModifiedTime() > homeworkB.getLastModifiedTime();
            }

            // Neither has bindSource 1 here; an item from a teacher or assistant outranks one from
            // anyone else.
            if (isTeacherAssistantA ^ isTeacherAssistantB) {
                return isTeacherAssistantB;
            }

            return homeworkA.getLastModifiedTime() > homeworkB.getLastModifiedTime();
        }

        /**
         * Removes every page entry of one document from a copy of the list, renumbers positions
         * and publishes the copy. An out-of-range current position returns early without removing
         * anything.
         */
        private void handleDocDelete(LPResRoomDocDelModel docDelModel) {
            List<LPDocListViewModel.DocModel> list = new ArrayList<>(docListSubject.getParameter());
            if (pageIndexSubject.getParameter() < 0 || pageIndexSubject.getParameter() >= list.size()) {
                return;
            }

            // Captured before removal so it can be checked against the deleted docId.
            LPDocListViewModel.DocModel currentDocModel = list.get(pageIndexSubject.getParameter());
            boolean isCurrentDocDeleted = false;

            for (Iterator<LPDocListViewModel.DocModel> iterator = list.iterator(); iterator.hasNext(); ) {
                LPDocListViewModel.DocModel docModel = iterator.next();
                // The current entry counts as deleted only when it belongs to the deleted
                // document; all pages with that docId are removed, not just one.
                if (currentDocModel.docId.equals(docModel.docId) && docModel.docId.equals(docDelModel.docId)) {
                    isCurrentDocDeleted = true;
                }

                if (docModel.docId.equals(docDelModel.docId)) {
                    iterator.remove();
                }
            }

            // When the shown page is gone the position resets to the first entry, set before the
            // shortened list is published. Example: entries A0, A1, B0 with position 1 and A
            // deleted leave B0 alone and position 0.
            if (isCurrentDocDeleted) {
                pageIndexSubject.setParameter(0);
            }

            // Positions are rewritten on the DocModel objects themselves, which the copied list
            // shares with the previous one.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).page = i;
            }
            docListSubject.setParameter(list);
        }

        /**
         * Removes a homework by id from both the main and the search result lists, editing each
         * model in place; a list is republished and its totalCount lowered only if an item was
         * actually removed from it.
         */
        private void handleHomeworkDelete(LPResHomeworkDelModel homeworkDelModel) {
            LPResHomeworkAllModel parameter = homeworkListSubject.getParameter();
            boolean isDeleted = false;
            for (LPHomeworkModel temp : parameter.getHomeworkModelList()) {
                if (TextUtils.equals(temp.getHomeworkId(), homeworkDelModel.getHomeworkId())) {
                    // The removal inside the for-each is followed at once by break, so the
                    // iterator is never advanced after the change and no
                    // ConcurrentModificationException occurs.
                    isDeleted = parameter.getHomeworkModelList().remove(temp);
                    break;
                }
            }
            if (isDeleted) {
                parameter.setTotalCount(parameter.getTotalCount() - 1);
                homeworkListSubject.setParameter(parameter);
            }

            // The search list is checked on its own, so a homework present in both lists is
            // removed from each.
            LPResHomeworkAllModel searchParameter = searchHomeworkSubject.getParameter();
            isDeleted = false;
            for (LPHomeworkModel temp : searchParameter.getHomeworkModelList()) {
                if (TextUtils.equals(temp.getHomeworkId(), homeworkDelModel.getHomeworkId())) {
                    isDeleted = searchParameter.getHomeworkModelList().remove(temp);
                    break;
                }
            }
            if (isDeleted) {
                searchParameter.setTotalCount(searchParameter.getTotalCount() - 1);
                searchHomeworkSubject.setParameter(searchParameter);
            }
        }

        /**
         * Rebuilds the whole page list from a full document sync and, when the synced page is
         * found, moves the position to it. The sync is remembered even when null, which turns off
         * the position restore in expandH5DocPages.
         */
        private void handleDocAll(LPResRoomDocAllModel docAllModel) {
            lastRoomDocAll = docAllModel;
            // Copying then clearing just yields a new empty list; the early return below publishes
            // nothing, so a null sync or docList leaves the previous list in the subject.
            List<LPDocListViewModel.DocModel> docModelList = new ArrayList<>(docListSubject.getParameter());
            docModelList.clear();
            if (docAllModel == null || docAllModel.docList == null) {
                return;
            }

            // Holds a position in the rebuilt list; it stays -1 when no entry matches the synced
            // page, and a later match overwrites an earlier one.
            int currentPageId = -1;
            for (int i = 0; i < docAllModel.docList.size(); i++) {
                LPDocumentModel documentModel = docAllModel.docList.get(i);

                // Paged and H5 documents expand to totalPages entries as in handleDocAdd, with
                // pageId -1 because they are matched by docId and index instead.
                if (documentModel.pageInfoModel.isDoc || documentModel.pageInfoModel.isH5Doc) {
                    if (documentModel.pageInfoModel.isH5Doc && documentModel.pageInfoModel.totalPages <= 0) {
                        documentModel.pageInfoModel.totalPages = 1;
                    }
                    for (int j = 0; j < documentModel.pageInfoModel.totalPages; j++) {
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.docId = documentModel.id;
                        docModel.page = docModelList.size();
                        docModel.index = j;
                        docModel.name = documentModel.name;
                        docModel.isHomework = documentModel.isHomework;
                        docModel.isEnableRecord = documentModel.isEnableRecord == 1;
                        docModel.homeworkId = documentModel.homeworkId;
                        docModel.bindSource = documentModel.bindSource;
                        docModel.size = documentModel.size;
                        docModel.finderPath = documentModel.finderPath;
                        docModel.lastModified = documentModel.lastModified;
                        docModel.number = documentModel.number;
                        docModel.width = documentModel.pageInfoModel.width;
                        docModel.height = documentModel.pageInfoModel.height;
                        docModel.pptUrl = documentModel.pptUrl;
                        docModel.ext = documentModel.ext;
                        docModel.docExtraModel = documentModel.extraModel;
                        docModel.pageId = -1;
                        docModel.totalPage = documentModel.pageInfoModel.totalPages;
                        docModel.isH5Doc = documentModel.pageInfoModel.isH5Doc;
                        docModel.userModel = documentModel.userModel;
                        if (documentModel.remarkInfo != null && documentModel.remarkInfo.size() > 0) {
                            docModel.remarkInfo = documentModel.remarkInfo.get(String.valueOf(j));
                        }
                        docModel.url = documentModel.pageInfoModel.urlPrefix + '_' + (j + 1) + ".png";
                        // The synced page is found by docId plus zero-based page number. Example:
                        // a 3-page document X followed by Y, with a sync of docId Y and page 1,
                        // gives position 3 + 1 = 4.
                        if (docModel.docId.equals(docAllModel.docId) && docModel.index == docAllModel.page) {
                            currentPageId = docModelList.size();
                        }
                        docModelList.add(docModel);
                    }
                } else {
                    // docId 为 "0" 时按 pageIds 逐页展开
                    if ("0".equals(documentModel.id)) {
                        // Here the synced page is matched by pageId alone, one entry per pageIds
                        // element.
                        if (documentModel.pageInfoModel.pageIds != null && documentModel.pageInfoModel.pageIds.length > 0) {
                            for (int k = 0; k < documentModel.pageInfoModel.pageIds.length; k++) {
                                LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                                docModel.index = k;
                                docModel.pageId = documentModel.pageInfoModel.pageIds[k];
                                if (docAllModel.pageId == docModel.pageId) {
                                    currentPageId = docModelList.size();
                                }
                                fillDocModel(docModel, documentModel, docModelList);
                            }
                        } else {
                            // With no pageIds a single entry with pageId 0 stands in, and it
                            // matches when the sync's pageId is 0.
                            LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                            docModel.index = 0;
                            docModel.pageId = 0;
                            if (docAllModel.pageId == docModel.pageId) {
                                currentPageId = docModelList.size();
                            }
                            fillDocModel(docModel, documentModel, docModelList);
                        }
                    } else {
                        // Any other single-page document gets pageId -1 and matches only when the
                        // sync points at its page 0.
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.pageId = -1;
                        docModel.index = 0;
                        docModel.docId = documentModel.id;
                        // fillDocModel does not copy userModel, so only this branch carries it;
                        // docId "0" entries are left without one.
                        docModel.userModel = documentModel.userModel;
                        if (docModel.docId.equals(docAllModel.docId) && docAllModel.page == docModel.index) {
                            currentPageId = docModelList.size();
                        }
                        fillDocModel(docModel, documentModel, docModelList);
                    }
                }
            }

            // The list is published before the position so the position refers to the new list;
            // with no match the previous position value is left as it was.
            docListSubject.setParameter(docModelList);
            if (currentPageId >= 0) {
                pageIndexSubject.setParameter(currentPageId);
            }
        }

        /**
         * Merges one page of homework results into the list already held, the main list when the
         * search keyword is empty and the search list otherwise. It then publishes the incoming
         * model carrying the merged list, so the incoming model's other fields replace the old
         * model's.
         */
        private void handleHomeworkAll(LPResHomeworkAllModel homeworkAllModel) {
            if (homeworkAllModel == null || homeworkAllModel.getHomeworkModelList() == null) {
                return;
            }
            List<LPHomeworkModel> old;
            if (TextUtils.isEmpty(homeworkAllModel.getSearchKeyword())) {
                old = homeworkListSubject.getParameter().getHomeworkModelList();
            } else {
                old = searchHomeworkSubject.getParameter().getHomeworkModelList();
            }

            // Two-pointer merge that relies on both lists being in isHomeworkBefore order: i walks
            // the held list and j the incoming one. Equal ids advance both and keep the held
            // object. If the incoming item does not rank ahead of old[i], only i moves. Otherwise
            // it is inserted at i and both move, so i lands back on the same old item. Example:
            // held a, c and incoming b ranking between them give a, b, c.
            int i = 0, j = 0;
            for (; i < old.size() && j < homeworkAllModel.getHomeworkModelList().size(); i++) {
                LPHomeworkModel homework1 = old.get(i);
                LPHomeworkModel homework2 = homeworkAllModel.getHomeworkModelList().get(j);
                if (!homework1.getHomeworkId().equals(homework2.getHomeworkId())) {
                    if (!isHomeworkBefore(homework1, homework2)) {
                        continue;
                    }
                    // Inserts into the held list object itself, which is still the current subject
                    // value until the publish below.
                    old.add(i, homeworkAllModel.getHomeworkModelList().get(j));
                }
                j++;
            }

            // Incoming items left after the held list runs out are appended at the end in their
            // own order.
            for (int k = j; k < homeworkAllModel.getHomeworkModelList().size(); k++) {
                old.add(old.size(), homeworkAllModel.getHomeworkModelList().get(k));
            }
            homeworkAllModel.setHomeworkModelList(old);

            if (TextUtils.isEmpty(homeworkAllModel.getSearchKeyword())) {
                homeworkListSubject.setParameter(homeworkAllModel);
            } else {
                searchHomeworkSubject.setParameter(homeworkAllModel);
            }
        }

        /**
         * Copies the shared fields of a single-page document into docModel and appends it; page is
         * taken from the list size before adding, so it equals the new entry's position. Callers
         * set index and pageId first; userModel, isH5Doc and remarkInfo are not filled here.
         */
        private void fillDocModel(LPDocListViewModel.DocModel docModel, LPDocumentModel docModelTemp, List<LPDocListViewModel.DocModel> docModelList) {
            docModel.docId = docModelTemp.id;
            docModel.page = docModelList.size();
            docModel.name = docModelTemp.name;
            docModel.isHomework = docModelTemp.isHomework;
            docModel.homeworkId = docModelTemp.homeworkId;
            docModel.bindSource = docModelTemp.bindSource;
            docModel.size = docModelTemp.size;
            docModel.finderPath = docModelTemp.finderPath;
            docModel.lastModified = docModelTemp.lastModified;
            docModel.number = docModelTemp.number;
            docModel.url = docModelTemp.pageInfoModel.url;
            docModel.width = docModelTemp.pageInfoModel.width;
            docModel.height = docModelTemp.pageInfoModel.height;
            docModel.pptUrl = docModelTemp.pptUrl;
            docModel.ext = docModelTemp.ext;
            docModel.docExtraModel = docModelTemp.extraModel;
            docModel.totalPage = 1;
            docModelList.add(docModel);
        }

        /**
         * Moves the current position to the first entry matching a page change, scanning the
         * current list without copying it; with no match the position is left unchanged. Documents
         * with docId "0" are matched by pageId, all others by docId and zero-based page number.
         */
        private void handlePageChange(LPResRoomPageChangeModel pageChangeModel) {
            List<LPDocListViewModel.DocModel> docList = docListSubject.getParameter();
            for (int i = 0; i < docList.size(); i++) {
                LPDocListViewModel.DocModel docModel = docList.get(i);
                if ("0".equals(pageChangeModel.docId)) {
                    if (pageChangeModel.pageId == docModel.pageId) {
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                } else {
                    if (pageChangeModel.docId.equals(docModel.docId) && pageChangeModel.page == docModel.index) {
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                }
            }
        }

        /**
         * Inserts a new page for the docId "0" document directly into the current list object and
         * republishes it; events for other documents, a negative pageId or an empty list are
         * ignored.
         */
        private void handleDocPageAdd(LPRoomDocPageModel docPageModel) {
            List<LPDocListViewModel.DocModel> docList = docListSubject.getParameter();
            if (docList.isEmpty()) {
                return;
            }
            if ("0".equals(docPageModel.docId)) {
                if (docPageModel.pageId >= 0) {
                    // 找到插入的位置
                    int insertIndex = 0;
                    // insertIndex ends at the last entry of the leading run of "0" entries, and
                    // the ++ below places the new page right after it. Example: entries "0", "0",
                    // "0", X give insertIndex 2, so the new page goes to position 3 with index 3.
                    // If the first entry is not "0" the loop stops at once and the page goes to
                    // position 1.
                    for (int i = 0; i < docList.size(); i++) {
                        if ("0".equals(docList.get(i).docId)) {
                            insertIndex = i;
                        } else {
                            break;
                        }
                    }
                    LPDocListViewModel.DocModel addModel = new LPDocListViewModel.DocModel();
                    // Display fields come from the first entry, which is the docId "0" document
                    // whenever the list starts with it.
                    LPDocListViewModel.DocModel base = docList.get(0);
                    addModel.index = ++insertIndex;
                    addModel.docId = docPageModel.docId;
                    addModel.pageId = docPageModel.pageId;
                    addModel.name = base.name;
                    addModel.number = base.number;
                    addModel.url = base.url;
                    addModel.width = base.width;
                    addModel.height = base.height;
                    addModel.pptUrl = base.pptUrl;
                    addModel.ext = base.ext;
                    addModel.docExtraModel = base.docExtraModel;
                    docList.add(insertIndex, addModel);
                    // Every entry after the insertion point shifts by one, so all positions are
                    // rewritten.
                    for (int i = 0; i < docList.size(); i++) {
                        docList.get(i).page = i;
                    }
                    docListSubject.setParameter(docList);
                }
            }
        }

        /**
         * Removes the first entry whose docId and pageId both match from a copy of the list,
         * renumbers and publishes the copy, then restores the position. An out-of-range current
         * position returns early without any change.
         */
        private void handleDocPageDelete(LPRoomDocPageModel docPageModel) {
            List<LPDocListViewModel.DocModel> docList = new ArrayList<>(docListSubject.getParameter());
            if (pageIndexSubject.getParameter() < 0 || pageIndexSubject.getParameter() >= docList.size()) {
                return;
            }
            boolean isCurrentDocPageDeleted = false;
            // Remembered by docId and pageId so it can be found again after positions shift.
            LPDocListViewModel.DocModel currentDocModel = docList.get(pageIndexSubject.getParameter());
            for (Iterator<LPDocListViewModel.DocModel> iterator = docList.iterator(); iterator.hasNext(); ) {
                LPDocListViewModel.DocModel docModel = iterator.next();
                if (docModel.docId.equals(docPageModel.docId) && docPageModel.pageId == docModel.pageId) {
                    iterator.remove();

                    // 当前文档页被删除
                    if (currentDocModel.docId.equals(docModel.docId)
                            && currentDocModel.pageId == docModel.pageId) {
                        isCurrentDocPageDeleted = true;
                    }
                    // Only one entry is removed; breaking right after iterator.remove ends the
                    // scan.
                    break;
                }
            }
            // docId "0" entries get consecutive index values again so their numbering has no gap,
            // and every entry gets its new position. Example: removing the middle one of three "0"
            // pages leaves indexes 0 and 1.
            int index = 0;
            for (int i = 0; i < docList.size(); i++) {
                if ("0".equals(docList.get(i).docId)) {
                    docList.get(i).index = index++;
                }
                docList.get(i).page = i;
            }
            docListSubject.setParameter(docList);
            // If the shown page survived, the position follows it to its new slot by docId and
            // pageId; if it was deleted the position goes back to 0. The list is published first
            // so the position refers to it.
            if (!isCurrentDocPageDeleted) {
                for (int i = 0; i < docList.size(); i++) {
                    LPDocListViewModel.DocModel docModel = docList.get(i);
                    if (currentDocModel.docId.equals(docModel.docId)
                            && currentDocModel.pageId == docModel.pageId) {
                        pageIndexSubject.setParameter(i);
                        break;
                    }
                }
            } else {
                pageIndexSubject.setParameter(0);
            }
        }
    }

    // 将页数未知的 h5 文档按总页数展开
    private void expandH5DocPages(String docId, int totalPage) {
        // Runs on the worker for WHAT_DOC_PAGE_COUNT. It rebuilds the list, replacing each H5
        // entry of docId whose totalPage is still 1 or less with totalPage clones indexed 0 to
        // totalPage - 1, and renumbers all positions. A totalPage of 0 or less yields no clones,
        // so that entry drops out of the list.
        List<LPDocListViewModel.DocModel> origin = new ArrayList<>(docListSubject.getParameter());
        List<LPDocListViewModel.DocModel> newList = new ArrayList<>();
        // The position is retargeted only while it is still 0, to the first entry matching the
        // last full sync's docId and page; any other current position value is kept.
        int currentPageIndex = pageIndexSubject.getParameter();
        for (LPDocListViewModel.DocModel docModel : origin) {
            if (docModel.isH5Doc && docModel.docId.equals(docId) && docModel.totalPage <= 1) {
                // Written on the original before cloning so every copy carries the new count.
                docModel.totalPage = totalPage;
                for (int i = 0; i < totalPage; i++) {
                    try {
                        LPDocListViewModel.DocModel model = (LPDocListViewModel.DocModel) docModel.clone();
                        model.page = newList.size();
                        model.index = i;
                        newList.add(model);

                        // Example: entries X, then an H5 document d with one page, a count of 4, a
                        // last sync of d page 2 and position 0: d expands to positions 1 to 4, and
                        // the copy with index 2 at position 3 becomes the position.
                        if (lastRoomDocAll != null && lastRoomDocAll.docId.equals(model.docId)
                                && lastRoomDocAll.page == model.index && currentPageIndex == 0) {
                            currentPageIndex = model.page;
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            } else {
                // Other entries keep their object and index and only get a new position, set
                // directly on the shared DocModel.
                docModel.page = newList.size();
                newList.add(docModel);

                if (lastRoomDocAll != null && lastRoomDocAll.docId.equals(docModel.docId)
                        && lastRoomDocAll.page == docModel.index && currentPageIndex == 0) {
                    currentPageIndex = docModel.page;
                }
            }
        }
        // The position is published after the list, and only when its value changed.
        docListSubject.setParameter(newList);
        if (currentPageIndex != pageIndexSubject.getParameter()) {
            pageIndexSubject.setParameter(currentPageIndex);
        }
    }

}
