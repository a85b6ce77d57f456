/*
 * Drives DocSyncManager with doc list messages parsed from JSON and reads the page list it
 * publishes into an LPKVOSubject. publish hands a batch to the worker through enqueueDocList,
 * waits until the subject holds a different list object, then flattens that list to docId:page
 * strings. Each batch must therefore end in a newly published list, and the second batch builds on
 * the pages that the first left in the manager. The worker is stopped when the test ends.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.PBJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback page list built from doc list batches on the sync worker: documents added one by
 * one, then the full list with the whiteboard and its added pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DocSyncManagerTest {

    /**
     * Starts with an empty list; publish spots a result only by a change of list reference, so the
     * manager is expected to set a new list rather than change this one in place.
     */
    private final LPKVOSubject<List<DocListViewModel.DocInfo>> pages = new LPKVOSubject<>(new ArrayList<>());
    /**
     * The second subject takes animation change models; these tests read only the page list.
     */
    private final DocSyncManager sync = new DocSyncManager(pages, new LPKVOSubject<LPAnimChangeModel>());

    private static LPResRoomDocListModel message(String json) {
        return PBJsonUtils.parseString(json, LPResRoomDocListModel.class);
    }

    private List<String> publish(LPResRoomDocListModel... batch) throws InterruptedException {
        List<DocListViewModel.DocInfo> before = pages.getParameter();
        List<LPResRoomDocListModel> list = new ArrayList<>();
        for (LPResRoomDocListModel model : batch) {
            list.add(model);
        }
        sync.enqueueDocList(list);
        // Polls every 10 ms for at most 200 rounds, about two seconds; on timeout the old list is
        // read and the assertion fails instead of hanging.
        for (int i = 0; pages.getParameter() == before && i < 200; i++) {
            Thread.sleep(10);
        }
        List<String> ids = new ArrayList<>();
        for (DocListViewModel.DocInfo info : pages.getParameter()) {
            ids.add(info.docId + ":" + info.page);
        }
        return ids;
    }

    @Test
    public void documentsAndAddedWhiteboardPagesMakeThePageList() throws InterruptedException {
        // A document without page info or pages is skipped; the ones after it still come in.
        assertEquals("[d1:0, d1:1, d2:0]", publish(
                message("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d1\",\"page_info\":{\"is_doc\":true,\"total_pages\":2,\"url_prefix\":\"u\"}}}"),
                message("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"x\"}}"),
                message("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d2\",\"page_info\":{\"is_doc\":false,\"url\":\"d2.png\"}}}")).toString());

        // The full list adds its whiteboard once; a page added past the end goes last, and a page
        // added to another document adds nothing.
        assertEquals("[d1:0, d1:1, d2:0, 0:0, 0:9]", publish(
                message("{\"message_type\":\"doc_all_res\",\"doc_id\":\"0\",\"page\":0,\"doc_list\":[{\"id\":\"0\",\"page_info\":{\"is_doc\":false,\"page_ids\":[0]}}]}"),
                message("{\"message_type\":\"page_add\",\"doc_id\":\"0\",\"page_id\":9}"),
                message("{\"message_type\":\"page_add\",\"doc_id\":\"d1\",\"page_id\":1}")).toString());
        // Ends the sync worker that the two batches above ran on.
        sync.stopWorker();
    }
}
