/*
 * Checks how a small-group room handles files end to end: documents uploaded through the course
 * manager and shown on the board, homework sent, downloaded, opened and deleted, a cloud-disk
 * upload, and chat pictures. Most tests enter a real GroupClassActivity through enter, which
 * resets the Rx plugins, starts cloud.CloudStandIn for the room id and waits until the room has a
 * current user and a non-empty document list. The other tests wire presenters to a RoomStandIn,
 * whose calls and callArgs lists are read by index and whose answers map is filled by method name.
 * Private state is read through field, and every asynchronous result is awaited with waitFor
 * before it is asserted.
 */
package com.baijiayun.groupclassui;

import static com.baijiayun.groupclassui.GroupClassRoomTest.isInside;
import static com.baijiayun.groupclassui.GroupClassRoomTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.chat.ChatPresenter;
import com.baijiayun.groupclassui.chat.IChatContract;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract;
import com.baijiayun.liveuibase.widgets.courseware.CourseManagePresenter;

import androidx.test.platform.app.InstrumentationRegistry;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.PublishProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Files that users put into a small-group room, through the room's own code on the live cloud's
 * stand-in: documents, homework, the cloud disk and chat pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFilesTest {

    @Test
    public void anUploadedDocumentJoinsTheRoomOnceRenderedAndOpensInAWindowOnTheBoard() throws Exception {
        // Each test that enters a room uses its own room id, from 2061 to 2064, and the teacher
        // Wang here holds number 9.
        try (ActivityController<GroupClassActivity> controller = enter(2061, "Wang", "9", LPConstants.LPUserType.Teacher)) {
            GroupClassActivity activity = controller.get();
            CourseManageWindow window = openCourseManager(activity);
            // onUpload takes a map from upload type to local path, so a single StaticDoc entry
            // uploads one small file whose text begins like a PDF.
            window.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.StaticDoc, file(activity, "lesson.pdf", "%PDF-1.4 lesson").getPath()));
            // The document is looked up by name on each poll, because it only appears in the
            // room's list some time after the upload call returns.
            waitFor(() -> doc(activity, "lesson.pdf") != null);
            LPDocListViewModel.DocModel doc = doc(activity, "lesson.pdf");
            assertNotNull("the document joins the room", doc);

            // shown on the board: its window opens in the document area, and closes when asked
            ((BaseCourseWareContract.BaseCourseWarePresenter) field(window, "presenter")).playDoc(doc);
            // The board window opens asynchronously after playDoc, and pptWindow finds it by the
            // document's id in the PPTWindows queue.
            waitFor(() -> pptWindow(activity, doc.docId) != null);
            PPTWindow board = pptWindow(activity, doc.docId);
            assertNotNull("the document opens on the board", board);
            assertTrue(isInside(board.getView(), activity.findViewById(R.id.activity_group_class_sync_container)));
            // Closing goes through the ClosePPTWindow event with a Tuple holding the document id,
            // rather than a call on the window itself.
            activity.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new PPTWindow.Tuple(doc.docId));
            waitFor(() -> pptWindow(activity, doc.docId) == null);
            assertEquals(null, pptWindow(activity, doc.docId));
            // After the close the board's view must also be gone from the document area, not just
            // from the queue.
            assertFalse(isInside(board.getView(), activity.findViewById(R.id.activity_group_class_sync_container)));
        }
    }

    @Test
    public void aStudentEnteringLateOpensAWindowForEachDocumentOnTheBoard() throws Exception {
        // An array lets the lambdas below capture the ids while the teacher's session fills them
        // in for the student's session to read.
        String[] docIds = new String[2];
        // The teacher's controller is closed before the student enters, so the student can only
        // learn of the documents from what the room kept.
        try (ActivityController<GroupClassActivity> controller = enter(2064, "Wang", "9", LPConstants.LPUserType.Teacher)) {
            GroupClassActivity activity = controller.get();
            CourseManageWindow window = openCourseManager(activity);
            BaseCourseWareContract.BaseCourseWarePresenter presenter = (BaseCourseWareContract.BaseCourseWarePresenter) field(window, "presenter");
            for (int i = 0; i < docIds.length; i++) {
                String name = "part" + i + ".pdf";
                window.onUpload(Collections.singletonMap(BaseUIConstant.UploadType.StaticDoc, file(activity, name, "%PDF-1.4 " + name).getPath()));
                waitFor(() -> doc(activity, name) != null);
                docIds[i] = doc(activity, name).docId;
                // Both documents are played, so both are on the board when the student arrives.
                presenter.playDoc(doc(activity, name));
            }
            waitFor(() -> pptWindow(activity, docIds[0]) != null && pptWindow(activity, docIds[1]) != null);
        }
        // Same room 2064, entered afterwards as student Li with number 31.
        try (ActivityController<GroupClassActivity> controller = enter(2064, "Li", "31", LPConstants.LPUserType.Student)) {
            GroupClassActivity activity = controller.get();
            waitFor(() -> pptWindow(activity, docIds[0]) != null && pptWindow(activity, docIds[1]) != null);
            for (String docId : docIds) {
                PPTWindow board = pptWindow(activity, docId);
                assertNotNull("each document on the board opens for the late entrant", board);
                // an empty seat holds a view of the same id: the document area is the room's own
                assertTrue(isInside(board.getView(), (View) field(activity, "syncContainer")));
            }
        }
    }

    @Test
    public void downloadedHomeworkIsKeptUnderItsExtensionAndADeletedOneLeavesTheList() throws Exception {
        try (ActivityController<GroupClassActivity> controller = enter(2062, "Wang", "9", LPConstants.LPUserType.Teacher)) {
            GroupClassActivity activity = controller.get();
            CourseManageWindow window = openCourseManager(activity);
            CourseManagePresenter presenter = (CourseManagePresenter) field(window, "presenter");
            // The homework is sent from a local file, with false as the second argument.
            presenter.sendHomeWork(file(activity, "essay.pdf", "%PDF-1.4 essay").getPath(), false);
            waitFor(() -> {
                // Each poll asks again for the full homework list with an empty argument before
                // checking whether a homework is listed.
                activity.getLiveRoom().getDocListVM().requestHomeworkAllList("");
                return homework(activity) != null;
            });
            LPHomeworkModel homework = homework(activity);
            assertNotNull("the homework is listed", homework);

            // The homework directory may not exist yet, so it is created before the download
            // target is placed in it.
            new File(BaseUIConstant.homeworkDirPath).mkdirs();
            File target = new File(BaseUIConstant.homeworkDirPath + BaseUIUtils.getHomeworkFileName(homework));
            // The finished download is expected at the target path with ".pdf" appended, while the
            // target path itself must not remain.
            File kept = new File(target.getPath() + ".pdf");
            presenter.downloadHomework(homework, target);
            waitFor(kept::exists);
            assertTrue("kept under its extension", kept.exists());
            assertEquals("%PDF-1.4 essay", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
            assertFalse("no partial file is left", target.exists());

            // Deleting needs the homework id and the current user copied into an upload-user
            // model.
            presenter.deleteHomework(homework.getHomeworkId(), LPUploadHomeworkUserModel.copyData(activity.getLiveRoom().getCurrentUser()));
            waitFor(() -> homework(activity) == null);
            assertEquals(null, homework(activity));
        }
    }

    @Test
    public void downloadedHomeworkOpensInAnotherAppByAnAddressThatReadsTheFile() throws Exception {
        // No room is entered here: the file is written straight into the homework directory.
        Application application = RuntimeEnvironment.getApplication();
        new File(BaseUIConstant.homeworkDirPath).mkdirs();
        File kept = new File(BaseUIConstant.homeworkDirPath + "7_essay.pdf");
        Files.write(kept.toPath(), "%PDF-1.4 essay".getBytes(StandardCharsets.UTF_8));
        // as the device does for an app that targets Android 7 or later
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        // The StrictMode methods are called by name through reflection, and disabling them in
        // finally keeps the death penalty from reaching later tests.
        try {
            BaseUIUtils.openFileInSystem(application, kept);
        } finally {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        // The intent started by openFileInSystem is taken from the application's shadow.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals("application/pdf", started.getType());
        // Reading the intent's address through the content resolver shows that it resolves to the
        // file's own bytes.
        try (InputStream in = application.getContentResolver().openInputStream(started.getData())) {
            assertEquals("%PDF-1.4 essay", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aFileUploadedToTheCloudDiskJoinsItsList() throws Exception {
        // The presenter is driven against RoomStandIn.room(room) alone, so every room call it
        // makes is recorded in order.
        RoomStandIn room = new RoomStandIn();
        // The view proxy answers true to any method returning boolean and null to all others, so
        // checks on the view pass and other view calls do nothing.
        BaseCourseWareContract.BaseCourseWareView view = (BaseCourseWareContract.BaseCourseWareView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{BaseCourseWareContract.BaseCourseWareView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        CourseManagePresenter presenter = new CourseManagePresenter(view);
        presenter.subscribe(RoomStandIn.room(room));
        presenter.sendPPTCloudFile("/sdcard/map.png", false, true);

        // The second argument of the last uploadCloudFileWithProgress call is the progress
        // callback, and calling onResponse on it by hand plays the server's reply.
        BJProgressCallback callback = (BJProgressCallback) room.callArgs.get(room.calls.lastIndexOf("uploadCloudFileWithProgress"))[1];
        // The reply has code 0 with file id "77", name "map.png", extension ".png" and size 2048,
        // the values checked below.
        callback.onResponse(response("{\"code\":0,\"data\":{\"fid\":\"77\",\"name\":\"map.png\",\"fext\":\".png\",\"size\":2048}}"));
        // lastIndexOf gives -1 when addCloudFile was never called, which the next assertion
        // rejects.
        int added = room.calls.lastIndexOf("addCloudFile");
        assertTrue("the uploaded file joins the cloud disk's list", added >= 0);
        LPCloudFileModel file = (LPCloudFileModel) room.callArgs.get(added)[0];
        assertEquals("77", file.getFileId());
        assertEquals("map.png", file.getName());
        assertEquals(2048, file.getSize());
    }

    @Test
    public void aPictureSentInTheChatComesBackAsAnImageMessage() throws Exception {
        try (ActivityController<GroupClassActivity> controller = enter(2063, "Li", "31", LPConstants.LPUserType.Student)) {
            GroupClassActivity activity = controller.get();
            // This view proxy returns null for every method, so the presenter's calls on its view
            // have no effect.
            ChatPresenter chat = new ChatPresenter((IChatContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{IChatContract.View.class}, (proxy, method, args) -> null), activity);
            chat.setRouter(activity);
            chat.subscribe();
            File picture = new File(activity.getCacheDir(), "cat.png");
            // A real 40 by 30 PNG is written, so the upload has an image it can read.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            chat.sendImageMessage(picture.getPath());
            // The message is listed at once while the upload is still running.
            assertEquals("shown as uploading at once", 1, chat.getMessageCount());
            // Once the upload is done the count must still be one, so the image message takes the
            // uploading entry's place instead of being added beside it.
            waitFor(() -> chat.getMessageCount() == 1 && chat.getMessage(0).getMessageType() == LPConstants.MessageType.Image
                    && chat.getMessage(0).getUrl().startsWith("https://"));
            IMessageModel message = chat.getMessage(0);
            assertEquals(LPConstants.MessageType.Image, message.getMessageType());
            // The address is checked against the room's document host under the "localhost" suffix
            // set in enter.
            assertTrue(message.getUrl(), message.getUrl().matches("https://www\\.localhost/doc/file/\\d+\\.png"));
            assertEquals("Li", message.getFrom().getName());
        }
    }

    @Test
    public void aPictureThatArrivesReplacesItsOwnUploadingStandInNotAnEarlierFailedOne() {
        RoomStandIn room = new RoomStandIn();
        // Incoming messages are pushed by hand through this processor, which the room returns for
        // getObservableOfReceiveMessage.
        PublishProcessor<IMessageModel> received = PublishProcessor.create();
        room.answers.put("getObservableOfReceiveMessage", received);
        LPMessageModel picture = LPJsonUtils.parseString("{\"id\":\"m1\",\"content\":\"[img:https://www.localhost/doc/file/2.png]\","
                + "\"from\":{\"id\":\"31\",\"number\":\"31\",\"name\":\"Li\",\"type\":0}}", LPMessageModel.class);
        picture.type = LPConstants.MessageType.Image;
        // The current user is the picture's sender, so the arriving picture counts as the user's
        // own.
        room.answers.put("getCurrentUser", picture.from);
        room.answers.put("getLiveRoom", RoomStandIn.room(room));
        ChatPresenter chat = new ChatPresenter(room.of(IChatContract.View.class), RuntimeEnvironment.getApplication());
        chat.setRouter(room.of(IRouter.class));
        chat.subscribe();
        chat.sendImageMessage("first.png");
        // Two pictures are sent, giving two uploading entries; the line below fails the first one
        // through the third argument of the first uploadImageWithProgress call.
        chat.sendImageMessage("second.png");
        ((BJProgressCallback) room.callArgs.get(room.calls.indexOf("uploadImageWithProgress"))[2])
                .onFailure(new HttpException(new Exception("connection lost")));

        received.onNext(picture);
        // Idling the main looper delivers the received message before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chat.getMessageCount());
        // With two entries left, the one at index 1 must still be the failed "first.png", so the
        // arriving picture replaced only the second's entry.
        assertEquals("the failed picture stays, to be tried again", "first.png", chat.getMessage(1).getUrl());
    }

    @Test
    public void theCoursewareWindowClosesWhileTheRoomIsOfflineAndListensAgainWhenItIsBack() throws Exception {
        RoomStandIn room = new RoomStandIn();
        // The room answers as a teacher or assistant and with an empty partner config.
        room.answers.put("isTeacherOrAssistant", true);
        room.answers.put("getPartnerConfig", new LPEnterRoomNative.LPPartnerConfig());
        GroupClassActivity activity = room.activity();
        // subscribe is private, so it is invoked through reflection on the activity built by
        // room.activity().
        Method subscribe = GroupClassActivity.class.getDeclaredMethod("subscribe");
        subscribe.setAccessible(true);
        subscribe.invoke(activity);
        // on screen, as a user sees the room
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(activity);
        // Adding the decor view to the window manager attaches the activity's window as it would
        // be on screen.
        activity.getWindowManager().addView(activity.getWindow().getDecorView(), activity.getWindow().getAttributes());
        CourseManageWindow window = openCourseManager(activity);
        window.onRoomStatusChange(true);
        // Counts the document-list subscriptions made so far, after the window first sees the room
        // online.
        int listened = Collections.frequency(room.calls, "getObservableOfDocListChanged");

        window.onRoomStatusChange(false);
        window.onRoomStatusChange(true);
        // One offline and online round must add exactly one new subscription to the document list.
        assertEquals(listened + 1, Collections.frequency(room.calls, "getObservableOfDocListChanged"));
        window.onRoomStatusChange(false);
        // The close button is clicked while the room is offline.
        window.getView().findViewById(R.id.window_course_ware_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing must clear the activity's own courseManageWindow field.
        assertEquals(null, field(activity, "courseManageWindow"));
    }

    /**
     * Enters a room the way a user does, from a launcher through InteractiveClassUI, and returns
     * the controller of the resulting activity.
     */
    private static ActivityController<GroupClassActivity> enter(long roomId, String name, String number, LPConstants.LPUserType type) throws Exception {
        // Resetting the Rx plugins keeps hooks set by an earlier test from carrying over.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // The room list is passed as "id=4", for example "2061=4", before the cloud is started.
        System.setProperty("cloud.rooms", roomId + "=4");
        cloud.CloudStandIn.start();
        LiveSDK.customEnvironmentSuffix = "localhost";
        LiveSDK.customEnvironmentPrefix = null;
        Activity launcher = Robolectric.buildActivity(Activity.class).create().get();
        InteractiveClassUI.enterRoom(launcher, new LPSignEnterRoomModel(roomId, name, number, null, 0, type, "s1"));
        // The intent that enterRoom started builds the GroupClassActivity, and setup takes it
        // through create, start and resume.
        ActivityController<GroupClassActivity> controller = Robolectric.buildActivity(GroupClassActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        GroupClassActivity activity = controller.get();
        // The room counts as entered only once it has a current user and at least one document.
        waitFor(() -> activity.getLiveRoom() != null && activity.getLiveRoom().getCurrentUser() != null
                && activity.getLiveRoom().getDocListVM().getDocList().size() > 0);
        return controller;
    }

    /**
     * Turning CoursewareManageEnable on and idling the main looper lets the activity create the
     * course manager window, which is then read from its private field.
     */
    private static CourseManageWindow openCourseManager(GroupClassActivity activity) throws Exception {
        activity.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        shadowOf(Looper.getMainLooper()).idle();
        return (CourseManageWindow) field(activity, "courseManageWindow");
    }

    private static File file(Activity activity, String name, String content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Returns the first document whose name matches exactly, or null if none does.
     */
    private static LPDocListViewModel.DocModel doc(GroupClassActivity activity, String name) {
        for (LPDocListViewModel.DocModel doc : activity.getLiveRoom().getDocListVM().getDocList()) {
            if (name.equals(doc.name)) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Returns the first listed homework, or null when the list is empty; the loop never goes past
     * its first item.
     */
    private static LPHomeworkModel homework(GroupClassActivity activity) {
        for (LPHomeworkModel homework : activity.getLiveRoom().getDocListVM().getHomeworkModelList().getHomeworkModelList()) {
            return homework;
        }
        return null;
    }

    /**
     * Finds a board window by document id in the activity's PPTWindows queue, or returns null.
     */
    private static PPTWindow pptWindow(GroupClassActivity activity, String docId) {
        for (PPTWindow window : activity.getQueueByKey(EventKey.PPTWindows, PPTWindow.class)) {
            if (docId.equals(window.getId())) {
                return window;
            }
        }
        return null;
    }

    /**
     * Builds a 200 OK response with a JSON body; the request and its address are there only
     * because the builder requires one.
     */
    private static BJResponse response(String json) {
        return new BJResponse(new Response.Builder().request(new Request.Builder().url("https://www.localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build());
    }

    /**
     * Looks for the field on the object's class and then on each superclass, making it accessible
     * even if private, and throws NoSuchFieldException once no class declares it.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
