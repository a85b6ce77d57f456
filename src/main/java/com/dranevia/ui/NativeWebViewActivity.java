/*
 * In-app browser screen built on the shared preview layout. initView hides the download button,
 * sets the title and builds a WebView with JavaScript and DOM storage on. processLogic loads the
 * url extra, and back presses step through the page history before leaving.
 */
package com.dranevia.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;

/**
 * 原生网页：参数 url、title；没有 title 时显示网页标题
 */
public class NativeWebViewActivity extends BaseAppActivity {

    private WebView webView;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.common_activity_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_preview_download).setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        setPageTitle(title == null ? "" : title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Page titles are used only when the title extra is missing, so an empty title
                // string stays empty.
                if (title == null) {
                    setPageTitle(pageTitle);
                }
            }
        });
        ((FrameLayout) findViewById(R.id.preview_container)).addView(webView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void registerListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        // A missing url leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back steps through the WebView's history first and closes the screen only when there is
        // no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }
}
