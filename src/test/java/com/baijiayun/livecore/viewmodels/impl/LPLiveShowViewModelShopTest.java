/*
 * Runs the live-show shop view model against a local goods server that serves 23 products in pages
 * of 20, with a room server subclass that records outgoing requests instead of sending them. The
 * SDK context is a dynamic proxy that hands out the web server, room server and global view model
 * held in fields, and answers isTeacherOrAssistant from the teacher flag. A teacher sees the whole
 * list as pages arrive. A student's view model sends a cache request for the shelf state, and the
 * test answers it by feeding a cache reply frame through the room server. Pages come on the
 * network thread, so counts are polled.
 */
package com.baijiayun.livecore.viewmodels.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.baijiayun.livecore.LPRoomServer;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.network.LPWebServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The live-show room's shop: products come page by page from the room's goods list until its
 * total, and a student sees those that the shelf state, asked back from the room server, names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LPLiveShowViewModelShopTest {
    /**
     * The name must stand at the start or after "&", so a parameter whose name merely ends in
     * "page" does not match.
     */
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");
    /**
     * 23 is one full page of 20 plus a second page of 3.
     */
    private static final int PRODUCTS = 23;
    private HttpServer server;
    /**
     * Appended on the server's handler thread and read only after the awaited pages have arrived.
     */
    private final List<String> pagesAsked = new ArrayList<>();
    private final List<JsonObject> sent = new ArrayList<>();
    private LPRoomServer roomServer;
    private LPGlobalViewModel globalViewModel;
    /**
     * Read by the proxy on every call, so it must be set before shop() is called.
     */
    private boolean teacher;

    @Before
    public void setUp() throws IOException {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // the room's goods: pages of the size asked for, counted from 0
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Matcher page = PAGE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A request with no page parameter counts as page 0.
            int index = page.find() ? Integer.parseInt(page.group(1)) : 0;
            pagesAsked.add(String.valueOf(index));
            StringBuilder list = new StringBuilder();
            // Worked: page 0 gives p0 to p19, page 1 gives p20 to p22 because min(23, 40) is 23,
            // and page 2 would start at 40 and list nothing.
            for (int i = index * 20; i < Math.min(PRODUCTS, index * 20 + 20); i++) {
                list.append(list.length() > 0 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"name\":\"n").append(i).append("\"}");
            }
            // The total is always 23, whatever page was asked for.
            byte[] body = ("{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[" + list + "],\"total\":" + PRODUCTS + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        globalViewModel.onDestroy();
        server.stop(0);
        RxAndroidPlugins.reset();
    }

    private LPLiveShowViewModel shop() {
        Context context = RuntimeEnvironment.getApplication();
        LPWebServer webServer = LPWebServer.getNewInstance(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/", "3.1.0");
        LPRoomInfo roomInfo = new LPRoomInfo();
        roomInfo.roomId = 12;
        LPEnterRoomNative.LPPartnerConfig partnerConfig = new LPEnterRoomNative.LPPartnerConfig();
        LPSDKContext sdkContext = (LPSDKContext) Proxy.newProxyInstance(LPSDKContext.class.getClassLoader(), new Class[]{LPSDKContext.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getContext":
                            return context;
                        case "getRoomServer":
                            return roomServer;
                        case "getWebServer":
                            return webServer;
                        case "getGlobalVM":
                            return globalViewModel;
                        case "getRoomInfo":
                            return roomInfo;
                        case "getPartnerConfig":
                            return partnerConfig;
                        case "isTeacherOrAssistant":
                            return teacher;
                        default:
                            return nothing(method.getReturnType());
                    }
                });
        // Outgoing requests are kept for the test to inspect, and nothing goes onto a socket.
        roomServer = new LPRoomServer(sdkContext) {
            @Override
            public void sendRequest(JsonObject request) {
                sent.add(request);
            }
        };
        // Both fields are set before the live-show view model is built, so whatever it asks of the
        // context while it is built finds them.
        globalViewModel = new LPGlobalViewModel(sdkContext);
        return new LPLiveShowViewModel(sdkContext);
    }

    /**
     * No-op listeners for interfaces, false for booleans, null otherwise.
     */
    private static Object nothing(Class<?> type) {
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> nothing(method.getReturnType()));
        }
        // Other primitive return types get null here.
        return type == boolean.class ? false : null;
    }

    /**
     * Waits for the shop to hold that many products for the user: the pages come on the network's thread.
     */
    private static void awaitProducts(LPLiveShowViewModel shop, int count) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 seconds, until the shop holds exactly count
        // products.
        for (int i = 0; i < 100 && shop.getSellProductsAll().size() != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, shop.getSellProductsAll().size());
    }

    @Test
    public void productsComePageByPageUntilTheTotal() throws InterruptedException {
        // As teacher or assistant, the whole list is shown with no shelf filtering.
        teacher = true;
        LPLiveShowViewModel shop = shop();

        // The first page of 20 is loaded while the shop is built, and the product count is the
        // server's total of 23, not the number loaded.
        awaitProducts(shop, 20);
        assertEquals(PRODUCTS, shop.getProductCount());
        shop.requestNextPage();
        awaitProducts(shop, PRODUCTS);
        // Asking again once all 23 are loaded sends nothing more, so only pages 0 and 1 were
        // requested.
        shop.requestNextPage();

        assertEquals("[0, 1]", pagesAsked.toString());
    }

    @Test
    public void aStudentSeesTheProductsOfTheShelfStateAskedBack() throws InterruptedException {
        LPLiveShowViewModel shop = shop();
        // Building the shop as a student has already sent a cache request; findFirst().get()
        // throws if none went out.
        JsonObject asked = sent.stream().filter(request -> request.get("message_type").getAsString().equals("customcast_cache_req"))
                .findFirst().get();
        assertEquals("bjy_product_shelf_change", asked.get("key").getAsString());

        // The shelf names p3, which is on page 0, and p21, which only page 1 holds.
        roomServer.onMessage(null, "{\"message_type\":\"customcast_cache_res\",\"key\":\"bjy_product_shelf_change\","
                + "\"value\":{\"enable\":true,\"shelf_ids\":[\"p3\",\"p21\"],\"is_on\":1,\"product_id\":\"p21\"}}");

        // Only p3 is loaded so far, so one product shows, while the product count is the shelf
        // size of 2.
        awaitProducts(shop, 1);
        List<LPLiveProductModel> shown = shop.getSellProductsAll();
        assertEquals("p3", shown.get(0).getId());
        assertEquals(2, shop.getProductCount());
        // the product of the next page is put on the shelf once its page comes
        shop.requestNextPage();
        awaitProducts(shop, 2);
    }

    @Test
    public void aRefreshedListKeepsTheProductsOnTheShelf() throws InterruptedException {
        LPLiveShowViewModel shop = shop();
        roomServer.onMessage(null, "{\"message_type\":\"customcast_cache_res\",\"key\":\"bjy_product_shelf_change\","
                + "\"value\":{\"enable\":true,\"shelf_ids\":[\"p3\"],\"is_on\":1,\"product_id\":\"p3\"}}");
        awaitProducts(shop, 1);

        // Lists may be added from the network thread while the test thread polls, hence the
        // copy-on-write list.
        List<List<LPLiveProductModel>> shown = new CopyOnWriteArrayList<>();
        Disposable disposable = shop.getObservableOfSellProducts().subscribe(shown::add);
        shop.refreshProductList();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
        }
        disposable.dispose();
        // The first list seen after the refresh still holds only the shelved product.
        assertEquals(1, shown.get(0).size());
    }
}
