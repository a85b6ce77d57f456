// Stand-in for the payment SDK's pay task (com.alipay.sdk.app): no payment service is reachable from
// this device, so every order comes back unpaid, with the SDK's result keys.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String RESULT_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Always returns a failed status and runs no payment, unlike the real SDK, which carries out
     * the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_FAILED);
        result.put("memo", "payment service is not available on this device");
        result.put("result", "");
        return result;
    }
}
