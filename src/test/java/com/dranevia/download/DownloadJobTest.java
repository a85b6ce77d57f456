/*
 * Drives the AppActionModule download calls through a NativeModuleRegistry as JS would, against a
 * local HTTP server that answers every path with the same 100,000 bytes. setUp starts that server,
 * grants the storage permission, resumes a host activity and calls initBjySdk, so every test
 * downloads through an initialized module. Each test requests a file with download(), which polls
 * isValidateCompleteItemWithFileUrl until it answers "1". The test then checks the bytes on disk
 * and the folder titles that MyDownloadActivity shows, which it collects by walking that screen's
 * view tree.
 */
package com.dranevia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.R;
import com.dranevia.download.ui.MyDownloadActivity;
import com.dranevia.module.AppActionModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nj.baijiayun.basic.provider.InitContextProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JS download calls, with the downloader's records in the Realm stand-in and files served on this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    /**
     * Every response body; it is filled with 7s in setUp, so the byte-for-byte comparison shows
     * that the whole body arrived.
     */
    private static final byte[] CONTENT = new byte[100_000];

    private HttpServer server;
    private NativeModuleRegistry registry;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(CONTENT, (byte) 7);
        // Port 0 lets the system pick a free port, and url() reads it back from getAddress, so
        // tests never depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler on the root context serves every path, so any name passed to url() returns
        // the same CONTENT.
        server.createContext("/", exchange -> {
            // Passing the exact length sends a fixed Content-Length rather than a chunked body.
            exchange.sendResponseHeaders(200, CONTENT.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(CONTENT);
            }
        });
        server.start();
        Robolectric.setupContentProvider(InitContextProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        registry = new NativeModuleRegistry(context, Arrays.<NativeModule>asList(new AppActionModule(context)));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the context a current activity, which the module's calls can reach from then on.
        context.onHostResume(activity);
        // Runs before every test's first download; the whole JSON object goes as a single bridge
        // argument.
        call("initBjySdk", new JSONObject().put("domain", "e77"));
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges, so the port
        // is released between tests.
        server.stop(0);
    }

    /**
     * Packs the arguments into the JSONArray the registry takes for a bridge call and returns
     * whatever the method returns; with no args the array is empty.
     */
    private Object call(String method, Object... args) throws Exception {
        return registry.call("AppActionModule", method, new JSONArray(Arrays.asList(args)));
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Asks JS-side for the file's download and waits until the record says it is complete.
     */
    private void download(String url, String className, String fileType) throws Exception {
        // The request travels as one JSON string rather than a map, and courseId is always "7".
        call("downloadFileInfo", new JSONObject().put("fileUrl", url).put("className", className)
                .put("fileType", fileType).put("courseId", "7").toString());
        // Completion is polled every 10 ms, and the test fails with the URL in its message once 20
        // seconds have passed.
        long deadline = System.currentTimeMillis() + 20_000;
        // Only "1" ends the wait; any other answer, null included, keeps polling.
        while (!"1".equals(call("isValidateCompleteItemWithFileUrl", url))) {
            assertTrue("download of " + url + " did not complete", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static List<String> downloadedFolders(Activity screen) {
        // Drains work posted to the main looper first, so views added that way exist before the
        // tree is walked.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> folders = new ArrayList<>();
        collectFolders(screen.getWindow().getDecorView(), folders);
        return folders;
    }

    /**
     * Depth-first walk that adds the text of every view whose id is tv_classification, in the
     * order met; a ViewGroup's own id is checked before its children.
     */
    private static void collectFolders(View view, List<String> folders) {
        if (view.getId() == R.id.tv_classification) {
            folders.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFolders(((ViewGroup) view).getChildAt(i), folders);
            }
        }
    }

    @Test
    public void fileLandsInTheDownloadFolderAndIsFoundComplete() throws Exception {
        // The screen is built before the download, so the folder check at the end holds only if
        // the screen picks up a record created after it opened.
        Activity screen = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        String url = url("handout.pdf");
        download(url, "Lesson1", "BJYCommonFile");

        // The file lands under the app's FileDownload directory in folder "-1", used before any
        // updateDownloadUid call, and is named from className plus the URL's extension:
        // handout.pdf with Lesson1 gives Lesson1.pdf.
        File file = new File(activity.getExternalFilesDir("FileDownload"), "-1/Lesson1.pdf");
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        // Asking again for a URL that is already complete, this time without fileType, still
        // raises the "added to downloads" toast checked next.
        call("downloadFileInfo", new JSONObject().put("fileUrl", url).put("className", "Lesson1").toString());
        assertEquals("已添加到下载，可到“个人中心-我的下载”查看", ShadowToast.getTextOfLatestToast());
        assertTrue(downloadedFolders(screen).contains("课程点播回放下载"));
    }

    @Test
    public void switchedUserDownloadsAndListsOnlyItsOwnFiles() throws Exception {
        // This file is stored under the default user, before the switch below.
        download(url("before.pdf"), "Before", "BJYClassWareFile");
        // After the switch, new files go under folder "42" and a fresh screen lists only this
        // user's records: the single BJYCoursePackageFile title, with no entry for the earlier
        // BJYClassWareFile.
        call("updateDownloadUid", "42");
        download(url("after.pdf"), "After", "BJYCoursePackageFile");

        assertTrue(new File(activity.getExternalFilesDir("FileDownload"), "42/After.pdf").isFile());
        assertEquals(Arrays.asList("课时包排课下载"),
                downloadedFolders(Robolectric.buildActivity(MyDownloadActivity.class).setup().get()));
    }
}
