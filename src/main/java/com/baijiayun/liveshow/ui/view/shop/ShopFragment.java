/*
 * Shows the live room's sell products in a bottom dialog as a list, a count label and an
 * empty-state view. The list and count start from the live show view model's current values and
 * are then kept up to date by its observables. Reaching the bottom, either by touch or by a
 * downward scroll that settles, asks the view model for the next page, throttled to once per
 * second through a shared timestamp. Teachers and assistants see the shelf state and a toggle on
 * each item; others get a buy button, and buy or detail opens the product URL in an embedded web
 * view. setLiveRoom must be called before the view is created, because the adapter and every
 * request use that room.
 */
package com.baijiayun.liveshow.ui.view.shop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.BaseDialogFragment;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager;
import com.baijiayun.liveuibase.widgets.webview.ControllerWebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShopFragment extends BaseDialogFragment {
    /**
     * Called from onDestroyView when the dialog's view is torn down; whether it is set also
     * decides if buy and detail clicks open the web view.
     */
    public interface IOnClickListener {
        void onClose();
    }

    private LiveRoom liveRoom;
    private IOnClickListener mOnClickListener;
    private ProductAdapter productAdapter;

    private TextView tvCount;
    private ControllerWebView mWebView;
    private RecyclerView recyclerView;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc;
    private Button btEmptyRefresh;
    /**
     * Wall-clock millis of the last next-page request, shared by the touch listener and the scroll
     * listener so that together they send at most one request per second; zero lets the first
     * request through.
     */
    private long lastReqNextPageTime = 0;
    private CompositeDisposable disposables;

    /**
     * Last vertical scroll delta reported by onScrolled, or -1 when none is pending; onViewCreated
     * scrolls by it once and then resets it.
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
        // Tapping the backdrop dismisses with state loss allowed, so it does not throw after state
        // has been saved.
        view.findViewById(R.id.live_show_product_close_bg).setOnClickListener(v -> dismissAllowingStateLoss());
        productAdapter = new ProductAdapter(liveRoom);
        tvCount = view.findViewById(R.id.tv_count);
        mWebView = view.findViewById(R.id.live_show_product_detail_webview);
        // Closing the web view only hides it; openProductDetail loads the new URL the next time it
        // is shown.
        mWebView.setOnOptListener(() -> mWebView.setVisibility(View.GONE));
        ivEmptyIcon = view.findViewById(R.id.live_show_product_empty_icon);
        tvEmptyDesc = view.findViewById(R.id.live_show_product_empty_desc);
        btEmptyRefresh = view.findViewById(R.id.live_show_product_empty_refresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutWrapManager(getContext()));
        recyclerView.setAdapter(productAdapter);
        recyclerView.setOnTouchListener((v, event) -> {
            // A positive direction asks whether the list can still scroll down; false means the
            // end is reached, so any touch at the bottom, even one that does not scroll, may
            // request the next page.
            if (!recyclerView.canScrollVertically(2)) {
                // Example: after a request at t=5000, no further request is sent until the clock
                // passes 6000.
                if (new Date().getTime() - lastReqNextPageTime > 1000) {
                    liveRoom.getLiveShowVM().requestNextPage();
                    lastReqNextPageTime = new Date().getTime();
                }
            }
            // The event goes on to the view's own onTouchEvent, so normal scrolling still works,
            // and its result decides whether the event counts as consumed.
            return v.onTouchEvent(event);
        });
        // Applies the stored scroll delta once after the view is recreated, then clears it.
        if (lastRecyclerPos != -1) {
            recyclerView.scrollBy(0, lastRecyclerPos);
            lastRecyclerPos = -1;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by onScrolled and read when scrolling stops; it is true only if the last
            // reported move went down.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        if (new Date().getTime() - lastReqNextPageTime > 1000) {
                            liveRoom.getLiveShowVM().requestNextPage();
                            lastReqNextPageTime = new Date().getTime();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示向下滑动
                isSlidingToLast = dy > 0;
                // dy你可以理解为滑动时的偏移值
                lastRecyclerPos = dy;
            }
        });

        // Seeds the list and count from current values before subscribing, so the screen is filled
        // without waiting for an emission.
        updateProductList(liveRoom.getLiveShowVM().getSellProductsAll());
        setTvCount(liveRoom.getLiveShowVM().getProductCount());
        subscribe();
    }

    /**
     * Holds the three subscriptions that onDestroyView disposes; a new container is made on each
     * view creation.
     */
    private void subscribe() {
        disposables = new CompositeDisposable();
        // throttleFirst drops refresh taps that come within one second of the last accepted one.
        disposables.add(LPRxUtils.clicks(btEmptyRefresh)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(integer -> liveRoom.getLiveShowVM().refreshProductList()));
        // Emissions are moved to the main thread because they update views.
        disposables.add(liveRoom.getLiveShowVM().getObservableOfSellProducts().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProductList));
        disposables.add(liveRoom.getLiveShowVM().getObservableOfProductCount().observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> setTvCount(count.intValue())));
    }

    /**
     * Replaces the whole adapter list; if the new list still fits without scrolling, for example a
     * first page shorter than the screen, it requests the next page at once without the one-second
     * throttle, and each new list that still fits repeats this.
     */
    private void updateProductList(List<LPLiveProductModel> list) {
        productAdapter.setData(list);
        // Posting waits until the new data has been laid out, so the scroll check sees the new
        // content height.
        recyclerView.post(() -> {
            if (!recyclerView.canScrollVertically(2)) {
                liveRoom.getLiveShowVM().requestNextPage();
            }
        });
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState, Bundle arguments) {
        hideBackground();
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        // With no context the screen cannot be measured, so the default params are kept.
        if (getContext() == null) {
            return;
        }
        // The height is the screen height minus the status bar, so the dialog fills the space
        // below it; the cast requires the host context to be an Activity.
        layoutParams.height = DisplayUtils.getScreenHeightPixels(getContext()) - DisplayUtils.getStatusBarHeight((Activity) getContext());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim;
    }

    /**
     * Binds product models to item rows; the teacher-or-assistant flag is read from the room once,
     * when the adapter is created.
     */
    class ProductAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<LPLiveProductModel> productList;
        private final LiveRoom liveRoom;
        private final boolean isTeacherOrAssistant;

        public ProductAdapter(LiveRoom liveRoom) {
            this.liveRoom = liveRoom;
            this.isTeacherOrAssistant = liveRoom.isTeacherOrAssistant();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.live_show_item_product, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // getItemCount reports 0 while productList is null, so binding only happens after
            // setData has supplied a list.
            LPLiveProductModel model = productList.get(position);
            holder.tvProductName.setText(model.getName());
            holder.tvOrder.setText(initOrder(model.getOrder()));
            if (isTeacherOrAssistant) {
                holder.tvBuy.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.VISIBLE);
                holder.tvSellState.setSelected(model.isOnShelf());
                holder.tvSellState.setText(getContext().getString(model.isOnShelf() ? R.string.live_show_product_on_sell : R.string.live_show_product_no_shelf));
                // The button shows the opposite action: on-shelf items get the take-down label,
                // off-shelf items the put-on label.
                holder.tvChangeShelfState.setText(model.isOnShelf() ? "下架" : "上架");
            } else {
                holder.tvBuy.setVisibility(View.VISIBLE);
                holder.tvSellState.setVisibility(View.GONE);
                holder.optContainer.setVisibility(View.GONE);
            }
            if (getContext() != null) {
                // A discount price of zero or below shows the free label instead of a price.
                if (model.getDiscountPrice() <= 0F) {
                    holder.tvRealPrice.setText("免费");
                } else {
                    // Both prices use two decimals inside the price prefix string; for example,
                    // 9.5 formats as "9.50".
                    holder.tvRealPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getDiscountPrice())));
                }
                holder.tvProductPrice.setText(String.format(getContext().getString(R.string.live_show_sell_price_prefix), new DecimalFormat("0.00").format(model.getPrice())));
                // Glide is tied to this fragment, so image loads follow the fragment's lifecycle.
                Glide.with(ShopFragment.this).asBitmap().load(model.getImgUrl()).into(holder.ivIcon);
            }
            // Buy and detail both open the buy URL, and only when a close listener is set.
            holder.tvBuy.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    openProductDetail(model.getBuyUrl());
                }
            });
            holder.tvChangeShelfState.setOnClickListener(v -> {
                if (isTeacherOrAssistant) {
                    // Requests the opposite shelf state from the view model; the local model is
                    // not changed here.
                    liveRoom.getLiveShowVM().requestChangeShelfState(model.getId(), !model.isOnShelf());
                }
            });
            holder.tvDetail.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    openProductDetail(model.getBuyUrl());
                }
            });
        }

        /**
         * Negative order values show as "0"; other values show as they are.
         */
        private String initOrder(int order) {
            if (order < 0) {
                return "0";
            }
            return String.valueOf(order);
        }

        public void setData(List<LPLiveProductModel> productList) {
            this.productList = productList;
            notifyDataSetChanged();
        }

        public List<LPLiveProductModel> getData() {
            return productList;
        }

        /**
         * A position at or past the end appends the model and notifies an insert at that position;
         * a position inside the list replaces in place; a negative position does nothing. Example:
         * with size 3, position 3 appends as index 3. productList must be non-null.
         */
        public void setData(LPLiveProductModel LPLiveProductModel, int position) {
            if (position >= productList.size()) {
                productList.add(LPLiveProductModel);
                this.notifyItemInserted(position);
            } else if (position >= 0) {
                productList.set(position, LPLiveProductModel);
                this.notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return productList == null ? 0 : productList.size();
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
            // Strike-through marks the original price next to the real price.
            tvProductPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            optContainer = itemView.findViewById(R.id.live_show_product_opt_container);
            tvDetail = itemView.findViewById(R.id.live_show_product_check_detail);
            tvChangeShelfState = itemView.findViewById(R.id.live_show_product_change_shelf_state);
            tvSellState = itemView.findViewById(R.id.live_show_product_sell_state);
        }
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setClickListener(IOnClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * A count of zero shows the empty icon, text and refresh button and hides the list; any other
     * count does the reverse. The empty-state views are used without a null check, so
     * onViewCreated must already have run.
     */
    private void setTvCount(int count) {
        if (tvCount != null) {
            tvCount.setText("共" + count + "件商品");
        }
        boolean isEmpty = count == 0;
        ivEmptyIcon.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvEmptyDesc.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        btEmptyRefresh.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * The web view sits over the list until its own close option hides it again.
     */
    private void openProductDetail(String url) {
        mWebView.resetUrl(url);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the listener the dialog is gone, then disposes the subscriptions so no view updates
     * arrive after the views are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnClickListener != null) {
            mOnClickListener.onClose();
        }
        LPRxUtils.dispose(disposables);
    }
}
