// Stand-in for the X5 web view's certificate error (com.tencent.smtt.export.external.interfaces): only
// marks that the system web view reported one; no caller reads its details, so it carries none.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
