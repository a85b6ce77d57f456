/*
 * Checks under Robolectric that a teacher's long press on another user's chat message puts delete
 * at the top of the menu, and that choosing it asks the room to revoke that message and then hides
 * the popup.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.baijiayun.groupclassui.chat.ChatWindow;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.LPJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The menu that a long press on a chat message opens in the small-group room's chat window.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest {

    @Test
    public void aTeacherDeletesAStudentsMessageFromItsMenu() throws Exception {
        RoomStandIn room = new RoomStandIn();
        // The room is a RoomStandIn primed by method name; the current user (id 9) is not the
        // message's sender (id 31), so the menu is opened on someone else's message.
        room.answers.put("getPartnerConfig", new LPEnterRoomNative.LPPartnerConfig());
        room.answers.put("isTeacherOrAssistant", true);
        room.answers.put("getCurrentUser", LPJsonUtils.parseString("{\"id\":\"9\",\"number\":\"9\",\"name\":\"Wang\",\"type\":1}", LPUserModel.class));
        GroupClassActivity activity = room.activity();
        ChatWindow window = new ChatWindow(activity);
        window.onRoomStatusChange(true);
        LPMessageModel message = LPJsonUtils.parseString("{\"id\":\"m1\",\"content\":\"hello\","
                + "\"from\":{\"id\":\"31\",\"number\":\"31\",\"name\":\"Li\",\"type\":0}}", LPMessageModel.class);

        window.showMenu(100, 100, activity.getWindow().getDecorView(), message, false);
        // Robolectric keeps track of the popups shown in the application; the latest one is the
        // menu that showMenu just opened, and its content view is the list of entries.
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        assertEquals(activity.getString(R.string.bjy_base_chat_delete), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);

        // callArgs is indexed by the position of the last requestMsgRevoke in calls, which gives
        // that call's arguments: the message id m1, then the sender id 31.
        assertEquals(Arrays.asList("m1", "31"), Arrays.asList(room.callArgs.get(room.calls.lastIndexOf("requestMsgRevoke"))));
        assertFalse(menu.isShowing());
    }
}
