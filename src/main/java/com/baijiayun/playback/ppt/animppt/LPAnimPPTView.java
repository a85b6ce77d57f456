/*
 * WebView that hosts H5 animated slides and carries messages both ways between the page's
 * JavaScript and the presenter. Outgoing messages go through callJS, which posts to the view's
 * thread and calls bridge.receive in the page. Incoming messages arrive through send on the
 * "bridge" interface and go to the presenter, which calls back through the View contract. Room
 * page-change messages are held in pageChangeWithEventMap and replayed once the page reports a
 * finished change for the same document and page. setPBRoom must come before the page starts
 * loading, and a 15-second timer reports a load timeout when the room has no H5 slide document.
 */
package com.baijiayun.playback.ppt.animppt;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.AliLogger;
import com.baijiayun.videoplayer.log.BJLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LPAnimPPTView extends LollipopFixedWebView implements LPAnimPPTContract.View, LPAnimPPTRouterListener {
    private static final String TAG = "LPAnimPPTView";
    // 如果ppt加载的时间超过15s,就判定PPT动画加载失败
    public static final int ANIM_PPT_MAX_WAIT_TIME = 15;
    private LPAnimPPTContract.Presenter presenter;
    private LPAnimPPTRouterCallbackListener listener;
    private PBRoom pbRoom;
    /**
     * Set once the document list has been delivered; after that, web resource errors are no longer
     * reported as load failures.
     */
    private boolean isJsConnected;
    // 开始加载时计时,如果在规定时间内未加载到h5ppt,就返回加载异常错误
    private Disposable disposableOfAnimPPTWaitTimer;
    /**
     * Errors with this code are never reported as load failures.
     */
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;

    //记录翻页结束数据，用于验证存在本地的数据在恰当的时间回调给js
    private LPAnimChangeModel pageChangeEndModel;
    //记录翻页是否结束，用于验证存在本地的数据在恰当的时间回调给js
    private boolean isPageChangeFinished = false;
    //记录webView 高宽值用于防止多次回调
    private int webViewWidth, webViewHeight;

    //存储动画页面翻页数据
    private final Map<String, LPResRoomDocListModel> pageChangeWithEventMap = new HashMap<>();

    public LPAnimPPTView(Context context) {
        this(context, null);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter is created before init, so the bridge can forward page messages to it as
        // soon as the page runs.
        presenter = new LPAnimPPTPresenter(this);
        init();
    }

    @Override
    public void callJS(String json) {
        BJLog.d(TAG, "callJS h5 <-" + json);
        // Posted to the view's thread. The string is parsed first, so invalid JSON is printed and
        // dropped rather than placed into the script; e.g. {"name":"size_change"} becomes
        // javascript:bridge.receive({"name":"size_change"}).
        post(() -> {
            try {
                JSONObject jsonRecord = new JSONObject(json);
                loadUrl("javascript:bridge.receive(" + jsonRecord + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void callJSWithPageChangeFinish(String json, LPResRoomDocListModel lpResRoomDocListModel) {
        // Stored even when it cannot be sent yet; it is delivered only when a finished page change
        // matches its document and page.
        pageChangeWithEventMap.put(json, lpResRoomDocListModel);
        if (null != pageChangeEndModel && isPageChangeFinished)
            checkJsData(pageChangeEndModel);
    }


    @Override
    public void destroy() {
        super.destroy();
        // After this, presenter is null, so send must not be called again.
        presenter.destroy();
        presenter = null;
        listener = null;
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
    }

    @Override
    public void gotoPage(LPAnimChangeModel lpAnimChangeModel) {
        // Sent bare as goto_page, not wrapped as rs_receive like room messages.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("name", "goto_page");
            jobj.put("doc_id", lpAnimChangeModel.docId);
            jobj.put("page", lpAnimChangeModel.page);
            jobj.put("step", lpAnimChangeModel.step);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jobj.toString());
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes the @JavascriptInterface methods of this view, such as send, to the page under
        // the name "bridge".
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);
        getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of application cache, stored in the app's cache
        // directory.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // Pinned at 100% so the system font scale does not resize slide text.
        getSettings().setTextZoom(100);
        String appCacheDir = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCacheDir);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        WebView.setWebContentsDebuggingEnabled(false);
        // The extension object may be null; when present, autoplay without a user gesture is also
        // enabled through it.
        if (getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("require", false);
            getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", data);
        }
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP resources on Lollipop and later.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps system dark mode from recoloring the slides on Android Q and later.
            setForceDarkAllowed(false);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                BJLog.d(TAG, "onPageFinished " + s);
                AliLogger.getInstance().info("动态课件加载成功 " + s);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // pbRoom must already be set by setPBRoom, or this line throws.
                if (!pbRoom.getDocListVM().isContainH5PPTDoc()) {
                    // 没有h5ppt课件时才启动计时器
                    startAnimPPTWaitTimer();
                }
                if (null != listener) {
                    listener.onAnimPageLoadStart();
                }
                BJLog.d(TAG, "onPageStart " + s);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Any error stops the timer, so a timeout is not reported on top of it.
                LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                // Reported only before the document list has been delivered and never for the
                // unsupported-scheme code.
                if (!isJsConnected && webResourceError.getErrorCode() != ERROR_UNSUPPORTED_SCHEME) {
                    if (null != listener) {
                        listener.onAnimPageLoadError(webResourceError.getErrorCode(), String.valueOf(webResourceError.getDescription()));
                    }

                    AliLogger.getInstance().error("动效课件出错回调,code:" + webResourceError.getErrorCode() + "  msg:" + webResourceError.getDescription());
                }
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors cancel the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // URLs that are not http or https, such as a custom app scheme, are handed to the
                // system as a browsable VIEW intent. Returning true keeps the WebView from loading
                // them, and a missing handler only prints the exception.
                if(!url.startsWith("http:")&&!url.startsWith("https:")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves target resolution to the intent's
                    // action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Uri url1 = Uri.parse(url);
                    intent.setData( url1 );
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // False lets the WebView load http and https URLs itself.
                return false;

            }


            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On Android M and later this overload returns early, leaving error reporting to
                // the request-based overload above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (!isJsConnected && null != listener)
                    listener.onAnimPageLoadError(errorCode, description);
                AliLogger.getInstance().error("动效课件出错回调,code:" + errorCode + "  msg:" + description);
            }
        });
    }

    private void startAnimPPTWaitTimer() {
        // Disposing any earlier timer first means a restart counts from zero again.
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        // interval emits 0 at once and then one tick per second, so aLong reaches 15 about 15
        // seconds after start. At that point a timeout is reported if a listener is set, and the
        // timer is disposed either way.
        disposableOfAnimPPTWaitTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    BJLog.d("h5", "aLong= " + aLong);
                    if (aLong >= ANIM_PPT_MAX_WAIT_TIME) {
                        if (null != listener) {
                            listener.onAnimPageLoadError(PPTView.ANIMPPT_LOAD_TIMEOUT_ERROR, "PPT动画加载失败！");
                            AliLogger.getInstance().error("PPT动画加载失败！");
                        }
                        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                    }
                });
    }

    @Override
    public void onLoadFinish() {
        // Marks the bridge as connected, which stops later web errors from being reported as load
        // failures.
        isJsConnected = true;
        if (null != listener) {
            listener.onLoadFinish();
            AliLogger.getInstance().info("animPPT rs send success");
        }
    }

    @Override
    public void onMaxPageChanged(int max, boolean hasNextPage, boolean hasPrePage) {
        if (null != listener) {
            listener.onAnimMaxPageChanged(max, hasNextPage, hasPrePage);
        }
    }

    @Override
    public void onPageChangeFinish(LPAnimChangeModel lpAnimChangeModel) {
        post(() -> {
            // A finished page change shows the slides loaded, so the timeout timer is stopped.
            LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
            isPageChangeFinished = true;
            // Kept so a room message arriving after this point can still be matched in
            // callJSWithPageChangeFinish.
            pageChangeEndModel = lpAnimChangeModel;
            checkJsData(lpAnimChangeModel);
            AliLogger.getInstance().info("onPageChangeFinish 动效课件翻页回调。 page=" + lpAnimChangeModel.page + ", step=" + lpAnimChangeModel.step);
            if (null != listener)
                listener.onAnimPageChangeFinish(lpAnimChangeModel);
        });
    }

    @Override
    public void onPageChangeStart(boolean isStepChange) {
        post(() -> {
            if (null != listener)
                listener.onAnimPageChangeStart(isStepChange);
            // Marks a change in progress, so room messages arriving now wait in the map until the
            // next finish.
            isPageChangeFinished = false;
            AliLogger.getInstance().info("onPageChangeStart 动效课件开始翻页回调 isStepChange=" + isStepChange);
        });
    }

    @Override
    public void onPageCountChange(String docId, int count) {
    }

    @Override
    public void onPageSize(int containerWidth, int containerHeight, boolean useRelativePage) {
        // Records and forwards the size only while a listener is set, and only when both width and
        // height differ from the last pair forwarded.
        if (null != listener)
            if (containerWidth != webViewWidth && containerHeight != webViewHeight) {
                webViewWidth = containerWidth;
                webViewHeight = containerHeight;
                listener.onAnimPageSize(containerWidth, containerHeight);
            }
    }

    @JavascriptInterface
    public void send(String json) {
        BJLog.d(TAG, "h5 ->" + json);
        if (!TextUtils.isEmpty(json)) {
            presenter.onJSCallBack(json);
        }
    }

    public void setPBRoom(PBRoom pbRoom) {
        this.pbRoom = pbRoom;
        // The room is handed to the presenter before start, because start subscribes through it.
        presenter.setPBRoom(pbRoom);
        presenter.start();
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void sizeChange() {
        JSONObject jobj = new JSONObject();
        try {
            // Asks the page to measure itself; it answers with a size_change event that the
            // presenter routes to onPageSize.
            jobj.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jobj.toString());
    }

    /**
     * 如果在js完全加载之前就创建本地课件数据,需要验证回调给h5以保证页面正确显示
     *
     * @param lpAnimChangeModel 动态课件数据实体
     */
    private void checkJsData(LPAnimChangeModel lpAnimChangeModel) {
        //遍历查看是否存在这个数据
        for (String key : pageChangeWithEventMap.keySet()) {
            // Takes the first stored message whose document id and page match, ignoring step; e.g.
            // a finished change to doc d1, page 3 sends the stored d1/page 3 message. That entry
            // is removed, and the break stops iteration right after the removal.
            LPResRoomDocListModel lpResRoomDocListModel = pageChangeWithEventMap.get(key);
            if (null != lpResRoomDocListModel &&
                    TextUtils.equals(lpAnimChangeModel.docId, lpResRoomDocListModel.docId) &&
                    lpAnimChangeModel.page == lpResRoomDocListModel.page) {
                callJS(key);
                pageChangeWithEventMap.remove(key);
                break;
            }
        }
    }
}
