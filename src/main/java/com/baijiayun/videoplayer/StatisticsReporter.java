/*
 * Sends statistics GET requests with a settable User-Agent header through its own request manager,
 * and can cancel the calls it started.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter {
    public BJNetRequestManager requestManager;
    public String userAgent;

    public StatisticsReporter() {
        BJNetworkClient client = new BJNetworkClient.Builder().setUnCheckCertificate(false).build();
        requestManager = new BJNetRequestManager(client);
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void sendRequest(String url,BJNetCallback callback) {

        // An empty URL is logged and skipped, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            BJLog.e("player statistics : ","url is empty");
                return;
        }

        String userArgent = userAgent;

        Map<String,String> headers = new HashMap<>();
        // Until setUserAgent is called, the header value is null.
        headers.put("User-Agent",userArgent);

        requestManager.newGetCall (url,headers ).executeAsync(this, callback);
    }

    public void cancel() {
        if (requestManager != null) {
            // Cancels the calls issued with this instance as their first argument, then drops the
            // manager, so the instance holds none afterwards.
            requestManager .cancelCalls(this);
            requestManager  = null;
        }
    }
}
