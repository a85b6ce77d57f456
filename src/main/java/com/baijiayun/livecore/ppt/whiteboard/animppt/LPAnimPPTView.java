/*
 * Hosts an animated slide-deck web page and bridges it to native code in both directions. Outgoing
 * commands (page and step moves, sync flags, size changes, relayed room data) are built as JSON
 * and passed to callJS, which posts to the UI thread and runs bridge.receive in the page. Commands
 * that need the page's data wait in a queue until onClassRoomReceiveData, and nothing is sent
 * before onClassRoomConnect. Incoming messages reach send, move to the UI thread and go to the
 * presenter, which calls back into the contract methods here; those track the current page and
 * step and forward events to the router listener. A load timer started on each page load reports a
 * timeout unless a finished page change or a load error stops it first.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.playback.ppt.animppt.LPAnimPPTJSWrapperModel;
import com.baijiayun.playback.ppt.animppt.LollipopFixedWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件动画 view 及相应桥接实现
 */
public class LPAnimPPTView extends LollipopFixedWebView implements LPAnimPPTContract.View, LPAnimPPTRouterListener {


    private static final String TAG = "LPAnimPPTView";
    private LPAnimPPTContract.Presenter presenter;
    /**
     * While true, nextPage, prevPage, nextStep and prevStep return without sending anything, and
     * getCanChangePage reports false.
     */
    private boolean isPPTCanState = false;// 是否点击不能翻页
    /**
     * When true, onPageStarted neither starts the load timer nor tells the listener that loading
     * began.
     */
    private boolean isH5PPT = false;
    private boolean zoomEnable = false;
    private LPAnimPPTRouterCallbackListener listener;
    /**
     * Last page and step reported by onPageChangeFinish; gotoPage reads them to decide whether to
     * keep the current step.
     */
    private int currentPage;
    private int currentStep;
    /**
     * Set by onClassRoomConnect; until then callJS drops commands that are not queued, and web
     * view errors are reported to the listener as load failures.
     */
    private boolean isJsConnected;
    /**
     * Commands that asked to wait for page data, held in call order until onClassRoomReceiveData
     * replays them.
     */
    private List<String> callJSWaitData;
    private boolean hasReceiveData;

    /**
     * Handle to the running load timer, so a new page load, a page-change finish, an early error
     * or destroy can cancel it.
     */
    private Disposable disposableOfAnimPPTWaitTimer;
    public static final int ANIMPPT_LOAD_TIMEOUT_ERROR = -10086;
    private PPTView.WebViewOpenFileChooseListener openFileChooseListener;

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this constructor creates the presenter and runs init; the other two rely on the
     * superclass alone.
     */
    public LPAnimPPTView(Context context, LiveRoom room) {
        super(context);
        presenter = new LPAnimPPTPresenter(this, room);
        init();
    }

    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    public void setPreviewDoc(boolean isPreviewDoc) {
        if (presenter != null) {
            presenter.setPreviewDoc(isPreviewDoc);
        }
    }

    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes this view to page scripts as "bridge", so the page can call send; the name must
        // match what the page script uses.
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);
        getSettings().setDomStorageEnabled(true);
        // Cache limit of 8 * 1024 * 1024 = 8,388,608 bytes.
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // Fixes text scale at 100 percent, so the system font size does not change the slide
        // layout.
        getSettings().setTextZoom(100);
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        // 不使用缓存
        getSettings().setCacheMode(2);

        // 自动播放音频
        getSettings().setMediaPlaybackRequiresUserGesture(false);

        callJSWaitData = new ArrayList<>();
        // Colour 0 is fully transparent, so whatever sits behind the view shows through until the
        // page draws.
        setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 始终允许混合内容
            getSettings().setMixedContentMode(0);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (openFileChooseListener != null) {
                    openFileChooseListener.openFileChooser(uploadFile);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                if (openFileChooseListener != null) {
                    openFileChooseListener.onShowFileChooser(filePathCallback);
                    // The listener now owns the callback and delivers the result itself.
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });


        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web URLs stay in this view; any other scheme is handed to an app that can open
                // it, and returning true keeps the view from loading it itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector means the system chooses the handler only from
                // the data URI and the browsable category.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the scheme, the error is only printed, and the view
                    // still treats the URL as handled.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                AliYunLogHelper.getInstance().addDebugLog("onPageStarted 开始加载动效课件，url=" + url);
                // Each non-H5 page start restarts the timer, so a reload gets a fresh timeout
                // window.
                if (!isH5PPT) {
                    startAnimPPTWaitTimer();
                    if (listener != null) {
                        listener.onAnimPPTLoadStart();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                AliYunLogHelper.getInstance().addDebugLog("onPageFinished 加载动效课件结束，url=" + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload reports every error code except -10; the legacy overload below
                // stays silent from M upward, so an error is not reported twice there.
                if (error.getErrorCode()!=-10) {
                    onWebViewReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // SSL errors always cancel the request rather than continuing the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                } else {
                    onWebViewReceivedError(errorCode, description);
                }

            }

        });
    }


    /**
     * Once the page script has connected, errors are only logged; before that they stop the load
     * timer and are reported as load failures.
     */
    private void onWebViewReceivedError(int errorCode, String description) {
        if (!isJsConnected) {
            if (listener != null) {
                LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                listener.onAnimPPPTLoadError(errorCode, description);
            }
        }
        AliYunLogHelper.getInstance().addDebugLog("onReceivedError webView回调报错 code=" + errorCode + ", msg=" + description);

    }


    @JavascriptInterface
    public void send(String data) {
        // Bridge calls from the page do not arrive on the UI thread, so the message is posted
        // there before the presenter sees it; empty messages and calls after destroy are ignored.
        LPAnimPPTView.this.post(() -> {
            AliYunLogHelper.getInstance().addVerboseLog("h5回调:" + data);
            if (presenter == null || TextUtils.isEmpty(data)) {
                return;
            }
            presenter.onJSCallBack(data);
        });
    }

    public void setPPTPresenter(LPAnimPPTReceivePresenter receivePresenter) {
        presenter.setPPTPresenter(receivePresenter);
    }

    @Override
    public void callJS(String code, boolean needWaitRtnData) {
        AliYunLogHelper.getInstance().addVerboseLog("callJs:" + code);
        LPAnimPPTView.this.post(() -> {
            try {
                if (needWaitRtnData && !hasReceiveData) {
                    callJSWaitData.add(code);
                } else if (isJsConnected) {
                    JSONObject jsonObject = new JSONObject(code);
                    // The command is inlined as a JavaScript object literal, e.g.
                    // {"name":"next_page"} becomes
                    // javascript:bridge.receive({"name":"next_page"}).
                    String jsCode = "javascript:bridge.receive(" + jsonObject + ")";
                    loadUrl(jsCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPageChangeFinish(LPAnimPPTPageChangeEndModel pageChangeEndModel) {
        // Page and step are recorded only while a listener is set; a finished page change also
        // counts as a successful load and cancels the timeout.
        if (listener != null) {
            currentPage = pageChangeEndModel.page;
            currentStep = pageChangeEndModel.step;
            AliYunLogHelper.getInstance().addDebugLog("h5-> onPageChangeFinish 翻页结束 " + pageChangeEndModel);
            LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
            listener.onAnimPageChangeFinish(pageChangeEndModel);
        }
    }

    @Override
    public void onPageChangeStart(boolean isFlipAction) {
        LPLogger.d(TAG, "h5-> onPageChangeStart 开始翻页");
        if (listener != null) {
            listener.onAnimPageChangeStart(isFlipAction);
        }
    }

    @Override
    public void onPageSize(int width, int height, boolean isH5PPT) {
        if (listener != null) {
            listener.onAnimPageSize(width, height, isH5PPT);
        }
    }

    @Override
    public void onMaxPageChanged(int maxPageNum, boolean isAnimFinal, boolean isFinalPage) {
        if (listener != null) {
            listener.onAnimMaxPageChanged(maxPageNum, isAnimFinal, isFinalPage);
        }
    }

    @Override
    public void onPageCountChange(String docId, int pageCount) {
        if (listener != null) {
            listener.onPageCountChange(docId, pageCount);
        }
    }

    @Override
    public void onClassRoomConnect() {
        // After this, callJS may deliver commands that do not wait for page data.
        isJsConnected = true;
        AliYunLogHelper.getInstance().addDebugLog("CLASSROOM_CONNECT_TRIGGER");
    }

    @Override
    public void onClassRoomReceiveData() {
        // The flag is set before replaying, so each replayed callJS call sends directly instead of
        // queuing again. The commands are copied into posted tasks first, which is why clearing
        // the list here loses nothing.
        hasReceiveData = true;
        if (!callJSWaitData.isEmpty()) {
            for (String data : callJSWaitData) {
                callJS(data, true);
            }
            callJSWaitData.clear();
        }
    }

    @Override
    public void onRecordsAllReq() {
        if (listener != null) {
            listener.onRecordsAllReq();
        }
    }

    @Override
    public void gotoPage(String docId, int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "goto_page");
            jsonObject.put("doc_id", docId);
            jsonObject.put("page", pageNum);
            // Returning to the page last reported keeps its animation step, while any other page
            // starts at step 0. For example, after a finish at page 3, step 2, gotoPage(doc, 3)
            // sends step 2 and gotoPage(doc, 4) sends step 0.
            if (pageNum == currentPage) {
                jsonObject.put("step", currentStep);
            } else {
                jsonObject.put("step", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public void nextPage() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public void prevPage() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public void nextStep() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public void prevStep() {
        if (isPPTCanState) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public boolean getCanChangePage() {
        return !isPPTCanState;
    }

    @Override
    public void onH5DataChange(LPJsonModel lpJsonModel) {
        LPAnimPPTJSWrapperModel model = new LPAnimPPTJSWrapperModel();
        model.name = "rs_receive";
        model.data = lpJsonModel.data;
        callJS(LPJsonUtils.toJsonObject(model).toString(), false);
    }

    /**
     * Sends "can_page" with 1 to allow page changes or 0 to forbid them; it is queued like the
     * navigation commands.
     */
    public void setPageChangeSync(boolean canPageChange) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "can_page");
            jsonObject.put("data", canPageChange ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), true);
    }

    @Override
    public void sizeChange() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJS(jsonObject.toString(), false);
    }


    @Override
    public void destroy() {
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
        openFileChooseListener = null;
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        callJSWaitData.clear();
    }

    public void setPPTCanState(boolean pptCanState) {
        isPPTCanState = pptCanState;
    }

    public void setIsH5PPT(boolean h5PPT) {
        isH5PPT = h5PPT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoom is disabled, two-finger touches are consumed here so the page never receives
        // a pinch.
        if ((!zoomEnable) && event.getPointerCount() == 2) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void startAnimPPTWaitTimer() {
        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
        // Ticks start at 0 right away and come once a second on the main thread, so tick 15
        // arrives about fifteen seconds after the page starts loading.
        disposableOfAnimPPTWaitTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // 15 秒内未加载完成视为超时
                    if (time >= 15L) {
                        if (listener != null) {
                            listener.onAnimPPPTLoadError(ANIMPPT_LOAD_TIMEOUT_ERROR, "PPT动画加载失败！");
                            AliYunLogHelper.getInstance().addErrorLog("PPT动画加载失败！");
                        }
                        // The timer is disposed whether or not a listener was set, so the timeout
                        // fires at most once per page load.
                        LPRxUtils.dispose(disposableOfAnimPPTWaitTimer);
                    }
                });
    }

    public void setWebViewOpenFileChooseListener(PPTView.WebViewOpenFileChooseListener webViewOpenFileChooseListener) {
        openFileChooseListener = webViewOpenFileChooseListener;
    }
}
