/*
 * Builds JSON-RPC 2.0 message objects and reads fields back out of received ones. buildJRPC fills
 * the id, method and a params object holding _cid, _sid and args, and may append a suffix to the
 * sid according to a video type. getVideoType reverses that suffix from a message's _sid. The
 * remaining static getters each pull one field (id, method, result, params.args, feed) and return
 * null rather than throw when the field is missing or has the wrong shape.
 */
package com.baijiayun.bjyrtcsdk.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于构建JRPC以及解析JRPC
 */

public class JRPCUtil {
    private static final Object TAG = "bjyrtc-JRPCUtil";
    private static final String JSON_RPC = "jsonrpc";
    private static final String ID = "id";
    private static final String METHOD = "method";
    private static final String PARAMS = "params";
    private static final String GET_SERVERS = "getServers";
    private static final String _CID = "_cid";
    private static final String _SID = "_sid";
    private static final String ARGS = "args";
    private static final String OPTIONS = "options";

    /**
     * Convenience overload that passes a null video type, so the sid is stored exactly as given.
     */
    public static JSONObject buildJRPC(int id, String method, JSONObject args, String cid, String sid) {
        return buildJRPC(id, method, args, cid, sid, null);
    }

    /**
     * 根据传入的参数组装JRPC
     * @param id 传入的ID
     * @param method JSONRPC的方法名
     * @param args JSONRPC的方法参数
     * @param cid cid
     * @param sid channel id
     * @param videoType 视频类型，非null时在sid后追加对应后缀
     * @return 构建好的JRPC
     */
    public static JSONObject buildJRPC(int id, String method, JSONObject args, String cid, String sid, String videoType) {
        JSONObject jrpc = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jrpc.put(JSON_RPC, "2.0");
            jrpc.put(ID, id);
            jrpc.put(METHOD, method);
            // The getServers request returns early with params set to JSON null, so the cid, sid
            // and args passed in are ignored for it.
            if (GET_SERVERS.equals(method)) {
                /*按照协议，如果是getServers类型的JRPC，数据必须为null*/
                jrpc.put(PARAMS, JSONObject.NULL);
                return jrpc;
            }
            params.put(_CID, cid);
            // A non-null videoType sends the sid through buildJoinSidType, which may add a suffix;
            // a null one stores the sid unchanged.
            if (videoType != null) {
                buildJoinSidType(sid, videoType, params);
            } else {
                params.put(_SID, sid);
            }
            params.put(ARGS, args);
            jrpc.put(PARAMS, params);
        } catch (JSONException e) {
            LogUtil.w(TAG, "JRPC build error");
            e.printStackTrace();
        }
        return jrpc;
    }

    /**
     * Maps a video type to a sid suffix. For example, "token2" with sid "abc" stores "abcassist".
     * The default case adds an empty suffix, so "token" or any unlisted type leaves the sid as it
     * is.
     */
    private static void buildJoinSidType(String sid, String videoType, JSONObject params) throws JSONException {
        String charName;
        // 根据视频类型选择追加在sid后的后缀
        switch (videoType) {
            case "screen_token":
                charName = "screen";
                break;
            case "token2":
                charName = "assist";
                break;
            case "screen_token2":
                charName = "screen2";
                break;
            case "file_token2":
                charName = "file2";
                break;
            case "file_token":
                charName = "file";
                break;
            default:
                charName = "";
                break;
        }
        params.put(_SID, sid + charName);
    }

    /**
     * 返回JSONRPC的id
     *
     * @param jsonRPC jsonRPC
     * @return uid
     */
    public static String getUID(JSONObject jsonRPC) {
        String uid = null;
        try {
            uid = jsonRPC.getString(ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Inverse of buildJoinSidType. If _sid is "abcdefghijklmnassist", the 14 characters before
     * "assist" are dropped and "token2" is returned. A missing params or _sid falls back to
     * "token".
     */
    public static String getVideoType(JSONObject jsonRPC) {
        try {
            JSONObject sessionJson = jsonRPC.getJSONObject("params");
            String sessionId = sessionJson.getString("_sid");
            // 跳过_sid中固定长度的前缀，剩余部分即为后缀
            String charName = sessionId.substring(14);
            return transfer2StandardSessionName(charName);
        } catch (JSONException e) {
            e.printStackTrace();
            return "token";
        }
    }

    /**
     * Although default is listed first, Java still checks every case label before falling back to
     * it. Both an empty suffix and any unknown one give "token".
     */
    private static String transfer2StandardSessionName(String charName) {
        switch (charName) {
            default:
                return "token";
            case "screen2":
                return "screen_token2";
            case "screen":
                return "screen_token";
            case "file":
                return "file_token";
            case "assist":
                return "token2";
            case "file2":
                return "file_token2";
        }
    }

    /**
     * 返回JSONRPC的method
     *
     * @param jsonRPC jsonRPC
     * @return JRPC消息类型
     */
    public static String getMsgType(JSONObject jsonRPC) {
        String msgType = null;
        // A message without a method key, such as a response, yields null.
        if (jsonRPC.has(METHOD)) {
            try {
                msgType = jsonRPC.getString(METHOD);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.w(TAG, "JRPC get Message type error");
            }
        }
        return msgType;
    }

    /**
     * 返回JSONRPC中的result数据
     *
     * @param jsonRPC jsonRPC
     * @return null或result数据
     */
    public static JSONObject getParamsInResponse(JSONObject jsonRPC) {
        JSONObject params = null;
        // Returns null when result is absent, or when it is present but not a JSON object, because
        // the exception is swallowed.
        if (jsonRPC.has("result")) {
            try {
                params = jsonRPC.getJSONObject("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * 返回参数中的args参数值
     *
     * @param jsonRPC JSONRPC中的args
     * @return null或args参数
     */
    public static JSONObject getArgsInNotify(JSONObject jsonRPC) {
        JSONObject args = null;
        // A params value that is JSON null, as in a getServers request, makes getJSONObject throw.
        // The exception is caught and null is returned.
        if (jsonRPC.has(PARAMS)) {
            try {
                JSONObject jsonObject = jsonRPC.getJSONObject(PARAMS);
                if (jsonObject.has(ARGS)) {
                    args = jsonObject.getJSONObject(ARGS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return args;
    }

    /**
     * 从args或result中获取feed
     *
     * @param response jrpc返回的数据
     * @return feed
     */
    public static String getUserID(JSONObject response) {
        // Args take precedence over result. If args exist but have no feed, the JSONException
        // leaves feed null, and result is never checked.
        String feed = null;
        try {
            JSONObject args = JRPCUtil.getArgsInNotify(response);
            if (args != null) {
                feed = args.getString("feed");
            } else {
                JSONObject result = JRPCUtil.getParamsInResponse(response);
                // If the message has neither args nor result, result is null and feed stays null.
                if (result != null) {
                    feed = result.getString("feed");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feed;
    }
}
