/*
 * Robolectric tests of the BJY RTC engine's room join. One test starts a loopback websocket server
 * on its own thread, joins through the real engine and polls the main looper until the observer
 * has seen the join and server-list results. The other feeds a failed entry straight to a TRTC
 * listener. Observers are dynamic proxies that log each call as its method name plus its first
 * argument in events, while the server logs each client message in received. Both lists are
 * copy-on-write because the server thread and the test thread touch them.
 */
package com.baijiayun.bjyrtcengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.EventHandler.TcEngineEventListenerImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Joining a room with the BJY engine: the adapter opens the signalling websocket, sends a join
 * for each session token and asks for the media servers; the server's answers come back to the
 * engine observer as the join result and the server list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJYRtcEngineJoinTest {

    /**
     * Holds name:firstArg strings from observer calls, which awaitEvent compares exactly.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds the raw text messages the server got, in arrival order, so index 0 is the first
     * request.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private SignalServer server;
    private BJYRtcEngineImpl engine;

    @After
    public void tearDown() throws Exception {
        // Either field can be null when the test failed before creating it.
        if (engine != null) {
            engine.dispose();
        }
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void joinRoomAuthenticatesThroughTheSignalServer() throws Exception {
        server = new SignalServer();
        server.start();

        // The instance is kept in a field so tearDown disposes it even if an assertion fails.
        engine = BJYRtcEngine.getInstance(RuntimeEnvironment.getApplication());
        Map<String, Object> init = new HashMap<>();
        init.put("engine_type", BJYRtcCommon.BJYEngineType.BJY_ENGINE_TYPE_BJY);
        assertTrue(engine.initEngine(init));
        engine.setRtcEngineObserver((BJYRtcEventObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BJYRtcEventObserver.class}, (proxy, method, args) -> {
                    // equals, hashCode and toString go to the test instance instead of being
                    // logged as events.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    StringBuilder event = new StringBuilder(method.getName());
                    if (args != null && args.length > 0) {
                        event.append(':').append(args[0]);
                    }
                    events.add(event.toString());
                    return null;
                }));

        Map<String, Object> webrtcInfo = new HashMap<>();
        webrtcInfo.put("token", "camera-token");
        Map<String, Object> room = new HashMap<>();
        room.put("uid", "1001");
        room.put("usernumber", "n1001");
        room.put("roomid", "r1");
        // The signal server address points at the port the loopback server was given.
        room.put("bjy_signal_server", "ws://127.0.0.1:" + server.getPort());
        room.put("webrtc_info", webrtcInfo);
        // joinRoom only returns 0 here; the join outcome arrives later through the observer.
        assertEquals(0, engine.joinRoom(room));

        awaitEvent("onJoinRoomResult:0");
        awaitEvent("onGetServersResult:{webrtc=[\"127.0.0.1\"]}");
        // The raw message serves as the failure text, so a mismatch shows what was actually sent.
        assertTrue(received.get(0), received.get(0).contains("\"method\":\"join\""));
        assertTrue(received.get(0), received.get(0).contains("\"userNumber\":\"n1001\""));
        assertTrue(received.get(1), received.get(1).contains("\"method\":\"getServers\""));
    }

    /**
     * The TRTC engine tells a failed room entry by a negative result; the observer gets that code
     * and not a successful join.
     */
    @Test
    public void trtcEntryFailureReachesTheObserver() {
        TcEngineEventListenerImpl listener = new TcEngineEventListenerImpl(null);
        listener.setEngineObserver((BJYRtcEventObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BJYRtcEventObserver.class}, (proxy, method, args) -> {
                    // Unlike the first proxy, this one neither special-cases Object methods nor
                    // checks for missing arguments.
                    events.add(method.getName() + ':' + args[0]);
                    return null;
                }));
        // The negative code must reach the observer unchanged as the join result.
        listener.onEnterRoom(-3301);
        assertEquals("[onJoinRoomResult:-3301]", events.toString());
    }

    private void awaitEvent(String event) throws InterruptedException {
        // Allows a 10 second deadline. Each round runs the main looper's pending tasks, which
        // Robolectric otherwise leaves queued, then sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(10);
        }
        // The assertion comes after the loop so that a timeout fails with the events seen so far.
        assertTrue("expected " + event + " in " + events, events.contains(event));
    }

    /**
     * A one-connection websocket server on the loopback address: it answers join with no STUN
     * servers and getServers with one media server.
     */
    private class SignalServer extends Thread {
        private final ServerSocket serverSocket;

        SignalServer() throws IOException {
            serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            // As a daemon, a server still blocked in accept or read does not keep the JVM alive.
            setDaemon(true);
        }

        int getPort() {
            return serverSocket.getLocalPort();
        }

        void close() throws IOException {
            // Closing the socket makes a blocked accept throw, which ends run through its catch.
            serverSocket.close();
        }

        @Override
        public void run() {
            // Serves only the first connection; run ends when that connection closes or any error
            // is thrown.
            try (Socket socket = serverSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                handshake(in, out);
                while (true) {
                    String message = readText(in);
                    // A close frame ends the loop.
                    if (message == null) {
                        return;
                    }
                    received.add(message);
                    JSONObject request = new JSONObject(message);
                    JSONObject result = new JSONObject();
                    // Methods other than join and getServers get an empty result object.
                    if ("join".equals(request.getString("method"))) {
                        result.put("stun_servers", new JSONArray());
                    } else if ("getServers".equals(request.getString("method"))) {
                        result.put("servers", new JSONObject().put("webrtc", new JSONArray().put("127.0.0.1")));
                    }
                    // The reply echoes the request's id so the client can pair it with its
                    // request.
                    writeText(out, new JSONObject().put("id", request.get("id")).put("result", result).toString());
                }
            } catch (Exception ignored) {
                // The connection ends with the test.
            }
        }

        private void handshake(InputStream in, OutputStream out) throws Exception {
            // Reads the upgrade request one byte at a time up to the blank line, keeping only the
            // Sec-WebSocket-Key header, matched case-insensitively; trim removes the trailing
            // carriage return.
            String key = null;
            StringBuilder line = new StringBuilder();
            while (true) {
                int c = in.read();
                if (c == '\n') {
                    String header = line.toString().trim();
                    if (header.isEmpty()) {
                        break;
                    }
                    if (header.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = header.substring(header.indexOf(':') + 1).trim();
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            // The accept value is the Base64 of the SHA-1 of the key followed by the fixed GUID,
            // as the websocket handshake requires; the client rejects a handshake whose accept
            // does not match.
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\nSec-WebSocket-Protocol: rtcat-protocol\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * The client's next text message (frames are masked), or null on close.
         */
        private String readText(DataInputStream in) throws IOException {
            // Collects the payloads of continuation frames until a frame carries the FIN bit.
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                // The low seven bits give the length; 126 means a 16-bit length follows and 127 a
                // 64-bit one, so a second byte of 0xFE (masked, 126) leads to readUnsignedShort.
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                // Client frames carry a 4-byte mask, and each payload byte is XORed with mask[i %
                // 4].
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // Opcode 8 is a close frame.
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    return null;
                }
                message.write(payload);
                // Bit 0x80 of the first byte is FIN, which marks the message's last frame.
                if ((b0 & 0x80) != 0) {
                    return new String(message.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }

        private void writeText(OutputStream out, String text) throws IOException {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            // 0x81 is FIN plus the text opcode, so each reply goes out as one unmasked frame.
            out.write(0x81);
            // Lengths up to 125 fit in the second byte; longer ones write 126 and then a 16-bit
            // big-endian length, so 300 gives 126, 1, 44.
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }
}
