/*
 * Sends one-way reports as GET URLs. A single shared instance, created on the first getInstance
 * call, owns the request manager. sendReport copies the report model's fields into query
 * parameters, adds the room, session, room type and clip version fields only for live sessions,
 * drops empty values, and fires the request without acting on its outcome.
 */
package com.baijiayun.videoplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.networkv2_rx.BJRxNetRequestManager;
import com.baijiayun.playback.bean.PBSDKReportModel;

import java.util.HashMap;
import java.util.Map;

public class ReportSender {

    public final BJRxNetRequestManager requestManager;
    public static ReportSender instance;

    public ReportSender() {
        BJNetworkClient client = new BJNetworkClient.Builder().setUnCheckCertificate(false).build();
        requestManager = new BJRxNetRequestManager(client);
    }

    public static ReportSender getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ReportSender.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }


    public void sendReport(String baseUrl, PBSDKReportModel model, boolean isLive) {
        // A null or empty base URL sends nothing. A null model instead fails at the first field
        // read with a NullPointerException.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // A HashMap keeps no fixed key order, so the parameter order in the URL may differ from
        // the order of the put calls.
        Map<String, String> map = new HashMap<>();
        map.put("sdk_name", model.sdkName);
        map.put("sdk_version", model.sdkVersion);
        map.put("app_id", model.appId);
        map.put("app_name", model.appName);
        map.put("app_version", model.appVersion);
        map.put("app_build_version", model.appBuildVersion);
        map.put("app_platform", String.valueOf(model.appPlatForm));
        map.put("partner_id", model.partnerId);
        if (isLive) {
            map.put("room_id", model.roomId);
            map.put("session_id", model.sessionId);
            map.put("room_type", String.valueOf(model.roomType));
            map.put("clip_version", String.valueOf(model.clipVersion));
        }
        map.put("video_id", model.videoId);
        map.put("network_type", model.networkType);
        map.put("carrier_name", model.carrierName);
        map.put("system_name", model.systemName);
        map.put("system_version", model.systemVersion);
        map.put("device_supplier", model.deviceSupplier);
        map.put("device_model", model.deviceModel);
        map.put("device_version", model.deviceVersion);
        map.put("device_id", model.deviceId);
        map.put("screen_resolution", model.screenResolution);
        map.put("screen_size", model.screenSize);
        map.put("ext_info", model.extInfo);


        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Null or empty values are left out of the URL rather than sent as empty parameters;
            // for example, a missing carrier name adds no carrier_name key.
            if (TextUtils.isEmpty(e.getValue())) {
                continue;
            }
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        String url = builder.toString();

        // Both callbacks ignore the result, so a failed report is dropped without a retry or a log
        // entry.
        requestManager.newGetCall(url).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                //ignore
            }

            @Override
            public void onFailure(HttpException e) {
                //ignore
            }
        });
    }

}
