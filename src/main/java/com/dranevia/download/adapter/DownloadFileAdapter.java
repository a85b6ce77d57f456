/*
 * RecyclerView adapter for downloader DownloadItem rows, used by both the downloading and the
 * downloaded lists. reload replaces the whole list and redraws it. onBindViewHolder shows the type
 * icon and the name through TextHelper, then draws either a finished row (size, plus an expired
 * note when DownloadHelper.isValid fails) or an unfinished row (progress bar and a status text
 * from getStatusText). Clicks go to the optional listener.
 */
package com.dranevia.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;
import com.dranevia.download.helper.DownloadHelper;
import com.dranevia.download.helper.TextHelper;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.downloader.utils.VideoDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载条目列表：已完成的显示大小（过期的标出），未完成的显示进度和状态
 */
public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.FileHolder> {

    private final Context mContext;
    /**
     * The adapter's own list. reload copies into it, so later changes to the caller's list do not
     * show until the next reload.
     */
    private final List<DownloadItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DownloadFileAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears before adding, so each call shows exactly the given items, and an empty list empties
     * the view.
     */
    public void reload(List<DownloadItem> downloadItems) {
        items.clear();
        items.addAll(downloadItems);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(mContext).inflate(R.layout.download_recycler_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        DownloadItem item = items.get(position);
        TextHelper.handleTag(holder.fileNameTv, item);
        holder.typeIv.setImageResource(DownloadHelper.getTypeImg(item.getDownloadType()));
        // Status 1 is treated as finished: the progress bar is hidden and only the size is shown.
        if (item.getDownloadStatus() == 1) {
            holder.downloadPb.setVisibility(View.GONE);
            String size = VideoDownloadUtils.getFormatSize(item.getFileSize());
            // Expired items keep their size and get the expired text appended after a space.
            holder.fileInfoTv.setText(DownloadHelper.isValid(item) ? size : size + " " + mContext.getString(R.string.download_expired));
        } else {
            holder.downloadPb.setVisibility(View.VISIBLE);
            holder.downloadPb.setProgress(item.getDownloadRate());
            holder.fileInfoTv.setText(getStatusText(item));
        }
        // The listener is read at click time, so one set after binding still receives clicks. With
        // no listener set, clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    /**
     * Status 0, 3 and 4 map to the waiting, paused and error strings. Any other unfinished status
     * shows current size of total size, then two spaces and the speed, each formatted by
     * VideoDownloadUtils.
     */
    private String getStatusText(DownloadItem item) {
        switch (item.getDownloadStatus()) {
            case 0:
                return mContext.getString(R.string.download_status_wait);
            case 3:
                return mContext.getString(R.string.download_status_pause);
            case 4:
                return mContext.getString(R.string.download_status_error);
            default:
                return mContext.getString(R.string.download_progress_format,
                        VideoDownloadUtils.getFormatSize(item.getCurrentSize()), VideoDownloadUtils.getFormatSize(item.getFileSize()))
                        + "  " + mContext.getString(R.string.download_speed_format, VideoDownloadUtils.getFormatSize(item.getDownloadSpeed()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(DownloadItem item);
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView typeIv;
        TextView fileNameTv;
        ProgressBar downloadPb;
        TextView fileInfoTv;

        FileHolder(View itemView) {
            super(itemView);
            typeIv = itemView.findViewById(R.id.iv_type);
            fileNameTv = itemView.findViewById(R.id.tv_file_name);
            downloadPb = itemView.findViewById(R.id.pb_download);
            fileInfoTv = itemView.findViewById(R.id.tv_file_info);
        }
    }
}
