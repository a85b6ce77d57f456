// Stand-in for the pull-to-refresh layout's scroll boundary decider (com.scwang.smartrefresh.layout.api):
// tells the layout whether its content is at the edge where pulling starts a refresh or a load.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
