/*
 * Exercises WeChatModule on a device without WeChat installed. Every callback is a lambda that
 * appends its argument array to calls, so the order of the calls is the order the assertions
 * check. The tests cover the error answers before and after registerApp, how SDK responses become
 * WeChat_Resp events emitted to JS, and that the WXEntryActivity callback page finishes at once
 * while no app is registered.
 */
package com.dranevia.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranevia.wxapi.WXEntryActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatModuleTest {

    /**
     * Argument arrays of every callback invocation, in call order.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Test
    public void withoutWeChatInstalledTheCallbacksSaySoAndPaymentIsNotHandedOn() {
        WeChatModule module = new WeChatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        module.initialize();

        // Before registerApp, isWXAppInstalled answers with only the "registerApp required." error
        // string.
        module.isWXAppInstalled(args -> calls.add(args));
        // After registration, registerApp, isWXAppInstalled and openWXApp each answer (null,
        // false): no error, but a false result because the app is absent.
        module.registerApp("wx0123456789abcdef", args -> calls.add(args));
        module.isWXAppInstalled(args -> calls.add(args));
        module.openWXApp(args -> calls.add(args));
        // A pay map without appId is refused with its own message; once appId is present the
        // request reaches the API, and its false return gives the last message.
        JavaOnlyMap noAppId = new JavaOnlyMap();
        noAppId.putString("prepayId", "wx201410272009395522657a690389285100");
        module.pay(noAppId, args -> calls.add(args));
        JavaOnlyMap order = new JavaOnlyMap();
        order.putString("appId", "wx0123456789abcdef");
        order.putString("prepayId", "wx201410272009395522657a690389285100");
        module.pay(order, args -> calls.add(args));

        assertArrayEquals(new Object[]{"registerApp required."}, calls.get(0));
        assertArrayEquals(new Object[]{null, false}, calls.get(1));
        assertArrayEquals(new Object[]{null, false}, calls.get(2));
        assertArrayEquals(new Object[]{null, false}, calls.get(3));
        assertArrayEquals(new Object[]{"WeChat appId not exist"}, calls.get(4));
        assertArrayEquals(new Object[]{"WeChat API invoke returns false."}, calls.get(5));
    }

    @Test
    public void responsesReachJsAsWeChatRespEventsTypedByKind() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<ReadableMap> events = new ArrayList<>();
        context.setJSCallListener((target, method, args) -> {
            // For emit, args[0] is the event name and args[1] the payload.
            if ("emit".equals(method) && "WeChat_Resp".equals(args[0])) {
                events.add((ReadableMap) args[1]);
            }
        });
        WeChatModule module = new WeChatModule(context);

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "081aBc";
        auth.state = "login";
        // Each response type fills only its own fields: the auth event carries code and state,
        // while the pay event carries errCode and returnKey and has no code key.
        module.onResp(auth);
        PayResp pay = new PayResp();
        pay.errCode = -2;
        pay.returnKey = "rk";
        module.onResp(pay);

        assertEquals("SendAuth.Resp", events.get(0).getString("type"));
        assertEquals("081aBc", events.get(0).getString("code"));
        assertEquals("login", events.get(0).getString("state"));
        assertEquals("PayReq.Resp", events.get(1).getString("type"));
        assertEquals(-2, events.get(1).getInt("errCode"));
        assertEquals("rk", events.get(1).getString("returnKey"));
        assertFalse(events.get(1).hasKey("code"));
    }

    @Test
    public void weChatsCallbackPageClosesWhileJsHasNotRegisteredTheApp() {
        WeChatModule module = new WeChatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        module.initialize();

        // initialize has run but registerApp never has, and the page is already finishing straight
        // after setup.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        assertTrue(entry.isFinishing());
        // Matches the initialize call above at the end of the test.
        module.onCatalystInstanceDestroy();
    }
}
