// Stand-in for React Native's bridge: the JS side as the stand-in sees it. Every call that native
// code makes into JS (a JS module method such as an event, a Callback invoked, a Promise settled)
// reaches the listener that the JS side set on the ReactContext.
package com.facebook.react.bridge;

public interface JSCallListener {
    /**
     * @param target the JS module's interface name, or "Callback" / "Promise" followed by the
     *               native method that was handed it (Module.method)
     * @param method the JS module's method, or "invoke", "resolve", "reject"
     */
    void onJSCall(String target, String method, Object[] args);
}
