/*
 * Sets up push for the app in two stages. preInit configures the ACCS client and pre-initialises
 * UMConfigure. init then completes UMConfigure, installs the message and click handlers, and
 * registers for a device token. Both stages read their credentials from PushConstants. When a tap
 * launches the app or triggers a custom action, the message's extra map is handed to the React
 * Native side as a pushMessageRouter event; the other callbacks keep the SDK's default handling
 * and only add logging.
 */
package com.dranevia.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.dranevia.helper.DataChangeHelper;
import com.dranevia.helper.RnHelper;
import com.nj.baijiayun.logger.log.Logger;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushHelper {
    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * 预初始化SDK
     *
     * @param context
     */
    public static void preInit(Context context) {
        //多channel混合推送，添加 ACCS TAOBAO sdk
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            // The ACCS key is APP_KEY with a "umeng:" prefix, whereas the UMConfigure calls
            // receive the bare key.
            builder.setAppKey("umeng:" + PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            // Uses the same "default" tag as the builder above, so the registration and the ACCS
            // client refer to one config.
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            // An ACCS setup failure is only printed, so UMConfigure.preInit below still runs.
            e.printStackTrace();
        }
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static void init(Context context) {
        // 友盟SDK组件初始化
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        // 日志开关
        UMConfigure.setLogEnabled(false);
        // 推送组件初始化
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setResourcePackageName("com.dranevia");
        // 打开高级功能
        pushAdvancedFunction(context);
        // 推送服务注册监听
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken --> " + deviceToken);
                //同步保存token
                MessageSharedPrefs.getInstance(context).setDeviceTokenSync(deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "register failure：--> " + "code:" + code + ",desc:" + msg);
            }
        });
        // Device channel registration happens only in the process that UMUtils reports as the main
        // one; the rest of init runs in whichever process calls it.
        if (isMainProcess(context)) {
            registerDeviceChannel(context);
        }
    }

    /**
     * 推送高级功能设置：消息处理与通知点击处理
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDisplayNotificationNumber(0);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The default notification handling runs first, and then the raw payload is
                // logged.
                super.dealWithNotificationMessage(context, msg);
                Log.i(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            /**
             * 构建通知，使用默认实现
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Log.i(TAG, "custom receiver:" + msg.getRaw().toString());
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 自定义行为的回调处理，将消息附加数据发给RN侧
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // super is not called here, so the SDK's own custom-action handling is replaced by
                // the event sent to React Native.
                clickNotify(msg.extra);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                // URL taps and activity taps keep the SDK defaults; these two overrides only add a
                // log line after them.
                super.openUrl(context, msg);
                Logger.i("umengSdk  notificationClickHandler：--------> openUrl ");
            }

            /**
             * 点击通知打开应用，将消息附加数据发给RN侧
             */
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Like the custom action, this skips super, so the SDK's own app launch does not
                // run here; React Native receives the extra map instead.
                clickNotify(msg.extra);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Logger.i("umengSdk  notificationClickHandler：-------->  openActivity");
            }

            private void clickNotify(Map<String, String> extra) {
                // DataChangeHelper converts the extra map into the form that RnHelper sends, and
                // it goes out under the event name pushMessageRouter.
                RnHelper.sendEvent("pushMessageRouter", DataChangeHelper.mapToWriteMap(extra));
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    public static boolean isMainProcess(Context context) {
        // Delegates to UMUtils.isMainProgress; init uses the result to decide whether to register
        // the device channel.
        return UMUtils.isMainProgress(context);
    }

    /**
     * 第三方 推送通道
     */
    private static void registerDeviceChannel(Context context) {
    }
}
