/*
 * Exposes a promise-based Alipay payment call to JavaScript. pay() captures the current activity
 * and rejects at once with "NoActivity" when there is none. Otherwise it fills an AsyncPayTask and
 * executes it, and the task runs the SDK's payV2 off the UI thread. The task then resolves the
 * same promise with the SDK result converted to a WritableMap.
 */
package com.dranevia.module;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AliPayModule extends ReactContextBaseJavaModule {
    /**
     * pay() sets the public fields before execute(), and only doInBackground reads them, so each
     * instance serves one payment.
     */
    private static class AsyncPayTask extends AsyncTask<Void, Void, Void> {
        public Activity activity;
        public String orderInfo;
        public boolean showLoading;
        public Promise promise;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                PayTask alipay = new PayTask(this.activity);
                // payV2 waits for the payment flow to return, which is why it runs in
                // doInBackground rather than on the UI thread.
                Map<String, String> result = alipay.payV2(this.orderInfo, this.showLoading);
                WritableMap resultWritableMap = Arguments.createMap();
                // Each entry of the SDK's string map is copied under the same key, so JavaScript
                // sees the raw result fields.
                for (String key: result.keySet()) {
                    resultWritableMap.putString(key, result.get(key));
                }
                this.promise.resolve(resultWritableMap);
            }
            catch (Throwable ex) {
                // Catching Throwable turns a failure in payV2 or in the map copy into a promise
                // rejection.
                this.promise.reject(ex);
            }

            return null;
        }
    }

    public AliPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void pay(String orderInfo, boolean showLoading ,Promise promise) {
        AsyncPayTask task = new AsyncPayTask();
        task.orderInfo = orderInfo;
        task.showLoading = showLoading;
        task.promise = promise;
        task.activity = getCurrentActivity();
        // PayTask needs an activity, so a missing one is rejected here before any background work
        // starts.
        if (task.activity == null) {
            promise.reject("NoActivity", "Cannot get current activity.");
            return;
        }
        task.execute();
    }

    @Override
    public String getName() {
        return "AliPayModule";
    }
}
