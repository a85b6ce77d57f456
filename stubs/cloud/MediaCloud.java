// Stand-in for the live rooms' media server: the RTC engine's signalling socket and the CDN's pull
// of a room's mixed stream (no media moves).
package cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The media server at wss://live-rtc.localhost/?tokenId=TOKEN&userNumber=N (the master login's
 * webrtc_signal_url and webrtc_info.token, ROOM:USERID). The engine speaks JSON-RPC 2.0 on it: each
 * session of a client (camera, assist camera, screen, file, by the suffix of its {@code _sid}, the
 * room id followed by the session's suffix) joins its channel, publishes its stream there and
 * subscribes to the other users' streams. Every call gets its answer in the order sent ("quit"
 * none); the server keeps who publishes what per channel, tells the channel's other sessions with
 * a "publisher" notice when a user publishes and an "unpublish" notice when it stops, quits or
 * leaves, and tells a joining session of those already publishing. The answer to a publish or
 * subscribe offer is an SDP that receives what the offer sends, or sends the publisher's media
 * where the offer receives. {@link #publish} makes a user a publisher as its client would.
 */
final class MediaCloud {
    // the one media server that streams go through
    private static final String SERVER = LiveCloud.SIGNAL;
    // a notice's _sid: the engine reads its session's suffix after this many characters of room id
    private static final int ROOM_ID_LENGTH = 14;
    // the path of the rooms' mixed streams on the CDN
    private static final String MIXED_STREAMS = "/mgclient/";

    private static final Map<String, Channel> CHANNELS = new HashMap<>();

    private MediaCloud() {
    }

    static void register() {
        CloudStandIn.on(LiveCloud.SIGNAL, "/", request -> CloudStandIn.socket(new Connection(request)));
        CloudStandIn.on(LiveCloud.CDN_PULL, MIXED_STREAMS, MediaCloud::pull);
    }

    /**
     * The CDN's pull of a room's mixed stream (/mgclient/ROOM-webrtc-mixstreams, with a
     * resolution suffix), asked for over HTTP by the players' stand-ins: there (200) while a user
     * of the room publishes on this server, else 404.
     */
    private static MockResponse pull(RecordedRequest request) {
        String stream = request.getPath().substring(MIXED_STREAMS.length());
        int end = stream.indexOf("-webrtc-mixstreams");
        synchronized (CHANNELS) {
            Channel channel = end < 0 ? null : CHANNELS.get(stream.substring(0, end));
            return new MockResponse().setResponseCode(channel != null && !channel.publishers.isEmpty() ? 200 : 404);
        }
    }

    /**
     * Makes the user a publisher of its camera in room {@code roomId}, or stops its stream when
     * neither audio nor video is on.
     */
    static void publish(String roomId, JsonObject user, boolean audio, boolean video) {
        synchronized (CHANNELS) {
            Channel channel = channel(roomId, roomId);
            String userId = user.get("id").getAsString();
            if (audio || video) {
                JsonObject props = new JsonObject();
                props.add("audio", audio ? new JsonObject() : JsonParser.parseString("false"));
                props.add("video", video ? new JsonObject() : JsonParser.parseString("false"));
                channel.publish(new Publisher(userId, user.get("number").getAsString(), props, null));
            } else {
                channel.unpublish(userId);
            }
        }
    }

    private static Channel channel(String room, String sid) {
        Channel channel = CHANNELS.get(sid);
        if (channel == null) {
            channel = new Channel(room, sid.startsWith(room) ? sid.substring(room.length()) : "");
            CHANNELS.put(sid, channel);
        }
        return channel;
    }

    private static JsonObject reply(JsonObject call, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", call.get("id"));
        reply.add("result", result);
        return reply;
    }

    private static JsonObject error(JsonObject call, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", call.get("id"));
        reply.add("error", error);
        return reply;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * The answer to an SDP offer: each media section of the offer in its order, with its mid and
     * codecs; the server receives what the offer sends ({@code sent} null) or sends the
     * publisher's media where the offer receives, as the stream named by the publisher's id.
     */
    private static String sdpAnswer(String offer, Publisher sent) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs((long) offer.hashCode()))
                .append(" 1 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n");
        List<List<String>> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (sections.isEmpty()) {
                if (line.startsWith("a=group:")) {
                    sdp.append(line).append("\r\n");
                }
            } else {
                sections.get(sections.size() - 1).add(line.trim());
            }
        }
        for (List<String> section : sections) {
            String mLine = section.get(0);
            String kind = mLine.substring(2, mLine.indexOf(' '));
            boolean offerSends = !section.contains("a=recvonly") && !section.contains("a=inactive");
            boolean offerReceives = !section.contains("a=sendonly") && !section.contains("a=inactive");
            String direction;
            if (sent == null) {
                direction = offerSends ? "recvonly" : "inactive";
            } else {
                direction = offerReceives && sent.sends(kind) ? "sendonly" : "inactive";
            }
            sdp.append(mLine).append("\r\nc=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:sfu0\r\na=ice-pwd:sfu0sfu0sfu0sfu0sfu0sfu0\r\na=setup:active\r\n");
            for (String line : section) {
                if (line.startsWith("a=mid:") || line.equals("a=rtcp-mux")) {
                    sdp.append(line).append("\r\n");
                }
            }
            sdp.append("a=").append(direction).append("\r\n");
            if (direction.equals("sendonly")) {
                sdp.append("a=msid:").append(sent.userId).append(' ').append(sent.userId).append(kind).append("\r\n");
            }
            for (String line : section) {
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")) {
                    sdp.append(line).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    /**
     * A user's stream in a channel, and the connection it came from (null for {@link #publish}).
     */
    private static final class Publisher {
        final String userId;
        final String userNumber;
        final JsonObject props;
        final Connection from;

        Publisher(String userId, String userNumber, JsonObject props, Connection from) {
            this.userId = userId;
            this.userNumber = userNumber;
            this.props = props;
            this.from = from;
        }

        /**
         * A medium is sent unless its stream property is false.
         */
        boolean sends(String kind) {
            JsonElement prop = props.get(kind);
            return prop == null || !(prop.isJsonPrimitive() && !prop.getAsBoolean());
        }
    }

    /**
     * The sessions of one room and session type (one _sid), and its publishers by user id.
     */
    private static final class Channel {
        final String room;
        final String suffix;
        final List<Connection> members = new ArrayList<>();
        final Map<String, Publisher> publishers = new LinkedHashMap<>();

        Channel(String room, String suffix) {
            this.room = room;
            this.suffix = suffix;
        }

        void publish(Publisher publisher) {
            publishers.put(publisher.userId, publisher);
            for (Connection member : members) {
                if (member != publisher.from) {
                    member.send(publisherNotice(publisher));
                }
            }
        }

        void unpublish(String userId) {
            if (publishers.remove(userId) == null) {
                return;
            }
            JsonObject args = new JsonObject();
            args.addProperty("userId", userId);
            args.addProperty("reason", "normal");
            for (Connection member : members) {
                member.send(notice("unpublish", args));
            }
        }

        JsonObject publisherNotice(Publisher publisher) {
            JsonObject args = new JsonObject();
            args.addProperty("userId", publisher.userId);
            args.addProperty("userNumber", publisher.userNumber);
            args.addProperty("server", SERVER);
            args.add("stream_props", publisher.props);
            return notice("publisher", args);
        }

        /**
         * A notice to the channel's sessions: its _sid is the room id, in the 14 characters the
         * engine skips, then the session's suffix.
         */
        JsonObject notice(String method, JsonObject args) {
            StringBuilder sid = new StringBuilder(room);
            while (sid.length() < ROOM_ID_LENGTH) {
                sid.insert(0, '0');
            }
            JsonObject params = new JsonObject();
            params.addProperty("_sid", sid + suffix);
            params.add("args", args);
            JsonObject notice = new JsonObject();
            notice.addProperty("jsonrpc", "2.0");
            notice.addProperty("method", method);
            notice.add("params", params);
            return notice;
        }
    }

    /**
     * One client's signalling socket; its sessions are the channels it joined.
     */
    private static final class Connection extends WebSocketListener {
        final String room;
        final String userNumber;
        final List<Channel> joined = new ArrayList<>();
        WebSocket socket;

        Connection(RecordedRequest request) {
            Map<String, String> params = CloudStandIn.params(request);
            String token = params.get("tokenId");
            room = token != null && token.contains(":") ? token.substring(0, token.indexOf(':')) : null;
            userNumber = params.get("userNumber");
        }

        void send(JsonObject message) {
            socket.send(message.toString());
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (Boolean.getBoolean("cloud.log")) {
                System.out.println("cloud " + SERVER + " <- " + text);
            }
            JsonObject call = JsonParser.parseString(text).getAsJsonObject();
            synchronized (CHANNELS) {
                JsonObject answer = handle(call);
                if (answer != null) {
                    send(answer);
                }
                // a joining session hears of those already publishing
                Channel channel = channelOf(call);
                if ("join".equals(string(call, "method")) && channel != null && answer.has("result")) {
                    for (Publisher publisher : channel.publishers.values()) {
                        if (publisher.from != this) {
                            send(channel.publisherNotice(publisher));
                        }
                    }
                }
            }
        }

        private Channel channelOf(JsonObject call) {
            JsonObject params = call.get("params") instanceof JsonObject ? call.getAsJsonObject("params") : null;
            String sid = string(params, "_sid");
            return room == null || sid == null ? null : channel(room, sid);
        }

        private JsonObject handle(JsonObject call) {
            String method = String.valueOf(string(call, "method"));
            if (method.equals("getServers")) {
                JsonObject servers = new JsonObject();
                servers.add("webrtc", JsonParser.parseString("[\"" + SERVER + "\"]"));
                JsonObject result = new JsonObject();
                result.add("servers", servers);
                return reply(call, result);
            }
            Channel channel = channelOf(call);
            if (channel == null) {
                return method.equals("quit") ? null : error(call, 10002, "No token or token invalid");
            }
            JsonObject params = call.getAsJsonObject("params");
            JsonObject args = params.get("args") instanceof JsonObject ? params.getAsJsonObject("args") : new JsonObject();
            String userId = string(params, "_cid");
            if (method.equals("join")) {
                if (!joined.contains(channel)) {
                    joined.add(channel);
                    channel.members.add(this);
                }
                return reply(call, new JsonObject());
            }
            if (method.equals("quit")) {
                leave(channel);
                return null;
            }
            if (!joined.contains(channel)) {
                return error(call, 10008, "not joined");
            }
            JsonObject result = new JsonObject();
            switch (method) {
                case "publish":
                    JsonObject options = args.has("options") ? args.getAsJsonObject("options") : new JsonObject();
                    String uuid = args.has("uuid") ? string(args, "uuid") : userId;
                    Publisher publisher = new Publisher(uuid, userNumber,
                            options.has("stream_props") ? options.getAsJsonObject("stream_props") : new JsonObject(), this);
                    result.addProperty("server", SERVER);
                    result.addProperty("sdp", sdpAnswer(String.valueOf(string(args, "sdp")), null));
                    channel.publish(publisher);
                    return reply(call, result);
                case "unpublish":
                    unpublish(channel);
                    return reply(call, result);
                case "subscribe":
                    Publisher feed = channel.publishers.get(String.valueOf(string(args, "feed")));
                    if (feed == null) {
                        return error(call, 10007, "publisher not available");
                    }
                    result.addProperty("feed", feed.userId);
                    result.addProperty("server", SERVER);
                    result.addProperty("sdp", sdpAnswer(String.valueOf(string(args, "sdp")), feed));
                    return reply(call, result);
                case "unsubscribe":
                    result.add("feed", args.get("feed"));
                    return reply(call, result);
                case "setPreferredLayer":
                    return reply(call, result);
                default:
                    return error(call, 10005, "invalid request");
            }
        }

        /**
         * A session quits its channel: its streams there stop.
         */
        private void leave(Channel channel) {
            joined.remove(channel);
            channel.members.remove(this);
            unpublish(channel);
        }

        private void unpublish(Channel channel) {
            for (Publisher published : new ArrayList<>(channel.publishers.values())) {
                if (published.from == this) {
                    channel.unpublish(published.userId);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            onFailure(webSocket, null, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (CHANNELS) {
                for (Channel channel : new ArrayList<>(joined)) {
                    leave(channel);
                }
            }
        }
    }
}
