/*
 * Drives BaseCourseWareView.onUpload through CourseWareView, a subclass with no room whose
 * presenter is a dynamic proxy that records each call as a string. upload sends a one-entry map
 * and idles the main looper so any toast is shown. The tests compare the recorded calls with the
 * presenter call expected for each upload type, and check the toast text for refused files. setUp
 * runs before each test, so both the calls list and the view start fresh.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant.UploadType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseCourseWareView.onUpload: which presenter upload each chosen file goes to, and which files are
 * refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseWareUploadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Built in setUp, with its context and presenter fields assigned directly after construction.
     */
    private CourseWareView view;

    static class CourseWareView extends BaseCourseWareView {
        @Override
        protected LiveRoom getLiveRoom() {
            return null;
        }

        @Override
        protected void initChildData() {
        }

        @Override
        protected BaseCourseWareContract.BaseCourseWarePresenter initPresenter() {
            // Hands back whatever the presenter field holds at the time it is called.
            return presenter;
        }

        @Override
        protected ICourseWareViewListener initCourseWareViewListener() {
            return null;
        }
    }

    @Before
    public void setUp() {
        view = new CourseWareView();
        view.context = context;
        // records each presenter call as "method(args)"
        view.presenter = (BaseCourseWareContract.BaseCourseWarePresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{BaseCourseWareContract.BaseCourseWarePresenter.class}, (proxy, method, args) -> {
                    // The call text is the method name with its arguments joined by commas, for
                    // example sendPPTDocument(/sdcard/b.pdf,false).
                    StringBuilder call = new StringBuilder(method.getName()).append('(');
                    for (int i = 0; args != null && i < args.length; i++) {
                        call.append(i == 0 ? "" : ",").append(args[i]);
                    }
                    calls.add(call.append(')').toString());
                    // Boolean methods answer false and all others null. A presenter method with
                    // another primitive return type would throw on unboxing that null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    private void upload(UploadType type, String path) {
        // A LinkedHashMap keeps the insertion order, which matters when one batch holds several
        // files.
        Map<UploadType, String> files = new LinkedHashMap<>();
        files.put(type, path);
        view.onUpload(files);
        // Idling lets toasts posted to the main looper be shown before the assertions read them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachUploadTypeGoesToItsPresenterCall() {
        // Extensions match regardless of case, so a.PPTX goes through as animated courseware.
        upload(UploadType.AnimDoc, "/sdcard/a.PPTX");
        upload(UploadType.StaticDoc, "/sdcard/b.pdf");
        // StaticDoc splits by extension: pdf goes to sendPPTDocument with false, and png goes to
        // sendImageShape.
        upload(UploadType.StaticDoc, "/sdcard/c.png");
        upload(UploadType.HomeWork, "/sdcard/d.docx");
        upload(UploadType.AnimCloudFile, "/sdcard/e.ppt");
        upload(UploadType.StaticCloudFile, "/sdcard/f.jpg");
        upload(UploadType.TransferFromChatImg, "/sdcard/g.jpeg");
        // e.ppt as AnimCloudFile records the flags true,false, while f.jpg as StaticCloudFile
        // records false,true.
        assertEquals(List.of("sendPPTDocument(/sdcard/a.PPTX,true)", "sendPPTDocument(/sdcard/b.pdf,false)",
                "sendImageShape(/sdcard/c.png,false)", "sendHomeWork(/sdcard/d.docx,false)",
                "sendPPTCloudFile(/sdcard/e.ppt,true,false)", "sendPPTCloudFile(/sdcard/f.jpg,false,true)",
                "sendChatImageShape(/sdcard/g.jpeg)"), calls);
    }

    @Test
    public void animatedCoursewareMustBePowerPoint() {
        // AnimDoc takes only PowerPoint files. A pdf makes no presenter call and shows the
        // ppt-or-pptx toast.
        upload(UploadType.AnimDoc, "/sdcard/a.pdf");
        assertTrue(calls.isEmpty());
        assertEquals(context.getString(R.string.base_tip_please_upload_ppt_or_pptx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsupportedFilesAreRefused() {
        upload(UploadType.StaticDoc, "/sdcard/movie.mp4");
        assertEquals(context.getString(R.string.base_tip_file_type_is_not_support), ShadowToast.getTextOfLatestToast());
        // A path with no extension is refused with the same not-supported toast, which makes two
        // toasts in all.
        upload(UploadType.HomeWork, "/sdcard/noext");
        assertTrue(calls.isEmpty());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.base_tip_file_type_is_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoardFileStopsTheWholeBatch() {
        Map<UploadType, String> files = new LinkedHashMap<>();
        // Refusing the .bds file stops the whole batch, so the valid pptx after it is not sent
        // either.
        files.put(UploadType.StaticDoc, "/sdcard/board.bds");
        files.put(UploadType.AnimDoc, "/sdcard/a.pptx");
        view.onUpload(files);
        assertTrue(calls.isEmpty());
        assertEquals(context.getString(R.string.base_tip_file_type_is_not_support), ShadowToast.getTextOfLatestToast());
    }
}
