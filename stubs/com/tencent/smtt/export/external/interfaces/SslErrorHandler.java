// Stand-in for the X5 web view's certificate error handler (com.tencent.smtt.export.external.interfaces):
// decides, for the system web view, whether a page with a certificate error loads.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * The X5 handler also has proceed(). This stub offers only cancel.
     */
    void cancel();
}
