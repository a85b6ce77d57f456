/*
 * Checks LPChatMessageParser, which classifies a chat string by its bracket form and fills type,
 * key, name and url. Also checks RoomOutlineUtil, which orders outline documents by the first
 * page_change each gets in playback and finds or makes the text for a page. Each parseMessage call
 * replaces the parser's results, so each assertion reads the result of the latest call. pageChange
 * builds the DocSignal that the outline utility consumes from a doc id, a page and a millisecond
 * offset.
 */
package com.baijiayun.playback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageDataModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineTextBean;
import com.baijiayun.videoplayer.DocSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chat content formats (text, emoji by key or name, image) and the room outline's ordering and
 * placeholder text.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndOutlineTest {

    private static LPExpressionModel emoji(String key, String name, String url) {
        LPExpressionModel model = new LPExpressionModel();
        model.key = key;
        model.name = name;
        model.nameEn = name + "_en";
        model.url = url;
        return model;
    }

    @Test
    public void chatParserTellsTextEmojiAndImagesApart() {
        // The parser starts with one expression, with key smile and name 笑.
        LPChatMessageParser parser = new LPChatMessageParser(Collections.singletonList(emoji("smile", "笑", "http://e/smile.png")));

        // The [emoji:key] form is looked up by key, and the url comes from the matching
        // expression.
        parser.parseMessage("[emoji:smile]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());
        assertEquals("smile", parser.getKey());
        assertEquals("http://e/smile.png", parser.getUrl());

        // A bare [key] is read as the same emoji.
        parser.parseMessage("[smile]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());

        // An unknown key falls back to plain text.
        parser.parseMessage("[emoji:unknown]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_TEXT, parser.getType());

        // A name and url after emoji:, separated by |, give EMOJI_WITH_NAME, with the url taken
        // from the message itself.
        parser.parseMessage("[emoji:哭|http://e/cry.png]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI_WITH_NAME, parser.getType());
        assertEquals("哭", parser.getName());
        assertEquals("http://e/cry.png", parser.getUrl());

        // Text around a tag makes the whole message text, and the url stays null.
        parser.parseMessage("hello [img:x]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_TEXT, parser.getType());
        assertNull(parser.getUrl());

        // Names are known only after setExpressions.
        parser.parseMessage("[笑]");
        // This holds even though the constructor was given an expression with this name.
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_TEXT, parser.getType());
        parser.setExpressions(Collections.singletonList(emoji("smile", "笑", "http://e/smile.png")));
        parser.parseMessage("[笑]");
        assertEquals(LPChatMessageParser.MESSAGE_TYPE_EMOJI, parser.getType());

        // toImageMessage wraps the url, and getDataFromContent returns an image model carrying the
        // given width 30 and height 40.
        LPMessageDataModel image = parser.getDataFromContent(LPChatMessageParser.toImageMessage("http://i/1.jpg"), 30, 40);
        assertEquals("image", image.type);
        assertEquals("http://i/1.jpg", image.url);
        assertEquals(30, image.width);
        assertEquals(40, image.height);
        // Content that is not an image message gives null.
        assertNull(parser.getDataFromContent("plain", 1, 1));
    }

    private static DocSignal pageChange(String docId, int page, int ms) {
        // The second DocSignal argument is the offset in whole seconds, ms / 1000, so 5000 gives
        // 5.
        return new DocSignal(PBJsonUtils.toJsonObject("{\"doc_id\":\"" + docId + "\",\"page\":" + page
                + ",\"offset_timestamp_ms\":" + ms + "}"), ms / 1000, "page_change");
    }

    @Test
    public void outlineIsOrderedByFirstAppearanceAndMissingPagesGetAPlaceholder() {
        RoomOutlineListBean.RoomOutlineData docA = new RoomOutlineListBean.RoomOutlineData("A");
        RoomOutlineListBean.RoomOutlineData docB = new RoomOutlineListBean.RoomOutlineData("B");
        RoomOutlineListBean.RoomOutlineData docC = new RoomOutlineListBean.RoomOutlineData("C");
        RoomOutlineTextBean text = new RoomOutlineTextBean();
        text.setPage(2);
        text.setText("总结");
        // Only B has a stored outline text, for page 2.
        docB.setRoomOutlineList(Collections.singletonList(text));
        List<RoomOutlineListBean.RoomOutlineData> outline = new ArrayList<>(Arrays.asList(docA, docB, docC));

        // B first shows at 5000 ms and A at 9000 ms, so B sorts before A.
        RoomOutlineUtil.sortRoomOutlineList(outline, Arrays.asList(pageChange("B", 0, 5000), pageChange("A", 1, 9000),
                pageChange("A", 2, 12000)));

        // A document that never appears keeps -1001 and goes first; the others follow their first page.
        assertEquals(Arrays.asList("C", "B", "A"), Arrays.asList(outline.get(0).getDocId(), outline.get(1).getDocId(),
                outline.get(2).getDocId()));
        // A's offset is its first page_change at 9000, not its later one at 12000.
        assertEquals(9000, docA.getOffsetTimeStampMs());

        assertEquals("总结", RoomOutlineUtil.findFromList(outline, "B", 2).getText());
        // A missing page gets a placeholder numbered from one, so page 0 gives 第1页. The unknown
        // doc Z still gets 第4页 for page 3.
        assertEquals("第1页", RoomOutlineUtil.findFromList(outline, "B", 0).getText());
        assertEquals("第4页", RoomOutlineUtil.findFromList(outline, "Z", 3).getText());
    }
}
