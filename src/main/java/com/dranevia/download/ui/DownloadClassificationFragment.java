/*
 * Lists the user's finished downloads grouped into one folder per classification, plus a folder
 * for downloads still in progress. processLogic subscribes to a Realm-backed stream of all items
 * of show type 1, and each change rebuilds a VideoWrapperBean that the adapter reloads. Tapping a
 * classification posts a SwitchFragmentEvent on RxBus, and MyDownloadActivity answers it by
 * pushing the detail fragment. The subscription is kept in a field and disposed in onDestroy.
 */
package com.dranevia.download.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;
import com.dranevia.base.BaseAppFragment;
import com.dranevia.download.adapter.ClassificationAdapter;
import com.dranevia.download.bean.ClassificationBean;
import com.dranevia.download.bean.VideoWrapperBean;
import com.dranevia.download.helper.DownloadHelper;
import com.dranevia.event.SwitchFragmentEvent;
import com.dranevia.widget.CommonLineDividerDecoration;
import com.nj.baijiayun.basic.rxbus.RxBus;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.logger.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadClassificationFragment extends BaseAppFragment {
    private RecyclerView recyclerView;
    private View line;
    private ClassificationAdapter mAdapter;
    /**
     * Holds the Realm change subscription from processLogic so that onDestroy can stop it.
     */
    private Disposable disposable;

    @Override
    protected int bindContentViewLayoutId() {
        return R.layout.download_fragment_my_download;
    }

    @Override
    protected void initView(View inflate) {
        line = inflate.findViewById(R.id.line);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        CommonLineDividerDecoration dividerDecoration = new CommonLineDividerDecoration(getActivity(), RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(dividerDecoration.setLineWidthDp(10));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new ClassificationAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void registerListener() {
        // The in-progress folder opens its own activity instead of switching fragments.
        mAdapter.setDownloadingFolderClickListener(() -> startActivity(new Intent(getActivity(), DownloadingListActivity.class)));
        // The fragment does not switch screens itself, so the host activity must be registered for
        // SwitchFragmentEvent or the tap does nothing.
        mAdapter.setClassificationFoloderClickListener(classificationDataId -> {
            SwitchFragmentEvent switchFragmentEvent = new SwitchFragmentEvent();
            switchFragmentEvent.setClassification(classificationDataId);
            RxBus.getInstanceBus().post(switchFragmentEvent);
        });
    }

    @Override
    public void processLogic() {
        showLoadView();
        // The flow emits again whenever the stored download items change, so the list refreshes
        // without reloading. Realm results are bound to the thread that created them, so the
        // mapping stays on the main thread.
        disposable = DownloadManager.getAllDownloadInfo(this,DownloadHelper.getDownloadTypeByShowType(1)).getAsFlow()
                .subscribeOn(AndroidSchedulers.mainThread()).
                        map(downloadItems -> {
                            Logger.d("RealmResults downloadItems changed " + disposable);
                            VideoWrapperBean videoWrapperBean = new VideoWrapperBean();
                            List<DownloadItem> downloadingItems = new ArrayList<>();
                            videoWrapperBean.setDownloadingItems(downloadingItems);
                            // Keyed by classification, so only the first finished item of each
                            // classification creates a folder. Folders keep the order in which
                            // their classification first appears in the results.
                            Map<String, DownloadItem> classificationfolderMap = new HashMap<>();
                            List<ClassificationBean> classificationBeans = new ArrayList<>();
                            for (DownloadItem downloadItem : downloadItems) {
                                // status 1 marks a finished download; anything else is still downloading
                                if (downloadItem.getDownloadStatus() == 1) {
                                    if (classificationfolderMap.get(downloadItem.getDownloadClassification()) == null) {
                                        classificationfolderMap.put(downloadItem.getDownloadClassification(), downloadItem);
                                        ClassificationBean classificationBean = new ClassificationBean();
                                        classificationBean.setClassification(downloadItem.getDownloadClassification());
                                        classificationBeans.add(classificationBean);
                                    }
                                } else {
                                    downloadingItems.add(downloadItem);
                                }
                            }
                            videoWrapperBean.setClassificationBeans(classificationBeans);
                            return videoWrapperBean;
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoWrapperBean -> {
                    // The empty view depends on the wrapper's classification check rather than on
                    // the in-progress list.
                    if (videoWrapperBean.isClassificationEmpty()) {
                        showNoDataView();
                    } else {
                        mAdapter.reload(videoWrapperBean);
                        mAdapter.updated();
                        multipleStatusView.showContent();
                    }
                }, Logger::e);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the Realm listener, so results do not keep reaching a destroyed view and
        // its adapter.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
