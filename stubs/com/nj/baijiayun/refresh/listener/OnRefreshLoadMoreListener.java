// Stand-in for the pull-to-refresh layout fork shipped under the maker's package: refresh and
// load-more callbacks, handed the layout that fired them.
package com.nj.baijiayun.refresh.listener;

import com.nj.baijiayun.refresh.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {
    void onRefresh(RefreshLayout layout);

    void onLoadMore(RefreshLayout layout);
}
