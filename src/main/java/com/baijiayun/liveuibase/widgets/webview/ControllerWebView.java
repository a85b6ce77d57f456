/*
 * The back, forward, refresh and complete buttons act on the embedded WebView. The address text
 * and the enabled state of back and forward are refreshed both when resetUrl starts a load and
 * when a page finishes. The host learns of "complete" only through the listener set with
 * setOnOptListener.
 */
package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baijiayun.liveuibase.databinding.UibaseControllerWebviewBinding;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 带地址栏与前进/后退/刷新/完成按钮的网页视图
 */
public class ControllerWebView extends FrameLayout {

    public interface OnOptListener {
        /**
         * 点击"完成"
         */
        void onComplete();
    }

    private final UibaseControllerWebviewBinding binding;
    private OnOptListener onOptListener;

    public ControllerWebView(Context context) {
        this(context, null);
    }

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = UibaseControllerWebviewBinding.inflate(LayoutInflater.from(context), this, true);
        WebView webView = binding.uibaseControllerWebviewMain;
        // Runs after each load finishes, so the address bar shows the URL the page ended on, which
        // may differ from the requested one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.uibaseControllerWebviewUrl.setText(url);
                updateOptState();
            }
        });
        // The canGoBack check makes a click with no history a no-op.
        binding.uibaseControllerWebviewOptBack.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        binding.uibaseControllerWebviewOptForward.setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        binding.uibaseControllerWebviewRefresh.setOnClickListener(v -> webView.reload());
        // Without a listener, clicking complete does nothing.
        binding.uibaseControllerWebviewComplete.setOnClickListener(v -> {
            if (onOptListener != null) {
                onOptListener.onComplete();
            }
        });
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        this.onOptListener = onOptListener;
    }

    /**
     * 清掉历史后打开新地址
     */
    public void resetUrl(String url) {
        WebView webView = binding.uibaseControllerWebviewMain;
        // Clearing first means back cannot return to pages from the previous address; the text is
        // set at once, and onPageFinished later replaces it with the loaded URL.
        webView.clearHistory();
        webView.loadUrl(url);
        binding.uibaseControllerWebviewUrl.setText(url);
        updateOptState();
    }

    private void updateOptState() {
        WebView webView = binding.uibaseControllerWebviewMain;
        // Disables back and forward when there is nowhere to go, matching the guards in their
        // click handlers.
        binding.uibaseControllerWebviewOptBack.setEnabled(webView.canGoBack());
        binding.uibaseControllerWebviewOptForward.setEnabled(webView.canGoForward());
    }
}
