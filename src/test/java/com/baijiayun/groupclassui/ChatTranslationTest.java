/*
 * Parses two chat messages with the same text and time but different senders, hands them to a
 * ChatPresenter through RoomStandIn, and sends translations keyed by sender id and time in
 * milliseconds. translateMessage returns the index of the matched message, or -1 when none
 * matches. The test reads the effect straight off the same message objects it created.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;

import com.baijiayun.groupclassui.chat.ChatPresenter;
import com.baijiayun.groupclassui.chat.IChatContract;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.widget.ChatMessageView;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.utils.LPJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A translation that comes back for a chat message (by its key: sender id and send time in
 * milliseconds) goes under that message, in place of an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTranslationTest {

    @Test
    public void aTranslationGoesUnderItsMessageInPlaceOfTheLastOne() {
        List<IMessageModel> messages = new ArrayList<>();
        for (String from : new String[]{"901", "1401"}) {
            // Both messages carry time 1700000000 in seconds; only the sender id, 901 or 1401,
            // tells them apart.
            messages.add(LPJsonUtils.parseString("{\"id\":\"" + from + "\",\"content\":\"Good morning\",\"time\":1700000000,"
                    + "\"from\":{\"id\":\"" + from + "\",\"number\":\"" + from + "\",\"name\":\"n\",\"type\":0}}", LPMessageModel.class));
        }
        RoomStandIn room = new RoomStandIn();
        room.answers.put("getMessageList", messages);
        room.answers.put("getLiveRoom", RoomStandIn.room(room));
        ChatPresenter presenter = new ChatPresenter(room.of(IChatContract.View.class), RuntimeEnvironment.getApplication());
        presenter.setRouter(room.of(IRouter.class));
        presenter.subscribe();

        LPMessageTranslateModel translation = new LPMessageTranslateModel();
        // Sender 1401 followed by 1700000000 seconds times 1000 gives the key 14011700000000000,
        // which matches the second message, at index 1.
        translation.messageId = "1401" + 1700000000000L;
        translation.result = "[en] Good morning";
        assertEquals(1, presenter.translateMessage(translation));
        translation.result = "[jp] Good morning";
        assertEquals(1, presenter.translateMessage(translation));
        // The second result replaced the first: the content keeps the original text, then MARK,
        // then only the newest result, while the other sender's message is untouched.
        assertEquals("Good morning" + ChatMessageView.MARK + "[jp] Good morning", messages.get(1).getContent());
        assertEquals("Good morning", messages.get(0).getContent());

        // This is one second later than the message time, so no key matches.
        translation.messageId = "1401" + 1700000001000L;
        assertEquals(-1, presenter.translateMessage(translation));
    }
}
