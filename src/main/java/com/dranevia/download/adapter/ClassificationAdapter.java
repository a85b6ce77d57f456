/*
 * Fills a RecyclerView with an optional summary row for in-progress downloads at position 0,
 * followed by one row per downloaded classification folder. reload() replaces both data sets from
 * a VideoWrapperBean and redraws every row. updated() redraws only the summary row, so progress
 * and speed refresh without rebinding the folders. Each holder captures its click listener when it
 * is created, so the setters must run before rows are first laid out. Listeners set later reach
 * only holders created after that point.
 */
package com.dranevia.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;
import com.dranevia.download.bean.ClassificationBean;
import com.dranevia.download.bean.VideoWrapperBean;
import com.dranevia.download.helper.DownloadHelper;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.downloader.utils.VideoDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_DOWNLOADING = 1;//正在缓存视频
    private static final int VIEW_TYPE_CLASSIFICATION = 2;//下载好:分类
    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<ClassificationBean> mClassificationBeans = new ArrayList<>();
    /**
     * Null until the first reload(); a null or empty list hides the summary row and shifts every
     * folder row up by one.
     */
    private List<DownloadItem> downloadingItems;
    private DownloadingFolderClickListener downloadingFolderListener;
    private ClassificationFoloderClickListener mClassificationFoloderClickListener;

    public ClassificationAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DOWNLOADING) {
            return new DownloadingFolderHolder(mInflater.inflate(R.layout.download_recycler_item_downloading_folder, null), downloadingFolderListener);
        } else {
            return new ClassificationHolder(mInflater.inflate(R.layout.download_recycler_item_classification_folder, parent, false), mClassificationFoloderClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_DOWNLOADING) {
            DownloadingFolderHolder holder1 = (DownloadingFolderHolder) holder;
            // Safe to index 0 here because this branch is reached only when showDownloadingItem()
            // found a non-empty list; the row shows the parent name of the first active item.
            holder1.lastCourseTv.setText(downloadingItems.get(0).getParent().getParentName());
            holder1.downloadPb.setProgress(getDownloadProgress(downloadingItems));
            holder1.downloadCountTv.setText(mContext.getString(R.string.download_count_format, downloadingItems.size()));
            holder1.downloadSpeedTv.setText(mContext.getString(R.string.download_speed_format, getDownloadSpeed(downloadingItems)));
        } else {
            ClassificationHolder holder1 = (ClassificationHolder) holder;
            // Position-to-bean mapping; with the summary row shown, position 3 binds bean index 2,
            // otherwise bean index 3.
            int beanIndex = showDownloadingItem() ? position - 1 : position;
            ClassificationBean classificationBean = mClassificationBeans.get(beanIndex);
            holder1.classificationTv.setText(DownloadHelper.convertClassificationFolderName(classificationBean.getClassification()));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 folders plus any active download give 5 rows; with no active downloads
        // the count is just 4.
        return mClassificationBeans.size() + (showDownloadingItem() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the summary row, and only while downloads are active, which keeps
        // this in step with getItemCount() and the index shift in binding.
        if (position == 0 && showDownloadingItem()) {
            return VIEW_TYPE_DOWNLOADING;
        }
        return VIEW_TYPE_CLASSIFICATION;
    }


    private boolean showDownloadingItem() {
        return downloadingItems != null && downloadingItems.size() > 0;
    }


    public void reload(VideoWrapperBean videoWrapperBean) {
        // Keeps the wrapper's list reference as is, while the classification beans are copied into
        // the adapter's own list below.
        downloadingItems = videoWrapperBean.getDownloadingItems();
        mClassificationBeans.clear();
        mClassificationBeans.addAll(videoWrapperBean.getClassificationBeans());
        notifyDataSetChanged();
    }

    /**
     * Notifies row 0 only, so it fits progress ticks where the row count is unchanged. When
     * downloads start or all finish, the row count changes and reload() is needed instead.
     */
    public void updated() {
        if (showDownloadingItem()) {
            notifyItemChanged(0);
        }
    }


    /**
     * Progress weighted by bytes rather than averaged per item. Sizes 100 and 300 with 50 and 150
     * downloaded give 200 * 100 / 400 = 50.
     */
    private int getDownloadProgress(List<DownloadItem> downloadingItems) {
        long totalSize = 0;
        long currentSize = 0;
        for (DownloadItem downloadItem : downloadingItems) {
            totalSize += downloadItem.getFileSize();
            currentSize += downloadItem.getCurrentSize();
        }
        // Multiplying by 100 before dividing keeps integer precision. A zero total, as when no
        // sizes are known yet, returns 0 instead of dividing by zero.
        return totalSize == 0 ? 0 : (int) (currentSize * 100 / totalSize);
    }

    /**
     * Combined speed is the plain sum of each item's current speed, formatted by
     * VideoDownloadUtils into a display string.
     */
    private String getDownloadSpeed(List<DownloadItem> downloadingItems) {
        long totalSpeed = 0;
        for (DownloadItem downloadItem : downloadingItems) {
            totalSpeed += downloadItem.getDownloadSpeed();
        }
        return VideoDownloadUtils.getFormatSize(totalSpeed);
    }

    public interface ClassificationFoloderClickListener {
        void classificationFolderClick(String classification);
    }

    public interface DownloadingFolderClickListener {
        void downloadingFolderClick();
    }

    public void setDownloadingFolderClickListener(DownloadingFolderClickListener downloadingFolderListener) {
        this.downloadingFolderListener = downloadingFolderListener;
    }

    public void setClassificationFoloderClickListener(ClassificationFoloderClickListener mClassificationFoloderClickListener) {
        this.mClassificationFoloderClickListener = mClassificationFoloderClickListener;
    }

    private class ClassificationHolder extends RecyclerView.ViewHolder {
        TextView classificationTv;

        public ClassificationHolder(View itemView, ClassificationFoloderClickListener listener) {
            super(itemView);
            classificationTv = itemView.findViewById(R.id.tv_classification);
            // The bean is looked up at click time from the holder's current adapter position, so a
            // recycled holder reports whatever folder it shows now.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // the downloading folder row, when shown, sits before the classification rows
                    int position = getAdapterPosition();
                    int beanIndex = showDownloadingItem() ? position - 1 : position;
                    listener.classificationFolderClick(mClassificationBeans.get(beanIndex).getClassification());
                }
            });
        }
    }

    private class DownloadingFolderHolder extends RecyclerView.ViewHolder {
        TextView downloadCountTv, lastCourseTv, downloadSpeedTv;
        ProgressBar downloadPb;

        public DownloadingFolderHolder(View itemView, DownloadingFolderClickListener listener) {
            super(itemView);
            downloadCountTv = itemView.findViewById(R.id.tv_download_count);
            lastCourseTv = itemView.findViewById(R.id.tv_last_course);
            downloadSpeedTv = itemView.findViewById(R.id.tv_download_speed);
            downloadPb = itemView.findViewById(R.id.pb_download);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.downloadingFolderClick();
                }
            });
        }
    }
}
