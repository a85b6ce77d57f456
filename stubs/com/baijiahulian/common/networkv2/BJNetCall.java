// Stand-in for the maker's common HTTP client (networkv2): one prepared HTTP call.
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The tag given to executeSync or executeAsync is put on the request, so the manager's
 * cancelCalls(tag) reaches the call while it is queued or running.
 */
public class BJNetCall {
    private final BJNetworkClient client;
    private final Request.Builder requestBuilder;
    private final boolean download;
    private Call call;

    BJNetCall(BJNetworkClient client, Request.Builder requestBuilder, boolean download) {
        this.client = client;
        this.requestBuilder = requestBuilder;
        this.download = download;
    }

    /**
     * Runs the call on this thread. The answer of a download call keeps its body unread, for the
     * caller to stream; any other answer has its body read already.
     */
    public BJResponse executeSync(Object tag) throws IOException {
        call = client.getOkHttpClient().newCall(requestBuilder.tag(tag).build());
        Response response = call.execute();
        return download ? new BJResponse(response) : BJResponse.buffered(response);
    }

    /**
     * Queues the call; the callback runs on OkHttp's dispatcher thread. A BJProgressCallback also
     * hears the request body's upload progress.
     */
    public void executeAsync(Object tag, final BJNetCallback callback) {
        Request request = requestBuilder.tag(tag).build();
        if (callback instanceof BJProgressCallback && request.body() != null) {
            request = request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(request.body(), (BJProgressCallback) callback))
                    .build();
        }
        call = client.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(new HttpException(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                BJResponse bjResponse;
                try {
                    bjResponse = BJResponse.buffered(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (callback != null) {
                    callback.onResponse(bjResponse);
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final BJProgressCallback callback;

        ProgressRequestBody(RequestBody delegate, BJProgressCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            });
            delegate.writeTo(countingSink);
            countingSink.flush();
        }
    }
}
