/*
 * Turns player events and status changes into timed statistics events and sends each one as an
 * HTTP GET to a click-tracking endpoint. Call init first, because prepareVideo and the start event
 * read the context. setPlayer and prepareVideo then supply the player and video data.
 * onPlayerEvent updates the playing, seek and stall flags and the current position, then calls
 * sendTimedEvent. sendTimedEvent builds the event's parameters. sendEvent adds the video and user
 * fields, moves lastReportPosition forward, and sends the query. While playback runs, a repeating
 * Timer also reports a "normal" event every reportInterval seconds.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放日志统计
 */
public class PlayerStatisticsHelper {

    public long lastReportPosition = 0;//播放状态改变后的播放位置
    public long position = 0;//播放状态改变时记录的播放位置
    public long loadStartTime = 0L;//开始加载的时间
    public long waitTime;//从播放开始，到第一帧花费的时间，首次播放，卡顿后某次加载的实践，都算在内
    public long blockStartTime = 0;//开始卡顿的时间
    public long externTime;//从开始卡顿到结束卡顿的时间
    public float speed = 1.0f;//播放快慢
    public String fileType = "";//文件类型
    public int clientType = 3;//客户端类型 此SDK为android
    public int reportInterval = 120;//上传事件的间隔时间 单位：秒，默认120s
    public boolean playing = false;//是否正在播放
    public boolean firstPlay = true;
    public boolean seeking = false;
    public boolean seekPending = false;//正在seek
    public boolean startPending = true;//准备完成时是否上报play事件
    public String uuid = null;

    public VideoItem videoItem;
    public String cdn;
    public String userNumber;
    public String userName;
    public long fileSize;
    public int resolutionType;
    public int contentType = 0;
    public int netType;//网络类型
    public int seekTo = 0;//拖动进度条之后到达的位置

    public Context context;
    public IPlayer player;

    /**
     * Non-null only while periodic reporting runs. Its task runs on the Timer's own background
     * thread.
     */
    public Timer reportTimer = null;

    public boolean online = true;//是否是在线视频

    public StatisticsReporter httpClient = new StatisticsReporter();

    /**
     * Starting twice is a no-op. The first tick comes after one full interval: with the default
     * 120 the task fires at 120000 ms, then every 120000 ms. The interval is read only here, so a
     * later setReportInterval affects only the next start.
     */
    public final void startReportTimer() {
        if (reportTimer != null) {
            return;
        }
        reportTimer = new Timer();
        reportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                position = player.getCurrentPosition();
                sendTimedEvent("normal", lastReportPosition, position);
            }
        }, reportInterval * 1000, reportInterval * 1000);
    }

    // 外部调用，标记即将开始seek
    public void markSeekPending() {
        // The seek-complete event is ignored unless this flag was set first.
        this.seekPending = true;
    }

    public void startPlayback(String path, String cdn) {
        parseFileType(path);
        this.cdn = cdn;
        playing = false;
    }

    /**
     * 解析UUID
     */
    public final void parseUuid(String data) {

        if (TextUtils.isEmpty(data))
            return;
        // A match at index 0 is not accepted because the test is greater than zero. For
        // "a?uuid=xyz&k=v" the uuid becomes "xyz&k=v", since everything to the end is kept.
        int mlastIndex = data.lastIndexOf("uuid=");
        if (mlastIndex > 0) {
            mlastIndex = mlastIndex + "uuid=".length();
            try {
                // The substring starts right after the equals sign of "uuid=".
                uuid = data.substring(mlastIndex);
            } catch (Exception e) {
                //这里抛异常说明UUID不存在
            }
        }
    }

    public void setUserInfo(String userName, String number) {
        this.userName = userName;
        this.userNumber = number;
    }

    public void init(Context context) {
        // The application context is kept. It is later used for the uuid and for the network type.
        this.context = context.getApplicationContext();
        httpClient.setUserAgent(PBUtils.getUAString(context));
    }

    public void setPlayer(IPlayer player) {
        this.player = player;
    }

    public void setVideoType(int typeId, long fileSize) {
        this.resolutionType = typeId;
        this.fileSize = fileSize;
        this.playing = false;
        // Makes the next start event be skipped once. That branch then re-arms startPending.
        startPending = false;
    }

    public void setReportInterval(int interval) {
        this.reportInterval = interval;
    }

    public void prepareVideo(String uri, VideoItem videoItem, VideoDefinition videoDefinition, String cdn, long fileSize) {
        this.videoItem = videoItem;
        // videoItem must not be null here. A timer that is already running keeps its old period.
        setReportInterval(videoItem.reportInterval);
        resolutionType = videoDefinition.getType();
        this.cdn = cdn;
        this.fileSize = fileSize;
        // A uuid found in the data source on the set-data-source event replaces this one.
        uuid = VideoPlayerUtils.getUUID(context);
        parseFileType(uri);
    }

    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case -99053: // 播放速度改变
                speed = bundle.getFloat("float_data");
                break;
            case -99018: // 开始加载
                loadStartTime = System.currentTimeMillis();
                break;
            case -99016: // 结束播放
                position = player.getCurrentPosition();
                sendTimedEvent("endplay", lastReportPosition, position);
                // sendEvent has just set lastReportPosition to position, so it is reset afterwards
                // to start the next playback span from zero.
                lastReportPosition = 0;
                stopReportTimer();
                break;
            case -99013: // seek完成
                // Seek completion only records the position and stops periodic reports. The seek
                // event itself is sent when buffering ends.
                if (!seekPending) {
                    return;
                }
                position = player.getCurrentPosition();
                stopReportTimer();
                playing = false;
                seeking = true;
                break;
            case -99011: // 缓冲结束
                // Counts as a stall only if playback was running when buffering began. The stall
                // length goes out as both extern and waittime.
                if (playing) {
                    externTime = System.currentTimeMillis() - blockStartTime;
                    position = player.getCurrentPosition();
                    waitTime = externTime;
                    sendTimedEvent("blockend", lastReportPosition, position);
                    startReportTimer();
                }
                // 表示已经seek成功并且可以继续播放了
                if (seeking && seekPending) {
                    seekTo = player.getCurrentPosition();
                    sendTimedEvent("seek", lastReportPosition, position);
                    lastReportPosition = seekTo;
                    startReportTimer();
                    seeking = false;
                    seekPending = false;
                }
                // Set in every case, so any later buffering start is treated as a stall.
                playing = true;
                break;
            case -99010: // 开始缓冲
                // blockStartTime is what the buffering-end branch subtracts from to get the stall
                // length.
                if (playing) {
                    blockStartTime = System.currentTimeMillis();
                    position = player.getCurrentPosition();
                    sendTimedEvent("block", lastReportPosition, position);
                    stopReportTimer();
                }
                break;
            case -99007: // 播放完成
                playing = false;
                // Uses the last recorded position rather than asking the player again.
                sendTimedEvent("endplay", lastReportPosition, position);
                stopReportTimer();
                break;
            case -99006: // 恢复播放
                position = player.getCurrentPosition();
                sendTimedEvent("play", lastReportPosition, position);
                startReportTimer();
                break;
            case -99005: // 暂停
                // The pause position comes from the event bundle, not from the player.
                int currentPosition = bundle.getInt("int_arg1");
                position = currentPosition;
                sendTimedEvent("pause", lastReportPosition, position);
                stopReportTimer();
                playing = false;
                break;
            case -99004: // 开始播放
                // A start event right after setVideoType is swallowed once, and the next one is
                // reported.
                if (!startPending) {
                    startPending = true;
                    return;
                }
                int duration = bundle.getInt("int_arg2");
                if (lastReportPosition < 0) {
                    lastReportPosition = 0;
                }
                if (duration < 0) {
                    duration = 0;
                }
                // netType starts at 0, and sendEvent drops events while it is below 2, so nothing
                // is sent until this refresh finds a qualifying network.
                netType = NetUtils.getNetworkType(context);
                position = duration;
                sendTimedEvent("play", lastReportPosition, position);
                startReportTimer();

                // Only the first start reports the time from load start to this moment. The play
                // event sent just before has already moved lastReportPosition to position.
                if (firstPlay) {
                    waitTime = System.currentTimeMillis() - loadStartTime;
                    sendTimedEvent("firstplaywait", lastReportPosition, position);
                }
                firstPlay = false;
                break;
            case -99001: // 设置数据源
                parseUuid(bundle.getString("string_data"));
                break;
            default:
                break;
        }
    }

    public final void sendTimedEvent(String event, long beginTime, long endTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("type", "video_vod");
        params.put("event", event);
        params.put("playbegintime", String.valueOf(beginTime));
        params.put("playendtime", String.valueOf(endTime));
        // duration is end minus begin: a span from 10000 to 130000 is sent as "120000".
        params.put("duration", String.valueOf(endTime - beginTime));
        params.put("cdn", cdn);
        params.put("net", String.valueOf(toNetType(netType)));
        params.put("resolution", getResolutionName(resolutionType));
        params.put("playfiletype", String.valueOf(fileType));
        params.put("filesize", String.valueOf(fileSize));
        params.put("contenttype", Integer.toString(contentType));
        params.put("speedup", String.valueOf(speed));
        if (event.equalsIgnoreCase("blockend")) {
            params.put("extern", String.valueOf(externTime));
        }
        if (event.equalsIgnoreCase("firstplaywait") || event.equalsIgnoreCase("blockend")) {
            params.put("waittime", String.valueOf(waitTime));
        }
        if (event.equalsIgnoreCase("seek")) {
            params.put("seekto", String.valueOf(seekTo));
        }
        sendEvent(event, params);
    }

    /**
     * The timer is stopped before the fields are cleared. With httpClient null, sendEvent returns
     * without sending.
     */
    public void release() {
        stopReportTimer();
        httpClient.cancel();
        httpClient = null;
        player = null;
        context = null;
    }

    /**
     * 发送事件给后台
     */
    public final void sendEvent(String event, HashMap<String, String> params) {
        // Dropped events return before lastReportPosition moves, so the next sent event still
        // spans from the last reported position.
        if (videoItem == null) {
            return;
        }
        if (netType < 2 || httpClient == null) {
            return;
        }
        params.put("clientype", String.valueOf(clientType));
        params.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
        // duration is multiplied in long arithmetic, so 90 becomes "90000" without int overflow.
        params.put("totaltime", String.valueOf(videoItem.duration * 1000L));
        params.put("fid", String.valueOf(videoItem.videoId));
        params.put("guid", String.valueOf(videoItem.guid));
        params.put("version", "3.3.0");
        params.put("user_name", userName);
        params.put("user_number", String.valueOf(userNumber));
        params.put("is_online_video", online ? "1" : "0");
        // Each sent event moves the span start forward, so consecutive reports cover adjacent
        // position ranges.
        lastReportPosition = position;

        if (reportListener != null) {
            reportListener.onReport("Event = " + event + ":");
            reportListener.onReport(params.toString());

        }
        // The request targets "/gs.gif" under the base URL chosen by getClickBaseUrl, with all
        // parameters in the query string.
        String reportUrl = appendQuery(getClickBaseUrl() + "/gs.gif", toQueryString(params));

        BJLog.d("PlayerStatisticsHelper", "onEvent " + event);
        httpClient.sendRequest(reportUrl, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                BJLog.e("xyz http fail  : ", e.toString());
                if (reportListener != null) {
                    reportListener.onReport("http fail " + e.toString());
                }
            }

            @Override
            public void onResponse(BJResponse response) {
                if (reportListener != null) {
                    if (response.isSuccessful()) {
                        reportListener.onReport("http : success");

                    } else {
                        reportListener.onReport("http error : message " + response.message() + " code " + response.code());
                    }
                }

            }
        });

    }

    public final String appendQuery(String url, String query) {
        // A "?" is always added, even when the query is empty.
        String newUrl = url + "?";
        newUrl += query;
        return newUrl;
    }

    /**
     * 获取文件类型
     */
    public final void parseFileType(String url) {
        if (url != null) {
            // The last dot in the whole string is used. For "v.mp4?x=1" the text after the dot is
            // "mp4?x=1", the "?" is at offset 3, and fileType becomes "mp4". With no usable dot,
            // fileType keeps its previous value.
            int dotIndex = url.lastIndexOf(".");
            if (dotIndex > 0) {
                String subUrl = url.substring(dotIndex + 1);
                int idIndex = subUrl.indexOf("?");
                if (idIndex > 0) {
                    fileType = url.substring(dotIndex + 1, dotIndex + idIndex + 1);
                } else {
                    fileType = url.substring(dotIndex + 1);
                }
            }
        }
    }

    public final void stopReportTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    /**
     * Maps NetUtils network constants to server codes: Wi-Fi 2, 2G and 3G both 3, 4G 4, 5G 5.
     * Anything else, including no network, gives 0.
     */
    public final int toNetType(int net) {
        int serverNet = 0;
        switch (net) {
            case NetUtils.NETWORK_WIFI:
                serverNet = 2;
                break;
            case NetUtils.NETWORK_2G:
            case NetUtils.NETWORK_3G:
                serverNet = 3;
                break;
            case NetUtils.NETWORK_4G:
                serverNet = 4;
                break;
            case NetUtils.NETWORK_5G:
                serverNet = 5;
                break;
            default:
        }
        return serverNet;
    }

    public final String getResolutionName(int index) {
        // Indexes 0 to 4 name video definitions, and any other index is reported as "audio".
        String name = "audio";
        switch (index) {
            case 0:
                name = "std";
                break;
            case 1:
                name = "high";
                break;
            case 2:
                name = "super";
                break;
            case 3:
                name = "720p";
                break;
            case 4:
                name = "1080p";
                break;
            default:
        }
        return name;
    }


    public final String getClickBaseUrl() {
        String baseUrl;
        // Only the exact prefix "www" chooses between the production and test hosts. The other
        // branches always use the production-style "click." host.
        if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
            baseUrl = BJYPlayerSDK.DEPLOY_TYPE == PBConstants.LPDeployType.Product ? "https://click." + BJYPlayerSDK.customEnvironmentSuffix : "https://test-click." + BJYPlayerSDK.customEnvironmentSuffix;
        } else {
            if (BJYPlayerSDK.customAPIPrefix.endsWith("www")) {
                baseUrl = "https://" + BJYPlayerSDK.customAPIPrefix.substring(0, BJYPlayerSDK.customAPIPrefix.lastIndexOf("www")) + "click." + BJYPlayerSDK.customEnvironmentSuffix;
            } else {
                baseUrl = "https://click." + BJYPlayerSDK.customEnvironmentSuffix;
            }
        }
        return baseUrl;
    }

    public void onStatusChanged(PlayerStatus status) {
        // Only the error status is reported. It uses the last recorded position.
        if (status == PlayerStatus.STATE_ERROR) {
            playing = false;
            sendTimedEvent("playerror", lastReportPosition, position);
            stopReportTimer();
        }
    }

    public final String toQueryString(HashMap<String, String> params) {
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder buffer = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Keys are written raw, and values are URL-encoded, so "x y" becomes "x+y". A null or
            // empty value gives "key=". Pair order follows HashMap iteration, not insertion order.
            String param = entry.getKey() + "=" + (TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue()));
            buffer.append(param);
            if (iterator.hasNext()) {
                buffer.append("&");
            }
        }
        return buffer.toString();
    }

    /**
     * Receives the event name, the parameter map as text, and the HTTP outcome of each sent
     * report.
     */
    public OnPlayerReportListener reportListener;

    public void setReportListener(OnPlayerReportListener listener) {
        this.reportListener = listener;
    }
}
