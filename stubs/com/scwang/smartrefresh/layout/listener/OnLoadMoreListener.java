// Stand-in for the pull-to-refresh layout's load-more callback (com.scwang.smartrefresh.layout.listener):
// told when the content was pulled up past the footer and released.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadMoreListener {
    /**
     * The library passes its RefreshLayout interface here. This stub passes the layout class
     * itself.
     */
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
