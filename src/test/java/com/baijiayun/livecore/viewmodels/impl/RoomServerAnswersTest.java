/*
 * Checks that frames the room server dispatches reach the live-core view models, and that requests
 * those view models build leave through the room server. setUp wires one student, Lin (id 1401,
 * number 14), into a dynamic-proxy LPSDKContext whose getters hand back the test's own server,
 * view models, user and room info, and whose other methods answer through nothing(). Frames go in
 * as JSON strings through onMessage, and the overridden sendRequest keeps each outgoing request in
 * sent instead of sending it. Main-thread Rx work runs inline on the test thread, except in the
 * ranking test, which enters real group-class rooms through cloud.CloudStandIn and drives the main
 * looper itself.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.global.GroupClassActivity;

import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * What the room server answers reaches the view models that the rooms' screens show: the groups
 * and the blacklist of the user list, the mute-all state on entry, the answers to the teacher's
 * answerer, the points ranking, the shapes of a page, and the live-show room's likes and gifts.
 * Frames go in through the room server's dispatch; requests that the view models send are kept.
 * A student's own place in the ranking, and the places in the teacher's list, are shown in a room entered on the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomServerAnswersTest {
    /**
     * Outgoing requests in the order sendRequest received them; tests take the newest with
     * get(size() - 1), or note size() first to find the one a call adds.
     */
    private final List<JsonObject> sent = new ArrayList<>();
    /**
     * Id 1401 and, from setUp, number 14 are the ids the frames below use for Lin, so checks
     * against the current user, such as her own gift or the ranking request's user_number, match
     * her.
     */
    private final LPUserModel user = new LPUserModel("1401");
    private final LPRoomInfo roomInfo = new LPRoomInfo();
    private LPSDKContext sdkContext;
    private LPRoomServer roomServer;
    private LPGlobalViewModel globalViewModel;
    private LPMediaViewModel mediaViewModel;

    @Before
    public void setUp() {
        // Every scheduler RxAndroid would use for the main thread becomes the trampoline, so work
        // a view model observes on the main thread runs inline during onMessage and results can be
        // asserted right after the call.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        user.number = "14";
        user.name = "Lin";
        user.type = LPConstants.LPUserType.Student;
        roomInfo.roomType = LPConstants.LPRoomType.NewSmallGroup;
        Context context = RuntimeEnvironment.getApplication();
        // The handler reads the fields when called, so getRoomServer answers null until roomServer
        // is assigned below and getGlobalVM answers null until globalViewModel is; objects built
        // later see the finished wiring.
        sdkContext = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(),
                new Class[]{LPSDKContext.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return context;
                        case "getRoomServer":
                            return roomServer;
                        case "getGlobalVM":
                            return globalViewModel;
                        case "getCurrentUser":
                            return user;
                        case "getRoomInfo":
                            return roomInfo;
                        case "enableGroupUsersPublic":
                            return true;
                        case "getPartnerConfig":
                            // A new default partner config on every call, so nothing the code
                            // under test changes on it is kept.
                            return new LPEnterRoomNative.LPPartnerConfig();
                        case "getMediaVM":
                            return mediaViewModel;
                        case "getWebServer":
                            // A new web server on every call; only getRoomGoodsList is overridden,
                            // to a stream that never emits, so loading the goods list never
                            // finishes.
                            return new LPWebServer(null, "https://www.localhost/", "1") {
                                @Override
                                public Observable getRoomGoodsList(String roomId, int... index) {
                                    return Observable.never();
                                }
                            };
                        default:
                            // Any other method, void ones included, gets the neutral answer from
                            // nothing(), so view models can subscribe to streams and read flags
                            // the test never set.
                            return nothing(method.getReturnType());
                    }
                });
        // Only sendRequest is overridden; onMessage stays the real dispatch that every test feeds
        // its frames through.
        roomServer = new LPRoomServer(sdkContext) {
            @Override
            public void sendRequest(JsonObject request) {
                sent.add(request);
            }
        };
        // The global and media view models are built after roomServer so that, if their
        // constructors ask the context for the server, they get it rather than null.
        globalViewModel = new LPGlobalViewModel(sdkContext);
        mediaViewModel = new LPMediaViewModel(sdkContext);
    }

    @After
    public void tearDown() {
        // Disposes what the global view model holds; the other view models are destroyed at the
        // end of the tests that create them.
        globalViewModel.onDestroy();
        // Removes the trampoline handler so later test classes get RxAndroid's normal main-thread
        // scheduler.
        RxAndroidPlugins.reset();
    }

    @Test
    public void theRoomsGroupsReachTheUserListAndARoomWithoutGroupsHasOnlyGroupZero() {
        LPOnlineUsersViewModel users = new LPOnlineUsersViewModel(sdkContext, globalViewModel);
        // An empty group list still leaves one entry: the map is expected to hold only key 0.
        roomServer.onMessage(null, "{\"message_type\":\"group_info\",\"groups\":[]}");
        // waitFor polls instead of asserting at once, allowing the group map to be filled off the
        // test thread.
        waitFor(() -> users.getGroupMap().size() == 1);
        assertEquals(0, users.getGroupMap().keyAt(0));

        roomServer.onMessage(null, "{\"message_type\":\"group_info\",\"groups\":[{\"id\":1,\"name\":\"Red team\",\"color\":\"#F5222D\"},"
                + "{\"id\":2,\"name\":\"Blue team\",\"color\":\"#1795FF\"}]}");
        // Three keys now: 0 plus ids 1 and 2 from the frame, each group's name and color kept on
        // its LPGroupItem.
        waitFor(() -> users.getGroupMap().size() == 3);
        SparseArray<LPGroupItem> groups = users.getGroupMap();
        assertEquals("Red team", groups.get(1).groupItemModel.name);
        assertEquals("#1795FF", groups.get(2).groupItemModel.color);
        users.destroy();
    }

    @Test
    public void theBlacklistListsTheBlockedUsersAndLosesTheOneFreedByNumber() {
        LPOnlineUsersViewModel users = new LPOnlineUsersViewModel(sdkContext, globalViewModel);
        // Subscribed before any frame, so every list the view model emits is recorded in order.
        TestObserver<List<IUserModel>> blacklist = users.getObservableOfBlockedUserList().test();
        roomServer.onMessage(null, "{\"message_type\":\"blocked_user_list_res\",\"user_list\":["
                + "{\"id\":\"1401\",\"number\":\"14\",\"name\":\"Lin\",\"type\":0},{\"id\":\"1501\",\"number\":\"15\",\"name\":\"Mei\",\"type\":0}]}");
        // Freeing goes by the number field (15, Mei), not by user id.
        roomServer.onMessage(null, "{\"message_type\":\"blocked_user_free_trigger_res\",\"number\":\"15\"}");
        // a number that is not on the list changes nothing
        roomServer.onMessage(null, "{\"message_type\":\"blocked_user_free_trigger_res\",\"number\":\"99\"}");

        // Two lists only: the full one (Lin and Mei) and the one after Mei is freed; the unknown
        // number 99 emits no third list.
        blacklist.assertValueCount(2);
        List<IUserModel> blocked = blacklist.values().get(1);
        assertEquals(1, blocked.size());
        assertEquals("Lin", blocked.get(0).getName());
        users.destroy();
    }

    @Test
    public void onEntryAMuteOfTheWholeRoomOutweighsTheGroupsAndItsEndLiftsBoth() {
        TestObserver<LPRoomForbidChatResult> muted = globalViewModel.getObservableOfForbidAllChatStatus().test();
        // Group mute only: duration 300 with super_duration 0 is expected as isForbid with
        // TYPE_GROUP.
        roomServer.onMessage(null, "{\"message_type\":\"message_send_forbid_all_res\",\"duration\":300,\"super_duration\":0}");
        // With super_duration 600 as well, the whole-room mute wins: still forbidden, now
        // TYPE_ALL.
        roomServer.onMessage(null, "{\"message_type\":\"message_send_forbid_all_res\",\"duration\":300,\"super_duration\":600}");
        // Both durations 0 end the mute, expected as isForbid false.
        roomServer.onMessage(null, "{\"message_type\":\"message_send_forbid_all_res\",\"duration\":0,\"super_duration\":0}");

        // One status per frame, none skipped or merged.
        muted.assertValueCount(3);
        assertTrue(muted.values().get(0).isForbid);
        assertEquals(LPConstants.LPForbidChatType.TYPE_GROUP, muted.values().get(0).type);
        assertTrue(muted.values().get(1).isForbid);
        assertEquals(LPConstants.LPForbidChatType.TYPE_ALL, muted.values().get(1).type);
        assertFalse(muted.values().get(2).isForbid);
    }

    @Test
    public void aStudentsAnswerGoesToItsTeacherWithTheChosenOptionsAndComesBackInTheRecords() {
        // Answer id 1 is the key the records map uses below; userId 901 is where the submission is
        // addressed.
        LPAnswerModel answer = new LPAnswerModel();
        answer.id = "1";
        answer.userId = "901";
        answer.options = new ArrayList<>();
        for (String text : new String[]{"A", "B"}) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = text;
            option.isActive = text.equals("B");
            answer.options.add(option);
        }
        // submitAnswers is expected to return true and to have added one request, read from the
        // end of sent.
        assertTrue(globalViewModel.submitAnswers(answer, 12));
        JsonObject submitted = sent.get(sent.size() - 1);
        assertEquals("command_send", submitted.get("message_type").getAsString());
        // The submission goes, as a command, to the answer's userId 901.
        assertEquals("901", submitted.get("to").getAsString());
        assertEquals("submit_answer", submitted.getAsJsonObject("data").get("command_type").getAsString());
        // The answers array keeps the options' order: A at index 0 inactive, B at index 1 active.
        assertFalse(submitted.getAsJsonObject("data").getAsJsonArray("answers").get(0).getAsJsonObject().get("is_active").getAsBoolean());
        assertTrue(submitted.getAsJsonObject("data").getAsJsonArray("answers").get(1).getAsJsonObject().get("is_active").getAsBoolean());

        // Subscribed only now, so the records come from the answer_pull_res frame below, not from
        // the submission.
        TestObserver<Map<Object, LPAnswerRecordModel>> records = globalViewModel.getObservableOfAnswerPullRes().test();
        roomServer.onMessage(null, "{\"message_type\":\"answer_pull_res\",\"record\":{\"1\":{\"user_details\":{\"14\":"
                + "{\"user\":{\"id\":\"1401\",\"number\":\"14\",\"name\":\"Lin\",\"type\":0},\"choices\":[\"B\"],\"time_used\":12}}}}}");
        // The records are keyed by answer id "1", and inside each record userDetails is keyed by
        // user number "14".
        LPAnswerRecordModel record = records.values().get(0).get("1");
        assertEquals("Lin", record.userDetails.get("14").user.name);
        assertEquals(Arrays.asList("B"), Arrays.asList(record.userDetails.get("14").choices));
    }

    @Test
    public void rightsThatTheRoomDoesNotSetAreGrantedSoATeacherMayStartTheAnswerer() {
        // A global view model with no admin_auth cache yet grants the answerer right.
        assertTrue(globalViewModel.getAdminAuth().answer);
        // an assistant's rights in a big class come from the room: those it names, the others granted
        user.type = LPConstants.LPUserType.Assistant;
        // user and roomInfo are the very objects the context proxy returns, so these changes take
        // effect without rebuilding the view model.
        roomInfo.roomType = LPConstants.LPRoomType.Multi;
        roomServer.onMessage(null, "{\"message_type\":\"broadcast_cache_res\",\"key\":\"admin_auth\","
                + "\"value\":{\"global\":{\"answer\":false,\"painter\":true}}}");
        // answer, named false in the global entry, is withheld; painter, named true, is kept.
        assertFalse(globalViewModel.getAdminAuth().answer);
        assertTrue(globalViewModel.getAdminAuth().painter);
        // documentUpload is not named in the cache value and stays granted.
        assertTrue(globalViewModel.getAdminAuth().documentUpload);
    }

    @Test
    public void theRankingOfEachTypeComesBackAsThatType() {
        LPToolBoxViewModel toolBox = new LPToolBoxViewModel(sdkContext);
        TestObserver<LPBonusPointsRankList> ranking = toolBox.getObservableOfBonusPointsRankList().test();
        toolBox.requestBonusPointsRankList(LPConstants.BonusPointType.TYPE_GROUP, 100);
        // TYPE_GROUP is expected on the wire as 2, and user_number is the current user's number 14
        // from setUp.
        assertEquals(2, sent.get(sent.size() - 1).get("type").getAsInt());
        assertEquals("14", sent.get(sent.size() - 1).get("user_number").getAsString());
        // The response names its type as the string TYPE_GROUP, which must come back as the enum
        // constant; remain_points 92 and the single group entry are read as they stand.
        roomServer.onMessage(null, "{\"message_type\":\"bonus_points_rank_list_res\",\"type\":\"TYPE_GROUP\",\"remain_points\":92,"
                + "\"list\":[{\"user_name\":\"Red team\",\"group_id\":1,\"points\":5}]}");

        LPBonusPointsRankList list = ranking.values().get(0);
        assertEquals(LPConstants.BonusPointType.TYPE_GROUP, list.type);
        assertEquals(92, list.remainPoints);
        assertEquals("Red team", list.list.get(0).userName);
    }

    @Test
    public void theRankingShowsEachPlaceToAStudentAndInTheTeachersListWithTiedEntriesSharingOne() throws Exception {
        // the room runs as on a device: its main-thread work on the main looper
        RxAndroidPlugins.reset();
        // Set before cloud.CloudStandIn starts so it is read on start; 2092 is the room number
        // enter() uses.
        System.setProperty("cloud.rooms", "2092=4");
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        // A bare activity to start the room activities from; its shadow records the intents they
        // need.
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        // Four users enter the same room, each with its own activity; try-with-resources closes
        // all four controllers at the end, also when an assertion fails.
        try (ActivityController<GroupClassActivity> lin = enter(launcher, "Lin", "14", LPConstants.LPUserType.Student);
             ActivityController<GroupClassActivity> mei = enter(launcher, "Mei", "15", LPConstants.LPUserType.Student);
             ActivityController<GroupClassActivity> cy = enter(launcher, "Cy", "16", LPConstants.LPUserType.Student);
             ActivityController<GroupClassActivity> wang = enter(launcher, "Wang", "9", LPConstants.LPUserType.Teacher)) {
            // Lin gets 9 and Mei and Cy 7 each, so the expected places are 1, 2 and 2: equal
            // points share a place, and Cy is not third.
            int[] points = {9, 7, 7};
            List<ActivityController<GroupClassActivity>> students = Arrays.asList(lin, mei, cy);
            for (int i = 0; i < points.length; i++) {
                // Each award is sent as from the teacher of room 2092, addressed to the user id
                // that student's room was given on entry, which the test cannot know beforehand.
                cloud.LiveCloud.teacher("2092 {\"message_type\":\"bonus_points_add_trigger\",\"to\":\""
                        + students.get(i).get().getLiveRoom().getCurrentUser().getUserId() + "\",\"points\":" + points[i] + "}");
            }

            // Mei, second of the three, opens her points: her place, not 1
            mei.get().findViewById(com.baijiayun.groupclassui.R.id.window_bottom_menu_bonus_points).performClick();
            // The expected text comes from the app's own format string with place 2, so the
            // assertion does not depend on its wording.
            String second = mei.get().getString(com.baijiayun.liveuibase.R.string.base_bonus_points_my_rank, 2);
            // Waits until the rank view exists and is filled, since the points window and its data
            // come after the click.
            inRoom(() -> {
                TextView rank = mei.get().findViewById(com.baijiayun.liveuibase.R.id.bonus_points_rank_tv);
                return rank != null && rank.getText().length() > 0;
            });
            TextView rank = mei.get().findViewById(com.baijiayun.liveuibase.R.id.bonus_points_rank_tv);
            assertEquals(second, rank.getText().toString());

            // the teacher's list: Mei and Cy, tied, share the second place
            wang.get().findViewById(com.baijiayun.groupclassui.R.id.window_bottom_menu_bonus_points).performClick();
            inRoom(() -> {
                ListView list = wang.get().findViewById(com.baijiayun.liveuibase.R.id.list_view);
                // Three rows, one per student, mean the ranking has arrived.
                return list != null && list.getAdapter().getCount() == 3;
            });
            ListView list = wang.get().findViewById(com.baijiayun.liveuibase.R.id.list_view);
            List<String> places = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                // getView with no view to reuse builds each row from the adapter directly, so rows
                // that are not on screen are read too.
                View row = list.getAdapter().getView(i, null, list);
                places.add(((TextView) row.findViewById(com.baijiayun.liveuibase.R.id.rank_tv)).getText().toString());
            }
            // Places in list order: Lin first with 1, then the two tied students with 2.
            assertEquals(Arrays.asList("1", "2", "2"), places);
        }
    }

    /**
     * Enters small-group room 2092 on the cloud stand-in as that user and waits until its windows are built.
     */
    private static ActivityController<GroupClassActivity> enter(Activity launcher, String name, String number, LPConstants.LPUserType type) {
        // Through the launcher the start is only recorded as an intent; the room activity is built
        // by hand below.
        InteractiveClassUI.enterRoom(launcher, new LPSignEnterRoomModel(2092, name, number, null, 0, type, "s1"));
        // The next started intent is the one just sent, since each enter() call takes it before
        // the next user enters; setup() moves the activity through create, start, resume and
        // visible.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        ViewGroup statusBar = controller.get().findViewById(com.baijiayun.groupclassui.R.id.activity_group_class_status_bar_container);
        // A filled status bar is taken as the sign that entry finished and the room's windows were
        // built.
        inRoom(() -> statusBar.getChildCount() > 0);
        return controller;
    }

    /**
     * Waits, with the main looper running, until the room's screen shows what is asked.
     */
    private static void inRoom(BooleanSupplier done) {
        // Polls for up to 30 s, idling the main looper each round so posted work and answers from
        // other threads are run, and sleeping 10 ms so those threads can progress.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more, so a timeout fails here instead of in a later step.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theShapesOfASmallBlackboardPageAreKeptApartFromTheDocumentsPage() {
        List<LPResRoomShapeMultipleModel> drawn = new ArrayList<>();
        // The proxy keeps only drawAllShape calls; every other listener method is ignored.
        ShapeVM.LPShapeReceiverListener receiver = (ShapeVM.LPShapeReceiverListener) Proxy.newProxyInstance(
                ShapeVM.LPShapeReceiverListener.class.getClassLoader(), new Class[]{ShapeVM.LPShapeReceiverListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("drawAllShape")) {
                        drawn.add((LPResRoomShapeMultipleModel) args[0]);
                    }
                    return null;
                });
        LPShapeViewModel shapes = new LPShapeViewModel(sdkContext, receiver);
        String shape = "{\"id\":\"r1\",\"name\":\"Rect\",\"number\":\"9\",\"x\":\"0.1\",\"y\":\"0.2\",\"width\":\"0.3\",\"height\":\"0.4\"}";
        // The documents' page 0 of doc 0, with one rectangle.
        roomServer.onMessage(null, "{\"message_type\":\"shape_all_res\",\"doc_id\":\"0\",\"page\":0,\"shape_list\":[" + shape + "]}");
        // The small-blackboard frame for the same doc and page; even with an empty shape list it
        // is expected to be drawn.
        roomServer.onMessage(null, "{\"message_type\":\"s_shape_all_res\",\"doc_id\":\"0\",\"page\":0,\"layer\":\"l1\",\"shape_list\":[]}");

        assertEquals(2, drawn.size());
        assertEquals("0", drawn.get(0).docId);
        assertEquals("r1", drawn.get(0).shapeList.get(0).id);
        // The small-blackboard page arrives as doc s_0, so the s_ prefix keeps its shapes apart
        // from doc 0's.
        assertEquals("s_0", drawn.get(1).docId);
        shapes.destroy();
    }

    @Test
    public void likesShowTheRoomsTotalAndNoneAreSentForNothing() {
        LPLiveShowViewModel show = new LPLiveShowViewModel(sdkContext);
        // The frame's total_count, 7, becomes the count the view model reports.
        roomServer.onMessage(null, "{\"message_type\":\"live_like\",\"total_count\":7}");
        assertEquals(7, show.getLiveLikeCount());
        int requests = sent.size();
        // A count of 0 must send nothing, so sent keeps its size.
        show.requestSendLiveLike(0);
        assertEquals(requests, sent.size());
        // A positive count sends one live_like_req, found at the index noted before.
        show.requestSendLiveLike(2);
        assertEquals("live_like_req", sent.get(requests).get("message_type").getAsString());
        assertEquals(2, sent.get(requests).get("like_count").getAsInt());
        show.destroy();
    }

    @Test
    public void giftsSentAddUpByGiftAndTheUsersOwnBroadcastIsNotShownTwice() {
        LPLiveShowViewModel show = new LPLiveShowViewModel(sdkContext);
        TestObserver<List<LPLiveGiftModel>> shown = show.getObservableOfSendGift().test();
        // The sender is user 1401, the current user, so the same gift in a broadcast can be
        // recognised as her own.
        String gift = "{\"gift_id\":1,\"count\":1,\"user_id\":\"1401\",\"name\":\"Lin\"}";
        // Each accepted response (result 0) adds its count to gift 1 and emits one list to the
        // observer.
        roomServer.onMessage(null, "{\"message_type\":\"live_gift_res\",\"result\":0,\"gift\":" + gift + "}");
        roomServer.onMessage(null, "{\"message_type\":\"live_gift_res\",\"result\":0,\"gift\":" + gift + "}");
        // refused: not counted
        roomServer.onMessage(null, "{\"message_type\":\"live_gift_res\",\"result\":1,\"gift\":" + gift + "}");
        // The broadcast repeats Lin's gift and adds Mei's gift 2.
        roomServer.onMessage(null, "{\"message_type\":\"live_gift_broadcast\",\"gift_list\":[" + gift + ","
                + "{\"gift_id\":2,\"count\":1,\"user_id\":\"1501\",\"name\":\"Mei\"}]}");

        // Gift 1 totals 2: two accepted sends of count 1, while the refused one adds nothing.
        assertEquals(2, show.getGiftAll().get(1).getCount());
        // Three lists were shown: one per accepted response and one for the broadcast; the refused
        // response shows none.
        shown.assertValueCount(3);
        assertEquals("Mei", shown.values().get(2).get(0).name);
        // The broadcast's list holds only Mei's gift, since Lin's own was already shown from her
        // responses.
        assertEquals(1, shown.values().get(2).size());
        // the teacher's totals replace the gifts' counts
        roomServer.onMessage(null, "{\"message_type\":\"live_gift_teacher_msg\",\"gift_list\":[{\"gift_id\":1,\"count\":5}]}");
        // Gift 1 now reads 5, the teacher's figure, not 2 + 5.
        assertEquals(5, show.getGiftAll().get(1).getCount());
        show.destroy();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of 10 ms, about 2 s; unlike inRoom it does not idle the main looper,
        // since main-thread work here already runs on the trampoline.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A condition still false after the last round fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * What the test context answers for everything it does not set up: streams that never emit,
     * no-op stand-ins for interfaces, zero and false for primitives, null otherwise.
     */
    private static Object nothing(Class<?> type) {
        // Primitive return types need a boxed value, because a null could not be unboxed into
        // them.
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == Observable.class) {
            return Observable.never();
        } else if (type == Flowable.class) {
            return Flowable.never();
        } else if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                    (proxy, method, args) -> nothing(method.getReturnType()));
        }
        // Classes, arrays and void get null.
        return null;
    }
}
