/*
 * Drives the small-group room's screens under Robolectric in two ways. Tests that enter a room
 * build GroupClassActivity from the intent that InteractiveClassUI.enterRoom starts. The core
 * talks to a local server started through cloud.CloudStandIn, and waitFor polls the main looper
 * until answers arriving on other threads show up in the views. The other tests build single
 * windows on an activity from a RoomStandIn primed by method name and read back its recorded
 * calls. setUp routes RxJava's computation scheduler to a virtual clock and main-thread work to
 * the calling thread, and the entering tests undo this first.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.model.VideoMenuControlModel;
import com.baijiayun.groupclassui.util.LengthFilter;
import com.baijiayun.groupclassui.window.bottommenu.BottomMenuWindow;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;
import com.baijiayun.groupclassui.window.group.GroupedBean;
import com.baijiayun.groupclassui.window.video.VideoContainerWindow;
import com.baijiayun.groupclassui.window.video.VideoWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.viewmodels.ChatVM;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GroupClassRoomTest {
    /**
     * Virtual time for every computation-scheduler timer: nothing moves until a test calls
     * advanceTimeBy, so the timer test's 29 seconds pass at once and exactly.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Main-thread Rx work runs at once on the calling thread, so a view changed in response to
        // an event or a click can be asserted on the very next line.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The plugin hooks are static, so they are reset after each test to keep one test's
        // schedulers out of the next.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds count speakers in queue order, where user i has id "u"+i, number "n"+i and name "user
     * "+i; the group tests check order through these ids, so the fourth speaker is u3.
     */
    private static List<IMediaModel> speakers(int count) {
        List<IMediaModel> speakers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RoomStandIn user = new RoomStandIn();
            user.answers.put("getUserId", "u" + i);
            user.answers.put("getNumber", "n" + i);
            user.answers.put("getName", "user " + i);
            RoomStandIn media = new RoomStandIn();
            media.answers.put("getUser", user.of(IUserModel.class));
            speakers.add(media.of(IMediaModel.class));
        }
        return speakers;
    }

    @Test
    public void enterRoomOpensTheRoomActivityThatEntersThroughTheCore() throws Exception {
        // the live cloud's stand-in answers on this machine, where the core's host settings point
        RxJavaPlugins.reset();
        // With the hooks reset, the core's Rx work runs on real schedulers while it enters over
        // the network; the virtual clock would hold back every timer it starts.
        RxAndroidPlugins.reset();
        // The server is started and the two static LiveSDK fields are set before enterRoom, so the
        // core's first requests have somewhere to go.
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        // A join code and a user name; once the room is entered, the asserts below expect the name
        // student back as the current user's name.
        LPJoinCodeEnterRoomModel model = new LPJoinCodeEnterRoomModel("code1", "student");
        InteractiveClassUI.enterRoom(launcher, model);

        // enterRoom only starts an intent, which Robolectric records instead of launching, so the
        // test takes that intent and builds the activity from it.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GroupClassActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before the waits look at them.
        try (ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class, intent).setup()) {
            GroupClassActivity activity = controller.get();
            assertSame(activity, activity.getRouter());
            // entered: the room of the join code, the user named, and the room's windows built
            ViewGroup statusBar = activity.findViewById(R.id.activity_group_class_status_bar_container);
            // Entering ends either with the status bar filled or with the activity finishing.
            // Accepting both stops the wait early on failure, and the next assert then shows the
            // latest toast as the reason.
            waitFor(() -> statusBar.getChildCount() > 0 || activity.isFinishing());
            assertEquals("entered, not " + ShadowToast.getTextOfLatestToast(), 1, statusBar.getChildCount());
            assertEquals(1L, activity.getLiveRoom().getRoomId());
            assertEquals("student", activity.getLiveRoom().getCurrentUser().getName());

            // a message sent comes back from the room's chat server into the chat list
            activity.getLiveRoom().getChatVM().sendMessage("hello room");
            // The count grows only when the server sends the message back, so this waits out the
            // round trip; the newest message, at count minus one, must be the text that was sent.
            waitFor(() -> activity.getLiveRoom().getChatVM().getMessageCount() > 0);
            ChatVM chat = activity.getLiveRoom().getChatVM();
            assertEquals("hello room", chat.getMessage(chat.getMessageCount() - 1).getContent());
        }

        // Without a login model there is no room to enter.
        try (ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class).create()) {
            // Built without an intent, the activity finishes itself already in create.
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void theTeachersStreamPlaysInItsSeatAndASeatedStudentsCameraPublishesInHers() throws Exception {
        // Room 2037 is joined as the student Lin with number 14; enterSmallGroupRoom gives the
        // server the room's entry before it starts.
        try (ActivityController<GroupClassActivity> controller = enterSmallGroupRoom(
                new LPSignEnterRoomModel(2037, "Lin", "14", null, 0, LPConstants.LPUserType.Student, "s1"))) {
            GroupClassActivity activity = controller.get();
            ViewGroup seats = activity.findViewById(R.id.activity_group_class_seat_container);
            // the teacher starts class and presents: the student's player subscribes through the media server
            cloud.LiveCloud.teacher("2037 {\"message_type\":\"class_start_trigger\"}");
            // Teacher signals are the room id, a space and a JSON body; the class is started
            // before the teacher's media is published.
            cloud.LiveCloud.teacher("2037 {\"message_type\":\"media_publish_trigger\",\"video_on\":true,\"audio_on\":true}");
            // The map is the seat layer's own field, read by reflection, so the waits below see
            // seats as the layer adds them to it.
            Map<?, ?> seated = seated(seats);
            // the teacher's seat comes first
            waitFor(() -> !seated.isEmpty() && activity.getLiveRoom().getPlayer().isVideoPlaying(
                    ((VideoContainerWindow) seated.values().iterator().next()).getVideoWindow().getMediaId()));
            VideoWindow teacher = ((VideoContainerWindow) seated.values().iterator().next()).getVideoWindow();
            assertEquals(LPConstants.LPUserType.Teacher, teacher.getUserModel().getType());
            assertTrue(activity.getLiveRoom().getPlayer().isVideoPlaying(teacher.getMediaId()));
            View seat = teacher.getView();
            // isShown needs the view and every ancestor to be visible, so the video view is really
            // on screen and the placeholder is not.
            assertTrue(seat.findViewById(R.id.window_video_video_view).isShown());
            assertFalse(seat.findViewById(R.id.tv_video_placeholder).isShown());

            // the teacher seats the student, whose device has a camera she allows: it publishes, and her seat shows it
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Robolectric reports no camera unless one is added; camera 0 and the permissions are
            // in place before the seat trigger that starts her publishing.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            String studentId = activity.getLiveRoom().getCurrentUser().getUserId();
            // The trigger carries the student's own user id, read from the room, so the seat added
            // is hers and seated.get(studentId) finds it.
            cloud.LiveCloud.teacher("2037 {\"message_type\":\"user_active_add_trigger\",\"user\":{\"id\":\"" + studentId + "\",\"number\":\"14\",\"type\":0,\"name\":\"Lin\"}}");
            waitFor(() -> activity.getLiveRoom().getRecorder().isVideoAttached());
            assertTrue(activity.getLiveRoom().getRecorder().isVideoAttached());
            View own = ((VideoContainerWindow) seated.get(studentId)).getVideoWindow().getView();
            // Her own seat shows the camera view, while the teacher's seat above showed the
            // player's video view.
            assertTrue(own.findViewById(R.id.window_video_camera_view).isShown());
            assertFalse(own.findViewById(R.id.tv_video_placeholder).isShown());
        }
    }

    @Test
    public void aSeatVideoSentToTheBlackboardFromItsMenuComesBackToItsSeatOnClose() throws Exception {
        // Room 2036 is joined as the teacher Wang, whose video menu the loop below uses.
        try (ActivityController<GroupClassActivity> controller = enterSmallGroupRoom(
                new LPSignEnterRoomModel(2036, "Wang", "9", null, 0, LPConstants.LPUserType.Teacher, "s1"))) {
            GroupClassActivity activity = controller.get();
            ViewGroup seats = activity.findViewById(R.id.activity_group_class_seat_container);
            // a student takes a seat
            cloud.LiveCloud.teacher("2036 {\"message_type\":\"user_active_add_trigger\",\"user\":{\"id\":\"stu-1\",\"number\":\"5\",\"type\":0,\"name\":\"Stu\"}}");
            Map<?, ?> seated = seated(seats);
            // The server's trigger arrives on another thread, so the test waits until the seat
            // keyed stu-1 exists before reading it.
            waitFor(() -> seated.containsKey("stu-1"));
            VideoContainerWindow seat = (VideoContainerWindow) seated.get("stu-1");
            VideoWindow video = seat.getVideoWindow();
            ViewGroup documentArea = activity.findViewById(R.id.activity_group_class_sync_container);

            // the teacher's menu on the student's video: to the blackboard, then back to the seat
            for (boolean toBlackboard : new boolean[]{true, false}) {
                // Each round asks for the menu through the activity's event subject and idles so
                // the menu is shown, then clicks its move item. The same item toggles, so round
                // one sends the video to the blackboard and round two brings it back.
                activity.getSubjectByKey(EventKey.ShowVideoMenu).onNext(new VideoMenuControlModel(video, 0, 0, true));
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.window_video_menu_more_move).performClick();
                waitFor(() -> video.isJoinBlackboard() == toBlackboard);
                assertEquals(toBlackboard, seat.isJoinedBlackboard());
                // The video's view must sit under the document area or under its seat, exactly one
                // of the two in each round.
                assertEquals(toBlackboard, isInside(video.getView(), documentArea));
                assertEquals(!toBlackboard, isInside(video.getView(), seat.getView()));
            }

            // the teacher's own video on the blackboard: its seat's button brings it back
            VideoContainerWindow own = (VideoContainerWindow) seated.get(activity.getLiveRoom().getCurrentUser().getUserId());
            // The teacher's own video goes to the blackboard through the event directly, without
            // opening the menu.
            activity.getSubjectByKey(EventKey.VideoWindowToBlackboard).onNext(own.getVideoWindow());
            waitFor(own::isJoinedBlackboard);
            // tvResume is private to VideoContainerWindow, so reflection reaches the resume
            // button; it must be visible while the video is away, and clicking it brings the video
            // back under the seat's view.
            Field resumeField = VideoContainerWindow.class.getDeclaredField("tvResume");
            resumeField.setAccessible(true);
            View resume = (View) resumeField.get(own);
            assertEquals(View.VISIBLE, resume.getVisibility());
            resume.performClick();
            waitFor(() -> !own.isJoinedBlackboard());
            assertTrue(isInside(own.getVideoWindow().getView(), own.getView()));
        }
    }

    /**
     * Enters the model's room, a small-group room on the cloud stand-in, as its user; returns once
     * the room's seats are laid out.
     */
    private static ActivityController<GroupClassActivity> enterSmallGroupRoom(LPSignEnterRoomModel model) throws Exception {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // The property is set before the server starts, as the room's id, an equals sign and 4.
        System.setProperty("cloud.rooms", model.roomId + "=4");
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        InteractiveClassUI.enterRoom(launcher, model);
        // The activity is built from the intent that enterRoom started, as in the join-code test.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        GroupClassActivity activity = controller.get();
        ViewGroup seats = activity.findViewById(R.id.activity_group_class_seat_container);
        // Callers read the seats, the room and its current user at once, so all three are waited
        // for here.
        waitFor(() -> seats.getChildCount() > 0 && activity.getLiveRoom() != null && activity.getLiveRoom().getCurrentUser() != null);
        return controller;
    }

    /** The seats' video windows, by user id. */
    private static Map<?, ?> seated(ViewGroup seats) throws Exception {
        // mSpeakVideos is private to SeatLayer; the tests cast its values to VideoContainerWindow.
        Field seatVideos = SeatLayer.class.getDeclaredField("mSpeakVideos");
        seatVideos.setAccessible(true);
        return (Map<?, ?>) seatVideos.get(seatLayer(seats));
    }

    /**
     * Depth-first search for the first SeatLayer at or under the view, or null when there is none.
     * The loop does not enter a SeatLayer's children, and the last line returns the view itself
     * when it is one. For a container holding a frame that holds the layer, the call on the frame
     * finds it.
     */
    private static SeatLayer seatLayer(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof SeatLayer) && i < ((ViewGroup) view).getChildCount(); i++) {
            SeatLayer found = seatLayer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof SeatLayer ? (SeatLayer) view : null;
    }

    /**
     * Walks up the parent chain, so this is true for any ancestor but false for the view itself or
     * for a detached view.
     */
    static boolean isInside(View view, View parent) {
        for (ViewParent at = view.getParent(); at != null; at = at.getParent()) {
            if (at == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the room's answers from the stand-in (on other threads) did what
     * is waited for.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 30 seconds, and callers assert afterwards, so a timeout shows as
        // that assert failing. Each pass runs the main looper's pending work, then sleeps 10 ms so
        // other threads can post more.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void groupManagementSplitsTheSpeakersLargerGroupsFirst() throws Exception {
        // The window takes its speakers from getSpeakQueueList. Seven into three groups is 7 / 3 =
        // 2 with 1 left over, and the one left over goes to the first group, hence the sizes 3, 2,
        // 2.
        RoomStandIn room = new RoomStandIn();
        room.answers.put("getSpeakQueueList", speakers(7));
        GroupClassActivity activity = room.activity();

        GroupManageWindow window = new GroupManageWindow(activity, 3);
        RecyclerView grouped = window.getView().findViewById(R.id.group_manage_window_rv_grouped);
        RecyclerView ungrouped = window.getView().findViewById(R.id.group_window_rv_user);
        List<GroupedBean> groups = ((com.baijiayun.groupclassui.window.group.GroupedUserAdapter) grouped.getAdapter()).getData();
        assertEquals(3, groups.size());
        int[] sizes = {3, 2, 2};
        int next = 0;
        // Users are dealt out in queue order, so group 0 holds u0 to u2, group 1 holds u3 and u4,
        // and group 2 holds u5 and u6; next runs across all the groups.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, groups.get(i).getGroupPosition());
            assertEquals(sizes[i], groups.get(i).getGroupUsers().size());
            for (IUserModel user : groups.get(i).getGroupUsers()) {
                assertEquals("u" + next++, user.getUserId());
            }
        }
        // Seven speakers in groups of seven places leaves no ungrouped row.
        assertEquals(0, ungrouped.getAdapter().getItemCount());

        // An even split keeps equal groups; no count leaves everyone ungrouped.
        room.answers.put("getSpeakQueueList", speakers(6));
        // A new window reads the replaced answer, six speakers, which split into three groups of
        // two with none left over.
        groups = ((com.baijiayun.groupclassui.window.group.GroupedUserAdapter) ((RecyclerView) new GroupManageWindow(activity, 3)
                .getView().findViewById(R.id.group_manage_window_rv_grouped)).getAdapter()).getData();
        assertEquals(3, groups.size());
        for (GroupedBean group : groups) {
            assertEquals(2, group.getGroupUsers().size());
        }
        GroupManageWindow none = new GroupManageWindow(activity, 0);
        assertEquals(0, ((RecyclerView) none.getView().findViewById(R.id.group_manage_window_rv_grouped)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) none.getView().findViewById(R.id.group_window_rv_user)).getAdapter().getItemCount());
    }

    @Test
    public void sixteenGroupsAreSentEachWithAColourAndAClosedGroupsColourGoesWithIt() throws Exception {
        RoomStandIn room = new RoomStandIn();
        // Sixteen speakers into sixteen groups gives one user per group.
        room.answers.put("getSpeakQueueList", speakers(16));
        GroupClassActivity activity = room.activity();
        GroupManageWindow window = new GroupManageWindow(activity, 16);
        RecyclerView grouped = window.getView().findViewById(R.id.group_manage_window_rv_grouped);
        // every card is laid out, so each is given its colour
        grouped.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // A RecyclerView binds only the rows it lays out; at an exact 1000 by 100000 pixels all
        // sixteen cards fit, so each has been bound with its colour before getBgColor is read.
        grouped.layout(0, 0, 1000, 100000);
        com.baijiayun.groupclassui.window.group.GroupedUserAdapter adapter =
                (com.baijiayun.groupclassui.window.group.GroupedUserAdapter) grouped.getAdapter();
        // The colour of the card at position 2 is kept, to check that it follows its group once
        // position 1 is closed.
        String third = adapter.getBgColor(2);

        RecyclerView ungrouped = window.getView().findViewById(R.id.group_window_rv_user);
        List<Integer> inserted = new ArrayList<>();
        // The observer records each insertion as its start position followed by its item count.
        ungrouped.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
                inserted.add(itemCount);
            }
        });

        // Closing the card at position 1 removes that group, and its single user goes in at row 0
        // of the empty ungrouped list, recorded as 0 then 1.
        grouped.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.group_manage_window_item_iv_close).performClick();
        // the closed group's user joins the ungrouped list as a new row
        assertEquals(java.util.Arrays.asList(0, 1), inserted);
        window.getView().findViewById(R.id.group_window_tv_confirm).performClick();
        // The argument of the last requestDivideGroup call is the model sent on confirm. Sixteen
        // minus the closed group leaves 15 groups, and the group that was at position 2 is now
        // keyed "1" and keeps its colour.
        LPDivideGroupModel sent = (LPDivideGroupModel) room.callArgs.get(room.calls.lastIndexOf("requestDivideGroup"))[0];
        assertEquals(15, sent.groups.size());
        assertEquals(third, sent.groups.get("1").color);
        for (LPDivideGroupModel.GroupInfo group : sent.groups.values()) {
            assertTrue(group.color.startsWith("#"));
        }
    }

    @Test
    public void theBottomMenuFoldsAfterTheRoomWentOfflineAndCameBack() throws Exception {
        RoomStandIn room = new RoomStandIn();
        room.answers.put("getPartnerConfig", new LPEnterRoomNative.LPPartnerConfig());
        room.answers.put("getStudyRoomMode", LPConstants.StudyRoomMode.SelfStudy);
        GroupClassActivity activity = room.activity();
        BottomMenuWindow window = new BottomMenuWindow(activity);
        // The status changes run in the order true, false, true before the button click, so the
        // fold is tested on a window that has gone offline and come back.
        for (boolean online : new boolean[]{true, false, true}) {
            window.onRoomStatusChange(online);
        }
        View menu = window.getView().findViewById(R.id.window_bottom_menu_container);
        window.getView().findViewById(R.id.window_bottom_menu_btn).performClick();
        // Runs main-looper work posted up to one second ahead, so whatever the click delays has
        // finished before the container's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void teacherTimerCountsDownAndWarnsInTheLastMinute() throws Exception {
        RoomStandIn room = new RoomStandIn();
        GroupClassActivity activity = room.activity();
        TeacherTimerWindow window = new TeacherTimerWindow(activity);
        // The four single-digit fields are minute tens, minute ones, second tens and second ones,
        // as the asserts on their joined text show.
        EditText minHigh = window.getView().findViewById(R.id.et_min_high);
        EditText minLow = window.getView().findViewById(R.id.et_min_low);
        EditText secondHigh = window.getView().findViewById(R.id.et_second_high);
        EditText secondLow = window.getView().findViewById(R.id.et_second_low);
        TextView publish = window.getView().findViewById(R.id.tv_publish);

        // A zero duration cannot be published.
        minHigh.setText("0");
        minLow.setText("0");
        secondHigh.setText("0");
        secondLow.setText("0");
        assertFalse(publish.isEnabled());

        // 01:30 is published and counts down once a second.
        minLow.setText("1");
        // With 0, 1, 3, 0 the fields read 01:30, which is 1 × 60 + 30 = 90 seconds, the duration
        // checked on the model that is sent.
        secondHigh.setText("3");
        assertTrue(publish.isEnabled());
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LPTimerModel sent = (LPTimerModel) room.callArgs.get(room.calls.lastIndexOf("requestTimerStart"))[0];
        assertEquals(90, sent.value.duration);
        // After publishing, the button shows the revoke text, and the next click on it revokes.
        assertEquals(activity.getString(R.string.bjysc_revoke), publish.getText().toString());

        // The clock is virtual, so 29 s pass at once: 90 - 29 = 61 s left reads 01:01, and the
        // minute fields stay editable.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        assertEquals("0101", "" + minHigh.getText() + minLow.getText() + secondHigh.getText() + secondLow.getText());
        assertTrue(minHigh.isEnabled());
        // One more second leaves 60 s, shown as 01:00; from here the minute-tens field is
        // disabled, which is the last-minute state.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("0100", "" + minHigh.getText() + minLow.getText() + secondHigh.getText() + secondLow.getText());
        assertFalse(minHigh.isEnabled());

        // Revoking puts the full duration back.
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.calls.contains("requestTimerRevoke"));
        assertEquals("0130", "" + minHigh.getText() + minLow.getText() + secondHigh.getText() + secondLow.getText());
        assertTrue(minHigh.isEnabled());
    }

    @Test
    public void lengthFilterKeepsWhatFitsWithoutSplittingAnEmojiAndTellsWhenFull() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The filter allows five chars in all. Like Android's InputFilter, filter returns null to
        // keep the input as typed, or else the part of the input to insert instead.
        LengthFilter filter = new LengthFilter(context, 5);
        // A surrogate pair: two chars by length, but a single symbol.
        String emoji = "\uD83D\uDE00";
        // "abc" plus "de" is exactly five, so null keeps the input.
        assertNull(filter.filter("de", 0, 2, new SpannableString("abc"), 3, 3));
        // "def" needs three chars with two free, so only "de" is kept.
        assertEquals("de", filter.filter("def", 0, 3, new SpannableString("abc"), 3, 3).toString());
        // With two free, "x" fits, but the pair would need the remaining char and one more, so it
        // is dropped whole and only "x" is kept. With one free after "abcd", nothing is kept at
        // all.
        assertEquals("x", filter.filter("x" + emoji, 0, 3, new SpannableString("abc"), 3, 3).toString());
        assertEquals("", filter.filter(emoji, 0, 2, new SpannableString("abcd"), 4, 4).toString());
        // Replacing a selection frees its room.
        assertNull(filter.filter("xy", 0, 2, new SpannableString("abcde"), 1, 3));

        // A full field takes nothing, and the filter shows its default tip as a toast.
        assertEquals("", filter.filter("f", 0, 1, new SpannableString("abcde"), 5, 5).toString());
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.chat_input_text_beyond_tips), ShadowToast.getTextOfLatestToast());
        // setTip replaces the default text for the toasts that follow.
        filter.setTip("too long");
        filter.filter("f", 0, 1, new SpannableString("abcde"), 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("too long", ShadowToast.getTextOfLatestToast());
    }
}
