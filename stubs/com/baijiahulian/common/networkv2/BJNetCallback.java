// Stand-in for the maker's common HTTP client (networkv2): callback of an asynchronous call.
package com.baijiahulian.common.networkv2;

/**
 * Called on OkHttp's dispatcher thread, not on the UI thread. Any HTTP answer, 2xx or not, goes to
 * onResponse; a failure to reach the server or a cancelled call goes to onFailure.
 */
public interface BJNetCallback {
    void onFailure(HttpException e);

    void onResponse(BJResponse response);
}
