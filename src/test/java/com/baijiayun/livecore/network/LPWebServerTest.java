/*
 * Runs LPWebServer calls against an HttpServer on a free local port and checks both sides of each
 * exchange. The handler records the path, method, lowercased headers and decoded form of each
 * request into fields. It then answers with the status, body and optional special-env header set
 * through answer. Each test sets these, subscribes with a TestObserver and waits for it to
 * terminate before asserting. The main-thread scheduler is trampolined so results delivered on the
 * main thread arrive without a looper.
 */
package com.baijiayun.livecore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPShortResult;
import com.google.gson.JsonObject;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The web server's calls against a local HTTP server: the form and headers sent, the answer
 * parsed, and failures reaching the subscriber.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LPWebServerTest {
    private HttpServer server;
    private LPWebServer webServer;
    /**
     * Written by the server's handler for each request and read by the test after the observer
     * terminates; each request replaces them.
     */
    private String lastPath;
    private String lastMethod;
    private Map<String, String> lastForm;
    private Map<String, String> lastHeaders;
    private int answerStatus;
    private String answerBody;
    /**
     * When non-null, sent back as the special-env response header.
     */
    private String answerSpecialEnv;

    @Before
    public void setUp() throws IOException {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the system choose a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            lastMethod = exchange.getRequestMethod();
            lastHeaders = new HashMap<>();
            for (String name : exchange.getRequestHeaders().keySet()) {
                // Names are lowercased so lookups need not match the case they arrive in; only the
                // first value of each header is kept.
                lastHeaders.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            // The whole body is read and parsed as a URL-encoded form; an empty body gives an
            // empty map.
            lastForm = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (answerSpecialEnv != null) {
                exchange.getResponseHeaders().add("special-env", answerSpecialEnv);
            }
            byte[] body = answerBody.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 body's byte count; answerBody must be set before any
            // request, or this handler throws on null.
            exchange.sendResponseHeaders(answerStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL ends in a slash, and requests land on paths such as /appapi/doc/getImage
        // under it. The 3.1.0 passed here comes back as the version header.
        webServer = LPWebServer.getNewInstance(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", "3.1.0");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, before the next test starts its own.
        server.stop(0);
        RxAndroidPlugins.reset();
    }

    @Test
    public void docImagesRequestCarriesTheFormAndCommonHeadersAndItsAnswerIsParsed() {
        answer(200, "{\"code\":0,\"msg\":\"\",\"data\":{\"f1\":[{\"url\":\"https://img/1.png\"}]}}");

        // values().get(0) throws if the call errored or timed out, which fails the test right
        // here.
        LPShortResult result = await(webServer.getDocImages("12", "token-a", "f1").test()).values().get(0);

        assertEquals("POST", lastMethod);
        assertEquals("/appapi/doc/getImage", lastPath);
        assertEquals("12", lastForm.get("room_id"));
        assertEquals("token-a", lastForm.get("token"));
        assertEquals("f1", lastForm.get("fids"));
        assertEquals("3.1.0", lastHeaders.get("version"));
        assertEquals("20211105", lastHeaders.get("version-code"));
        // A code of 0 becomes errNo 0, and data keeps the raw JSON object keyed by file id.
        assertEquals(0, result.errNo);
        JsonObject image = ((JsonObject) result.data).getAsJsonArray("f1").get(0).getAsJsonObject();
        assertEquals("https://img/1.png", image.get("url").getAsString());
    }

    @Test
    public void aNonZeroCodeReachesTheSubscriberAsLPExceptionWithTheServerMessage() {
        answer(200, "{\"code\":-24,\"msg\":\"token expired\",\"data\":null}");

        // The server answers HTTP 200, so the error comes from the body's code, not the status.
        TestObserver<LPShortResult> observer = await(webServer.getDocProgress("12", "token-a", "f1").test());

        observer.assertNoValues();
        LPException error = (LPException) observer.errors().get(0);
        // Both the code -24 and the msg are carried into the exception.
        assertEquals(-24, error.getErrorCode());
        assertEquals("token expired", error.getMessage());
    }

    @Test
    public void enterRoomLeavesOutANegativeGroupAndCopiesTheSpecialEnvironmentHeader() {
        answerSpecialEnv = "gray";
        answer(200, "{\"code\":0,\"msg\":\"\",\"data\":{\"room\":{\"id\":12}}}");

        // Group -1 is passed in, and the form asserted below lacks group_id entirely.
        JsonObject config = await(webServer.enterRoom(12, -1, "n1", "Ann", LPConstants.LPUserType.Student,
                "", "sig", false, "", "").test()).values().get(0);

        assertEquals("/appapi/room/enter", lastPath);
        assertFalse(lastForm.containsKey("group_id"));
        assertEquals("0", lastForm.get("user_status"));
        assertEquals("sig", lastForm.get("sign"));
        // The special-env response header is copied into the returned config as
        // special_environment, next to the body's data fields.
        assertEquals("gray", config.get("special_environment").getAsString());
        assertTrue(config.has("room"));
    }

    /**
     * Sets what the handler will send for the next request, so it must be called before the
     * request starts.
     */
    private void answer(int status, String body) {
        answerStatus = status;
        answerBody = body;
    }

    private static <T> TestObserver<T> await(TestObserver<T> observer) {
        // Waits at most 5 seconds and returns the observer either way, so a timeout shows up as
        // missing values or errors in the assertions.
        observer.awaitTerminalEvent(5, TimeUnit.SECONDS);
        return observer;
    }

    /**
     * Splits on & and then on the first = of each pair, URL-decoding both sides. A repeated name
     * keeps its last value, and each pair is expected to hold an =.
     */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
