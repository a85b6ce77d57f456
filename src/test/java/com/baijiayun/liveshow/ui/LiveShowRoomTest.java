package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.liveshow.ui.chat.ChatPadFragment;
import com.baijiayun.liveshow.ui.mainvideopanel.MainVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening the live-show room: LiveShowSDKWithUI starts LiveShowActivity with the join code, which
 * enters the room through the core behind its loading page and puts up the video and chat panels.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowRoomTest {

    @Test
    public void enterRoomOpensTheLiveShowRoomThatEntersThroughTheCore() {
        // the live cloud is not here: the core's host settings point at this machine
        LiveSDK.customEnvironmentSuffix = "localhost";
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveShowSDKWithUI.enterRoom(caller, new LPJoinCodeEnterRoomModel("code1", "student"));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LiveShowActivity.class.getName(), intent.getComponent().getClassName());

        try (ActivityController<LiveShowActivity> controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup()) {
            LiveShowActivity room = controller.get();
            assertFalse(room.isFinishing());
            assertNotNull(room.getLiveRoom());
            assertEquals(View.VISIBLE, room.findViewById(R.id.loadingContainer).getVisibility());
            assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.mainVideoContainer) instanceof MainVideoFragment);
            assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.chatContainer) instanceof ChatPadFragment);
        }
    }
}
