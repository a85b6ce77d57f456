// Stand-in for the refresh layout fork shipped under the maker's package: its RefreshLayout is the
// served scwang SmartRefreshLayout kernel's RefreshLayout.
package com.nj.baijiayun.refresh.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
