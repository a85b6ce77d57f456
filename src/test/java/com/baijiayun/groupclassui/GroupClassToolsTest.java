/*
 * Checks the toolbox tools a teacher opens and the windows a student gets from room events, on a
 * GroupClassActivity built from a RoomStandIn whose private subscribe method enteredRoom calls by
 * reflection. Events reach the activity through PublishSubjects primed as the room's observables,
 * or through the activity's own event subjects. Outcomes are read from the room's recorded calls,
 * from the activity's private window fields and from the views in its window container. Timers run
 * on the virtual clock that setUp puts in place of RxJava's computation scheduler, so
 * advanceTimeBy moves them without any waiting.
 */
package com.baijiayun.groupclassui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baijiayun.groupclassui.dialog.SettingDialogFragment;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.model.NotifyAwardModel;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.groupclassui.window.toolbox.timer.TeacherTimerWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveuibase.toolbox.answerer.AdminAnswererWindow;
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus;
import com.google.gson.Gson;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GroupClassToolsTest {
    /**
     * Virtual time for the tools' computation-scheduler timers, such as the roll call's 20 seconds
     * and the student timer's tick.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Main-thread Rx work runs at once on the calling thread, so a window opened or closed by
        // an event is in place when the next line checks it.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The hooks are static, so resetting them here keeps a test's schedulers and error handler
        // from reaching the next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The room activity as the app opens it, with a stand-in room in place of the one the core
     * enters and the room's handlers subscribed as entering does (the document area needs the
     * core's own room, so it is left out).
     */
    private GroupClassActivity enteredRoom(RoomStandIn room) throws Exception {
        GroupClassActivity activity = room.activity();
        // The tests prime every observable answer before this call, while getWebPageInfo is put in
        // later, just before the close that needs it.
        Method subscribe = GroupClassActivity.class.getDeclaredMethod("subscribe");
        subscribe.setAccessible(true);
        subscribe.invoke(activity);
        return activity;
    }

    private static Object field(GroupClassActivity activity, String name) throws Exception {
        // Private window fields are read by name; a field reads null once its window has closed,
        // as the tests assert.
        Field field = GroupClassActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * The host's window in that field, asserting that it shows in the room's window container.
     */
    private static View shown(GroupClassActivity activity, String name) throws Exception {
        Object window = field(activity, name);
        assertNotNull(name, window);
        // The windows share no type used here, so getView is called by reflection; the view must
        // be a direct child of the window container, with the field's name as the assert's
        // message.
        View view = (View) window.getClass().getMethod("getView").invoke(window);
        assertSame(name, activity.findViewById(R.id.activity_group_class_window_container), view.getParent());
        return view;
    }

    /**
     * Opens the toolbox as its menu button does and taps the tool with that name.
     */
    private static void tapTool(GroupClassActivity activity, int name) {
        // true on the ToolBox subject opens the toolbox popup, the latest one Robolectric has
        // seen. The tool is found by its label, the label's parent is clicked, and the popup must
        // then be closed.
        activity.getSubjectByKey(EventKey.ToolBox).onNext(true);
        PopupWindow toolbox = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(toolbox.isShowing());
        View tool = find(toolbox.getContentView(), activity.getString(name));
        assertNotNull(activity.getString(name), tool);
        ((View) tool.getParent()).performClick();
        assertFalse(toolbox.isShowing());
        // Idles so that the window the tool opens has been added before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares characters, so styled text matches too. Returns null when nothing matches, which
     * the tests use to check that a view has gone.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachToolboxButtonOpensItsTool() throws Exception {
        RoomStandIn room = new RoomStandIn();
        RoomStandIn teacher = new RoomStandIn();
        // The current user is a teacher in a NewSmallGroup room, with the five tools switched on
        // in the partner config and answer rights in the admin auth, so each label tapped below is
        // found in the toolbox.
        teacher.answers.put("getType", LPConstants.LPUserType.Teacher);
        room.answers.put("getCurrentUser", teacher.of(IUserModel.class));
        room.answers.put("getRoomType", LPConstants.LPRoomType.NewSmallGroup);
        room.answers.put("isTeacherOrAssistant", true);
        LPEnterRoomNative.LPPartnerConfig config = new LPEnterRoomNative.LPPartnerConfig();
        config.enableUseWebpage = config.enableUseSnippet = config.enableUseTimer = config.enableUseAnswer = config.enableUseRaceAnswer = true;
        room.answers.put("getPartnerConfig", config);
        LPAdminAuthModel auth = new LPAdminAuthModel();
        auth.answer = true;
        room.answers.put("getAdminAuth", auth);
        GroupClassActivity activity = enteredRoom(room);

        tapTool(activity, R.string.base_toolbox_answerer);
        shown(activity, "answererWindow");
        // onDismissAnswerer closes the answerer and clears its field.
        activity.onDismissAnswerer();
        assertNull(field(activity, "answererWindow"));

        tapTool(activity, R.string.base_toolbox_timer);
        shown(activity, "teacherTimerWindow");

        // The responder publishes with its preparation time; closing while it runs revokes it.
        tapTool(activity, R.string.base_responder);
        View responder = shown(activity, "responderWindow");
        responder.findViewById(R.id.responder_publish_btn).performClick();
        // Publishing records requestAnswerRacerStart with 5 as its first argument; closing records
        // requestAnswerRacerEnd with true and takes the window's view away.
        assertEquals(5, room.callArgs.get(room.calls.lastIndexOf("requestAnswerRacerStart"))[0]);
        responder.findViewById(R.id.base_window_title_close).performClick();
        assertEquals(true, room.callArgs.get(room.calls.lastIndexOf("requestAnswerRacerEnd"))[0]);
        assertNull(responder.getParent());

        // The small blackboard asks before it publishes.
        tapTool(activity, R.string.bjy_base_small_blackboard);
        // The confirmation is a view in the window container, found by its confirm text; after the
        // click it has gone and requestSnippetPublish is recorded.
        View confirm = find(windows(activity), activity.getString(R.string.bjysc_confirm));
        confirm.performClick();
        assertTrue(room.calls.contains("requestSnippetPublish"));
        assertNull(find(windows(activity), activity.getString(R.string.bjysc_confirm)));

        // A roll call goes on when its window is closed, and ends when its time is up.
        tapTool(activity, R.string.base_toolbox_roll_call);
        View rollCall = shown(activity, "rollCallAdminWindow");
        assertEquals(RollCallStatus.Start, activity.getRollCallStatus());
        // Picking the 20-second option and confirming records startRollCall with 20. The status
        // stays Going after the window closes, until 20 virtual seconds have passed.
        rollCall.findViewById(R.id.tv_20s).performClick();
        rollCall.findViewById(R.id.tv_confirm).performClick();
        assertEquals(20L, room.callArgs.get(room.calls.lastIndexOf("startRollCall"))[0]);
        rollCall.findViewById(R.id.iv_close).performClick();
        assertNull(rollCall.getParent());
        assertEquals(RollCallStatus.Going, activity.getRollCallStatus());
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        assertEquals(RollCallStatus.End, activity.getRollCallStatus());

        tapTool(activity, R.string.bjy_base_open_page);
        // SetFullScreenWindowOn keeps its latest value, the window just put in full screen, which
        // is compared here by class name.
        assertEquals("BrowserWindow", activity.getSubjectByKey(EventKey.SetFullScreenWindowOn).getValue().getClass().getSimpleName());
        // Closing a published page asks first, then takes the page back and closes the browser.
        room.answers.put("getWebPageInfo", new LPWebPageInfoModel());
        // true on CloseBrowserDialog asks for the confirmation dialog, the latest one Robolectric
        // has seen. Confirming sends the page info with status 0 and sets OpenBrowserWindow to
        // false.
        activity.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.bjysc_confirm)).performClick();
        assertEquals(0, ((LPWebPageInfoModel) room.callArgs.get(room.calls.lastIndexOf("requestOpenWebPage"))[0]).status);
        assertEquals(false, activity.getSubjectByKey(EventKey.OpenBrowserWindow).getValue());
    }

    @Test
    public void theBrowserStaysFullScreenWhenAnotherWindowLeavesFullScreen() throws Exception {
        RoomStandIn room = new RoomStandIn();
        room.answers.put("isTeacherOrAssistant", true);
        room.answers.put("getPartnerConfig", new LPEnterRoomNative.LPPartnerConfig());
        GroupClassActivity activity = enteredRoom(room);
        List<Throwable> errors = new ArrayList<>();
        // Errors thrown inside Rx subscribers are collected here, so the empty-list assert catches
        // a failure while the timer leaves full screen.
        RxJavaPlugins.setErrorHandler(errors::add);
        // The full-screen layer is the first child of its container, and it is told the room is
        // online before it is used.
        FullScreenLayer layer = (FullScreenLayer) ((ViewGroup) activity.findViewById(R.id.activity_group_class_full_screen_container)).getChildAt(0);
        layer.onRoomStatusChange(true);
        BrowserWindow browser = new BrowserWindow(activity);
        // The browser is put in full screen first, through the event subject.
        activity.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(browser);

        TeacherTimerWindow timer = new TeacherTimerWindow(activity);
        // maxInFull moves the timer into the same layer; resetInFull must take only the timer out
        // and leave the browser in place.
        timer.maxInFull();
        assertSame(layer, timer.getView().getParent());
        timer.resetInFull();
        assertEquals(Collections.emptyList(), errors);
        assertSame(layer, browser.getView().getParent());
        assertNull(timer.getView().getParent());
    }

    /**
     * In its iframe mode the browser loads the room's template page, which alone may use the
     * native bridge; a page that the browser went on to is not heard.
     */
    @Test
    public void onlyTheRoomsTemplatePageIsHeardThroughTheBrowsersBridge() throws Exception {
        RoomStandIn room = new RoomStandIn();
        room.answers.put("isTeacherOrAssistant", true);
        LPEnterRoomNative.LPPartnerConfig config = new LPEnterRoomNative.LPPartnerConfig();
        config.enableOpenWebPageWithIframe = true;
        // Each page start below is compared with this template URL.
        config.toolboxOpenUrlTemplateWebpage = "https://www.localhost/web/explorer/index.html";
        room.answers.put("getPartnerConfig", config);
        GroupClassActivity activity = enteredRoom(room);
        BrowserWindow browser = new BrowserWindow(activity);
        // Adding the browser's view to the window manager attaches its views.
        activity.getWindowManager().addView(browser.getView(), new WindowManager.LayoutParams());
        // The WebView is the first child of the browser's web view container.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) browser.getView().findViewById(R.id.window_publish_browser_web_view)).getChildAt(0);
        // A broadcast_send message keyed bjy_explorer_page_info; when it is heard, the room's
        // sendBroadcast gets that key as its first argument.
        String pageInfo = "{\"name\":\"broadcast_send\",\"data\":{\"key\":\"bjy_explorer_page_info\",\"value\":{\"currentPage\":2}}}";

        // onPageStarted is called by hand through Robolectric's shadow, and the same message
        // follows each start, so only the started URL differs between the two halves.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/page", null);
        browser.send(pageInfo);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.calls.contains("sendBroadcast"));

        // The template URL with a query appended is still heard.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.localhost/web/explorer/index.html?room=1", null);
        browser.send(pageInfo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bjy_explorer_page_info", room.callArgs.get(room.calls.indexOf("sendBroadcast"))[0]);
    }

    @Test
    public void theTeachersAnswererShowsItsTimesInMinutesAndSeconds() throws Exception {
        RoomStandIn room = new RoomStandIn();
        PublishSubject<LPAnswerEndModel> answerEnd = PublishSubject.create();
        room.answers.put("getObservableOfAnswerEnd", answerEnd);
        GroupClassActivity activity = enteredRoom(room);
        LPAnswerModel answer = new LPAnswerModel();
        // A 120-second answer reads 02:00 in minutes and seconds; timeStart is now, in
        // milliseconds.
        answer.duration = 120;
        answer.options = new ArrayList<>();
        answer.timeStart = System.currentTimeMillis();
        View window = new AdminAnswererWindow(activity, answer).getView();
        assertEquals(activity.getString(R.string.base_answerer_endtime_countdown, "02:00"),
                ((TextView) window.findViewById(R.id.tv_endtime_tip)).getText().toString());

        // the end's time stamp, like the start's, is in milliseconds: 90 s used
        LPAnswerEndModel end = new LPAnswerEndModel();
        // 90_000 ms after the start is 90 s, which shows as 01:30 after the use-time label.
        end.timeEnd = answer.timeStart + 90_000;
        answerEnd.onNext(end);
        assertEquals(activity.getString(R.string.base_answer_record_use_time) + "01:30",
                ((TextView) window.findViewById(R.id.tv_use_time)).getText().toString());
    }

    @Test
    public void whatTheTeacherStartsReachesTheStudentAndCloses() throws Exception {
        RoomStandIn room = new RoomStandIn();
        PublishSubject<LPAnswerModel> answerStart = PublishSubject.create();
        PublishSubject<LPAnswerEndModel> answerEnd = PublishSubject.create();
        PublishSubject<LPTimerModel> timerStart = PublishSubject.create();
        PublishSubject<LPDataUserModel> timerRevoke = PublishSubject.create();
        room.answers.put("getObservableOfAnswerStart", answerStart);
        room.answers.put("getObservableOfAnswerEnd", answerEnd);
        room.answers.put("getObservableOfTimerStart", timerStart);
        room.answers.put("getObservableOfTimerRevoke", timerRevoke);
        PublishSubject<LPAnswerRacerStartModel> racerStart = PublishSubject.create();
        PublishSubject<LPAnswerRacerEndModel> racerEnd = PublishSubject.create();
        room.answers.put("getObservableOfAnswerRacerStart", racerStart);
        room.answers.put("getObservableOfAnswerRacerEnd", racerEnd);
        GroupClassActivity activity = enteredRoom(room);

        LPAnswerModel answer = new LPAnswerModel();
        answer.duration = 30;
        answer.options = new ArrayList<>();
        for (String text : new String[]{"A", "B"}) {
            LPAnswerSheetOptionModel option = new LPAnswerSheetOptionModel();
            option.text = text;
            answer.options.add(option);
        }
        answerStart.onNext(answer);
        View answerer = shown(activity, "answererWindow");
        LPAnswerEndModel end = new LPAnswerEndModel();
        // An end marked as a revoke closes the student's answerer and clears its field.
        end.isRevoke = true;
        answerEnd.onNext(end);
        assertNull(field(activity, "answererWindow"));
        assertNull(answerer.getParent());

        LPTimerModel timer = new LPTimerModel();
        timer.value = new LPTimerModel.ValueBean();
        timer.value.duration = 90;
        timerStart.onNext(timer);
        TextView time = shown(activity, "studentTimerWindow").findViewById(R.id.student_timer_main_text);
        // 90 seconds shows as "01 : 30"; one virtual second later 89 remain, shown as "01 : 29".
        assertEquals("01 : 30", time.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("01 : 29", time.getText().toString());
        timerRevoke.onNext(new LPDataUserModel());
        assertNull(field(activity, "studentTimerWindow"));
        // The text's parent has been taken out of its container, so the student's timer is no
        // longer shown.
        assertNull(time.getParent().getParent());

        // The student races once the preparation time is up; the racer's end takes the window away.
        LPAnswerRacerStartModel racer = new LPAnswerRacerStartModel();
        racer.prepareTime = 3;
        racerStart.onNext(racer);
        View responder = shown(activity, "studentResponderWindow");
        View race = responder.findViewById(R.id.responder_student_counting_down);
        // A click during the three-second preparation records nothing; once the virtual clock has
        // passed 3 s, the same click records requestAnswerRacerParticipate.
        race.performClick();
        assertFalse(room.calls.contains("requestAnswerRacerParticipate"));
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        race.performClick();
        assertTrue(room.calls.contains("requestAnswerRacerParticipate"));
        // The racer's end is parsed from JSON by Gson with is_revoke false, and the student's
        // window closes on it.
        racerEnd.onNext(new Gson().fromJson("{\"is_revoke\":false}", LPAnswerRacerEndModel.class));
        assertNull(field(activity, "studentResponderWindow"));
        assertNull(responder.getParent());

        // The student answers the roll call within its time.
        OnPhoneRollCallListener rollCallListener = (OnPhoneRollCallListener) room.callArgs.get(room.calls.indexOf("setOnRollCallListener"))[0];
        // A one-element array, because a lambda can change a captured object but not a local
        // variable.
        boolean[] answered = new boolean[1];
        rollCallListener.onRollCall(10, () -> answered[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        View rollCall = shown(activity, "rollCallWindow");
        rollCall.findViewById(R.id.tv_roll_call_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
        assertNull(rollCall.getParent());
        assertNull(field(activity, "rollCallWindow"));

        // An award whose seat is not shown shows with the student's count over the room, then goes.
        LPUserModel student = new LPUserModel();
        student.name = "Li";
        // The award's text is found by the formatted string with Li and 2; after two seconds on
        // the main looper its view has been taken away.
        activity.getSubjectByKey(EventKey.ShowAwardTransfer).onNext(new NotifyAwardModel(student, 2, new int[2], "praise"));
        View award = find(windows(activity), activity.getString(R.string.bjy_group_award_count, "Li", 2));
        assertNotNull(award);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(award.getParent().getParent());
    }

    /**
     * The status bar's settings button opens the room's settings panel, once however often it is
     * tapped, and the panel's Bluetooth entry asks the room's menu for its pad dialog.
     */
    @Test
    public void theSettingsButtonOpensThePanelWhoseBluetoothEntryReachesTheMenu() throws Exception {
        GroupClassActivity activity = enteredRoom(new RoomStandIn());
        // On screen, as a user sees the room, so that a dialog's view is made.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        List<Object> bleDialogAsked = new ArrayList<>();
        // Each value sent to DisPlayBleDialog is collected, and exactly one true is expected.
        activity.getSubjectByKey(EventKey.DisPlayBleDialog).subscribe(bleDialogAsked::add);
        View settings = new StatusBarWindow(activity).getView().findViewById(R.id.container_status_bar_setting);
        // Two clicks in a row must still leave a single settings fragment once the looper has run.
        settings.performClick();
        settings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> panels = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, panels.size());
        assertTrue(panels.get(0) instanceof SettingDialogFragment);

        View panel = panels.get(0).requireView();
        // The other-settings tab is opened before its connect entry is clicked.
        panel.findViewById(R.id.bjy_base_setting_type_other).performClick();
        panel.findViewById(R.id.bjy_base_setting_connect_tv).performClick();
        assertEquals(Collections.singletonList(true), bleDialogAsked);
    }

    private static ViewGroup windows(GroupClassActivity activity) {
        // The container that the tools' windows are added to, as shown() checks.
        return activity.findViewById(R.id.activity_group_class_window_container);
    }
}
