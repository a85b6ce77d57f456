/*
 * Lists the finished downloads of one classification, passed as the KEY_DATA string argument.
 * processLogic shows the loading state, subscribes to all downloader items of show type 1, keeps
 * those with status 1 and the matching classification, and on the main thread shows either the
 * empty state or the list. After the first non-empty result it asks DownloadHelper once to sync
 * course end times. openItem blocks expired items and routes the rest to a file preview or an
 * offline video page.
 */
package com.dranevia.download.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.R;
import com.dranevia.base.BaseAppFragment;
import com.dranevia.download.adapter.DownloadFileAdapter;
import com.dranevia.download.helper.DownloadHelper;
import com.dranevia.helper.FragmentCreateHelper;
import com.dranevia.widget.CommonLineDividerDecoration;
import com.nj.baijiayun.basic.utils.ToastUtil;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.logger.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下已下载完成的条目；首次加载后同步课程有效期，过期的不能打开
 */
public class MyDownloadedFragment extends BaseAppFragment {
    private DownloadFileAdapter mAdapter;
    private Disposable disposable;
    /**
     * Set once the end-time sync has been started, so later emissions of the same stream do not
     * start it again.
     */
    private boolean validSynced;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.download_fragment_my_download;
    }

    @Override
    protected void initView(View inflate) {
        RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new CommonLineDividerDecoration(getActivity(), RecyclerView.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new DownloadFileAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListener() {
        mAdapter.setOnItemClickListener(this::openItem);
    }

    @Override
    protected void processLogic() {
        showLoadView();
        // A missing arguments bundle or key leaves this null. Then no item matches, and the empty
        // view is shown.
        String classification = getArguments() == null ? null : getArguments().getString(FragmentCreateHelper.KEY_DATA);
        disposable = DownloadManager.getAllDownloadInfo(this, DownloadHelper.getDownloadTypeByShowType(1)).getAsFlow()
                .map(downloadItems -> {
                    List<DownloadItem> finished = new ArrayList<>();
                    for (DownloadItem downloadItem : downloadItems) {
                        if (downloadItem.getDownloadStatus() == 1 && classification != null
                                && classification.equals(downloadItem.getDownloadClassification())) {
                            finished.add(downloadItem);
                        }
                    }
                    return finished;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // An empty result shows the empty view and leaves the adapter holding its
                    // previous rows.
                    if (items.isEmpty()) {
                        showNoDataView();
                        return;
                    }
                    mAdapter.reload(items);
                    showContentView();
                    // Runs only when the host is an AppCompatActivity. If it is not, validSynced
                    // stays false and a later emission can still start the sync.
                    if (!validSynced && getActivity() instanceof AppCompatActivity) {
                        validSynced = true;
                        DownloadHelper.syncCourseValidEndTime((AppCompatActivity) getActivity(), items);
                    }
                }, Logger::e);
    }

    private void openItem(DownloadItem item) {
        // Expired items only show a toast and are not opened.
        if (!DownloadHelper.isValid(item)) {
            ToastUtil.shortShow(getActivity(), getString(R.string.download_expired));
            return;
        }
        // Custom and library downloads open their local file path in the file preview route. Every
        // other type is treated as a video and opened offline by id.
        if (item.getDownloadType() == DownloadManager.DownloadType.TYPE_CUSTOM.value()
                || item.getDownloadType() == DownloadManager.DownloadType.TYPE_LIBRARY.value()) {
            ARouter.getInstance().build("/path/file_preview")
                    .withString("fileUrl", item.getFilePath())
                    .withString("fileName", item.getFileName())
                    .navigation(getActivity());
        } else {
            ARouter.getInstance().build("/public/video_proxy")
                    .withBoolean("isOffline", true)
                    .withLong("videoId", item.getVideoId())
                    .navigation(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the stream so no further emissions reach the adapter or the status views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
