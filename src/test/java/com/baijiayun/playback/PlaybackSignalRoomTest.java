package com.baijiayun.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.PBRoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.BroadcastMessage;
import com.baijiayun.videoplayer.MessageSegment;
import com.baijiayun.videoplayer.PlaybackSDKContext;
import com.baijiayun.videoplayer.ShapeManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A playback room driven by its signal file: the signal engine replays the file by playing time,
 * and the room server hands the signals to the room's subscribers by type.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSignalRoomTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds every subscription a case makes, so tearDown can end them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept in a field so tearDown can release whatever engine a case created; it stays null until
     * a case creates one.
     */
    private SAEngine engine;

    @After
    public void tearDown() {
        disposables.dispose();
        if (engine != null) {
            engine.release();
        }
        // The flag is static and the first case sets it, so it is put back to keep it from
        // carrying into later cases.
        BJYPlayerSDK.enablePlaybackUserSignal = false;
    }

    @Test
    public void theDocumentAndTheUsersComeAsThePlayingTimePassesThem() throws Exception {
        File signals = folder.newFile("all.json");
        try (FileWriter writer = new FileWriter(signals)) {
            // Four signals: the document list and a page change at 0, the teacher coming in at 3
            // and the student at 7.
            writer.write("["
                    + "{\"message_type\":\"doc_all_res\",\"offset_timestamp\":0,\"doc_list\":[{\"id\":\"0\",\"name\":\"白板\"},{\"id\":\"d1\",\"name\":\"第一课\"}]},"
                    + "{\"message_type\":\"page_change\",\"offset_timestamp\":0,\"doc_id\":\"d1\",\"page\":0},"
                    + "{\"message_type\":\"user_in\",\"offset_timestamp\":3,\"user\":{\"id\":\"t1\",\"name\":\"老师\",\"type\":1}},"
                    + "{\"message_type\":\"user_in\",\"offset_timestamp\":7,\"user\":{\"id\":\"s1\",\"name\":\"学生\",\"type\":0}}"
                    + "]");
        }
        // Turned on before the engine is made; the user lists awaited below arrive with it on.
        BJYPlayerSDK.enablePlaybackUserSignal = true;
        engine = new SAEngine();
        engine.setEnabled(true);
        PlaybackSDKContext context = new PlaybackSDKContext(RuntimeEnvironment.getApplication(), engine);
        // Subscribers are called on the signal thread, so blocking queues hand the lists over to
        // the test thread.
        BlockingQueue<List<LPResRoomDocListModel>> docLists = new LinkedBlockingQueue<>();
        BlockingQueue<List<LPResRoomUserListModel>> userLists = new LinkedBlockingQueue<>();
        disposables.add(context.getRoomServer().getObservableOfDocList().subscribe(docLists::add));
        disposables.add(context.getRoomServer().getObservableOfUserList().subscribe(list -> {
            // Empty user lists are dropped, so each poll returns a list that holds users.
            if (!list.isEmpty()) {
                userLists.add(list);
            }
        }));

        engine.load(signals, null, null);
        // Each pass of the playing time goes through the signal thread in turn; the signals sent
        // while loading go out before the listener may be set, so only the passes are awaited.
        engine.updatePosition(2);
        engine.updatePosition(3);
        // A seek forward catches up on the users it skipped, the right end included.
        engine.setRange(3, 8);

        // Each poll waits at most five seconds and gives null on timeout, which the assertNotNull
        // turns into a failure.
        List<LPResRoomUserListModel> users = userLists.poll(5, TimeUnit.SECONDS);
        assertNotNull(users);
        // The pass from 2 leaves out the user who comes in at 3; the pass from 3 brings the teacher.
        assertEquals(1, users.size());
        assertEquals("t1", users.get(0).user.userId);
        assertEquals(PBConstants.LPUserType.Teacher, users.get(0).user.type);
        // The context also keeps the incoming teacher as its teacher user.
        assertEquals("t1", context.getTeacherUser().getUserId());
        users = userLists.poll(5, TimeUnit.SECONDS);
        assertNotNull(users);
        // The list from the seek is checked by its last entry, the student who came in at 7, which
        // lies within the range 3 to 8.
        assertEquals("s1", users.get(users.size() - 1).user.userId);

        List<LPResRoomDocListModel> page = docLists.poll(5, TimeUnit.SECONDS);
        // Document lists also carry the doc_all_res signal, so lists are skipped until one whose
        // first entry is the page change. A timeout ends the loop with null.
        while (page != null && !"page_change".equals(page.get(0).messageType)) {
            page = docLists.poll(5, TimeUnit.SECONDS);
        }
        assertNotNull(page);
        assertEquals("d1", page.get(0).docId);
        // The engine takes the page change's document as its current source.
        assertEquals("d1", engine.getCurrentSource());
    }

    @Test
    public void aSubscriberThatTakesOnlyTheFirstDocumentListLeavesTheOthersTheirs() {
        engine = new SAEngine();
        PlaybackSDKContext context = new PlaybackSDKContext(RuntimeEnvironment.getApplication(), engine);
        List<List<LPResRoomDocListModel>> all = new ArrayList<>();
        List<List<LPResRoomDocListModel>> first = new ArrayList<>();
        disposables.add(context.getRoomServer().getObservableOfDocList().subscribe(all::add));
        // take(1) ends this subscriber after the first list, while the other subscriber must still
        // get both.
        disposables.add(context.getRoomServer().getObservableOfDocList().take(1).subscribe(first::add));
        JsonObject page = new JsonObject();
        page.addProperty("message_type", "page_change");
        page.addProperty("doc_id", "d1");
        List<BroadcastMessage> signals = Collections.singletonList(new BroadcastMessage(page, 0, "page_change"));

        // The engine hands each pass of signals to the room server this way.
        ((PBRoomServer) context.getRoomServer()).onSignalRecv(engine, signals, "doc_list");
        ((PBRoomServer) context.getRoomServer()).onSignalRecv(engine, signals, "doc_list");

        // Two passes give the plain subscriber two lists and the take(1) subscriber one, so ending
        // one subscriber leaves the stream running for the rest.
        assertEquals(1, first.size());
        assertEquals(2, all.size());
        // The second pass still carries the page change's doc_id.
        assertEquals("d1", all.get(1).get(0).docId);
    }

    @Test
    public void aChatSegmentThatFailsToDownloadLeavesTheLaterOnesToLoad() throws Exception {
        cloud.CloudStandIn.start();
        File signals = folder.newFile("all.json");
        try (FileWriter writer = new FileWriter(signals)) {
            writer.write("[]");
        }
        // Both segments write into empty files in the temporary folder, and their labels name the
        // URLs to download.
        MessageSegment missing = new MessageSegment(Integer.MIN_VALUE, Integer.MIN_VALUE, folder.newFile("chat_0.json"));
        missing.label = "https://www.localhost/playback/signal/7/missing.json";
        MessageSegment chat = new MessageSegment(Integer.MIN_VALUE, Integer.MIN_VALUE, folder.newFile("chat_1.json"));
        chat.label = "https://www.localhost/playback/signal/7/chat.json";
        engine = new SAEngine();
        // The missing segment comes first, so the chat segment loads only if that failure does not
        // stop the rest of the list.
        engine.load(signals, null, new MessageSegment[]{missing, chat});

        // Runs up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round
        // until the chat segment is ready.
        for (int i = 0; !chat.ready && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(missing.ready);
        assertTrue(chat.ready);
    }

    @Test
    public void aBatchClearsTheBoardBeforeTheShapesThatFollowTheClear() {
        engine = new SAEngine();
        PlaybackSDKContext context = new PlaybackSDKContext(RuntimeEnvironment.getApplication(), engine);
        // Records each listener call in order as a short label, with the shape id for adds and
        // appends.
        List<String> calls = new ArrayList<>();
        ShapeManager shapes = new ShapeManager(context, new ShapeVM.LPShapeReceiverListener() {
            @Override
            public void addShape(List<LPResRoomShapeListModel> list) {
                calls.add("add " + list.get(0).shape.id);
            }

            @Override
            public void appendShape(List<LPResRoomShapeListModel> list) {
                calls.add("append " + list.get(0).shape.id);
            }

            @Override
            public void updateShape(List<LPResRoomShapeListModel> list) {
                calls.add("update");
            }

            @Override
            public void deleteShape(List<LPResRoomShapeListModel> list) {
                calls.add("delete");
            }

            @Override
            public void deleteAllShape(LPResRoomShapeListModel model) {
                calls.add("clear");
            }

            @Override
            public void deleteAllShape(LPMockClearCacheModel model) {
                calls.add("clear cache");
            }
        });
        // The manager is started before the batch goes in and destroyed after it.
        shapes.start();
        List<BroadcastMessage> batch = new ArrayList<>();
        // In batch order: add s1, a shape_del, add s2 and append s3, all on document 0, page 0.
        // The expected calls drop s1 and report append s3 ahead of add s2, the reverse of the
        // batch.
        for (String json : new String[]{
                "{\"message_type\":\"shape_add\",\"doc_id\":\"0\",\"page\":0,\"shape\":{\"id\":\"s1\"}}",
                "{\"message_type\":\"shape_del\",\"doc_id\":\"0\",\"page\":0,\"shape_id\":\"\"}",
                "{\"message_type\":\"shape_add\",\"doc_id\":\"0\",\"page\":0,\"shape\":{\"id\":\"s2\"}}",
                "{\"message_type\":\"shape_append\",\"doc_id\":\"0\",\"page\":0,\"shape\":{\"id\":\"s3\"}}"}) {
            JsonObject signal = PBJsonUtils.toJsonObject(json);
            // The message type is read from the signal itself and passed as the third argument.
            batch.add(new BroadcastMessage(signal, 0, signal.get("message_type").getAsString()));
        }

        ((PBRoomServer) context.getRoomServer()).onSignalRecv(engine, batch, "shape_list");
        shapes.destroy();

        // Only the shapes after the clear are drawn, and the clear comes first.
        assertEquals(Arrays.asList("clear", "append s3", "add s2"), calls);
    }
}
