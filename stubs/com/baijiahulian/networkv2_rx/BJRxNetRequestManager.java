// Stand-in for the maker's Rx HTTP helpers (networkv2_rx): calls of the networkv2 client as Observables.
package com.baijiahulian.networkv2_rx;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each Observable runs its call on the io scheduler when subscribed and emits one item: the raw
 * BJResponse when that class is asked for, else the body parsed by the JsonAdapter. An answer that
 * is not 2xx, or a call that fails, ends in an HttpException; disposing cancels the call.
 */
public class BJRxNetRequestManager extends BJNetRequestManager {
    private final JsonAdapter jsonAdapter;

    public BJRxNetRequestManager(BJNetworkClient networkClient) {
        this(networkClient, new GsonAdapter());
    }

    public BJRxNetRequestManager(BJNetworkClient networkClient, JsonAdapter jsonAdapter) {
        super(networkClient);
        this.jsonAdapter = jsonAdapter;
    }

    public <T> Observable<T> getRequest(String url, Class<T> clazz) {
        return getRequest(url, null, clazz);
    }

    public <T> Observable<T> getRequest(String url, Map<String, String> headers, Class<T> clazz) {
        return rxCall(newGetCall(url, headers), clazz);
    }

    public <T> Observable<T> postRequest(String url, BJRequestBody body, Map<String, String> headers, Class<T> clazz) {
        return rxCall(newPostCall(url, body, headers), clazz);
    }

    private <T> Observable<T> rxCall(final BJNetCall call, final Class<T> clazz) {
        return Observable.<T>create(emitter -> {
            emitter.setCancellable(call::cancel);
            BJResponse response;
            try {
                response = call.executeSync(call);
            } catch (IOException e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new HttpException(e));
                }
                return;
            }
            if (!response.isSuccessful()) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new HttpException(response));
                }
                return;
            }
            T result;
            if (BJResponse.class.equals(clazz)) {
                result = clazz.cast(response);
            } else {
                result = jsonAdapter.jsonStringToModel(clazz, response.getResponseString());
            }
            if (result == null) {
                emitter.onError(new HttpException(response));
                return;
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private static class GsonAdapter implements JsonAdapter {
        private final Gson gson = new Gson();

        @Override
        public <T> T jsonStringToModel(Class<T> clazz, String jsonStr) {
            return gson.fromJson(jsonStr, clazz);
        }

        @Override
        public String modelToJsonString(Object model) {
            return gson.toJson(model);
        }
    }
}
