// Stand-in for the maker's common HTTP client (networkv2): the answer of a call.
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps an OkHttp response. Unless it comes from a download call, the body is read into memory
 * when the answer arrives, so it can be read again (as text or through getResponse().body()) on any
 * thread after the connection is gone.
 */
public class BJResponse {
    private Response response;
    private byte[] bodyBytes;

    public BJResponse(Response response) {
        this.response = response;
    }

    /**
     * Reads the whole body and replaces it with an in-memory copy.
     */
    static BJResponse buffered(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return new BJResponse(response);
        }
        MediaType contentType = body.contentType();
        byte[] bytes;
        try {
            bytes = body.bytes();
        } finally {
            body.close();
        }
        BJResponse bjResponse = new BJResponse(response.newBuilder()
                .body(ResponseBody.create(contentType, bytes))
                .build());
        bjResponse.bodyBytes = bytes;
        return bjResponse;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    /**
     * Header names are matched without regard to case; each name maps to all of its values.
     */
    public Map<String, List<String>> headers() {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(response.headers().toMultimap());
        return headers;
    }

    /**
     * The body as text in the charset the server named (UTF-8 when none); null when there is no
     * body or it cannot be read.
     */
    public String getResponseString() {
        if (bodyBytes == null) {
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            try {
                bodyBytes = body.bytes();
            } catch (IOException e) {
                return null;
            }
            response = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyBytes)).build();
        }
        Charset charset = StandardCharsets.UTF_8;
        ResponseBody body = response.body();
        if (body != null && body.contentType() != null) {
            charset = body.contentType().charset(StandardCharsets.UTF_8);
        }
        return new String(bodyBytes, charset);
    }
}
