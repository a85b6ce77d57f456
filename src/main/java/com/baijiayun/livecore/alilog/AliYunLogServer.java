/*
 * Sends log payloads as JSON POST requests with the log service's API headers, using its own
 * network client and request manager. Requests are tagged with this instance so cancel() can abort
 * the ones still in flight.
 */
package com.baijiayun.livecore.alilog;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiayun.livecore.utils.LPLogger;

import java.util.HashMap;
import java.util.Map;

public class AliYunLogServer {
    private BJNetRequestManager mRequestManager;

    AliYunLogServer() {
        BJNetworkClient mClient = new BJNetworkClient.Builder()
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(mClient);
    }

    /**
     * post请求阿里云日志服务
     */
    void requestPost(String url, String postParam, BJNetCallback callback) {
        // An empty URL or body returns after logging, and the callback is never invoked.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postParam)) {
            LPLogger.e("postParam or url is empty");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        // The value is postParam.length(), the UTF-16 character count of the JSON string.
        headers.put("x-log-bodyrawsize", String.valueOf(postParam.length()));
        headers.put("Content-Type", "application/json");
        // Passing this as the tag lets cancel() find these calls through cancelCalls(this).
        mRequestManager.newPostCall(url, BJRequestBody.createWithJson(postParam), headers)
                .executeAsync(this, callback);
    }

    public void cancel() {
        if (mRequestManager != null)
            mRequestManager.cancelCalls(this);
    }

}
