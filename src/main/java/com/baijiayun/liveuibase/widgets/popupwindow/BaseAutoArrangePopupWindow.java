/*
 * Shows a popup of tappable image or text cells in rows, placed beside or above/below an anchor
 * view and flipped to fit the room between the anchor and the screen edges or a limit view.
 * Subclasses give entries through setResSets or setResSetsMergeColors, register each group's row
 * sizes in initViewDataHashMap, then call createView, which builds the rows, optionally wraps them
 * in a shadow layer and sets them as content. A tap goes to updateUIOfIndex, which updates the
 * checked look for the current select mode and then calls that entry's listener. Showing goes
 * through showWithViewOfDirection, which measures, picks a direction, computes offsets and calls
 * showAsDropDown; a child popup reuses its parent's direction and root anchor and is dismissed
 * with it.
 */
package com.baijiayun.liveuibase.widgets.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAutoArrangePopupWindow extends PopupWindow implements LifecycleObserver {


    /**
     * Direction codes: the magnitude picks the side (1 left, 2 right) and the sign picks the
     * vertical side (positive above, negative below), so multiplying by 2, dividing by 2 or
     * negating moves between them.
     */
    public static final int LEFT_TOP = 1;

    public static final int LEFT_BOTTOM = -1;

    public static final int RIGHT_TOP = 2;

    public static final int RIGHT_BOTTOM = -2;

    /**
     * Select modes read by updateUIOfIndex: one checked item overall, independent toggles, or one
     * checked item per group.
     */
    protected static final int SINGLE = 1;

    protected static final int MULTIPLE = 2;

    protected static final int GROUP_SINGLE = 3;

    /**
     * VERTICAL places the popup to the left or right of the anchor, HORIZONTAL places it above or
     * below, as the offset math in initMyOffset and getRequestSize shows.
     */
    protected static final int VERTICAL = 2;

    protected static final int HORIZONTAL = 1;

    /**
     * Direction 0 skips all fitting and shows the popup over the anchor with its top aligned to
     * the anchor's top.
     */
    protected static final int CENTER_ZERO = 0;

    protected static final int COMMON_CUSTOM_ITEM_SIZE = 32;

    protected static final int COMMON_CUSTOM_COLORS_ITEM_SIZE = 24;
    /**
     * 16个预设颜色
     */
    public final static int[] colorIds = {
            R.color.base_toolbar_orange_1,
            R.color.base_toolbar_orange_2,
            R.color.base_toolbar_yellow,
            R.color.base_toolbar_red,
            R.color.base_toolbar_blue,
            R.color.base_toolbar_blue_2,
            R.color.base_toolbar_blue_3,
            R.color.base_toolbar_pink,
            R.color.base_toolbar_brown,
            R.color.base_toolbar_green_1,
            R.color.base_toolbar_green_2,
            R.color.base_toolbar_purple,

            R.color.base_toolbar_white,
            R.color.base_toolbar_gray_1,
            R.color.base_toolbar_gray_2,
            R.color.base_toolbar_black,
    };
    /**
     * 使用自定义道标style时
     */
    private int customOffsetX, customOffsetY;

    /**
     * Row and item sizes per group id; getNowItemData looks up each entry's checkValue here, so
     * every group used by the entries needs a key.
     */
    @Nullable
    protected HashMap<Integer, GroupViewData> viewDataHashMap;
    protected Context context;

    /**
     * Chooses which measured size pair from getRequestSize is checked against the free room.
     */
    private int directionMode = VERTICAL;

    private ResSet[] resSets;
    /**
     * Checked item index per slot, -1 for none; SINGLE uses one slot, GROUP_SINGLE one slot per
     * distinct group.
     */
    private int[] lastChecked;

    private int selectMode = SINGLE;

    // 属性 --------------------

    private int[] myOffset;

    /**
     * Gap in pixels added between anchor and popup in both the size and offset math.
     */
    private int marginToAnchor = 0;

    /**
     * Direction actually used by the last show, 0 until then; a child popup copies it from its
     * parent.
     */
    private int lastShowDirection = 0;

    /**
     * View per entry index holding the image or text; entries with isEnable false keep a null
     * slot.
     */
    private View[] items;

    private boolean showShadow = true;

    /**
     * 内容区的内边距：左、上、右、下
     */
    private int[] contentPadding;

    /**
     * Dot badge views keyed by entry description text, so entries sharing a text share one key and
     * the later one wins.
     */
    private Map<String, View> viewDots = new HashMap<>();

    @Nullable
    protected BaseAutoArrangePopupWindow mChild = null, mParent = null;
    /**
     * Exists only when showShadow was true at createView; it is sized to the content bounds and
     * receives the shadow.
     */
    @Nullable
    protected RelativeLayout shadowContainer = null;//容纳道标阴影的父容器
    /**
     * The view the popup is really dropped from; for a child popup this is the parent's root
     * anchor, not the view passed in.
     */
    @Nullable
    private View rootAnchor;

    /**
     * Optional view whose bounds replace the screen edges when measuring free room; held weakly so
     * the popup does not keep it alive.
     */
    @Nullable
    private WeakReference<View> limitView;

    /**
     * False when a subclass gave its own root view, which disables the empty-entries check before
     * showing.
     */
    private boolean isDefaultView = true;

    /**
     * Set only for AppCompatActivity contexts, so destroy cleanup runs only for those.
     */
    private Lifecycle lifecycle;

    /**
     * Set by setResSetsMergeColors; gates the default color selection on first show.
     */
    private boolean hasColors = false;
    /**
     * Cached result of showAsAuto's first measurement, 0 until computed, so later automatic shows
     * reuse the same starting direction.
     */
    private int autoMeasureDefaultDirection = 0;
    /**
     * Cleared by the first show or by checkedColorIndex, so the default color is applied at most
     * once and never over a color chosen beforehand.
     */
    boolean isFirstShow = true;

    /**
     * Time of the last dismiss in milliseconds, used to ignore a show arriving within 200 ms.
     */
    private long lastDismissTime = -1;

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);

        this.context = context;

        viewDataHashMap = new HashMap<>();
        // The sizes in dp for items with no group (166x66 line, 50x50 items, 3 per line).
        viewDataHashMap.put(ResSet.DEFAULT_GROUP_ID, new GroupViewData(context, 166, 66, 50, 50, 3));

        contentPadding = new int[4];
        Arrays.fill(contentPadding, 0);

        // Registering as a lifecycle observer lets onDestroy drop the context and observer when
        // the activity is destroyed.
        if (context instanceof AppCompatActivity) {
            lifecycle = ((AppCompatActivity) context).getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * Hook for subclasses to add GroupViewData for each group id their entries use; createView
     * calls it before building rows.
     */
    protected abstract void initViewDataHashMap();

    /**
     * Builds the default content: a ScrollView holding one vertical LinearLayout with a rounded
     * themed background, whose width is the widest group row plus horizontal padding, for example
     * rows of 166 dp and 200 dp with 8 px padding each side give 200 dp in pixels plus 16. Returns
     * early with no content when there are no entries.
     */
    protected void createView() {
        if (resSets == null || resSets.length == 0) {
            return;
        }
        // SINGLE mode needs a single slot, so the per-group array from setResSets is replaced
        // here.
        if (selectMode == SINGLE || lastChecked == null) {
            lastChecked = new int[]{-1};
        }
        initViewDataHashMap();

        ScrollView scrollView = new ScrollView(context);

        LinearLayout group = new LinearLayout(context);

        int maxWidth = 0;
        for (GroupViewData data : viewDataHashMap.values()) {
            maxWidth = Math.max(data.lineWidth, maxWidth);
        }
        ConstraintLayout.LayoutParams groupParams = new ConstraintLayout.LayoutParams(maxWidth + contentPadding[0] + contentPadding[2], ConstraintLayout.LayoutParams.WRAP_CONTENT);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(groupParams);
        GradientDrawable linearLayoutDrawable = new GradientDrawable();
        linearLayoutDrawable.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color));
        linearLayoutDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        group.setBackground(linearLayoutDrawable);
        group.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        scrollView.addView(group);

        createView(scrollView, true);
    }

    /**
     * Sets the given root as the popup content, wrapped in a padded ConstraintLayout with a shadow
     * layer when showShadow is on, and configures size and touch behavior. When isDefaultView is
     * true the root must be a ViewGroup whose first child is the LinearLayout that generateView
     * fills.
     */
    protected void createView(View root, boolean isDefaultView) {
        if (showShadow) {
            ConstraintLayout shadowLayout = new ConstraintLayout(context);
            ConstraintLayout.LayoutParams shadowLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shadowLayout.setLayoutParams(shadowLayoutParams);

            // The shadow layer is constrained to the root's edges, which needs the root to have an
            // id.
            if (root.getId() == View.NO_ID) {
                root.setId(View.generateViewId());
            }

            shadowContainer = new RelativeLayout(context);

            int pad = DisplayUtils.dip2px(context, 8);
            // The 8 dp padding leaves room around the content for the shadow to draw.
            shadowLayout.setPadding(pad, pad, pad, pad);
            shadowLayout.addView(root);
            shadowLayout.addView(shadowContainer);
            // A 0x0 size with all four edge constraints makes the shadow layer match the root's
            // bounds exactly.
            ConstraintLayout.LayoutParams shadowParams = new ConstraintLayout.LayoutParams(0, 0);
            shadowParams.startToStart = root.getId();
            shadowParams.endToEnd = root.getId();
            shadowParams.topToTop = root.getId();
            shadowParams.bottomToBottom = root.getId();
            shadowContainer.setLayoutParams(shadowParams);

            ShadowUtil.setViewBoundShadow(shadowContainer);
            setContentView(shadowLayout);
        } else {
            setContentView(root);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Not focusable and outside-touchable, so the popup does not take focus and outside
        // touches reach the interceptor set in initTouchListener.
        setFocusable(false);
        setOutsideTouchable(true);
        setTouchable(true);


        if (isDefaultView) {
            LinearLayout group = (LinearLayout) ((ViewGroup) root).getChildAt(0);
            generateView(group);
        }
        this.isDefaultView = isDefaultView;
        initTouchListener();
    }

    /**
     * Fills the group with one ConstraintLayout row per line, starting a new row when the current
     * one holds maxNumInPerLine children or the group id changes, and drawing a 1 dp divider
     * between groups. A short row is padded with invisible holders so its items keep the same
     * spacing as full rows. Example with the default group of 3 per line and 5 enabled entries:
     * row one holds 3 cells, row two holds 2 cells plus 1 holder.
     */
    protected void generateView(LinearLayout group) {
        int lastCheckValue = resSets[0].checkValue;//为了区分不同组
        int maxNumInPerLine = getNowItemData(0).maxNumInPerLine;

        ConstraintLayout lineLayout = null;
        for (int i = 0; i < resSets.length; i++) {
            if (!resSets[i].isEnable) {
                continue;
            }
            // The modulo test catches a full row; the group test starts a new row for a new group
            // even when the current row is not full.
            if (lineLayout == null || lineLayout.getChildCount() % maxNumInPerLine == 0 || (lastCheckValue != resSets[i].checkValue && lineLayout.getChildCount() != 0)) {
                //判断是否换行
                generateHolders(lineLayout, i - 1);

                if (lineLayout != null) {
                    group.addView(lineLayout);
                }

                if (lastCheckValue != resSets[i].checkValue) {
                    View line = new View(context);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1));
                    lineParams.setMarginStart(DisplayUtils.dip2px(context, 10));
                    lineParams.setMarginEnd(DisplayUtils.dip2px(context, 10));
                    line.setLayoutParams(lineParams);
                    line.setBackgroundColor(getColor(R.color.base_divider_line_other));
                    group.addView(line);

                    lastCheckValue = resSets[i].checkValue;
                    // Later rows of the new group use that group's per-line count.
                    maxNumInPerLine = getNowItemData(i).maxNumInPerLine;
                }
                lineLayout = new ConstraintLayout(context);
                // Row size comes from the group of the entry that starts the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getNowItemData(i).lineWidth, getNowItemData(i).lineHeight);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                lineLayout.setLayoutParams(layoutParams);

            }
            // Each real cell is a ConstraintLayout chained after the previous cell; the image or
            // text inside it is a square of the group's item width anchored to the cell's top.
            View item = generateLineItem(lineLayout, i, false);
            if (item instanceof ConstraintLayout) {
                ConstraintLayout cl = (ConstraintLayout) item;
                int nowWidth = getNowItemData(i).itemWidth;
                ConstraintLayout.LayoutParams csParams = new ConstraintLayout.LayoutParams(nowWidth, nowWidth);
                csParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                csParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                csParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if (resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(csParams);

                    imageView.setImageDrawable(resSets[i].drawableNormal);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    cl.addView(imageView);
                    imageView.setId(View.generateViewId());
                    items[i] = imageView;
                } else {
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(csParams);

                    textView.setGravity(Gravity.CENTER);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    // Text size is half the item width in pixels, so a 100 px cell gets 50 px
                    // text.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getNowItemData(i).itemWidth >> 1);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setText(resSets[i].descriptionText);
                    textView.setTextColor(resSets[i].textColor);
                    cl.addView(textView);
                    textView.setId(View.generateViewId());
                    items[i] = textView;
                }

                if (resSets[i].drawableDot != null) {
                    View view = new View(context);
                    view.setBackground(resSets[i].drawableDot);
                    int dotWidth = DisplayUtils.dip2px(context, 8);
                    ConstraintLayout.LayoutParams dotLayoutParams = new ConstraintLayout.LayoutParams(dotWidth, dotWidth);
                    // Circle constraint from the cell's content view at 45 degrees and a radius of
                    // half its width puts the 8 dp dot on the upper right of the content square.
                    dotLayoutParams.circleConstraint = items[i].getId();
                    dotLayoutParams.circleAngle = 45;
                    dotLayoutParams.circleRadius = nowWidth / 2;

                    cl.addView(view, dotLayoutParams);
                    view.setVisibility(resSets[i].isShowDot ? View.VISIBLE : View.GONE);

                    viewDots.put(resSets[i].descriptionText, view);
                }

                // Image cells with a non-empty description get a single-line caption placed 2 dp
                // below the image and cut with an ellipsis when too long.
                if (!TextUtils.isEmpty(resSets[i].descriptionText) && resSets[i].displayMode == ResSet.DISPLAY_IMG_MODE) {
                    //添加描述TextView
                    TextView textView = new TextView(context);
                    ConstraintLayout.LayoutParams textLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    textLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    textLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

                    textLayoutParams.topToBottom = items[i].getId();
                    textLayoutParams.topMargin = DisplayUtils.dip2px(context, 2);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setText(resSets[i].descriptionText);
                    textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_bottom_menu_text_color));
                    textView.setTextSize(12);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    cl.addView(textView);
                }
                final int nowIndex = i;
                // The click reports the cell, not the inner image or text, to the entry listener.
                cl.setOnClickListener(view -> updateUIOfIndex(nowIndex, view));

            }

        }
        // Closes the last row, padding it with holders based on the last entry's group.
        if (lineLayout != null) {
            generateHolders(lineLayout, resSets.length - 1);
            group.addView(lineLayout);
        }
    }

    /**
     * Shows or hides the dot created for the entry whose description text equals tag; tags without
     * a dot are ignored.
     */
    public void setDotsVisibility(String tag, boolean visibility) {
        View view = viewDots.get(tag);
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends invisible plain views to the row until it holds the per-line count of the group of
     * entry i, so a row's cells stay at the same spacing as full rows.
     */
    private void generateHolders(ConstraintLayout lineLayout, int i) {
        if (checkIndexValueInvalid(i)) {
            return;
        }
        if (lineLayout == null) {
            return;
        }
        int maxNumInPerLine = getNowItemData(i).maxNumInPerLine;
        int nowChildCount = lineLayout.getChildCount();

        while (nowChildCount < maxNumInPerLine) {
            View holder = generateLineItem(lineLayout, i, true);
            if (holder != null) {
                holder.setVisibility(View.INVISIBLE);
                nowChildCount = lineLayout.getChildCount();
            }
        }
    }

    /**
     * Adds one cell of the entry's group size to the row and links it into a horizontal chain: the
     * first cell starts at the parent, each new cell starts at the previous cell's end, and the
     * previous cell's end is moved from the parent to the new cell, so only the last cell ends at
     * the parent. Holders are plain views; real cells are ConstraintLayouts. Returns null without
     * adding when the row or context is missing.
     */
    private View generateLineItem(ConstraintLayout lineLayout, int position, boolean isHolder) {
        if (lineLayout == null || context == null) {
            return null;
        }
        View last = lineLayout.getChildAt(lineLayout.getChildCount() - 1);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(getNowItemData(position).itemWidth, getNowItemData(position).itemHeight);

        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        if (last == null) {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            layoutParams.startToEnd = last.getId();
        }
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        View item;
        if (isHolder) {
            item = new View(context);
        } else {
            item = new ConstraintLayout(context);
        }


        item.setLayoutParams(layoutParams);
        item.setId(View.generateViewId());
        if (last != null) {
            ConstraintLayout.LayoutParams lastLayoutParams = (ConstraintLayout.LayoutParams) last.getLayoutParams();
            lastLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            lastLayoutParams.endToStart = item.getId();
            last.setLayoutParams(lastLayoutParams);

        }
        lineLayout.addView(item);
        return item;
    }

    /**
     * Outside touches close only a popup without a parent; a child stays open and closes through
     * its parent's dismiss. Returning false leaves the event to PopupWindow's normal handling.
     */
    private void initTouchListener() {
        setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && mParent == null) {
                dismiss();
            }
            return false;
        });

    }

    /**
     * Looks up the sizes for the group of the entry at pos, keyed by its checkValue.
     */
    private GroupViewData getNowItemData(int pos) {
        return viewDataHashMap.get(resSets[pos].checkValue);
    }

    private void updateUIOfIndex(int newIndex, View v) {
        updateUIOfIndex(newIndex, v, true);
    }

    /**
     * Applies the checked look for image entries per select mode, then calls the entry listener
     * only when notify is true; text entries skip the look change but still notify. SINGLE
     * restores the previous item's normal image and selected state before checking the new one.
     * MULTIPLE toggles the entry, storing the state in its checkValue as 1 or 0. GROUP_SINGLE
     * replaces the checked item of the same group, or fills the first empty slot.
     */
    private void updateUIOfIndex(int newIndex, View v, boolean notify) {
        if (checkIndexValueInvalid(newIndex)) {
            return;
        }
        if (resSets[newIndex].displayMode == ResSet.DISPLAY_IMG_MODE) {

            ImageView ivNew = (ImageView) items[newIndex];

            if (selectMode == SINGLE) {
                if (lastChecked[0] > -1) {
                    ((ImageView) items[lastChecked[0]]).setImageDrawable(resSets[lastChecked[0]].drawableNormal);
                    items[lastChecked[0]].setSelected(false);
                }

                if (resSets[newIndex].drawableChecked != null) {
                    ivNew.setImageDrawable(resSets[newIndex].drawableChecked);
                }
                ivNew.setSelected(true);
                lastChecked[0] = newIndex;
            } else if (selectMode == MULTIPLE) {
                // Any checkValue other than 1, including a group id such as -1, counts as
                // unchecked, so the first tap checks it.
                if (resSets[newIndex].checkValue != 1) {
                    ivNew.setImageDrawable(resSets[newIndex].drawableChecked);
                    resSets[newIndex].checkValue = 1;
                } else {
                    ivNew.setImageDrawable(resSets[newIndex].drawableNormal);
                    resSets[newIndex].checkValue = 0;
                }
            } else if (selectMode == GROUP_SINGLE) {
                // Slots fill in order of first use, so with groups -1 and 5 a tap on a group 5
                // entry takes slot 0 and a later group -1 tap takes slot 1, since slot 0 holds a
                // different group.
                for (int j = 0; j < lastChecked.length; j++) {
                    if (lastChecked[j] == -1) {
                        lastChecked[j] = newIndex;
                        break;
                    } else if (resSets[lastChecked[j]].checkValue == resSets[newIndex].checkValue) {
                        ((ImageView) items[lastChecked[j]]).setImageDrawable(resSets[lastChecked[j]].drawableNormal);
                        lastChecked[j] = newIndex;
                        break;
                    }
                }
                if (resSets[newIndex].drawableChecked != null) {
                    ivNew.setImageDrawable(resSets[newIndex].drawableChecked);
                }
            }
        }
        if (notify) {

            resSets[newIndex].onClickListener.onClick(v);
        }
    }

    /**
     * Takes pixel values; they apply only to content built afterwards by createView.
     */
    protected void setContentPadding(int left, int top, int right, int bottom) {
        if (contentPadding == null) {
            contentPadding = new int[4];
        }
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    /**
     * Stores the entries, sizes items to match, and gives lastChecked one -1 slot per distinct
     * checkValue, for example checkValues -1, -1, 3, 3 give two slots. A null argument keeps the
     * previous entries.
     */
    protected void setResSets(ResSet... resSets) {
        if (resSets == null) {
            return;
        }
        items = new View[resSets.length];
        this.resSets = resSets;
        List<Integer> lastIndex = new ArrayList<>();

        for (ResSet x : resSets) {
            if (!lastIndex.contains(x.checkValue)) {
                lastIndex.add(x.checkValue);
            }

        }
        lastChecked = new int[lastIndex.size()];
        Arrays.fill(lastChecked, -1);

    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    /**
     * Selects the default palette color without calling listeners; returns false when no colors
     * were merged or selecting failed.
     */
    protected boolean initColorsSelect() {
        if (!hasColors) {
            return false;
        }

        try {
            handleColorAllChangeRst(colorIds[4]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 处理颜色变化后的结果
     */
    protected void handleColorAllChangeRst(Object data) {
        int rstInt = colorIds[4];
        if (data instanceof String) {
            if (!TextUtils.isEmpty((String) data)) {
                // Color.parseColor throws for a string it cannot parse, which reaches the caller.
                rstInt = Color.parseColor((String) data);
            }
        } else if (data instanceof Integer) {
            rstInt = (Integer) data;
        } else {
            //UNKNOWN.
            return;
        }

        int selectIndex = 4;
        for (int i = 0; i < colorIds.length; i++) {
            if (rstInt == getColor(colorIds[i])) {
                selectIndex = i;
                break;
            }
        }
        updateCheckedIndex(resSets.length - colorIds.length + selectIndex);
    }

    /**
     * Puts the caller's entries first and the sixteen palette entries after them, then stores them
     * through setResSets. All palette entries use defaultColorIndex as their group id, so their
     * sizes come from viewDataHashMap under that key.
     */
    protected void setResSetsMergeColors(@Nullable List<ResSet> more, int defaultColorIndex, IOnColorSelectListener listener) {
        hasColors = true;
        ResSet[] colorResSets = getColorResSets(defaultColorIndex, listener);
        int moreCount = more == null ? 0 : more.size();
        int colorCount = colorResSets.length;
        ResSet[] tmpResSet = new ResSet[moreCount + colorCount];
        for (int i = 0; i < tmpResSet.length; i++) {
            if (i < (more == null ? 0 : more.size())) {
                tmpResSet[i] = more.get(i);
            } else {
                tmpResSet[i] = colorResSets[i - (more == null ? 0 : more.size())];
            }
        }
        setResSets(tmpResSet);
    }

    /**
     * Builds one image entry per palette color: the normal look is the color with a ring of the
     * same color, the checked look adds a white ring, and a tap reports the resolved color to the
     * listener.
     */
    private ResSet[] getColorResSets(int defaultColorIndex, IOnColorSelectListener listener) {
        ResSet[] resSets = new ResSet[colorIds.length];
        for (int i = 0; i < resSets.length; i++) {
            LayerDrawable layerDrawable = getDrawable(getColor(colorIds[i]), getColor(colorIds[i]));
            LayerDrawable layerDrawableChecked = getDrawable(getColor(colorIds[i]), Color.WHITE);
            int finalI = i;
            resSets[i] = new ResSet(layerDrawable, layerDrawableChecked, defaultColorIndex, "", view -> {
                listener.onColorSelect(getColor(colorIds[finalI]));
            });
        }
        return resSets;
    }

    /**
     * Two layers: a rounded fill inset by a 2 dp transparent stroke, and above it a transparent
     * shape whose 2 dp stroke in layerColor forms the ring, with half the corner radius.
     */
    private LayerDrawable getDrawable(int contentColor, int layerColor) {
        GradientDrawable contentGradientDrawable = new GradientDrawable();
        contentGradientDrawable.setColor(contentColor);
        contentGradientDrawable.setStroke(DisplayUtils.dip2px(context, 2), Color.TRANSPARENT);
        contentGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius));
        GradientDrawable layerGradientDrawable = new GradientDrawable();
        layerGradientDrawable.setColor(Color.TRANSPARENT);
        layerGradientDrawable.setStroke(DisplayUtils.dip2px(context, 2), layerColor);
        layerGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius) >> 1);

        return new LayerDrawable(new Drawable[]{contentGradientDrawable, layerGradientDrawable});
    }

    protected void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    protected void updateTextView(int index, @Nullable String newText, @ColorInt int newColor) {
        if (checkIndexValueInvalid(index) || !(items[index] instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) items[index];
        if (newText != null) {
            textView.setText(newText);
        }
        if (newColor != 0) {
            textView.setTextColor(newColor);
        }
    }

    protected void updateCheckedIndex(int index) {
        if (checkIndexValueInvalid(index)) {
            return;
        }
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent(), false);
        }
    }

    public void checkedIndex(int index) {
        if (checkIndexValueInvalid(index)) {
            return;
        }
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent(), true);
        }
    }

    public void checkedColorIndex(int index) {
        if (checkIndexValueInvalid(index)) {
            return;
        }
        if (items[index].getParent() instanceof View) {
            updateUIOfIndex(index, (View) items[index].getParent(), true);
            isFirstShow = false;
        }
    }


    protected Drawable getDrawable(@DrawableRes int res) {
        return getDrawable(res, false);
    }

    /**
     * With secondCheckLayer the icon is drawn over the shared check background so the background
     * shows behind it.
     */
    protected Drawable getDrawable(@DrawableRes int res, boolean secondCheckLayer) {
        if (!secondCheckLayer) {
            return AppCompatResources.getDrawable(context, res);
        } else {
            return new LayerDrawable(new Drawable[]{AppCompatResources.getDrawable(context, R.drawable.base_tool_bar_second_check_layer_bg), AppCompatResources.getDrawable(context, res)});
        }
    }


    /**
     * Returns 0 when the resource is missing, which callers such as updateTextView read as no
     * color.
     */
    protected int getColor(@ColorRes int res) {

        int color = 0;
        try {
            color = ContextCompat.getColor(context, res);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    protected void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    /**
     * Subclasses decide how to show, usually through showAsAuto or showWithViewOfDirection.
     */
    public abstract void show(View anchor);

    /**
     * @param anchor 道标锚点view
     */

    protected void showAsAuto(View anchor) {
        if (autoMeasureDefaultDirection == 0) {
            int[] anchor2limit = getAnchor2limit(anchor);

            if (anchor2limit[0] + anchor2limit[1] < DisplayUtils.getScreenWidthPixels(context)) {
                //限制尺寸在宽躺着放较小
                autoMeasureDefaultDirection = LEFT_TOP;
            } else {
                autoMeasureDefaultDirection = RIGHT_TOP;
            }
            if (anchor2limit[2] + anchor2limit[2] < DisplayUtils.getScreenHeightPixels((Activity) context)) {
                //直接上下翻转
                autoMeasureDefaultDirection *= -1;
            }
        }
        showWithViewOfDirection(anchor, autoMeasureDefaultDirection);
    }

    /**
     * Links both ways so the child follows this popup's direction and offsets and is dismissed
     * with it; null is ignored.
     */
    public void setChild(BaseAutoArrangePopupWindow child) {
        if (child != null) {
            mChild = child;
            child.setParent(this);
        }
    }

    private void setParent(BaseAutoArrangePopupWindow parent) {
        mParent = parent;
    }

    /**
     * Shows the popup against the anchor, moving the requested direction toward the side that
     * fits. The checks run in order: left with too little room switches to right, right with too
     * little room switches to left, above with too little room switches to below, and below with
     * too little room switches back to above. Example: LEFT_TOP with 100 px free on the left and
     * 300 px needed becomes RIGHT_TOP, and if the right has only 50 px it returns to LEFT_TOP.
     */
    protected void showWithViewOfDirection(View anchor, int direction) {
        // Ignores a show within 200 ms of the last dismiss, so a tap that dismissed the popup does
        // not reopen it at once.
        if (System.currentTimeMillis() - lastDismissTime < 200) {
            //防止快速切换过程中重复show弹窗的问题
            return;
        }
        if (isDefaultView && resSets.length == 0) {
            return;
        }
        if (isFirstShow) {
            initColorsSelect();
            isFirstShow = false;
        }
        // A child uses its parent's direction and root anchor so its offsets stack on the
        // parent's.
        if (mParent != null && mParent.getLastShowDirection() != 0) {
            direction = mParent.getLastShowDirection();
            rootAnchor = mParent.rootAnchor;
        } else {
            if (direction == 0) {
                rootAnchor = anchor;
            } else {
                rootAnchor = anchor;
                int[] anchor2limit = getAnchor2limit(anchor);
                int[][] size = getRequestSize(anchor);

                if (Math.abs(direction) == 1 && anchor2limit[0] < (directionMode == VERTICAL ? size[0][0] : size[1][0])) {
                    direction = direction * 2;
                }
                if (Math.abs(direction) == 2 && anchor2limit[1] < (directionMode == VERTICAL ? size[0][0] : size[1][0])) {
                    direction = direction / 2;
                }
                if (direction > 0 && anchor2limit[2] < (directionMode == VERTICAL ? size[0][1] : size[1][1])) {
                    direction = direction * -1;
                }
                if (direction < 0 && anchor2limit[3] < (directionMode == VERTICAL ? size[0][1] : size[1][1])) {
                    direction = direction * -1;
                }
            }
        }

        // Each direction gets an animation entering from the side nearest the anchor, for example
        // a popup placed left and below enters from the right top.
        switch (direction) {
            case LEFT_BOTTOM:
                setAnimationStyle(R.style.BJYPushInOutFromRightTop);
                break;
            case LEFT_TOP:
                setAnimationStyle(R.style.BJYPushInOutFromRightBottom);
                break;
            case RIGHT_BOTTOM:
                setAnimationStyle(R.style.BJYPushInOutFromLeftTop);
                break;
            case RIGHT_TOP:
                setAnimationStyle(R.style.BJYPushInOutFromLeftBottom);
                break;
            case CENTER_ZERO:
                setAnimationStyle(R.style.BJYPushInOutFromTop);
                break;
            default:
                setAnimationStyle(R.style.BJYPushInOutFromRightBottom);
        }


        lastShowDirection = direction;
        initMyOffset(anchor);
        int[] off = getOffsetToRootAnchor();
        // Custom offsets extend the computed offset away from the anchor: an x offset of -120 with
        // a custom x of 10 becomes -130, and 40 becomes 50.
        showAsDropDown(rootAnchor, off[0] + (off[0] >= 0 ? customOffsetX : -customOffsetX), off[1] + (off[1] >= 0 ? customOffsetY : -customOffsetY));
    }

    /**
     * Takes dp values and stores them in pixels.
     */
    public void initCustomOffset(int x, int y) {
        this.customOffsetX = DisplayUtils.dip2px(context, x);
        this.customOffsetY = DisplayUtils.dip2px(context, y);
    }

    /**
     * Measures the content and returns the room needed for each mode: row 0 for VERTICAL as width
     * of content plus margin plus any child's width, and height beyond the anchor's height, at
     * least 0; row 1 for HORIZONTAL as width beyond the anchor's width, at least 0, and height of
     * content plus margin plus any child's height. The child is measured against this content view
     * as its anchor.
     */
    private int[][] getRequestSize(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[][] result = new int[2][2];//vertical,horizontal;

        int[][] childRst;
        if (mChild == null) {
            childRst = new int[2][2];
        } else {
            childRst = mChild.getRequestSize(getContentView());
        }

        result[0][0] = getContentView().getMeasuredWidth() + marginToAnchor + childRst[0][0];
        result[0][1] = Math.max(0, getContentView().getMeasuredHeight() - anchor.getMeasuredHeight());
        result[1][0] = Math.max(0, getContentView().getMeasuredWidth() - anchor.getMeasuredWidth());
        result[1][1] = getContentView().getMeasuredHeight() + marginToAnchor + childRst[1][1];
        return result;
    }

    public void initLimitView(WeakReference<View> limitView) {
        this.limitView = limitView;
    }

    /**
     * Returns free room in pixels from the anchor to the left, right, top and bottom screen edges.
     * With a live limit view, each value is reduced by the gap between that limit view and the
     * same screen edge, so room is measured to the limit view's edges; for an Activity the top
     * also accounts for the status bar and the bottom for the navigation bar, whichever is larger.
     */
    private int[] getAnchor2limit(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int[] result = new int[4];
        //left right top bottom
        result[0] = location[0];
        result[1] = DisplayUtils.getScreenWidthPixels(context) - location[0] - anchor.getMeasuredWidth();
        result[2] = location[1];
        result[3] = DisplayUtils.getScreenHeightPixels(context) - location[1] - anchor.getMeasuredHeight();

        if (limitView != null && limitView.get() != null) {
            int[] limitLocation = new int[2];
            limitView.get().getLocationOnScreen(limitLocation);

            result[0] -= limitLocation[0];
            result[1] -= DisplayUtils.getScreenWidthPixels(context) - limitLocation[0] - limitView.get().getMeasuredWidth();
            result[2] -= Math.max(limitLocation[1], context instanceof Activity ? DisplayUtils.getStatusBarHeight((Activity) context) : 0);
            result[3] -= (context instanceof Activity ? Math.max(DisplayUtils.getScreenHeightPixels(context) - limitLocation[1] - limitView.get().getMeasuredHeight(), DisplayUtils.getNavigationBarHeight((Activity) context)) : 0);
        }
        return result;
    }

    /**
     * Computes the showAsDropDown offset from the anchor for the last direction, where
     * showAsDropDown by default places the popup's top left at the anchor's bottom left. For
     * example VERTICAL on the left moves x back by content width plus margin, and above moves y up
     * by the content height; each part then shifts further by getRealOffset when the needed room
     * exceeds the free room.
     */
    private void initMyOffset(View anchor) {
        int[] anchor2limit = getAnchor2limit(anchor);
        int[][] size = getRequestSize(anchor);
        myOffset = new int[2];
        int contendHeight = getContentView().getMeasuredHeight();
        int contendWidth = getContentView().getMeasuredWidth();

        myOffset[0] = ((Math.abs(lastShowDirection) == 1 ? (directionMode == VERTICAL ? (-1 * (contendWidth + marginToAnchor + getRealOffset(size[0][0], anchor2limit[0]))) : (-1 * (contendWidth - anchor.getMeasuredWidth())) + getRealOffset(size[1][0], anchor2limit[0])) : (directionMode == VERTICAL ? anchor.getMeasuredWidth() + marginToAnchor + getRealOffset(size[0][0], anchor2limit[1]) : getRealOffset(size[1][0], anchor2limit[1]))));
        myOffset[1] = (lastShowDirection > 0 ? (-1 * ((directionMode == VERTICAL ? contendHeight + getRealOffset(size[0][1], anchor2limit[2]) : (contendHeight + anchor.getMeasuredHeight() + marginToAnchor) + getRealOffset(size[1][1], anchor2limit[2])))) : (directionMode == VERTICAL ? (-1 * anchor.getMeasuredHeight() + getRealOffset(size[0][1], anchor2limit[3])) : marginToAnchor + getRealOffset(size[1][1], anchor2limit[3])));

    }


    /**
     * Returns the shortfall as a negative shift, or 0 when there is room: limit 100 and target 150
     * give -50.
     */
    private int getRealOffset(int target, int limit) {
        return Math.min(0, limit - target);
    }

    /**
     * Direction 0 lifts the popup by the root anchor's height so it covers the anchor from its
     * top; otherwise uses myOffset, and for a child adds the parent's offset plus the parent's
     * content height, since the child drops from the same root anchor.
     */
    private int[] getOffsetToRootAnchor() {
        int[] off;
        if (lastShowDirection == 0) {
            off = new int[2];
            rootAnchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            off[1] = -rootAnchor.getMeasuredHeight();

        } else {
            off = myOffset;
            if (mParent != null) {
                off[0] += mParent.myOffset[0];
                off[1] += mParent.myOffset[1] + mParent.getContentView().getMeasuredHeight();
            }
        }
        return off;
    }

    private int getLastShowDirection() {
        return lastShowDirection;
    }

    /**
     * True when entries were never set or the index is outside 0 to items.length - 1.
     */
    private boolean checkIndexValueInvalid(int index) {
        return items == null || index < 0 || index > items.length - 1;
    }

    /**
     * Drops the observer and the context when the activity is destroyed, after which
     * generateLineItem builds nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        context = null;
    }

    @Override
    public void dismiss() {
        lastDismissTime = System.currentTimeMillis();
        if (mChild != null) {
            mChild.dismiss();
        }
        super.dismiss();
    }

    /**
     * One cell's data; checkValue is the group id that selects row sizes from viewDataHashMap and,
     * in MULTIPLE mode, also holds the toggle state.
     */
    public static class ResSet {
        /**
         * Matches the default GroupViewData registered in the constructor.
         */
        public static final int DEFAULT_GROUP_ID = -1;
        static final int DISPLAY_IMG_MODE = 1;
        static final int DISPLAY_TEXT_MODE = 2;
        Drawable drawableNormal;
        Drawable drawableChecked;
        Drawable drawableDot;
        int checkValue;
        String descriptionText;
        int textColor;
        View.OnClickListener onClickListener;
        int displayMode = DISPLAY_IMG_MODE;
        public boolean isEnable = true;
        public boolean isShowDot = false;

        /**
         * All public constructors funnel here; image entries leave textColor at 0 and text entries
         * have no drawables.
         */
        private ResSet(Drawable drawableNormal, Drawable drawableChecked, Drawable drawableDot, int checkValue, int displayMode, String descriptionText, int textColor, View.OnClickListener onClickListener) {
            this.drawableNormal = drawableNormal;
            this.drawableChecked = drawableChecked;
            this.drawableDot = drawableDot;
            this.displayMode = displayMode;
            this.checkValue = checkValue;
            this.descriptionText = descriptionText;
            this.textColor = textColor;
            this.onClickListener = onClickListener;
        }

        /**
         * Image entry in the default group with no checked image, so checking it keeps its normal
         * image.
         */
        public ResSet(Drawable drawableNormal, String descriptionText, View.OnClickListener onClickListener) {
            this(drawableNormal, null, null, DEFAULT_GROUP_ID, DISPLAY_IMG_MODE, descriptionText, 0, onClickListener);
        }

        /**
         * Like the plain image entry, plus a dot drawable that generateView attaches to the cell's
         * upper right.
         */
        public ResSet(Drawable drawableNormal, String descriptionText, Drawable drawableDot, View.OnClickListener onClickListener) {
            this(drawableNormal, null, drawableDot, DEFAULT_GROUP_ID, DISPLAY_IMG_MODE, descriptionText, 0, onClickListener);
        }

        /**
         * Image entry with a checked image in the given group, which must have sizes in
         * viewDataHashMap.
         */
        public ResSet(Drawable drawableNormal, Drawable drawableChecked, int groupId, String descriptionText, View.OnClickListener onClickListener) {
            this(drawableNormal, drawableChecked, null, groupId, DISPLAY_IMG_MODE, descriptionText, 0, onClickListener);
        }

        /**
         * Text entry in the default group showing descriptionText in textColor; updateTextView can
         * change it later.
         */
        public ResSet(String descriptionText, @ColorInt int textColor, View.OnClickListener onClickListener) {
            this(null, null, null, DEFAULT_GROUP_ID, DISPLAY_TEXT_MODE, descriptionText, textColor, onClickListener);
        }

    }

    /**
     * Row and cell sizes for one group; the constructor takes dp and stores pixels, while
     * maxNumInPerLine is a count of cells per row.
     */
    public static class GroupViewData {
        int lineWidth;
        int lineHeight;
        int itemWidth;
        int itemHeight;

        public GroupViewData(Context context, int lineWidth, int lineHeight, int itemWidth, int itemHeight, int maxNumInPerLine) {
            this.lineWidth = DisplayUtils.dip2px(context, lineWidth);
            this.lineHeight = DisplayUtils.dip2px(context, lineHeight);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidth);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeight);
            this.maxNumInPerLine = maxNumInPerLine;
        }

        int maxNumInPerLine;
    }

    /**
     * Receives a resolved color int when a palette cell is tapped.
     */
    public interface IOnColorSelectListener {
        void onColorSelect(int color);
    }


}
