// Stand-in for the device test's network host: its upload and download speed calls.
package cloud;

import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The host that the device test calls, named by the test's own base address (its view model's
 * fixed {@code baseUrl}), so that the hosts-file setting maps that name to this machine.
 */
final class DeviceTestCloud {

    private DeviceTestCloud() {
    }

    static void register() {
        String host = host();
        CloudStandIn.on(host, "/appapi/detection/upload", DeviceTestCloud::upload);
        CloudStandIn.on(host, "/appapi/detection/download", DeviceTestCloud::download);
    }

    private static String host() {
        try {
            Field baseUrl = DeviceTestingViewModel.class.getDeclaredField("baseUrl");
            baseUrl.setAccessible(true);
            return HttpUrl.get((String) baseUrl.get(new DeviceTestingViewModel())).host();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the uploaded file and answers the address that the stand-in serves on (the setting
     * cloud.started that start() leaves).
     */
    private static MockResponse upload(RecordedRequest request) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("data", System.getProperty("cloud.started"));
        return CloudStandIn.json(result);
    }

    /**
     * As many bytes as the size asked for.
     */
    private static MockResponse download(RecordedRequest request) {
        String size = CloudStandIn.params(request).get("size");
        if (size == null || !size.matches("\\d{1,9}")) {
            return new MockResponse().setResponseCode(400);
        }
        Buffer body = new Buffer();
        byte[] block = new byte[8192];
        for (long left = Long.parseLong(size); left > 0; left -= block.length) {
            body.write(block, 0, (int) Math.min(left, block.length));
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(body);
    }
}
