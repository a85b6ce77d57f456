// Stand-in for the push SDK's agent (com.umeng.message): this device has no push channel, so
// registration fails at once and no message or notification ever reaches the handlers; the
// registration id is the device token that a successful registration stored, null until then.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Ignored here, as is setDisplayNotificationNumber, since no notification is ever shown.
     */
    public void setResourcePackageName(String resourcePackageName) {
    }

    public void setDisplayNotificationNumber(int displayNotificationNumber) {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service is not available on this device");
    }

    public String getRegistrationId() {
        return MessageSharedPrefs.getInstance(context).getDeviceToken();
    }
}
