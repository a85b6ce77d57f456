// Part of the cloud stand-in: what a live room's admin sets and what the room's services keep.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The room services of the live cloud, on each of its web hosts ({@link LiveCloud#hosts()}), and a
 * part of its room server. What the room's admin sets comes from the room's object in the
 * room-data file ({@link RoomData}, the setting {@code cloud.roomData}):
 * <ul>
 * <li>{@code "quick_replies": {"0": [...], "1": [...]}}: the chat's quick replies by role (0
 * students, 1 the others);</li>
 * <li>{@code "questionnaire": {"title": ..., "questions": [...]}}: the questionnaire asked before
 * class, its page served here; a device that sent it is not asked again;</li>
 * <li>{@code "products": [...]}: the goods on sale (the fields of a product: id, name, order, price,
 * discount_price, img_url, buy_url), served page by page;</li>
 * <li>{@code "warming_up_videos": {"seconds": [...], "is_loop": ...}}: the warm-up videos before
 * class, each an MP4 of that length served here;</li>
 * <li>{@code "has_playback": true}: the room has the playback of an earlier class;</li>
 * <li>{@code "study_room": {"tip": {"title": ..., "content": ...}, "mode": ...}}: a study room's tip
 * and its study mode until a teacher changes it (without them: an empty tip and self study).</li>
 * </ul>
 * The switches that the client reads from the room entry (class_sub_type, is_long_term,
 * have_coach_assistant, the partner's cloud_record_type, enable_red_packet,
 * self_study_teach_outside) are set in the room's "enter" object. What users send is kept: a
 * customcast value sent with cache, whether the room was recorded, the red packets, the study
 * room's mode, hang-ups and tutoring, and the students' questions to the coach with the coach's
 * answers (a command_send "coach_answer_question" to the student).
 */
final class RoomServiceCloud {
    private static final String WARM_UP = "/live/warmup/";
    private static final Pattern WARM_UP_FILE = Pattern.compile("/live/warmup/(\\d+)_(\\d+)\\.mp4");
    private static final String QUESTIONNAIRE = "/web/questionnaire/";
    private static final Map<String, Kept> KEPT = new HashMap<>();
    private static int lastId;

    private RoomServiceCloud() {
    }

    static void register() {
        for (String host : LiveCloud.hosts()) {
            CloudStandIn.on(host, "/appapi/room/getChatQuickReplyList", RoomServiceCloud::quickReplies);
            CloudStandIn.on(host, "/appapi/questionnaire/isNeedFill", RoomServiceCloud::questionnaire);
            CloudStandIn.on(host, QUESTIONNAIRE, RoomServiceCloud::questionnairePage);
            CloudStandIn.on(host, "/appapi/room/getRoomGoodsList", RoomServiceCloud::goods);
            CloudStandIn.on(host, "/appapi/video/getWarmingUpVideoList", RoomServiceCloud::warmingUpVideos);
            CloudStandIn.on(host, "/appapi/room/getPlaybackStatus", RoomServiceCloud::playbackStatus);
            CloudStandIn.on(host, "/web/red_package/create", RoomServiceCloud::redPacket);
            CloudStandIn.on(host, "/appapi/room/getSelfStudyTip", RoomServiceCloud::studyTip);
            CloudStandIn.on(host, "/appapi/coach/", RoomServiceCloud::coach);
        }
        CloudStandIn.on(LiveCloud.HOST, WARM_UP, RoomServiceCloud::warmingUpFile);
        LiveCloud.part(RoomServiceCloud::room);
    }

    /**
     * What the stand-in keeps of a room.
     */
    private static final class Kept {
        final Map<String, JsonElement> customcasts = new HashMap<>();
        final Set<String> questionnaireSent = new HashSet<>();
        final List<JsonObject> redPackets = new ArrayList<>();
        final Map<String, List<JsonObject>> questions = new HashMap<>();
        final Map<String, Long> entered = new LinkedHashMap<>();
        final Map<String, String> names = new HashMap<>();
        final Map<String, Integer> hangUps = new HashMap<>();
        final List<JsonObject> tutoring = new ArrayList<>();
        boolean recorded;
        long classStart;
        JsonElement studyMode;
    }

    private static Kept kept(String roomId) {
        Kept kept = KEPT.get(roomId);
        if (kept == null) {
            kept = new Kept();
            KEPT.put(roomId, kept);
        }
        return kept;
    }

    private static JsonObject object(JsonObject owner, String field) {
        return owner.has(field) && owner.get(field).isJsonObject() ? owner.getAsJsonObject(field) : new JsonObject();
    }

    private static JsonArray array(JsonObject owner, String field) {
        return owner.has(field) && owner.get(field).isJsonArray() ? owner.getAsJsonArray(field) : new JsonArray();
    }

    private static MockResponse result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        result.add("data", data);
        return CloudStandIn.json(result);
    }

    private static int number(String value, int otherwise) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : otherwise;
    }

    /**
     * The room's quick replies for the role of the request (room_id, role).
     */
    private static MockResponse quickReplies(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        JsonObject data = new JsonObject();
        data.add("list", array(object(RoomData.room(params.get("room_id")), "quick_replies"), String.valueOf(params.get("role"))));
        return result(0, "", data);
    }

    /**
     * Whether the device (uuid) is to fill in the room's questionnaire, and its page.
     */
    private static MockResponse questionnaire(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        String roomId = params.get("room_id");
        boolean asked = RoomData.room(roomId).has("questionnaire");
        synchronized (KEPT) {
            asked = asked && !kept(roomId).questionnaireSent.contains(params.get("uuid"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_need_fill", asked);
        data.addProperty("question_url", asked ? "https://" + request.getHeader("Host").replaceFirst(":\\d+$", "")
                + QUESTIONNAIRE + roomId + "?uuid=" + params.get("uuid") : "");
        return result(0, "", data);
    }

    /**
     * The questionnaire's page (/web/questionnaire/ROOM?uuid=DEVICE): its questions in a form; the
     * form sent back marks the device's questionnaire as filled in and closes the dialog
     * (app.close, which the dialog's page bridge gives).
     */
    private static MockResponse questionnairePage(RecordedRequest request) {
        String roomId = request.getRequestUrl().encodedPath().substring(QUESTIONNAIRE.length());
        JsonObject questionnaire = object(RoomData.room(roomId), "questionnaire");
        if (questionnaire.size() == 0) {
            return null;
        }
        String uuid = CloudStandIn.params(request).get("uuid");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        if ("POST".equals(request.getMethod())) {
            synchronized (KEPT) {
                kept(roomId).questionnaireSent.add(uuid);
            }
            page.append("<p>提交成功</p><script>app.close(true)</script>");
        } else {
            page.append("<h3>").append(html(questionnaire, "title")).append("</h3><form method=\"post\">");
            JsonArray questions = array(questionnaire, "questions");
            for (int i = 0; i < questions.size(); i++) {
                page.append("<p>").append(html(questions.get(i).getAsString())).append("</p><textarea name=\"answer")
                        .append(i).append("\"></textarea>");
            }
            page.append("<p><button type=\"submit\">提交</button></p></form>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page.append("</body></html>").toString());
    }

    private static String html(JsonObject owner, String field) {
        return owner.has(field) ? html(owner.get(field).getAsString()) : "";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A page of the room's products (room_id, page counted from 0, page_size) and their total.
     */
    private static MockResponse goods(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        JsonArray products = array(RoomData.room(params.get("room_id")), "products");
        int size = number(params.get("page_size"), 0);
        size = size > 0 ? size : Math.max(products.size(), 1);
        JsonArray page = new JsonArray();
        for (int i = number(params.get("page"), 0) * size; i < products.size() && page.size() < size; i++) {
            page.add(products.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.addProperty("total", products.size());
        return result(0, "", data);
    }

    /**
     * The room's warm-up videos (room_id), each at this cloud's address of its MP4 file.
     */
    private static MockResponse warmingUpVideos(RecordedRequest request) {
        String roomId = CloudStandIn.params(request).get("room_id");
        JsonObject videos = object(RoomData.room(roomId), "warming_up_videos");
        JsonArray list = new JsonArray();
        for (int i = 0; i < array(videos, "seconds").size(); i++) {
            JsonObject video = new JsonObject();
            video.addProperty("url", "https://" + LiveCloud.HOST + WARM_UP + roomId + "_" + i + ".mp4");
            list.add(video);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("index", 0);
        data.addProperty("is_loop", videos.has("is_loop") && videos.get("is_loop").getAsBoolean());
        data.addProperty("is_playing", false);
        return result(0, "", data);
    }

    /**
     * A warm-up video's MP4 file (ROOM_INDEX.mp4), of the length that the room-data file gives.
     */
    private static MockResponse warmingUpFile(RecordedRequest request) throws Exception {
        Matcher matcher = WARM_UP_FILE.matcher(request.getRequestUrl().encodedPath());
        if (!matcher.matches()) {
            return null;
        }
        JsonArray seconds = array(object(RoomData.room(matcher.group(1)), "warming_up_videos"), "seconds");
        int index = Integer.parseInt(matcher.group(2));
        if (index >= seconds.size()) {
            return null;
        }
        return MediaFiles.ranged(request, MediaFiles.mp4(16 * 1024, seconds.get(index).getAsInt()), "video/mp4");
    }

    /**
     * The room's playback (room_id): 2 when the room has an earlier class's playback, 1 (being made)
     * when it was recorded here, else 0; and whether the class is a long-term one.
     */
    private static MockResponse playbackStatus(RecordedRequest request) {
        String roomId = CloudStandIn.params(request).get("room_id");
        JsonObject room = RoomData.room(roomId);
        int status;
        synchronized (KEPT) {
            status = room.has("has_playback") && room.get("has_playback").getAsBoolean() ? 2 : kept(roomId).recorded ? 1 : 0;
        }
        JsonObject classData = object(object(room, "enter"), "class_data");
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("is_long_term", classData.has("is_long_term") && classData.get("is_long_term").getAsBoolean());
        return result(0, "", data);
    }

    /**
     * A teacher's red packet (room_id, count, amount, time_length, user): kept under a new id.
     */
    private static MockResponse redPacket(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        int count = number(params.get("count"), 0);
        int amount = number(params.get("amount"), 0);
        if (count <= 0 || amount < count || number(params.get("time_length"), 0) <= 0) {
            return result(1, "参数错误", null);
        }
        JsonObject packet = new JsonObject();
        synchronized (KEPT) {
            packet.addProperty("package_id", ++lastId);
            packet.addProperty("count", count);
            packet.addProperty("amount", amount);
            packet.addProperty("time_length", number(params.get("time_length"), 0));
            packet.add("user", JsonParser.parseString(String.valueOf(params.get("user"))));
            kept(params.get("room_id")).redPackets.add(packet);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.add("package_id", packet.get("package_id"));
        return result(0, "", data);
    }

    /**
     * A study room's tip (room_id).
     */
    private static MockResponse studyTip(RecordedRequest request) {
        String roomId = CloudStandIn.params(request).get("room_id");
        if (!isStudyRoom(roomId)) {
            return result(1, "not a study room", null);
        }
        JsonObject studyRoom = object(RoomData.room(roomId), "study_room");
        // a study room whose admin wrote no tip has an empty one
        JsonObject tip = new JsonObject();
        tip.addProperty("title", "");
        tip.addProperty("content", "");
        JsonObject data = new JsonObject();
        data.add("tip", studyRoom.has("tip") ? studyRoom.get("tip") : tip);
        return result(0, "", data);
    }

    /**
     * Whether the room is a study room: the class_sub_type 1 of its entry's class_data.
     */
    private static boolean isStudyRoom(String roomId) {
        JsonObject classData = object(object(RoomData.room(roomId), "enter"), "class_data");
        return classData.has("class_sub_type") && classData.get("class_sub_type").getAsInt() == 1;
    }

    /**
     * A student's questions to the room's coach (room_id, student_number): storeQuestion keeps one
     * (question_content, pic[N]), recallQuestion takes back the unanswered one, getQuestionNotAnswer
     * gives it (an empty list when there is none), getQuestionAndAnswerList gives them all with
     * their answers.
     */
    private static MockResponse coach(RecordedRequest request) {
        String call = request.getRequestUrl().encodedPath().substring("/appapi/coach/".length());
        Map<String, String> params = CloudStandIn.params(request);
        synchronized (KEPT) {
            List<JsonObject> questions = kept(params.get("room_id")).questions
                    .computeIfAbsent(String.valueOf(params.get("student_number")), number -> new ArrayList<>());
            JsonObject unanswered = null;
            for (JsonObject question : questions) {
                unanswered = question.has("answer_content") ? unanswered : question;
            }
            if (call.equals("storeQuestion")) {
                JsonObject question = new JsonObject();
                question.addProperty("id", String.valueOf(++lastId));
                question.addProperty("question_content", params.get("question_content"));
                JsonArray pictures = new JsonArray();
                for (int i = 0; params.containsKey("pic[" + i + "]"); i++) {
                    pictures.add(params.get("pic[" + i + "]"));
                }
                question.add("question_pic", pictures);
                question.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                questions.add(question);
                return result(0, "", null);
            } else if (call.equals("recallQuestion")) {
                questions.remove(unanswered);
                return result(0, "", null);
            } else if (call.equals("getQuestionNotAnswer")) {
                return result(0, "", unanswered != null ? unanswered : new JsonArray());
            } else if (call.equals("getQuestionAndAnswerList")) {
                JsonArray list = new JsonArray();
                for (JsonObject question : questions) {
                    list.add(question);
                }
                return result(0, "", list);
            }
        }
        return null;
    }

    /**
     * The room server's part: the customcast cache, the recording, the study room's statuses and
     * tutoring, and the coach's answers.
     */
    private static boolean room(LiveCloud.Room room, LiveCloud.Connection from, JsonObject message) {
        String type = LiveCloud.type(message);
        synchronized (KEPT) {
            Kept kept = kept(room.id);
            if (type.equals("login_req")) {
                JsonObject user = message.getAsJsonObject("user");
                String number = user.get("number").getAsString();
                kept.entered.putIfAbsent(number, System.currentTimeMillis());
                kept.names.put(number, user.has("name") ? user.get("name").getAsString() : "");
            } else if (type.equals("class_start_trigger") || type.equals("class_end_trigger")) {
                kept.classStart = type.equals("class_start_trigger") ? System.currentTimeMillis() / 1000 : 0;
            } else if (type.equals("customcast_send")) {
                JsonObject options = object(message, "options");
                if (options.has("cache") && options.get("cache").getAsBoolean()) {
                    kept.customcasts.put(message.get("key").getAsString(), message.get("value").deepCopy());
                }
            } else if (type.equals("customcast_cache_req")) {
                // a key that was never cached gets no answer
                JsonElement value = kept.customcasts.get(message.get("key").getAsString());
                if (value != null && from != null) {
                    JsonObject answer = LiveCloud.message("customcast_cache_res");
                    answer.add("key", message.get("key"));
                    answer.add("value", value);
                    from.send(answer);
                }
                return true;
            } else if (type.equals("broadcast_send") && message.has("key") && "cloud_record".equals(message.get("key").getAsString())) {
                JsonObject value = object(message, "value");
                kept.recorded |= value.has("status") && value.get("status").getAsInt() == 1;
            } else if (type.equals("cloud_record_command_send")) {
                // the recording server takes the command (start_processing: a new recording)
                JsonObject answer = LiveCloud.message("cloud_record_command_accept");
                answer.add("command", message.get("command"));
                if (from != null) {
                    from.send(answer);
                }
                return true;
            } else if (type.equals("study_room_change_trigger")) {
                kept.studyMode = message.get("status");
            } else if (type.equals("study_room_hang_up_trigger")) {
                kept.hangUps.put(message.get("user_number").getAsString(), message.get("is_hang_up").getAsInt());
            } else if (type.equals("study_room_tutor_start_trigger")) {
                message.addProperty("tutor_id", String.valueOf(++lastId));
                JsonObject tutoring = message.deepCopy();
                tutoring.remove("message_type");
                tutoring.addProperty("tutor_state", 1);
                kept.tutoring.add(tutoring);
            } else if (type.equals("study_room_tutor_end_trigger")) {
                kept.tutoring.removeIf(tutoring -> tutoring.get("tutor_id").equals(message.get("tutor_id")));
            } else if (type.equals("study_room_tutor_apply_req") || type.equals("study_room_tutor_apply_res")) {
                // a tutoring application and its answer go to the user they name
                room.sendTo(message.get("to").getAsString(), message);
                return true;
            } else if (type.endsWith("_req") && type.startsWith("study_room_") && from != null) {
                return studyRoom(room, kept, from, type);
            } else if (type.equals("command_send") && "coach_answer_question".equals(
                    object(message, "data").has("command_type") ? object(message, "data").get("command_type").getAsString() : "")) {
                answer(room, kept, message);
            }
        }
        return false;
    }

    /**
     * A study room's statuses asked for: the seats' study marks, the mode and start time, the
     * running tutoring.
     */
    private static boolean studyRoom(LiveCloud.Room room, Kept kept, LiveCloud.Connection from, String type) {
        JsonObject answer = LiveCloud.message(type.substring(0, type.length() - "_req".length()) + "_res");
        if (type.equals("study_room_active_user_status_req")) {
            Map<String, String> online = new HashMap<>();
            for (LiveCloud.Connection connection : room.rooms) {
                online.put(connection.user.get("number").getAsString(), connection.user.get("id").getAsString());
            }
            JsonArray users = new JsonArray();
            for (Map.Entry<String, Long> entered : kept.entered.entrySet()) {
                String number = entered.getKey();
                JsonObject user = new JsonObject();
                user.addProperty("user_number", number);
                user.addProperty("user_name", kept.names.get(number));
                user.addProperty("duration", (System.currentTimeMillis() - entered.getValue()) / 1000);
                user.addProperty("is_active", online.containsKey(number) && room.active.containsKey(online.get(number)) ? 1 : 0);
                boolean tutored = false;
                for (JsonObject tutoring : kept.tutoring) {
                    tutored |= tutoring.get("from").getAsString().equals(online.get(number)) || tutoring.get("to").getAsString().equals(online.get(number));
                }
                user.addProperty("is_tutor", tutored ? 1 : 0);
                user.addProperty("is_leave", online.containsKey(number) ? 0 : 1);
                user.addProperty("is_hang_up", kept.hangUps.getOrDefault(number, 0));
                users.add(user);
            }
            answer.add("user_list", users);
        } else if (type.equals("study_room_status_req")) {
            JsonObject studyRoom = object(RoomData.room(room.id), "study_room");
            // until the admin or a teacher sets one, a study room is in self study (1), any other room in none (0)
            answer.add("status", kept.studyMode != null ? kept.studyMode : studyRoom.has("mode") ? studyRoom.get("mode")
                    : new JsonPrimitive(isStudyRoom(room.id) ? 1 : 0));
            // when class began, else when the asker's entry answer scheduled it to begin
            answer.addProperty("start_time", kept.classStart > 0 ? kept.classStart
                    : LiveCloud.scheduledStart(room.id, from.user.get("number").getAsString()) / 1000);
        } else if (type.equals("study_room_tutor_group_req")) {
            JsonArray group = new JsonArray();
            for (JsonObject tutoring : kept.tutoring) {
                group.add(tutoring);
            }
            answer.add("tutor_group", group);
        } else {
            return false;
        }
        from.send(answer);
        return true;
    }

    /**
     * The coach's answer (data.value: answer_content, answer_assistant_name, answer_pic) to the
     * unanswered question of the student that the command goes to.
     */
    private static void answer(LiveCloud.Room room, Kept kept, JsonObject message) {
        JsonObject value = object(object(message, "data"), "value");
        for (JsonObject user : room.users.values()) {
            if (message.has("to") && user.get("id").getAsString().equals(message.get("to").getAsString())) {
                for (JsonObject question : kept.questions.getOrDefault(user.get("number").getAsString(), new ArrayList<>())) {
                    if (!question.has("answer_content")) {
                        question.addProperty("answer_content", value.has("answer_content") ? value.get("answer_content").getAsString() : "");
                        question.addProperty("answer_assistant_name", value.has("answer_assistant_name") ? value.get("answer_assistant_name").getAsString() : "");
                        question.add("answer_pic", value.has("answer_pic") ? value.get("answer_pic") : new JsonArray());
                    }
                }
            }
        }
    }
}
