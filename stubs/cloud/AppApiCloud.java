// Stand-in for the app's own API (ConstBaseUrl): latest version and its file, library detail and download, downloads' validity.
package cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's API at https://www.school.example/. The latest version it holds is the setting
 * {@code cloud.appVersionCode} (read at each call), else the app's first version code, 1; version N
 * is named N.0, as the manifest names version 1.
 */
final class AppApiCloud {
    static final String HOST = "www.school.example";
    private static final String BASE = "https://" + HOST;

    private AppApiCloud() {
    }

    static void register() {
        CloudStandIn.on(HOST, "/api/app/version/latest/", AppApiCloud::latestVersion);
        CloudStandIn.on(HOST, "/files/app/", AppApiCloud::appFile);
        CloudStandIn.on(HOST, "/api/app/library/detail", AppApiCloud::library);
        CloudStandIn.on(HOST, "/api/app/library/download", AppApiCloud::libraryDownload);
        CloudStandIn.on(HOST, "/files/library/", AppApiCloud::libraryFile);
        CloudStandIn.on(HOST, "/api/app/myDownload", AppApiCloud::courseValidity);
    }

    private static MockResponse data(Object data) {
        return CloudStandIn.json(Collections.singletonMap("data", data));
    }

    private static String libraryId(RecordedRequest request) {
        String id = CloudStandIn.params(request).get("library_id");
        return id != null && id.matches("\\d+") ? id : null;
    }

    private static String fileUrl(String id) {
        return BASE + "/files/library/" + id + ".txt";
    }

    private static String versionName(int code) {
        return code + ".0";
    }

    /**
     * The latest version: its code, name, notes and the address of its file.
     */
    private static MockResponse latestVersion(RecordedRequest request) {
        int code = Integer.getInteger("cloud.appVersionCode", 1);
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("version_code", code);
        version.put("version_name", versionName(code));
        version.put("download_url", BASE + "/files/app/" + code + ".apk");
        version.put("update_content", "版本 " + versionName(code) + " 的更新");
        return data(version);
    }

    private static MockResponse appFile(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.matches("/files/app/\\d{1,9}\\.apk")) {
            return null;
        }
        int code = Integer.parseInt(path.substring("/files/app/".length(), path.length() - ".apk".length()));
        byte[] apk = ("版本 " + versionName(code) + "\n").getBytes(StandardCharsets.UTF_8);
        return MediaFiles.ranged(request, apk, "application/vnd.android.package-archive");
    }

    /**
     * A library's detail (library_id): its title and the address of its file.
     */
    private static MockResponse library(RecordedRequest request) {
        String id = libraryId(request);
        if (id == null) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, Object> library = new LinkedHashMap<>();
        library.put("id", Integer.parseInt(id));
        library.put("title", "资料 " + id);
        library.put("file_url", fileUrl(id));
        return data(library);
    }

    /**
     * The download address of a library's file (library_id).
     */
    private static MockResponse libraryDownload(RecordedRequest request) {
        String id = libraryId(request);
        if (id == null) {
            return new MockResponse().setResponseCode(404);
        }
        return data(Collections.singletonMap("download_url", fileUrl(id)));
    }

    private static MockResponse libraryFile(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.matches("/files/library/\\d+\\.txt")) {
            return null;
        }
        String id = path.substring("/files/library/".length(), path.length() - ".txt".length());
        byte[] text = ("资料 " + id + "\n").getBytes(StandardCharsets.UTF_8);
        return MediaFiles.ranged(request, text, "text/plain; charset=utf-8");
    }

    /**
     * The validity of the courses asked for (course_basis_id, comma-joined): none of them ends
     * (valid_end_time 0).
     */
    private static MockResponse courseValidity(RecordedRequest request) {
        String ids = CloudStandIn.params(request).get("course_basis_id");
        List<Map<String, Object>> courses = new ArrayList<>();
        for (String id : PlayerCloud.isEmpty(ids) ? new String[0] : ids.split(",")) {
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("course_basis_id", id);
            course.put("valid_end_time", 0);
            courses.add(course);
        }
        return data(courses);
    }
}
