/*
 * Detail screen for one library item. processLogic fetches the detail by libraryId off the main
 * thread, then sets the title, reveals the download button and previews the file URL in a WebView.
 * Tapping download fetches a download URL for the same item and queues it with the download
 * manager under the library type. Both requests are bound to this activity through RxLife and log
 * their errors with Logger.
 */
package com.dranevia.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dranevia.R;
import com.dranevia.api.LibraryService;
import com.dranevia.base.BaseAppActivity;
import com.dranevia.bean.PublicLibraryBean;
import com.dranevia.bean.PublicLibraryDownloadBean;
import com.dranevia.helper.RxJavaHelper;
import com.dranevia.utils.FileUtils;
import com.nj.baijiayun.basic.rxlife.RxLife;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.lib_http.retrofit.NetMgr;
import com.nj.baijiayun.logger.log.Logger;

/**
 * 公共资料详情：路由参数 libraryId。预览资料文件，可下载到“我的下载”
 */
public class PublicLibraryActivity extends BaseAppActivity {

    /**
     * Set only by the detail response. The click handler relies on it, because the download button
     * becomes visible only after it is non-null.
     */
    private PublicLibraryBean library;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.common_activity_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_preview_download).setVisibility(View.GONE);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.tv_preview_download).setOnClickListener(v -> NetMgr.getInstance().getDefaultRetrofit()
                .create(LibraryService.class).getLibraryDownload(library.getId())
                .compose(RxJavaHelper.subscribeOnIoObserveOnMain())
                .as(RxLife.as(this))
                .subscribe(response -> {
                    PublicLibraryDownloadBean download = response.getData();
                    // With no data or no URL, the tap does nothing.
                    if (download == null || download.getDownloadUrl() == null) {
                        return;
                    }
                    // The item id is the title plus the URL, the file name is the title, and the
                    // type comes from the URL's extension, e.g. .../notes.PDF?v=2 gives pdf.
                    DownloadManager.downloadFile(DownloadManager.DownloadType.TYPE_LIBRARY)
                            .parentType(DownloadManager.DownloadType.TYPE_LIBRARY.value())
                            .parentId(String.valueOf(library.getId()))
                            .parentName(library.getTitle())
                            .itemId(library.getTitle() + download.getDownloadUrl())
                            .fileName(library.getTitle())
                            .fileGenre(FileUtils.getFileExt(download.getDownloadUrl()))
                            .url(download.getDownloadUrl())
                            .start();
                    ToastUtil.shortShow(this, "已开始下载，可到“个人中心-我的下载”查看");
                }, Logger::e));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A missing libraryId extra sends 0.
        int libraryId = getIntent().getIntExtra("libraryId", 0);
        NetMgr.getInstance().getDefaultRetrofit().create(LibraryService.class).getLibraryDetail(libraryId)
                .compose(RxJavaHelper.subscribeOnIoObserveOnMain())
                .as(RxLife.as(this))
                .subscribe(response -> {
                    library = response.getData();
                    // A null payload leaves the screen empty and the download button hidden.
                    if (library == null) {
                        return;
                    }
                    setPageTitle(library.getTitle());
                    findViewById(R.id.tv_preview_download).setVisibility(View.VISIBLE);
                    WebView webView = new WebView(this);
                    webView.setWebViewClient(new WebViewClient());
                    ((FrameLayout) findViewById(R.id.preview_container)).addView(webView,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    webView.loadUrl(library.getFileUrl());
                }, Logger::e);
    }
}
