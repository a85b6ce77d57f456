// Stand-in for the X5 web view's load error (com.tencent.smtt.export.external.interfaces): the error
// the system web view reports, handed on.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
