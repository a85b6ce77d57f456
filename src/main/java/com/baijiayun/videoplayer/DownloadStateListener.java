/*
 * Callback for a download model being reset or changing state.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.download.DownloadModel;

public interface DownloadStateListener {

	void onReset(DownloadModel model);

	void onStateChanged(DownloadModel model);
}
