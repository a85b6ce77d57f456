// Stand-in for the X5 web view's engine extension (com.tencent.smtt.export.external.extension.interfaces):
// only the X5 engine has it; the stand-in web view runs on the system web view and offers none.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
