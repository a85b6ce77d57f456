// Stand-in for the X5 web view's resource request (com.tencent.smtt.export.external.interfaces): the
// request the system web view reports, handed on.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
