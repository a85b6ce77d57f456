// Stand-in for the banner's page adapter (com.zhpan.bannerview): the app names each page's layout and
// binds a data item into it; the banner creates the pages from it.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {

    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);
}
