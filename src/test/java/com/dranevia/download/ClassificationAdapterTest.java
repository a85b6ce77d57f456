/*
 * Checks through Robolectric how ClassificationAdapter turns a VideoWrapperBean into rows: one
 * leading row of view type 1 that sums all downloading items, then one row of view type 2 per
 * classification. Each test feeds data with reload, then uses bind to create and fill a real view
 * holder, and reads the text and progress widgets it set.
 */
package com.dranevia.download;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.R;
import com.dranevia.download.adapter.ClassificationAdapter;
import com.dranevia.download.bean.ClassificationBean;
import com.dranevia.download.bean.VideoWrapperBean;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.downloader.realmbean.DownloadParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassificationAdapterTest {

    /**
     * Builds an in-progress item whose parent holds the name the folder row should show; the sizes
     * and speed are raw values that the adapter adds together.
     */
    private static DownloadItem downloading(String parentName, long current, long total, long speed) {
        DownloadItem item = new DownloadItem();
        DownloadParent parent = new DownloadParent();
        parent.setParentName(parentName);
        item.setParent(parent);
        item.setCurrentSize(current);
        item.setFileSize(total);
        item.setDownloadSpeed(speed);
        return item;
    }

    /**
     * Each classification string becomes its own ClassificationBean in argument order, so this
     * order fixes the row order after the folder row.
     */
    private static VideoWrapperBean wrapper(List<DownloadItem> downloading, String... classifications) {
        VideoWrapperBean bean = new VideoWrapperBean();
        bean.setDownloadingItems(downloading);
        List<ClassificationBean> beans = new ArrayList<>();
        for (String classification : classifications) {
            ClassificationBean classificationBean = new ClassificationBean();
            classificationBean.setClassification(classification);
            beans.add(classificationBean);
        }
        bean.setClassificationBeans(beans);
        return bean;
    }

    /**
     * Works like RecyclerView: it creates the holder for the view type of that position, so the
     * row gets the layout its type needs before binding fills it.
     */
    private static RecyclerView.ViewHolder bind(ClassificationAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void downloadingFolderLeadsAndSumsItsItems() {
        ClassificationAdapter adapter = new ClassificationAdapter(RuntimeEnvironment.getApplication());
        adapter.reload(wrapper(Arrays.asList(downloading("数学", 30, 100, 1024), downloading("语文", 0, 20, 512)),
                "BJYClassWareFile", "BJYCommonFile"));

        // One folder row for all downloading items, plus two classification rows.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));

        // Progress uses summed sizes: (30 + 0) / (100 + 20) = 25 percent; speed is 1024 + 512 =
        // 1536 bytes, shown as 1.5KB/s; the name matches the first item's parent.
        RecyclerView.ViewHolder folder = bind(adapter, 0);
        assertEquals("数学", ((TextView) folder.itemView.findViewById(R.id.tv_last_course)).getText().toString());
        assertEquals(25, ((ProgressBar) folder.itemView.findViewById(R.id.pb_download)).getProgress());
        assertEquals("2个文件正在缓存", ((TextView) folder.itemView.findViewById(R.id.tv_download_count)).getText().toString());
        assertEquals("1.5KB/s", ((TextView) folder.itemView.findViewById(R.id.tv_download_speed)).getText().toString());

        // Position 2 is the second classification, BJYCommonFile, shown by its label rather than
        // its raw key.
        RecyclerView.ViewHolder second = bind(adapter, 2);
        assertEquals("课程点播回放下载", ((TextView) second.itemView.findViewById(R.id.tv_classification)).getText().toString());
    }

    @Test
    public void withoutDownloadsOnlyClassificationsShowAndEmptySizesGiveNoProgress() {
        ClassificationAdapter adapter = new ClassificationAdapter(RuntimeEnvironment.getApplication());
        adapter.reload(wrapper(new ArrayList<>(), "BJYOTOCourseWareFile"));
        assertEquals(1, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(0));
        assertEquals("一对一约课课件下载", ((TextView) bind(adapter, 0).itemView.findViewById(R.id.tv_classification)).getText().toString());

        // Reload replaces the earlier content: with no classifications left, the single row is the
        // folder, and zero current and total sizes are expected to give zero progress.
        adapter.reload(wrapper(Arrays.asList(downloading("英语", 0, 0, 0))));
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, ((ProgressBar) bind(adapter, 0).itemView.findViewById(R.id.pb_download)).getProgress());
    }
}
