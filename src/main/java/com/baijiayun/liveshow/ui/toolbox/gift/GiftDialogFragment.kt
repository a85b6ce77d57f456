/*
 * Shows a bottom-anchored dialog where the user picks one gift from a paged grid and sends it to
 * the live room. The grid is a RecyclerView fed from LiveRoomBaseActivity.giftModels, with a
 * PageScrollHelper and a PageIndicator kept in step with the adapter. The inner GiftAdapter writes
 * the chosen index into the fragment's selectedPosition, and the send button's click stream reads
 * it back. The click stream also reads a timestamp kept on the activity-scoped RouterViewModel to
 * limit how often gifts can be sent. Subscriptions are made in onViewCreated and disposed in
 * onDestroyView.
 */
package com.baijiayun.liveshow.ui.toolbox.gift

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.livecore.models.LPLiveGiftModel
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseDialogFragment
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity
import com.baijiayun.liveshow.ui.base.RouterViewModel
import com.baijiayun.liveshow.ui.drawable.DrawableBuilder
import com.baijiayun.liveshow.ui.drawable.StateListDrawableBuilder
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.baijiayun.liveshow.ui.view.PageIndicator
import com.baijiayun.liveshow.ui.view.PageScrollHelper
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.RxUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class GiftDialogFragment : BaseDialogFragment() {

    private var disposables: CompositeDisposable? = null
    private var clickListener: DialogInterface.OnDismissListener? = null
    /**
     * -1 means no gift is chosen; the send handler refuses to send while it holds this value.
     */
    private var selectedPosition: Int = -1
    private var giftAdapter: GiftAdapter? = null

    // Shared with the hosting activity
    private val routerViewModel: RouterViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
        }
    }

    override fun getLayoutId() = R.layout.bjls_fragment_gift

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(ContextCompat.getColor(context!!, R.color.live_half_transparent))
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.clickListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset each time the view is built, so a reopened dialog starts with nothing selected.
        selectedPosition = -1

        // A fresh container per view, paired with the dispose in onDestroyView.
        disposables = CompositeDisposable()

        val tvSend = requireView().findViewById<TextView>(R.id.tvSendGift)
        tvSend.background = DrawableBuilder().solidColor(
                ContextCompat.getColor(context!!, R.color.bjy_live_btn_color)
        ).cornerRadius(
                DisplayUtils.dip2px(context!!, 16f).toFloat()
        ).build()

        giftAdapter = GiftAdapter()

        // Pads and phones get different page grids from HorizontalPageLayoutManager.
        if (DisplayUtils.isPad(context!!)) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = HorizontalPageLayoutManager(1, 8)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = HorizontalPageLayoutManager(2, 4)
        }

        val helper = PageScrollHelper()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = giftAdapter
        helper.setUpRecycleView(requireView().findViewById<RecyclerView>(R.id.recyclerView))

        requireView().findViewById<PageIndicator>(R.id.recyclerViewIndicator)
                .attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView), helper)
        // Registered so the indicator can react to data changes from setDatas.
        giftAdapter?.registerAdapterDataObserver(
                requireView().findViewById<PageIndicator>(R.id.recyclerViewIndicator).adapterDataObserver)

        giftAdapter?.setDatas(LiveRoomBaseActivity.giftModels)

        disposables?.add(RxUtils.clicks(requireView().findViewById<View>(R.id.tvSendGift))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val currentTimeMillis = System.currentTimeMillis()
                    // A missing view model counts as a last click at time 0, so the check passes;
                    // for example, with a timeout of 3000 ms and a last click 1000 ms ago, 1000 <
                    // 3000 shows the toast and nothing is sent.
                    if ((currentTimeMillis - (routerViewModel?.lastClickTimeMillis ?: 0L)) <
                            LiveRoomBaseActivity.giftSendTimeOut) {
                        showToast("请勿频繁送礼物")
                        return@subscribe
                    }
                    // Stored before the selection check, so a tap with nothing selected also
                    // starts a new cooldown window.
                    routerViewModel?.lastClickTimeMillis = currentTimeMillis
                    if (selectedPosition == -1) {
                        showToast("请选择礼物")
                        return@subscribe
                    }
                    // The dialog is dismissed before the gift is filled in and the send request is
                    // made.
                    dismissAllowingStateLoss()
                    val gift = giftAdapter?.getItem(selectedPosition)
                    // The chosen model is stamped with count 1 and the current user's name, id and
                    // avatar before it is passed to requestSendGift.
                    gift?.count = 1
                    gift?.name = routerViewModel?.liveRoom?.currentUser?.name
                    gift?.userId = routerViewModel?.liveRoom?.currentUser?.userId
                    gift?.url = routerViewModel?.liveRoom?.currentUser?.avatar
                    routerViewModel?.liveRoom?.liveShowVM?.requestSendGift(gift)
                })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        // On phones the height is half the screen height less 70 dp; for example, a 1920 px screen
        // at 3x density gives 960 − 210 = 750 px. Pads use a fixed 200 dp.
        windowParams.height = if (!DisplayUtils.isPad(context!!)) {
            DisplayUtils.getScreenHeightPixels(context!!) / 2 - DisplayUtils.dip2px(context!!, 70f)
        } else {
            DisplayUtils.dip2px(context!!, 200f)
        }
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwards the dismissal to the listener set through setOnDismissListener, after the base
        // handling.
        clickListener?.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the send-click subscription so it cannot fire into a destroyed view.
        LPRxUtils.dispose(disposables)
    }

    inner class GiftAdapter : RecyclerView.Adapter<GiftViewHolder>() {

        private var items: List<LPLiveGiftModel> = ArrayList()
        /**
         * The one item view currently shown as selected; it is deselected when another item takes
         * the highlight, so only one item is highlighted at a time.
         */
        private var lastSelectedView: View? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            return GiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjls_item_gift, parent, false))
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(viewHolder: GiftViewHolder, position: Int) {
            val model = items[position]
            // On rebinding the selected index, the highlight moves onto the view now holding that
            // item. Any other position clears the flag left over from a recycled view.
            if (selectedPosition == position) {
                lastSelectedView?.isSelected = false
                viewHolder.itemView.isSelected = true
                lastSelectedView = viewHolder.itemView
            } else {
                viewHolder.itemView.isSelected = false
            }

            // A tap moves the highlight, shows the gift in the preview image, records the index
            // for the send handler and notifies the activity-level gift click listener.
            viewHolder.itemView.setOnClickListener {
                lastSelectedView?.isSelected = false
                it.isSelected = true
                requireView().findViewById<ImageView>(R.id.ivChooseGift).setImageResource(model.imgResId)
                selectedPosition = position
                lastSelectedView = it
                LiveRoomBaseActivity.lpRoomGiftClickListener?.onClick(it, routerViewModel?.liveRoom, null, model, position)
            }
            viewHolder.ivGift.setImageResource(model.imgResId)
            // The sticky badge shows only for models flagged isShowBig.
            viewHolder.ivSticky.visibility = if (!model.isShowBig) View.GONE else View.VISIBLE
        }

        fun setDatas(items: List<LPLiveGiftModel>) {
            this.items = items
            notifyDataSetChanged()
        }

        fun getItem(position: Int) = items[position]
    }

    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGift: ImageView = itemView.findViewById(R.id.ivGift)
        val tvGiftPrice: TextView = itemView.findViewById(R.id.tvGiftPrice)
        val ivSticky: ImageView = itemView.findViewById(R.id.ivSticky)

        /**
         * A state-list background draws a white 2 dp border with a slight corner radius when the
         * item is selected, and a transparent border otherwise.
         */
        init {
            val normalDrawable = DrawableBuilder().strokeColor(Color.TRANSPARENT)
                    .strokeWidth(DisplayUtils.dip2px(itemView.context, 2f)).build()
            val selectedDrawable = DrawableBuilder().strokeColor(Color.WHITE)
                    .strokeWidth(DisplayUtils.dip2px(itemView.context, 2f))
                    .cornerRadius(DisplayUtils.dip2px(itemView.context, 1f).toFloat()).build()
            itemView.background = StateListDrawableBuilder().normal(normalDrawable)
                    .selected(selectedDrawable).build()
        }
    }
}
