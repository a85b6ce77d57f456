// Stand-in for the maker's common HTTP client (networkv2): the body of a POST call.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BJRequestBody {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final RequestBody requestBody;

    public BJRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    /**
     * A form-url-encoded body; entries whose value is null are left out.
     */
    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithJson(String json) {
        return new BJRequestBody(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json));
    }

    /**
     * A multipart form: the fields, then the file as the part named fileKey.
     */
    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file, MediaType mediaType) {
        MultipartBody.Builder builder = newMultipart(params);
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        return new BJRequestBody(builder.build());
    }

    /**
     * A multipart form: the fields, then one part per file under its key, with the media type given
     * for that key (application/octet-stream when none).
     */
    public static BJRequestBody createWithMultiForm(Map<String, String> params, Map<String, File> files, Map<String, MediaType> mediaTypes) {
        MultipartBody.Builder builder = newMultipart(params);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            MediaType mediaType = mediaTypes == null ? null : mediaTypes.get(entry.getKey());
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(mediaType == null ? MEDIA_TYPE_STREAM : mediaType, entry.getValue()));
        }
        return new BJRequestBody(builder.build());
    }

    /**
     * A multipart form: the fields, then every file as a part named fileKey; the i-th file takes the
     * i-th media type.
     */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files, List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = newMultipart(params);
        for (int i = 0; i < files.size(); i++) {
            MediaType mediaType = mediaTypes != null && i < mediaTypes.size() ? mediaTypes.get(i) : MEDIA_TYPE_STREAM;
            File file = files.get(i);
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        }
        return new BJRequestBody(builder.build());
    }

    private static MultipartBody.Builder newMultipart(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }
}
