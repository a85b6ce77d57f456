/*
 * Fetches playback metadata from the web API and downloads signal, chat and encrypted-file data
 * for the player. Each public getX method wraps a private fetchX in Observable.create, so a
 * request runs only on subscription and blocks the subscribing thread through executeSync. Results
 * go to onNext, and failures become LPError values sent through LPRxUtils.onError. Request URLs
 * come from HostConfig.HOSTS_WEB, which the constructor rebuilds from the SDK's static settings
 * and which is indexed by deploy type. Every call passes this loader to executeSync, the same
 * object cancelRequests hands to cancelCalls, and file downloads all go through downloadToFile.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBBaseData;
import com.baijiayun.playback.bean.PBEv2FileData;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.mixplayback.PBMixedInfoModel;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineListBean;
import com.baijiayun.playback.bean.roomOutline.RoomOutlineResponseData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.VideoData;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 视频播放信息加载器
 *
 */
public class PlayerDataLoader {

    /**
     * Obtained once per loader from NetManagerProvider; every request in this class, downloads
     * included, goes through it.
     */
    public BJNetRequestManager netManager = NetManagerProvider.getNetRequestManager();
    /**
     * Sent unchanged as the is_download form field by fetchRoomData, so it must be set through
     * setIsDownload before subscribing to getRoomData; it defaults to 0.
     */
    public int isDownload;
    /**
     * Single worker thread used only by readEv2FileData to run its ranged GET, whose result that
     * method then waits for with get().
     */
    public final ExecutorService executor;
    /**
     * When null, requests carry an empty User-Agent header; otherwise the value is encoded before
     * being sent.
     */
    public String userAgent;
    /**
     * One shared instance, returned or emitted whenever executeSync yields null and, in some fetch
     * methods, on socket timeouts and unknown hosts.
     */
    public LPError timeoutError = new LPError(-1, "连接超时,请检查网络连接");

    /**
     * Rebuilds the static host table first, so SDK host settings changed before this loader is
     * created take effect for it and for every other reader of HostConfig.
     */
    public PlayerDataLoader() {
        initHosts();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Writes three base URLs into the shared HostConfig.HOSTS_WEB, one per deploy-type index. With
     * a custom domain and infix "at", the entries get test-, beta- and no prefix before the infix;
     * with no custom domain and API prefix "www", the prefix itself gets test- and beta-. Any
     * other infix or prefix yields three identical URLs, so the deploy type then makes no
     * difference. An empty customEnvironmentSuffix falls back to a fixed default suffix.
     */
    public static void initHosts() {
        String customEnvironmentSuffix;
        if (TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix)) {
            customEnvironmentSuffix = "baijiayun.com";
        } else {
            customEnvironmentSuffix = BJYPlayerSDK.customEnvironmentSuffix;
        }

        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                // For example, domain d with suffix s gives hosts d.test-at.s, d.beta-at.s and
                // d.at.s, all with the https scheme.
                HostConfig.HOSTS_WEB = new String[]{
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".test-").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".beta-").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix)};
            } else {
                HostConfig.HOSTS_WEB = new String[]{
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix)
                                .concat(".").concat(customEnvironmentSuffix)};
            }
        } else {
            if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat("test-").concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat("beta-").concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix)};
            } else {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix)};
            }
        }
    }

    /**
     * classMode true selects the playback endpoint used by fetchRoomData, and false the video
     * endpoint used by fetchVideoInfo. The deploy type is used directly as an array index, so it
     * has to be 0, 1 or 2 to match the three entries initHosts writes.
     */
    public final String getPlayInfoUrl(boolean classMode) {
        int deployType = BJYPlayerSDK.DEPLOY_TYPE.getType();
        if (classMode)
            return HostConfig.HOSTS_WEB[deployType].concat("/appapi/playback/getPlayInfo");
        else
            return HostConfig.HOSTS_WEB[deployType].concat("/vod/video/getPlayUrl");
    }

    /**
     * The endpoint getters below all share this host lookup and differ only in the path they
     * append.
     */
    public final String getExpressionInfoUrl() {
        int deployType = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deployType].concat("/appapi/playback/getExpressionInfo");

    }

    public final String getMixedInfoUrl() {
        int deployType = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deployType].concat("/appapi/mixed_playback/getInfo");
    }

    public final String getRoomOutlineUrl() {
        int deployType = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deployType].concat("/appapi/playback/getRoomOutline");
    }

    /**
     * Chains to the no-argument constructor, so hosts are rebuilt and the executor is created
     * before the user agent is stored.
     */
    public PlayerDataLoader(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Deferred: nothing is requested until subscription, and each subscription posts a fresh
     * request.
     */
    public Observable<List<RoomOutlineListBean.RoomOutlineData>> getRoomOutline(long roomId, String authorization, String fileIds) {
        return Observable.create(emitter -> fetchRoomOutline(roomId, authorization, fileIds, emitter));
    }

    /**
     * Posts the room id, token and comma-separated file ids. On code 0 it emits the returned
     * outline list after appending a placeholder entry, built from the id alone, for each
     * requested id the response lacked. For example, fileIds "a,b" with an outline holding only
     * doc a ends with entries a and a new b. Only IOException is caught, and every such failure,
     * timeouts included, maps to CODE_ERROR_HTTP.
     */
    private void fetchRoomOutline(long roomId, String authorization, String fileIds, ObservableEmitter emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", authorization);
        params.put("fids", fileIds);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall call = netManager.newPostCall(getRoomOutlineUrl(), body, headers);
        BJResponse response;
        try {
            response = call.executeSync(this);
            // A null response from executeSync is reported as the shared timeout error.
            if (null == response) {
                LPRxUtils.onError(emitter, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String str = response.getResponseString();
                if (!TextUtils.isEmpty(str)) {
                    RoomOutlineResponseData roomOutlineResponseData = PBJsonUtils.parseString(str, RoomOutlineResponseData.class);
                    if (roomOutlineResponseData.code == 0) {
                        List<RoomOutlineListBean.RoomOutlineData> roomOutline = roomOutlineResponseData.roomOutlineList.getRoomOutline();
                        // Each requested id is compared with every returned doc id, so cost grows
                        // with the product of the two counts; the returned list is extended in
                        // place.
                        String[] fidsArray = fileIds.split(",");
                        for (String s : fidsArray) {
                            boolean match = false;
                            for (RoomOutlineListBean.RoomOutlineData roomOutlineData : roomOutline) {
                                if (TextUtils.equals(roomOutlineData.getDocId(), s)) {
                                    match = true;
                                    break;
                                }
                            }
                            if (!match) {
                                roomOutline.add(new RoomOutlineListBean.RoomOutlineData(s));
                            }
                        }
                        emitter.onNext(roomOutline);
                    } else {
                        LPRxUtils.onError(emitter, new LPError(roomOutlineResponseData.code, roomOutlineResponseData.message));
                    }
                }
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(LPError.CODE_ERROR_HTTP, e));
        }
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public Observable<File> downloadSignalFiles(PBRoomData.PBSignal signal, File targetDir) {
        return Observable.create(emitter -> fetchSignalFiles(signal, targetDir, emitter));
    }

    /**
     * Downloads the main signal file and, if present, the user file into targetDir, naming each by
     * the MD5 hex of its URL so that one URL always maps to one local file. Chat entries only get
     * their localFile paths set here and are fetched elsewhere. On success it emits the main
     * signal's local file; otherwise it emits the first download error.
     */
    private void fetchSignalFiles(PBRoomData.PBSignal signal, File targetDir,
                                  ObservableEmitter<File> emitter) throws Exception {
        PBRoomData.FileUrl signalUrl = signal.all;
        PBRoomData.FileUrl userUrl = signal.user;
        PBRoomData.FileUrl cmdUrl = signal.command;
        // When a command URL exists and there is at least one chat file, the command file replaces
        // signal.all as the main signal file.
        if (cmdUrl != null && !TextUtils.isEmpty(cmdUrl.url) && signal.chat != null &&
                signal.chat.length > 0) {
            signalUrl = signal.command;
        }

        signalUrl.localFile = new File(targetDir, PBUtils.md5Hex(signalUrl.url));
        if (userUrl != null)
            userUrl.localFile = new File(targetDir, PBUtils.md5Hex(userUrl.url));

        if (signal.chat != null) {
            for (PBRoomData.FileUrl chat : signal.chat) {
                chat.localFile = new File(targetDir, PBUtils.md5Hex(chat.url));
            }
        }

        LPError error;
        BJLog.d("PlayerDataLoader", "download ".concat(String.valueOf(signalUrl.url)));
        error = downloadFile(signalUrl.url, signalUrl.localFile);
        // The user file is tried only after the main file succeeded, so a failure there leaves
        // error set and skips it.
        if (userUrl != null && error == null) {
            BJLog.d("PlayerDataLoader", "download " + userUrl.url);
            error = downloadFile(userUrl.url, userUrl.localFile);
        }

        if (error != null) {
            LPRxUtils.onError(emitter, error);
        } else {
            emitter.onNext(signalUrl.localFile);
        }
        BJLog.d("PlayerDataLoader", "done ".concat(String.valueOf(signalUrl.url)));
    }

    public Observable<MessageSegment> downloadChatJson(MessageSegment segment) {
        return Observable.create(emitter -> fetchChatJson(segment, emitter));
    }

    /**
     * An empty label means there is nothing to fetch, so the segment passes through unchanged.
     * Otherwise the label is used as the URL and written to segment.file, with one attempt plus up
     * to three retries, the same pattern as downloadFile.
     */
    private void fetchChatJson(MessageSegment segment, ObservableEmitter<MessageSegment> emitter) throws Exception {
        if (TextUtils.isEmpty(segment.label)) {
            emitter.onNext(segment);
            return;
        }
        BJLog.d("PlayerDataLoader", "download chat.json ".concat(String.valueOf(segment.label)));
        LPError error = downloadToFile(segment.label, segment.file);
        int rc = 0;
        while (error != null && rc < 3) {
            error = downloadToFile(segment.label, segment.file);
            rc++;
        }
        if (error != null) {
            BJLog.e("PlayerDataLoader", "error ".concat(String.valueOf(error.getMessage())));
            LPRxUtils.onError(emitter, error);
        } else {
            BJLog.d("PlayerDataLoader", "done download chat.json ".concat(String.valueOf(segment.label)));
            emitter.onNext(segment);
        }

    }

    /**
     * Derives the playback key of an encrypted file from its last 112 bytes, for either an http
     * URL or a local path. The AES key is the MD5 of the decimal string of fileSize - 112, with
     * the digest bytes reversed, and the trailing 112 bytes are the ciphertext. Returns null when
     * decryption yields null or any exception is thrown, since everything here is caught and only
     * printed.
     */
    public PBEv2FileData readEv2FileData(String filePath) {
        PBEv2FileData fileData = null;
        try {
            long fileSize = 0;
            byte[] secretKey;
            byte[] contentBytes;
            if (filePath.startsWith("http")) {
                //获取secretKey
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
                // A suffix range asks the server for only the final 112 bytes, and the
                // Content-Range reply carries the total size needed to derive the key.
                headers.put("Range", "bytes=-112");
                String finalMd5Str = "";
                // The GET runs on the single-thread executor while this thread blocks on get(), so
                // the caller still waits for the network.
                BJResponse response = executor.submit(() -> requestGet(filePath, headers)).get();
                List<String> headerList = (List<String>) response.headers().get("Content-Range");
                String totalSize;
                if (headerList != null && !headerList.isEmpty()) {
                    String contentRange = headerList.get(0);
                    // The total size follows the last slash: Content-Range "bytes 888-999/1000"
                    // gives fileSize 1000 and key input "888".
                    String[] contentRangeArr = contentRange.split("/");
                    if (contentRangeArr != null && contentRangeArr.length > 1) {
                        totalSize = contentRangeArr[contentRangeArr.length - 1];
                        fileSize = Long.parseLong(totalSize);
                        finalMd5Str = String.valueOf(fileSize - 112);
                    }
                }
                secretKey = VideoPlayerUtils.md5WithByte(finalMd5Str);
                VideoPlayerUtils.reverse(secretKey);

                //获取加密内容
                contentBytes = response.getResponse().body().bytes();
            } else {
                //获取文件大小
                File file = new File(filePath);
                // Size comes from the file on disk; it plays the same role as the total that the
                // remote branch reads from Content-Range.
                fileSize = file.length();

                //获取secretKey
                secretKey = VideoPlayerUtils.md5WithByte(String.valueOf(fileSize - 112L));
                VideoPlayerUtils.reverse(secretKey);

                //获取加密内容
                contentBytes = new byte[112];
                try (RandomAccessFile randomFile = new RandomAccessFile(file, "r")) {
                    // Positions at the start of the trailing 112 bytes, e.g. offset 888 in a
                    // 1000-byte file.
                    randomFile.seek(file.length() - 112L);
                    randomFile.read(contentBytes, 0, 112);
                }
            }

            //生成可用密钥
            byte[] decryptData = VideoPlayerUtils.aesDecrypt(secretKey, contentBytes);
            if (decryptData != null) {
                // ISO-8859-1 maps each decrypted byte to exactly one char, so the key has one char
                // per byte.
                char[] key = VideoPlayerUtils.getChars(decryptData, StandardCharsets.ISO_8859_1);
                fileData = new PBEv2FileData(key, fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileData;
    }

    public Observable<ExpressionBean> getExpression(String classId) {
        return Observable.create(emitter -> fetchExpression(classId, emitter));
    }

    /**
     * Posts the class id and emits the parsed ExpressionBean when the body is non-empty. Unlike
     * fetchRoomData, it catches only IOException and reports every such failure, timeouts
     * included, as CODE_ERROR_HTTP.
     */
    private void fetchExpression(String classId, ObservableEmitter<ExpressionBean> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall call = netManager.newPostCall(getExpressionInfoUrl(), body, headers);
        BJResponse response;
        try {
            response = call.executeSync(this);
            if (null == response) {
                LPRxUtils.onError(emitter, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String str = response.getResponseString();
                if (!TextUtils.isEmpty(str)) {
                    ExpressionBean expressionBean = PBJsonUtils.parseString(str, ExpressionBean.class);
                    emitter.onNext(expressionBean);
                }
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(LPError.CODE_ERROR_HTTP, e));
        }
    }

    public Observable<PBRoomData> getRoomData(String classId, long sessionId, int version, String accessKey) {
        return Observable.create(emitter -> fetchRoomData(classId, sessionId, accessKey, version, emitter));
    }

    /**
     * Posts to the playback info endpoint. sessionId and version are sent only when non-negative,
     * so passing -1 leaves them out; is_download comes from the field and use_encrypt from the SDK
     * flag. Code 0 emits roomData, and any other code becomes an LPError carrying the server's
     * code and message.
     */
    private void fetchRoomData(String classId, long sessionId, String accessKey, int version,
                               ObservableEmitter<PBRoomData> emitter) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        if (sessionId >= 0) {
            params.put("session_id", String.valueOf(sessionId));
        }
        params.put("token", accessKey);
        if (version >= 0) {
            params.put("version", String.valueOf(version));
        }
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(3));
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        params.put("client_type", "android");
        params.put("is_download", String.valueOf(isDownload));
        params.put("supports_https", "1");
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));

        BJNetCall call = netManager.newPostCall(getPlayInfoUrl(true), body, headers);
        BJResponse response;
        try {
            response = call.executeSync(this);
            if (null == response) {
                LPRxUtils.onError(emitter, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String str = response.getResponseString();
                com.baijiayun.playback.bean.Data data = PBJsonUtils.parseString(str, com.baijiayun.playback.bean.Data.class);
                if (data.code == 0) {
                    emitter.onNext(data.roomData);
                } else {
                    //error
                    LPRxUtils.onError(emitter, new LPError(data.code, data.message));
                }
            } else {
                //error
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }

        } catch (Exception e) {
            // Every exception is caught, parse failures included. Socket timeouts and unknown
            // hosts map to the shared timeout error, and everything else maps to CODE_ERROR_HTTP.
            e.printStackTrace();
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                LPRxUtils.onError(emitter, timeoutError);
            } else {
                LPRxUtils.onError(emitter, new LPError(LPError.CODE_ERROR_HTTP, e));
            }
        }

    }

    /**
     * Tries once, then retries up to three more times while an error comes back, so there are at
     * most four attempts. Returns null on success, or the last attempt's error.
     */
    public final LPError downloadFile(String url, File file) {
        LPError error = downloadToFile(url, file);
        int rc = 0;
        while (error != null && rc < 3) {
            error = downloadToFile(url, file);
            rc++;
        }
        return error;
    }

    public Observable<VideoItem> getVideoInfo(long vid, String token, String accessKey) {
        return Observable.create(emitter -> fetchVideoInfo(vid, token, accessKey, emitter));
    }

    /**
     * Requests play info for one video id from the video endpoint, listing the formats it accepts
     * and adding access_key only when it is non-empty. Its User-Agent is encoded with
     * VideoPlayerUtils rather than PBUtils, and it also sends a fixed Version header.
     */
    private void fetchVideoInfo(long vid, String token, String accessKey, ObservableEmitter<VideoItem> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        params.put("token", token);
        params.put("supports_format", "ev2, ev1, flv, mp4");
        params.put("ver", "4");
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key", accessKey);
        }
        params.put("supports_https", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : VideoPlayerUtils.encodeHeadInfo(getUserAgent()));
        headers.put("Version", "3.3.0");
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        BJNetCall call = netManager.newPostCall(getPlayInfoUrl(false), body, headers);
        BJResponse response;
        try {
            response = call.executeSync(this);
            if (null == response) {
                LPRxUtils.onError(emitter, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                //success
                String str = response.getResponseString();
                BJLog.d("PlayerInfoLoader", "load videoInfo response str=" + str);
                VideoData videoData = PBJsonUtils.parseString(str, VideoData.class);
                // Code 0 emits the data object. For code 5300 the error message is taken from
                // data.url instead of msg, so such a response must carry data.
                if (videoData.code == 0) {
                    emitter.onNext(videoData.data);
                } else {
                    BJLog.w("PlayerInfoLoader", "load videoInfo resp code is=" + videoData.code);
                    //error
                    if (videoData.code == 5300) {
                        LPRxUtils.onError(emitter, new LPError(videoData.code, videoData.data.url));
                    } else {
                        LPRxUtils.onError(emitter, new LPError(videoData.code, videoData.msg));
                    }
                }
            } else {
                //error
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                LPRxUtils.onError(emitter, timeoutError);
            } else {
                LPRxUtils.onError(emitter, new LPError(LPError.CODE_ERROR_HTTP, e));
            }
        }

    }

    public Observable<PBMixedInfoModel> getMixedInfo(String classId, String token) {
        return Observable.create(emitter -> fetchMixedInfo(classId, token, emitter));
    }

    /**
     * Posts the class id as id together with the token; on code 0 it emits data.t, and otherwise
     * it reports the server's code and message.
     */
    private void fetchMixedInfo(String classId, String token, ObservableEmitter<PBMixedInfoModel> emitter) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", classId);
        params.put("token", token);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));

        BJNetCall call = netManager.newPostCall(getMixedInfoUrl(), body, headers);
        BJResponse response;
        try {
            response = call.executeSync(this);
            if (null == response) {
                LPRxUtils.onError(emitter, timeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String str = response.getResponseString();
                // A TypeToken subclass keeps the generic argument PBMixedInfoModel, which a plain
                // class literal would lose to erasure, so Gson can build the nested model.
                PBBaseData<PBMixedInfoModel> data = PBJsonUtils.gson.fromJson(str, new TypeToken<PBBaseData<PBMixedInfoModel>>() {
                }.getType());
                if (data.code == 0) {
                    emitter.onNext(data.t);
                } else {
                    //error
                    LPRxUtils.onError(emitter, new LPError(data.code, data.message));
                }
            } else {
                //error
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                LPRxUtils.onError(emitter, timeoutError);
            } else {
                LPRxUtils.onError(emitter, new LPError(LPError.CODE_ERROR_HTTP, e));
            }
        }

    }

    /**
     * Plain GET with the given headers, tagged with this loader like every other call; used only
     * by readEv2FileData.
     */
    private BJResponse requestGet(String url, Map headers) throws Exception {
        BJNetCall call = netManager.newGetCall(url, headers);
        return call.executeSync(this);
    }

    /**
     * Streams one download into file. Returns null on success, the shared timeout error on a null
     * response, the HTTP code and message on a non-success status, and CODE_ERROR_HTTP on
     * IOException. It never retries; callers loop over it.
     */
    public LPError downloadToFile(String url, File file) {
        BJNetCall call = netManager.newDownloadCall(url, file, null);
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            BJResponse response = call.executeSync(this);
            if (null == response) {
                return timeoutError;
            }
            if (response.isSuccessful()) {
                sink = Okio.buffer(Okio.sink(file));
                Buffer buffer = sink.buffer();
                source = response.getResponse().body().source();
                // Each step reads at most 204800 bytes (200 * 1024) straight into the sink's
                // buffer, and emit() pushes them to the file, so memory stays bounded by one
                // chunk.
                int bufferSize = 200 * 1024;
                while (source.read(buffer, bufferSize) != -1) {
                    sink.emit();
                }
                return null;// success
            } else {
                return new LPError(response.code(), response.message());// failed
            }
        } catch (IOException e) {
            return new LPError(LPError.CODE_ERROR_HTTP, e);
        } finally {
            if (null != source) {
                Util.closeQuietly(source);
            }
            if (null != sink) {
                Util.closeQuietly(sink);
            }
        }
    }

    /**
     * Cancels every call this loader started, since each one was tagged with this instance.
     */
    public void cancelRequests() {
        netManager.cancelCalls(this);
    }
}
