/*
 * Shows every download still in progress. initView sets up the list. processLogic subscribes to
 * the downloader's items for show type 1, keeps those whose status is not 1, and reloads the
 * adapter on the main thread. Each emission replaces the whole list, so finished items drop out,
 * and the subscription is disposed in onDestroy.
 */
package com.dranevia.download.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;
import com.dranevia.base.BaseAppActivity;
import com.dranevia.download.adapter.DownloadFileAdapter;
import com.dranevia.download.helper.DownloadHelper;
import com.dranevia.widget.CommonLineDividerDecoration;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.logger.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在缓存的条目及其进度，下载完成的条目自动移出列表
 */
public class DownloadingListActivity extends BaseAppActivity {
    private DownloadFileAdapter mAdapter;
    private Disposable disposable;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.download_fragment_my_download;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.download_downloading);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(this, RecyclerView.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new DownloadFileAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Each emission from getAsFlow is filtered and then reloads the whole list.
        disposable = DownloadManager.getAllDownloadInfo(this, DownloadHelper.getDownloadTypeByShowType(1)).getAsFlow()
                .map(downloadItems -> {
                    List<DownloadItem> downloading = new ArrayList<>();
                    for (DownloadItem downloadItem : downloadItems) {
                        // Status 1 means finished, the same as in the adapter, so waiting, paused,
                        // failed and running items all stay in this list.
                        if (downloadItem.getDownloadStatus() != 1) {
                            downloading.add(downloadItem);
                        }
                    }
                    return downloading;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mAdapter::reload, Logger::e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates to an adapter whose activity is being destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
