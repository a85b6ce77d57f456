/*
 * Text view whose text colour and background come from styled XML attributes, resolved through the
 * theme colour lookup. init reads colour resource ids, a state type and a background type once,
 * then calls notifyView, which does all the applying. With no state type a single fixed colour is
 * set; otherwise both colours go into one colour state list. A background type of 1 to 4 then
 * swaps in a rounded themed background, and types 1 and 2 also replace the text colour. The
 * setters only store values, so notifyView must be called after them for any change to show.
 */
package com.baijiayun.liveuibase.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder;

/**
 * 根据按下传递状态修改文字颜色的 TextView
 */
public class StateTextView extends AppCompatTextView {

    /**
     * Both colour fields hold colour resource ids read with getResourceId, not resolved colours; 0
     * means the attribute was absent, and notifyView skips that id when stateType is null.
     */
    private int stateTextColor;//处于按下时的文字颜色
    private int unStateTextColor;//正常状态下的文字颜色
    private BaseUIConstant.ResStateType stateType;//文字颜色传递状态，为null时，说明该view不通过点击传递的方式更改颜色
    /**
     * Read as a plain int that defaults to 0; only 1 to 4 change the background in notifyView, and
     * any other value leaves the XML or default background in place. It has no setter.
     */
    private int bgType;
    /**
     * Kept for the theme lookups in the background branches of notifyView; the text colour
     * branches use getContext() instead.
     */
    private Context context;

    public StateTextView(Context context) {
        this(context, null);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Both attribute-taking constructors run this, so the attributes are applied once at
     * construction; the one-argument constructor passes null attributes, which leaves every value
     * at its default.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BJYStateTextView);
        stateTextColor = typedArray.getResourceId(R.styleable.BJYStateTextView_bjlive_stateTextColor, 0);
        unStateTextColor = typedArray.getResourceId(R.styleable.BJYStateTextView_bjlive_unStateTextColor, 0);
        stateType = BaseUIConstant.ResStateType.valueOf(typedArray.getInt(R.styleable.BJYStateTextView_bjlive_stateType, 0));
        bgType = typedArray.getInt(R.styleable.BJYStateTextView_bjlive_bgType, 0);
        // The TypedArray is recycled before notifyView, which works only from the values already
        // copied into fields.
        typedArray.recycle();
        notifyView();
    }

    /**
     * Reapplies the current fields and builds fresh drawables on every call, so it can be called
     * again after the setters.
     */
    public void notifyView() {
        if (stateType == null) {
            // When both ids are set, the second call overwrites the first, so unStateTextColor
            // wins. For example, a stateTextColor id with unStateTextColor 0 shows the state
            // colour, while two non-zero ids show the unState colour.
            if (stateTextColor != 0) {
                setTextColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), stateTextColor));
            }
            if (unStateTextColor != 0) {
                setTextColor(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), unStateTextColor));
            }
        } else {
            // Both ids are resolved and handed, with stateType, to one colour state list, so the
            // framework picks the colour from the view's current state without further calls here.
            setTextColor(DisplayUtils.getColorStateList(ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), stateTextColor),
                    ThemeDataUtil.getColorFromThemConfigByColorId(getContext(), unStateTextColor),
                    stateType));
        }
        // The background step runs after the text colour step, so types 1 and 2 override whatever
        // colour was just set, while types 3 and 4 keep it.
        if (bgType == 1) {
            setBackground(
                    new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                            .cornerRadius(context.getResources()
                                    .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());
            setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
        } else if (bgType == 2) {
            setBackground(
                    new DrawableBuilder()
                            .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_bg_color))
                            .cornerRadius(context.getResources()
                                    .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                            .build());
            setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
        } else if (bgType == 3) {
            // Type 3 is a state list: the product colour shows while the view is selected and the
            // negative colour otherwise, so calling setSelected switches it.
            Drawable selectDrawable = new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                    .cornerRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build();
            Drawable normalDrawable = new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_dialog_negative_bg_color))
                    .cornerRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build();
            setBackground(new StateListDrawableBuilder()
                    .normal(normalDrawable)
                    .selected(selectDrawable)
                    .build());

        } else if (bgType == 4) {
            // Type 4 shows the product colour normally and the negative colour once the view is
            // disabled, so it follows setEnabled.
            Drawable selectDrawable = new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                    .cornerRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build();
            Drawable disableDrawable = new DrawableBuilder()
                    .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,
                            R.attr.base_theme_dialog_negative_bg_color))
                    .cornerRadius(context.getResources()
                            .getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                    .build();
            setBackground(new StateListDrawableBuilder()
                    .normal(selectDrawable)
                    .disabled(disableDrawable)
                    .build());
        }
    }

    public int getStateTextColor() {
        return stateTextColor;
    }

    /**
     * Returns this so calls can be chained; the new id takes effect only after notifyView.
     */
    public StateTextView setStateTextColor(int stateTextColor) {
        this.stateTextColor = stateTextColor;
        return this;
    }

    public int getUnStateTextColor() {
        return unStateTextColor;
    }

    public StateTextView setUnStateTextColor(int unStateTextColor) {
        this.unStateTextColor = unStateTextColor;
        return this;
    }

    public BaseUIConstant.ResStateType getStateType() {
        return stateType;
    }

    public StateTextView setStateType(BaseUIConstant.ResStateType stateType) {
        this.stateType = stateType;
        return this;
    }
}
