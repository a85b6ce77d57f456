/*
 * A view receives its presenter, of the matching type, through setPresenter.
 */
package com.baijiayun.groupclassui.base;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
