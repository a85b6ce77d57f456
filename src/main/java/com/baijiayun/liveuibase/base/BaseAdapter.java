/*
 * Generic ListView-style adapter over a list, in which subclasses fill each row through convert.
 * getView obtains a recycled or new row through ViewHolder.get using the single item layout, then
 * calls convert with the item at that position.
 */
package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public BaseAdapter(Context context, int itemLayoutId) {
        this(context, itemLayoutId, null);
    }

    public BaseAdapter(Context context, int itemLayoutId, List<T> datas) {
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
        // A null list becomes an empty one, so getCount never meets null. A non-null list is kept
        // by reference, so later outside changes appear after notifyDataSetChanged.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the data changes.
        return position;
    }

    /**
     * Null is ignored and the old data stays; otherwise the given list replaces the held one by
     * reference.
     */
    public void setNewData(List<T> datas) {
        if (datas == null) {
            return;
        }
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list itself, so that list has to be modifiable.
     */
    public void addAll(List<T> toAdd) {
        mDatas.addAll(toAdd);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position);
}
