/*
 * Lets the user type a question of up to 300 characters and attach images in a grid, then shows
 * that input read-only once it is uploaded. The window keeps the text in an EditText and a
 * TextView, while the inner adapter owns three path lists: every shown image, images picked
 * locally, and the remote paths set by the caller. The shared isUploaded flag drives both the
 * layout chosen in setUploaded and the adapter's item count and delete buttons, so callers call
 * setUploaded and then refresh to redraw the grid. Tapping an image publishes its path on the
 * preview event key through the router.
 */
package com.baijiayun.groupclassui.window.multiupload;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiahulian.common.cropperv2.BJCommonImageCropHelper;
import com.baijiahulian.common.cropperv2.ThemeConfig;
import com.baijiahulian.common.cropperv2.model.PhotoInfo;
import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.util.LengthFilter;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiUploadWindow extends InteractiveBaseWindow implements IMultiUploadListener {

    /**
     * Maximum characters accepted by the question field; the same number appears in the limit tip.
     */
    private static final int LENGTH_LIMIT = 300;

    private ImgAdapter imgAdapter;

    /**
     * Read by the adapter when counting items and binding delete buttons, so a change takes effect
     * on the next redraw.
     */
    private boolean isUploaded = false;

    /**
     * Maximum number of images; it sizes the grid's columns once in initView and caps both the
     * item count and how many photos the picker may return.
     */
    private int imgCountLimit = 5;

    public MultiUploadWindow(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = $.id(R.id.recycler_view).view();
        imgAdapter = new ImgAdapter();
        // The column count is fixed here from the limit at construction time, e.g. 5 columns by
        // default, and the decoration gets the same count with a 6 dp spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(context, imgCountLimit));
        recyclerView.setAdapter(imgAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(imgCountLimit, DisplayUtils.dip2px(context, 6), false));

        EditText etQuestion = $.id(R.id.et_question).view();
        // The filter caps input at LENGTH_LIMIT characters and carries a tip naming that limit.
        LengthFilter lengthFilterByInputMethod = new LengthFilter(context, LENGTH_LIMIT);
        lengthFilterByInputMethod.setTip(context.getString(R.string.bjysc_enter_limit_less, LENGTH_LIMIT));
        etQuestion.setFilters(new InputFilter[]{lengthFilterByInputMethod});
    }

    public void showTitle(boolean isShow) {
        $.id(R.id.title_container).visibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showTitleIcon(boolean isShow) {
        $.id(R.id.tv_title_new).visibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        $.id(R.id.tv_title).text(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjysc_window_upload_multi, null);
    }

    @Override
    public String getContent() {
        // Reads the editable field; the TextView only mirrors text passed to setContent.
        EditText editText = $.id(R.id.et_question).view();
        return editText.getText().toString();
    }

    @Override
    public void setContent(String content) {
        // Both views get the text so it shows in whichever of them setUploaded left visible.
        $.id(R.id.et_question).text(content);
        $.id(R.id.tv_question).text(content);
    }

    @Override
    public List<String> getLocalImgPaths() {
        return imgAdapter.getLocalImgPaths();
    }

    @Override
    public List<String> getRemoteImgPaths() {
        return imgAdapter.getRemoteImgPaths();
    }

    @Override
    public void setRemoteImgPaths(List<String> paths) {
        // With no remote paths the grid is hidden only if nothing was picked locally either, and
        // the local picks become the only images.
        if (paths == null || paths.isEmpty()) {
            if (getLocalImgPaths() == null || getLocalImgPaths().isEmpty()) {
                $.id(R.id.recycler_view).gone();
            }
            // Copied first because setRemoteData clears localImgPaths, the very list the getter
            // returns; after the reset the copy is added back to both the local and the shown
            // list.
            List<String> localPaths = new ArrayList<>(getLocalImgPaths());
            imgAdapter.setRemoteData(new ArrayList<>());
            imgAdapter.localImgPaths.addAll(localPaths);
            imgAdapter.imgPaths.addAll(localPaths);
            imgAdapter.notifyDataSetChanged();
            return;
        }
        // The caller's list itself becomes the adapter's remote list, so later deletions in the
        // grid remove entries from it.
        imgAdapter.setRemoteData(paths);
    }

    @Override
    public void refresh() {
        // Shows the grid again even if setRemoteImgPaths hid it, and redraws so the current
        // isUploaded flag and limit are applied.
        $.id(R.id.recycler_view).visible();
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUploaded(boolean uploaded) {
        // Same as the two-argument form with isFinished false.
        setUploaded(uploaded, false);
    }

    @Override
    public void setUploaded(boolean isUploaded, boolean isFinished) {
        this.isUploaded = isUploaded;
        // Three layouts: not uploaded gives an enabled EditText with the grid pinned to the
        // bottom; uploaded but unfinished hides the EditText and shows the TextView with the grid
        // placed below it; uploaded and finished shows the disabled EditText with the grid pinned
        // to the bottom again.
        if (isUploaded) {
            if (isFinished) {
                $.id(R.id.et_question).visible().enable(false);
                $.id(R.id.tv_question).gone();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) $.id(R.id.recycler_view).view().getLayoutParams();
                // Each branch sets one vertical anchor and clears the other, moving the grid
                // between the parent's bottom and the space under the TextView.
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                $.id(R.id.et_question).gone();
                $.id(R.id.tv_question).visible();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) $.id(R.id.recycler_view).view().getLayoutParams();
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.topToBottom = R.id.tv_question;
            }
        } else {
            $.id(R.id.et_question).visible().enable(true);
            $.id(R.id.tv_question).gone();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) $.id(R.id.recycler_view).view().getLayoutParams();
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    @Override
    public void setImgCountLimit(int imgCountLimit) {
        // The item count, picker quota and add cell follow this value; the grid's column count was
        // already set in initView.
        this.imgCountLimit = imgCountLimit;
    }

    /**
     * Feeds the grid: one image cell per entry in imgPaths, followed by a single add cell while
     * the window is editable and below the limit.
     */
    class ImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_TYPE_IMG = 1;
        private static final int VIEW_TYPE_ADD = 2;
        /**
         * Every shown path in display order, remote paths first and local picks after them.
         */
        final List<String> imgPaths = new ArrayList<>();
        /**
         * Paths returned by the image picker since the last setRemoteData.
         */
        final List<String> localImgPaths = new ArrayList<>();
        private List<String> remoteImgPaths = new ArrayList<>();

        /**
         * Replaces the contents with the given remote paths and drops all local picks; the list is
         * kept by reference, not copied.
         */
        public void setRemoteData(List<String> paths) {
            imgPaths.clear();
            localImgPaths.clear();
            remoteImgPaths = paths;
            imgPaths.addAll(remoteImgPaths);
            notifyDataSetChanged();
        }

        public List<String> getLocalImgPaths() {
            return localImgPaths;
        }

        public List<String> getRemoteImgPaths() {
            return remoteImgPaths;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_IMG) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_img_upload, parent, false);
                InteractiveUtils.setRoundCorner(itemView, context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
                return new ImgViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_img_add, parent, false);
                InteractiveUtils.setRoundCorner(itemView, context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
                return new AddViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImgViewHolder) {
                ImgViewHolder h = (ImgViewHolder) holder;
                // The delete and tap handlers capture the path rather than the position, so they
                // still act on the right image after other cells are removed.
                final String path = imgPaths.get(position);
                Glide.with(context).load(path).into(h.ivSrc);
                // Deleting is not offered once uploaded.
                h.ivDelete.setVisibility(isUploaded ? View.INVISIBLE : View.VISIBLE);
                h.ivDelete.setOnClickListener(v -> {
                    // Removes by value from all three lists; a path present twice loses only its
                    // first occurrence in each.
                    imgPaths.remove(path);
                    localImgPaths.remove(path);
                    remoteImgPaths.remove(path);
                    notifyDataSetChanged();
                });
                h.ivSrc.setOnClickListener(v -> {
                    iRouter.getSubjectByKey(EventKey.DisplayImgPreview).onNext(path);
                });
            } else {
                AddViewHolder h = (AddViewHolder) holder;
                h.ivAdd.setOnClickListener(v -> {
                    ThemeConfig.Builder builder = new ThemeConfig.Builder();
                    builder.setMainElementsColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color));
                    // The picker may return at most the remaining slots, e.g. a limit of 5 with 3
                    // images shown allows 2 more.
                    BJCommonImageCropHelper.openImageMulti(context, imgCountLimit - imgPaths.size(), builder.build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(List<PhotoInfo> list) {
                            // Each picked photo goes into both the local list and the shown list,
                            // after any existing images.
                            for (PhotoInfo photoInfo : list) {
                                localImgPaths.add(photoInfo.getPhotoPath());
                                imgPaths.add(photoInfo.getPhotoPath());
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onHandlerFailure(String errorMsg) {
                            showToastMessage(errorMsg);
                        }
                    });
                });
            }
        }

        @Override
        public int getItemCount() {
            // Uploaded shows images only. Editable shows the single add cell for an empty list,
            // otherwise one add cell after the images until the limit is reached, e.g. limit 5
            // gives 4 cells for 3 images and 5 cells for 5 images.
            if (isUploaded) {
                return imgPaths.size();
            } else {
                if (imgPaths.isEmpty()) {
                    return 1;
                } else {
                    return imgPaths.size() < imgCountLimit ? imgPaths.size() + 1 : imgCountLimit;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the last image is the add cell.
            return position < imgPaths.size() ? VIEW_TYPE_IMG : VIEW_TYPE_ADD;
        }
    }

    static class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        ImageView ivSrc;

        public ImgViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            ivSrc = itemView.findViewById(R.id.iv);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAdd;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAdd = itemView.findViewById(R.id.iv_add);
        }
    }

}
