/*
 * Carries a shape-change request made up of the source, the PPT edit mode and the shape type, plus
 * a needInvalidate flag. That flag defaults to true and is the only value that can change after
 * construction.
 */
package com.baijiayun.liveuibase.widgets.toolbar;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.base.BaseUIConstant;

public class ShapeChangeData {
    private BaseUIConstant.SelectSrc selectSrc;
    private LPConstants.PPTEditMode pptEditMode;
    private LPConstants.ShapeType shapeType;

    private boolean needInvalidate = true;

    /**
     * Mode-only form: selectSrc and shapeType stay null, so callers of their getters must handle
     * null.
     */
    public ShapeChangeData(LPConstants.PPTEditMode pptEditMode) {
        this.pptEditMode = pptEditMode;
    }

    public ShapeChangeData(BaseUIConstant.SelectSrc selectSrc, LPConstants.PPTEditMode pptEditMode, LPConstants.ShapeType shapeType) {
        this.selectSrc = selectSrc;
        this.pptEditMode = pptEditMode;
        this.shapeType = shapeType;
    }

    public BaseUIConstant.SelectSrc getSelectSrc() {
        return selectSrc;
    }

    public LPConstants.PPTEditMode getPptEditMode() {
        return pptEditMode;
    }

    public LPConstants.ShapeType getShapeType() {
        return shapeType;
    }

    public boolean isNeedInvalidate() {
        return needInvalidate;
    }

    public void setNeedInvalidate(boolean needInvalidate) {
        this.needInvalidate = needInvalidate;
    }
}
