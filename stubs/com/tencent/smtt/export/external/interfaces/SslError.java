// Stand-in for the X5 web view's certificate error (com.tencent.smtt.export.external.interfaces): the
// certificate error that the system web view reports, handed on.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
