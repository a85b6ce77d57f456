/*
 * Bridges React Native JavaScript to the WeChat Open SDK. JavaScript first calls registerApp to
 * create the IWXAPI instance. The other bridge methods then check that instance, call it, and
 * answer at once through node-style callbacks, with the error first and the result second. Later
 * responses arrive through the static handleIntent, which passes the intent to every module
 * registered in initialize; the SDK then calls onResp, which emits a "WeChat_Resp" event to
 * JavaScript. pay builds its own API instance from the request's appId, and share hands its work
 * to a ShareDelegate that is created once per module.
 */
package com.dranevia.module;

import android.content.Intent;
import android.text.TextUtils;

import com.dranevia.module.delegate.ShareDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {
    private static final String INVALID_ARGUMENT = "invalid argument.";
    private static final String NOT_REGISTERED = "registerApp required.";
    private static final String INVOKE_FAILED = "WeChat API invoke returns false.";
    private static final String INVOKE_APP_ID_FAILED = "WeChat appId not exist";
    /**
     * Shared by all instances: initialize adds a module and onCatalystInstanceDestroy removes it,
     * and handleIntent reaches modules only through this list, so a module that is not in it
     * receives no responses.
     */
    private static ArrayList<WeChatModule> modules = new ArrayList<>();
    /**
     * Created on the first share call and reused for later ones.
     */
    ShareDelegate shareDelegate;

    /**
     * Stays null until registerApp runs; while it is null, every bridge method except registerApp,
     * pay and share replies with NOT_REGISTERED.
     */
    private IWXAPI api = null;

    private String appId;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        modules.add(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (api != null) {

            // Clearing the instance makes handleIntent skip this module even before the list
            // removal that follows.
            api = null;
        }
        modules.remove(this);

    }

    /**
     * Static so that a caller without a module reference can route WeChat's callback intent; each
     * listed module whose api is set handles the intent, with itself as the event handler, which
     * leads to onReq or onResp.
     */
    public static void handleIntent(Intent intent) {
        for (WeChatModule module : modules) {
            if (module.api != null) {
                module.api.handleIntent(intent, module);
            }
        }
    }

    /**
     * Builds a fresh IWXAPI from the given appid on every call, replacing any earlier one, and
     * reports the SDK's registerApp boolean as the result with a null error.
     */
    @ReactMethod
    public void registerApp(String appid, Callback callback) {

        appId = TextUtils.isEmpty(appid) ? "WECHAT_APP_ID" : "";
        api = WXAPIFactory.createWXAPI(this.getReactApplicationContext().getBaseContext(), appid, true);
        callback.invoke(null, api.registerApp(appid));
    }


    @ReactMethod
    public void isWXAppInstalled(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
        } else {
            callback.invoke(null, api.isWXAppInstalled());
        }
    }

    @ReactMethod
    public void isWXAppSupportApi(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
        } else {
            callback.invoke(null, api.isWXAppInstalled());
        }
    }

    @ReactMethod
    public void getApiVersion(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
        } else {
            // Reports the integer support level from getWXAppSupportAPI rather than a boolean.
            callback.invoke(null, api.getWXAppSupportAPI());
        }
    }

    @ReactMethod
    public void openWXApp(Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
        } else {
            callback.invoke(null, api.openWXApp());
        }
    }

    /**
     * The callback only says whether sendReq accepted the request; the authorization code comes
     * later, in onResp, as a SendAuth.Resp event that carries code and state.
     */
    @ReactMethod
    public void sendAuthRequest(String scope, String state, Callback callback) {
        if (api == null) {
            callback.invoke(NOT_REGISTERED);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        callback.invoke(null, api.sendReq(req));
    }


    @ReactMethod
    public void pay(
            ReadableMap data, Callback callback) {
        // Only keys present in data are copied, and any other fields keep PayReq's defaults; note
        // that the JavaScript key "package" fills packageValue.
        PayReq req = new PayReq();
        if (data.hasKey("partnerId")) {
            req.partnerId = data.getString("partnerId");
        }
        if (data.hasKey("prepayId")) {
            req.prepayId = data.getString("prepayId");
        }
        if (data.hasKey("nonceStr")) {
            req.nonceStr = data.getString("nonceStr");
        }
        if (data.hasKey("timeStamp")) {
            req.timeStamp = data.getString("timeStamp");
        }
        if (data.hasKey("sign")) {
            req.sign = data.getString("sign");
        }
        if (data.hasKey("package")) {
            req.packageValue = data.getString("package");
        }
        if (data.hasKey("extData")) {
            req.extData = data.getString("extData");
        }
        if (data.hasKey("appId")) {
            req.appId = data.getString("appId");
        }
        // A separate API instance is built from the request's own appId, so pay does not depend on
        // registerApp or on api.
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(this.getReactApplicationContext().getBaseContext(), req.appId, true);
        iwxapi.registerApp(req.appId);

        // The callback gets only an error argument: INVOKE_APP_ID_FAILED for a missing or empty
        // appId, INVOKE_FAILED when sendReq returns false, and null when the request was sent.
        if (TextUtils.isEmpty(req.appId)) {
            callback.invoke(INVOKE_APP_ID_FAILED);
        } else {
            callback.invoke(iwxapi.sendReq(req) ? null : INVOKE_FAILED);
        }
    }

    /**
     * Requests that WeChat starts toward this app are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The four common fields are written for every response, and each response is emitted.
        // Only auth, message and pay responses get a "type" key plus their own fields.
        WritableMap wMap = Arguments.createMap();
        wMap.putInt("errCode", baseResp.errCode);
        wMap.putString("errStr", baseResp.errStr);
        wMap.putString("openId", baseResp.openId);
        wMap.putString("transaction", baseResp.transaction);

        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            wMap.putString("type", "SendAuth.Resp");
            wMap.putString("code", resp.code);
            wMap.putString("state", resp.state);
            wMap.putString("url", resp.url);
            wMap.putString("lang", resp.lang);
            wMap.putString("country", resp.country);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            wMap.putString("type", "SendMessageToWX.Resp");
        } else if (baseResp instanceof PayResp) {
            PayResp resp = (PayResp) baseResp;
            // JavaScript listeners must match this exact tag; for example, a payment result is
            // tagged "PayReq.Resp".
            wMap.putString("type", "PayReq.Resp");
            wMap.putString("returnKey", resp.returnKey);

        }
        this.getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("WeChat_Resp", wMap);
    }

    @ReactMethod
    public void share(ReadableMap requestMap, final Callback callback) {
        // Returns without calling the callback when there is no context.
        if (getReactApplicationContext() == null) {
            return;
        }

        if (shareDelegate == null) {
            shareDelegate = new ShareDelegate();
        }
        // toHashMap hands JavaScript numbers over as Double, which ShareDelegate accepts. Passing
        // a null activity keeps the activity that the delegate captured when it was created.
        shareDelegate.share(requestMap.toHashMap(), callback, null);
    }


    @Override
    public boolean canOverrideExistingModule() {
        // Lets this module replace another native module registered under the same name.
        return true;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.WeChatModule.
        return "WeChatModule";
    }
}
