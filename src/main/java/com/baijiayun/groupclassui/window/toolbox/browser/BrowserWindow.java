/*
 * Shows a shared web page inside a touchable titled window: teachers and assistants type an
 * address and publish or take it back, while students only view the page the room reports as open.
 * Publish state comes from the toolbox view-model, first as a snapshot in initView and then as a
 * stream, and it drives the button text, the search bar and what gets opened. When the partner
 * config turns on iframe mode and gives a template URL, the WebView first loads that template and
 * exposes this object to its scripts as "bridge". Addresses and room broadcasts are then handed to
 * the template through bridge.receive instead of being loaded directly. Calls made by the page
 * through send run on the UI thread, and only while the current page shares scheme and authority
 * with the template.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTBaseModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BrowserWindow extends BaseTitledWindow {
    private final String TAG = BrowserWindow.class.getCanonicalName();
    private WebView webView;
    private ImageView ivRefresh;//只有老师、助教使用
    private EditText etUrl;
    private Button btnPublish;//只有老师、助教使用
    private TextView tvTips;//只有老师、助教使用
    private LinearLayout flSearch;
    private boolean isPublished;//老师的当前状态（是否发布）
    private boolean templateLoadSuccess;//网页模版是否加载完成
    /**
     * Room broadcast key that carries the page state. Incoming values without a currentPage field
     * are dropped in subscribe.
     */
    private static final String BJY_EXPLORER_PAGE_INFO = "bjy_explorer_page_info";
    private String url = "";//模版加载完成前待打开的url
    private String pageUrl = "";//当前加载的页面，只有模版页可以调用bridge
    private CompositeDisposable disposables;
    /**
     * These names are matched against the "name" field of messages the template page passes to
     * send.
     */
    private final static String BROADCAST_CACHE_REQ = "broadcast_cache_req";
    private final static String BROADCAST_SEND = "broadcast_send";//只有老师、助教才会发送广播
    private final static String TEMPLATE_LOAD_SUCCESS = "template_load_success";
    /**
     * Key of the model that openUrl builds to hand an address to the template.
     */
    private final static String WEB_PAGE_INFO = "web_page_info";
    private final Map<String, LPKVModel> cahces = new HashMap<>();//webview加载完成前，需要进行缓存到webview中的数据。

    /**
     * Set once in initView. It decides between the template/bridge path and plain loading in
     * openUrl, subscribe and sendInMainThread.
     */
    private boolean enableOpenWebPageWithIframe = false;

    /**
     * initView has to run first, because the listeners and subscriptions use its views and the
     * iframe flag it sets.
     */
    public BrowserWindow(Context context) {
        super(context);
        setAllowTouch(true);
        initView(context);
        initListener(context);
        subscribe(context);
    }

    private void initView(Context context) {
        templateLoadSuccess = false;//网页未加载完成

        // Iframe mode needs both the config switch and a non-empty template URL, so a missing
        // template falls back to plain loading.
        enableOpenWebPageWithIframe = iRouter.getLiveRoom().getPartnerConfig().enableOpenWebPageWithIframe && !TextUtils.isEmpty(iRouter.getLiveRoom().getPartnerConfig().toolboxOpenUrlTemplateWebpage);
        ivRefresh = $.id(R.id.window_publish_browser_iv_refresh).view();
        flSearch = $.id(R.id.window_publish_browser_layout_search).view();
        webView = $.id(R.id.window_publish_browser_web_view).view();
        btnPublish = $.id(R.id.window_publish_browser_btn_publish).view();
        tvTips = $.id(R.id.window_publish_browser_tv_tips).view();
        etUrl = $.id(R.id.window_publish_browser_et_url).view();
        $.id(R.id.window_publish_browser_clear).clicked(v -> {
            etUrl.setText("");
        });

        // Drops any cached content and back history each time the window is built.
        webView.clearCache(true);
        webView.clearHistory();
        WebView.setWebContentsDebuggingEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true);
        if (enableOpenWebPageWithIframe) {
            // The bridge is exposed only in iframe mode, so page scripts can reach send only then.
            webView.addJavascriptInterface(this, "bridge");
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // enable mixed contents
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The Mobile token is added only when it is missing, e.g. "... Safari/537.36" becomes "...
        // Mobile Safari/537.36". A user agent without "Safari" is left unchanged.
        String oldUserAgent = webView.getSettings().getUserAgentString();
        if (!oldUserAgent.contains("Mobile")) {
            String newUserAgent = oldUserAgent.replace("Safari", "Mobile Safari");
            webView.getSettings().setUserAgentString(newUserAgent);
        }

        if (enableOpenWebPageWithIframe) {
            // The template loads up front, and other addresses wait in the url field until it
            // reports template_load_success.
            webView.loadUrl(iRouter.getLiveRoom().getPartnerConfig().toolboxOpenUrlTemplateWebpage);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records every page that starts loading. isTemplatePage reads it to gate bridge
                // calls.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + request.getUrl().toString());
                try {
                    // Non-http schemes such as "mailto:" go to the system through a browsable VIEW
                    // intent, while http and https pages load in this WebView. Every path returns
                    // true, so the WebView never navigates on its own. If no activity handles the
                    // intent, the exception is logged and the load is still consumed.
                    if (!request.getUrl().toString().startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(request.getUrl()
                                        .toString()));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        context.startActivity(intent);
                        return true;
                    }
                    webView.loadUrl(request.getUrl()
                            .toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "shouldOverrideUrlLoading: " + e.getLocalizedMessage());
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load of that page.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d(TAG, "onPageFinished: " + url);

                try {
                    // In iframe mode the address bar keeps the address set by openUrl, not the
                    // template URL.
                    if (!enableOpenWebPageWithIframe) {
                        etUrl.setText(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onPageFinished : " + e.getLocalizedMessage());
                }
            }
        });

        showScaleIcon(false);

        // Last known publish state, which may be null. It restores an already open page when the
        // window is created.
        LPWebPageInfoModel model = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();

        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            showClose(true);//老师助教显示关闭按钮

            flSearch.setVisibility(View.VISIBLE);
            if (model != null) {
                btnPublish.setText(context.getString(model.isOpenStatus() ? R.string.bjysc_browser_take_back : R.string.bjysc_browser_publish));
                if (model.isOpenStatus()) {//历史记录是打开状态，则加载 收回 按钮，并打开获取到的页面
                    isPublished = true;
                    openUrl(model.url);
                    //设置按钮可用
                    btnPublish.setEnabled(true);
                    // While published, the search bar and tip are hidden, so the address cannot be
                    // edited until the page is taken back.
                    flSearch.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                }
            }
        } else {
            rlFooterContainer.setVisibility(View.GONE);//学生隐藏底栏，webview的高度占满
            showClose(false);//学生不显示关闭按钮
            if (model != null && model.isOpenStatus()) {
                openUrl(model.url);
            }
        }

        // After the title, the placeholder tip reads "loading" only in iframe mode for a published
        // teacher or for any student. Otherwise it shows the not-open hint.
        title(context.getString(R.string.bjysc_browser_title));

        //未加载到结果之前，提供个提示
        $.id(R.id.window_publish_browser_tips)
                .text(((isPublished || !iRouter.getLiveRoom().isTeacherOrAssistant()) && enableOpenWebPageWithIframe)? R.string.string_gc_user_loading : R.string.bjysc_browser_not_open_tips)
        ;

    }

    /**
     * Overwrites the page-info broadcast with an empty object. Receivers discard it because it has
     * no currentPage field.
     */
    public void clearBroadcastCache() {
        iRouter.getLiveRoom().sendBroadcast(BJY_EXPLORER_PAGE_INFO, new Object(), true);
    }

    @Override
    protected void onCreateContentView(Context context) {
        // initView looks up its views by id in this layout.
        LayoutInflater.from(context).inflate(R.layout.window_publish_browser, rlContentContainer);
    }

    @Override
    protected void onCreateFooterView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_broswer_fotter, rlFooterContainer);
    }

    private void subscribe(Context context) {
        disposables = new CompositeDisposable();
        disposables.add(iRouter.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            // Students ignore these updates. After construction their page changes only through
            // broadcasts in iframe mode.
            if (iRouter.getLiveRoom().isTeacherOrAssistant()) {//只有老师或者助教需要处理
                btnPublish.setText(context.getString(model.isOpenStatus() ? R.string.bjysc_browser_take_back : R.string.bjysc_browser_publish));
                //设置按钮可用
                btnPublish.setEnabled(true);

                if (model.isOpenStatus()) {
                    isPublished = true;
                    openUrl(model.url);
                    flSearch.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                } else {
                    // Taking back stops any load in progress but leaves the current page visible,
                    // and it shows the search bar and tip again.
                    webView.stopLoading();
                    isPublished = false;
                    flSearch.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.VISIBLE);
                }
            }
        }));

        if (enableOpenWebPageWithIframe) {
            // Live broadcasts and cached ones requested for the template pass through the same
            // filter.
            disposables.add(iRouter.getLiveRoom().getObservableOfBroadcast().mergeWith(iRouter.getLiveRoom().getObservableOfBroadcastCache())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        if (BJY_EXPLORER_PAGE_INFO.equals(model.key)) {
                            // A value can arrive as a JSON string. It is parsed into an object
                            // first, so the currentPage check works for both forms.
                            if (model.value instanceof JsonPrimitive) {
                                String c = ((JsonPrimitive) model.value).getAsString();
                                model.value = LPJsonUtils.parseString(c, Object.class);
                            }

                            if (model.value != null && LPJsonUtils.toJsonObject(model.value).has("currentPage")) {//过滤不含currentPage的数据
                                // Forwards the broadcast to the template, or caches it if the
                                // template is not ready.
                                receive(model);
                            }
                        }
                    }));
        }

    }

    private void initListener(Context context) {
        ivClose.setOnClickListener(v -> {
            if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {//非老师助教没有关闭按钮，不用处理
                return;
            }
            if (isPublished) {//如果是发布状态，点击弹层询问用户
                iRouter.getSubjectByKey(EventKey.CloseBrowserDialog).onNext(true);
            } else {//非发布状态
                iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
            }
        });

        ivRefresh.setOnClickListener(v -> {//点击刷新
            // Reloads whatever the address bar holds through openUrl, so an empty bar does
            // nothing.
            openUrl(etUrl.getText().toString().trim());
        });

        etUrl.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etUrl.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                //按下前往键时打开输入的地址
                openUrl(v.getText().toString().trim());
                //隐藏键盘
                BaseUIUtils.hideSoftInput(etUrl, context);
                // Refresh and publish become usable once an address has been submitted with the Go
                // key.
                ivRefresh.setEnabled(true);
                btnPublish.setEnabled(true);
                return true;
            }
            return false;
        });

        btnPublish.setOnClickListener(v -> {
            // Reuses the current state model when there is one and changes it in place before
            // sending it.
            LPWebPageInfoModel model = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
            if (model == null) {
                model = new LPWebPageInfoModel();
            }
            if (isPublished) {
                // Status 0 takes the page back and 1 publishes it. isPublished flips at once, and
                // the button text follows when the view-model stream reports the new state.
                model.status = 0;
                isPublished = false;
            } else {
                model.status = 1;
                String tempUrl = etUrl.getText().toString().trim();
                //没有协议头时补上 https://
                if (tempUrl.startsWith("http://") || tempUrl.startsWith("https://")) {
                    model.url = tempUrl;
                } else {
                    model.url = "https://" + tempUrl;
                }
                isPublished = true;
            }
            //提交
            iRouter.getLiveRoom().getToolBoxVM().requestOpenWebPage(model);
            LPLogger.d(TAG, "requestOpen : " + model.url);
        });

    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "https://" + url;
        }

        //启用iframe模式时，由模版页统一加载带有用户信息的url
        if (enableOpenWebPageWithIframe) {
            if (!templateLoadSuccess) {//如果网页没有加载成功的话，先进行缓存
                // Only the most recent pending address is kept, and sendInMainThread opens it when
                // the template is ready.
                this.url = url;
                return;
            }
            // The address bar shows the address before the user parameters are appended.
            etUrl.setText(url);
            IUserModel currentUser = iRouter.getLiveRoom().getCurrentUser();
            // Query string built from the user number, the encoded user name, the room id and the
            // user type code.
            String classInfo = "userNumber=" + currentUser.getNumber()
                    + "&" + "userName=" + CommonUtils.encodeUTF8(currentUser.getName())
                    + "&" + "classId=" + iRouter.getLiveRoom().getRoomId()
                    + "&" + "userType=" + currentUser.getType().getType();

            if (url.contains("?")) {
                url = url + "&" + classInfo;
            } else {
                url = url + "?" + classInfo;
            }
            // The whole address, query included, passes through encodeUTF8 before it is put into
            // the JSON for the template.
            url = CommonUtils.encodeUTF8(url);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("url", url);
            LPKVModel model = new LPKVModel();
            model.key = WEB_PAGE_INFO;
            model.value = jsonObject;

            // Here the template is always loaded, because the earlier check returned otherwise, so
            // receive posts straight to the page.
            receive(model);
        } else {
            webView.loadUrl(url);
        }


        // The WebView may start hidden, and any successful open makes it visible.
        if (webView.getVisibility() == View.GONE) {
            webView.setVisibility(View.VISIBLE);
        }

    }

    private void receive(LPKVModel model) {
        // webView is null after onDestroy, and any call after that point is dropped.
        if (webView == null) {
            return;
        }

        if (!templateLoadSuccess) {
            // The cache is keyed by model key, so a newer model with the same key replaces the
            // older one. Because every broadcast uses the page-info key, only the latest broadcast
            // survives.
            cahces.put(model.key, model);
            return;
        }

        // Posted to the UI thread. webView is checked again because onDestroy may run before the
        // runnable does.
        webView.post(() -> {
            if (webView != null) {
                LPAnimPPTBaseModel bridgeModel = new LPAnimPPTBaseModel();
                bridgeModel.name = "rs_receive";
                bridgeModel.data = LPJsonUtils.toJsonObject(model);
                // Wraps the model as {name:"rs_receive", data:model} and calls the page's
                // bridge.receive through a javascript: URL.
                webView.loadUrl("javascript:bridge.receive(" + LPJsonUtils.toString(bridgeModel) + ")");
            }
        });
    }

    private void sendInMainThread(String message) {
        // Messages from the page are JSON with a name and a data object. The data object is read
        // as a key/value model, and messages without a name are ignored.
        JsonObject jsonObject = LPJsonUtils.toJsonObject(message);
        if (jsonObject.has("name")) {
            String name = jsonObject.get("name").getAsString();
            LPKVModel model = LPJsonUtils.parseJsonObject(jsonObject.get("data").getAsJsonObject(), LPKVModel.class);

            switch (name) {
                case TEMPLATE_LOAD_SUCCESS:
                    // The cache fills only while the flag is false. It is replayed only when a
                    // success message arrives after the flag is already set, such as when the
                    // template reloads.
                    if (templateLoadSuccess) {//模版再次加载完成时，把缓存的数据发给网页
                        Iterator<LPKVModel> iterator = cahces.values().iterator();
                        while (iterator.hasNext()) {
                            receive(iterator.next());
                        }
                        cahces.clear();
                    }
                    templateLoadSuccess = true;

                    //打开模版加载前缓存的url
                    if (!TextUtils.isEmpty(url)) {
                        openUrl(this.url);
                        this.url = "";
                    }

                    break;

                case BROADCAST_CACHE_REQ:
                    // Asks the room for the cached page-info broadcast. The reply comes back
                    // through getObservableOfBroadcastCache in subscribe and is passed on to the
                    // template.
                    if (enableOpenWebPageWithIframe) {
                        if (model != null && !TextUtils.isEmpty(model.key)) {
                            iRouter.getLiveRoom().requestBroadcastCache(BJY_EXPLORER_PAGE_INFO);
                        }
                    }
                    break;

                case BROADCAST_SEND:
                    if (model != null && !TextUtils.isEmpty(model.key)) {

                        //只有老师或助教才发送广播
                        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
                            // The page's data value is rebroadcast under the page-info key. Other
                            // clients pass it to their own template through subscribe and receive.
                            iRouter.getLiveRoom().sendBroadcast(BJY_EXPLORER_PAGE_INFO, model.value, true);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Clearing the subscriptions stops state and broadcast updates from reaching views that
        // are about to go away.
        if (disposables != null) {
            disposables.clear();
        }

        if (webView != null) {
            // Remove all the subviews from your webView
            webView.removeAllViews();
            //If you added the webview from the xml,
            //remove it from its parent
            ViewGroup vg = (ViewGroup) (webView.getParent());
            vg.removeView(webView);
            //Remove it's tag
            webView.setTag(null);
            //Finally, destroy the webview
            webView.destroy();
            // Setting webView to null turns pending posts, receive and send into no-ops.
            webView = null;
        }
        super.onDestroy();
    }

    private boolean isTemplatePage() {
        Uri page = Uri.parse(pageUrl);
        Uri template = Uri.parse(iRouter.getLiveRoom().getPartnerConfig().toolboxOpenUrlTemplateWebpage);
        return TextUtils.equals(page.getScheme(), template.getScheme()) && TextUtils.equals(page.getAuthority(), template.getAuthority());
    }

    /**
     * Called from page scripts on a thread other than the UI thread, so the work is posted to the
     * UI thread and runs only while a page on the template's origin is showing.
     */
    @JavascriptInterface
    public void send(String message) {
        if (webView == null) {
            return;
        }
        webView.post(() -> {
            if (webView != null && isTemplatePage()) {
                sendInMainThread(message);
            }
        });
    }
}
