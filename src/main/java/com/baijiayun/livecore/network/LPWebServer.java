/*
 * Wraps the live-class HTTP API as one object per host: each public method packs its arguments
 * into form, multipart, JSON or query parameters, adds shared headers and sends the request
 * through one LPNetRequestManager. The shared instance state is the host, the derived "appapi/"
 * base URL, the version header and the dualTeacher flag; setDualTeacher must run before enterRoom
 * or quickEnterRoom for the flag to be sent. Most Observable methods go through
 * postShortResultRequest, which runs the call on the IO scheduler, turns a null or non-zero errNo
 * reply into an error, and delivers on the Android main thread, where each method's static parse
 * helper then maps the data into a model. Callback-style methods instead hand a tag and a
 * BJNetCallback or BJProgressCallback to executeAsync, and cancelCalls cancels by that tag.
 */
package com.baijiayun.livecore.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.LPNetRequestManager;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPException;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPQuizListModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPQuizUrlModel;
import com.baijiayun.livecore.models.LPSDKReportModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.LPWarmingUpVideoModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudDeleteModel;
import com.baijiayun.livecore.models.file.cloudfile.LPReqCloudFileAllModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResSellProductModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;
import com.baijiayun.playback.util.PBUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LPWebServer {
    /**
     * Root for every URL built here; it is joined by plain string concatenation, so it must end
     * with a slash. Endpoints under "web/" and some under "appapi/" are built from it directly
     * rather than from apiBaseUrl.
     */
    private String host;//请求域名
    /**
     * Always host followed by "appapi/", fixed in the constructor; for a host "H/" this is
     * "H/appapi/".
     */
    private String apiBaseUrl;
    /**
     * Sent as the "version" header on every request that calls addCommonHeaders.
     */
    private String version;

    private static final int DEFAULT_VALUE = 0;
    /**
     * Public and non-final, so other code can replace it; cancelCalls checks it for null, but the
     * request methods use it without a check.
     */
    public LPNetRequestManager netClient;//网络请求类
    /**
     * Either 0 (DEFAULT_VALUE) or 1 after setDualTeacher, and sent as "dual_teacher" when entering
     * a room.
     */
    public int dualTeacher = DEFAULT_VALUE;
    /**
     * Shared by every reportChatMessage call to format send_time; SimpleDateFormat keeps mutable
     * state, so this instance must not be used by two threads at once.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The same LPShortResultTypeAdapter type is also created again in toJsonData to parse
     * enter-room replies by hand.
     */
    public LPWebServer(BJNetworkClient client, String host, String version) {
        netClient = new LPNetRequestManager(client, new LPJsonUtils.LPShortResultTypeAdapter());
        this.host = host;
        this.apiBaseUrl = host.concat("appapi/");
        this.version = version;
    }

    /**
     * Builds a client with 30-second connect, read and write timeouts, HTTP/2 off, body logging
     * capped at 8 * 1024 = 8192 bytes and following the LPLogger switch, and caching in the
     * context's cache dir.
     */
    public static LPWebServer getNewInstance(Context context, String host, String version) {
        BJNetworkClient netClient = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setEnableHttp2x(false)
                .setEnableLog(LPLogger.enable)
                .setBodyLogMaxSize(8 * 1024)
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30)
                .setUnCheckCertificate(false)
                .build();
        return new LPWebServer(netClient, host, version);
    }

    /**
     * Room entry by room id and signature; the reply is parsed by toJsonData rather than
     * postShortResultRequest, so the "special-env" response header can be copied into the result.
     */
    public Observable<JsonObject> enterRoom(long roomId, int groupId, String accountId, String nickname, LPConstants.LPUserType userType, String userAvatar, String sign,
                                            boolean supportsAudition, String replaceUserRole, String customStr) {

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("user_number", accountId);
        params.put("user_name", nickname);
        params.put("user_role", String.valueOf(userType.getType()));
        params.put("user_avatar", userAvatar);
        params.put("sign", sign);
        // A groupId of -1 means no group: the "group_id" field is then left out of the form.
        if (groupId != -1) {
            params.put("group_id", String.valueOf(groupId));
        }

        // These capability fields are fixed at "1" whatever the caller passes; supportsAudition
        // only sets user_status below.
        params.put("supports_audition", "1");
        params.put("support_tencent_webrtc", "1");

        params.put("dual_teacher", String.valueOf(dualTeacher));//当前是否展示多师资模式
        params.put("support_live_sell", "1"); //sdk支持直播售卖
        params.put("support_brtc", "1"); //支持BRTC
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }
        // supportsAudition true sends user_status "1", false sends "0".
        params.put("user_status", supportsAudition ? "1" : "0");
        if (!TextUtils.isEmpty(replaceUserRole)) {
            params.put("replace_user_role", replaceUserRole);
        }

        // postRawRequest sets no schedulers, so subscribeOn here puts both the request and
        // toJsonData on the IO thread; only the final JsonObject is delivered on the main thread.
        return postRawRequest(apiBaseUrl + "room/enter", BJRequestBody.createWithFormEncode(params))
                .map(response -> toJsonData(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like enterRoom but identified by a join code instead of room id, role and sign; user_avatar
     * is sent only when non-empty, and no user_status or replace_user_role is sent.
     */
    public Observable<JsonObject> quickEnterRoom(String code, String nickname, String userAvatar, String customStr) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("user_name", nickname);
        if (!TextUtils.isEmpty(userAvatar)) {
            params.put("user_avatar", userAvatar);
        }

        params.put("supports_audition", "1");
        params.put("support_tencent_webrtc", "1");
        params.put("dual_teacher", String.valueOf(dualTeacher));//当前是否展示多师资模式

        params.put("support_live_sell", "1"); //sdk支持直播售卖
        params.put("support_brtc", "1"); //支持BRTC
        if (!TextUtils.isEmpty(customStr)) {
            params.put("customstr", customStr);
        }

        return postRawRequest(apiBaseUrl + "room/quickenter", BJRequestBody.createWithFormEncode(params))
                .map(response -> toJsonData(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the raw body into LPShortResult; a non-zero errNo becomes an LPException with the
     * server's code and message, which the Observable then reports through onError.
     */
    private JsonObject toJsonData(BJResponse response) throws IOException {
        LPShortResult shortResult = new LPJsonUtils.LPShortResultTypeAdapter().jsonStringToModel(LPShortResult.class, response.getResponseString());

        if (shortResult.errNo != 0) {
            throw new LPException(shortResult.errNo, shortResult.message);
        }

        // The data is cast straight to JsonObject, so a reply whose data is an array or null fails
        // here with an exception instead of a value.
        JsonObject enterRoomModel = (JsonObject) shortResult.data;
        // Only the first "special-env" header value is used; with the header "special-env: x" the
        // returned object gains "special_environment": "x", and with no header nothing is added.
        List<String> specialEnvList = response.headers().get("special-env");
        if (specialEnvList != null && specialEnvList.size() > 0) {
            enterRoomModel.addProperty("special_environment", specialEnvList.get(0));
        }
        return enterRoomModel;
    }

    /**
     * Uploads one file as the multipart field "Filedata" with the image media type and returns the
     * parsed LPUploadDocModel once errNo is 0.
     */
    public Observable<LPUploadDocModel> uploadDocument(String token, String filePath) {
        File file = new File(filePath);
        String url = apiBaseUrl + "doc/upload";

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // postShortResultRequest already applies observeOn(main), so parseUploadDocModel runs on
        // the main thread; the extra subscribeOn and observeOn calls here keep the same threads.
        return postShortResultRequest(url, BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE))
                .map(LPWebServer::parseUploadDocModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Casts data to JsonObject, so a reply without an object in data fails the stream.
     */
    private static LPUploadDocModel parseUploadDocModel(LPShortResult it) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) it.data, LPUploadDocModel.class);
    }

    /**
     * Callback form of uploadDocument: the same multipart body plus the common headers, with
     * progress reported to callback.
     */
    public void uploadDocumentAsync(String token, String filePath, Object tag, BJProgressCallback callback) {
        File file = new File(filePath);

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_IMAGE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");

        // The call is tagged with the File built above, so cancelling it through cancelCalls needs
        // that File object as the tag.
        netClient.newPostCall(url, requestBody, headers).executeAsync(file, callback);
    }

    /**
     * 上传聊天文件 图片
     */
    public void uploadChatFile(String roomId, String token, String file, Object tag, BJProgressCallback callback) {
        // Sends the file as "Filedata" with the image media type along with room and token; unlike
        // the document uploads, this call is tagged with the caller's tag, so cancelCalls(tag)
        // reaches it.
        File fileParams = new File(file);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", fileParams, BJRequestBody.MEDIA_TYPE_IMAGE);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadChatFile");

        netClient.newPostCall(url, requestBody, headers).executeAsync(tag, callback);
    }

    /**
     * Returns the verified LPShortResult as is; fids is passed through unchanged, and the caller
     * reads the image data from the result.
     */
    public Observable<LPShortResult> getDocImages(String roomId, String token, String fids) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fids", fids);

        return postShortResultRequest(apiBaseUrl + "doc/getImage", BJRequestBody.createWithFormEncode(params));
    }

    /**
     * 上传ppt 是否支持动画
     *
     * @param isOpen 是否开启ppt动画
     */
    public void uploadPptWithAnimation(String token, String filePath, boolean isOpen, Object tag, BJProgressCallback callback) {
        File file = new File(filePath);

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // The "ppt_animation" field is sent only when animation is on; when off it is left out,
        // while uploadCloudFile sends "0" instead.
        if (isOpen) {
            params.put("ppt_animation", "1");
        }

        // Uses the stream media type rather than the image type that uploadDocument uses for the
        // same endpoint.
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_STREAM);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/upload");

        netClient.newPostCall(url, requestBody, headers).executeAsync(file, callback);
    }


    /**
     * 上传作业文件
     */
    public void uploadHomework(String token, String roomId, String filePath, LPUploadHomeworkUserModel
            lpUser, BJProgressCallback callback) {
        // Identity fields come from lpUser, whose user type is sent as its numeric code; the
        // request is tagged with the File built here.
        File file = new File(filePath);

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("user_number", lpUser.getUserNumber());
        params.put("user_name", lpUser.getUserName());
        params.put("user_role", String.valueOf(lpUser.getUserType().getType()));

        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "Filedata", file, BJRequestBody.MEDIA_TYPE_STREAM);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadHomework");

        netClient.newPostCall(url, requestBody, headers).executeAsync(file, callback);
    }

    /**
     * 上传云盘文档
     *
     * @param token    教室token
     * @param roomId   教室id
     * @param uploadDoc 上传文档信息
     * @param callback 上传进度回调
     */

    public void uploadCloudFile(String token, String roomId, LPUploadingDocumentModel uploadDoc, BJProgressCallback callback) {
        // A null document or a document without an owner is dropped silently: no request is sent
        // and the callback is never called.
        if (uploadDoc == null || uploadDoc.getSelf() == null) {
            return;
        }
        File file = new File(uploadDoc.getFilePath());

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("user_number", uploadDoc.getSelf().getNumber());
        // The animation flag is always sent, "1" or "0".
        params.put("ppt_animation", uploadDoc.isAnimPPT() ? "1" : "0");

        // The file goes in the multipart field "attachment", not "Filedata" as in the other
        // document uploads.
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, "attachment", file, BJRequestBody.MEDIA_TYPE_STREAM);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/uploadCloudFile");

        netClient.newPostCall(url, requestBody, headers).executeAsync(file, callback);
    }

    /**
     * 获取云盘文档列表
     *
     * @param model    请求数据
     * @param callback 请求回调
     */
    public void listCloudFiles(LPReqCloudFileAllModel model, Object tag, BJNetCallback callback) {
        // With no callback, nothing is sent, so the caller cannot list files without handling the
        // result.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getRoomToken());
        params.put("room_id", model.getRoomId());
        params.put("user_number", model.getUserNumber());
        params.put("page", String.valueOf(model.getNowPage()));
        params.put("page_size", String.valueOf(model.getPageSize()));
        // An empty or null search key browses the folder given by parent_finder_id; any other key
        // switches to a search by "query", and the folder id is then not sent.
        if (TextUtils.isEmpty(model.getSearchKey())) {
            params.put("parent_finder_id", model.getParentFinderId());
        } else {//文档查询
            params.put("query", model.getSearchKey());
        }

        // Public files are always requested with the user's own.
        params.put("need_public_file", "1");

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/cloudFileListV2");

        netClient.newPostCall(url, bjRequestBody, headers).executeAsync(tag, callback);
    }

    /**
     * 删除云盘文档
     *
     * @param model    删除文档请求信息
     * @param callback 删除结果回调
     */
    public void deleteCloudFile(LPReqCloudDeleteModel model, Object tag, BJNetCallback callback) {
        // As in listCloudFiles, a null callback means no request is sent.
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", model.getToken());
        params.put("room_id", model.getRoomId());
        params.put("user_number", model.getUserNumber());
        params.put("fid", model.getFileId());

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteCloudFile");

        netClient.newPostCall(url, bjRequestBody, headers).executeAsync(tag, callback);

    }

    /**
     * 删除作业
     */
    public void deleteHomework(String roomId, String token, String homeworkId, LPUploadHomeworkUserModel
            lpUser, Object tag, BJNetCallback healthCallback) {
        // The homework is named by homeworkId; user fields come from lpUser as in uploadHomework,
        // and the caller's tag is used.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("room_id", roomId);
        params.put("homework_id", homeworkId);
        params.put("user_number", lpUser.getUserNumber());
        params.put("user_name", lpUser.getUserName());
        params.put("user_role", String.valueOf(lpUser.getUserType().getType()));
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/deleteHomework");
        netClient.newPostCall(url, bjRequestBody, headers).executeAsync(tag, healthCallback);
    }

    /**
     * 获取某张ppt的备注
     */
    public Observable<LPShortResult> getPptRemark(String fid, String roomId, String token) {
        // Unlike getDocImages, this URL goes through CommonUtils.getTransFormUrl before being
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        params.put("room_id", roomId);
        params.put("token", token);


        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/getPPTRemark");
        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params));
    }

    /***
     * 下载作业
     */
    public void downloadHomework(Map<String, String> params, Object tag, BJNetCallback
            healthCallback) {
        // The caller supplies the whole form; only the common headers and the URL are added here.
        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/downloadHomework");
        netClient.newPostCall(url, bjRequestBody, headers).executeAsync(tag, healthCallback);
    }

    /**
     * Cancels the calls started with executeAsync under this tag; calls made through the
     * Observable methods are not registered with a tag here.
     */
    public void cancelCalls(Object tag) {
        if (netClient != null) {
            netClient.cancelCalls(tag);
        }
    }

    /**
     * 再次获取ppt列表
     */
    public void refreshDocList(String roomId, Object tag, BJNetCallback
            healthCallback) {

        // Only room_id is sent, with no token.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);

        BJRequestBody bjRequestBody = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(apiBaseUrl + "doc/refreshDocList");
        netClient.newPostCall(url, bjRequestBody, headers).executeAsync(tag, healthCallback);
    }


    /**
     * Exposes the same URL form the callback methods use, so callers building their own requests
     * hit the transformed address.
     */
    public String buildApiUrl(String api) {
        return CommonUtils.getTransFormUrl(apiBaseUrl + api);
    }

    /**
     * 获取文档转换进度
     */
    public Observable<LPShortResult> getDocProgress(String roomId, String token, String fids) {
        // Like getDocImages, returns the verified raw result; fids is sent as given.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("fids", fids);
        params.put("room_id", roomId);

        String url = apiBaseUrl + "doc/getProgress";
        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params));
    }

    /**
     * The result is mapped into LPCheckRecordStatusModel on the main thread after errNo is
     * checked.
     */
    public Observable<LPCheckRecordStatusModel> checkRecordStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a String reference gives the same text, and gives "null" when roomId
        // is null.
        params.put("room_id", String.valueOf(roomId));

        return postShortResultRequest(apiBaseUrl + "room/checkRecordStatus", BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseCheckRecordStatus);
    }

    /**
     * Casts data to JsonObject; a non-object data fails the stream.
     */
    private static LPCheckRecordStatusModel parseCheckRecordStatus(LPShortResult lpShortResult) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, LPCheckRecordStatusModel.class);
    }

    /**
     * Same request shape as checkRecordStatus against a different endpoint, mapped into
     * LPPlaybackProcessStatusModel.
     */
    public Observable<LPPlaybackProcessStatusModel> getPlaybackStatus(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));

        return postShortResultRequest(apiBaseUrl + "room/getPlaybackStatus", BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parsePlaybackStatus);
    }

    private static LPPlaybackProcessStatusModel parsePlaybackStatus(LPShortResult lpShortResult) throws Exception {
        return LPJsonUtils.parseJsonObject((JsonObject) lpShortResult.data, LPPlaybackProcessStatusModel.class);
    }

    /**
     * 上传截图
     *
     * @param screenshotUrl   截图上传接口地址，为空时不上传
     * @param pos             截图的相关位置
     * @param type            上传类型
     * @param screenshotBytes png截图的base64数据
     */
    public Observable<LPUploadScreenshotResult> requestUploadScreenshot(String screenshotUrl, String token, String partnerId, String uid, String nickname, String userId, int role, int pos, int type, String screenshotBytes) {
        // Headers are built before the URL check, so an empty URL still returns without any
        // network call.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + token);
        addCommonHeaders(headers);
        // No URL means nothing to upload: the Observable completes at once and emits no result.
        if (TextUtils.isEmpty(screenshotUrl)) {
            return Observable.empty();
        }

        JsonObject params = new JsonObject();
        params.addProperty("courseId", partnerId);
        params.addProperty("userId", uid);
        params.addProperty("userName", nickname);
        params.addProperty("userNumber", userId);
        // userType is sent as a JSON number, while position and type are sent as JSON strings.
        params.addProperty("userType", role);
        params.addProperty("position", String.valueOf(pos));
        params.addProperty("type", String.valueOf(type));
        // The base64 PNG is sent as a data URI by prefixing the image MIME type and base64 marker.
        params.addProperty("blob", "data:image/png;base64," + screenshotBytes);

        // The body is raw JSON rather than a form, sent to the caller's URL with a "Token"
        // Authorization header.
        RequestBody requestBody = RequestBody.create(BJRequestBody.MEDIA_TYPE_JSON, params.toString());
        BJRequestBody bjRequestBody = new BJRequestBody(requestBody);
        LPLogger.d("requestUploadScreenshot", "requestUploadScreenshot: " + screenshotUrl);

        // Success for this endpoint is errNo 201, so it is checked by checkScreenshotResponse
        // rather than verifyShortResult, which expects 0.
        return netClient.postRequest(screenshotUrl, bjRequestBody, headers, LPUploadScreenshotResult.class)
                .filter(LPWebServer::checkScreenshotResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传截图回调过滤，成功码为201
     */
    private static boolean checkScreenshotResponse(LPUploadScreenshotResult response) throws Exception {
        // Passes only a non-null result with errNo exactly 201; anything else is thrown, so the
        // filter never drops an item silently but ends the stream with an error.
        Exception myException = null;
        if (response == null) {
            myException = new NullPointerException("response is null.");
        } else if (response.errNo != 201) {
            myException = new LPException(response.errNo, response.message);
        }
        if (myException != null) {
            throw myException;
        }
        return true;
    }

    /**
     * Returns the whole BJResponse with common headers and no errNo check and no schedulers; each
     * caller parses and schedules it.
     */
    private Observable<BJResponse> postRawRequest(String url, BJRequestBody requestBody) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        return netClient.postRequest(url, requestBody, headers, BJResponse.class);
    }

    /**
     * Every request that goes through here carries these three headers; uploadLogFiles,
     * reportSdkInfo and the GET-based report methods do not call it.
     */
    private void addCommonHeaders(Map<String, String> headers) {
        headers.put("version", version);
        // A fixed numeric code sent on every request along with the version string.
        headers.put("VERSION-CODE", String.valueOf(20211105));
        // Java returns null for an unset "http.agent" property, so the header then starts with
        // "null|".
        headers.put("User-Agent", System.getProperty("http.agent")
                + "|" + LPSdkVersionUtils.getSdkVersion());
    }

    /**
     * Shared path for most API calls: POST with common headers, verifyShortResult, request on the
     * IO scheduler and delivery on the main thread. Maps chained after it by callers therefore
     * also run on the main thread.
     */
    private Observable<LPShortResult> postShortResultRequest(String url, BJRequestBody requestBody) {
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        // The filter either passes the item or throws, so a non-zero errNo reaches subscribers as
        // onError with an LPException, never as a skipped item.
        return netClient.postRequest(url, requestBody, headers, LPShortResult.class)
                .filter(this::verifyShortResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查看解析普通请求
     */
    private boolean verifyShortResult(LPShortResult response) throws Exception {
        // Always returns true when it returns at all; rejection happens only by throwing the error
        // from findResultError.
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * Returns the error to throw instead of throwing it, so each verify method shares one rule:
     * null gives NullPointerException, errNo other than 0 gives LPException(errNo, message), errNo
     * 0 gives null.
     */
    private RuntimeException findResultError(LPShortResult response) {
        RuntimeException thrower = null;
        if (response == null) {
            thrower = new NullPointerException("response is null.");
        } else if (response.errNo != 0) {
            thrower = new LPException(response.errNo, response.message);
        }
        return thrower;
    }

    /**
     * 上红包记录
     */
    public Observable<LPShortResult> addRedPackageRecord(long roomId,
                                                         String token,
                                                         int amount,
                                                         JsonObject jsonObject) {

        // Built from host plus "web/", not apiBaseUrl, and sent to the raw URL without
        // getTransFormUrl; scheduling and errNo checking are set up here because
        // postShortResultRequest is not used.
        String newHost = host + "web/red_package/addPackageRecord";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        // The amount argument is the value sent under "red_package_id".
        params.put("red_package_id", String.valueOf(amount));
        params.put("user", jsonObject.toString());

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyAddRedPackageRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same rule as verifyShortResult, delegated to findResultError.
     */
    private boolean verifyAddRedPackageRecord(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * 发红包
     */
    public Observable<LPShortResult> createRedPackage(long roomId, int total, int amount, String partnerId,
                                                      int validTime, String token, JsonObject jsonObject) {
        // total is sent as "count", amount as "amount" and validTime as "time_length"; the user
        // JSON is serialized to a string field.
        String newHost = host + "web/red_package/create";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("count", String.valueOf(total));
        params.put("amount", String.valueOf(amount));
        params.put("partner_id", partnerId);
        params.put("time_length", String.valueOf(validTime));
        params.put("token", token);
        params.put("user", jsonObject.toString());

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyCreateRedPackage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean verifyCreateRedPackage(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * 获取红包排名列表
     */
    public Observable<LPShortResult> getRedPackageRankList(long roomId, String token, int redPackageId, String partnerId) {
        // partnerId is already a String, so String.valueOf only changes a null into "null".
        String newHost = host + "web/red_package/getPackageRankList";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("red_package_id", String.valueOf(redPackageId));
        params.put("partner_id", String.valueOf(partnerId));

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyRedPackageRankList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean verifyRedPackageRankList(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * 导出学生成绩
     */
    public Observable<LPShortResult> exportStudentScore(long roomId, String token, String userNum, String partnerId) {
        // Sent under the "web/red_package/" path with the same headers, scheduling and errNo rule
        // as the other red-package calls.
        String newHost = host + "web/red_package/exportStudentScore";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNum);
        params.put("partner_id", String.valueOf(partnerId));

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyExportStudentScore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    private boolean verifyExportStudentScore(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * Here the host parameter is the full endpoint URL and hides the host field; it is posted to
     * directly.
     */
    public Observable<List<LPQuizModel>> getQuizList(String host, String userNumber, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuizList);
    }

    /**
     * Reads data as an LPQuizListModel and returns its quizModelList, which may be whatever the
     * model parser left there when the list is absent.
     */
    private static List<LPQuizModel> parseQuizList(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        LPQuizListModel quizListModel = LPJsonUtils.parseJsonObject(jsonObject, LPQuizListModel.class);
        return quizListModel.quizModelList;
    }

    /**
     * The quiz is serialized to JSON and sent as one form field; the reply's quiz_id is emitted as
     * a string.
     */
    public Observable<String> submitQuiz(String host, String userNumber, long roomId, String token, LPQuizModel quiz) {

        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("quiz", LPJsonUtils.toString(quiz));

        // Any error in the chain, including a non-zero errNo thrown by verifyShortResult or a
        // missing quiz_id, is replaced by emitEmptyString, so subscribers see "" instead of
        // onError.
        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .filter(LPWebServer::isQuizSuccess)
                .map(LPWebServer::parseQuizId)
                .onErrorResumeNext((ObservableSource<String>) LPWebServer::emitEmptyString);
    }

    private static boolean isQuizSuccess(LPShortResult response) throws Exception {
        return response.errNo == 0;
    }

    /**
     * Reads data.quiz_id as a string; a JSON number there is also returned as its text.
     */
    private static String parseQuizId(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return jsonObject.get("quiz_id").getAsString();
    }

    /**
     * Used as the fallback source after an error; it emits "" to the observer.
     */
    private static void emitEmptyString(Observer<? super String> observer) {
        // 出错时发出空字符串
        observer.onNext("");
    }

    /**
     * host is the full endpoint URL; a reply that passes verification always has errNo 0, so the
     * mapped value is true, and failures arrive as onError.
     */
    public Observable<Boolean> closeQuiz(String host, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        // isSuccessResult compares errNo with 0 after verifyShortResult has already rejected other
        // codes.
        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::isSuccessResult);
    }

    private static Boolean isSuccessResult(LPShortResult response) throws Exception {
        return response.errNo == 0;
    }

    /**
     * The exam quiz type is sent as its numeric code; host is the full endpoint URL.
     */
    public Observable<LPQuizModel> getQuizDetail(String host, String userNumber, long quizId, LPConstants.LPExamQuizType type,
                                                 long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(type.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuizDetail);
    }

    private static LPQuizModel parseQuizDetail(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPQuizModel.class);
    }

    /**
     * 上传问卷的附件
     */
    public Observable<Boolean> uploadQuizAttachment(String host, String quizPath, String userNumber, long roomId,
                                                    String token) {
        // Uses postRawRequest, so the reply body and errNo are not checked.
        File file = new File(quizPath);

        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        // The result only reflects the HTTP status through BJResponse.isSuccessful; the file part
        // is typed multipart/form-data and named "attachment".
        return postRawRequest(host, BJRequestBody.createWithMultiForm(params, "attachment",
                file, MediaType.parse("multipart/form-data")))
                .map(BJResponse::isSuccessful)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request as getQuizDetail sent to another URL, returning only the model's downloadUrl.
     */
    public Observable<String> getQuizDownloadUrl(String host, String userNumber, long quizId,
                                                 LPConstants.LPExamQuizType type, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("type", String.valueOf(type.getType()));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuizDownloadUrl);

    }

    /**
     * Parses data into LPQuizUrlModel and keeps its downloadUrl field.
     */
    private static String parseQuizDownloadUrl(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPQuizUrlModel.class).downloadUrl;
    }

    /**
     * Like getQuizDetail but without a type field; data is parsed into an LPQuizModel.
     */
    public Observable<LPQuizModel> getQuizResult(String host, String userNumber, long quizId, long roomId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("user_number", userNumber);
        params.put("quiz_id", String.valueOf(quizId));
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        return postShortResultRequest(host, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuizResult);
    }

    private static LPQuizModel parseQuizResult(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPQuizModel.class);
    }

    /**
     * Built on host plus "web/course/", outside apiBaseUrl; the room id is logged before the
     * request.
     */
    public Observable<LPExpReportTaskModel> getExpReportTask(long roomId, String token) {
        LPLogger.d("******LPWebServer", "requestExpReportTask : " + roomId);

        String url = host + "web/course/getExpReportTask";
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseExpReportTask);
    }

    private static LPExpReportTaskModel parseExpReportTask(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPExpReportTaskModel.class);
    }

    /**
     * Same shape as getExpReportTask against the progress endpoint.
     */
    public Observable<LPExpReportProgressModel> getExpReportProgress(long roomId, String token) {
        String url = host + "web/course/getExpReportProgress";
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseExpReportProgress);
    }

    private static LPExpReportProgressModel parseExpReportProgress(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPExpReportProgressModel.class);
    }

    /**
     * 当前多师资状态 0：正常模式 1：多师资模式
     */
    public void setDualTeacher(boolean isOpen) {
        // true stores 1, false restores 0; the value is read when the next enter request builds
        // its form.
        dualTeacher = isOpen ? 1 : DEFAULT_VALUE;
    }

    /**
     * The awardId argument is the value sent under "begin_time"; posted under "web/award/" with
     * its own scheduling and errNo check.
     */
    public Observable<LPShortResult> saveAwardContact(long roomId, String token, String userNumber, String mobile,
                                                      String name, long awardId) {
        String newHost = host + "web/award/saveAwardContact";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("begin_time", String.valueOf(awardId));
        params.put("name", name);
        params.put("mobile", mobile);

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyAwardContact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean verifyAwardContact(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        }
        return true;
    }

    /**
     * Optional paging through varargs: no values sends neither field, getRoomGoodsList(id, 2)
     * sends page=2, getRoomGoodsList(id, 2, 20) adds page_size=20, and values past the second are
     * ignored.
     */
    public Observable<LPResSellProductModel> getRoomGoodsList(String roomId, int... index) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));

        if (index.length > 0) {
            params.put("page", String.valueOf(index[0]));
        }
        if (index.length > 1) {
            params.put("page_size", String.valueOf(index[1]));
        }

        String url = apiBaseUrl + "room/getRoomGoodsList";

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseSellProductList);
    }

    private static LPResSellProductModel parseSellProductList(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        return LPJsonUtils.parseJsonObject(jsonObject, LPResSellProductModel.class);
    }

    /**
     * Asks for an entry URL for a replacement user; the private and API domain settings are read
     * from LiveSDK's static fields at call time.
     */
    public Observable<String> getRoomEnterUrl(long roomId, String token, String replaceUserNumber, int replaceMediaType,
                                              int replaceRole) {
        String newHost = host + "web/room/getRoomEnterUrl";
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);
        params.put("replace_user_number", replaceUserNumber);
        params.put("replace_media_type", String.valueOf(replaceMediaType));
        params.put("replace_user_role", String.valueOf(replaceRole));
        // user_avatar is always sent empty and enter_type is fixed at "1".
        params.put("user_avatar", "");
        params.put("enter_type", "1");
        params.put("private_domain_prefix", LiveSDK.customEnvironmentPrefix);
        params.put("private_domain_suffix", LiveSDK.customEnvironmentSuffix);
        params.put("api_domain_prefix", LiveSDK.customAPIPrefix);

        return netClient.postRequest(newHost, BJRequestBody.createWithFormEncode(params), headers, LPShortResult.class)
                .filter(this::verifyRoomEnterUrl)
                .map(LPWebServer::parseEnterUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean verifyRoomEnterUrl(LPShortResult response) throws Exception {
        Exception findError = findResultError(response);
        if (findError != null) {
            throw findError;
        } else {
            return true;
        }
    }

    /**
     * Returns "" when data is not an object or has no "enter_url", so callers must treat an empty
     * string as no URL rather than expect an error.
     */
    private static String parseEnterUrl(LPShortResult response) throws Exception {
        if (response.data instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) response.data;
            if (jsonObject.has("enter_url")) {
                return jsonObject.get("enter_url").getAsString();
            }
        }
        return "";
    }

    /**
     * 获取自习小贴士
     */
    public Observable<LPStudyRoomNote> getSelfStudyTip(long roomId, String token) {
        // Spelled out as host plus "appapi/", which is the same string as apiBaseUrl.
        String url = host + "appapi/" + "room/getSelfStudyTip";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));
        params.put("token", token);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseSelfStudyTip);
    }

    /**
     * The tip lives under data.tip; if it is missing, getAsJsonObject returns null and what the
     * parser does with it decides the outcome.
     */
    private static LPStudyRoomNote parseSelfStudyTip(LPShortResult response) throws Exception {
        JsonObject jsonObject = (JsonObject) response.data;
        JsonObject noteObject = jsonObject.getAsJsonObject("tip");
        return LPJsonUtils.parseJsonObject(noteObject, LPStudyRoomNote.class);
    }

    /**
     * 获取教室信息
     * "room_id": 教室id
     */
    public Observable<LPStudyReEnterInfo> getEntranceInfo(long roomId, boolean isAdmin) {
        // isAdmin does not change the request, only which part of the reply is read.
        String url = host + "appapi/" + "room/getEntranceInfo";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", String.valueOf(roomId));

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(lpShortResult -> parseEntranceInfo(isAdmin, lpShortResult));
    }

    private static LPStudyReEnterInfo parseEntranceInfo(boolean isAdmin, LPShortResult lpShortResult
    ) throws Exception {
        JsonObject jsonObject = (JsonObject) lpShortResult.data;
        JsonObject studyObject = null;
        // Non-admins read data.teacher and admins read data.admin; a missing key makes get return
        // null and the call throw, ending the stream with an error.
        if (!isAdmin) {
            studyObject = jsonObject.get("teacher").getAsJsonObject();
        } else {
            studyObject = jsonObject.get("admin").getAsJsonObject();
        }
        return LPJsonUtils.parseJsonObject(studyObject, LPStudyReEnterInfo.class);
    }

    /**
     * Fire-and-forget GET report: every model field becomes a query parameter, and the response
     * and failure callbacks do nothing.
     */
    public void reportSdkInfo(String sdkInfoServer, LPSDKReportModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_name", model.sdkName);
        params.put("sdk_version", model.sdkVersion);
        params.put("app_id", model.appId);
        params.put("app_name", model.appName);
        params.put("app_version", model.appVersion);
        params.put("app_build_version", model.appBuildVersion);
        params.put("app_platform", String.valueOf(model.appPlatForm));
        params.put("partner_id", model.partnerId);
        params.put("room_id", model.roomId);
        params.put("room_type", String.valueOf(model.roomType));
        params.put("user_id", model.userId);
        params.put("user_number", model.userNumber);
        params.put("user_role", String.valueOf(model.userRole));
        params.put("user_group", String.valueOf(model.userGroup));
        params.put("network_type", model.networkType);
        params.put("carrier_name", model.carrierName);
        params.put("system_name", model.systemName);
        params.put("system_version", model.systemVersion);
        params.put("device_supplier", model.deviceSupplier);
        params.put("device_model", model.deviceModel);
        params.put("device_id", model.deviceId);
        params.put("screen_resolution", model.screenResolution);
        params.put("screen_size", model.screenSize);
        params.put("ext_info", model.extInfo);

        // HashMap iteration order is not fixed, so the order of the query parameters is not
        // either; appendQueryParameter encodes each key and value.
        Uri.Builder uriBuilder = Uri.parse(sdkInfoServer).buildUpon();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String url = uriBuilder.toString();
        // The call is tagged with this LPWebServer, so cancelCalls(this) would also cancel it; no
        // common headers are sent.
        netClient.newGetCall(url).executeAsync(this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
    }

    /**
     * 学生提问
     */
    public Observable<Boolean> storeCoachQuestion(String roomId, String token, String studentName, String
            studentNumber,
                                                  List<String> pics, String questionContent,
                                                  List<String> attachmentPaths) {
        // Posts a question with optional picture URLs and attachment files; the body is multipart
        // only when there are attachments.
        String url = host + "appapi/" + "coach/storeQuestion";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);
        params.put("question_content", questionContent);
        params.put("student_name", studentName);

        BJRequestBody body = null;
        // Picture URLs become indexed fields: two pictures give "pic[0]" and "pic[1]".
        if (pics != null && !pics.isEmpty()) {
            for (int i = 0; i < pics.size(); i++) {
                params.put("pic[" + i + "]", pics.get(i));
            }
        }

        // Attachments become indexed multipart files "attachment[0]", "attachment[1]" and so on,
        // each typed multipart/form-data, next to the text fields.
        if (attachmentPaths != null && !attachmentPaths.isEmpty()) {
            ConcurrentHashMap<String, File> files = new ConcurrentHashMap<>();
            HashMap<String, MediaType> fileTypes = new HashMap<>();
            for (int i = 0; i < attachmentPaths.size(); i++) {
                String key = "attachment[" + i + "]";
                files.put(key, new File(attachmentPaths.get(i)));
                fileTypes.put(key, MediaType.parse("multipart/form-data"));
            }
            // The files map and the type map use the same keys, which is how each file is matched
            // to its media type.
            body = BJRequestBody.createWithMultiForm(params, files, fileTypes);
        } else {
            body = BJRequestBody.createWithFormEncode(params);
        }

        return postShortResultRequest(url, body)
                .map(LPWebServer::questionStoreResult);
    }

    /**
     * Reaching this map means verifyShortResult passed, so success is always true; failures arrive
     * as onError.
     */
    private static Boolean questionStoreResult(LPShortResult lpShortResult) throws Exception {
        return true;
    }

    /**
     * 撤回提问
     */
    public Observable<Boolean> recallQuestion(String roomId, String token, String studentNumber) {
        // Same request shape as storeCoachQuestion without content or files.
        String url = host + "appapi/" + "coach/recallQuestion";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::recallQuestionResult);
    }

    /**
     * Always true on the success path, as in questionStoreResult.
     */
    private static Boolean recallQuestionResult(LPShortResult lpShortResult) throws Exception {
        return true;
    }

    /**
     * 获取回复列表
     */
    public Observable<List<LPStudyRoomQuestionModel>> getQuestionAndAnswerList(String roomId, String token, String
            studentNumber) {
        String url = host + "appapi/" + "coach/getQuestionAndAnswerList";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(this::parseQuestionList);
    }

    /**
     * Serializes data back to text and reads it with Gson as a list, so data must be a JSON array
     * of questions.
     */
    private List<LPStudyRoomQuestionModel> parseQuestionList(LPShortResult lpShortResult) throws Exception {
        List<LPStudyRoomQuestionModel> questionList = LPJsonUtils.gson.fromJson(
                LPJsonUtils.toString(lpShortResult.data), new TypeToken<List<LPStudyRoomQuestionModel>>() {
                }.getType());
        return questionList;
    }

    /**
     * 获取未回复的问题
     */
    public Observable<LPStudyRoomQuestionModel > getUnansweredQuestion(String roomId, String token, String
            studentNumber) {
        String url = host + "appapi/" + "coach/getQuestionNotAnswer";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("student_number", studentNumber);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseUnansweredQuestion);
    }

    /**
     * When data is not an object (null, JSON null or an array) a placeholder with id "-1" is
     * returned, so callers test that id instead of handling an empty stream.
     */
    private static LPStudyRoomQuestionModel parseUnansweredQuestion(LPShortResult lpShortResult) throws Exception {
        //如果未回答的问题为空 这边直接生成一个
        if (!(lpShortResult.data instanceof JsonObject)) {
            LPStudyRoomQuestionModel questionModel = new LPStudyRoomQuestionModel();
            questionModel.setId("-1");
            return questionModel;
        } else {
            String data = LPJsonUtils.toString(lpShortResult.data);
            return LPJsonUtils.parseString(data, LPStudyRoomQuestionModel.class);
        }
    }

    // 获取课件列表
    public Observable<List<LPMediaCoursewareModel>> getVideoDocList(String roomId) {

        // Only room_id is sent; the reply's list is turned into courseware models.
        String url = host + "appapi/" + "doc/getVideoDocList";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseVideoDocList);
    }

    private static List<LPMediaCoursewareModel> parseVideoDocList(LPShortResult lpShortResult) throws Exception {
        List<LPMediaCoursewareModel> list = new ArrayList<>();

        JsonObject object = LPJsonUtils.toJsonObject(lpShortResult.data);
        // A reply without a "list" array gives null here and the loop below throws, which ends the
        // stream with an error.
        JsonArray videos = object.getAsJsonArray("list");

        for (JsonElement videoJson : videos) {
            LPMediaCoursewareModel mediaCoursewareModel = LPJsonUtils.gson.fromJson(videoJson, LPMediaCoursewareModel.class);
            list.add(mediaCoursewareModel);
        }
        return list;
    }

    // 删除课件
    public Observable<Boolean> deleteVideo(String roomId, String token, String uid, String videoId) {
        // The video id is sent as "fid" along with the uploader uid.
        String url = host + "appapi/" + "doc/deleteVideo";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("fid", videoId);
        params.put("uid", uid);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(lpShortResult -> matchesVideoId(videoId, lpShortResult));
    }

    /**
     * Succeeds only when the server echoes back the same id: deleting "v1" and getting video_id
     * "v1" gives true, any other id gives false.
     */
    private static Boolean matchesVideoId(String videoId, LPShortResult result) throws Exception {
        JsonObject object = LPJsonUtils.toJsonObject(result.data);
        String id = object.get("video_id").getAsString();
        return videoId.equals(id);
    }

    // 获取热身视频列表
    public Observable<LPWarmingUpVideoModel> getWarmingUpVideoList(String roomId, String token) {
        String url = host + "appapi/" + "video/getWarmingUpVideoList";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseWarmingUpVideo);
    }

    /**
     * Round-trips data through a string to parse it into LPWarmingUpVideoModel.
     */
    private static LPWarmingUpVideoModel parseWarmingUpVideo(LPShortResult lpShortResult) throws Exception {
        return LPJsonUtils.parseString(LPJsonUtils.toString(lpShortResult.data), LPWarmingUpVideoModel.class);
    }

    //快捷回复列表

    /**
     * @param roomId 房间id
     * @param role   角色
     */
    public Observable<List<String>> getChatQuickReplyList(String roomId, int role) {
        // role is sent as its number so the server can return role-specific replies.
        String url = host + "appapi/" + "room/getChatQuickReplyList";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("role", String.valueOf(role));

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuickReplyList);
    }

    private static List<String> parseQuickReplyList(LPShortResult lpShortResult) throws Exception {
        JsonObject object = LPJsonUtils.toJsonObject(lpShortResult.data);
        JsonArray list = object.getAsJsonArray("list");
        List<String> replyList = new ArrayList<>();
        for (JsonElement item : list) {
            // toString gives the JSON text, so a string element "\"OK\"" becomes OK after removing
            // quotes; any quote inside a reply is removed too, and a number element keeps its
            // digits.
            String replyItem = item.toString().replace("\"", "");
            replyList.add(replyItem);
        }
        return replyList;
    }

    /**
     * 消息举报
     *
     * @param type                 举报原因
     * @param partnerId            客户id
     * @param roomId               教室id
     * @param iMessageUserTo       举报人
     * @param iMessageModelMessage 被举报的消息数据
     */
    public Observable<Boolean> reportChatMessage(List<String> type, String partnerId, String roomId,
                                                 IUserModel iMessageUserTo, IMessageModel iMessageModelMessage) {
        // Reports one message; the sender fields come from the message's author and the reporter
        // is iMessageUserTo.
        String url = host + "appapi/" + "room/roomChatReport";

        // Initial capacity 16 for the ten fields put below.
        Map<String, String> params = new HashMap<>(16);
        StringBuilder typeBuilder = new StringBuilder();
        // Joins the reasons with a full-width comma: ["a", "b", "c"] gives "a，b，c", and an empty
        // list gives an empty reason.
        for (int i = 0; i < type.size(); i++) {
            typeBuilder.append(type.get(i));
            if (i < type.size() - 1) {
                typeBuilder.append("，");
            }
        }
        params.put("partner_id", partnerId);
        params.put("room_id", roomId);
        params.put("message", iMessageModelMessage.getContent());
        params.put("sender", iMessageModelMessage.getFrom().getNumber());
        params.put("sender_nickname", iMessageModelMessage.getFrom().getName());
        params.put("sender_avatar", iMessageModelMessage.getFrom().getAvatar());
        params.put("reporter", iMessageUserTo.getNumber());
        // Formats the message time as "yyyy-MM-dd HH:mm:ss" in the device locale.
        params.put("send_time", simpleDateFormat.format(iMessageModelMessage.getTime()));
        // Image messages are reported as type "2"; every other message type as "1".
        params.put("type", iMessageModelMessage.getMessageType() == LPConstants.MessageType.Image ? "2" : "1");
        params.put("reason", typeBuilder.toString());

        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::isChatReportOk);
    }

    /**
     * Compares errNo with 0 after the shared verification has already rejected other codes.
     */
    private static Boolean isChatReportOk(LPShortResult lpShortResult) throws Exception {
        return lpShortResult.errNo == 0;
    }

    // 生成课堂报告
    public Observable<String> createStudentReport(String token, String roomId) {
        // Uses GET with query parameters rather than a form POST, through netClient.getRequest.
        String url = host + "appapi/" + "study_report/createStudentReport";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);

        // Query parameters are appended from a HashMap, so their order is not fixed.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        // No schedulers or errNo filter are applied here; the thread and error handling depend on
        // getRequest and the caller.
        return netClient.getRequest(uriBuilder.toString(), LPShortResult.class)
                .map(LPWebServer::parseTaskNo);
    }

    /**
     * Returns data.task_no as a string; a reply without it makes get return null and the call
     * throw.
     */
    private static String parseTaskNo(LPShortResult lpShortResult) throws Exception {
        JsonObject object = LPJsonUtils.toJsonObject(lpShortResult.data);
        return object.get("task_no").getAsString();
    }

    // 获取生成课堂报告任务执行状态
    public Observable<Integer> getTaskStateSegment(String taskNo) {
        // Takes a task number of the kind parseTaskNo returns and reads back its status code.
        String url = host + "appapi/" + "task_state_segment/info";

        Map<String, String> params = new HashMap<>();
        params.put("task_no", taskNo);

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return netClient.getRequest(uriBuilder.toString(), LPShortResult.class)
                .map(LPWebServer::parseTaskStatus);
    }

    /**
     * Returns data.task_status as an int; the meaning of each value is left to the caller.
     */
    private static Integer parseTaskStatus(LPShortResult lpShortResult) throws Exception {
        JsonObject object = LPJsonUtils.toJsonObject(lpShortResult.data);
        return object.get("task_status").getAsInt();
    }

    // 课堂报告列表
    public Observable<List<LPStudyReportModel>> getStudyReportList(String roomId, String token) {
        // Always asks for the first page of 40 reports dated today.
        String url = host + "appapi/" + "study_report/studyReportList";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("page", "1");
        params.put("page_size", "40");
        // A local "yyyy-MM-dd" formatter hides the shared field, so this date omits the time.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        params.put("date", simpleDateFormat.format(new Date()));

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return netClient.getRequest(uriBuilder.toString(), LPShortResult.class)
                .map(LPWebServer::parseStudyReportList);
    }

    /**
     * Maps each element of data.list to an LPStudyReportModel; a missing list throws as in
     * parseVideoDocList.
     */
    private static List<LPStudyReportModel> parseStudyReportList(LPShortResult lpShortResult) throws Exception {
        List<LPStudyReportModel> list = new ArrayList<>();
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lpShortResult.data);
        JsonArray listArray = jsonObject.getAsJsonArray("list");
        for (JsonElement element : listArray) {
            LPStudyReportModel studyReportModel = LPJsonUtils.gson.fromJson(element, LPStudyReportModel
                    .class);
            list.add(studyReportModel);
        }
        return list;
    }

    /**
     * 日志上传
     */
    public void uploadLogFiles(Object tag, List<String> files, BJProgressCallback callback) {
        // A null or empty list is ignored: no request and no callback.
        if (files == null || files.size() <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        long time = System.currentTimeMillis();
        params.put("ts", String.valueOf(time));
        // The token is the MD5 hex of a fixed prefix joined with the same millisecond timestamp
        // sent as "ts", so both values must come from one reading of the clock.
        params.put("token", PBUtils.md5Hex("example-log-upload-" + time));
        params.put("client", "android");
        String url;
        // The deploy type chooses between two upload URLs; only the production deploy type uses
        // the second one.
        url = LiveSDK.getDeployType() != LPConstants.LPDeployType.Product ? "http://test-log-upload" +
                ".example/upload.php" : "http://log-upload.example/upload.php";
        List<File> fileList = new ArrayList<>();
        List<MediaType> mediaTypes = new ArrayList<>();
        for (String file : files) {
            fileList.add(new File(file));
            mediaTypes.add(MediaType.parse("application/octet-stream"));
        }
        // Every file is sent under the same field name "file" with type application/octet-stream,
        // one media type per file in matching order.
        BJRequestBody bjRequestBody = BJRequestBody.batchUploadFileForm(params, "file", fileList, mediaTypes);
        // Posted without addCommonHeaders, unlike the other uploads.
        netClient.newPostCall(url, bjRequestBody).executeAsync(tag, callback);
    }

    /**
     * 判断是否需要填写问卷，并获取问卷链接
     */
    public Observable<String> checkQuestionnaireNeeded(String roomId, String uuid, String token) {
        // Returns the questionnaire URL when one must be filled in, else "".
        String url = host + "appapi/" + "questionnaire/isNeedFill";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("uuid", uuid);
        params.put("token", token);
        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(LPWebServer::parseQuestionnaireUrl);
    }

    /**
     * A reply whose is_need_fill is false gives ""; true returns question_url, and a missing key
     * makes get return null and the call throw.
     */
    private static String parseQuestionnaireUrl(LPShortResult lpShortResult) throws Exception {
        if (lpShortResult.errNo != 0) {
            return "";
        }
        JsonObject jsonObject = LPJsonUtils.toJsonObject(lpShortResult.data);
        if (jsonObject.get("is_need_fill").getAsBoolean()) {
            return jsonObject.get("question_url").getAsString();
        } else {
            return "";
        }
    }

    /**
     * 上传文件检测网速
     */
    public void testUploadNetSpeed(String filePath, BJProgressCallback callback) {

        // Posts one file as "upload_net_test" with an empty form, and progress goes to callback;
        // the call is tagged with the File built here.
        String url2 = host + "/appapi/detection/upload";
        File file = new File(filePath);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(new HashMap<>(), "upload_net_test",
                file, BJRequestBody.MEDIA_TYPE_STREAM);
        Map<String, String> headers = new HashMap<>();
        addCommonHeaders(headers);
        String url = CommonUtils.getTransFormUrl(url2);
        netClient.newPostCall(url, requestBody, headers).executeAsync(file, callback);
    }

    /**
     * 保存设备检测信息
     */
    public Observable<Boolean> saveDeviceInfo(String roomId, String token, String userNumber, String userName,
                                              String userRole, Map<String, String> paramData) {
        // Device check results are nested as "data[...]" form fields alongside the user fields.
        String url = host + "appapi/" + "detection/saveDeviceInfo";

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("token", token);
        params.put("user_number", userNumber);
        params.put("user_name", userName);
        params.put("user_role", userRole);

        // Each value is looked up by key in paramData; a missing key puts a null value into the
        // form.
        params.put("data[camera_status]", paramData.get("camera_status"));
        params.put("data[mic_status]", paramData.get("mic_status"));
        params.put("data[speaker_status]", paramData.get("speaker_status"));
        params.put("data[os]", paramData.get("os"));
        params.put("data[client]", paramData.get("client"));
        params.put("data[ip]", paramData.get("ip"));

        // Returns true on errNo 0; other codes have already become onError through
        // verifyShortResult.
        return postShortResultRequest(url, BJRequestBody.createWithFormEncode(params))
                .map(lpShortResult -> isSaveDeviceOk(lpShortResult));
    }

    private static Boolean isSaveDeviceOk(LPShortResult lpShortResult) throws Exception {
        return lpShortResult.errNo == 0;
    }

}
