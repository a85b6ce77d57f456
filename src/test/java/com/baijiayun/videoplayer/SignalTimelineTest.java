/*
 * Writes JSON arrays of signals to temporary files or builds them as JsonObjects, and checks the
 * readers built on them: MessageSegment and SegmentedMessageLoader for chat, ShapeTimeline for
 * whiteboard shapes, PlayMediaSelector for the media play state. Segments must get loadOffsets and
 * setReady before a loader queries them; the timeline and the selector are fed through doSelector
 * with the message type, the whole-second offset and the object, and the selector also needs
 * onSelectionEnd before it is sliced. Results are compared as lists of a content field or of
 * type:id strings.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Playback signals read from made-up signal files: chat segments loaded one at a time, the
 * whiteboard timeline's deletes and page clears, and the play-media state at a seek target.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalTimelineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the entries as one JSON array; the TemporaryFolder rule deletes the file after the
     * test.
     */
    private File writeSignals(String name, String... entries) throws IOException {
        File file = folder.newFile(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("[" + String.join(",", entries) + "]");
        }
        return file;
    }

    /**
     * A message_send signal at a whole-second offset; senderType and group go into the from
     * object, which the loader's teacher-only and group filters read.
     */
    private static String chat(int time, int senderType, int group, String content) {
        return "{\"message_type\":\"message_send\",\"offset_timestamp\":" + time + ",\"content\":\"" + content
                + "\",\"from\":{\"type\":" + senderType + ",\"group\":" + group + "}}";
    }

    private static List<String> contents(List<? extends BroadcastMessage> messages) {
        List<String> result = new ArrayList<>();
        for (BroadcastMessage message : messages) {
            result.add(message.getJson().get("content").getAsString());
        }
        return result;
    }

    @Test
    public void chatSegmentsLoadOneAtATimeAndFilterBySender() throws IOException {
        // Both segments start with Integer.MIN_VALUE bounds; loadOffsets is expected to fill them
        // from the file, 1 and 8 for this one, taken from its first and last signals.
        MessageSegment first = new MessageSegment(Integer.MIN_VALUE, Integer.MIN_VALUE, writeSignals("chat_0.json",
                chat(1, 0, 0, "a"), chat(5, 1, 1, "b"), chat(6, 0, 2, "c"), chat(8, 0, 1, "x")));
        MessageSegment second = new MessageSegment(Integer.MIN_VALUE, Integer.MIN_VALUE, writeSignals("chat_1.json",
                chat(12, 0, 1, "d"), chat(20, 2, 0, "e")));
        for (MessageSegment segment : new MessageSegment[]{first, second}) {
            segment.loadOffsets();
            segment.setReady(true);
        }
        assertEquals(1, first.startTimestamp);
        assertEquals(8, first.endTimestamp);
        assertEquals(20, second.endTimestamp);

        // The loader gets both segments in time order; it is expected to hold only one of them in
        // memory at a time, as currentSegment shows below.
        SegmentedMessageLoader loader = new SegmentedMessageLoader(new MessageSegment[]{first, second});
        // 8 is the first segment's end and stays in it; 9, between 8 and 12, goes to the next
        // segment; 99, past every end, goes to the last.
        assertEquals(0, loader.findSegmentIndex(8));
        assertEquals(1, loader.findSegmentIndex(9));
        assertEquals(1, loader.findSegmentIndex(99));

        // Messages in [from, to) of the one segment in memory.
        assertEquals(Arrays.asList("a", "b", "c"), contents(loader.queryMessages(0, 8, 50, true)));
        // The newest messages are kept when the limit cuts the range.
        assertEquals(Arrays.asList("b", "c"), contents(loader.queryMessages(0, 8, 2, true)));
        // A time in the second segment swaps it in.
        assertEquals(Arrays.asList("d"), contents(loader.queryMessages(0, 20, 50, true)));
        // The query up to 20 returned d but not e, which sits at 20 itself, and swapped segment 1
        // in for segment 0.
        assertEquals(1, loader.currentSegment);

        // Teacher-only keeps sender types 1 and 2 once the segment is read again.
        loader.setTeacherOnly(true);
        // The filter is applied while a segment is read, so resetSegment drops the loaded one and
        // the query reads segment 0 again: b has sender type 1 and stays, a and c have type 0 and
        // go.
        loader.resetSegment();
        assertEquals(Arrays.asList("b"), contents(loader.queryMessages(0, 8, 50, true)));

        // A group sees its own and everybody's (group 0) messages.
        loader.setTeacherOnly(false);
        loader.setGroupId(2);
        // With group 2 after another reset, a (group 0) and c (group 2) stay, while b (group 1) is
        // dropped.
        loader.resetSegment();
        assertEquals(Arrays.asList("a", "c"), contents(loader.queryMessages(0, 8, 50, true)));
    }

    /**
     * offset_timestamp is ms / 1000, so 2500 gives 2 and 3500 gives 3; shapeIds expects
     * getMediaUrl of each returned message to give this shape id.
     */
    private static JsonObject shape(String type, int ms, String page, String shapeId, String number) {
        return PBJsonUtils.toJsonObject("{\"message_type\":\"" + type + "\",\"offset_timestamp\":" + ms / 1000
                + ",\"offset_timestamp_ms\":" + ms + ",\"doc_id\":\"d1\",\"page\":" + page
                + ",\"shape\":{\"id\":\"" + shapeId + "\",\"number\":\"" + number + "\"}}");
    }

    /**
     * A shape_del on page 0 of d1 naming the ids to delete; an empty string is used below as the
     * page clear.
     */
    private static JsonObject delete(int ms, String shapeIds) {
        return PBJsonUtils.toJsonObject("{\"message_type\":\"shape_del\",\"offset_timestamp\":" + ms / 1000
                + ",\"offset_timestamp_ms\":" + ms + ",\"doc_id\":\"d1\",\"page\":0,\"shape_id\":\"" + shapeIds + "\"}");
    }

    private static List<String> shapeIds(List<? extends BroadcastMessage> messages) {
        List<String> result = new ArrayList<>();
        for (BroadcastMessage message : messages) {
            result.add(message.getType() + ":" + ((MediaMessage) message).getMediaUrl());
        }
        return result;
    }

    @Test
    public void shapeTimelineDropsDeletedShapesAndEverythingBeforeAPageClear() {
        ShapeTimeline timeline = new ShapeTimeline();
        // lowMemory off; the next test turns it on, which changes how appends are kept.
        timeline.lowMemory = false;
        // Page 1's shape never appears in the page 0 slices, and the delete at 3000 removes s1,
        // leaving s2, s3 and s4 at page 0.
        JsonObject[] signals = {
                shape("shape_add", 1000, "0", "s1", "n1"),
                shape("shape_add", 2000, "0", "s2", "n2"),
                shape("shape_add", 2500, "1", "other", "n9"),
                delete(3000, "s1"),
                shape("shape_append", 3500, "0", "s3", "n3"),
                shape("shape_add", 4000, "0", "s3", "n3"),
                shape("shape_add", 4500, "0", "s4", "n4"),
        };
        for (JsonObject signal : signals) {
            // doSelector's result tells whether the signal was taken, and every one of these must
            // be.
            assertTrue(timeline.doSelector(signal.get("message_type").getAsString(),
                    signal.get("offset_timestamp").getAsInt(), signal));
        }

        // Page 0 up to 5 s: s1 and its delete go, the append covered by its add goes.
        assertEquals(Arrays.asList("shape_add:s2", "shape_add:s3", "shape_add:s4"),
                shapeIds(timeline.sliceFilteredAndPrune("d1", 0, 0, 5000)));

        // A delete without ids clears the page: only what follows it is kept.
        timeline.doSelector("shape_del", 5, delete(5000, ""));
        timeline.doSelector("shape_add", 5, shape("shape_add", 5500, "0", "s5", "n5"));
        // The slice ends at 6000 ms, past s5 at 5500, so s5 is inside it while s2, s3 and s4 from
        // before the clear are not.
        assertEquals(Arrays.asList("shape_add:s5"),
                shapeIds(timeline.sliceFilteredAndPrune("d1", 0, 0, 6000)));
    }

    @Test
    public void aLowMemoryTimelineKeepsEveryAppendOfAShapeAndSkipsAnAddWithoutShape() {
        ShapeTimeline timeline = new ShapeTimeline();
        // With lowMemory on, an object with no shape is rejected with false, so doSelector's
        // result is what shows it was not stored.
        timeline.lowMemory = true;
        // An add without its shape is not stored.
        assertEquals(false, timeline.doSelector("shape_add", 0,
                PBJsonUtils.toJsonObject("{\"offset_timestamp_ms\":500,\"doc_id\":\"d1\",\"page\":0}")));
        // Appends are kept per shape once another shape's append follows.
        timeline.doSelector("shape_append", 1, shape("shape_append", 1000, "0", "s1", "n1"));
        timeline.doSelector("shape_append", 2, shape("shape_append", 2000, "0", "s2", "n2"));
        timeline.doSelector("shape_append", 3, shape("shape_append", 3000, "0", "s2", "n2"));
        timeline.doSelector("shape_append", 4, shape("shape_append", 4000, "0", "s3", "n3"));
        // Both appends of s2 are kept, and s3's append at 4000 is missing because no other shape's
        // append follows it.
        assertEquals(Arrays.asList("shape_append:s1", "shape_append:s2", "shape_append:s2"),
                shapeIds(timeline.sliceFiltered("d1", 0, 0, 5000)));
    }

    /**
     * A broadcast_receive with key play_media at a whole-second offset, carrying the playing flag
     * inside value.
     */
    private static JsonObject playMedia(int time, boolean playing) {
        return PBJsonUtils.toJsonObject("{\"message_type\":\"broadcast_receive\",\"key\":\"play_media\","
                + "\"offset_timestamp\":" + time + ",\"value\":{\"playing\":" + playing + "}}");
    }

    @Test
    public void playMediaSliceGivesTheLastStateAndAStopBeforeTheFirstMessage() {
        PlayMediaSelector selector = new PlayMediaSelector();
        assertTrue(selector.doSelector("broadcast_receive", 10, playMedia(10, true)));
        assertTrue(selector.doSelector("broadcast_receive", 20, playMedia(20, false)));
        assertTrue(selector.doSelector("broadcast_receive", 30, playMedia(30, true)));
        // Another broadcast key is not this selector's.
        assertEquals(false, selector.doSelector("broadcast_receive", 40,
                PBJsonUtils.toJsonObject("{\"key\":\"notice\",\"offset_timestamp\":40}")));
        // Ends the feed of signals before any slice is taken.
        selector.onSelectionEnd();

        // A seek slice (last argument true) up to 25 gives only the newest state before it, the
        // pause at 20, not all three messages.
        List<? extends BroadcastMessage> atSeek = selector.slice(0, 25, true);
        assertEquals(1, atSeek.size());
        assertEquals(false, atSeek.get(0).getJson().getAsJsonObject("value").get("playing").getAsBoolean());

        // Seeking to before the first real message yields the added stop message.
        List<? extends BroadcastMessage> beforeFirst = selector.slice(-1, 5, true);
        assertEquals(1, beforeFirst.size());
        // The added stop message carries timestamp -1, before the first real message at 10.
        assertEquals(-1, beforeFirst.get(0).timeStamp);

        // Normal play takes each message once, continuing from the last slice.
        assertEquals(1, selector.slice(25, 31, false).size());
        // The play slice from 25 to 31 gave the start at 30 and moved on from there, so 31 to 35
        // holds none.
        assertEquals(0, selector.slice(31, 35, false).size());
    }
}
