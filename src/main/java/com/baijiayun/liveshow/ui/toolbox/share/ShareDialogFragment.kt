/*
 * Shows a bottom-end sheet of share targets whose items come from the share listener held
 * statically on LiveRoomBaseActivity. onViewCreated builds the adapter and installs a
 * HorizontalPageLayoutManager chosen by whether the device is a pad. It binds PageScrollHelper and
 * PageIndicator to the same RecyclerView, then loads the list once. Tapping an item records its
 * position and hands its shareType to that same listener's onShareClicked. A listener passed to
 * setOnDismissListener runs after the base dismissal.
 */
package com.baijiayun.liveshow.ui.toolbox.share

import android.content.DialogInterface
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
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveshow.ui.base.BaseDialogFragment
import com.baijiayun.liveshow.ui.base.BaseViewModelFactory
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity
import com.baijiayun.liveshow.ui.base.RouterViewModel
import com.baijiayun.liveshow.ui.view.HorizontalPageLayoutManager
import com.baijiayun.liveshow.ui.view.PageIndicator
import com.baijiayun.liveshow.ui.view.PageScrollHelper
import com.baijiayun.liveuibase.listeners.share.LPShareModel
import com.baijiayun.liveuibase.utils.DisplayUtils
import io.reactivex.disposables.CompositeDisposable

class ShareDialogFragment : BaseDialogFragment() {

    private var shareAdapter: ShareAdapter? = null
    private var disposables: CompositeDisposable? = null

    /**
     * Set to the tapped adapter position on each item click. It starts at -1, so no position is
     * recorded before the first tap.
     */
    private var selectedPosition = -1
    /**
     * Optional callback forwarded from onDismiss. It stays null until setOnDismissListener is
     * called, and while null, dismissal calls nothing extra.
     */
    private var clickListener: DialogInterface.OnDismissListener? = null

    // Shared with the hosting activity; null when the fragment is not attached
    private val routerViewModel: RouterViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it, BaseViewModelFactory { RouterViewModel() }).get(RouterViewModel::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bjls_fragment_share
    }

    /**
     * Hides the base title bar and tints the content with the half-transparent colour. context!!
     * throws if the fragment is not attached.
     */
    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
        contentBackgroundColor(ContextCompat.getColor(context!!, R.color.live_half_transparent))
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        clickListener = listener
    }

    /**
     * Pins the window to the bottom-end corner at full width with a fixed 160dp height, and uses
     * the send-message dialog animation style.
     */
    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.height = DisplayUtils.dip2px(context!!, 160f)
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END or Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYShowLiveBaseSendMsgDialogAnim
    }

    /**
     * Runs the base dismissal first, then the caller's listener with the same dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (clickListener != null) {
            clickListener!!.onDismiss(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh container is made for each created view, and onDestroyView disposes it, so each
        // view lifecycle gets its own.
        disposables = CompositeDisposable()

        shareAdapter = ShareAdapter()
        // The page layout is built with a second argument of 8 on pads and 4 otherwise. The first
        // argument is 1 in both cases.
        if (DisplayUtils.isPad(context!!)) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = HorizontalPageLayoutManager(1, 8)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = HorizontalPageLayoutManager(1, 4)
        }
        val pageScrollHelper = PageScrollHelper()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = shareAdapter
        // The scroll helper and the indicator are both bound to this one RecyclerView. The
        // indicator's observer is registered on the adapter, so it is told whenever setDatas
        // replaces the list.
        pageScrollHelper.setUpRecycleView(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<PageIndicator>(R.id.recyclerViewIndicator).attachToRecyclerView(requireView().findViewById(R.id.recyclerView), pageScrollHelper)
        shareAdapter?.registerAdapterDataObserver(requireView().findViewById<PageIndicator>(R.id.recyclerViewIndicator).adapterDataObserver)
        // With no share listener set on the activity, the adapter keeps its empty list and the
        // sheet shows no items.
        if (LiveRoomBaseActivity.lpRoomShareClickListener != null) {
            shareAdapter?.setDatas(LiveRoomBaseActivity.lpRoomShareClickListener.setShareList())
        }
    }

    inner class ShareAdapter : RecyclerView.Adapter<ShareViewHolder>() {

        /**
         * Starts empty and is replaced whole by setDatas, never merged.
         */
        private var items: List<LPShareModel> = ArrayList<LPShareModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bjls_item_gift, parent, false)
            return ShareViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Reuses the gift item layout. The label text is set to 14sp and its compound drawables
         * are cleared, so only the share icon and the share text show.
         */
        override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
            val bean = items[position]
            holder.ivGift.setImageResource(bean.shareIconRes)
            holder.tvGiftPrice.textSize = 14f
            holder.tvGiftPrice.text = bean.shareIconText
            holder.tvGiftPrice.setCompoundDrawables(null, null, null, null)
            // The click captures the bound position and item. It records the position, then calls
            // onShareClicked with the fragment's context and the item's shareType; if the listener
            // is null, the call is skipped.
            holder.itemView.setOnClickListener {
                selectedPosition = position
                LiveRoomBaseActivity.lpRoomShareClickListener?.let {
                    it.onShareClicked(context, bean.shareType)
                }
            }
        }

        /**
         * Swaps the list and signals a full data change, which also reaches the indicator's
         * observer.
         */
        fun setDatas(items: List<LPShareModel>) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    /**
     * The !! makes construction throw if the inflated item layout lacks ivGift or tvGiftPrice.
     */
    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGift = itemView.findViewById<ImageView>(R.id.ivGift)!!
        val tvGiftPrice = itemView.findViewById<TextView>(R.id.tvGiftPrice)!!

    }

    /**
     * Disposes the container made in onViewCreated once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(disposables)
    }
}
