/*
 * An immutable carrier pairing a stroke width with its source; the graph menu sends 0 for the
 * dotted item and 2, 4 or 6 for solid lines.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.liveuibase.base.BaseUIConstant;

public class WidthSelectData {
    private BaseUIConstant.SelectSrc selectSrc;
    private float width;

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public float getWidth() {
        return width;
    }

    public WidthSelectData(BaseUIConstant.SelectSrc selectSrc, float width) {
        this.selectSrc = selectSrc;
        this.width = width;
    }
}
