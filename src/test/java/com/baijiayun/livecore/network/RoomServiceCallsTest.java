/*
 * Runs the web server's room-service calls against a local HTTP server that records each request's
 * form body and replies with whatever JSON the test has just set. Each test goes through answer:
 * it sets the reply, subscribes to the call, blocks for the first value, then checks both the sent
 * form in lastForm and how the reply was read. The main-thread scheduler hook is installed before
 * the web server is built and is reset after each test, together with stopping the server.
 */
package com.baijiayun.livecore.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The room services' answers as the web server reads them: the quick replies for a role, whether
 * the questionnaire is asked, and the coach's pending question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomServiceCallsTest {
    /**
     * Bound to port 0 on loopback, so the OS picks a free port and the base URL is built from the
     * port actually given.
     */
    private HttpServer server;
    private LPWebServer webServer;
    /**
     * Written on the server's handler thread and read by the test only after the call has
     * delivered its value.
     */
    private String lastForm;
    /**
     * Must be set before the call is subscribed, because the handler reads it on every request.
     */
    private String answerBody;

    @Before
    public void setUp() throws IOException {
        // Observers that move to the Android main thread then run at once on the emitting thread,
        // so the blocking wait in answer sees the result.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before replying, so lastForm already holds this request's
            // parameters when the call completes.
            lastForm = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answerBody.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, which differs from the
            // string length for non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL ends in "/" so every service path falls under the single "/" context
        // registered above.
        webServer = LPWebServer.getNewInstance(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", "3.1.0");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Drops the trampoline hook so it does not carry into other test classes.
        RxAndroidPlugins.reset();
    }

    private <T> T answer(String data, Observable<T> call) {
        // The data part is inserted verbatim, so it may be an object or an array; code 0 marks the
        // reply as a success.
        answerBody = "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}";
        // Waits up to 5 seconds; if the call ends with an error or no value, values().get(0)
        // throws and the test fails.
        return call.test().awaitDone(5, TimeUnit.SECONDS).values().get(0);
    }

    @Test
    public void quickRepliesAreAskedForTheRoleAndReadAsPlainTexts() {
        Object replies = answer("{\"list\":[\"Hello\",\"Got it\"]}", webServer.getChatQuickReplyList("12", 1));

        // The role argument 1 is sent as a form parameter.
        assertEquals(true, lastForm.contains("role=1"));
        assertEquals(Arrays.asList("Hello", "Got it"), replies);
    }

    @Test
    public void theQuestionnairePageIsGivenOnlyWhenTheRoomAsksForIt() {
        assertEquals("https://q.example/12", answer("{\"is_need_fill\":true,\"question_url\":\"https://q.example/12\"}",
                webServer.checkQuestionnaireNeeded("12", "device-1", "t")));
        assertEquals(true, lastForm.contains("uuid=device-1"));
        // With is_need_fill false the same reply reads as an empty string, even though
        // question_url is present.
        assertEquals("", answer("{\"is_need_fill\":false,\"question_url\":\"https://q.example/12\"}",
                webServer.checkQuestionnaireNeeded("12", "device-1", "t")));
    }

    @Test
    public void noPendingQuestionReadsAsIdMinusOne() {
        // An empty array where an object is expected still yields a model, whose id reads "-1".
        LPStudyRoomQuestionModel none = answer("[]", webServer.getUnansweredQuestion("12", "t", "7"));
        LPStudyRoomQuestionModel pending = answer("{\"id\":\"4\",\"question_content\":\"Why?\"}",
                webServer.getUnansweredQuestion("12", "t", "7"));

        assertEquals("-1", none.getId());
        assertEquals("4", pending.getId());
        assertEquals("Why?", pending.getQuestionContent());
    }
}
