/*
 * Exposes a looping image banner to React Native under the name "RCTBannerManager".
 * createViewInstance builds the pager and styles it: a drawable page indicator, looping, page
 * margin and reveal width, all with sizes converted from dp to pixels. The "data" prop takes a
 * JSON array string, parses it with Gson and reloads the pager only when the string differs from
 * the one kept in the view's tag. A tap on a page is sent to JavaScript as a bubbling event that
 * carries the page position and reaches the onItemClick prop.
 */
package com.dranevia.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.adapter.ImageResourceAdapter;
import com.dranevia.widget.DrawableIndicator;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;
import java.util.Map;

public class BannerManager extends ViewGroupManager<BannerViewPager> {

    /**
     * Native event name. It must match the key registered in
     * getExportedCustomBubblingEventTypeConstants and the name passed to receiveEvent in
     * addEventEmitters.
     */
    private static final String TOP_ITEM_CLICK = "topClickPosition";


    @Override
    protected BannerViewPager createViewInstance(final ThemedReactContext reactContext) {
        final BannerViewPager banner = new BannerViewPager(reactContext);
        banner.setAdapter(new ImageResourceAdapter(13));
        DrawableIndicator drawableIndicator = new DrawableIndicator(reactContext);
        // Every size is in dp and goes through dip2px, so the indicator keeps its physical size on
        // any screen density; on a density of 2.0, the 3 dp gap becomes 6 px.
        drawableIndicator.setIndicatorGap(dip2px(reactContext,3f))
                .setIndicatorDrawable(R.drawable.banner_indicator_nornal,R.drawable.banner_indicator_focus)
                .setIndicatorSize(dip2px(reactContext,5),
                        dip2px(reactContext,5),
                        dip2px(reactContext,18),
                        dip2px(reactContext,5)
                );
        banner.setCanLoop(true).setIndicatorView(drawableIndicator).setIndicatorSlideMode(0).setIndicatorVisibility(View.VISIBLE).setIndicatorGravity(0);
        banner.setPageMargin(dip2px(reactContext,7)).setRevealWidth(dip2px(reactContext,11)).setPageStyle(8);
        return banner;
    }

    @ReactProp(name = "data")
    public void setData(final BannerViewPager banner, String  data) {
        Log.d("setData",""+data);
        //数据为空不处理
        if (data == null){
            return;
        }
        //和上一次的数据一致，就不用再刷新了
        if (data.equals(banner.getTag())){
            return;
        }
        // Gson turns a JSON array into a plain List: objects become maps and numbers become
        // Double. A string that is not valid JSON throws here, before the tag is updated.
        List dataList = new Gson().fromJson(data, List.class);
        // The loop is stopped before the data is swapped and restarted below, with a 3000 ms
        // interval.
        banner.stopLoop();
        banner.setData(dataList);
        //保存这次的数据
        banner.setTag(data);
        banner.setInterval(3000);
        banner.setAutoPlay(true);
        banner.startLoop();
        // Posted, so it runs on a later pass of the UI thread. It measures the pager at exactly
        // its current width and height and lays it out again at its current bounds, so the new
        // pages are placed without a change in size.
        banner.post(() -> {
            //强行重新测量布局一下
            banner.measure(
                    View.MeasureSpec.makeMeasureSpec(banner.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(banner.getHeight(), View.MeasureSpec.EXACTLY)
            );
            banner.layout(banner.getLeft(), banner.getTop(), banner.getRight(), banner.getBottom());
        });
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final BannerViewPager view) {
        super.addEventEmitters(reactContext, view);
        view.setOnPageClickListener(position -> reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), TOP_ITEM_CLICK, serializeEventData(position)));
    }

    /**
     * Rounds to the nearest pixel for positive values: 7 dp at a density of 2.75 gives 19.25 + 0.5
     * = 19.75, which truncates to 19.
     */
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Maps the native "topClickPosition" to the bubbling JavaScript handler onItemClick.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(TOP_ITEM_CLICK,
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onItemClick")))
                .build();
    }

    /**
     * The payload is { position: n }, where n is the position the pager passes to the click
     * listener.
     */
    private WritableMap serializeEventData(int data) {
        final WritableMap event = Arguments.createMap();
        event.putInt("position",data);
        return event;
    }

    @Override
    public String getName() {
        return "RCTBannerManager";
    }
}
