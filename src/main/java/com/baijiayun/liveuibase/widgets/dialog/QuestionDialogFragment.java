/*
 * Shows a full-screen dialog that loads a question page in the com.tencent.smtt WebView, with the
 * URL passed in through newInstance's arguments. initView sets up the WebView, derives its initial
 * zoom from the screen size, and exposes a JavaScript bridge named app. The bridge's close call
 * reports the result to OnSubmitQuestionListener and dismisses the dialog. keepAboveKeyboard
 * scrolls the root view so the point last touched in the WebView stays above the soft keyboard.
 * show and dismiss ignore calls in states where the fragment transaction would fail.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class QuestionDialogFragment extends DialogFragment {

    /**
     * Argument key for the page URL; initView falls back to an empty string when it is absent.
     */
    public static final String BUNDLE_DATA_URL = "bundle_data_url";
    private WebView webview;
    private ProgressBar progressBar;
    public OnSubmitQuestionListener onSubmitQuestionListener;

    /**
     * Reference page size in pixels; initView divides the screen size by these to get the zoom
     * factor.
     */
    private static final int DIALOG_HEIGHT_PX = 500;         //问卷高度
    private static final int DIALOG_WIDTH_PX = 350;          //问卷宽度
    /**
     * Raw screen Y of the last touch on the WebView, set by its touch listener and read by the
     * keyboard layout listener.
     */
    private float downY;//触碰屏幕的 Y 坐标，用于键盘弹出时计算偏移


    public static QuestionDialogFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA_URL, url);
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Outside taps do not close the dialog, but back does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        return inflater.inflate(R.layout.bjy_base_fragment_dlg_webview, container, false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BJYBaseDialogFullScreen);
    }

    private void keepAboveKeyboard(@NonNull final View root) {
        // Example: with the keyboard up, rect.bottom = 700 and a touch at downY = 900 give offsetY
        // = 900 + 80 - 700 = 280, so the content scrolls up 280 px. The 80 px margin keeps the
        // touched field above the keyboard's edge.
        ViewTreeObserver treeObserver = root.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int diffHeight = root.getRootView().getBottom() - rect.bottom;
            // A hidden area taller than 150 px is treated as an open keyboard; smaller gaps, such
            // as system bars, leave the view unscrolled.
            if (diffHeight > 150) {  //键盘打开
                int offsetY = (int) (downY + 80 - rect.bottom);
                if (offsetY > 0) {  //触碰位置被挡住
                    root.scrollTo(0, offsetY);
                } else {
                    root.scrollTo(0, 0);
                }
            } else { //键盘隐藏
                root.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        keepAboveKeyboard(view);
    }

    private void initView(View rootView) {
        webview = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.pb_webview);
        // Returning false lets the WebView still handle the touch; the listener only records its
        // position.
        webview.setOnTouchListener((v, event) -> {
            downY = event.getRawY();
            return false;
        });
        String url = "";
        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_DATA_URL, "");
        }

        WebSettings mWebSettings = webview.getSettings();
        // 设置 javascript 交互
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(false);//设置禁用文件访问
        mWebSettings.setBuiltInZoomControls(false);//禁用内置缩放控件

        //计算当前屏幕尺寸
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int metricsHeight = display.heightPixels;
        int metricsWidth = display.widthPixels;
        float metricsDensity = display.density;
        // Example: a 2000 x 1200 screen gives min(1200/500, 2000/350) = 2.4. A phone then uses 2.4
        // * 80 = 192, and setInitialScale takes that as a percentage.
        float scale = Math.min(metricsHeight * 1.0f / DIALOG_HEIGHT_PX, metricsWidth * 1.0f / DIALOG_WIDTH_PX);
        if (DisplayUtils.isPad(getContext())) {
            // Tablets with a density within 0.001 of 2.0 use 78, and other tablets use 70.
            if (((double) metricsDensity - 2) < 0.001 && ((double) metricsDensity - 2) > -0.001) {
                scale *= 78;
            } else {
                scale *= 70;
            }
        } else {
            scale *= 80;
        }
        webview.setInitialScale((int) scale);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Page scripts reach Jsobj as window.app and call app.close(success) to finish.
        webview.addJavascriptInterface(new Jsobj(), "app");

        // A value of 0 is fully transparent, so the dialog background shows through.
        webview.setBackgroundColor(0); // 设置背景色
        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On a main-frame load error, the page is replaced with a blank one so no error
                // page is shown, and the progress bar is hidden.
                if (request.isForMainFrame()) {
                    webview.loadUrl("about:blank");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows only between 1 and 99 percent and hides at 0 and on completion.
                if (newProgress > 0 && newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped with no dialog or when the fragment is not added. An
        // IllegalStateException from the transaction is logged rather than thrown.
        if (getDialog() == null) {
            return;
        }
        try {
            if (isAdded()) {
                super.dismiss();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is skipped when the dialog is already visible or the fragment is already added,
        // so repeated calls do not add it twice.
        if (manager == null) {
            return;
        }
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        try {
            if (!isAdded()) {
                super.show(manager, tag);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view so its page and bridge do not outlive the dialog.
        if (webview != null) {
            webview.destroy();
        }
    }

    class Jsobj {
        @JavascriptInterface
        public void close(boolean success) {
            // JavaScript interface calls arrive off the UI thread, so the listener call and
            // dismiss are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onSubmitQuestionListener != null) {
                    onSubmitQuestionListener.onSubmit(success);
                }
                dismiss();
            });
        }
    }

    /**
     * The listener receives the success flag that the page passes to app.close.
     */
    public void setOnSubmitQuestionListener(OnSubmitQuestionListener listener) {
        this.onSubmitQuestionListener = listener;
    }

    public interface OnSubmitQuestionListener {
        public void onSubmit(boolean success);
    }
}
