/*
 * Tests three room windows driven by room services. The red-packet and quick-question windows run
 * against a RoomStandIn proxy: its answers map scripts each service call, and the assertions read
 * back its call log. The study-room test enters a real room through InteractiveClassUI against the
 * local cloud server, which is fed a room-data file. The first two tests build the window, type
 * into its views, click, then idle the main looper so posted work runs before the recorded
 * arguments are inspected. The third polls the looper until entry finishes, then drives mode
 * switches through teacher messages.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.GroupClassRoomTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.dialog.StudyNoteDialog;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.window.study.DisplayStudyQuestion;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveuibase.toolbox.redpacket.RedPacketPublishWindow;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The room's windows for what its services keep: a teacher's red packet, a student's question to
 * the coach, and a study room that its admin set nothing for, following the teacher's switch of its mode.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomServiceWindowsTest {

    /**
     * Finds the arguments of the latest call of that name. It relies on calls and callArgs being
     * appended together, so their indexes match. If the call never happened, lastIndexOf gives -1
     * and get throws IndexOutOfBoundsException.
     */
    private static Object[] lastArgs(RoomStandIn room, String call) {
        return room.callArgs.get(room.calls.lastIndexOf(call));
    }

    @Test
    public void aRedPacketIsStartedWithValidInputAndRainsWithItsIdAndTime() throws Exception {
        RoomStandIn room = new RoomStandIn();
        LPEnterRoomNative.LPPartnerConfig config = new LPEnterRoomNative.LPPartnerConfig();
        // The cap the window reads from the partner config; the count of 10 typed below stays
        // under it.
        config.maxRedPacketCount = 100;
        room.answers.put("getPartnerConfig", config);
        LPShortResult published = new LPShortResult();
        // The publish answer carries package_id 7, which reappears as the rain's id "7" once the
        // window starts the rain.
        published.data = JsonParser.parseString("{\"status\":0,\"package_id\":7}");
        room.answers.put("requestPublishRedPacket", Observable.just(published));
        View window = new RedPacketPublishWindow(room.activity()).getView();
        TextView start = window.findViewById(R.id.base_red_packet_bt_start);

        ((TextView) window.findViewById(R.id.base_red_packet_num_input)).setText("10");
        ((TextView) window.findViewById(R.id.base_red_packet_score_input)).setText("5");
        // With 10 packets, a score of 5 leaves start disabled, while a score of 50 plus a chosen
        // duration enables it below.
        assertFalse(start.isEnabled());
        ((TextView) window.findViewById(R.id.base_red_packet_score_input)).setText("50");
        // The third duration button; its value arrives as 15 in both the publish call and the
        // rain.
        window.findViewById(R.id.base_red_packet_num_time_3).performClick();
        assertTrue(start.isEnabled());
        start.performClick();
        // Runs the work the click posted to the main thread, such as handling the publish answer,
        // before the calls are read.
        shadowOf(Looper.getMainLooper()).idle();

        Object[] publish = lastArgs(room, "requestPublishRedPacket");
        // The arguments in order are count, score and duration: 10 and 50 as typed, and 15 from
        // the duration button.
        assertEquals("[10, 50, 15]", Arrays.toString(publish));
        LPRedPacketModel rain = (LPRedPacketModel) lastArgs(room, "requestRedPacket")[0];
        assertEquals("7", rain.id);
        assertEquals(15, rain.duration);
    }

    @Test
    public void aQuestionPublishedFromTheQuickQuestionWindowIsAnsweredAfterTheWindowCloses() throws Exception {
        RoomStandIn room = new RoomStandIn();
        LPStudyRoomQuestionModel none = new LPStudyRoomQuestionModel();
        // An id of -1 marks that no question is pending, so the window opens empty.
        none.setId("-1");
        room.answers.put("getObservableOfQuestionNotAnswer", Observable.just(none));
        PublishSubject<Boolean> stored = PublishSubject.create();
        // A subject that has not emitted holds the submit open, so the window can be checked
        // before the answer arrives.
        room.answers.put("getObservableOfSubmitQuestion", stored);
        GroupClassActivity activity = room.activity();
        Method subscribe = GroupClassActivity.class.getDeclaredMethod("subscribe");
        subscribe.setAccessible(true);
        // The helper only creates the activity and swaps liveRoom in afterwards, so the private
        // subscribe is invoked here to connect the event subjects while the proxy room is in
        // place.
        subscribe.invoke(activity);

        activity.getSubjectByKey(EventKey.DisplayStudyQuestion).onNext(DisplayStudyQuestion.Quick_Question_Open);
        shadowOf(Looper.getMainLooper()).idle();
        Field field = GroupClassActivity.class.getDeclaredField("quickQuestionWindow");
        field.setAccessible(true);
        // The field's type is known only at run time, so getView is looked up on its class and
        // invoked by reflection.
        View window = (View) field.get(activity).getClass().getMethod("getView").invoke(field.get(activity));
        ((TextView) window.findViewById(R.id.et_question)).setText("What is the derivative of x squared?");
        window.findViewById(R.id.tv_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The window hides on publish, before the submit answer has come.
        assertEquals(View.GONE, window.getVisibility());
        // Only this emission completes the submit, after the window is already gone.
        stored.onNext(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The question text is the second argument of the submit call.
        assertEquals("What is the derivative of x squared?", lastArgs(room, "getObservableOfSubmitQuestion")[1]);
        assertEquals(activity.getString(R.string.bjysc_study_room_quick_question_publish_success),
                activity.getSubjectByKey(EventKey.ReminderMessage).getValue());
        // the window asks for the pending question again, as it opens with it
        assertEquals(2, Collections.frequency(room.calls, "getObservableOfQuestionNotAnswer"));
    }

    @Test
    public void aStudyRoomThatItsAdminSetNothingForOpensInSelfStudyWithAnEmptyTipAndFollowsTheTeachersSwitch() throws Exception {
        File roomData = File.createTempFile("room-data", ".json");
        // Room 2086's class data sets only type, template type and sub type, with no tip title or
        // content; the empty tip below reflects this.
        Files.write(roomData.toPath(), ("{\"rooms\": {\"2086\": {\"enter\": {\"class_data\": "
                + "{\"type\": 4, \"template_type\": \"default\", \"class_sub_type\": 1}}}}}").getBytes(StandardCharsets.UTF_8));
        // Set before the cloud server starts so that it serves this room data.
        System.setProperty("cloud.roomData", roomData.getPath());
        cloud.CloudStandIn.start();
        // Points the core's hosts at this machine, where the cloud server answers.
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        InteractiveClassUI.enterRoom(launcher, new LPSignEnterRoomModel(2086, "Mei", "16", null, 0, LPConstants.LPUserType.Student, "s1"));
        try (ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup()) {
            GroupClassActivity room = controller.get();
            // Polls for at most 30 seconds, idling the looper every 10 ms, until the tip dialog is
            // present and the study-room mode has left None. On timeout the loop just ends and the
            // assertions below fail.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                    && (room.getSupportFragmentManager().findFragmentByTag(StudyNoteDialog.class.getSimpleName()) == null
                    || room.getLiveRoom().getStudyRoomVM().getStudyRoomMode() == LPConstants.StudyRoomMode.None); ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            StudyNoteDialog tip = (StudyNoteDialog) room.getSupportFragmentManager().findFragmentByTag(StudyNoteDialog.class.getSimpleName());
            assertNotNull("the study room's tip is shown", tip);
            assertEquals(LPConstants.StudyRoomMode.SelfStudy, room.getLiveRoom().getStudyRoomVM().getStudyRoomMode());
            assertEquals("", ((TextView) tip.requireView().findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("", ((TextView) tip.requireView().findViewById(R.id.tvContent)).getText().toString());

            // the seats and the windows follow the mode on entry and each switch of the teacher's: the gallery of seats
            // down to the room's bottom, or the board layout with the seats above the documents, and the switch's tip
            View seats = room.findViewById(R.id.activity_group_class_seat_container);
            waitFor(() -> room.getSubjectValueByKey(EventKey.StudyRoomSwitch, LPConstants.StudyRoomMode.class) != null);
            assertEquals(LPConstants.StudyRoomMode.SelfStudy, room.getSubjectValueByKey(EventKey.StudyRoomSwitch, LPConstants.StudyRoomMode.class));
            // In self study, the seat container reaches the bottom of its parent.
            assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, ((ConstraintLayout.LayoutParams) seats.getLayoutParams()).bottomToBottom);
            // A teacher message to room 2086 with status 2; the room turns it into the Discuss
            // mode asserted next.
            cloud.LiveCloud.teacher("2086 {\"message_type\":\"study_room_change_trigger\",\"status\":2}");
            waitFor(() -> room.getSubjectValueByKey(EventKey.StudyRoomSwitch, LPConstants.StudyRoomMode.class) == LPConstants.StudyRoomMode.Discuss);
            assertEquals(LPConstants.StudyRoomMode.Discuss, room.getSubjectValueByKey(EventKey.StudyRoomSwitch, LPConstants.StudyRoomMode.class));
            // In Discuss, the seats end above the sync container instead of at the parent's
            // bottom.
            assertEquals(R.id.activity_group_class_sync_container, ((ConstraintLayout.LayoutParams) seats.getLayoutParams()).bottomToTop);
            ArrayList<View> tips = new ArrayList<>();
            seats.findViewsWithText(tips, room.getString(R.string.bjysc_study_room_switch_tutor_tip), View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view in the seat container shows the tutor switch tip.
            assertEquals(1, tips.size());
        } finally {
            // Cleared even when an assertion fails, so later tests do not read this room data.
            System.clearProperty("cloud.roomData");
        }
    }
}
