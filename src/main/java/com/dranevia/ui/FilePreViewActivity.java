package com.dranevia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;
import com.dranevia.bean.file.DownloadExtraInfo;
import com.dranevia.bean.file.IFileInfo;
import com.dranevia.helper.BJYDownloadHelper;

/**
 * 课件预览：路由参数 fileUrl、fileName、fileType、parentId、parentName、downloadClassification。
 * 网络文件可以下载；本地文件（已下载的）直接打开，不再显示下载
 */
public class FilePreViewActivity extends BaseAppActivity {

    /**
     * Protected so a subclass's showPreview can read the URL after initView has rewritten local
     * paths.
     */
    protected String fileUrl;
    private String fileName;
    private String parentId;
    private String parentName;
    private String downloadClassification;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.common_activity_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fileUrl = getIntent().getStringExtra("fileUrl");
        fileName = getIntent().getStringExtra("fileName");
        parentId = getIntent().getStringExtra("parentId");
        parentName = getIntent().getStringExtra("parentName");
        downloadClassification = getIntent().getStringExtra("downloadClassification");
        setPageTitle(fileName == null ? "" : fileName);
        boolean local = fileUrl != null && fileUrl.startsWith("/");
        if (local) {
            fileUrl = "file://" + fileUrl;
        }
        // The button is hidden for local files and for a null or empty URL.
        findViewById(R.id.tv_preview_download).setVisibility(local || TextUtils.isEmpty(fileUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(fileUrl)) {
            showPreview(findViewById(R.id.preview_container));
        }
    }

    protected void showPreview(FrameLayout container) {
        WebView webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(fileUrl);
    }

    @Override
    protected void registerListener() {
        // The anonymous IFileInfo reads the fields when the helper calls its getters, so it sees
        // the remote URL, because the button is visible only for remote files. Its extra info is
        // always a new empty object.
        findViewById(R.id.tv_preview_download).setOnClickListener(v ->
                BJYDownloadHelper.downloadHandout(this, new IFileInfo() {
                    @Override
                    public String getFileName() {
                        return fileName;
                    }

                    @Override
                    public String getFileUrl() {
                        return fileUrl;
                    }

                    @Override
                    public String getParentId() {
                        return parentId;
                    }

                    @Override
                    public String getParentName() {
                        return parentName;
                    }

                    @Override
                    public String getDownloadClassification() {
                        return downloadClassification;
                    }

                    @Override
                    public DownloadExtraInfo getDownloadExtraInfo() {
                        return new DownloadExtraInfo();
                    }
                }));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }
}
