// Stand-in for the maker's common HTTP client (networkv2): makes the calls of one client.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BJNetRequestManager {
    protected final BJNetworkClient networkClient;

    public BJNetRequestManager(BJNetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    public BJNetCall newGetCall(String url) {
        return newGetCall(url, null);
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return new BJNetCall(networkClient, newRequest(url, headers).get(), false);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        RequestBody requestBody = body == null ? RequestBody.create(null, new byte[0]) : body.getRequestBody();
        return new BJNetCall(networkClient, newRequest(url, headers).post(requestBody), false);
    }

    public BJNetCall newDownloadCall(String url, File file) {
        return newDownloadCall(url, file, null);
    }

    /**
     * A GET whose answer keeps its body unread, for the caller to stream into the file.
     */
    public BJNetCall newDownloadCall(String url, File file, Map<String, String> headers) {
        return new BJNetCall(networkClient, newRequest(url, headers).get(), true);
    }

    public void cancelCalls(Object tag) {
        networkClient.cancelCalls(tag);
    }

    /**
     * Headers whose value is null are left out.
     */
    private static Request.Builder newRequest(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }
}
