// Stand-in for the pull-to-refresh layout fork shipped under the maker's package: the header states.
package com.nj.baijiayun.refresh.api;

public enum RefreshState {
    /**
     * The library's enum has many more states, such as PullUpToLoad, Loading and LoadFinish.
     */
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
