// Stand-in for the pull-to-refresh layout fork shipped under the maker's package: the header view
// that follows the layout's state.
package com.nj.baijiayun.refresh.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /**
     * The library's callback also receives the layout and the old state. This stub passes only the
     * new state.
     */
    void onStateChanged(RefreshState newState);

    void setPrimaryColors(int... colors);
}
