/*
 * ViewHolder wrapping one item view, with id-based setters for its children; BaseRecyclerAdapter's
 * convert uses it. getView caches its lookups in a SparseArray, while the setters call
 * findViewById each time and cast to the widget type they need. A missing id or a view of the
 * wrong type therefore fails at the call. Color strings go through Color.parseColor. The image-URL
 * methods only look up the ImageView and load nothing.
 */
package com.baijiayun.groupclassui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;

    // 缓存已查找过的子View
    private SparseArray<View> mViews;

    private View mContentView;

    public BaseViewHolder(Context context, View itemView){
        super(itemView);
        mContext = context;
        mContentView = itemView;
        mViews = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId){
        // A miss stores null, and SparseArray.get returns null for it, so the lookup is retried on
        // the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a mismatched type throws ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    public View getRootView(){
        return mContentView;
    }

    public void setVisibility(int viewId, boolean visible){
        View view = mContentView.findViewById(viewId);
        // false means GONE, not INVISIBLE, so the view also gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(int viewId, int resId){
        TextView textView = mContentView.findViewById(viewId);
        textView.setText(resId);
    }

    public void setText(int viewId, String text){
        TextView textView = mContentView.findViewById(viewId);
        textView.setText(text);
    }
    public void setText(int viewId, CharSequence text){
        TextView textView = mContentView.findViewById(viewId);
        textView.setText(text);
    }

    public void setText(int viewId, int resId, String color){
        TextView textView = mContentView.findViewById(viewId);
        // parseColor accepts forms like #RRGGBB, #AARRGGBB or a color name, and throws
        // IllegalArgumentException otherwise. The color is set before the text.
        textView.setTextColor(Color.parseColor(color));
        textView.setText(resId);
    }
    public void setText(int viewId, String text, String color){
        TextView textView = mContentView.findViewById(viewId);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(text);
    }

    public void setText(int viewId, CharSequence text, String color){
        TextView textView = mContentView.findViewById(viewId);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(text);
    }

    public String getText(int viewId){
        TextView tv = mContentView.findViewById(viewId);
        // Returns the plain string, so any spans in the text are dropped.
        return tv.getText().toString();
    }

    public void setSelected(int viewId, boolean isSelected){
        View view = mContentView.findViewById(viewId);
        view.setSelected(isSelected);
    }

    public void setTvDrawable(int viewId, int resId){
        TextView textView = mContentView.findViewById(viewId);
        Drawable drawable = mContext.getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes only in the start/left slot, and the other three slots are cleared.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setBitmap(int viewId, Bitmap bitmap){
        ImageView imageView = mContentView.findViewById(viewId);
        imageView.setImageBitmap(bitmap);
    }

    public void setDrawable(int viewId, Drawable drawable){
        ImageView imageView = mContentView.findViewById(viewId);
        imageView.setImageDrawable(drawable);
    }

    public void click(int viewId, View.OnClickListener listener){
        View view = mContentView.findViewById(viewId);
        view.setOnClickListener(listener);
    }

    /**
     * This is the only setter here that returns the holder for chaining.
     */
    public BaseViewHolder setImageResource(int viewId, int resId){
        ImageView imageView = mContentView.findViewById(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    // 仅查找控件,不加载图片
    public void setImageUrl(int viewId, String url){
        ImageView imageView = mContentView.findViewById(viewId);
    }
    public void setGifUrl(int viewId, String url){
        ImageView imageView = mContentView.findViewById(viewId);
    }
    public void setCircleImageUrl(int viewId, String url){
        ImageView imageView = mContentView.findViewById(viewId);
    }
}
