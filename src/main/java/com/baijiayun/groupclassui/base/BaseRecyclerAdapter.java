/*
 * Generic RecyclerView adapter over one item layout and a list supplied by the caller. Subclasses
 * bind each item in convert and choose through isEnableListener whether whole rows get click and
 * long-click listeners. The data methods change the same list object and send matching change
 * notifications, so items should change through them for the view to stay in step. A null list
 * shows no rows, and the add and remove methods do nothing until setData supplies a list.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;

    private List<T> mList;

    private int mResId;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private SparseArray<OnItemClickListener> mOnItemClickListeners;
    private SparseArray<OnItemLongClickListener> mOnItemLongClickListeners;
    private RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onItemCLick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemTouchListener {
        void onItmTouch(int position, int action);
    }

    public interface OnChildClickListener {
        void onClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> list, int contentResId) {
        mContext = context;
        mList = list;
        mResId = contentResId;

        mOnItemClickListeners = new SparseArray<>();
        mOnItemLongClickListeners = new SparseArray<>();
    }

    public BaseRecyclerAdapter(Context context, int contentResId) {
        this(context, null, contentResId);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached without a list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(mResId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(mContext, contentView);
        // Checked only when a holder is created, so changing isEnableListener later affects new
        // holders only.
        if (isEnableListener()) {
            contentView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The listener is read at click time, so one set after the rows exist still
                    // works. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a
                    // change is pending.
                    mOnItemClickListener.onItemCLick(v, holder.getAdapterPosition());
                }
            });
            contentView.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // The long press is consumed only when a listener handled it; otherwise it falls
                // through.
                return mOnItemLongClickListener != null;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mList.get(position));
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * 是否设置监听
     * 如需设置子View点击事件，请在 {@link #convert(BaseViewHolder, Object)} 中添加监听
     * @return true or false
     */
    protected abstract boolean isEnableListener();

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(this);
    }

    public void setData(List<T> list) {
        if (mList != null && mList != list) {
            // The old list is cleared before it is replaced, so a caller that still holds the
            // previous list sees it emptied; passing the current list back in keeps it.
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    public void addData(T item) {
        if (mList == null || item == null) {
            return;
        }
        mList.add(item);
        // Example: a list of 3 becomes 4 after the add, so position 3 is reported as inserted.
        notifyItemInserted(mList.size() - 1);
    }

    public void addData(List<T> list) {
        if (mList == null || list == null) {
            return;
        }
        mList.addAll(list);
        // Example: 3 items plus 2 gives size 5, so the range starts at 3 with count 2.
        notifyItemRangeInserted(mList.size() - list.size(), list.size());
    }

    public void removeData(int position) {
        if (mList == null) {
            return;
        }
        // An index at or past the end is ignored.
        if (mList.size() == 0 || position >= mList.size()) {
            return;
        }
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeData(T item) {
        if (mList == null) {
            return;
        }
        // Only the first element equal to the item is removed, followed by a full refresh.
        int index = mList.indexOf(item);
        if (index == -1) {
            return;
        }
        mList.remove(index);
        notifyDataSetChanged();
    }

    public void removeData(List<T> list) {
        if (mList == null) {
            return;
        }
        // All-or-nothing: nothing is removed unless every element is present. removeAll then drops
        // every occurrence, duplicates included.
        if (!mList.containsAll(list)) {
            return;
        }
        mList.removeAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

}
