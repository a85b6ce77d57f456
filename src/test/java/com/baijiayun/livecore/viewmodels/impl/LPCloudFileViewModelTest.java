/*
 * Drives the cloud-file view model against a local HTTP server whose reply depends on the form it
 * receives. A search for "map" gets one folder with finder id f1, a request with parent f1 gets
 * that folder's single picture, and anything else gets an empty list. The view model gets a
 * dynamic proxy of the SDK context that answers only the few getters it uses. Replies arrive on
 * the network thread, so the test polls the view model's list instead of blocking. Opening the
 * folder found by the search shows that its finder id is the one sent as the parent.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.LPWebServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The room's cloud disk: a search lists what matches, and a folder in the results opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LPCloudFileViewModelTest {
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // a search finds the folder "maps", which holds one picture
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The search check comes first; the folder's finder id f1 is exactly what the second
            // branch looks for, so opening only works if the id from the search result is sent
            // back.
            String list = form.contains("query=map") ? "{\"finder_id\":\"f1\",\"name\":\"maps\",\"is_dir\":true}"
                    : form.contains("parent_finder_id=f1") ? "{\"finder_id\":\"f2\",\"fid\":\"2\",\"name\":\"map.png\",\"parent_finder_id\":\"f1\"}" : "";
            // total is always 1, matching the single item listed.
            byte[] body = ("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[" + list + "],\"total\":1}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each call builds a new web server aimed at this test's port, with room id 12, an
     * organization user, current user number "7" and room token "token".
     */
    private LPCloudFileViewModel cloudDisk() {
        Context context = RuntimeEnvironment.getApplication();
        LPWebServer webServer = LPWebServer.getNewInstance(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/", "3.1.0");
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = 12;
        LPEnterRoomNative enterRoom = new LPEnterRoomNative();
        enterRoom.userData = new LPEnterRoomNative.LPEnterRoomUser();
        enterRoom.userData.isOrganizationUser = true;
        LPUserModel teacher = new LPUserModel();
        teacher.number = "7";
        // Only the five getters below answer; every other context method returns null.
        LPSDKContext sdkContext = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(), new Class[]{LPSDKContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWebServer":
                            return webServer;
                        case "getRoomInfo":
                            return roomInfo;
                        case "getEnterRoomConfig":
                            return enterRoom;
                        case "getCurrentUser":
                            return teacher;
                        case "getRoomToken":
                            return "token";
                        default:
                            return null;
                    }
                });
        return new LPCloudFileViewModel(sdkContext);
    }

    /**
     * Waits for the list to hold one file of that name: the answers come on the network's thread.
     */
    private static void awaitFile(LPCloudFileViewModel cloudDisk, String name) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 seconds, and stops as soon as the list holds
        // exactly one file with the expected name.
        for (int i = 0; i < 100 && (cloudDisk.getCloudFileList().size() != 1 || !name.equals(cloudDisk.getCloudFileList().get(0).getName())); i++) {
            Thread.sleep(50);
        }
        List<LPCloudFileModel> files = cloudDisk.getCloudFileList();
        // After a timeout these assertions report what the list actually held.
        assertEquals(1, files.size());
        assertEquals(name, files.get(0).getName());
    }

    @Test
    public void aFolderFoundBySearchOpens() throws InterruptedException {
        LPCloudFileViewModel cloudDisk = cloudDisk();
        // The second argument is false.
        cloudDisk.requestSearchFile("map", false);
        awaitFile(cloudDisk, "maps");

        // The folder found by the search is passed back, so its finder id f1 goes out as the
        // parent.
        cloudDisk.requestCloudFileInDir(cloudDisk.getCloudFileList().get(0));
        awaitFile(cloudDisk, "map.png");
    }
}
