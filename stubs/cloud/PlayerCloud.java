// Stand-in for the video and playback cloud: video and playback room info, their media, signal and document files.
package cloud;

import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The player cloud at https://www.localhost/ (BJYPlayerSDK.customEnvironmentSuffix = "localhost"),
 * and at the partners' domains of the setting cloud.partners.
 * Everything it answers is made from the request: a video or room id gives a recording of
 * {@link #DURATION} seconds in two definitions, one document of {@link #PAGES} pages that the
 * teacher turns every 20 seconds, and a chat message every 10 seconds.
 */
final class PlayerCloud {
    static final String HOST = "www." + CloudStandIn.DOMAIN;
    private static final String BASE = "https://" + HOST;
    static final int DURATION = 60;
    static final int PAGES = 3;
    private static final String[][] DEFINITIONS = {{"low", "标清", "16"}, {"high", "高清", "32"}};
    private static final Pattern MEDIA = Pattern.compile("/vod/media/(\\d+)_(\\w+)\\.mp4");
    private static final Pattern PAGE = Pattern.compile("/playback/doc/\\d+_(\\d+)\\.png");
    private static final int[] PAGE_COLOURS = {0x3366cc, 0x339966, 0xcc6633};
    private static final Pattern SIGNAL = Pattern.compile("/playback/signal/(\\d+)/(all|chat)\\.json");

    private PlayerCloud() {
    }

    static void register() {
        // the info calls at www.localhost, and at PARTNER.at.localhost for each partner's domain of
        // the setting cloud.partners (BJYPlayerSDK.CUSTOM_DOMAIN, which the JS side sets)
        List<String> hosts = new ArrayList<>(Collections.singletonList(HOST));
        for (String partner : System.getProperty("cloud.partners", "").split(",")) {
            if (!partner.trim().isEmpty()) {
                hosts.add(partner.trim() + ".at." + CloudStandIn.DOMAIN);
            }
        }
        for (String host : hosts) {
            CloudStandIn.on(host, "/vod/video/getPlayUrl", PlayerCloud::videoInfo);
            CloudStandIn.on(host, "/appapi/playback/getPlayInfo", PlayerCloud::roomInfo);
            CloudStandIn.on(host, "/appapi/playback/getExpressionInfo", request -> CloudStandIn.json(
                    result(0, "", Collections.singletonMap("expression", Collections.emptyList()))));
            CloudStandIn.on(host, "/appapi/playback/getRoomOutline", PlayerCloud::outline);
        }
        // the files that the answers name, and the reports, at www.localhost
        CloudStandIn.on(HOST, "/appapi/report/sdkreport", request -> CloudStandIn.json(result(0, "", null)));
        CloudStandIn.on(HOST, "/vod/media/", PlayerCloud::media);
        CloudStandIn.on(HOST, "/playback/signal/", PlayerCloud::signal);
        CloudStandIn.on(HOST, "/playback/doc/", PlayerCloud::page);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", message);
        result.put("data", data);
        return result;
    }

    private static MockResponse refuse(String message) {
        return CloudStandIn.json(result(1, message, null));
    }

    /**
     * A video's info: vid and token; its play addresses name this cloud's media files, and its
     * partner settings the address that the player's reports go to.
     */
    private static MockResponse videoInfo(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        String vid = params.get("vid");
        // Any non-empty token is taken here, whatever its value; the real player cloud refuses a
        // token that it did not issue for this video.
        if (vid == null || !vid.matches("\\d+") || isEmpty(params.get("token"))) {
            return refuse("视频不存在或 token 无效");
        }
        return CloudStandIn.json(result(0, "", video(Long.parseLong(vid), "视频 " + vid)));
    }

    private static Map<String, Object> video(long id, String title) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("video_id", id);
        video.put("guid", "video-" + id);
        video.put("duration", DURATION);
        video.put("report_interval", 120);
        video.put("vod_default_definition", "high");
        video.put("playback_default_definition", "high");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("video_id", id);
        info.put("title", title);
        video.put("video_info", info);
        List<Map<String, Object>> definitions = new ArrayList<>();
        Map<String, Object> playInfo = new LinkedHashMap<>();
        for (String[] definition : DEFINITIONS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", definition[0]);
            item.put("name", definition[1]);
            definitions.add(item);
            String url = BASE + "/vod/media/" + id + "_" + definition[0] + ".mp4";
            Map<String, Object> cdn = new LinkedHashMap<>();
            cdn.put("cdn", HOST);
            cdn.put("enc_url", VideoPlayerUtils.ENC_URL_PREFIX
                    + Base64.getUrlEncoder().withoutPadding().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
            cdn.put("size", mediaSize(definition[0]));
            cdn.put("definition", definition[0]);
            cdn.put("duration", DURATION);
            Map<String, Object> play = new LinkedHashMap<>();
            play.put("definition", definition[0]);
            play.put("size", mediaSize(definition[0]));
            play.put("cdn_list", Collections.singletonList(cdn));
            playInfo.put(definition[0], play);
        }
        video.put("definition", definitions);
        video.put("play_info", playInfo);
        video.put("partner_config", Collections.singletonMap("sdk_log_url", BASE + "/appapi/report"));
        return video;
    }

    private static int mediaSize(String definition) {
        for (String[] known : DEFINITIONS) {
            if (known[0].equals(definition)) {
                return Integer.parseInt(known[2]) * 1024;
            }
        }
        return 0;
    }

    /**
     * A playback room's info: class_id and token; the room's recording and its signal files.
     */
    private static MockResponse roomInfo(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        String room = params.get("class_id");
        // As for videos, any non-empty token opens the room here; the real cloud refuses a token
        // that it did not issue for this class_id.
        if (room == null || !room.matches("\\d+") || isEmpty(params.get("token"))) {
            return refuse("回放不存在或 token 无效");
        }
        Map<String, Object> data = video(Long.parseLong(room), "回放 " + room);
        Map<String, Object> signal = new LinkedHashMap<>();
        signal.put("all", Collections.singletonMap("url", BASE + "/playback/signal/" + room + "/all.json"));
        signal.put("chat", Collections.singletonList(Collections.singletonMap("url", BASE + "/playback/signal/" + room + "/chat.json")));
        data.put("signal", signal);
        return CloudStandIn.json(result(0, "", data));
    }

    /**
     * The id of the room's one document.
     */
    private static String documentId(String room) {
        return room + "1";
    }

    /**
     * The outline of the documents asked for (fids): one line per page.
     */
    private static MockResponse outline(RecordedRequest request) {
        Map<String, String> params = CloudStandIn.params(request);
        List<Map<String, Object>> outline = new ArrayList<>();
        for (String id : isEmpty(params.get("fids")) ? new String[0] : params.get("fids").split(",")) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (int page = 0; page < PAGES; page++) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("page", page);
                line.put("text", "课件 " + id + " 第" + (page + 1) + "节");
                lines.add(line);
            }
            Map<String, Object> document = new LinkedHashMap<>();
            document.put("fid", id);
            document.put("json", lines);
            outline.add(document);
        }
        return CloudStandIn.json(result(0, "", Collections.singletonMap("outline", outline)));
    }

    /**
     * The room's signal files: all.json holds its documents and page turns, chat.json its chat.
     */
    private static MockResponse signal(RecordedRequest request) {
        Matcher matcher = SIGNAL.matcher(request.getRequestUrl().encodedPath());
        if (!matcher.matches()) {
            return null;
        }
        String room = matcher.group(1);
        String document = documentId(room);
        List<Map<String, Object>> signals = new ArrayList<>();
        if ("all".equals(matcher.group(2))) {
            Map<String, Object> whiteboardPage = new LinkedHashMap<>();
            whiteboardPage.put("is_doc", false);
            whiteboardPage.put("width", 1280);
            whiteboardPage.put("height", 720);
            whiteboardPage.put("url", "");
            Map<String, Object> whiteboard = new LinkedHashMap<>();
            whiteboard.put("id", "0");
            whiteboard.put("name", "白板");
            whiteboard.put("page_info", whiteboardPage);
            Map<String, Object> pages = new LinkedHashMap<>();
            pages.put("is_doc", true);
            pages.put("width", 1280);
            pages.put("height", 720);
            pages.put("total_pages", PAGES);
            pages.put("url_prefix", BASE + "/playback/doc/" + document);
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("id", document);
            doc.put("name", "课件 " + document);
            doc.put("ext", ".pdf");
            doc.put("page_info", pages);
            Map<String, Object> all = signal("doc_all_res", 0);
            all.put("doc_id", document);
            all.put("page", 0);
            all.put("doc_list", Arrays.asList(whiteboard, doc));
            signals.add(all);
            for (int page = 0; page < PAGES; page++) {
                Map<String, Object> change = signal("page_change", page * 20);
                change.put("doc_id", document);
                change.put("page", page);
                signals.add(change);
            }
        } else {
            Map<String, Object> teacher = new LinkedHashMap<>();
            teacher.put("id", room + "0");
            teacher.put("number", room + "0");
            teacher.put("name", "老师");
            teacher.put("type", 1);
            teacher.put("group", 0);
            for (int second = 0; second < DURATION; second += 10) {
                Map<String, Object> message = signal("message_send", second);
                message.put("id", room + "-" + second);
                message.put("from", teacher);
                message.put("content", "第 " + (second / 10 + 1) + " 条消息");
                signals.add(message);
            }
        }
        return CloudStandIn.json(signals);
    }

    private static Map<String, Object> signal(String type, int second) {
        Map<String, Object> signal = new LinkedHashMap<>();
        signal.put("message_type", type);
        signal.put("offset_timestamp", second);
        signal.put("offset_timestamp_ms", second * 1000);
        return signal;
    }

    /**
     * A media file that a play address names: an MP4 file of the recording's length and of the size
     * its play info said; a Range request gets the rest from its start.
     */
    private static MockResponse media(RecordedRequest request) throws Exception {
        Matcher matcher = MEDIA.matcher(request.getRequestUrl().encodedPath());
        if (!matcher.matches() || mediaSize(matcher.group(2)) == 0) {
            return null;
        }
        return MediaFiles.ranged(request, MediaFiles.mp4(mediaSize(matcher.group(2)), DURATION), "video/mp4");
    }

    /**
     * A document page's image (pages counted from 1), one colour per page.
     */
    private static MockResponse page(RecordedRequest request) throws Exception {
        Matcher matcher = PAGE.matcher(request.getRequestUrl().encodedPath());
        if (!matcher.matches()) {
            return null;
        }
        byte[] png = MediaFiles.png(640, 360, PAGE_COLOURS[Integer.parseInt(matcher.group(1)) % PAGE_COLOURS.length]);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png));
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
