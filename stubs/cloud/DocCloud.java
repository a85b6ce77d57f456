// Part of the cloud stand-in: the files that users put into a room (courseware, homework, cloud disk, media courseware, page remarks, chat pictures).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * The live cloud's document calls (appapi/doc/... on the hosts of {@link LiveCloud#hosts()}) and the
 * room server's homework messages. What users upload is kept per room (the cloud disk per user)
 * and served back from www.localhost: the file itself at /doc/file/FID.EXT, its pages at
 * /doc/page/FID_N.png (N from 1), a media courseware's video at /doc/media/FID.mp4. Turning a
 * document into pages is a renderer's work, stood in for here: a picture becomes a one-page
 * document of that picture, any other document a one-page document whose page is a plain
 * placeholder image. What the room's admin set comes from the room-data file (cloud.roomData): a
 * room's ready {@code "documents"} ({@code name}, {@code pages}, {@code size}, {@code remarks} by
 * page index from 0) and {@code "media"} ({@code name}, {@code seconds}, {@code size}), and a
 * user's {@code "cloud_disk"} (files, and folders with their {@code "files"}).
 */
final class DocCloud {
    private static final String BASE = "https://" + LiveCloud.HOST;
    private static final Pattern FILE = Pattern.compile("/doc/file/(\\d+)\\.\\w+");
    private static final Pattern PAGE = Pattern.compile("/doc/page/(\\d+)_(\\d+)\\.png");
    private static final Pattern MEDIA = Pattern.compile("/doc/media/(\\d+)\\.mp4");
    private static final int PAGE_WIDTH = 960;
    private static final int PAGE_HEIGHT = 540;
    private static final int[] PAGE_COLOURS = {0xdfe9f5, 0xe2f2e4, 0xf7ead9};

    private static final List<Kept> KEPT = new ArrayList<>();
    private static final Set<String> LOADED = new HashSet<>();
    private static final Map<String, LiveCloud.Room> ROOMS = new LinkedHashMap<>();
    private static long lastId = 1000;

    private DocCloud() {
    }

    /**
     * A kept file, folder or media courseware.
     */
    private static final class Kept {
        final String id = String.valueOf(++lastId);
        final long created = System.currentTimeMillis() / 1000;
        String kind;
        String room;
        String owner;
        String name;
        String ext = "";
        long size;
        byte[] bytes;
        int width = PAGE_WIDTH;
        int height = PAGE_HEIGHT;
        int pages = 1;
        boolean picture;
        JsonObject remarks = new JsonObject();
        String homeworkId;
        JsonObject user;
        String folder;
        boolean dir;
        int seconds;

        String address() {
            return BASE + "/doc/file/" + id + (ext.isEmpty() ? ".bin" : ext);
        }

        /**
         * An uploaded document or picture: its file id, name, size, the picture's size and address.
         */
        JsonObject document() {
            JsonObject document = field("fid", Long.parseLong(id));
            document.addProperty("name", name);
            document.addProperty("fext", ext);
            document.addProperty("size", size);
            document.addProperty("width", width);
            document.addProperty("height", height);
            document.addProperty("url", address());
            return document;
        }

        /**
         * The document's pages: PREFIX_N.png from N = 1.
         */
        JsonObject pageInfo() {
            JsonObject pages = field("width", width);
            pages.addProperty("height", height);
            pages.addProperty("total_pages", this.pages);
            pages.addProperty("url_prefix", BASE + "/doc/page/" + id);
            pages.addProperty("is_doc", true);
            return pages;
        }

        /**
         * A document of the room, as the room server lists it (its room id is its file id).
         */
        JsonObject roomDocument() {
            JsonObject document = field("id", id);
            document.addProperty("number", id);
            document.addProperty("name", name);
            document.addProperty("ext", ext);
            document.addProperty("size", size);
            document.addProperty("last_modified", created);
            document.add("page_info", pageInfo());
            document.add("remark_info", remarks);
            return document;
        }

        JsonObject homework() {
            JsonObject homework = field("homework_id", homeworkId);
            homework.addProperty("fid", id);
            homework.addProperty("name", name);
            homework.addProperty("fext", ext);
            homework.addProperty("size", size);
            homework.addProperty("bind_source", 0);
            homework.addProperty("last_modified_time", created);
            homework.addProperty("can_preview", true);
            homework.add("user", user);
            return homework;
        }

        JsonObject cloudFile() {
            JsonObject file = field("fid", id);
            file.addProperty("name", name);
            file.addProperty("fext", ext);
            file.addProperty("size", size);
            file.addProperty("file_type", 0);
            file.addProperty("is_dir", dir);
            file.addProperty("is_public", false);
            file.addProperty("create_time", created);
            file.addProperty("finder_id", id);
            if (folder != null) {
                file.addProperty("parent_finder_id", folder);
            }
            return file;
        }

        JsonObject media() {
            JsonObject media = field("number", id);
            media.addProperty("name", name);
            media.addProperty("ext", ext);
            media.addProperty("size", size);
            media.addProperty("last_modified", created);
            JsonObject url = field("url", BASE + "/doc/media/" + id + ".mp4");
            JsonArray urls = new JsonArray();
            urls.add(url);
            JsonObject video = field("fid", id);
            video.add("urls", urls);
            media.add("video_info", video);
            return media;
        }
    }

    static void register() {
        for (String host : LiveCloud.hosts()) {
            CloudStandIn.on(host, "/appapi/doc/", DocCloud::api);
        }
        CloudStandIn.on(LiveCloud.HOST, "/doc/", DocCloud::file);
        LiveCloud.part(DocCloud::handle);
    }

    private static MockResponse api(RecordedRequest request) throws IOException {
        String call = request.getRequestUrl().encodedPath().substring("/appapi/doc/".length());
        boolean multipart = String.valueOf(request.getHeader("Content-Type")).startsWith("multipart/");
        Map<String, Object> params = multipart ? form(request) : new LinkedHashMap<>(CloudStandIn.params(request));
        String room = roomOf(params);
        synchronized (DocCloud.class) {
            switch (call) {
                case "upload":
                    return ok(upload(params, "doc", room).document());
                case "uploadChatFile":
                    return ok(upload(params, "chat", room).document());
                case "uploadHomework":
                    Kept homework = upload(params, "homework", room);
                    homework.homeworkId = "hw" + homework.id;
                    homework.user = new JsonObject();
                    homework.user.addProperty("user_number", (String) params.get("user_number"));
                    homework.user.addProperty("user_name", (String) params.get("user_name"));
                    homework.user.addProperty("user_role", Integer.parseInt((String) params.get("user_role")));
                    return ok(homework.homework());
                case "uploadCloudFile":
                    Kept cloudFile = upload(params, "cloud", room);
                    cloudFile.owner = (String) params.get("user_number");
                    return ok(cloudFile.cloudFile());
                case "getProgress":
                case "getImage":
                    return ok(documents(call, (String) params.get("fids")));
                case "getPPTRemark":
                    return ok(remarks(find(null, null, (String) params.get("fid"))));
                case "downloadHomework":
                    Kept download = findHomework(room, (String) params.get("homework_id"));
                    return download == null ? refuse("homework not found") : ok(field("download_url", download.address()));
                case "deleteHomework":
                    return KEPT.remove(findHomework(room, (String) params.get("homework_id"))) ? ok(null) : refuse("homework not found");
                case "refreshDocList":
                    // the room's clients ask for the homework list again
                    tell(room, LiveCloud.message("homework_sync_notice"));
                    return ok(null);
                case "cloudFileListV2":
                    return ok(cloudFiles(params));
                case "deleteCloudFile":
                    Kept deleted = find("cloud", null, (String) params.get("fid"));
                    if (deleted == null || !deleted.owner.equals(params.get("user_number"))) {
                        return refuse("file not found");
                    }
                    KEPT.removeIf(kept -> kept == deleted || deleted.dir && deleted.id.equals(kept.folder));
                    return ok(null);
                case "getVideoDocList":
                    loadRoom(room);
                    JsonArray videos = new JsonArray();
                    for (Kept kept : KEPT) {
                        if ("media".equals(kept.kind) && room.equals(kept.room)) {
                            videos.add(kept.media());
                        }
                    }
                    return ok(field("list", videos));
                case "deleteVideo":
                    String video = (String) params.get("fid");
                    if (!KEPT.removeIf(kept -> "media".equals(kept.kind) && room.equals(kept.room) && kept.id.equals(video))) {
                        return refuse("video not found");
                    }
                    // the room's teachers fetch the list again
                    JsonObject update = LiveCloud.message("broadcast_receive");
                    update.addProperty("key", "media_doc_update");
                    update.add("value", field("video_id", video));
                    tell(room, update);
                    return ok(field("video_id", video));
                default:
                    return null;
            }
        }
    }

    /**
     * A room-server message: homework_all_req and check_support_req are answered to the sender; a
     * document that a client adds gets its room id, its file's id, before the room server keeps and
     * relays it, with the kept file's size. The room's ready documents join its documents when it is
     * first seen.
     */
    private static boolean handle(LiveCloud.Room room, LiveCloud.Connection from, JsonObject message) {
        String type = LiveCloud.type(message);
        synchronized (DocCloud.class) {
            if (ROOMS.put(room.id, room) == null) {
                loadRoom(room.id);
                for (Kept kept : KEPT) {
                    if ("ready".equals(kept.kind) && room.id.equals(kept.room)) {
                        room.docs.add(kept.roomDocument());
                    }
                }
            }
            if (type.equals("doc_add_trigger") && !message.getAsJsonObject("doc").has("id")) {
                JsonObject doc = message.getAsJsonObject("doc");
                doc.add("id", doc.get("number"));
                Kept file = doc.has("number") ? find(null, null, doc.get("number").getAsString()) : null;
                if (file != null) {
                    doc.addProperty("size", file.size);
                }
            } else if (type.equals("homework_all_req") && from != null) {
                from.send(homeworkPage(room.id, message));
                return true;
            } else if (type.equals("check_support_req") && from != null) {
                JsonObject answer = LiveCloud.message("check_support_res");
                answer.add("support_status", field("homework", true));
                from.send(answer);
                return true;
            }
        }
        return false;
    }

    /**
     * A page of the room's homework in the order the clients keep it (teachers' and assistants'
     * first, then older first), after the cursor's homework, with names holding the keyword; a
     * student sees the teachers' and assistants' homework and their own.
     */
    private static JsonObject homeworkPage(String room, JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        boolean student = user.get("user_role").getAsInt() == 0;
        String keyword = request.has("keyword") ? request.get("keyword").getAsString() : "";
        List<Kept> list = new ArrayList<>();
        for (Kept kept : KEPT) {
            if (!"homework".equals(kept.kind) || !room.equals(kept.room) || !has(kept.name, keyword)) {
                continue;
            }
            boolean byTeacher = kept.user.get("user_role").getAsInt() != 0;
            if (!student || byTeacher || kept.user.get("user_number").equals(user.get("user_number"))) {
                int at = 0;
                while (at < list.size() && (list.get(at).user.get("user_role").getAsInt() != 0 || !byTeacher)) {
                    at++;
                }
                list.add(at, kept);
            }
        }
        int start = 0;
        if (request.has("cursor") && request.get("cursor").isJsonObject()) {
            String after = request.getAsJsonObject("cursor").get("homework_id").getAsString();
            for (int i = 0; i < list.size(); i++) {
                start = list.get(i).homeworkId.equals(after) ? i + 1 : start;
            }
        }
        int end = Math.min(list.size(), start + request.get("page_size").getAsInt());
        JsonArray page = new JsonArray();
        for (Kept kept : list.subList(start, end)) {
            page.add(kept.homework());
        }
        JsonObject answer = LiveCloud.message("homework_all_res");
        answer.add("homework_list", page);
        answer.addProperty("has_more", end < list.size());
        answer.addProperty("keyword", keyword);
        answer.addProperty("total_count", list.size());
        return answer;
    }

    /**
     * getImage: each document's pages; getProgress: each document's rendering, done at upload.
     */
    private static JsonElement documents(String call, String fids) {
        JsonObject documents = new JsonObject();
        for (String fid : fids == null ? new String[0] : fids.split(",")) {
            Kept kept = find(null, null, fid.trim());
            if (kept == null) {
                continue;
            }
            if (call.equals("getProgress")) {
                JsonObject progress = field("fid", kept.id);
                progress.addProperty("progress", 100);
                progress.addProperty("error_type", 0);
                documents.add(kept.id, progress);
            } else {
                JsonObject pages = kept.pageInfo();
                pages.addProperty("fid", kept.id);
                pages.add("remark_info", kept.remarks);
                JsonArray images = new JsonArray();
                images.add(pages);
                documents.add(kept.id, images);
            }
        }
        return documents.size() == 0 && call.equals("getProgress") ? JsonNull.INSTANCE : documents;
    }

    private static JsonObject remarks(Kept document) {
        JsonArray remarks = new JsonArray();
        for (Map.Entry<String, JsonElement> remark : document == null ? new JsonObject().entrySet() : document.remarks.entrySet()) {
            JsonObject item = field("page", remark.getKey());
            item.add("remark", remark.getValue());
            remarks.add(item);
        }
        return field("remark", remarks);
    }

    /**
     * A page of the user's cloud disk: the folder's files (parent_finder_id, empty for the top), or
     * every file and folder whose name holds the query.
     */
    private static JsonObject cloudFiles(Map<String, Object> params) {
        String owner = (String) params.get("user_number");
        loadUser(owner);
        String query = (String) params.get("query");
        String folder = (String) params.get("parent_finder_id");
        List<Kept> list = new ArrayList<>();
        for (Kept kept : KEPT) {
            if ("cloud".equals(kept.kind) && owner.equals(kept.owner)
                    && (query != null ? has(kept.name, query) : String.valueOf(kept.folder).equals(folder == null || folder.isEmpty() ? "null" : folder))) {
                list.add(kept);
            }
        }
        int size = Integer.parseInt((String) params.get("page_size"));
        int start = Math.min(list.size(), (Integer.parseInt((String) params.get("page")) - 1) * size);
        JsonArray page = new JsonArray();
        for (Kept kept : list.subList(start, Math.min(list.size(), start + size))) {
            page.add(kept.cloudFile());
        }
        JsonObject answer = field("list", page);
        answer.addProperty("total", list.size());
        return answer;
    }

    /**
     * The uploaded file (the part that names a file) kept as a room's file of that kind.
     */
    private static Kept upload(Map<String, Object> params, String kind, String room) throws IOException {
        Kept kept = new Kept();
        kept.kind = kind;
        kept.room = room;
        for (Map.Entry<String, Object> part : params.entrySet()) {
            if (part.getValue() instanceof byte[]) {
                kept.bytes = (byte[]) part.getValue();
                kept.name = (String) params.get(part.getKey() + ".filename");
            }
        }
        if (kept.bytes == null) {
            throw new IOException("no file in the upload");
        }
        int dot = kept.name.lastIndexOf('.');
        kept.ext = dot < 0 ? "" : kept.name.substring(dot).toLowerCase(Locale.ROOT);
        kept.size = kept.bytes.length;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(kept.bytes));
        if (image != null) {
            kept.picture = true;
            kept.width = image.getWidth();
            kept.height = image.getHeight();
        }
        KEPT.add(kept);
        return kept;
    }

    /**
     * The room's ready documents and media courseware from the room-data file, once.
     */
    private static void loadRoom(String room) {
        if (!LOADED.add("room " + room)) {
            return;
        }
        JsonObject data = RoomData.room(room);
        for (String kind : new String[]{"documents", "media"}) {
            for (JsonElement item : data.has(kind) ? data.getAsJsonArray(kind) : new JsonArray()) {
                Kept kept = admin(item.getAsJsonObject(), kind.equals("media") ? "media" : "ready");
                kept.room = room;
            }
        }
    }

    /**
     * The user's cloud disk from the room-data file, once: its files, and its folders with theirs.
     */
    private static void loadUser(String number) {
        if (!LOADED.add("user " + number)) {
            return;
        }
        JsonObject data = RoomData.user(number);
        for (JsonElement item : data.has("cloud_disk") ? data.getAsJsonArray("cloud_disk") : new JsonArray()) {
            Kept kept = admin(item.getAsJsonObject(), "cloud");
            kept.owner = number;
            kept.dir = item.getAsJsonObject().has("files");
            for (JsonElement file : kept.dir ? item.getAsJsonObject().getAsJsonArray("files") : new JsonArray()) {
                Kept inside = admin(file.getAsJsonObject(), "cloud");
                inside.owner = number;
                inside.folder = kept.id;
            }
        }
    }

    private static Kept admin(JsonObject item, String kind) {
        Kept kept = new Kept();
        kept.kind = kind;
        kept.name = item.get("name").getAsString();
        int dot = kept.name.lastIndexOf('.');
        kept.ext = dot < 0 ? "" : kept.name.substring(dot).toLowerCase(Locale.ROOT);
        kept.size = item.has("size") ? item.get("size").getAsLong() : 0;
        kept.pages = item.has("pages") ? item.get("pages").getAsInt() : 1;
        kept.seconds = item.has("seconds") ? item.get("seconds").getAsInt() : 0;
        if (item.has("remarks")) {
            kept.remarks = item.getAsJsonObject("remarks");
        }
        KEPT.add(kept);
        return kept;
    }

    private static Kept find(String kind, String room, String id) {
        for (Kept kept : KEPT) {
            if (kept.id.equals(id) && (kind == null || kind.equals(kept.kind)) && (room == null || room.equals(kept.room))) {
                return kept;
            }
        }
        return null;
    }

    private static Kept findHomework(String room, String homeworkId) {
        for (Kept kept : KEPT) {
            if ("homework".equals(kept.kind) && room.equals(kept.room) && kept.homeworkId.equals(homeworkId)) {
                return kept;
            }
        }
        return null;
    }

    /**
     * The room of a call: its room_id, or the room of its token (ROOM:USER, as room entry gives it).
     */
    private static String roomOf(Map<String, Object> params) {
        Object room = params.get("room_id");
        Object token = params.get("token");
        return room != null ? (String) room : token != null ? ((String) token).replaceFirst(":.*", "") : "";
    }

    /**
     * Sends the message to the room's connections on the room server.
     */
    private static void tell(String room, JsonObject message) {
        LiveCloud.Room live = ROOMS.get(room);
        if (live != null) {
            live.sendAll(new ArrayList<>(live.rooms), message, null);
        }
    }

    /**
     * A kept file, a document's page or a media courseware's video.
     */
    private static MockResponse file(RecordedRequest request) throws IOException {
        String path = request.getRequestUrl().encodedPath();
        Matcher file = FILE.matcher(path);
        Matcher page = PAGE.matcher(path);
        Matcher media = MEDIA.matcher(path);
        synchronized (DocCloud.class) {
            if (file.matches() && find(null, null, file.group(1)) != null && find(null, null, file.group(1)).bytes != null) {
                Kept kept = find(null, null, file.group(1));
                return MediaFiles.ranged(request, kept.bytes, type(kept));
            } else if (page.matches() && find(null, null, page.group(1)) != null) {
                Kept kept = find(null, null, page.group(1));
                int number = Integer.parseInt(page.group(2));
                if (number < 1 || number > kept.pages) {
                    return null;
                }
                byte[] image = kept.picture ? kept.bytes : MediaFiles.png(kept.width, kept.height, PAGE_COLOURS[(number - 1) % PAGE_COLOURS.length]);
                return new MockResponse().setHeader("Content-Type", kept.picture ? type(kept) : "image/png").setBody(new Buffer().write(image));
            } else if (media.matches() && find("media", null, media.group(1)) != null) {
                Kept kept = find("media", null, media.group(1));
                return MediaFiles.ranged(request, MediaFiles.mp4(Math.max((int) kept.size, 1024), kept.seconds), "video/mp4");
            }
        }
        return null;
    }

    private static String type(Kept kept) {
        switch (kept.ext) {
            case ".png":
                return "image/png";
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".pdf":
                return "application/pdf";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * The fields of a multipart form; a file part's bytes under its name, and its file name under
     * NAME.filename.
     */
    private static Map<String, Object> form(RecordedRequest request) throws IOException {
        Map<String, Object> fields = new LinkedHashMap<>();
        String type = request.getHeader("Content-Type");
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        ByteString boundary = ByteString.encodeUtf8(delimiter);
        ByteString next = ByteString.encodeUtf8("\r\n" + delimiter);
        Buffer body = request.getBody().clone();
        body.skip(body.indexOf(boundary) + boundary.size());
        while (body.size() > 2 && !body.rangeEquals(0, ByteString.encodeUtf8("--"))) {
            body.skip(2);
            String headers = body.readUtf8(body.indexOf(ByteString.encodeUtf8("\r\n\r\n")));
            body.skip(4);
            byte[] content = body.readByteArray(body.indexOf(next));
            body.skip(next.size());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                fields.put(name.group(1), content);
                fields.put(name.group(1) + ".filename", fileName.group(1));
            } else {
                fields.put(name.group(1), new String(content, java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static boolean has(String name, String keyword) {
        return keyword == null || name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static JsonObject field(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(name, (JsonElement) value);
        } else if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else {
            object.addProperty(name, String.valueOf(value));
        }
        return object;
    }

    private static MockResponse ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "");
        result.add("data", data == null ? new JsonObject() : data);
        return CloudStandIn.json(result.toString());
    }

    private static MockResponse refuse(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("msg", message);
        result.add("data", JsonNull.INSTANCE);
        return CloudStandIn.json(result.toString());
    }
}
