/*
 * Shows the live room's products in a bottom dialog: a scrolling list, a count header, and an
 * empty state with a refresh button. The list is filled from the room's live-show view model, then
 * kept current by subscriptions to its product and count streams. onDestroyView disposes those
 * subscriptions and fires the close callback. Reaching the bottom by touch, by an idle scroll, or
 * because a new list does not fill the view requests the next page. setLiveRoom must run before
 * the view is created, since the adapter and every request read the room.
 */
package com.nj.baijiayun.videoplayer.ui.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.base.BaseDialogFragment;
import com.baijiayun.liveshow.ui.view.shop.ShopFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager;
import com.nj.baijiayun.sdk_player.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 商品列表
 * 包括老师和助教的相关操作
 */
public class AppShopFragment extends BaseDialogFragment {
    private ProductAdapter productAdapter;
    private LiveRoom liveRoom;
    /**
     * Set by the container; onDestroyView fires its onClose, and buy and detail clicks open a link
     * only while it is non-null.
     */
    private ShopFragment.IOnClickListener mOnClickListener;
    private TextView tvCount;
    private RecyclerView recyclerView;
    private ControllerWebView mWebView;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc;
    private Button btEmptyRefresh;
    private CompositeDisposable disposables;
    /**
     * Wall-clock ms of the last touch or scroll next-page request, used for the 1000 ms gap;
     * starting at 0 lets the first request through.
     */
    private long lastReqNextPageTime = 0;
    /**
     * Last vertical scroll delta seen by onScrolled, not an item position; -1 means nothing is
     * pending to restore.
     */
    private int lastRecyclerPos = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_show_shop;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentBackgroundColor(Color.TRANSPARENT);

        // Dismissing with state loss allowed means the close tap still works after the instance
        // state has been saved.
        view.findViewById(R.id.live_show_product_close_bg).setOnClickListener(v -> dismissAllowingStateLoss());

        // liveRoom must already be set here; the adapter reads the teacher-or-assistant role from
        // it once.
        productAdapter = new ProductAdapter(liveRoom);
        tvCount = view.findViewById(R.id.tv_count);
        mWebView = view.findViewById(R.id.live_show_product_detail_webview);
        mWebView.setOnOptListener(() -> mWebView.setVisibility(View.GONE)
        );
        ivEmptyIcon = view.findViewById(R.id.live_show_product_empty_icon);
        tvEmptyDesc = view.findViewById(R.id.live_show_product_empty_desc);
        btEmptyRefresh = view.findViewById(R.id.live_show_product_empty_refresh);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(productAdapter);
        // A touch while the list cannot scroll further down asks for the next page, at most once
        // per 1000 ms. For example, touches at 5000 and 5600 ms send one request, and a touch at
        // 6100 ms sends another. The event is then passed to the view's own onTouchEvent.
        recyclerView.setOnTouchListener((v, event) -> {
            if (!recyclerView.canScrollVertically(2)) {
                //１000ms内 禁止再次发送请求
                if (new Date().getTime() - lastReqNextPageTime > 1000) {
                    liveRoom.getLiveShowVM().requestNextPage();
                    lastReqNextPageTime = new Date().getTime();
                }
            }
            return v.onTouchEvent(event);
        });
        //把斜拉取到一半的位置再次滑动出来
        if (lastRecyclerPos != -1) {
            recyclerView.scrollBy(0, lastRecyclerPos);
            lastRecyclerPos = -1;
        }
        // isSlidingToLast records whether the latest scroll moved toward the end (dy > 0), so an
        // idle stop at the last item loads more only after a downward scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (manager == null) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // When scrolling settles with the last item fully visible after a downward
                    // scroll, the next page is requested under the same 1000 ms gap. With 10
                    // items, that means last completely visible position 9.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部并且是向底部滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        //１000ms内 禁止再次发送请求
                        if (new Date().getTime() - lastReqNextPageTime > 1000) {
                            liveRoom.getLiveShowVM().requestNextPage();
                            lastReqNextPageTime = new Date().getTime();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
                lastRecyclerPos = dy;
            }
        });

        // Seeds list and count from the view model's current state, so existing data shows without
        // waiting for a stream emission.
        updateProductList(liveRoom.getLiveShowVM().getSellProductsAll());
        setTvCount(liveRoom.getLiveShowVM().getProductCount());

        subscribe();
    }

    private void subscribe() {
        // A fresh CompositeDisposable per view creation; onDestroyView disposes it, ending the
        // refresh clicks and both stream subscriptions.
        disposables = new CompositeDisposable();

        // Refresh taps are throttled to the first per 1000 ms and reload the product list; the
        // streams below deliver on the main thread because they touch views.
        disposables.add(LPRxUtils.clicks(btEmptyRefresh).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(integer -> liveRoom.getLiveShowVM().refreshProductList()));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfSellProducts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProductList));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> setTvCount(count)));
    }

    private void updateProductList(List<LPLiveProductModel> models) {
        productAdapter.setData(models);
        // Posted so the check runs after the new rows are laid out. If they still cannot scroll
        // down, another page is requested at once, with no 1000 ms gap, so a short list keeps
        // pulling pages as each new list arrives.
        recyclerView.post(() -> {
            if (!recyclerView.canScrollVertically(2)) {
                liveRoom.getLiveShowVM().requestNextPage();
            }
        });
    }

    @Override
    protected void init(Bundle bundle, Bundle savedInstanceState) {
        hideBackground();
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        // Full width, screen height minus the status bar, anchored bottom-end; a 2340 px screen
        // with a 90 px status bar gives 2250 px. Without a context, the window keeps its defaults.
        if (getContext() != null) {
            layoutParams.height = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight((Activity) getContext());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams.windowAnimations = R.style.LiveBaseSendMsgDialogAnim;
        }
    }

    /**
     * Must be called before the view is created; the container calls it each time its own view is
     * created.
     */
    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setClickListener(ShopFragment.IOnClickListener clickListener) {
        this.mOnClickListener = clickListener;
    }

    public interface IOnClickListener {
        void onClose();
    }

    /**
     * Writes the count header, then switches views. A count of 0 shows the empty icon, text and
     * refresh button and hides the list; any other count does the reverse.
     */
    private void setTvCount(int count) {
        if (tvCount != null)
            tvCount.setText("共".concat(String.valueOf(count)).concat("件商品"));
        boolean isEmpty = count == 0;
        ivEmptyIcon.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvEmptyDesc.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        btEmptyRefresh.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // For the container's callback, this asks the router listener to remove the shop fragment
        // each time the view is destroyed.
        if (mOnClickListener != null) {
            mOnClickListener.onClose();
        }
        LPRxUtils.dispose(disposables);
    }


    /**
     * Holds the list reference passed to setData and mutates it in place; the role flag is fixed
     * at construction.
     */
    class ProductAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<LPLiveProductModel> productList;
        private final LiveRoom liveRoom;
        private final boolean isTeacherOrAssistant;

        public ProductAdapter(LiveRoom liveRoom) {
            this.liveRoom = liveRoom;
            this.isTeacherOrAssistant = liveRoom.isTeacherOrAssistant();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_show_item_product, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Staff see shelf controls and an on- or off-shelf label, with the button offering the
            // opposite action; other users see only the buy button.
            final LPLiveProductModel model = productList.get(position);
            holder.tvProductName.setText(model.getName());
            holder.tvOrder.setText(initOrder(model.getOrder()));

            if (isTeacherOrAssistant) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.VISIBLE);

                holder.tvSellState.setVisibility(View.VISIBLE);
                holder.tvSellState.setSelected(model.isOnShelf());
                holder.tvSellState.setText(getContext().getString(model.isOnShelf() ? R.string.live_show_product_on_sell : R.string.live_show_product_no_shelf));
                holder.tvChangeShelfState.setText(model.isOnShelf() ? "下架" : "上架");
            } else {
                holder.tvBuy.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.GONE);
            }

            // Prices are set only while a context exists. A discount price of 0 or less shows 免费;
            // otherwise it is formatted to two decimals, e.g. 9.5 becomes 9.50 inside the
            // price-prefix string.
            if (getContext() != null) {
                if (model.getDiscountPrice() <= 0) {
                    holder.tvRealPrice.setText("免费");
                } else {
                    holder.tvRealPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getDiscountPrice())));
                }

                holder.tvProductPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getPrice())));

                Glide.with(AppShopFragment.this)
                        .asBitmap()
                        .load(model.getImgUrl())
                        .into(holder.ivIcon);
            }

            // Buy and detail both open the buy URL through ACTION_VIEW.
            holder.tvBuy.setOnClickListener(v -> {
                if (mOnClickListener != null) openProductDetail(model.getBuyUrl());
            });
            // Asks the view model for the opposite of the model's current shelf state.
            holder.tvChangeShelfState.setOnClickListener(v -> {
                if (isTeacherOrAssistant)
                    liveRoom.getLiveShowVM().requestChangeShelfState(model.getId(), !model.isOnShelf());
            });
            holder.tvDetail.setOnClickListener(v -> {
                if (mOnClickListener != null) openProductDetail(model.getBuyUrl());
            });
        }

        /**
         * Negative orders show as "0", e.g. -1 gives "0" and 3 gives "3".
         */
        private String initOrder(int order) {
            return order < 0 ? "0" : String.valueOf(order);
        }

        @Override
        public int getItemCount() {
            return productList == null ? 0 : productList.size();
        }

        public void setData(List<LPLiveProductModel> models) {
            this.productList = models;
            notifyDataSetChanged();
        }

        public List<LPLiveProductModel> getData() {
            return productList;
        }

        /**
         * Positions at or past the end append and notify an insert at pos, positions inside
         * replace and notify a change, and negative positions are ignored; a list must already be
         * set.
         */
        public void setData(LPLiveProductModel model, int pos) {
            if (pos >= productList.size()) {
                productList.add(model);
                notifyItemInserted(pos);
            } else if (pos >= 0) {
                productList.set(pos, model);
                notifyItemChanged(pos);
            }
        }
    }

    private void openProductDetail(String buyUrl) {
        // Empty or null URLs do nothing; if no app handles the intent, the exception is swallowed.
        if (TextUtils.isEmpty(buyUrl)) return;
        Uri uri = Uri.parse(buyUrl);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvOrder;
        TextView tvProductName;

        TextView tvBuy;
        TextView tvRealPrice;
        TextView tvProductPrice;

        RelativeLayout optContainer;
        TextView tvDetail;
        TextView tvChangeShelfState;
        TextView tvSellState;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.live_show_product_icon);
            tvOrder = itemView.findViewById(R.id.live_show_product_order);
            tvProductName = itemView.findViewById(R.id.live_show_product_name);

            tvBuy = itemView.findViewById(R.id.live_show_product_buy);
            tvRealPrice = itemView.findViewById(R.id.live_show_product_real_price);
            tvProductPrice = itemView.findViewById(R.id.live_show_product_price);
            tvProductPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            optContainer = itemView.findViewById(R.id.live_show_product_opt_container);
            tvDetail = itemView.findViewById(R.id.live_show_product_check_detail);
            tvChangeShelfState = itemView.findViewById(R.id.live_show_product_change_shelf_state);
            tvSellState = itemView.findViewById(R.id.live_show_product_sell_state);
        }
    }

}
