/*
 * A lazily created singleton sends every report through one request manager. It tags each call
 * with itself, so release can cancel them all at once. sendEvent and sendNewEvent share the URL
 * built from the deploy type.
 */
package com.baijiayun.livecore;

import android.net.Uri;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPJsonUtils;

import java.util.Map;

/**
 * 统计上报：把直播间的事件发给当前环境的 web 服务（hubble/event）。
 * Legacy events go as query parameters of a GET, new events as a JSON body. Reports are
 * fire-and-forget unless a callback is given.
 */
public class HubbleWebServer {
    private static HubbleWebServer instance;

    private BJNetRequestManager requestManager;

    private HubbleWebServer() {
        requestManager = new BJNetRequestManager(new BJNetworkClient.Builder().setUnCheckCertificate(false).build());
    }

    /**
     * synchronized, so two threads calling it first at the same moment still share one instance.
     */
    public static synchronized HubbleWebServer getInstance() {
        if (instance == null) {
            instance = new HubbleWebServer();
        }
        return instance;
    }

    public void sendEvent(Map<String, Object> params, BJNetCallback callback) {
        Uri.Builder builder = Uri.parse(getEventUrl()).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are dropped rather than sent as the text null; all other values go
            // through String.valueOf, so numbers and booleans become their usual text.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        requestManager.newGetCall(builder.toString()).executeAsync(this, callback);
    }

    public void sendNewEvent(Map<String, Object> params, BJNetCallback callback) {
        // The JSON variant posts to the same URL with /new appended.
        requestManager.newPostCall(getEventUrl() + "/new", BJRequestBody.createWithJson(LPJsonUtils.toString(params)))
                .executeAsync(this, callback);
    }

    /**
     * Cancels the reports still on their way; the instance stays usable.
     */
    public void release() {
        requestManager.cancelCalls(this);
    }

    private static String getEventUrl() {
        // The deploy type's number indexes HOSTS_WEB, so each environment reports to its own host.
        return LPConstants.HOSTS_WEB[LiveSDK.getDeployType().getType()] + "hubble/event";
    }
}
