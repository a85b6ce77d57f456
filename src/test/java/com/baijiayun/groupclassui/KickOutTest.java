/*
 * Enters a small-group room as a student against a local cloud started in the test JVM, then has
 * the teacher's side send messages through `cloud.LiveCloud.teacher`. Each entry goes through
 * `InteractiveClassUI.enterRoom`, then builds the activity from the intent that call started.
 * `waitFor` from GroupClassRoomTest polls until the screen finishes or fills. Toasts are checked
 * through Robolectric's shadow for the reason shown.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.GroupClassRoomTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * A student put out of a small-group room by the teacher (a kick-out command sent to that student)
 * leaves the room, whose screen closes with the reason; blocked, she cannot enter again until the
 * teacher frees her.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Test
    public void aStudentPutOutByTheTeacherLeavesAndIsRefusedAsKickedOutUntilFreed() throws Exception {
        // The room property is set before the cloud starts; the SDK is then pointed at localhost
        // with no prefix, so its requests go to that local cloud.
        System.setProperty("cloud.rooms", "2091=4");
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        // The user number 15 is what the later free trigger names to unblock this student.
        LPSignEnterRoomModel mei = new LPSignEnterRoomModel(2091, "Mei", "15", null, 0, LPConstants.LPUserType.Student, "s1");
        try (ActivityController<GroupClassActivity> first = enter(launcher, mei)) {
            String me = first.get().getLiveRoom().getCurrentUser().getUserId();
            // The logout command is addressed to the user id the room reports for this session,
            // read from the entered room.
            cloud.LiveCloud.teacher("2091 {\"message_type\":\"command_send\",\"to\":\"" + me + "\",\"data\":{\"command_type\":\"logout\",\"not_block\":0}}");
            waitFor(first.get()::isFinishing);
            // put out: her room screen closes with the reason
            assertTrue(first.get().isFinishing());
        }
        String kickedOut = RuntimeEnvironment.getApplication().getString(R.string.bjy_live_logout_kick_out);
        // The latest toast must be the kick-out text itself.
        assertEquals(kickedOut, ShadowToast.getTextOfLatestToast());
        // still blocked: the room server refuses her login, and her room screen closes with the reason
        InteractiveClassUI.enterRoom(launcher, mei);
        // getNextStartedActivity takes the intent the second enterRoom started; closing the
        // controller at the end of the block tears the activity down.
        try (ActivityController<GroupClassActivity> refused = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup()) {
            waitFor(refused.get()::isFinishing);
            assertTrue(refused.get().isFinishing());
            // The refused entry's toast wraps the kick-out reason inside the failed-entry message.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bjy_group_enter_room_failed, kickedOut),
                    ShadowToast.getTextOfLatestToast());
        }
        // freed by the teacher, she enters
        cloud.LiveCloud.teacher("2091 {\"message_type\":\"blocked_user_free_trigger\",\"user_number\":\"15\"}");
        // After the free trigger, entering as the same user must leave the screen open.
        try (ActivityController<GroupClassActivity> freed = enter(launcher, mei)) {
            assertFalse(freed.get().isFinishing());
        }
    }

    /**
     * Enters the room as that user and waits until the room's windows are built.
     */
    private static ActivityController<GroupClassActivity> enter(Activity launcher, LPSignEnterRoomModel user) throws InterruptedException {
        InteractiveClassUI.enterRoom(launcher, user);
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        ViewGroup statusBar = controller.get().findViewById(R.id.activity_group_class_status_bar_container);
        waitFor(() -> statusBar.getChildCount() > 0);
        assertTrue(statusBar.getChildCount() > 0);
        return controller;
    }
}
