// Stand-in for the maker's common HTTP client (networkv2): callback that also hears upload progress.
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback extends BJNetCallback {
    /**
     * Bytes of the request body written so far, and the body's whole length (-1 when unknown).
     */
    void onProgress(long current, long total);
}
