/*
 * Robolectric tests that drive AppActionModule through a NativeModuleRegistry with a MainActivity
 * as host, and a DeviceTestingViewModel directly. CloudStandIn is started before each test to
 * answer their network calls. Results are waited for with PlayerCloudTest.await, and on-screen
 * text is found with shows, which walks a view tree. The update test raises the
 * cloud.appVersionCode property to get a newer version offered, and tearDown clears it so the
 * raise does not carry into later tests.
 */
package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.dranevia.MainActivity;
import com.dranevia.R;
import com.dranevia.module.AppActionModule;
import com.dranevia.ui.PublicLibraryActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.nj.baijiayun.basic.provider.InitContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's own API (the latest version, a library's detail) and the device test's host, served
 * by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppApiCloudTest {

    @Before
    public void setUp() {
        CloudStandIn.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("cloud.appVersionCode");
    }

    /**
     * Depth-first search that returns true when the view or any descendant is a TextView whose
     * text contains the given substring, so callers can match part of a label.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void checkAppUpdateSaysLatestForTheSameVersionAndOffersANewerOne() throws Exception {
        // the manifest's provider that keeps the app's activity stack, as a device starts it
        Robolectric.setupContentProvider(InitContextProvider.class);
        // setup() takes the activity through create, start and resume, so it is live to host the
        // dialogs.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the React context with the activity makes it the context's current activity for
        // the module.
        context.onHostResume(activity);
        NativeModuleRegistry registry = new NativeModuleRegistry(context,
                java.util.Collections.<NativeModule>singletonList(new AppActionModule(context)));

        registry.call("AppActionModule", "checkAppUpdate", new JSONArray());
        PlayerCloudTest.await(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> shows(dialog.getWindow().getDecorView(), "当前版本为最新版本")));
        // With the same version only the plain notice may appear; any AlertDialog here would mean
        // an update was offered and fails the test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the reported version to 2 makes the latest version newer than the installed one,
        // so the next check must bring up an AlertDialog that names it.
        System.setProperty("cloud.appVersionCode", "2");
        registry.call("AppActionModule", "checkAppUpdate", new JSONArray());
        PlayerCloudTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertTrue(shows(update.getWindow().getDecorView(), "最新版本号 2"));
        assertTrue(shows(update.getWindow().getDecorView(), "版本 2.0 的更新"));
        // its confirm button downloads the new version to the app's cache
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/2.apk");
        // The awaited length is the UTF-8 byte size of the text the downloaded file should hold,
        // so the wait ends only once update/2.apk is fully written.
        PlayerCloudTest.await(() -> apk.length() == "版本 2.0\n".getBytes(StandardCharsets.UTF_8).length);
    }

    @Test
    public void theLibraryScreenShowsTheLibraryOfItsIdAndDownloadsItsFile() throws Exception {
        Robolectric.setupContentProvider(InitContextProvider.class);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(main);
        NativeModuleRegistry registry = new NativeModuleRegistry(context,
                java.util.Collections.<NativeModule>singletonList(new AppActionModule(context)));
        // The SDK is given its domain before the library screen starts.
        registry.call("AppActionModule", "initBjySdk", new JSONArray().put(new JSONObject().put("domain", "e12345")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicLibraryActivity.class).putExtra("libraryId", 7);
        PublicLibraryActivity activity = Robolectric.buildActivity(PublicLibraryActivity.class, intent).setup().get();
        ViewGroup preview = activity.findViewById(R.id.preview_container);

        // Waits until the screen has put a view into the preview container; the first child must
        // then be a WebView that loaded file 7's address.
        PlayerCloudTest.await(() -> preview.getChildCount() > 0);
        String file = "https://www.school.example/files/library/7.txt";
        assertEquals(file, shadowOf((WebView) preview.getChildAt(0)).getLastLoadedUrl());
        assertTrue(shows(activity.getWindow().getDecorView(), "资料 7"));

        // the download asks the app's API for the file's download address
        activity.findViewById(R.id.tv_preview_download).performClick();
        // Polls until the module reports the file URL as a complete item, answered with the string
        // 1. The predicate cannot throw checked exceptions, so any from registry.call are rethrown
        // unchecked.
        PlayerCloudTest.await(() -> {
            try {
                return "1".equals(registry.call("AppActionModule", "isValidateCompleteItemWithFileUrl", new JSONArray().put(file)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void theDeviceTestMeasuresUploadAndDownloadAgainstItsHost() throws Exception {
        DeviceTestingViewModel model = new DeviceTestingViewModel();
        model.setContext(RuntimeEnvironment.getApplication());
        File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload_net_test.txt");
        // The upload file is 4096 zero bytes; the download file is only a path here, and the model
        // writes it.
        Files.write(upload.toPath(), new byte[4096]);
        File download = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download_net_test.txt");

        model.uploadNetTest(upload.getPath());
        model.downloadTest(download.getPath());
        // Only the IP and the download speed are awaited; the upload speed is just asserted
        // afterwards, so it must already be set by then.
        PlayerCloudTest.await(() -> model.getNetIp().getValue() != null && model.getDownloadSpeed().getValue() != null);
        assertNotNull(model.getUploadSpeed().getValue());
        // The reported IP must equal the cloud.started property.
        assertEquals(System.getProperty("cloud.started"), model.getNetIp().getValue());
        // 26214400 bytes is 25 × 1024 × 1024, the full expected download.
        assertEquals(26214400, download.length());
    }
}
