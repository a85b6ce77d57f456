// Stand-in for the maker's common HTTP client (networkv2): callback of a download into a file.
package com.baijiahulian.common.networkv2;

import java.io.File;

public interface BJDownloadCallback {
    void onProgress(long current, long total);

    void onDownloadFinish(BJResponse response, File file);

    void onFailure(HttpException e);
}
