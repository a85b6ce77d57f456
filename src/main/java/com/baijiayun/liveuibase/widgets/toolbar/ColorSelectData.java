/*
 * An immutable carrier pairing a color int with the toolbar source that picked it; the text and
 * graph windows build it for onChangeColor.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.liveuibase.base.BaseUIConstant;

public class ColorSelectData {
    private BaseUIConstant.SelectSrc selectSrc;
    private int selectColor;

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public ColorSelectData(BaseUIConstant.SelectSrc selectSrc, int selectColor) {
        this.selectSrc = selectSrc;
        this.selectColor = selectColor;
    }
}
