/*
 * Builds the live room's expression images into a grid made entirely in code and reports the
 * tapped one through the callback. The router and both size limits are read only in onCreateView,
 * so they must be set before the view is created. The callback is read at tap time, so it may be
 * set later. The column count is the available width divided by one fixed cell width, and each
 * cell loads its image by URL with Glide.
 */
package com.baijiayun.groupclassui.chat.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the room's emoji; tapping one hands it to the callback. The grid can be limited in width
 * and height.
 */
public class EmojiFragment extends Fragment {
    /**
     * One cell's side in dp. The same value sets both the column count and each cell's square
     * size, so the columns fit within the width.
     */
    private static final int COLUMN_WIDTH_DP = 40;

    public interface EmojiSelectCallBack {
        void onEmojiSelected(LPExpressionModel model);
    }

    /**
     * Read only in onCreateView; setting it afterwards does not refill a grid already built.
     */
    private IRouter iRouter;
    private EmojiSelectCallBack callBack;
    /**
     * Zero or less means no limit: the screen width is used for the column count and MATCH_PARENT
     * for the layout.
     */
    private int maxWidth;
    /**
     * Zero or less makes the grid's height MATCH_PARENT.
     */
    private int maxHeight;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setRouter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    public void setCallBack(EmojiSelectCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RecyclerView recyclerView = new RecyclerView(context);
        int width = maxWidth > 0 ? maxWidth : context.getResources().getDisplayMetrics().widthPixels;
        // Example: with maxWidth 0 on a 1080 px wide screen where 40 dp comes to 120 px, this
        // gives 1080 / 120 = 9 columns. Math.max keeps at least one column when the width is
        // narrower than one cell.
        int columns = Math.max(1, width / DisplayUtils.dip2px(context, COLUMN_WIDTH_DP));
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        // Without a router or a live room the grid is just empty, not an error.
        List<LPExpressionModel> expressions = iRouter == null || iRouter.getLiveRoom() == null
                ? new ArrayList<>() : iRouter.getLiveRoom().getExpressions();
        recyclerView.setAdapter(new EmojiAdapter(expressions));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(maxWidth > 0 ? maxWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                maxHeight > 0 ? maxHeight : ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<LPExpressionModel> expressions;

        EmojiAdapter(List<LPExpressionModel> expressions) {
            // A null list from the room counts as empty, so getItemCount and binding never touch
            // null.
            this.expressions = expressions == null ? new ArrayList<>() : expressions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = DisplayUtils.dip2px(parent.getContext(), COLUMN_WIDTH_DP);
            // The 6 dp padding on every side shrinks the image inside the fixed square cell.
            int padding = DisplayUtils.dip2px(parent.getContext(), 6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            // The anonymous subclass exists only because RecyclerView.ViewHolder is abstract; the
            // cell view itself is all that is held.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LPExpressionModel model = expressions.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            Glide.with(imageView.getContext()).load(model.getUrl()).into(imageView);
            // The listener is set again on every bind, since a recycled cell would otherwise
            // report the expression it showed before. callBack is looked up on each tap.
            imageView.setOnClickListener(v -> {
                if (callBack != null) {
                    callBack.onEmojiSelected(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return expressions.size();
        }
    }
}
