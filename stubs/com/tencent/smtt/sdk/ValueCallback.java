// Stand-in for the X5 web view's value callback (com.tencent.smtt.sdk): takes the value, such as the
// files a page's file chooser gets.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
