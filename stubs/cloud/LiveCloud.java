// Stand-in for the live cloud: the web calls that room entry makes and the room's socket servers.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The live cloud at https://www.localhost/ (the core's setting LiveSDK.customEnvironmentSuffix =
 * "localhost") and at the partners' domains of the setting cloud.partners. Entry (room/enter, room/quickenter) answers the room and user of the request and
 * names the master server, whose login names the room and chat servers; all three are web sockets
 * here. The room server answers a login (refused with code 3, kicked out, while the user is
 * blocked), relays what a client sends to every connection of the
 * room (a "_trigger" as the message it asks for, a "_send" as its "_receive"; one with a "to"
 * only to that user) and keeps what the core asks back: online users, documents and current page,
 * cached broadcasts, the speakers, the users blocked by a kick-out, the mutes, the answers
 * submitted to each answerer, the points given, the shapes of each page, the H5 records of each
 * document, the likes and gifts; the room's groups come from the room-data file. The chat server
 * relays messages, hands the kept ones to each login and answers a translation with the text
 * marked with the language asked for. {@link #teacher(String)} sends the room a message as a
 * teacher's client would.
 */
public final class LiveCloud {
    static final String HOST = "www." + CloudStandIn.DOMAIN;
    // the socket servers' hosts; the core reads their addresses as wss://host:port
    private static final String MASTER = "live-ms." + CloudStandIn.DOMAIN;
    private static final String ROOM = "live-rs." + CloudStandIn.DOMAIN;
    private static final String CHAT = "live-cs." + CloudStandIn.DOMAIN;
    // the media server's hosts: the RTC engine's signalling socket and the CDN
    static final String SIGNAL = "live-rtc." + CloudStandIn.DOMAIN;
    private static final String CDN_PUSH = "live-push." + CloudStandIn.DOMAIN;
    static final String CDN_PULL = "live-pull." + CloudStandIn.DOMAIN;
    private static final String BOARD = "/live/whiteboard.png";
    private static final int HISTORY = 200;

    private static final Map<String, Room> ROOMS = new HashMap<>();

    private LiveCloud() {
    }

    static void register() {
        for (String host : hosts()) {
            CloudStandIn.on(host, "/appapi/room/enter", LiveCloud::enter);
            CloudStandIn.on(host, "/appapi/room/quickenter", LiveCloud::enter);
            CloudStandIn.on(host, "/web/room/getRoomEnterUrl", LiveCloud::asCameraAddress);
        }
        CloudStandIn.on(HOST, BOARD, request -> new MockResponse().setHeader("Content-Type", "image/png").setBody(whiteboard()));
        for (String server : new String[]{MASTER, ROOM, CHAT}) {
            CloudStandIn.on(server, "/", request -> CloudStandIn.socket(new Connection(server)));
        }
    }

    /**
     * The live cloud's web hosts: www.localhost, and PARTNER.at.localhost for each partner's domain
     * of the setting cloud.partners (the LiveSDK.customEnvironmentPrefix that the JS side sets).
     */
    static List<String> hosts() {
        List<String> hosts = new ArrayList<>();
        hosts.add(HOST);
        for (String partner : System.getProperty("cloud.partners", "").split(",")) {
            if (!partner.trim().isEmpty()) {
                hosts.add(partner.trim() + ".at." + CloudStandIn.DOMAIN);
            }
        }
        return hosts;
    }

    /**
     * A part of the room server in another file of this folder (registered from its register()):
     * it is asked first about each message that a room's connection (or {@link #teacher(String)},
     * from null) sends, and returns true when it handled it.
     */
    interface RoomPart {
        boolean handle(Room room, Connection from, JsonObject message);
    }

    private static final List<RoomPart> PARTS = new ArrayList<>();

    static void part(RoomPart part) {
        PARTS.add(part);
    }

    /**
     * Sends room {@code roomId} a message as a teacher's client would, e.g.
     * {@code 2026 {"message_type":"class_start_trigger"}}: the room server handles it like one of
     * its connections' messages ("message_send" goes to the chat server).
     */
    public static void teacher(String line) {
        int space = line.indexOf(' ');
        String roomId = line.substring(0, space).trim();
        JsonObject message = JsonParser.parseString(line.substring(space + 1)).getAsJsonObject();
        synchronized (ROOMS) {
            Room room = room(roomId);
            JsonObject teacher = room.user("teacher-" + roomId, "Teacher", 1);
            message.addProperty("class_id", roomId);
            message.addProperty("user_id", teacher.get("id").getAsString());
            if (!message.has("from")) {
                // a command between two users names its sender by id
                message.add("from", type(message).equals("command_send") ? teacher.get("id") : teacher);
            }
            if (type(message).startsWith("media_") && !message.has("user")) {
                // the teacher's own camera and microphone
                message.add("user", teacher);
            } else if (type(message).startsWith("presenter_") && !message.has("presenter_id")) {
                // the teacher takes the presenter's place
                message.add("presenter_id", teacher.get("id"));
            }
            boolean publish = type(message).equals("media_publish_trigger");
            if ("message_send".equals(message.get("message_type").getAsString())) {
                chat(room, null, message);
            } else {
                room(room, null, message);
            }
            if (publish) {
                // the client publishes its camera on the media server too
                MediaCloud.publish(roomId, message.getAsJsonObject("user"), isOn(message, "audio_on"), isOn(message, "video_on"));
            }
        }
    }

    // when each user's entry answer scheduled the room to start (ms), by room id and user number
    private static final Map<String, Long> SCHEDULED = new HashMap<>();

    /**
     * When the entry answer of the user of that number scheduled the room to start (ms), 0 before
     * the user entered.
     */
    static long scheduledStart(String roomId, String number) {
        synchronized (SCHEDULED) {
            return SCHEDULED.getOrDefault(roomId + ":" + number, 0L);
        }
    }

    /**
     * room/enter and room/quickenter: the room of room_id (or the number in the join code), the
     * user of user_number, user_name and user_role.
     */
    private static MockResponse enter(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        String code = params.get("code");
        String roomId = code != null ? code.replaceAll("\\D", "") : params.get("room_id");
        // without a number (a join code, a scanned address) the core uses the device's own
        String number = params.get("user_number");
        if (roomId == null || roomId.isEmpty()) {
            return CloudStandIn.json(result(1, "room not found", null));
        }
        String role = params.containsKey("user_role") ? params.get("user_role") : "0";
        String name = params.get("user_name");

        JsonObject room = new JsonObject();
        room.addProperty("room_id", Long.parseLong(roomId));
        room.addProperty("title", "Room " + roomId);
        // scheduled to start at entry
        room.addProperty("start_timets", System.currentTimeMillis());
        room.addProperty("type", 2);
        // a room that the setting cloud.rooms sets up (ROOM=TYPE or ROOM=TYPE:TEMPLATE, comma-separated)
        for (String setUp : System.getProperty("cloud.rooms", "").split(",")) {
            String[] fields = setUp.trim().split("[=:]");
            if (fields.length > 1 && fields[0].equals(roomId)) {
                room.addProperty("type", Integer.parseInt(fields[1]));
                room.addProperty("template_type", fields.length > 2 ? fields[2] : "default");
            }
        }
        room.addProperty("webrtc_type", 1);
        JsonObject user = new JsonObject();
        user.addProperty("number", number);
        user.addProperty("name", name);
        user.addProperty("avatar", params.get("user_avatar"));
        user.addProperty("type", Integer.parseInt(role));
        user.addProperty("group_id", params.containsKey("group_id") ? Integer.parseInt(params.get("group_id")) : 0);
        JsonObject master = new JsonObject();
        master.addProperty("url", "wss://" + MASTER + ":443");
        master.addProperty("wss_ip", MASTER);
        JsonObject partner = new JsonObject();
        partner.add("ms", master);
        partner.add("av_config", new JsonObject());
        partner.addProperty("live_teacher_preferred_link_type", 0);
        partner.addProperty("live_student_preferred_link_type", 0);
        partner.add("expressions", new JsonArray());
        // the packet-loss percentages at which the seats show the network as worse, over the last 5 reports
        JsonArray lossLevels = new JsonArray();
        for (int level : new int[]{5, 10, 20, 30, 50}) {
            lossLevels.add(level);
        }
        partner.add("packet_loss_rate", lossLevels);
        partner.addProperty("packet_loss_duration", 5);
        // the partner lets its teachers use the toolbox's tools
        for (String tool : new String[]{"webpage", "snippet", "timer", "answer", "race_answer"}) {
            partner.addProperty("enable_use_" + tool, true);
        }

        JsonObject data = new JsonObject();
        data.add("class_data", room);
        data.add("user_data", user);
        data.addProperty("token", roomId + ":" + number);
        data.addProperty("partner_id", "1");
        data.add("partner_config", partner);
        data.add("feature_config", new JsonObject());
        // what the room's admin sets for the room and the user (the setting cloud.roomData)
        JsonObject roomData = RoomData.room(roomId);
        if (roomData.has("enter")) {
            RoomData.merge(data, roomData.getAsJsonObject("enter"));
        }
        JsonObject userData = RoomData.user(number);
        if (userData.has("enter")) {
            RoomData.merge(data, userData.getAsJsonObject("enter"));
        }
        synchronized (SCHEDULED) {
            SCHEDULED.put(roomId + ":" + number, data.getAsJsonObject("class_data").get("start_timets").getAsLong());
        }
        return CloudStandIn.json(result(0, "", data));
    }

    /**
     * The address at which a phone enters the room as the camera of the user of the request.
     */
    private static MockResponse asCameraAddress(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        String number = params.get("replace_user_number");
        HttpUrl address = new HttpUrl.Builder().scheme("https").host(request.getHeader("Host").replaceFirst(":\\d+$", "")).addPathSegments("web/room/enter")
                .addQueryParameter("room_id", params.get("room_id"))
                .addQueryParameter("user_number", number + "-camera")
                .addQueryParameter("user_name", number + " camera")
                .addQueryParameter("user_role", params.get("replace_user_role"))
                .addQueryParameter("sign", params.get("token"))
                .addQueryParameter("replace_user_number", number)
                .build();
        JsonObject data = new JsonObject();
        data.addProperty("enter_url", address.toString());
        return CloudStandIn.json(result(0, "", data));
    }

    /**
     * The whiteboard's page: a white 16:9 image.
     */
    private static Buffer whiteboard() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 320, 180);
        Buffer png = new Buffer();
        ImageIO.write(image, "png", png.outputStream());
        return png;
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        result.add("data", data);
        return result;
    }

    private static Room room(String roomId) {
        Room room = ROOMS.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            ROOMS.put(roomId, room);
        }
        return room;
    }

    static String type(JsonObject message) {
        return message.has("message_type") ? message.get("message_type").getAsString() : "";
    }

    static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("message_type", type);
        return message;
    }

    /**
     * The master server: its login names the user's id and the room and chat servers.
     */
    private static void master(Connection from, JsonObject message) {
        if (!"login_req".equals(type(message))) {
            return;
        }
        Room room = room(message.get("class_id").getAsString());
        JsonObject sent = message.getAsJsonObject("user");
        String name = sent.has("name") ? sent.get("name").getAsString() : "";
        JsonObject user = room.user(sent.get("number").getAsString(), name, sent.get("type").getAsInt());
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (!field.getKey().equals("id")) {
                user.add(field.getKey(), field.getValue());
            }
        }
        JsonObject answer = message("login_res");
        answer.addProperty("user_id", user.get("id").getAsLong());
        answer.add("user", user);
        answer.add("room_server", server(ROOM));
        answer.add("chat_server", server(CHAT));
        // the media server: the RTC engine's signalling socket (wss://HOST) with the user's session
        // token, and the CDN hosts that the room's mixed stream is pushed to and pulled from
        JsonObject webrtc = new JsonObject();
        webrtc.addProperty("token", room.id + ":" + user.get("id").getAsString());
        answer.add("webrtc_info", webrtc);
        answer.addProperty("webrtc_signal_url", SIGNAL);
        JsonObject cdn = new JsonObject();
        cdn.addProperty("push", CDN_PUSH);
        cdn.addProperty("pull", CDN_PULL);
        JsonObject cdns = new JsonObject();
        cdns.add("0", cdn);
        answer.add("cdn_domains", cdns);
        from.send(answer);
    }

    private static JsonObject server(String host) {
        JsonObject server = new JsonObject();
        server.addProperty("url", "wss://" + host + ":443");
        return server;
    }

    /**
     * The room server.
     */
    private static void room(Room room, Connection from, JsonObject message) {
        String type = type(message);
        for (RoomPart part : PARTS) {
            if (part.handle(room, from, message)) {
                return;
            }
        }
        if (type.equals("login_req")) {
            from.user = message.getAsJsonObject("user");
            from.user.addProperty("id", message.get("user_id").getAsString());
            JsonObject answer = message("login_res");
            if (room.blocked.containsKey(from.user.get("number").getAsString())) {
                // a user blocked by a kick-out stays out until freed: code 3, kicked out
                answer.addProperty("code", 3);
                from.send(answer);
                return;
            }
            answer.addProperty("code", 0);
            answer.addProperty("started", room.started);
            answer.addProperty("link_type", 0);
            answer.addProperty("group", from.user.has("group") ? from.user.get("group").getAsInt() : 0);
            from.send(answer);
            JsonObject in = message("user_in");
            in.add("user", from.user);
            room.sendAll(room.rooms, in, from);
            room.rooms.add(from);
            room.sendAll(room.rooms, room.userCount(), null);
        } else if (type.equals("user_more_req")) {
            JsonObject answer = message("user_more_res");
            JsonArray users = new JsonArray();
            for (Connection connection : room.rooms) {
                users.add(connection.user);
            }
            answer.add("user_list", users);
            from.send(answer);
        } else if (type.equals("doc_all_req")) {
            JsonObject answer = message("doc_all_res");
            answer.add("doc_list", room.docs);
            for (Map.Entry<String, JsonElement> field : room.page.entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
            from.send(answer);
        } else if (type.equals("user_active_req")) {
            JsonObject answer = message("user_active_res");
            JsonArray active = new JsonArray();
            for (JsonObject user : room.active.values()) {
                active.add(user);
            }
            answer.add("user_list", active);
            answer.addProperty("presenter_id", room.presenter == null ? "" : room.presenter);
            from.send(answer);
        } else if (type.equals("broadcast_cache_req")) {
            // a key that was never cached gets no answer
            JsonObject cached = room.broadcasts.get(message.get("key").getAsString());
            if (cached != null) {
                JsonObject answer = message("broadcast_cache_res");
                answer.add("key", cached.get("key"));
                answer.add("value", cached.get("value"));
                answer.add("user_id", cached.get("user_id"));
                from.send(answer);
            }
        } else if (type.startsWith("speak_apply_") || type.startsWith("speak_invite_")) {
            // a hand raised or a speaker invited, and the answers: between the room's clients
            room.sendAll(room.rooms, message, from);
        } else if (type.equals("answer_racer_participate_trigger")) {
            // the first to race while the racer runs wins it: the racer ends with them
            if (room.racing) {
                room.racing = false;
                JsonObject end = message("answer_racer_end");
                end.addProperty("is_revoke", false);
                end.add("winner", message.get("user"));
                room.sendAll(room.rooms, end, null);
            }
        } else if (type.equals("award_group_req")) {
            // a group awarded: counted, and told to the whole room
            room.groupAwards.merge(message.get("group").getAsInt(), 1, Integer::sum);
            message.addProperty("message_type", "award_group_res");
            room.sendAll(room.rooms, message, null);
        } else if (type.equals("award_group_info_req")) {
            JsonObject answer = message("award_group_info_res");
            JsonArray groups = new JsonArray();
            for (Map.Entry<Integer, Integer> award : room.groupAwards.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("group", award.getKey());
                group.addProperty("count", award.getValue());
                groups.add(group);
            }
            answer.add("groups", groups);
            from.send(answer);
        } else if (type.equals("group_info_req")) {
            // the room's groups, as its admin set them in the room-data file
            JsonObject answer = message("group_info");
            JsonObject roomData = RoomData.room(room.id);
            answer.add("groups", roomData.has("groups") ? roomData.get("groups").deepCopy() : new JsonArray());
            reply(from, answer);
        } else if (type.equals("blocked_user_list_req")) {
            JsonObject answer = message("blocked_user_list_res");
            JsonArray users = new JsonArray();
            room.blocked.values().forEach(users::add);
            answer.add("user_list", users);
            reply(from, answer);
        } else if (type.equals("blocked_user_free_trigger") || type.equals("blocked_user_free_all_trigger")) {
            // a blocked user let in again, or all of them: told to the whole room
            JsonObject answer = message(type + "_res");
            if (type.equals("blocked_user_free_trigger")) {
                room.blocked.remove(message.get("user_number").getAsString());
                answer.add("number", message.get("user_number"));
            } else {
                room.blocked.clear();
            }
            room.sendAll(room.rooms, answer, null);
        } else if (type.equals("message_send_forbid_all_req")) {
            // the seconds left of the mute of the whole room and of the user's group
            int group = message.has("group") ? message.get("group").getAsInt() : 0;
            JsonObject answer = message("message_send_forbid_all_res");
            answer.addProperty("super_duration", room.forbidLeft(0));
            answer.addProperty("duration", group == 0 ? 0 : room.forbidLeft(group));
            reply(from, answer);
        } else if (type.equals("answer_pull_req")) {
            // the answers submitted to the answerer of that id (to every answerer without one)
            JsonObject answer = message("answer_pull_res");
            JsonObject records = new JsonObject();
            for (Map.Entry<String, JsonObject> record : room.answers.entrySet()) {
                if (!message.has("id") || message.get("id").getAsString().equals(record.getKey())) {
                    JsonObject details = new JsonObject();
                    details.add("user_details", record.getValue());
                    records.add(record.getKey(), details);
                }
            }
            answer.add("record", records);
            reply(from, answer);
        } else if (type.equals("bonus_points_rank_list_req")) {
            reply(from, rankList(room, message));
        } else if (type.equals("shape_all_req") || type.equals("s_shape_all_req")) {
            // the shapes kept of the page (of the small blackboard's layer for "s_")
            JsonObject answer = message(type.replace("_req", "_res"));
            for (String field : new String[]{"doc_id", "page", "layer"}) {
                if (message.has(field)) {
                    answer.add(field, message.get(field));
                }
            }
            JsonArray shapes = new JsonArray();
            room.shapes.getOrDefault(pageKey(type, message), new LinkedHashMap<>()).values().forEach(shapes::add);
            answer.add("shape_list", shapes);
            reply(from, answer);
        } else if (type.equals("h5_records_all_req")) {
            // the H5 courseware's records kept of the document
            JsonObject answer = message("h5_records_all_res");
            answer.add("doc_id", message.get("doc_id"));
            answer.add("records", room.h5Records.getOrDefault(message.get("doc_id").getAsString(), new JsonArray()));
            reply(from, answer);
        } else if (type.equals("live_like_req") || type.equals("live_like_count_req")) {
            // a like adds to the room's likes, whose total goes to the whole room; a count request to its sender
            JsonObject answer = message("live_like");
            if (type.equals("live_like_req")) {
                room.likes += message.get("like_count").getAsInt();
            }
            answer.addProperty("total_count", room.likes);
            if (type.equals("live_like_req")) {
                room.sendAll(room.rooms, answer, null);
            } else {
                reply(from, answer);
            }
        } else if (type.equals("live_gift_req")) {
            gift(room, from, message);
        } else if (type.equals("live_gift_teacher_req")) {
            reply(from, gifts(room));
        } else if (type.endsWith("_trigger")) {
            String relayed = type.substring(0, type.length() - "_trigger".length());
            message.addProperty("message_type", relayed);
            if (message.has("cache") && !message.get("cache").getAsBoolean()) {
                // a state asked back: the kept one goes to the sender
                if (from != null && room.kept.containsKey(relayed)) {
                    from.send(room.kept.get(relayed));
                }
                return;
            }
            keep(room, type, message);
            deliver(room, message, null);
        } else if (type.endsWith("_send")) {
            JsonObject options = message.has("options") ? message.getAsJsonObject("options") : new JsonObject();
            if (from != null && !message.has("user_id")) {
                // the sender, as the clients read it from a broadcast and its cache
                message.add("user_id", from.user.get("id"));
            }
            if (type.equals("broadcast_send") && options.has("cache") && options.get("cache").getAsBoolean()) {
                room.broadcasts.put(message.get("key").getAsString(), message);
            }
            if (type.equals("command_send")) {
                command(room, from, message);
            }
            message.addProperty("message_type", type.substring(0, type.length() - "_send".length()) + "_receive");
            boolean all = !options.has("all") || options.get("all").getAsBoolean();
            deliver(room, message, all ? null : from);
        }
    }

    /**
     * Sends the message to the user that its "to" names (a user id), else to the room's connections.
     */
    private static void deliver(Room room, JsonObject message, Connection except) {
        JsonElement to = message.get("to");
        if (to != null && to.isJsonPrimitive() && !to.getAsString().equals("-1")) {
            room.sendTo(to.getAsString(), message);
        } else {
            room.sendAll(room.rooms, message, except);
        }
    }

    /**
     * The answer to a request, to its sender (none for the start example's teacher line).
     */
    private static void reply(Connection from, JsonObject answer) {
        if (from != null) {
            from.send(answer);
        }
    }

    /**
     * What the room keeps of a command between two users: a student's answers submitted to the
     * running answerer, and the user put out by a kick-out that blocks (not_block other than 1),
     * which the room is told of.
     */
    private static void command(Room room, Connection from, JsonObject message) {
        JsonObject data = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
        String command = data.has("command_type") ? data.get("command_type").getAsString() : "";
        if (command.equals("submit_answer") && from != null && room.answer != null) {
            JsonArray choices = new JsonArray();
            for (JsonElement option : data.getAsJsonArray("answers")) {
                if (isOn(option.getAsJsonObject(), "is_active")) {
                    choices.add(option.getAsJsonObject().get("text"));
                }
            }
            JsonObject detail = new JsonObject();
            detail.add("user", from.user);
            detail.add("choices", choices);
            detail.add("time_used", data.get("time_used"));
            room.answers.get(room.answer.get("id").getAsString()).add(from.user.get("number").getAsString(), detail);
            room.sendAll(room.rooms, answerCounts(room), null);
        } else if ((command.equals("logout") || command.equals("goback")) && message.has("to")
                && !(data.has("not_block") && data.get("not_block").getAsInt() == 1)) {
            for (JsonObject user : room.users.values()) {
                if (user.get("id").getAsString().equals(message.get("to").getAsString())) {
                    room.blocked.put(user.get("number").getAsString(), user);
                    JsonObject blocked = message("blocked_user");
                    blocked.add("user", user);
                    room.sendAll(room.rooms, blocked, null);
                }
            }
        }
    }

    /**
     * The running answerer with its counts from the submitted answers: submitted, right, and how
     * many chose each option.
     */
    private static JsonObject answerCounts(Room room) {
        JsonObject update = room.answer.deepCopy();
        update.addProperty("message_type", "answer_update");
        JsonObject details = room.answers.get(room.answer.get("id").getAsString());
        JsonArray right = new JsonArray();
        for (JsonElement option : update.getAsJsonArray("options")) {
            JsonObject counted = option.getAsJsonObject();
            int selected = 0;
            for (Map.Entry<String, JsonElement> detail : details.entrySet()) {
                selected += detail.getValue().getAsJsonObject().getAsJsonArray("choices").contains(counted.get("text")) ? 1 : 0;
            }
            counted.addProperty("selected_count", selected);
            if (isOn(counted, "is_right")) {
                right.add(counted.get("text"));
            }
        }
        int correct = 0;
        for (Map.Entry<String, JsonElement> detail : details.entrySet()) {
            correct += detail.getValue().getAsJsonObject().getAsJsonArray("choices").equals(right) ? 1 : 0;
        }
        update.addProperty("user_count_submit", details.size());
        update.addProperty("user_count_correct", correct);
        return update;
    }

    /**
     * The ranking of the points given in the room (bonus_points_add), as the request's type asks:
     * 0 every user, 1 the asking user, 2 every group, 3 the asking user's group; at most "top"
     * entries, the most points first, each with its place in the whole ranking ("rank": one more
     * than the entries with more points). The points left are the room's (the room-data file's
     * "bonus_points") less those given.
     */
    private static JsonObject rankList(Room room, JsonObject request) {
        int type = request.get("type").getAsInt();
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        int given = 0;
        for (Map.Entry<String, Integer> points : room.points.entrySet()) {
            JsonObject user = room.userById(points.getKey());
            given += points.getValue();
            if (!user.has("number")) {
                continue;
            }
            int group = user.has("group") ? user.get("group").getAsInt() : 0;
            String key = type < 2 ? user.get("number").getAsString() : String.valueOf(group);
            JsonObject entry = entries.computeIfAbsent(key, k -> new JsonObject());
            entry.addProperty("user_name", type < 2 ? user.get("name").getAsString() : groupName(room, group));
            entry.addProperty("group_id", group);
            entry.addProperty("points", (entry.has("points") ? entry.get("points").getAsInt() : 0) + points.getValue());
        }
        for (JsonObject entry : entries.values()) {
            entry.addProperty("rank", 1 + entries.values().stream().filter(other -> other.get("points").getAsInt() > entry.get("points").getAsInt()).count());
        }
        List<JsonObject> ranked = new ArrayList<>(entries.values());
        if (type == 1 || type == 3) {
            // the asking user's own entry, or their group's
            JsonObject own = entries.get(request.get(type == 1 ? "user_number" : "group_id").getAsString());
            ranked.clear();
            if (own != null) {
                ranked.add(own);
            }
        }
        ranked.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray list = new JsonArray();
        ranked.stream().limit(request.get("top").getAsInt()).forEach(list::add);
        JsonObject answer = message("bonus_points_rank_list_res");
        answer.addProperty("type", new String[]{"TYPE_ALL", "TYPE_MY", "TYPE_GROUP", "TYPE_MY_GROUP"}[type]);
        JsonObject roomData = RoomData.room(room.id);
        answer.addProperty("remain_points", (roomData.has("bonus_points") ? roomData.get("bonus_points").getAsInt() : 0) - given);
        answer.add("list", list);
        return answer;
    }

    private static String groupName(Room room, int group) {
        JsonObject roomData = RoomData.room(room.id);
        for (JsonElement item : roomData.has("groups") ? roomData.getAsJsonArray("groups") : new JsonArray()) {
            if (item.getAsJsonObject().get("id").getAsInt() == group) {
                return item.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /**
     * A gift sent in the live-show room: the sender gets it back, the others see it, and the
     * teachers and assistants get the room's gift totals.
     */
    private static void gift(Room room, Connection from, JsonObject message) {
        JsonObject gift = message.getAsJsonObject("gift");
        JsonObject sent = message("live_gift_res");
        sent.addProperty("result", 0);
        sent.add("gift", gift);
        reply(from, sent);
        JsonObject broadcast = message("live_gift_broadcast");
        JsonArray list = new JsonArray();
        list.add(gift);
        broadcast.add("gift_list", list);
        room.sendAll(room.rooms, broadcast, from);
        JsonObject total = room.gifts.computeIfAbsent(gift.get("gift_id").getAsInt(), id -> {
            JsonObject kept = gift.deepCopy();
            kept.addProperty("count", 0);
            return kept;
        });
        total.addProperty("count", total.get("count").getAsInt() + gift.get("count").getAsInt());
        JsonObject totals = gifts(room);
        for (Connection connection : room.rooms) {
            if (connection.user.has("type") && connection.user.get("type").getAsInt() != 0) {
                connection.send(totals);
            }
        }
    }

    private static JsonObject gifts(Room room) {
        JsonObject totals = message("live_gift_teacher_msg");
        JsonArray list = new JsonArray();
        room.gifts.values().forEach(list::add);
        totals.add("gift_list", list);
        return totals;
    }

    /**
     * The page that a shape message is about: the document's page, or the small blackboard's layer ("s_").
     */
    private static String pageKey(String type, JsonObject message) {
        return (type.startsWith("s_") ? "s_" : "") + message.get("doc_id").getAsString() + "/" + message.get("page").getAsString()
                + (type.startsWith("s_") && message.has("layer") ? "/" + message.get("layer").getAsString() : "");
    }

    /**
     * What the room keeps of a trigger: the documents, the current page, whether class is on and
     * whether a responder (answer racer) runs.
     */
    private static void keep(Room room, String type, JsonObject message) {
        if (message.has("cache")) {
            room.kept.put(type.substring(0, type.length() - "_trigger".length()), message);
        } else if (type.equals("doc_add_trigger")) {
            room.docs.add(message.get("doc"));
        } else if (type.equals("doc_del_trigger")) {
            for (int i = room.docs.size() - 1; i >= 0; i--) {
                if (room.docs.get(i).getAsJsonObject().get("id").equals(message.get("doc_id"))) {
                    room.docs.remove(i);
                }
            }
        } else if (type.equals("media_publish_trigger")) {
            // the speakers: users publishing audio or video
            JsonObject user = message.getAsJsonObject("user").deepCopy();
            user.add("video_on", message.get("video_on"));
            user.add("audio_on", message.get("audio_on"));
            String id = user.get("id").getAsString();
            if (isOn(message, "video_on") || isOn(message, "audio_on")) {
                room.active.put(id, user);
            } else {
                room.active.remove(id);
            }
        } else if (type.equals("presenter_change_trigger")) {
            room.presenter = message.has("presenter_id") ? message.get("presenter_id").getAsString() : null;
        } else if (type.equals("page_add_trigger") || type.equals("page_del_trigger")) {
            // the whiteboard's pages: an added page gets the next id
            JsonArray ids = room.docs.get(0).getAsJsonObject().getAsJsonObject("page_info").getAsJsonArray("page_ids");
            if (type.equals("page_add_trigger")) {
                ids.add(++room.lastPageId);
                message.addProperty("page_id", room.lastPageId);
            } else {
                ids.remove(message.get("page_id"));
            }
        } else if (type.equals("page_change_trigger")) {
            room.page = message.deepCopy();
            room.page.remove("message_type");
        } else if (type.equals("class_start_trigger") || type.equals("class_end_trigger")) {
            room.started = type.equals("class_start_trigger");
        } else if (type.equals("answer_racer_start_trigger") || type.equals("answer_racer_end_trigger")) {
            room.racing = type.equals("answer_racer_start_trigger");
        } else if (type.equals("answer_start_trigger")) {
            // an answerer gets the next id, under which the students' answers are kept
            if (!message.has("id")) {
                message.addProperty("id", String.valueOf(++room.lastAnswerId));
            }
            // the students it goes to
            int students = 0;
            for (Connection connection : room.rooms) {
                students += connection.user.has("type") && connection.user.get("type").getAsInt() == 0 ? 1 : 0;
            }
            message.addProperty("user_count_participate", students);
            room.answer = message.deepCopy();
            room.answers.put(message.get("id").getAsString(), new JsonObject());
        } else if (type.equals("answer_end_trigger")) {
            message.addProperty("time_end", System.currentTimeMillis());
        } else if (type.equals("message_send_forbid_all_trigger")) {
            // the whole room (group 0) or a group muted for duration seconds; 0 or less lifts it
            long duration = message.get("duration").getAsLong();
            room.forbidUntil.put(message.get("group").getAsInt(), System.currentTimeMillis() + Math.max(duration, 0) * 1000);
        } else if (type.equals("bonus_points_add_trigger")) {
            room.points.merge(message.get("to").getAsString(), message.get("points").getAsInt(), Integer::sum);
        } else if (type.equals("h5_records_add_trigger")) {
            room.h5Records.computeIfAbsent(message.get("doc_id").getAsString(), doc -> new JsonArray()).add(message);
        } else if (type.matches("(s_)?shape_(add|update|del)_trigger")) {
            shapes(room, type, message);
        }
    }

    /**
     * Keeps the shapes of a page: an added or updated shape by its id; a deleted one goes, and
     * all of them when the delete names none (ids are comma-separated).
     */
    private static void shapes(Room room, String type, JsonObject message) {
        Map<String, JsonObject> shapes = room.shapes.computeIfAbsent(pageKey(type, message), page -> new LinkedHashMap<>());
        if (type.contains("_del_")) {
            String ids = message.has("shape_id") ? message.get("shape_id").getAsString() : "";
            if (ids.isEmpty()) {
                shapes.clear();
            }
            for (String id : ids.split(",")) {
                shapes.remove(id);
            }
            return;
        }
        JsonArray changed = message.has("shape_list") ? message.getAsJsonArray("shape_list") : new JsonArray();
        if (message.has("shape")) {
            changed.add(message.get("shape"));
        }
        for (JsonElement shape : changed) {
            shapes.put(shape.getAsJsonObject().get("id").getAsString(), shape.getAsJsonObject());
        }
    }

    private static boolean isOn(JsonObject message, String field) {
        return message.has(field) && message.get(field).getAsBoolean();
    }

    /**
     * The chat server: a login gets the kept messages; a message goes to the whole room, or to
     * its sender and receiver when it names one.
     */
    private static void chat(Room room, Connection from, JsonObject message) {
        String type = type(message);
        if (type.equals("login_req")) {
            from.user = message.getAsJsonObject("user");
            room.chats.add(from);
            JsonObject answer = message("login_res");
            JsonArray history = new JsonArray();
            for (JsonObject kept : room.messages) {
                history.add(kept);
            }
            answer.add("message_list", history);
            from.send(answer);
        } else if (type.equals("message_send")) {
            message.addProperty("message_type", "message_receive");
            message.addProperty("id", String.valueOf(++room.lastMessageId));
            message.addProperty("time", System.currentTimeMillis() / 1000);
            String to = message.has("to") ? message.get("to").getAsString() : "-1";
            if (to.equals("-1")) {
                room.messages.add(message);
                if (room.messages.size() > HISTORY) {
                    room.messages.remove(0);
                }
                room.sendAll(room.chats, message, null);
            } else {
                String sender = message.getAsJsonObject("from").get("id").getAsString();
                for (Connection connection : room.chats) {
                    String id = connection.user.get("id").getAsString();
                    if (id.equals(to) || id.equals(sender)) {
                        connection.send(message);
                    }
                }
            }
        } else if (type.equals("message_translate_req")) {
            // translation is a translation engine's work: the text comes back marked with the language asked for
            JsonObject answer = message("message_translate_res");
            answer.add("message_id", message.get("message_id"));
            answer.addProperty("result", "[" + message.get("to").getAsString() + "] " + message.get("text").getAsString());
            from.send(answer);
        } else if (type.endsWith("_trigger")) {
            if (type.equals("message_revoke_trigger")) {
                room.messages.removeIf(kept -> kept.get("id").equals(message.get("message_id")));
            }
            message.addProperty("message_type", type.substring(0, type.length() - "_trigger".length()));
            room.sendAll(room.chats, message, null);
        }
    }

    static final class Room {
        final String id;
        final List<Connection> rooms = new ArrayList<>();
        final List<Connection> chats = new ArrayList<>();
        final Map<String, JsonObject> users = new LinkedHashMap<>();
        final JsonArray docs = new JsonArray();
        final Map<String, JsonObject> broadcasts = new HashMap<>();
        final Map<String, JsonObject> kept = new HashMap<>();
        final Map<String, JsonObject> active = new LinkedHashMap<>();
        final Map<Integer, Integer> groupAwards = new HashMap<>();
        String presenter;
        final List<JsonObject> messages = new ArrayList<>();
        JsonObject page = new JsonObject();
        // users put out by a kick-out that blocks, by number
        final Map<String, JsonObject> blocked = new LinkedHashMap<>();
        // until when the whole room (group 0) and each group are muted
        final Map<Integer, Long> forbidUntil = new HashMap<>();
        // the running answerer, and the answers submitted to each answerer: by id, then by user number
        JsonObject answer;
        final Map<String, JsonObject> answers = new LinkedHashMap<>();
        long lastAnswerId;
        // the points given to each user, by id
        final Map<String, Integer> points = new LinkedHashMap<>();
        // the shapes of each page, by id; the H5 courseware's records of each document
        final Map<String, Map<String, JsonObject>> shapes = new HashMap<>();
        final Map<String, JsonArray> h5Records = new HashMap<>();
        int likes;
        // the live-show room's gifts: the total count of each gift
        final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
        boolean started;
        boolean racing;
        long lastMessageId;
        int lastPageId;

        Room(String id) {
            this.id = id;
            // a room starts with its whiteboard (document "0") on its first page
            JsonObject board = new JsonObject();
            board.addProperty("id", "0");
            board.addProperty("name", "whiteboard");
            JsonObject pages = new JsonObject();
            pages.addProperty("total_pages", 1);
            JsonArray ids = new JsonArray();
            ids.add(0);
            pages.add("page_ids", ids);
            pages.addProperty("url", "https://" + HOST + BOARD);
            board.add("page_info", pages);
            docs.add(board);
            page.addProperty("doc_id", "0");
            page.addProperty("page", 0);
        }

        /**
         * The room's user of that number: its id is kept for the next login.
         */
        JsonObject user(String number, String name, int type) {
            JsonObject user = users.get(number);
            if (user == null) {
                user = new JsonObject();
                // the media server's sessions of a user count on from its id, which ends in 0
                user.addProperty("id", String.valueOf(id.hashCode() & 0xffff) + (users.size() + 1) + "0");
                user.addProperty("number", number);
                users.put(number, user);
            }
            user.addProperty("name", name);
            user.addProperty("type", type);
            return user;
        }

        /**
         * The seconds left of the mute of that group (0: the whole room).
         */
        long forbidLeft(int group) {
            return Math.max(0, (forbidUntil.getOrDefault(group, 0L) - System.currentTimeMillis()) / 1000);
        }

        JsonObject userById(String userId) {
            for (JsonObject user : users.values()) {
                if (user.get("id").getAsString().equals(userId)) {
                    return user;
                }
            }
            return new JsonObject();
        }

        JsonObject userCount() {
            JsonObject count = message("user_count_change");
            count.addProperty("user_count", rooms.size());
            count.addProperty("accumulative_user_count", users.size());
            // the online users of each group
            JsonObject groups = new JsonObject();
            for (Connection connection : rooms) {
                String group = connection.user.has("group") ? connection.user.get("group").getAsString() : "0";
                groups.addProperty(group, (groups.has(group) ? groups.get(group).getAsInt() : 0) + 1);
            }
            count.add("group_cnt", groups);
            return count;
        }

        void sendAll(List<Connection> connections, JsonObject message, Connection except) {
            for (Connection connection : connections) {
                if (connection != except) {
                    connection.send(message);
                }
            }
        }

        /**
         * Sends the message to the room's connections of that user id.
         */
        void sendTo(String userId, JsonObject message) {
            for (Connection connection : rooms) {
                if (connection.user.get("id").getAsString().equals(userId)) {
                    connection.send(message);
                }
            }
        }

        void leave(Connection connection) {
            chats.remove(connection);
            if (rooms.remove(connection)) {
                active.remove(connection.user.get("id").getAsString());
                JsonObject out = message("user_out");
                out.add("user_id", connection.user.get("id"));
                sendAll(rooms, out, null);
                sendAll(rooms, userCount(), null);
            }
        }
    }

    /**
     * One client's socket on the master, room or chat server.
     */
    static final class Connection extends WebSocketListener {
        final String server;
        WebSocket socket;
        Room room;
        JsonObject user;

        Connection(String server) {
            this.server = server;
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
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            synchronized (ROOMS) {
                if (room == null && message.has("class_id")) {
                    room = room(message.get("class_id").getAsString());
                }
                if (Boolean.getBoolean("cloud.log")) {
                    System.out.println("cloud " + server + " <- " + text);
                }
                if (server.equals(MASTER)) {
                    master(this, message);
                } else if (room != null && server.equals(ROOM)) {
                    room(room, this, message);
                } else if (room != null) {
                    chat(room, this, message);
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
            synchronized (ROOMS) {
                if (room != null) {
                    room.leave(this);
                }
            }
        }
    }
}
