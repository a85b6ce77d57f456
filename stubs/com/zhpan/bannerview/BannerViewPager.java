// Stand-in for the banner view (com.zhpan.bannerview), on AndroidX's ViewPager2: shows the data as pages
// made by the adapter, with neighbouring pages revealed at the sides, loops round when asked, turns the
// page by itself every interval while auto play is on (pausing while touched), reports taps on a page
// by its position in the data, and keeps an indicator view at the bottom in step with the pages.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.BaseIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    /**
     * Page style with the side pages shrunk; any other style shows them at full size.
     */
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private static final float SIDE_PAGE_SCALE = 0.85f;
    /**
     * Pages a looping banner offers on either side of its start, so that it never reaches an end.
     */
    private static final int LOOP_HALF = Integer.MAX_VALUE / 4;

    private final ViewPager2 viewPager;
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private BaseIndicatorView indicatorView;
    private OnPageClickListener onPageClickListener;
    private boolean canLoop;
    private boolean autoPlay;
    private boolean looping;
    private int interval = 3000;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    private int indicatorGravity;
    private int indicatorVisibility = VISIBLE;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null && !data.isEmpty()) {
                    indicatorView.setCurrentPosition(realPosition(position));
                }
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(BaseIndicatorView indicatorView) {
        if (this.indicatorView != null) {
            removeView(this.indicatorView);
        }
        this.indicatorView = indicatorView;
        placeIndicator();
        return this;
    }

    /**
     * The indicator moves when a page is selected; that (0) is the only slide mode here.
     */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        placeIndicator();
        return this;
    }

    /**
     * 0 centres the indicator at the bottom; other values are android.view.Gravity flags for its
     * place along the bottom.
     */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        placeIndicator();
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        setupPages();
        viewPager.setAdapter(new PagerAdapter());
        int start = 0;
        if (loops()) {
            start = LOOP_HALF - LOOP_HALF % data.size();
        }
        viewPager.setCurrentItem(start, false);
        if (indicatorView != null) {
            indicatorView.setPageSize(data.size());
            indicatorView.setCurrentPosition(0);
        }
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && data.size() > 1) {
            looping = true;
            postDelayed(loopRunnable, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(loopRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && looping) {
            removeCallbacks(loopRunnable);
            postDelayed(loopRunnable, interval);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            removeCallbacks(loopRunnable);
            postDelayed(loopRunnable, interval);
        }
    }

    private boolean loops() {
        return canLoop && data.size() > 1;
    }

    private int realPosition(int position) {
        return position % data.size();
    }

    private void setupPages() {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        int side = revealWidth + pageMargin;
        recyclerView.setPadding(side, 0, side, 0);
        recyclerView.setClipToPadding(false);
        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(pageMargin));
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            transformer.addTransformer((page, position) -> {
                float scale = SIDE_PAGE_SCALE + (1 - SIDE_PAGE_SCALE) * (1 - Math.min(1, Math.abs(position)));
                page.setScaleY(scale);
            });
        }
        viewPager.setPageTransformer(transformer);
        viewPager.setOffscreenPageLimit(1);
    }

    private void placeIndicator() {
        if (indicatorView == null) {
            return;
        }
        int horizontal = indicatorGravity == 0 ? Gravity.CENTER_HORIZONTAL : indicatorGravity;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        params.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        if (indicatorView.getParent() == null) {
            addView(indicatorView, params);
        } else {
            indicatorView.setLayoutParams(params);
        }
        indicatorView.setVisibility(indicatorVisibility);
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    /**
     * In the published banner library, BaseBannerAdapter is itself the RecyclerView adapter; in
     * this stub it only names layouts and binds items, and this inner adapter creates and binds
     * the pages, mapping each loop position back into the data.
     */
    private class PagerAdapter extends RecyclerView.Adapter<BaseViewHolder<T>> {

        @Override
        public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(viewType), parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new BaseViewHolder<>(view);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
            int real = realPosition(position);
            adapter.bindData(holder, data.get(real), real, data.size());
            holder.itemView.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(real);
                }
            });
        }

        @Override
        public int getItemCount() {
            return loops() ? LOOP_HALF * 2 : data.size();
        }
    }
}
