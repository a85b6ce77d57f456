/*
 * Builds a tab strip across the top for switching between document windows while one of them is
 * full-screen or maximized, for teachers and assistants only. refreshTabs rebuilds the whole strip
 * from the router's queue of PPTWindows and the stored full-screen and maximized windows, and when
 * no strip is needed it restores each window's own title bar instead. The full-screen window, when
 * set, is the one the tabs and the two size buttons act on, otherwise the maximized one.
 * refreshBtn swaps the size button icons, and show toggles visibility from the same router state
 * without rebuilding.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PPTTabLayer extends BaseLayer {
    private ImageView ivMaxFull;
    private ImageView ivMaxSync;
    private Drawable tabSelectedDrawable;
    private static final int TAB_WIDTH = 200;

    protected Drawable fullDrawable;
    protected Drawable fullResetDrawable;
    protected Drawable maxResetDrawable;
    private final Context context;

    public PPTTabLayer(Context context) {
        this(context, null);
    }

    public PPTTabLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPTTabLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(21)
    public PPTTabLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * False until a router is attached, which makes refreshTabs and refreshBtn do nothing.
     */
    private boolean isAdmin() {
        if (router == null) {
            return false;
        }
        return router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * Loaded lazily by refreshBtn the first time fullDrawable is found null.
     */
    private void initDrawables() {
        fullDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_to_full_layer);
        fullResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_full_reset_to_sync_layer);
        maxResetDrawable = ContextCompat.getDrawable(context, R.drawable.ic_title_max_reset_to_sync_layer);
    }

    public void refreshTabs() {
        if (!isAdmin()) {
            return;
        }
        // A fresh tab view is inflated on each call and replaces everything in this layer, so the
        // button fields point at the latest buttons.
        View pptTabView = View.inflate(context, R.layout.bjy_group_layout_ppt_tab, null);
        ivMaxFull = pptTabView.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync = pptTabView.findViewById(R.id.window_titled_max_in_sync_layer);
        LinearLayout titleContainer = pptTabView.findViewById(R.id.window_titled_title_container);

        this.removeAllViews();
        titleContainer.removeAllViews();

        ConcurrentLinkedQueue<PPTWindow> pptWindows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (pptWindows == null || pptWindows.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxSyncPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        // With no full-screen or maximized window, or with a single window, each window keeps its
        // own title and the strip stays hidden.
        if (fullPPTWindow == null && maxSyncPPTWindow == null) {
            for (PPTWindow window : pptWindows) {
                window.showTitle();
            }
            this.setVisibility(GONE);
            return;
        }
        List<PPTWindow> pptWindowList = new ArrayList<>(pptWindows);
        if (pptWindowList.size() == 1) {
            PPTWindow w = pptWindowList.get(0);
            if (w != null) {
                w.showTitle();
            }
            this.setVisibility(GONE);
            return;
        }
        // From here on the tabs take over, so the window titles are hidden.
        for (PPTWindow window : pptWindowList) {
            window.hideTitle();
        }
        this.setVisibility(VISIBLE);
        // The selected-tab background is built once and reused; only its top corners are rounded,
        // by 6 dp.
        if (tabSelectedDrawable == null)
            tabSelectedDrawable = new DrawableBuilder()
                    .solidColor(0x66313847)
                    .cornerRadii(DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 6), 0, 0)
                    .build();
        int tabCount = pptWindowList.size();
        // The 100 dp subtracted leaves room for the buttons. Tabs shrink evenly only when their
        // 200 dp default would overflow, e.g. 1000 px usable for 6 tabs of 400 px gives 166 px
        // each. When no width is stored, the result is -100 dp, so the check is skipped.
        int containerWidth = router.getValueByKey(EventKey.FullScreenWidth, Integer.class, 0);
        containerWidth -= DisplayUtils.dip2px(context, 100f);
        int tabWidth = DisplayUtils.dip2px(context, TAB_WIDTH);
        if (containerWidth > 0 && tabWidth * tabCount > containerWidth) {
            tabWidth = containerWidth / tabCount;
        }
        // Full-screen wins over maximized when both are stored.
        PPTWindow maxSyncPPTWindowToUse = null != fullPPTWindow ? fullPPTWindow : maxSyncPPTWindow;
        refreshBtn(null != fullPPTWindow);
        int index = 0;
        View lastDivView = null;
        for (PPTWindow pptWindow : pptWindowList) {
            View tabItemView = View.inflate(context, R.layout.bjy_group_item_ppt_title, null);
            // The last tab has no divider after it.
            if (index == tabCount - 1) {
                tabItemView.findViewById(R.id.view_div).setVisibility(INVISIBLE);
            }
            // The selected tab hides its own divider and the previous tab's, so no line touches
            // its background.
            if (pptWindow == maxSyncPPTWindowToUse && (maxSyncPPTWindowToUse.isMaxInSync() || maxSyncPPTWindowToUse.isMaxInFull())) {
                tabItemView.findViewById(R.id.view_div).setVisibility(INVISIBLE);
                if (null != lastDivView) {
                    lastDivView.setVisibility(INVISIBLE);
                }
                tabItemView.setBackground(tabSelectedDrawable);
            } else {
                tabItemView.setBackground(null);
            }
            TextView tvTitle = tabItemView.findViewById(R.id.tv_title);
            tvTitle.setText(pptWindow.getDocName());
            tabItemView.findViewById(R.id.iv_close).setOnClickListener(v -> {
                // A maximized window first hands the view to the last other window in the list,
                // e.g. closing B among tabs A, B, C switches to C; if it is the only window,
                // nothing happens. Any other close goes straight to the close event with the
                // window's id.
                if (pptWindow.isMaxInSync() || pptWindow.isMaxInFull()) {
                    if (pptWindowList.isEmpty() || pptWindowList.size() <= 1) {
                        return;
                    }
                    List<PPTWindow> windows = new ArrayList<>(pptWindowList);
                    if (windows.remove(pptWindow)) {
                        PPTWindow w = windows.get(windows.size() - 1);
                        if (w != pptWindow) {
                            pptWindow.switchTab(w);
                        } else {
                            return;
                        }
                    }
                }
                router.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new PPTWindow.Tuple(pptWindow.getId()));
            });
            // Tab taps act through the selected window, which switches its content to the tapped
            // one.
            tabItemView.setOnClickListener(v -> maxSyncPPTWindowToUse.switchTab(pptWindow));

            titleContainer.addView(tabItemView, tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lastDivView = tabItemView.findViewById(R.id.view_div);
            index++;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30));
        lp.gravity = Gravity.TOP;
        this.addView(pptTabView, lp);
        // Toggles the chosen window between full-screen and reset; both buttons first call
        // setReceiveOrder(false).
        ivMaxFull.setOnClickListener(v -> {
            maxSyncPPTWindowToUse.setReceiveOrder(false);
            if (maxSyncPPTWindowToUse.isMaxInFull()) {
                maxSyncPPTWindowToUse.resetInFull();
            } else {
                maxSyncPPTWindowToUse.maxInFull();
            }
        });
        ivMaxSync.setOnClickListener(v -> {
            maxSyncPPTWindowToUse.setReceiveOrder(false);
            maxSyncPPTWindowToUse.resetInSync();
        });

    }

    /**
     * ivMaxSync is null until refreshTabs has inflated the strip, so earlier calls only load
     * drawables. In full-screen mode the sync button is hidden and the full button shows the reset
     * icon; otherwise both show their normal icons.
     */
    public void refreshBtn(boolean isFullOpen) {
        if (!isAdmin()) {
            return;
        }
        if (fullDrawable == null) {
            initDrawables();
        }
        if (isFullOpen) {
            if (ivMaxSync != null) {
                ivMaxSync.setVisibility(INVISIBLE);
                ivMaxFull.setImageDrawable(fullResetDrawable);
            }
        } else {
            if (ivMaxSync != null) {
                ivMaxSync.setVisibility(VISIBLE);
                ivMaxSync.setImageDrawable(maxResetDrawable);
                ivMaxFull.setImageDrawable(fullDrawable);
            }
        }
    }

    public void show(boolean hasPPT) {
        // Checks the same conditions as refreshTabs but only sets visibility: hidden without
        // windows or without a full-screen or maximized window, otherwise visible only when hasPPT
        // is true.
        ConcurrentLinkedQueue<PPTWindow> pptWindows = router.getQueueByKey(EventKey.PPTWindows, PPTWindow.class);
        if (pptWindows == null || pptWindows.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        PPTWindow fullPPTWindow = router.getValueByKey(EventKey.FullScreenPPTWindow, PPTWindow.class);
        PPTWindow maxSyncPPTWindow = router.getValueByKey(EventKey.MaxScreenPPTWindow, PPTWindow.class);
        if (fullPPTWindow == null && maxSyncPPTWindow == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(hasPPT ? VISIBLE : GONE);
        }
    }

    @Override
    protected boolean isDestroyRouter() {
        return false;
    }
}
