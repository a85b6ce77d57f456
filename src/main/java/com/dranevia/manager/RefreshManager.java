/*
 * Wraps a SmartRefreshLayout as the React Native component "RCTRefreshManager", with
 * pull-to-refresh and load-more. createViewInstance sets up a classic header, the header and
 * footer heights, and colours, and it stores the JavaScript event emitter in a field. The child
 * that JavaScript adds becomes the scrolling content. Pulling down or up fires the direct events
 * onRefresh or onLoadMore. JavaScript ends either one with the FINISH_LOADING command, whose
 * boolean argument also decides whether load-more stays enabled.
 */
package com.dranevia.manager;

import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.refresh.NewClassicsHeader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    public static final String REACT_CLASS = "RCTRefreshManager";

    /**
     * A single field shared by every view this manager creates. Each createViewInstance overwrites
     * it, and the listeners in addEventEmitters read it only when an event fires.
     */
    private RCTEventEmitter mEventEmitter;
    private static final String FINISH_LOADING = "FINISH_LOADING";

    @Override
    protected SmartRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        SmartRefreshLayout view = new SmartRefreshLayout(reactContext) {
            // Re-measures with exact specs at the current size, then lays out at the current
            // bounds. It runs after every requestLayout, so content that JavaScript resizes is
            // placed again.
            private final Runnable measureAndLayout =
                    new Runnable() {
                        @Override
                        public void run() {
                            int widthMeasureSpec =
                                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                            int heightMeasureSpec =
                                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
                            measure(widthMeasureSpec, heightMeasureSpec);
                            int left = getLeft();
                            int top = getTop();
                            int right = getRight();
                            int bottom = getBottom();
                            layout(left, top, right, bottom);
                        }
                    };

            @Override
            public void requestLayout() {
                super.requestLayout();
                post(measureAndLayout);
            }

        };
        NewClassicsHeader newClassicsHeader = new NewClassicsHeader(reactContext);
        newClassicsHeader.setTextTimeMarginTop(6f);
        view.setRefreshHeader(newClassicsHeader);
        view.setFooterHeight(60)
                .setEnableFooterFollowWhenLoadFinished(true)
                .setEnableFooterTranslationContent(true)
                .setEnableHeaderTranslationContent(true)
                .setEnableRefresh(true)
                .setEnableLoadMore(true).setHeaderHeight(56f).setPrimaryColorsId(R.color.primary_color, R.color.primary_color1);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return view;
    }

    @Override
    protected void onAfterUpdateTransaction(SmartRefreshLayout view) {
        super.onAfterUpdateTransaction(view);

    }

    /**
     * With defaultBoolean true, removing the prop in JavaScript turns refresh back on.
     */
    @ReactProp(defaultBoolean = true, name = "enableRefresh")
    public void setEnableRefresh(SmartRefreshLayout view, boolean enable){
        view.setEnableRefresh(enable);
        Log.d("SmartRefreshLayout","setEnableRefresh");
    }

    @ReactProp(defaultBoolean = true, name = "enableLoadMore")
    public void setEnableLoadMore(SmartRefreshLayout view, boolean enable){
        view.setEnableLoadMore(enable);
    }

    @ReactProp(defaultInt = 0, name = "primaryColor")
    public void setPrimaryColor(SmartRefreshLayout view, int scrollY){
    }

    /**
     * Direct events, not bubbling ones. Both keys must match the names passed to receiveEvent in
     * addEventEmitters.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.builder()
                .put("onLoadMore", MapBuilder.of("registrationName", "onLoadMore"))
                .put("onRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }

    // We add a child view to the swipe refresh layout
    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        // The child goes to setRefreshContent and does not become an ordinary child, so index is
        // not used.
        parent.setRefreshContent(child);
    }

    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent, views);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final SmartRefreshLayout view) {
        super.addEventEmitters(reactContext, view);
        // Both callbacks send an empty map, so JavaScript learns only which action happened.
        view.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(view.getId(), "onLoadMore", event);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(view.getId(), "onRefresh", event);
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public void receiveCommand(SmartRefreshLayout view, String commandId, ReadableArray args) {
        super.receiveCommand(view, commandId, args);
        Log.d("SmartRefreshLayout","SmartRefreshLayout" + "haha" + commandId+"---"+args.getBoolean(0));
        // Only "FINISH_LOADING" is handled, and it expects one boolean at index 0. Any other
        // command id does nothing here.
        switch (commandId) {
            case FINISH_LOADING:
                finishLoading(view, args.getBoolean(0));
                break;
            default:
                break;
        }
    }

    /**
     * Ends refresh and load-more together, whichever one is running. Passing false disables
     * load-more, so pulling up stops firing onLoadMore, which suits a last page. Passing true
     * keeps it enabled.
     */
    public void finishLoading(SmartRefreshLayout view, boolean showCircle){
        view.finishRefresh();
        view.finishLoadMore();
        view.setEnableLoadMore(showCircle);
    }

}
